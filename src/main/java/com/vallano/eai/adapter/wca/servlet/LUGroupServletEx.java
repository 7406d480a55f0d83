/*
 * Handles LU group administration requests: doPost reads the TYPE parameter and runs an insert,
 * delete, delete-all, update or single-row lookup, then usually re-runs the paged list query and
 * forwards to the list JSP. Every write goes to the database through SessionGroupJDBCEx first and
 * then through updateApply, which broadcasts a matching agent command, notifies the softlink node
 * and turns any non-success server reply into a WebException. Reads build SQL text with quotes
 * doubled and store the SQLData under the request attribute RESULT for the JSP. Failures are
 * logged and forwarded to the error page with an errorMessage attribute.
 */
package com.vallano.eai.adapter.wca.servlet;

import com.vallano.eai.adapter.wca.cfg.SessionGroupDataEx;
import com.vallano.eai.adapter.wca.cfg.SessionGroupJDBCEx;
import com.vallano.eai.adapter.wca.command.DBCommand;
import com.vallano.eai.adapter.wca.command.DeleteSessionGroupEx;
import com.vallano.eai.adapter.wca.command.InsertSessionGroupEx;
import com.vallano.eai.adapter.wca.command.UpdateSessionGroupEx;
import com.vallano.eai.adapter.wca.global.WCADefine;
import com.vallano.eai.adapter.wca.jdbc.CommonJDBC;
import com.vallano.eai.adapter.wca.jdbc.JDBCException;
import com.vallano.eai.adapter.wca.jdbc.JDBCFactory;
import com.vallano.eai.adapter.wca.jdbc.SQLData;
import com.vallano.eai.adapter.wca.util.SNAAgentUtil;
import com.vallano.eai.agent.AgentUtil;
import com.vallano.eai.agent.command.Command;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

/**
 * Servlet for managing LU groups.
 */
public class LUGroupServletEx extends HttpServlet implements DBCommand {
	/**
	 * Instance logger shared by every handler; errors are logged here before being rethrown or
	 * forwarded.
	 */
	Logger logger = Logger.getLogger(LUGroupServletEx.class);

	public void doGet(
			HttpServletRequest request,
			HttpServletResponse response)
			throws IOException, ServletException {
		// GET is handled exactly like POST, so plain links and form submissions reach the same
		// TYPE dispatch.
		this.doPost(request, response);

	}
	public void doPost(
	HttpServletRequest request,
	HttpServletResponse response)
	throws IOException, ServletException {

		// A missing TYPE becomes an empty string, which matches no branch and falls to the final
		// else that only lists; the match is trimmed but case-sensitive.
		String srType = request.getParameter("TYPE") == null ? "" : request.getParameter("TYPE").trim();

		try {
			// Each write is followed by selectLUGroup so the list page shows the state after the
			// change; if the write throws, the select is skipped and the catch forwards to the
			// error page instead.
			if(srType.equals("INSERT")) {
				insertLUGroup(request);
				selectLUGroup(request);

			} else if(srType.equals("DELETE")) {
				deleteLUGroup(request);
				selectLUGroup(request);

			} else if(srType.equals("DELETE_ALL")) {
				deleteAllLUGroup(request);
				selectLUGroup(request);

			} else if(srType.equals("UPDATE")) {
				updateLUGroup(request);
				selectLUGroup(request);

			} else if(srType.equals("LIST")) {
				selectLUGroup(request);

			} else if(srType.equals("UPDATE_SELECT")) {
				// Loads the single row for the edit form and returns early, so the list forward
				// after the if-chain is not also attempted on the same response.
				updateSelectLUGroup(request);
				RequestDispatcher rd = getServletContext().getRequestDispatcher("/management/sna/lugroup_update_ex.jsp");
				rd.forward(request, response);
				return;

			} else {
				selectLUGroup(request);
			}

			RequestDispatcher rd = getServletContext().getRequestDispatcher("/management/sna/lugroup_list_ex.jsp");
			rd.forward(request, response);

		} catch(JDBCException jdbc) {
			logger.error(jdbc.getMessage() , jdbc);
			String sErrorMsg = jdbc.toString();
			request.setAttribute("errorMessage", sErrorMsg);
			RequestDispatcher rd = getServletContext().getRequestDispatcher("/common/errors/errorDisplay.jsp");
			rd.forward(request, response);

		}  catch (Exception e) {
			logger.error(e.getMessage() ,e);
			request.setAttribute("errorMessage",e.toString());
			RequestDispatcher rd = getServletContext().getRequestDispatcher("/common/errors/errorDisplay.jsp");
			rd.forward(request, response);

		}

	}

	// Doubles single quotes so a value can be placed inside a quoted SQL literal
	private static String escapeSql(String sValue) {
		// Example: O'Neil becomes O''Neil, so the value stays inside one quoted literal; null is
		// returned as null.
		return sValue == null ? null : sValue.replace("'", "''");
	}

	/**
	 * Builds the list query from the filter, sort and page parameters and stores the paged SQLData
	 * under RESULT.
	 */
	private void selectLUGroup(HttpServletRequest request) throws JDBCException {
		StringBuffer sbQuery = new StringBuffer();

		
		// WHERE 1=1 lets every optional filter below be appended with a leading AND, whether or
		// not an earlier one was added.
		sbQuery.append(new StringBuilder().append("SELECT ")
		.append("ADPTRGSTATSEVRNAME, ")
		.append("ADPTRGROUPNAME, ")
		.append("LUGROUPNAME, ")
		.append("SOFTLINKPORTNO, ")
		.append("WCASESSCNT, ")
		.append("SVCTOUTVAL, ")
		.append("BKUPAUTOCNVSNYN, ")
		.append("BKUPCNVSNBASEOBSTCLRT ")
		.append("    FROM ").append(TableInfoEx.T_LU_GROUP)
		.append("   WHERE 1=1 ").toString());

		try {
			String sCurrentPageNum = request.getParameter("CURRENT_PAGE_NUM");
			// The page defaults to 1 when absent or empty; a non-numeric value makes parseInt
			// throw NumberFormatException, which doPost's general catch reports.
			if ( (sCurrentPageNum == null) || sCurrentPageNum.equals("") ) {
				sCurrentPageNum = "1";
			}
			int nCurrentPageNum = Integer.parseInt(sCurrentPageNum);
			String sEaiSystemName = request.getParameter("NODENM") == null ? "" : request.getParameter("NODENM");
			String sAdapterGroupName = request.getParameter("ADPTGRPNM") == null ? "" : request.getParameter("ADPTGRPNM");

			String srSortColumn  = request.getParameter("SORT_COLUMN") == null ? "" : request.getParameter("SORT_COLUMN");
			// Each sort direction parameter defaults to the marker string, and the mapping below
			// turns the marker into ASC and any other value into DESC, so an absent parameter
			// always sorts ascending.
			String srSortNodeName = request.getParameter("SORT_NODENM") == null ? "\u25b2" : request.getParameter("SORT_NODENM");
			String srSortAdapterGrpName =  request.getParameter("SORT_ADPTGRPNM") == null ? "\u25b2" : request.getParameter("SORT_ADPTGRPNM");
			String srSortLUGrpName = request.getParameter("SORT_LUGRPNM") == null ? "\u25b2" : request.getParameter("SORT_LUGRPNM");

			srSortNodeName = srSortNodeName.equals("\u25b2") ? "ASC" :"DESC";
			srSortAdapterGrpName = srSortAdapterGrpName.equals("\u25b2") ? "ASC" : "DESC";
			srSortLUGrpName = srSortLUGrpName.equals("\u25b2") ? "ASC" : "DESC";

			// A filter is added only when the value is neither empty nor SelectBoxData.ALL_SEARCH,
			// so choosing the all option removes the condition rather than matching on it.
			if ( !sEaiSystemName.equals(SelectBoxData.ALL_SEARCH) && (!sEaiSystemName.equals("")) ) {
				sbQuery.append(new StringBuilder().append(" AND ADPTRGSTATSEVRNAME = '").append(escapeSql(sEaiSystemName)).append("' ").toString());
			}
			if ( !sAdapterGroupName.equals(SelectBoxData.ALL_SEARCH) && (!sAdapterGroupName.equals("")) ) {
				sbQuery.append(new StringBuilder().append(" AND ADPTRGROUPNAME = '").append(escapeSql(sAdapterGroupName)).append("' ").toString());
			}

			// Only one ORDER BY is emitted, and its column comes from fixed text, never from the
			// request; for example SORT_COLUMN=SORT_LUGRPNM with a non-marker SORT_LUGRPNM gives
			// ORDER BY LUGROUPNAME DESC, and an empty or unknown SORT_COLUMN gives the
			// three-column ascending default.
			if(srSortColumn.equals("SORT_NODENM")) {
				sbQuery.append(new StringBuilder().append(" ORDER BY  ADPTRGSTATSEVRNAME ").append(srSortNodeName).toString());
			} else if(srSortColumn.equals("SORT_ADPTGRPNM")) {
				sbQuery.append(new StringBuilder().append(" ORDER BY  ADPTRGROUPNAME ").append(srSortAdapterGrpName).toString());
			} else if(srSortColumn.equals("SORT_LUGRPNM")) {
				sbQuery.append(new StringBuilder().append(" ORDER BY  LUGROUPNAME ").append(srSortLUGrpName).toString());
			} else {
				sbQuery.append(" ORDER BY  ADPTRGSTATSEVRNAME, ADPTRGROUPNAME, LUGROUPNAME");
			}

			JDBCFactory factory = JDBCFactory.newInstance();
			CommonJDBC common = (CommonJDBC)factory.create(CommonJDBC.class);

			// Paged select: nCurrentPageNum picks the page, with TableStyle supplying rows per
			// page and the number of page links.
			SQLData data = common.select(sbQuery.toString() , nCurrentPageNum, TableStyle.DISP_ROWS_COUNT, TableStyle.DISP_PAGES_COUNT);

			request.setAttribute("RESULT", data);

		} catch(JDBCException e) {
			throw e;

		}
	}


	/**
	 * Builds the record from the form, inserts it, logs it, then broadcasts INSERT; the database
	 * insert completes before updateApply runs, so an exception from updateApply is raised after
	 * the row is written.
	 */
	public void insertLUGroup(HttpServletRequest request) throws Exception {
		JDBCFactory factory = JDBCFactory.newInstance();
		SessionGroupJDBCEx jdbc = null;

		try {
			SessionGroupDataEx data = setParameter(request);
			jdbc = (SessionGroupJDBCEx)factory.create(SessionGroupJDBCEx.class);

			jdbc.insertSessionGroup(data);
			logger.info(new StringBuilder().append("LU \uadf8\ub8f9 \ub4f1\ub85d : ").append(data.toString()).toString());

			updateApply("INSERT", data);

		} catch(JDBCException e) {
			logger.error(e.getMessage() , e);
			throw e;
		}
	}



	/**
	 * MakeQuery returns one string per selected row, each holding node, adapter group and LU group
	 * separated by semicolons; rows are deleted and broadcast one at a time, so an exception stops
	 * the loop with earlier rows already applied.
	 */
	public void deleteLUGroup(HttpServletRequest request)
	throws Exception {

		JDBCFactory factory = JDBCFactory.newInstance();
		SessionGroupJDBCEx jdbc = null;

		HashMap hmDatas = new HashMap();

		String sAdapterGrpName = "";
		String sLUGrpName = "";

		try {
			jdbc = (SessionGroupJDBCEx)factory.create(SessionGroupJDBCEx.class);

			MakeQuery makeQuery = new MakeQuery(request);
			Vector vConfQuery = makeQuery.makeExeSql();

			for( int nIndx =0; nIndx<vConfQuery.size(); nIndx++) {

				// StringTokenizer skips empty tokens, so a string such as N1;;G yields only two
				// tokens and the third nextToken call throws NoSuchElementException.
				StringTokenizer st = new StringTokenizer((String)vConfQuery.elementAt(nIndx), ";");

				SessionGroupDataEx data = new SessionGroupDataEx();

				data.setNodeName(st.nextToken());

				sAdapterGrpName = st.nextToken();
				sLUGrpName = st.nextToken();

				// The submitted LU group name is mapped through SelectBoxData to the stored name
				// before it is used as the delete key.
				sLUGrpName = SelectBoxData.getInstance().getRealLUGrpName(sAdapterGrpName,sLUGrpName);

				data.setAdapterGroupName(sAdapterGrpName);
				data.setGroupName(sLUGrpName);

				jdbc.deleteSessionGroup(data);
				hmDatas.put(String.valueOf(nIndx), data);
				logger.info(new StringBuilder().append("LU \uadf8\ub8f9 \uc0ad\uc81c : ").append(data.toString()).toString());
				updateApply("DELETE", data);

			}

		} catch(JDBCException e) {
			throw e;

		}

	}

	/**
	 * Parses the selected rows exactly as deleteLUGroup does but calls deleteAllSessionGroup;
	 * agents still receive the same DELETE command as a single delete.
	 */
	public void deleteAllLUGroup(HttpServletRequest request)
	throws Exception {

		JDBCFactory factory = JDBCFactory.newInstance();
		SessionGroupJDBCEx group_jdbc = null;

		String sNodeName = null;
		String sAdapterGroupName = null;
		String sGroupName = null;

		try {
			group_jdbc = (SessionGroupJDBCEx)factory.create(SessionGroupJDBCEx.class);

			MakeQuery makeQuery = new MakeQuery(request);
			Vector vConfQuery = makeQuery.makeExeSql();

			for( int nIndx =0; nIndx<vConfQuery.size(); nIndx++) {

				StringTokenizer st = new StringTokenizer((String)vConfQuery.elementAt(nIndx), ";");

				SessionGroupDataEx data = new SessionGroupDataEx();

				sNodeName = st.nextToken();
				sAdapterGroupName = st.nextToken();
				sGroupName = st.nextToken();

				sGroupName = SelectBoxData.getInstance().getRealLUGrpName(sAdapterGroupName,sGroupName);

				data.setNodeName(sNodeName);
				data.setAdapterGroupName(sAdapterGroupName);
				data.setGroupName(sGroupName);

				group_jdbc.deleteAllSessionGroup(data);

				logger.info(new StringBuilder().append("LU \uadf8\ub8f9 \ubc0f LU \uc815\ubcf4 \uc0ad\uc81c : ").append(data.toString()).toString());
				updateApply("DELETE", data);

			}

		} catch(JDBCException e) {
			throw e;

		}

	}

	/**
	 * Loads one full row for the edit form, using more columns than the list query, keyed by
	 * UPDATE_DATA in node;adapter group;LU group order.
	 */
	private void updateSelectLUGroup(HttpServletRequest request)
	throws JDBCException {

		StringBuffer sbQuery = new StringBuffer();


		sbQuery.append(new StringBuilder().append("SELECT ")
		.append("ADPTRGSTATSEVRNAME, ")
		.append("ADPTRGROUPNAME, ")
		.append("LUGROUPNAME,")
		.append("SOFTLINKPORTNO, ")
		.append("WCASESSCNT, ")
		.append(" SVCTOUTVAL, ")
		.append("DMYMSGSITUVAL, ")
		.append("HOSTSNDMSGRUVAL, ")
		.append("HOSTDPSTRUVAL, ")
		.append("UAPPLIDNAME, ")
		.append(" BKUPAUTOCNVSNYN, ")
		.append("BKUPCNVSNBASEOBSTCLRT, ")
		.append("BKUPADPTRGSTATSEVRNAME, ")
		.append("BKUPSOFTLINKPORTNO, ")
		.append("  LOGUSEYN, ")
		.append("LOGLVELNAME, ")
		.append("MAXLOGFILEVAL ")
		.append("   FROM ").append(TableInfoEx.T_LU_GROUP).toString());

		// A missing UPDATE_DATA becomes an empty string, and the first nextToken below then throws
		// NoSuchElementException, which doPost reports on the error page.
		String sUpdateData = request.getParameter("UPDATE_DATA") == null ? "" : request.getParameter("UPDATE_DATA");
		StringTokenizer st = new StringTokenizer(sUpdateData, ";");

		String sNodeName = st.nextToken();
		String sAdpaterGroupName = st.nextToken();

		String sLUGrpName = st.nextToken();
		// The LU group name is mapped to its stored form before it is used in the WHERE clause,
		// matching what the delete paths do.
		String sReaLUGrpName = SelectBoxData.getInstance().getRealLUGrpName(sAdpaterGroupName,sLUGrpName);

		sbQuery.append(new StringBuilder().append(" WHERE ADPTRGSTATSEVRNAME='").append(escapeSql(sNodeName)).append("' AND ADPTRGROUPNAME='").append(escapeSql(sAdpaterGroupName)).append("' AND ")
		.append("LUGROUPNAME='").append(escapeSql(sReaLUGrpName)).append("'").toString());


		JDBCFactory factory = JDBCFactory.newInstance();
		CommonJDBC common = (CommonJDBC)factory.create(CommonJDBC.class);

		// Unpaged select, since the three-column key is expected to match a single row.
		SQLData data = common.select(sbQuery.toString());

		request.setAttribute("RESULT", data);

	}

	/**
	 * Same sequence as insertLUGroup: form to record, database update, log, then an UPDATE
	 * broadcast whose failure is raised after the row has changed.
	 */
	public void updateLUGroup(HttpServletRequest request) throws Exception {
		JDBCFactory factory = JDBCFactory.newInstance();
		SessionGroupJDBCEx jdbc = null;

		try {

			SessionGroupDataEx data = setParameter(request);

			jdbc = (SessionGroupJDBCEx)factory.create(SessionGroupJDBCEx.class);

			jdbc.updateSessionGroup(data);
			logger.info(new StringBuilder().append("LU \uadf8\ub8f9 \uc218\uc815 : ").append(data.toString()).toString());
			updateApply("UPDATE", data);

		} catch(JDBCException e) {

			throw e;
		}

	}

	/**
	 * Chooses the agent command from the exact strings INSERT, UPDATE or DELETE, sends it to all
	 * agents, then notifies the softlink node with the node, adapter group and group name;
	 * exceptions from these calls are logged and rethrown unchanged.
	 */
	private void updateApply(String sCommand , SessionGroupDataEx data) throws Exception {
		HashMap result = new HashMap();
		try {
			Command command = null;
			if ( sCommand.equals("INSERT") ) {
				command = new InsertSessionGroupEx();
			}
			if ( sCommand.equals("UPDATE") ) {
				command = new UpdateSessionGroupEx();
			}
			if ( sCommand.equals("DELETE") ) {
				command = new DeleteSessionGroupEx();
			}

			command.setArgs(data);
			result = AgentUtil.broadcast(command);
			SNAAgentUtil.notifySoftlinkNode(data.getNodeName(), data.getAdapterGroupName(), data.getGroupName());
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
			throw e;
		}

		// Any server reply other than success raises WebException carrying the HTML error list; an
		// empty result map produces an empty string and no exception.
		if(makeErrorString(result).length() > 0 ) {
			throw new WebException(new StringBuilder().append("\uc2dc\uc2a4\ud15c \uc801\uc6a9 \uc2e4\ud328\ud558\uc600\uc2b5\ub2c8\ub2e4.  <Br>  ").append(makeErrorString(result)).toString());

		}

	}

	/**
	 * Joins the failing entries of the broadcast result map; for example {A=success, B=timeout}
	 * gives B : timeout<br>, while an all-success map gives an empty string.
	 */
	private String makeErrorString(HashMap result) {

		StringBuffer sbResult = new StringBuffer();

		Iterator it = result.keySet().iterator();
		String sSvrName = null;
		String sResult = null;

		while(it.hasNext()) {
			sSvrName = (String)it.next();

			sResult = (String)result.get(sSvrName);

			// The comparison is exact and case-sensitive, and every map key and value is cast to
			// String.
			if(sResult.equals("success")) continue;

			sbResult.append(new StringBuilder().append(sSvrName).append(" : ").append(sResult).append("<br>").toString());

		}

		return sbResult.toString();
	}

	/**
	 * Copies form fields into a new record: absent text fields become empty strings, absent
	 * numeric fields become "0", and an absent timeout takes
	 * WCADefine.DEFAULT_TRANSACTION_TIMEOUT; values stay strings, so none are parsed or
	 * range-checked here.
	 */
	private SessionGroupDataEx setParameter(HttpServletRequest request) {

		SessionGroupDataEx data = new SessionGroupDataEx();

		String sNodeName = request.getParameter("NODENM") == null ? "" : request.getParameter("NODENM");
		String sAdptGrpName = request.getParameter("ADPTGRPNM") == null ? "" : request.getParameter("ADPTGRPNM");
		String sLUGrpName = request.getParameter("LUGRPNM") == null ? "" : request.getParameter("LUGRPNM");
		String sPort = request.getParameter("SOFTLINKPORT") == null ? "0" : request.getParameter("SOFTLINKPORT");
		String sSessCnt = request.getParameter("WCASSNCNT") == null ? "0" : request.getParameter("WCASSNCNT");
		String sTranTimeout = request.getParameter("TRANTIMEOUT") == null ? String.valueOf(WCADefine.DEFAULT_TRANSACTION_TIMEOUT): request.getParameter("TRANTIMEOUT");
		String sTranMode = request.getParameter("SRECEMODE") == null ? "" : request.getParameter("SRECEMODE");
		String sDummyOffset = request.getParameter("DUMMYOFFSET") == null ? "0" : request.getParameter("DUMMYOFFSET");
		String sHostSndRUSize = request.getParameter("HOSTSNDRUSIZE") == null ? "0" : request.getParameter("HOSTSNDRUSIZE");
		String sHostRcvRUSize = request.getParameter("HOSTRCVRUSIZE") == null ? "0" : request.getParameter("HOSTRCVRUSIZE");
		String sApplyID = request.getParameter("APPLID") == null ? "" :  request.getParameter("APPLID");
		String sUpdateLuApplyID = request.getParameter("UPDATE_LU_APPLID") == null ? "" :  request.getParameter("UPDATE_LU_APPLID");

		String sBkupAutoCvs = request.getParameter("BKUPAUTOCVSYN") == null ? "" : request.getParameter("BKUPAUTOCVSYN");
		String sBkupCvsVal = request.getParameter("BKUPCVSBASVL") == null ? "0" :  request.getParameter("BKUPCVSBASVL");
		String sBkupnNodeName = request.getParameter("BKUPNODENM") == null ? "" :  request.getParameter("BKUPNODENM");
		String sBkupPort = request.getParameter("BKUPSOFTLINKPORT") == null ? "0" : request.getParameter("BKUPSOFTLINKPORT");

		String sLogUsgYn = request.getParameter("LOGUSGYN") == null ? "" :  request.getParameter("LOGUSGYN");
		String sLogLevel = request.getParameter("LOGLVL") == null ? "" :  request.getParameter("LOGLVL");
		String sLogVal = request.getParameter("GRSTLOGFILESIZE") == null ? "0" : request.getParameter("GRSTLOGFILESIZE");

		// Every record built here gets the loopback address as its softlink server name, whatever
		// the form contains.
		String sSoftLinkSevrName = "127.0.0.1";

		data.setNodeName(sNodeName);
		data.setAdapterGroupName(sAdptGrpName);
		data.setGroupName(sLUGrpName);
		data.setPort(sPort);
		data.setSessionCnt(sSessCnt);
		data.setTranTimeout(sTranTimeout);
		data.setDummyOffset(sDummyOffset);
		data.setHostSndRUSize(sHostSndRUSize);
		data.setHostRcvRUSize(sHostRcvRUSize);
		data.setApplyID(sApplyID);

		data.setUpdateLuApplyID(sUpdateLuApplyID);
		data.setBackupCvsMode(sBkupAutoCvs);
		data.setBackupCvsVal(sBkupCvsVal);
		data.setBackupNodeName(sBkupnNodeName);
		data.setBackupPort(sBkupPort);
		data.setLogYN(sLogUsgYn);
		data.setLogLevel(sLogLevel);
		data.setLogSize(sLogVal);
		data.setSoftLinkSevrName(sSoftLinkSevrName);

		return data;
	}



}
