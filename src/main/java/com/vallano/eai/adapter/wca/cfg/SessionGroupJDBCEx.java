/*
 * Reads and writes LU session group configuration through JDBC, using the SQL text inherited from
 * SessionGroupQueryEx. Each method follows the same pattern on the state inherited from BaseJDBC:
 * open a data source connection, prepare a statement, bind positional parameters, run it, and call
 * close in finally. Two lookups map softlink node names to IP addresses and back, and another
 * loads group rows into a caller's map. The insert, full delete and update paths each pair a
 * group-table change with an LU info change under one manual commit.
 */
package com.vallano.eai.adapter.wca.cfg;

import com.vallano.eai.adapter.wca.global.WCADefine;
import com.vallano.eai.adapter.wca.jdbc.BaseJDBC;
import com.vallano.eai.adapter.wca.jdbc.JDBCException;
import com.vallano.eai.adapter.wca.util.DateUtil;
import com.vallano.eai.common.util.Logger;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;

public class SessionGroupJDBCEx extends BaseJDBC implements SessionGroupQueryEx {
    /**
     * Trace logger: receives the debug dump of each loaded group and the SQL error from
     * updateSessionGroup.
     */
    Logger trc_logger = Logger.getLogger(Logger.LOGGER_ADAPTER);
    /**
     * Adapter logger named by WCADefine: receives query text, lookup results, per-group warn lines
     * and most error messages.
     */
    Logger adapter_logger = Logger.getLogger(WCADefine.ADAPTER_LOGGER_NAME);

	/**
	 * Binds the IP address to the single placeholder of GET_SOFTLINK_NODE_NAME and returns the
	 * node name column. Any exception, including a failed connection, is logged and rethrown as
	 * JDBCException.
	 */
	public String getSoftlinkNodeName(String softlinkIpAddr) throws JDBCException {
		ResultSet 	rs = null;
		String softlinkNodeName = "";
		try {
			getDsConnection();
            if (adapter_logger.isInfo())  adapter_logger.info("getSoftlinkNodeName> Query = "+GET_SOFTLINK_NODE_NAME);
			setStatement(GET_SOFTLINK_NODE_NAME);

            preparedStatement.setString(1, softlinkIpAddr);
            rs = executeSelect();
			
			// The loop overwrites the result on each row, so when several rows match the last one
			// read wins. With no match the result stays the empty string rather than null.
			while( rs.next() )
				{
					softlinkNodeName = rs.getString(1);
					adapter_logger.info("getSoftlinkNodeName> softlinkNodeName = " + softlinkNodeName);
				}

			return softlinkNodeName;
		} catch(Exception e) {
            if (adapter_logger.isError())  adapter_logger.error("getSoftlinkNodeName> Exception Occur, Msg = "+e.getMessage(), e);  
            throw new JDBCException("SessionGroupJDBC", "getSoftlinkNodeName", e);
		} finally {
			// Runs after the return value is computed and also when the JDBCException is thrown,
			// so close is called on both paths.
			close();
		}
	}

	/**
	 * Binds the node name to GET_SOFTLINK_IP_ADDR and returns the IP address column. It has the
	 * same last-row-wins and empty-string-on-no-match behaviour as getSoftlinkNodeName. The error
	 * is logged without an isError level check.
	 */
	public String getSoftlinkIpAddr(String softlinkNodeName) throws JDBCException {
		ResultSet 	rs = null;
		String softlinkIpAddr = "";
		try {
			getDsConnection();
            if (adapter_logger.isInfo())  adapter_logger.info("getSoftlinkIpAddr> Query = "+GET_SOFTLINK_IP_ADDR);
			setStatement(GET_SOFTLINK_IP_ADDR);

            preparedStatement.setString(1, softlinkNodeName);
            rs = executeSelect();
			
			while( rs.next() )
				{
					softlinkIpAddr = rs.getString(1);
					adapter_logger.info("getSoftlinkNodeName> softlinkNodeName = " + softlinkNodeName);
				}

			return softlinkIpAddr;
		} catch(Exception e) {
            adapter_logger.error("getSoftlinkIpAddr> Exception Occur, Msg = "+e.getMessage(), e);  
            throw new JDBCException("SessionGroupJDBC", "getSoftlinkIpAddr", e);
		} finally {
			close();
		}
	}

	/**
	 * Loads every LU group row for one adapter server and adapter group and adds each to
	 * luGroupInfoMap, keyed by LU group name. It returns that same map object rather than a new
	 * one. Entries already in the map stay unless a loaded row has the same group name.
	 */
	public HashMap getAdapterInfo(HashMap luGroupInfoMap, String nodeName, String nodeIpAddr, String adapterGroupName,String sStartBackupSession, boolean bBackupSessionEnableFlag) throws JDBCException {
		ResultSet 	rs = null;
		
		try {
			getDsConnection();
			setStatement(GET_ADAPTER);

			
			preparedStatement.setString(1, nodeName);
			preparedStatement.setString(2, adapterGroupName);
			
			rs = executeSelect();
			
			SessionGroupDataEx info = null;
			
			while( rs.next() )
			{
				// Column indexes follow the select list of GET_ADAPTER: 1 and 2 are the server and
				// adapter group names, and 3 to 13 are the group settings. Reordering that query
				// means renumbering these reads.
				info = new SessionGroupDataEx(rs.getString(1), rs.getString(2));										

				info.setGroupName(rs.getString(3));
				info.setPort(rs.getString(4));
				info.setSessionCnt(rs.getString(5));
				info.setBackupCvsMode(rs.getString(6));
				info.setBackupNodeName(rs.getString(7));
				info.setBackupPort(rs.getString(8));
				info.setBackupCvsVal(rs.getString(9));
				info.setLogYN(rs.getString(10));
				info.setLogLevel(rs.getString(11));
				info.setLogSize(rs.getString(12));
				info.setTranTimeout(rs.getString(13));
				// This value and the two below come from the arguments, not from the database. The
				// same values are copied onto every loaded entry.
				info.setSoftLinkSevrName(nodeIpAddr);
				info.setStartBackupSession(sStartBackupSession);
				info.setBackupEnableFlag(bBackupSessionEnableFlag);

				if(trc_logger.isDebug())
				{
					trc_logger.debug("==================================================");
					trc_logger.debug("getAdapterInfo] " + info.toString());
					trc_logger.debug("==================================================");
				}
				if (adapter_logger.isWarn()){
					adapter_logger.warn("getAdapterInfo> "+info.toString());		
					adapter_logger.warn("getAdapterInfo> Add Session Info To "+info.getGroupName());
				}

				// Group name is the key, so two rows or a prior entry with the same LU group name
				// leave only the latest one.
				luGroupInfoMap.put(info.getGroupName(), info);
			}
			return luGroupInfoMap;
		} catch(Exception e) {
			if(adapter_logger.isError())  adapter_logger.error(e.getMessage(), e);
            throw new JDBCException("SessionGroupJDBC", "getAdapterInfo", e);
		} finally {
			close();
		}
	}
	
	/**
	 * Adds one LU group row, then updates the existing LU info rows of that group with the same
	 * applied ID and log settings, and commits both together. Returns the inserted count plus the
	 * updated LU info count. For example, one inserted group with four LU rows returns 1 + 4 = 5.
	 * Only SQLException is wrapped into JDBCException.
	 */
	public int insertSessionGroup(SessionGroupDataEx data) throws JDBCException
	{
		int nExeCnt = 0;
		
		try
		{										
			DateUtil dateUtil = new DateUtil();
			// One timestamp is taken before any statement, so the registration time, amend time
			// and LU amend time written below all carry the same value.
			String sDateTime = dateUtil.getDateMilliTime();
			
			getDsConnection();
			
			// Manual commit mode lets the insert and the LU info update be committed together by
			// the single commit below.
			setAutoCommit(false);
			
			setStatement(INSERT_SESSION_GROUP);
			
			
		    preparedStatement.setString(1, data.getNodeName());//	ADPTRGSTATSEVRNAME	어댑터서버명
		    preparedStatement.setString(2, data.getAdapterGroupName());//	ADPTRGROUPNAME	어댑터그룹명
		    preparedStatement.setString(3, data.getGroupName());//	LUGROUPNAME	LU그룹명
		    preparedStatement.setInt   (4, data.getPort());//	SOFTLINKPORTNO	소프트링크포트번호
		    preparedStatement.setInt   (5, data.getSessionCnt());//	WCASESSCNT	서버어댑터세션수
		    preparedStatement.setInt   (6, data.getTranTimeout());//	SVCTOUTVAL	서비스타임아웃값
		    preparedStatement.setInt   (7, data.getDummyOffset());//	DMYMSGSITUVAL	더미메시지상황값
		    preparedStatement.setInt   (8, data.getHostSndRUSize());//	HOSTSNDMSGRUVAL	호스트송신메시지RU값
		    preparedStatement.setInt   (9, data.getHostRcvRUSize());//	HOSTDPSTRUVAL	호스트수신RU값
		    preparedStatement.setString(10,data.getApplyID());//	UAPPLIDNAME	UAPPLID명
		    preparedStatement.setString(11,data.getBackupCvsMode());//	BKUPAUTOCNVSNYN	예비자동회선연결여부
		    preparedStatement.setInt   (12,data.getBackupCvsVal());//	BKUPCNVSNBASEOBSTCLRT	예비회선연결기준장애율
		    preparedStatement.setString(13,data.getBackupNodeName());//	BKUPADPTRGSTATSEVRNAME	예비 어댑터 Group 서버명
		    preparedStatement.setInt   (14,data.getBackupPort());//	BKUPSOFTLINKPORTNO	예비 포트번호
		    preparedStatement.setString(15,data.getLogYN());//	LOGUSEYN	로그사용여부
		    preparedStatement.setString(16,data.getStringLogLevel());//	LOGLVELNAME	LOG로그레벨명
		    preparedStatement.setInt   (17,data.getLogSize());//	MAXLOGFILEVAL	LOG파일최대값
		    preparedStatement.setString(18,sDateTime);//	LUGROUPREGIHMS	LU그룹등록시각
		    preparedStatement.setString(19,sDateTime);//	LUGROUPAMNDHMS	LU그룹변경시각

			nExeCnt = executeUpdate();
						
			// Reuses the same connection with a new statement. A group that has no LU info rows
			// adds 0 to the count here.
			setStatement(UPDATE_LU_INFO);

		    preparedStatement.setString(1,data.getApplyID());//	UAPPLIDNAME	UAPPLID명
		    preparedStatement.setString(2,data.getLogYN());//	LOGUSEYN	로그사용여부
		    preparedStatement.setString(3,data.getStringLogLevel());//	LOGLVELNAME	LOG로그레벨명
		    preparedStatement.setInt   (4,data.getLogSize());//	MAXLOGFILEVAL	LOG파일최대값
		    preparedStatement.setString(5,sDateTime);//	LUAMNDHMS	LU변경시각		 		
		    preparedStatement.setString(6, data.getNodeName());//	어댑터서버명
		    preparedStatement.setString(7, data.getAdapterGroupName());//	어댑터그룹명
		    preparedStatement.setString(8, data.getGroupName());//	LU그룹명
		    nExeCnt += executeUpdate();
			
			commit();
			
			return nExeCnt;
		}		
		catch (SQLException e)
		{
			throw new JDBCException("SessionGroupJDBC", "insertSessionGroup", e);			
		} 
		finally
		{
			close();
		}
	}

	/**
	 * Removes a single LU group row matched on server, adapter group and LU group name, returning
	 * the deleted row count (0 if no such group). Unlike deleteAllSessionGroup, it sets no manual
	 * commit and leaves the group's LU info rows in place.
	 */
	public int deleteSessionGroup(SessionGroupDataEx vo) throws JDBCException
	{
		int nExeCnt = 0;
					
		try
		{
			getDsConnection();			
			
			setStatement(DELETE_SESSION_GROUP);			
			
			preparedStatement.setString(1, vo.getNodeName());
			preparedStatement.setString(2, vo.getAdapterGroupName());
			preparedStatement.setString(3, vo.getGroupName());
			
			nExeCnt = executeUpdate();
			return nExeCnt;
		}		
		catch (SQLException e)
		{
			throw new JDBCException("SessionGroupJDBC", "deleteSessionGroup", e);			
		} 
		finally
		{
			close();
		}
	}

	/**
	 * Removes the LU group row and every LU info row under the same three keys in one transaction,
	 * returning both delete counts added together. The sum does not show which table the rows came
	 * from: 1 group plus 3 LU rows and 0 groups plus 4 LU rows both return 4.
	 */
	public int deleteAllSessionGroup(SessionGroupDataEx vo) throws JDBCException
	{
		int nExeCnt = 0;
					
		try
		{
			getDsConnection();
			
			setAutoCommit(false);
			
			setStatement(DELETE_SESSION_GROUP);			
			
			preparedStatement.setString(1, vo.getNodeName());
			preparedStatement.setString(2, vo.getAdapterGroupName());
			preparedStatement.setString(3, vo.getGroupName());
			
			nExeCnt = executeUpdate();
			
			setStatement(DELETE_ALL_LU_INFO);
			
			preparedStatement.setString(1, vo.getNodeName());
			preparedStatement.setString(2, vo.getAdapterGroupName());
			preparedStatement.setString(3, vo.getGroupName());

			nExeCnt += executeUpdate();
			
			commit();
			return nExeCnt;
		}		
		catch (SQLException e)
		{
			throw new JDBCException("SessionGroupJDBC", "deleteAllSessionGroup", e);
							
		} 
		finally
		{
			close();
		}
	}

	/**
	 * Rewrites all editable settings of one LU group, then pushes its log settings, and optionally
	 * its applied ID, down to its LU info rows. Both updates are committed together, and the two
	 * update counts are returned added. Each statement takes its own timestamp from
	 * getDateMilliTime, so the group and LU amend times can differ, unlike insertSessionGroup.
	 */
	public int updateSessionGroup(SessionGroupDataEx data) throws JDBCException
	{
		int nExeCnt = 0;
		try
		{
			DateUtil dateUtil = new DateUtil();

			getDsConnection();
			setAutoCommit(false);
			setStatement(UPDATE_SESSION_GROUP);
			
		    // Parameters 1 to 15 fill the SET list of UPDATE_SESSION_GROUP in order; 16 to 18 are
		    // the WHERE keys.
		    preparedStatement.setInt(1, data.getPort());//	SOFTLINKPORTNO	소프트링크포트번호
		    preparedStatement.setInt(2, data.getSessionCnt());//	WCASESSCNT	서버어댑터세션수
		    preparedStatement.setInt(3, data.getTranTimeout());//	SVCTOUTVAL	서비스타임아웃값
		    preparedStatement.setInt(4, data.getDummyOffset());//	DMYMSGSITUVAL	더미메시지상황값
		    preparedStatement.setInt(5, data.getHostSndRUSize());//	HOSTSNDMSGRUVAL	호스트송신메시지RU값
		    preparedStatement.setInt(6, data.getHostRcvRUSize());//	HOSTDPSTRUVAL	호스트수신RU값
		    preparedStatement.setString(7,data.getApplyID());//	UAPPLIDNAME	UAPPLID명
		    preparedStatement.setString(8,data.getBackupCvsMode());//	BKUPAUTOCNVSNYN	예비자동회선연결여부
		    preparedStatement.setInt(9,   data.getBackupCvsVal());//	BKUPCNVSNBASEOBSTCLRT	예비회선연결기준장애율
		    preparedStatement.setString(10,   data.getBackupNodeName());//	BKUPADPTRGSTATSEVRNAME	예비 어댑터 Group 서버명
		    preparedStatement.setInt   (11,data.getBackupPort());//	BKUPSOFTLINKPORTNO	예비 포트번호
		    preparedStatement.setString(12,data.getLogYN());//	LOGUSEYN	로그사용여부
		    preparedStatement.setString(13,data.getStringLogLevel());//	LOGLVELNAME	LOG로그레벨명
		    preparedStatement.setInt   (14,data.getLogSize());//	MAXLOGFILEVAL	LOG파일최대값
		    preparedStatement.setString(15,dateUtil.getDateMilliTime());//	LUGROUPAMNDHMS	LU그룹변경시각

		    preparedStatement.setString(16, data.getNodeName());//	ADPTRGSTATSEVRNAME	어댑터서버명
		    preparedStatement.setString(17, data.getAdapterGroupName());//	ADPTRGROUPNAME	어댑터그룹명
		    preparedStatement.setString(18, data.getGroupName());//	LUGROUPNAME	LU그룹명

			nExeCnt = executeUpdate();
						
			// Only the exact string "1" makes the LU rows take the group's applied ID. Any other
			// value uses the statement without UAPPLIDNAME, keeping each LU's own value, so every
			// placeholder number shifts down by one.
			if(data.getUpdateLuApplyID().compareTo("1") == 0)
			{
				setStatement(UPDATE_LU_INFO);

			    preparedStatement.setString(1,data.getApplyID());//	UAPPLIDNAME	UAPPLID명
			    preparedStatement.setString(2,data.getLogYN());//	LOGUSEYN	로그사용여부
			    preparedStatement.setString(3,data.getStringLogLevel());//	LOGLVELNAME	LOG로그레벨명
			    preparedStatement.setInt   (4,data.getLogSize());//	MAXLOGFILEVAL	LOG파일최대값
			    preparedStatement.setString(5,dateUtil.getDateMilliTime());//	LUAMNDHMS	LU변경시각		 		
			    preparedStatement.setString(6, data.getNodeName());//	어댑터서버명
			    preparedStatement.setString(7, data.getAdapterGroupName());//	어댑터그룹명
			    preparedStatement.setString(8, data.getGroupName());//	LU그룹명

			}
			else
			{
				setStatement(UPDATE_LU_INFO_EXCEPT_APPL_ID);				

			    preparedStatement.setString(1,data.getLogYN());//	LOGUSEYN	로그사용여부
			    preparedStatement.setString(2,data.getStringLogLevel());//	LOGLVELNAME	LOG로그레벨명
			    preparedStatement.setInt   (3,data.getLogSize());//	MAXLOGFILEVAL	LOG파일최대값
				preparedStatement.setString(4,dateUtil.getDateMilliTime());//	LUAMNDHMS	LU변경시각		 		
			    preparedStatement.setString(5, data.getNodeName());//	어댑터서버명
			    preparedStatement.setString(6, data.getAdapterGroupName());//	어댑터그룹명
			    preparedStatement.setString(7, data.getGroupName());//	LU그룹명
			}
			// Executes whichever of the two LU statements was prepared in the branch above.
			nExeCnt += executeUpdate();
			
			commit();
			
			return nExeCnt;
		}		
		catch (SQLException e)
		{
			// Logs on the trace logger, while the other methods log to the adapter logger or not
			// at all.
			if(trc_logger.isError())  trc_logger.error(e.getMessage(), e);
			throw new JDBCException("SessionGroupJDBC", "updateSessionGroup", e);					
		} 
		finally
		{
			close();
		}
	}

}
