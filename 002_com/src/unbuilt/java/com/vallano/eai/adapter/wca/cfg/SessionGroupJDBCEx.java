/*
 * Reads and writes LU group configuration rows, and looks up soft-link host names and IP
 * addresses, through JDBC on top of BaseJDBC. Each method runs the same sequence: getDsConnection,
 * setStatement with a SQL constant from SessionGroupQueryEx, bind parameters on preparedStatement,
 * execute, then close() in a finally block, which runs on both return and throw. The insert,
 * update and full-delete methods turn auto-commit off and commit only after both of their
 * statements run, so a group row and its LU info rows change together. Failures are rethrown as
 * JDBCException carrying the method name.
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
	 * Trace logger, used only for the debug dump of each group row that getAdapterInfo reads.
	 */
	Logger trc_logger = Logger.getLogger(Logger.LOGGER_ADAPTER);
	/**
	 * Adapter logger for the info, warn and error lines of the two lookups and getAdapterInfo.
	 */
	Logger adapter_logger = Logger.getLogger(WCADefine.ADAPTER_LOGGER_NAME);

	/**
	 * Maps an IP address to a soft-link server name. With no matching row it returns the empty
	 * string. With several rows it returns the last one read, e.g. rows "N1" then "N2" give "N2".
	 * Any Exception, not only SQLException, is wrapped into JDBCException.
	 */
	public String getSoftlinkNodeName(String softlinkIpAddr) throws JDBCException {
		ResultSet rs = null;
		String softlinkNodeName = "";
		
		try {
			getDsConnection();
			if(adapter_logger.isInfo()) {
				adapter_logger.info("getSoftlinkNodeName> Query = " + GET_SOFTLINK_NODE_NAME);
			}

			setStatement(GET_SOFTLINK_NODE_NAME);
			preparedStatement.setString(1, softlinkIpAddr);
			
			rs = executeSelect();
			while(rs.next()) {
				softlinkNodeName = rs.getString(1);
				adapter_logger.info("getSoftlinkNodeName> softlinkNodeName = " + softlinkNodeName);
			}
			
			return softlinkNodeName;
		} catch(Exception e ) { 
			if(adapter_logger.isInfo()) {
				adapter_logger.info("getSoftlinkNodeName> Exception Occur, Msg = " + e.getMessage());
			}
			e.printStackTrace();
			throw new JDBCException("SessionGroupJDBC", "getSoftlinkNodeName", e);
		} finally { 
			close();
		}
	}

	/**
	 * Reverse of getSoftlinkNodeName on the same table: node name in, IP address out, with the
	 * same empty-string and last-row results.
	 */
	public String getSoftlinkIpAddr(String softlinkNodeName) throws JDBCException {
		ResultSet rs = null;
		String softlinkIpAddr = "";
		
		try {
			getDsConnection();
			if(adapter_logger.isInfo()) {
				adapter_logger.info("getSoftlinkIpAddr> Query = " + GET_SOFTLINK_IP_ADDR);
			}

			setStatement(GET_SOFTLINK_IP_ADDR);
			preparedStatement.setString(1, softlinkNodeName);
			
			rs = executeSelect();
			while(rs.next()) {
				softlinkIpAddr = rs.getString(1);
				adapter_logger.info("getSoftlinkNodeName> softlinkNodeName = " + softlinkNodeName);
			}
			
			return softlinkIpAddr;
		} catch(Exception e ) {
			adapter_logger.error("getSoftlinkIpAddr> Exception Occur, Msg = " + e.getMessage());
			e.printStackTrace();
			throw new JDBCException("SessionGroupJDBC", "getSoftlinkIpAddr", e);
		} finally { 
			close();
		}
	}

	/**
	 * Loads every LU group row for one node and adapter group into the caller's map and returns
	 * that same map, so with no rows it comes back unchanged. Three values the query does not hold
	 * are copied from the arguments into every entry: nodeIpAddr, sStartBackupSession and
	 * bBackupSessionEnableFlag.
	 */
	public HashMap getAdapterInfo(HashMap luGroupInfoMap, String nodeName, String nodeIpAddr, String adapterGroupName, String sStartBackupSession, boolean bBackupSessionEnableFlag)
			throws JDBCException {
		ResultSet rs = null;
		

		try {
			getDsConnection();
			setStatement(GET_ADAPTER);
			preparedStatement.setString(1, nodeName);
			preparedStatement.setString(2, adapterGroupName);
			rs = executeSelect();
			SessionGroupDataEx info = null;
			while (rs.next()) {
				// Column indexes follow the SELECT list of GET_ADAPTER. Columns 1 and 2 go to the
				// constructor and columns 3 to 13 go to the setters, so reordering that query
				// means changing these indexes.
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
				info.setSoftLinkSevrName(nodeIpAddr);
				info.setStartBackupSession(sStartBackupSession);
				info.setBackupEnableFlag(bBackupSessionEnableFlag);

				if (trc_logger.isDebug()) {
					trc_logger.debug("==================================================");
					trc_logger.debug("getAdapterInfo] " + info.toString());
					trc_logger.debug("==================================================");
				}

				if (adapter_logger.isWarn()) {
					adapter_logger.warn("getAdapterInfo> " + info.toString());
					adapter_logger.warn("getAdapterInfo> Add Session Info To " + info.getGroupName());
				}
				// Keyed by LU group name, so a later row with the same name replaces the earlier
				// entry.
				luGroupInfoMap.put(info.getGroupName(), info);
			}

			return luGroupInfoMap;

		} catch (Exception e) {
			e.printStackTrace();
			throw new JDBCException("SessionGroupJDBC", "getAdapterInfo", e);
		} finally {
			close();
		}
	}

	/**
	 * Inserts one LU group row and then updates that group's LU info rows with its apply ID and
	 * log settings, in one transaction. Returns the sum of both counts, e.g. 1 inserted row plus 3
	 * updated LU rows gives 4, and a group without LU rows gives 1. Only SQLException is wrapped.
	 */
	public int insertSessionGroup(SessionGroupDataEx data) throws JDBCException {
		int nExeCnt = 0;

		try {
			DateUtil dateUtil = new DateUtil();
			// One time string is taken once and reused for both insert time columns and the LU
			// update, so all three match.
			String sDateTime = dateUtil.getDateMilliTime();

			getDsConnection();
			setAutoCommit(false);

			// Nineteen parameters in the column order of INSERT_SESSION_GROUP.
			setStatement(INSERT_SESSION_GROUP);
			preparedStatement.setString(1, data.getNodeName());
			preparedStatement.setString(2, data.getAdapterGroupName());
			preparedStatement.setString(3, data.getGroupName());
			preparedStatement.setInt(4, data.getPort());
			preparedStatement.setInt(5, data.getSessionCnt());
			preparedStatement.setInt(6, data.getTranTimeout());
			preparedStatement.setInt(7, data.getDummyOffset());
			preparedStatement.setInt(8, data.getHostSndRUSize());
			preparedStatement.setInt(9, data.getHostRcvRUSize());
			preparedStatement.setString(10, data.getApplyID());
			preparedStatement.setString(11, data.getBackupCvsMode());
			preparedStatement.setInt(12, data.getBackupCvsVal());
			preparedStatement.setString(13, data.getBackupNodeName());
			preparedStatement.setInt(14, data.getBackupPort());
			preparedStatement.setString(15, data.getLogYN());
			preparedStatement.setString(16, data.getStringLogLevel());
			preparedStatement.setInt(17, data.getLogSize());
			preparedStatement.setString(18, sDateTime);
			preparedStatement.setString(19, sDateTime);
			nExeCnt = executeUpdate();

			// Binding follows UPDATE_LU_INFO: five SET values, then the node, adapter group and LU
			// group keys.
			setStatement(UPDATE_LU_INFO);

			preparedStatement.setString(1, data.getApplyID());
			preparedStatement.setString(2, data.getLogYN());
			preparedStatement.setString(3, data.getStringLogLevel());
			preparedStatement.setInt(4, data.getLogSize());
			preparedStatement.setString(5, sDateTime);
			preparedStatement.setString(6, data.getNodeName());
			preparedStatement.setString(7, data.getAdapterGroupName());
			preparedStatement.setString(8, data.getGroupName());

			nExeCnt += executeUpdate();

			commit();

			return nExeCnt;

		} catch (SQLException e) {
			throw new JDBCException("SessionGroupJDBC", "insertSessionGroup", e);
		} finally {
			close();
		}
	}

	/**
	 * Deletes only the LU group row and leaves its LU info rows in place. Auto-commit is not
	 * turned off here. Returns the rows deleted, 0 when the keys match nothing.
	 */
	public int deleteSessionGroup(SessionGroupDataEx vo) throws JDBCException {
		int nExeCnt = 0;

		try {
			getDsConnection();

			setStatement(DELETE_SESSION_GROUP);
			preparedStatement.setString(1, vo.getNodeName());
			preparedStatement.setString(2, vo.getAdapterGroupName());
			preparedStatement.setString(3, vo.getGroupName());

			nExeCnt = executeUpdate();

			return nExeCnt;
		} catch (SQLException e) {
			throw new JDBCException("SessionGroupJDBC", "deleteSessionGroup", e);
		} finally {
			close();
		}
	}

	/**
	 * Deletes the LU group row and every LU info row under the same three keys in one transaction.
	 * The result adds both counts, e.g. 1 group row and 4 LU rows give 5.
	 */
	public int deleteAllSessionGroup(SessionGroupDataEx vo) throws JDBCException {

		int nExeCnt = 0;

		try {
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
		} catch (SQLException e) {
			throw new JDBCException("SessionGroupJDBC", "deleteAllSessionGroup", e);
		} finally {
			close();
		}

	}

	/**
	 * Rewrites the settings of the LU group row found by node, adapter group and LU group name,
	 * then updates that group's LU info rows in the same transaction. Returns the sum of both
	 * update counts.
	 */
	public int updateSessionGroup(SessionGroupDataEx data) throws JDBCException {
		int nExeCnt = 0;

		try {

			DateUtil dateUtil = new DateUtil();
			getDsConnection();
			setAutoCommit(false);
			setStatement(UPDATE_SESSION_GROUP);
			preparedStatement.setInt(1, data.getPort());
			preparedStatement.setInt(2, data.getSessionCnt());
			preparedStatement.setInt(3, data.getTranTimeout());
			preparedStatement.setInt(4, data.getDummyOffset());
			preparedStatement.setInt(5, data.getHostSndRUSize());
			preparedStatement.setInt(6, data.getHostRcvRUSize());
			preparedStatement.setString(7, data.getApplyID());
			preparedStatement.setString(8, data.getBackupCvsMode());
			preparedStatement.setInt(9, data.getBackupCvsVal());
			preparedStatement.setString(10, data.getBackupNodeName());
			preparedStatement.setInt(11, data.getBackupPort());
			preparedStatement.setString(12, data.getLogYN());
			preparedStatement.setString(13, data.getStringLogLevel());
			preparedStatement.setInt(14, data.getLogSize());
			// Each statement calls getDateMilliTime separately, so the group and LU time values
			// can differ.
			preparedStatement.setString(15, dateUtil.getDateMilliTime());
			preparedStatement.setString(16, data.getNodeName());
			preparedStatement.setString(17, data.getAdapterGroupName());
			preparedStatement.setString(18, data.getGroupName());
			nExeCnt = executeUpdate();

			// "1": the LU apply ID is updated together with the log settings
			if (data.getUpdateLuApplyID().compareTo("1") == 0) {
				setStatement(UPDATE_LU_INFO);
				preparedStatement.setString(1, data.getApplyID());
				preparedStatement.setString(2, data.getLogYN());
				preparedStatement.setString(3, data.getStringLogLevel());
				preparedStatement.setInt(4, data.getLogSize());
				preparedStatement.setString(5, dateUtil.getDateMilliTime());
				preparedStatement.setString(6, data.getNodeName());
				preparedStatement.setString(7, data.getAdapterGroupName());
				preparedStatement.setString(8, data.getGroupName());
			} else {
				// In this branch the LU rows keep their apply ID; only their log settings and time
				// column change.
				setStatement(UPDATE_LU_INFO_EXCEPT_APPL_ID);
				preparedStatement.setString(1, data.getLogYN());
				preparedStatement.setString(2, data.getStringLogLevel());
				preparedStatement.setInt(3, data.getLogSize());
				preparedStatement.setString(4, dateUtil.getDateMilliTime());
				preparedStatement.setString(5, data.getNodeName());
				preparedStatement.setString(6, data.getAdapterGroupName());
				preparedStatement.setString(7, data.getGroupName());
			}

			nExeCnt += executeUpdate();

			commit();

			return nExeCnt;

		} catch (SQLException e) {
			e.printStackTrace();
			throw new JDBCException("SessionGroupJDBC", "updateSessionGroup", e);
		} finally {
			close();
		}
	}

}
