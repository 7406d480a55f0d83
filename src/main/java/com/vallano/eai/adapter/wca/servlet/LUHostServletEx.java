/*
 * Handles management requests for SNA LU host records. A TYPE parameter picks an insert, delete or
 * update through LUHostJDBCEx. The current rows are then reloaded and forwarded to the list JSP.
 * Insert and update read one record from the request's form fields via setParameter, while delete
 * gets its records as semicolon-separated strings from MakeQuery. UPDATE_SELECT instead loads one
 * record by server name and forwards to the edit page. Any exception is logged and its text is
 * forwarded to the common error page as the errorMessage attribute.
 */
package com.vallano.eai.adapter.wca.servlet;

import com.vallano.eai.adapter.wca.cfg.LUHostDataEx;
import com.vallano.eai.adapter.wca.cfg.LUHostJDBCEx;
import com.vallano.eai.adapter.wca.jdbc.CommonJDBC;
import com.vallano.eai.adapter.wca.jdbc.JDBCException;
import com.vallano.eai.adapter.wca.jdbc.JDBCFactory;
import com.vallano.eai.adapter.wca.jdbc.SQLData;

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

public class LUHostServletEx extends HttpServlet {
	Logger logger = Logger.getLogger(LUHostServletEx.class);

	/**
	 * GET is handled exactly like POST, so every action can also be triggered by a query string.
	 */
	public void doGet(HttpServletRequest request, HttpServletResponse response)
			throws IOException, ServletException {
		doPost(request,response);
	}
	
	public void doPost(HttpServletRequest request, HttpServletResponse response) 
			throws IOException, ServletException {

		try {
			// A missing TYPE becomes an empty string, which falls into the final else branch and
			// only lists records.
			String srType = (request.getParameter("TYPE") == null) ? "" : request.getParameter("TYPE").trim();
			// 입력된 Parameter 값에 따라서 Link 되는 JSP가 틀리다
			if (srType.equals("INSERT")) {
				// Each write is followed by selectLUHost so the list page always receives a RESULT
				// attribute that already reflects the change.
				this.insertLUHost(request);
				this.selectLUHost(request);
			} else if (srType.equals("DELETE")) {
				this.deleteLUHost(request);
				this.selectLUHost(request);
			} else if (srType.equals("UPDATE")) {
				this.updateLUHost(request);
				this.selectLUHost(request);
			} else if (srType.equals("UPDATE_SELECT")) {
				this.updateSelectLUHost(request);
				// This branch returns right after its own forward, so the shared list forward
				// below never runs on a response that has already been forwarded.
				RequestDispatcher rd = getServletContext().getRequestDispatcher("/management/sna/luhost_update_ex.jsp");
				rd.forward(request, response);
				return;
			} else if (srType.equals("LIST")) {
				this.selectLUHost(request);
			} else {
				this.selectLUHost(request);
			}
			RequestDispatcher rd = getServletContext().getRequestDispatcher("/management/sna/luhost_list_ex.jsp");
			rd.forward(request, response);

		} catch (JDBCException jdbc) {
			// Database errors and any other failure end the same way: they are logged with the
			// stack trace, and the exception's toString text goes to the error page.
			logger.error(jdbc.getMessage(),jdbc);
			String sErrorMsg = jdbc.toString();
			request.setAttribute("errorMessage", sErrorMsg);
			RequestDispatcher rd = getServletContext().getRequestDispatcher("/common/errors/errorDisplay.jsp");
			rd.forward(request, response);
		} catch (Exception e) {
			logger.error(e.getMessage(),e);
			request.setAttribute("errorMessage", e.toString());
			RequestDispatcher rd = getServletContext().getRequestDispatcher("/common/errors/errorDisplay.jsp");
			rd.forward(request, response);
		}

	}
	
	/**
	 * SNA LU HOST 정보를 조회
	 * @param request
	 * @throws JDBCException
	 */
	private void selectLUHost(HttpServletRequest request)
	throws JDBCException {
		
		// WHERE 1=1 leaves the query open for appended conditions; here only an ORDER BY follows
		// it.
		StringBuffer sbQuery = new StringBuffer();
		
		sbQuery.append("SELECT SNAADPTRSEVRNAME, SNAADPTRSEVRIPNAME, SNAADPTRSEVRCTNT ")
			   .append("   FROM ").append(TableInfoEx.T_LU_HOST).append("   WHERE 1=1 ");

		// 페이지 정보를 구함.
		String sCurrentPageNum = request.getParameter("CURRENT_PAGE_NUM");
		
		if (sCurrentPageNum == null || sCurrentPageNum.equals("")) 
			sCurrentPageNum = "1";				
		// A missing or empty CURRENT_PAGE_NUM means page 1; a non-numeric value throws
		// NumberFormatException, which doPost's general catch sends to the error page.
		int nCurrentPageNum = Integer.parseInt(sCurrentPageNum);
		
		String srSortColumn = (request.getParameter("SORT_COLUMN") == null) ? "" : request.getParameter("SORT_COLUMN");
		// The direction parameters carry the arrow symbol: ▲ or an absent parameter gives ASC, and
		// any other value gives DESC.
		String srSortNodeName = (request.getParameter("SORT_NODENM") == null) ? "▲" : request.getParameter("SORT_NODENM");
		String srSortNodeIp = (request.getParameter("SORT_NODEIP") == null) ? "▲" : request.getParameter("SORT_NODEIP");	
		
		srSortNodeName = (srSortNodeName.equals("▲")) ? "ASC" : "DESC";		
		srSortNodeIp = (srSortNodeIp.equals("▲")) ? "ASC" : "DESC";		

		// Only the two known column keys choose a single-column sort. For example,
		// SORT_COLUMN=SORT_NODEIP with SORT_NODEIP=▼ gives ORDER BY SNAADPTRSEVRIPNAME DESC, and
		// anything else sorts by name then IP. Request values only choose among these fixed
		// keywords.
		if (srSortColumn.equals("SORT_NODENM")) {
			sbQuery.append(" ORDER BY  SNAAdptrSevrName ").append(srSortNodeName);
		} else if (srSortColumn.equals("SORT_NODEIP")) {
			sbQuery.append(" ORDER BY  SNAADPTRSEVRIPNAME ").append(srSortNodeIp);
		} else {
			sbQuery.append(" ORDER BY  SNAADPTRSEVRNAME, SNAADPTRSEVRIPNAME ");
		}			

		JDBCFactory factory = JDBCFactory.newInstance();
		CommonJDBC common = (CommonJDBC)factory.create(CommonJDBC.class);
		// CommonJDBC is asked for only the requested page, sized by the TableStyle row and
		// page-link counts, and the list JSP reads the result from RESULT.
		SQLData data = common.select(sbQuery.toString(), nCurrentPageNum, TableStyle.DISP_ROWS_COUNT, TableStyle.DISP_PAGES_COUNT);
		request.setAttribute("RESULT", data);
	}

	/**
	 * SNA LU Host 정보를 등록한다.
	 * @param request
	 * @throws Exception
	 */
	public void insertLUHost(HttpServletRequest request) throws Exception {
		JDBCFactory factory = JDBCFactory.newInstance();
		
		LUHostJDBCEx jdbc = null;
		HashMap ludatas = null;
		LUHostDataEx data = null;
		
		int result = 0;

		try {
			jdbc = (LUHostJDBCEx)factory.create(LUHostJDBCEx.class);
			// setParameter returns a map keyed "0", "1", ..., so the loop looks entries up by
			// stringified index; as built there, it holds one record.
			ludatas = this.setParameter(request);
			
			for(int nIndx=0; nIndx<ludatas.size(); nIndx++) {
				data = (LUHostDataEx)ludatas.get(String.valueOf(nIndx));
				result = jdbc.insertLUHost(data);
				logger.info("LU 호스트 정보 등록 : " + data.toString());
			}
		}  catch (JDBCException e) {
			// Rethrown unchanged so doPost's JDBCException handler reports it; other exceptions
			// propagate through the throws clause.
			throw e;
		}
	}

	/**
	 * SNA LU Host 정보를 삭제한다.
	 * @param request
	 * @throws Exception
	 */
	public void deleteLUHost(HttpServletRequest request) throws Exception {
		JDBCFactory factory = JDBCFactory.newInstance();
		
		LUHostJDBCEx jdbc = null;
		HashMap hmDatas = new HashMap();
		LUHostDataEx data = null;
		MakeQuery makeQuery = null;
		Vector vConfQuery = null;

		try {
			jdbc = (LUHostJDBCEx)factory.create(LUHostJDBCEx.class);	

			makeQuery = new MakeQuery(request);
			// Each element from MakeQuery is split as name;ip[;content]. The content part is
			// optional and defaults to empty, but a missing name or IP makes nextToken throw
			// NoSuchElementException.
			vConfQuery = makeQuery.makeExeSql();
			
			for (int nIndx = 0; nIndx < vConfQuery.size(); nIndx++) {
				StringTokenizer st = new StringTokenizer((String)vConfQuery.elementAt(nIndx), ";");
				data = new LUHostDataEx();
				data.setSNAAdptrSevrName(st.nextToken());
				data.setSNAAdptrSevrIPName(st.nextToken());
				data.setSNAAdptrSevrCtnt(st.hasMoreTokens() ? st.nextToken() : "");

				// Records are deleted one at a time, in the order MakeQuery produced them.
				jdbc.deleteLUHost(data);	
				hmDatas.put(String.valueOf(nIndx), data);
				logger.info("LU 호스트 정보 삭제 : " + data.toString());
			}
		}  catch (JDBCException e) {
			throw e;
		}
	}	

	/**
	 * SNA LU HOST 정보를 조회
	 * @param request
	 * @throws JDBCException
	 */
	private void updateSelectLUHost(HttpServletRequest request)
	throws JDBCException {
		
		StringBuffer sbQuery = new StringBuffer();
		StringTokenizer st = null;
		
		sbQuery.append("SELECT SNAADPTRSEVRNAME, SNAADPTRSEVRIPNAME, SNAADPTRSEVRCTNT ")
			   .append(" FROM ").append(TableInfoEx.T_LU_HOST);

		// UPDATE_DATA uses the same name;ip;content layout as delete's entries, and only the first
		// token, the server name, selects the row.
		String sUpdateData = (request.getParameter("UPDATE_DATA") == null) ? "" : request.getParameter("UPDATE_DATA");

		st = new StringTokenizer(sUpdateData, ";");

		String sSNAAdptrSevrName = st.hasMoreTokens() ? st.nextToken() : "";
		// IP 이름과 내용 토큰은 사용하지 않음
		if (st.hasMoreTokens()) st.nextToken();
		if (st.hasMoreTokens()) st.nextToken();

		// 작은따옴표를 이스케이프하여 SQL 문자열 리터럴로 사용
		sbQuery.append("   WHERE SNAADPTRSEVRNAME='").append(sSNAAdptrSevrName.replace("'", "''")).append("'");

		JDBCFactory factory = JDBCFactory.newInstance();
		CommonJDBC common = (CommonJDBC)factory.create(CommonJDBC.class);
		// Unlike the list query, this select is not paged, and its result goes to RESULT for the
		// edit JSP.
		SQLData data = common.select(sbQuery.toString());
		request.setAttribute("RESULT", data);
	}


	/**
	 * SNA LU Host 정보를 수정한다.
	 * @param request
	 * @throws Exception
	 */
	public void updateLUHost(HttpServletRequest request) throws Exception {
		JDBCFactory factory = JDBCFactory.newInstance();
		
		LUHostJDBCEx jdbc = null;
		LUHostDataEx data = null;
		
		HashMap ludatas = null;
		int nResult = 0;
		try {
			// Only the record under key "0", built from the edit form's fields, is passed to the
			// update call.
			ludatas = this.setParameter(request);
			
			jdbc = (LUHostJDBCEx)factory.create(LUHostJDBCEx.class);
			
			data = (LUHostDataEx)ludatas.get("0");
			nResult = jdbc.updateLUHost(data);
			logger.info("LU 호스트 정보 수정 : " + data.toString());
			
		} catch (JDBCException e) {
			throw e;
		}
	}

	/**
	 * Joins every entry whose value is not "success" into an HTML fragment, one "server :
	 * message<br>" line each. For example, {A=success, B=timeout} gives "B : timeout<br>". Entries
	 * follow HashMap iteration order, and a null value throws NullPointerException.
	 */
	private String makeErrorString(HashMap result)
	{
		StringBuffer sbResult = new StringBuffer();
		
		Iterator it = result.keySet().iterator();
		String sSvrName = null;
		String sResult = null;
		
		while (it.hasNext()) {
			sSvrName = (String) it.next();
			sResult = (String) result.get(sSvrName);
			
			if (sResult.equals("success"))
				continue;
			
			sbResult.append(sSvrName).append(" : ").append(sResult).append("<br>");
		}
		
		return sbResult.toString();
	}
	
	/**
	 * Reads the three form fields, trimming each and turning any missing one into an empty string,
	 * and wraps them as one LUHostDataEx.
	 */
	private HashMap setParameter(HttpServletRequest request)
	{
		HashMap luhostdatas = new HashMap();
		LUHostDataEx data = null;
		
		int nLUHostCnt = 0;

		String sSNAAdptrSevrName = (request.getParameter("SNAADPTRSEVRNAME") == null)
									 ? "" : request.getParameter("SNAADPTRSEVRNAME").trim();			
		String sSNAAdptrSevrIPName = (request.getParameter("SNAADPTRSEVRIPNAME") == null) 
									 ? "" : request.getParameter("SNAADPTRSEVRIPNAME").trim();
		String sSNAAdptrSevrCtnt = (request.getParameter("SNAADPTRSEVRCTNT") == null) 
									 ? "" : request.getParameter("SNAADPTRSEVRCTNT").trim();
		
		data = new LUHostDataEx();
		data.setSNAAdptrSevrName(sSNAAdptrSevrName);
		data.setSNAAdptrSevrIPName(sSNAAdptrSevrIPName);
		data.setSNAAdptrSevrCtnt(sSNAAdptrSevrCtnt);
	
		// nLUHostCnt stays 0, so the map always has exactly one entry, under key "0".
		luhostdatas.put(String.valueOf(nLUHostCnt), data);
		
		
		return luhostdatas;
	}	
}
