/*
 * Reads and writes LU configuration rows in the LU info table through BaseJDBC's connection and
 * shared preparedStatement, using the statements of LUInfoQueryEx. getLUInfos turns query rows
 * into LUInfoDataEx records keyed by LU name. The insert, delete and update methods bind a
 * record's fields by position and return the affected row count, and delete and update match a row
 * on all five names. Failures are wrapped in JDBCException and resources are closed in finally.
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
	Logger trc_logger = Logger.getLogger(Logger.LOGGER_ADAPTER);

	/*-------------------------------------------
	 Get Database By ALL Info of LU
	-------------------------------------------*/
	public HashMap getLUInfos(String nodeName) throws JDBCException {
		// Reads every LU row for all nodes, because GET_ALL_NODE_LU_INFO has no placeholder;
		// rows of other nodes are skipped here by nodeName.
		ResultSet rs = null;
		try	{
			getDsConnection();
			setStatement(GET_ALL_NODE_LU_INFO);
			rs = executeSelect();
			HashMap luInfos = new HashMap();
			LUInfoDataEx luinfo = null;
			String sTranMode = null;
			String sGroupName ="";
			
			while (rs.next()) {
				String sNodeName = rs.getString(1);
				// A null nodeName turns the filter off and keeps rows of every node. Otherwise
				// both sides are trimmed before comparing, so " N1" matches "N1 ", and a row whose
				// node column is null is skipped.
				if (nodeName != null && (sNodeName == null || !sNodeName.trim().equals(nodeName.trim())))
					continue;
				// Column numbers follow the SELECT list: 1 node, 2 adapter group, 3 group, 4 PU, 5
				// LU, 6 mode. Only these six are read, so the application ID, flags, log level and
				// log size of each returned record stay unset.
				sGroupName = rs.getString(3);
				sTranMode = rs.getString(6);
				// The node name goes through the constructor and is kept untrimmed, while the
				// other names pass through trimming setters.
				luinfo = new LUInfoDataEx(rs.getString(1));
				luinfo.setAdapterGroupName(rs.getString(2));
				luinfo.setGroupName(sGroupName);
				luinfo.setPUName(rs.getString(4));
				luinfo.setLUName(rs.getString(5));
				luinfo.setTranMode(sTranMode);
				
				// The map is keyed by the trimmed LU name alone. When two kept rows share an LU
				// name, for example under different groups, the row that comes later in the group,
				// node, adapter group order replaces the earlier one.
				luInfos.put(luinfo.getLUName(), luinfo);
			}
			if (trc_logger.isDebug())
				trc_logger.debug("getLUInfos] luinfos size = " + luInfos.size());
				return luInfos;
		} catch (Exception e) {
			// Any exception, including a runtime one while mapping rows, is logged when error
			// logging is on and rethrown as a JDBCException.
			if (trc_logger.isError())
				trc_logger.error(e.getMessage(),e);
				throw new JDBCException("LUInfoJDBC", "getLUInfos", e);
		} finally {
			close(rs);
		}
	}

	/*-------------------------------------------
	 Insert Database By LU Info Data
	-------------------------------------------*/
	public int insertLUInfo(LUInfoDataEx data) throws JDBCException {
		try {
			DateUtil dateUtil = new DateUtil();
			// One timestamp is taken before binding and is used for both parameters 12 and 13, the
			// registration and amendment columns, so a new row starts with equal values.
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
			// logSize is the only parameter bound as an int; a record whose setLogSize was never
			// called sends 0.
			preparedStatement.setInt(11, data.getLogSize());
			preparedStatement.setString(12, sDateTime);
			preparedStatement.setString(13, sDateTime);
			return executeUpdate();
		} catch (SQLException e) {
			throw new JDBCException("LUInfoJDBC", "insertLUInfo", e);
		} finally {
			close();
		}
	}
	
	/*-------------------------------------------
	 DELETE LU Info By NODE Name and GroupName and PUName and LUName
	-------------------------------------------*/
	public int deleteLUInfo(LUInfoDataEx data) throws JDBCException {
		try {
			getDsConnection();		
			setStatement(DELETE_LU_INFO);
			// These five names form the match key of DELETE_LU_INFO, and each must equal the
			// stored value. A mismatch in any one deletes nothing and returns 0.
			preparedStatement.setString(1, data.getNodeName());
			preparedStatement.setString(2, data.getAdapterGroupName());
			preparedStatement.setString(3, data.getGroupName());
			preparedStatement.setString(4, data.getPUName());
			preparedStatement.setString(5, data.getLUName());
			return executeUpdate();
		} catch(SQLException e)	{
			throw new JDBCException("LUInfoJDBC", "deleteLUInfo", e);
		} finally {
			close();
		}
	}

	/*-------------------------------------------
	 Update LUInfo Info By LUInfoData
	-------------------------------------------*/
	public int updateLUInfo(LUInfoDataEx data) throws JDBCException {
		try {
			DateUtil dateUtil = new DateUtil();			
			
			getDsConnection();
			setStatement(UPDATE_LU_INFO);
			
			// Indexes 1 to 7 are the SET values in UPDATE_LU_INFO order, with a fresh timestamp at
			// 7 written only to the amendment column, so the registration time keeps its insert
			// value. Indexes 8 to 12 are the five key names for the WHERE clause.
			preparedStatement.setString(1, data.getTranMode());
			preparedStatement.setString(2, data.getApplyID());
			preparedStatement.setString(3, data.getBackupLUYN());
			preparedStatement.setString(4, data.getLogYN());
			preparedStatement.setString(5, data.getStringLogLevel());
			preparedStatement.setInt(6, data.getLogSize());		
			preparedStatement.setString(7, dateUtil.getDateMilliTime());
			preparedStatement.setString(8, data.getNodeName());
			preparedStatement.setString(9, data.getAdapterGroupName());
			preparedStatement.setString(10, data.getGroupName());
			preparedStatement.setString(11, data.getPUName());
			preparedStatement.setString(12, data.getLUName());
			
			return executeUpdate();
		} catch(SQLException e) {
			throw new JDBCException("LUInfoJDBC", "updateLUInfo", e);
		} finally {
			close();
		}
	}
	
	
}
