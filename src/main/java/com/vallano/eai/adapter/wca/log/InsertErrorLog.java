/*
 * Writes one error-log row. Empty LU names are replaced with a space, and a processing serial is
 * chosen from the error code. The code then opens a connection, binds ten values in column order,
 * logs them at debug level, executes the insert and closes resources.
 */
package com.vallano.eai.adapter.wca.log;

import com.vallano.eai.adapter.wca.jdbc.BaseJDBC;
import com.vallano.eai.adapter.wca.jdbc.JDBCException;
import com.vallano.eai.adapter.wca.util.DateUtil;
import com.vallano.eai.common.server.EAIServerManager;
import com.vallano.eai.common.util.Logger;

import java.net.UnknownHostException;
import java.sql.SQLException;

public class InsertErrorLog extends BaseJDBC implements ErrorLogQuery {

	Logger trc_logger = Logger.getLogger(Logger.LOGGER_ADAPTER);
		
	/**
	 * Inserts one row into the error log table.
	 * @param adapterGroupName
	 * @param luGroupName
	 * @param luName
	 * @param dataccd
	 * @param svcsno
	 * @param errcd
	 * @return number of inserted rows
	 * @throws JDBCException
	 */
	public int insertErrorLog(  String adapterGroupName
								, String luGroupName
								, String luName 
								, String dataccd
								, String svcsno
								, String errcd) 
	throws JDBCException{
		int nExeCnt = 0 ;
		
		StringBuffer sbLog = new StringBuffer();
		// Empty names are stored as a single space. Because equals is called on these arguments,
		// they must not be null.
		if (luGroupName.equals("")) luGroupName	= " ";
		if (luName.equals(""))     luName = " ";							
		String sFrtimMsgDpstHMS = " ";
		String sLogPrcssSerno = "100";
		// Code RECEAIOWA019 gets serial 400, and every other code gets 100.
		if (errcd.equals("RECEAIOWA019")){
			sLogPrcssSerno = "400";
		}
		try{
			
			DateUtil dateUtil = new DateUtil(); 
			String sDate = dateUtil.getDateMilliTime();
			
			// The connection is acquired before setStatement, and the bindings below use
			// preparedStatement only after setStatement.
			getDsConnection();

			setStatement(ErrorLogQuery.INSERT_ERROR_LOG);    // set sql statement
			// Positions 1 to 10 match the column list in INSERT_ERROR_LOG, from MsgDpstHMS through
			// FrtimMsgDpstHMS.
			preparedStatement.setString(1,  sDate);
			preparedStatement.setString(2,   EAIServerManager.getInstance().getLocalServerHostName());
			preparedStatement.setString(3,   adapterGroupName);
			preparedStatement.setString(4,   luGroupName);         //LU group name
			preparedStatement.setString(5,   luName);         //LU name
			preparedStatement.setString(6,   sLogPrcssSerno);
			preparedStatement.setString(7, svcsno);
			preparedStatement.setString(8,   dataccd);
			preparedStatement.setString(9,   errcd);
			preparedStatement.setString(10,   sFrtimMsgDpstHMS);
			
			sbLog.append(sDate+",").append(EAIServerManager.getInstance().getLocalServerHostName()+",").append(adapterGroupName+",").append(luGroupName+",")
			.append( luName+",").append(sLogPrcssSerno+",").append(svcsno+",").append(dataccd+",")
			.append(errcd+",").append(sFrtimMsgDpstHMS);
			if(trc_logger.isDebug()) trc_logger.debug("Error Log = " + sbLog.toString());
			nExeCnt = executeUpdate();		
	            
		}catch(SQLException e){
			
			// SQL failures are rethrown carrying the service serial. Host-name lookup failures
			// instead carry the class and method names.
			throw new JDBCException(e, svcsno);	
			
			}catch(UnknownHostException host){
			
				throw new JDBCException("InsertErrorLog", "insertErrorLog", host);
				
			}
			finally{
				
				// Runs on success and on failure alike, so resources are released whenever an
				// exception propagates.
				close();  // resource clean 
				
			}

			return nExeCnt;
		
		}

}
