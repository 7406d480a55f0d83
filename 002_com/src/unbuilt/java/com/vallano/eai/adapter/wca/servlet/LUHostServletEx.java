/*
 * Handles the LU host management pages: each request's TYPE parameter picks an insert, delete,
 * update or edit-lookup step against the LU host table, and the servlet then forwards to a JSP.
 * After an insert, delete or update, the list query runs again, so the list page shows the table
 * after the change. The list and edit lookups build SQL text and run it through CommonJDBC,
 * storing the resulting SQLData under the request attribute RESULT. Writes go through LUHostJDBCEx
 * with LUHostDataEx rows built from request parameters. Any exception during dispatch is sent to
 * the shared error page with its text.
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

/**
 * Lists, inserts, updates and deletes LU host entries
 *
 */
public class LUHostServletEx extends HttpServlet {
	Logger logger = Logger.getLogger(LUHostServletEx.class);

    /**
     * Delegates to doPost so GET and POST requests take the same TYPE dispatch.
     */
    public void doGet(HttpServletRequest request, HttpServletResponse response)
        throws IOException, ServletException {
        doPost(request, response);
    }

    public void doPost(HttpServletRequest request, HttpServletResponse response)
        throws IOException, ServletException {
        try {
			// A missing TYPE becomes an empty string, which falls to the final else and shows the
			// list.
			String srType = request.getParameter("TYPE") == null?"":request.getParameter("TYPE").trim();

			if (srType.equals("INSERT")) {
				insertLUHost(request);
				// list Page
				selectLUHost(request);
			} else if (srType.equals("DELETE")) {
				deleteLUHost(request);
				selectLUHost(request);
			} else if (srType.equals("UPDATE")) {
				updateLUHost(request);
				// list Page
				selectLUHost(request);
			} else if (srType.equals("UPDATE_SELECT")) {
				// UPDATE_SELECT is the only branch that forwards to the edit page. It returns at
				// once, so the list forward below is skipped for it.
				updateSelectLUHost(request);
				// update Page
				RequestDispatcher rd = getServletContext().getRequestDispatcher("/management/sna/luhost_update_ex.jsp");
				rd.forward(request, response);
				return;
			} else if (srType.equals("LIST")) {
				selectLUHost(request);
			} else {
				selectLUHost(request);
			}

			RequestDispatcher rd = getServletContext().getRequestDispatcher("/management/sna/luhost_list_ex.jsp");
			rd.forward(request, response);

        } catch (JDBCException jdbc) {
        	jdbc.printStackTrace();
        	// The exception text is shown to the user on the error page. The same page handles
        	// every other exception, including a NumberFormatException from a bad page number.
        	String sErrorMsg = jdbc.toString();
            request.setAttribute("errorMessage", sErrorMsg);
            RequestDispatcher rd = getServletContext().getRequestDispatcher("/common/errors/errorDisplay.jsp");
            rd.forward(request, response);

        } catch (Exception e) {
        	e.printStackTrace();
            request.setAttribute("errorMessage", e.toString());
            RequestDispatcher rd = getServletContext().getRequestDispatcher("/common/errors/errorDisplay.jsp");
            rd.forward(request, response);
        }
    }

    /**
     * Builds the list query, reads the page number and sort order from the request, and stores the
     * CommonJDBC select result as RESULT for the list JSP.
     */
    private void selectLUHost(HttpServletRequest request)
            throws    JDBCException{

		StringBuffer sbQuery = new StringBuffer();
		sbQuery.append(  "select \"SNAAdptrSevrName\", \"SNAAdptrSevrIPName\", \"SNAAdptrSevrCtnt\"")
				.append("    FROM ").append( TableInfoEx.T_LU_HOST )
				.append("   WHERE 1=1 ") ;

		String sCurrentPageNum = request.getParameter( "CURRENT_PAGE_NUM" );

		// A missing or empty CURRENT_PAGE_NUM means page 1. Text that is not a number makes
		// parseInt throw, and doPost then shows the error page.
		if (sCurrentPageNum == null || sCurrentPageNum.equals("")) sCurrentPageNum = "1";
		int nCurrentPageNum = Integer.parseInt(sCurrentPageNum);

		// order
		String srSortColumn = request.getParameter("SORT_COLUMN") == null?"":request.getParameter("SORT_COLUMN");
		String srSortNodeName = request.getParameter("SORT_NODENM") == null?"\u25B2":request.getParameter("SORT_NODENM");
		String srSortNodeIp = request.getParameter("SORT_NODEIP") == null?"\u25B2":request.getParameter("SORT_NODEIP");

		// Only the up-triangle character maps to ASC, and any other value gives DESC. A missing
		// parameter defaults to the triangle, so it sorts ascending. For example,
		// SORT_COLUMN=SORT_NODEIP with SORT_NODEIP set to another character appends ORDER BY
		// "SNAAdptrSevrIPName" DESC.
		srSortNodeName = (srSortNodeName.equals("\u25B2"))?"ASC":"DESC";
		srSortNodeIp = (srSortNodeIp.equals("\u25B2"))?"ASC":"DESC";

		if (srSortColumn.equals("SORT_NODENM")) {
			sbQuery.append(new StringBuilder().append(" ORDER BY  \"SNAAdptrSevrName\" ").append(srSortNodeName).toString());
		} else if (srSortColumn.equals("SORT_NODEIP")) {
			sbQuery.append(new StringBuilder().append(" ORDER BY  \"SNAAdptrSevrIPName\" ").append(srSortNodeIp).toString());
		}else {
			sbQuery.append( " ORDER BY  \"SNAAdptrSevrName\", \"SNAAdptrSevrIPName\" " );
		}

		JDBCFactory factory = JDBCFactory.newInstance();
		CommonJDBC common = (CommonJDBC)factory.create(CommonJDBC.class);
        SQLData data = common.select(sbQuery.toString(), nCurrentPageNum,  10 , 10);

		request.setAttribute( "RESULT", data);
    }

    /**
     * Inserts every row that setParameter builds. The map keys are the indices "0" to "n-1", so
     * the loop can look each row up by its counter.
     */
    public void insertLUHost(HttpServletRequest request) throws Exception   {
       	JDBCFactory factory  = JDBCFactory.newInstance();
    	LUHostJDBCEx jdbc  = null;
    	HashMap ludatas = null;
    	LUHostDataEx data = null;
    	int result = 0;
        try {
			jdbc = (LUHostJDBCEx)factory.create(LUHostJDBCEx.class);

        	ludatas = setParameter(request);

        	// setParameter builds exactly one entry under "0", so this loop runs once per request.
        	for (int nIndx = 0 ; nIndx < ludatas.size () ; nIndx++)  {
        		data = (LUHostDataEx) ludatas.get(String.valueOf(nIndx));
        		result = jdbc.insertLUHost (data);
        		logger.info("LU 호스트 정보 등록 : "+data.toString());
        	}
        } catch(JDBCException e){
        	throw e;
        }
    }

    /**
     * Deletes one row for each string that MakeQuery returns. Each string holds name, IP and
     * content separated by semicolons.
     */
    public void deleteLUHost(HttpServletRequest request) throws Exception  {
    	JDBCFactory factory  = JDBCFactory.newInstance();
    	LUHostJDBCEx jdbc  = null;
    	HashMap hmDatas = new HashMap();
    	LUHostDataEx data = null;
    	try {
			jdbc = (LUHostJDBCEx)factory.create(LUHostJDBCEx.class);

    		MakeQuery makeQuery = new MakeQuery(request);
    		Vector vConfQuery = makeQuery.makeExeSql();

    		for ( int nIndx = 0 ; nIndx < vConfQuery.size() ; nIndx++ ) {
    			// StringTokenizer skips empty fields, so an empty value moves the later fields
    			// forward. With fewer than three tokens, nextToken throws NoSuchElementException,
    			// and the rows already deleted stay deleted.
    			StringTokenizer st = new StringTokenizer((String)vConfQuery.elementAt(nIndx),";");

    			data = new LUHostDataEx();
    			data.setSNAAdptrSevrName(st.nextToken());
    			data.setSNAAdptrSevrIPName(st.nextToken());
    			data.setSNAAdptrSevrCtnt(st.nextToken());

    			jdbc.deleteLUHost(data);
    			hmDatas.put(String.valueOf(nIndx),data);
    			logger.info("LU 호스트 정보 삭제 : "+data.toString());
    		}
    	} catch(JDBCException e){
        	throw e;
        }
    }

    /**
     * Loads a single host for the edit page. UPDATE_DATA must hold name;IP;content. A missing
     * value gives an empty string, and nextToken then throws, which doPost shows as an error.
     */
    private void updateSelectLUHost(HttpServletRequest request) throws JDBCException  {
		StringBuffer sbQuery = new StringBuffer();
		sbQuery.append( "SELECT \"SNAAdptrSevrName\", \"SNAAdptrSevrIPName\", \"SNAAdptrSevrCtnt\"  FROM " )
			.append(TableInfoEx.T_LU_HOST );

		String sUpdateData = request.getParameter("UPDATE_DATA") == null?"":request.getParameter("UPDATE_DATA");
		StringTokenizer st = new StringTokenizer(sUpdateData, ";");

		String sSNAAdptrSevrName = st.nextToken();
		String sSNAAdptrSevrIPName = st.nextToken();
		String sSNAAdptrSevrCtnt = st.nextToken();

		// escape single quotes so the value stays a literal
		sbQuery.append("   WHERE \"SNAAdptrSevrName\"='").append(sSNAAdptrSevrName.replace("'", "''")).append("'");

		JDBCFactory factory = JDBCFactory.newInstance();
		CommonJDBC common = (CommonJDBC)factory.create(CommonJDBC.class);
        SQLData data = common.select(sbQuery.toString());
		request.setAttribute( "RESULT", data);
    }

    /**
     * Updates the single row that setParameter builds under the key "0".
     */
    public void updateLUHost(HttpServletRequest request) throws Exception {
    	JDBCFactory factory  = JDBCFactory.newInstance();
    	LUHostJDBCEx jdbc  = null;
    	LUHostDataEx data = null;
    	int nResult = 0;
        try {
        	HashMap ludatas = setParameter(request);
			jdbc = (LUHostJDBCEx)factory.create(LUHostJDBCEx.class);

    		data = (LUHostDataEx) ludatas.get("0");

    		nResult = jdbc.updateLUHost (data);
			logger.info("LU 호스트 정보 수정 : "+data.toString());
       } catch(JDBCException e){
       	throw e;
       }
    }

    /**
     * Joins every key whose value is not "success" as "key : value<br>". The values must be
     * non-null Strings, or the cast or the equals call throws.
     */
    private String makeErrorString(HashMap result) {
    	StringBuffer sbResult = new StringBuffer();

    	Iterator it = result.keySet().iterator();
    	String sSvrName = null, sResult = null;
    	while (it.hasNext()) {
    		sSvrName = (String)it.next();
    		sResult = (String)result.get(sSvrName);

    		if (sResult.equals("success")) continue;
    		sbResult.append(sSvrName).append(" : ").append(sResult).append("<br>");
    	}
    	return sbResult.toString();
    }

    /**
     * Reads the three SNAADPTRSEVR* parameters, trimming each and turning a missing one into an
     * empty string, into one LUHostDataEx. That row is stored under the key "0" in the map the
     * callers read.
     */
    private HashMap setParameter (HttpServletRequest request)  {
    	HashMap luhostdatas = new HashMap();
    	int nLUHostCnt = 0;

		String sSNAAdptrSevrName = request.getParameter("SNAADPTRSEVRNAME") == null?"":request.getParameter("SNAADPTRSEVRNAME").trim();
		String sSNAAdptrSevrIPName = request.getParameter("SNAADPTRSEVRIPNAME") == null?"":request.getParameter("SNAADPTRSEVRIPNAME").trim();
		String sSNAAdptrSevrCtnt = request.getParameter("SNAADPTRSEVRCTNT") == null?"":request.getParameter("SNAADPTRSEVRCTNT").trim();

		LUHostDataEx data = new LUHostDataEx();
		data.setSNAAdptrSevrName(sSNAAdptrSevrName);
		data.setSNAAdptrSevrIPName(sSNAAdptrSevrIPName);
		data.setSNAAdptrSevrCtnt(sSNAAdptrSevrCtnt);

		luhostdatas.put(String.valueOf(nLUHostCnt), data);
		return luhostdatas;
    }
}
