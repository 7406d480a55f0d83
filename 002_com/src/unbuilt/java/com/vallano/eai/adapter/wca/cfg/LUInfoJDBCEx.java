/*
 * Reads and changes LU setting rows through the statements in LUInfoQueryEx, using the connection
 * and prepared-statement handling of BaseJDBC. Each method opens a data source connection, sets
 * its statement and binds values from an LUInfoDataEx in placeholder order. It then closes in a
 * finally block, whether the statement succeeds or not. Errors are rethrown as JDBCException
 * tagged with the method name.
 */
package com.vallano.eai.adapter.wca.cfg;

import com.vallano.eai.adapter.wca.jdbc.BaseJDBC;
import com.vallano.eai.adapter.wca.jdbc.JDBCException;
import com.vallano.eai.adapter.wca.util.DateUtil;
import com.vallano.eai.common.util.Logger;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;

public class LUInfoJDBCEx extends BaseJDBC implements LUInfoQueryEx {
	
	Logger trc_logger= Logger.getLogger(Logger.LOGGER_ADAPTER);
	
    /**
     * Runs the statement that lists LU rows for all nodes and builds a map from trimmed LU name to
     * row, so a later row with the same LU name replaces an earlier one. Only the six selected
     * columns are set; the log, backup and application fields keep their defaults. Any exception,
     * not only SQL ones, is printed and wrapped.
     */
    public HashMap getLUInfos(String nodeName) throws JDBCException {

    	
    	ResultSet rs = null;
    	
    	try {

	    	getDsConnection();
	    	setStatement(GET_ALL_NODE_LU_INFO);
	    	rs = executeSelect();
	    	
	    	HashMap luInfos = new HashMap();
	    	
	    	LUInfoDataEx luinfo = null;
			String sTranMode = null;
			String sGroupName = "";
			while (rs.next()) {
				sGroupName = rs.getString(3);
				sTranMode = rs.getString(6);
				luinfo = new LUInfoDataEx(rs.getString(1));
				luinfo.setAdapterGroupName(rs.getString(2));
				luinfo.setGroupName(sGroupName);
				luinfo.setPUName(rs.getString(4));
				luinfo.setLUName(rs.getString(5));
				luinfo.setTranMode(sTranMode);
				luInfos.put(luinfo.getLUName(), luinfo);
			}
			
			if(trc_logger.isDebug()) {
				trc_logger.debug("getLUInfos] luinfos size = " + luInfos.size());
			}
			
	        return luInfos;
	        
    	}catch(Exception e) {
    		e.printStackTrace();
    		throw new JDBCException("LUInfoJDBC", "getLUInfos", e);
			
		} finally {
			// Closes the result set even when reading fails.
			close(rs);
		}
    	
    }
    
	/**
	 * Returns the value of executeUpdate.
	 */
	public int insertLUInfo(LUInfoDataEx data) throws JDBCException {
		
    	try {

        	// One timestamp fills both the registration and amendment columns, so a new row starts
        	// with the two equal.
        	DateUtil dateUtil = new DateUtil();
        	String sDateTime = dateUtil.getDateMilliTime();

	    	getDsConnection();
	    	setStatement(INSERT_LU_INFO);

	    	preparedStatement.setString(1, data.getNodeName());
	    	preparedStatement.setString(2, data.getAdapterGroupName());
	    	preparedStatement.setString(3, data.getGroupName());
	    	preparedStatement.setString(4, data.getPUName());
	    	preparedStatement.setString(5, data.getLUName());
	    	preparedStatement.setString(6, data.getTranMode());
	    	preparedStatement.setString(7, data.getApplyID());
	    	preparedStatement.setString(8, data.getBackupLUYN());
	    	preparedStatement.setString(9, data.getLogYN());
	    	preparedStatement.setString(10, data.getStringLogLevel());
	    	preparedStatement.setInt(11, data.getLogSize());
	    	preparedStatement.setString(12, sDateTime );
	    	preparedStatement.setString(13, sDateTime );

	    	
	        return executeUpdate();	        
    	}catch(SQLException e) {
    		throw new JDBCException("LUInfoJDBC", "insertLUInfo", e);    		
    	} finally {
    		close();
    	}

	}
    
	/**
	 * Deletes only the row that matches all five key columns: node, adapter group, LU group, PU
	 * and LU name.
	 */
	public int deleteLUInfo(LUInfoDataEx data) throws JDBCException {
		
    	try {

	    	getDsConnection();
	    	setStatement(DELETE_LU_INFO);
	    	 
	    	preparedStatement.setString(1, data.getNodeName());
	    	preparedStatement.setString(2, data.getAdapterGroupName());
	    	preparedStatement.setString(3, data.getGroupName());
	    	preparedStatement.setString(4, data.getPUName());
	    	preparedStatement.setString(5, data.getLUName());
	        return executeUpdate();	        
	        
    	}catch(SQLException e) {
    		throw new JDBCException("LUInfoJDBC", "deleteLUInfo", e);
			
    	} finally {
    		close();
    	}
    	
	}
	
	/**
	 * Binds the six setting values and a fresh amendment time, then the five key columns for the
	 * where clause; the registration time is left as it was.
	 */
	public int updateLUInfo(LUInfoDataEx data) throws JDBCException {
		
    	try {

        	DateUtil dateUtil = new DateUtil();

	    	getDsConnection();
	    	setStatement(UPDATE_LU_INFO);
	    	
	    	preparedStatement.setString(1, data.getTranMode());
	    	preparedStatement.setString(2, data.getApplyID());
	    	preparedStatement.setString(3, data.getBackupLUYN());
	    	preparedStatement.setString(4, data.getLogYN());
	    	preparedStatement.setString(5, data.getStringLogLevel());
	    	preparedStatement.setInt(6, data.getLogSize());
	    	
	    	preparedStatement.setString(7, dateUtil.getDateMilliTime() );
	    	
	    	preparedStatement.setString(8, data.getNodeName());
	    	preparedStatement.setString(9, data.getAdapterGroupName());
	    	preparedStatement.setString(10, data.getGroupName());
	    	preparedStatement.setString(11, data.getPUName());
	    	preparedStatement.setString(12, data.getLUName());
	    	
	        return executeUpdate();	        
	        
    	}catch(SQLException e) {
    		throw new JDBCException("LUInfoJDBC", "updateLUInfo", e);
			
    	} finally {
    		close();
    	}
	}
	
}
