/*
 * Handles the LU information management screen: doPost reads the TYPE request parameter and runs
 * an insert, delete, update, single-record lookup or list query against the LU info table, then
 * forwards to a JSP that reads the RESULT request attribute. Insert and update build LUInfoDataEx
 * records from form fields through setParameter, which can expand one form into a range of LU
 * names, while delete takes its keys from MakeQuery. After each change updateApply broadcasts an
 * UpdateLUInfoEx command and notifies the softlink node, and the list is queried again so the page
 * shows the changed rows. Filter and key values are placed into SQL text after escapeQuote doubles
 * their single quotes. An exception from any step ends on the shared error page, with its toString
 * as errorMessage.
 */
package com.vallano.eai.adapter.wca.servlet;

import com.vallano.eai.adapter.wca.cfg.LUInfoDataEx;
import com.vallano.eai.adapter.wca.cfg.LUInfoJDBCEx;
import com.vallano.eai.adapter.wca.command.UpdateLUInfoEx;
import com.vallano.eai.adapter.wca.jdbc.CommonJDBC;
import com.vallano.eai.adapter.wca.jdbc.JDBCException;
import com.vallano.eai.adapter.wca.jdbc.JDBCFactory;
import com.vallano.eai.adapter.wca.jdbc.SQLData;
import com.vallano.eai.adapter.wca.util.MyUtil;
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
 * <PRE>
 * 1. 개요 : LUINFO 정보 생성, 삭제, 수정, 적용 관련 Server Side Logic
 * 2. 처리내용 : LUINFO 정보 생성, 삭제, 수정, 적용 관련 Server Side Logic
 * </PRE>
 * 
 */
public class LUInfoServletEx extends HttpServlet {

    /**
     * Shared by all requests on this servlet instance; logs each inserted, deleted and updated
     * record.
     */
    Logger		logger		= Logger.getLogger(LUInfoServletEx.class);
	
	/**
	 * <PRE>
	 * 1. 개요 : GET 요청을 doPost로 위임한다.
	 * 2. 처리내용 : GET 요청을 doPost로 위임한다.
	 * </PRE>
	 * @param request
	 * @param response
	 * @throws IOException
	 * @throws ServletException
	 * @see javax.servlet.http.HttpServlet#doGet(javax.servlet.http.HttpServletRequest,
	 *      javax.servlet.http.HttpServletResponse)
	 */
	public void doGet(HttpServletRequest request, HttpServletResponse response)
			throws IOException, ServletException {
		// GET and POST take the same path, so TYPE and the other parameters may come from a query
		// string or a form.
		doPost(request, response);
	}

	public void doPost(HttpServletRequest request, HttpServletResponse response)
	throws IOException, ServletException {
		try {
            // A missing TYPE becomes an empty string, which, like LIST and any unknown value,
            // falls to the plain list query; trimming lets a padded value such as " INSERT " still
            // match.
            String srType = (request.getParameter("TYPE") == null) ? "" : request.getParameter("TYPE").trim();
            
            // Each changing branch writes its change first and then runs selectLUInfo, so the
            // forwarded list is read after the change; if the change throws, no list is queried
            // and doPost shows the error page instead.
            if (srType.equals("INSERT")) {
            	insertLUInfo(request);
            	selectLUInfo(request);               
            } else if (srType.equals("DELETE")){
            	deleteLUInfo(request);
            	selectLUInfo(request);
            } else if (srType.equals("UPDATE")) {
            	updateLUInfo(request);
            	selectLUInfo(request);
            } else if (srType.equals("UPDATE_SELECT")) {
            	// The edit screen needs one full record rather than the list, so this branch
            	// forwards elsewhere and returns; falling through would forward a second time on a
            	// response that is already committed, which the servlet API rejects with
            	// IllegalStateException.
            	updateSelectLUInfo(request);
            	RequestDispatcher rd = 
            		getServletContext().getRequestDispatcher("/management/sna/luinfo_update_ex.jsp");  
            	rd.forward(request, response);
            	return;
            } else if (srType.equals("LIST")) {
            	selectLUInfo(request);
            } else {
            	selectLUInfo(request);
            }
            
            
            RequestDispatcher rd = 
                getServletContext().getRequestDispatcher("/management/sna/luinfo_list_ex.jsp");  
            rd.forward(request, response);
			
		} catch (JDBCException jdbc) {
			// Database failures are printed and their toString is shown on the error page; this
			// catch must stay ahead of the Exception catch, since Java rejects a subclass catch
			// placed after its superclass.
			jdbc.printStackTrace();
			
			
			String sErrorMsg = jdbc.toString();
			
			request.setAttribute("errorMessage", sErrorMsg);
			
			RequestDispatcher rd = 
				getServletContext().getRequestDispatcher("/common/errors/errorDisplay.jsp"); 
			rd.forward(request, response);
		} catch (Exception e) {
			// Every other failure lands here with the same error page, for example a
			// NumberFormatException from a bad page number or range bound, a
			// NoSuchElementException from short UPDATE_DATA, or a WebException from updateApply.
			e.printStackTrace();
			
			
											
			request.setAttribute("errorMessage", e.toString());
				
			RequestDispatcher rd = 
				getServletContext().getRequestDispatcher("/common/errors/errorDisplay.jsp"); 
			rd.forward(request, response);
		} 
    }

    /**
     * SQL 문자열 리터럴에 들어갈 값의 작은따옴표를 이스케이프한다.
     */
    private static String escapeQuote(String value) {
    	// Doubles each single quote so the value stays inside the surrounding quoted literal, e.g.
    	// O'NEIL becomes O''NEIL; null is returned as null.
    	return value == null ? null : value.replace("'", "''");
    }
    
    /**
	 * <PRE>
	 * 1. 개요 : LU정보를 조회한다.
	 * 2. 처리내용 : LU정보를 조회한다.
	 * </PRE>
	 * @param request
	 * @throws JDBCException
	 */
    private void selectLUInfo(HttpServletRequest request)
		throws JDBCException {
		
		// Builds one SELECT by appending filters to the fixed base query, whose WHERE 1=1 lets
		// every filter start with AND whatever subset is present, then appends exactly one ORDER
		// BY and stores the paged SQLData as RESULT.
		StringBuffer sbQuery = new StringBuffer();
		
		// ["AdptrGstatSevrName", "AdptrGroupName", "LUGroupName", "PUName", "LUName",
		//  "SndrcvDstcd", "SndrcvDstcd", "UapplIDName", "BkupLUYn", "LUInfoRegiHMS", "LUAmndHMS" ]
		
		String _selectLuInfo = "select \"AdptrGstatSevrName\", \"AdptrGroupName\", \"LUGroupName\", \"PUName\", \"LUName\",  " + 
		                   "\"SndrcvDstcd\", \"SndrcvDstcd\", \"UapplIDName\", \"BkupLUYn\", \"LUInfoRegiHMS\", \"LUAmndHMS\" " 
		                   + "   FROM " + TableInfoEx.T_LU_INFO
		                   + "   WHERE 1=1 ";
		
		sbQuery.append(_selectLuInfo);
		
		String sCurrentPageNum = request.getParameter("CURRENT_PAGE_NUM");
		if (sCurrentPageNum == null || sCurrentPageNum.equals(""))
			sCurrentPageNum = "1";
		// A missing or empty page number defaults to 1; a non-numeric value throws
		// NumberFormatException, which doPost turns into the error page.
		int nCurrentPageNum = Integer.parseInt(sCurrentPageNum);
		
		String sNodeName = (request.getParameter("NODENM") == null) ? "" : request.getParameter("NODENM");
		String sAdapterGrpName = (request.getParameter("ADPTGRPNM") == null) ? "" : request.getParameter("ADPTGRPNM");
		String sLuGrpName = (request.getParameter("LUGRPNM") == null) ? "" : request.getParameter("LUGRPNM");
		// The mapped LU group name is used only when an adapter group is also chosen; see the LU
		// group filter below.
		String sRealLuGrpName = SelectBoxData.getInstance().getRealLUGrpName(sAdapterGrpName, sLuGrpName);
		
		String sUpmuName = (request.getParameter("UPMUNAME") == null) ? "" : request.getParameter("UPMUNAME");
		
		String srSortColumn = (request.getParameter("SORT_COLUMN") == null) ? "" : 
                             request.getParameter("SORT_COLUMN");
	
		// Each sort direction parameter defaults to ▲ when absent; below, ▲ maps to ASC and any
		// other value, an empty string included, maps to DESC.
		String srSortNodeName = (request.getParameter("SORT_NODENM") == null) ? "▲" : 
                             request.getParameter("SORT_NODENM");
		String srSortAdapterGrpName = (request.getParameter("SORT_ADPTGRPNM") == null) ? "▲" : 
                             request.getParameter("SORT_ADPTGRPNM");
		String srSortLUGrpName = (request.getParameter("SORT_LUGRPNM") == null) ? "▲" : 
                             request.getParameter("SORT_LUGRPNM");
	    String srSortPUName = (request.getParameter("SORT_PUNM") == null) ? "▲" : 
                             request.getParameter("SORT_PUNM");
	    String srSortLUName = (request.getParameter("SORT_LUNM") == null) ? "▲" : 
                             request.getParameter("SORT_LUNM");
	                         
		srSortNodeName = (srSortNodeName.equals("▲")) ? "ASC" : "DESC";   
		srSortAdapterGrpName = (srSortAdapterGrpName.equals("▲")) ? "ASC" : "DESC";   
		srSortLUGrpName = (srSortLUGrpName.equals("▲")) ? "ASC" : "DESC";   
		srSortPUName = (srSortPUName.equals("▲")) ? "ASC" : "DESC";   
		srSortLUName = (srSortLUName.equals("▲")) ? "ASC" : "DESC";      
		
		// A node filter is added only for a concrete choice: the select box's ALL_SEARCH value and
		// an empty value both mean no filter.
		if (!sNodeName.equals(SelectBoxData.ALL_SEARCH) && !sNodeName.equals("")) {
			sbQuery.append(" AND \"AdptrGstatSevrName\" = '" + escapeQuote(sNodeName) + "' ");
		}
		
		if (!sAdapterGrpName.equals(SelectBoxData.ALL_SEARCH) && !sAdapterGrpName.equals("")) {
			sbQuery.append(" AND \"AdptrGroupName\" = '" + escapeQuote(sAdapterGrpName) + "' ");
		}
		
		if (!sLuGrpName.equals(SelectBoxData.ALL_SEARCH) && !sLuGrpName.equals("")) {
			// With no adapter group, the raw LU group name is matched as a substring with LIKE;
			// with one, the name mapped by getRealLUGrpName must match exactly. E.g. LUGRPNM=GRP1
			// with no adapter group adds LIKE '%GRP1%'.
			if (sAdapterGrpName.equals(SelectBoxData.ALL_SEARCH) || sAdapterGrpName.equals("")){
				sbQuery.append(" AND \"LUGroupName\" LIKE '%" + escapeQuote(sLuGrpName) + "%' ");
			} else {
				sbQuery.append(" AND \"LUGroupName\" = '" + escapeQuote(sRealLuGrpName) + "' ");
			}
		}
		
		// This filter compares against the literal ALL rather than ALL_SEARCH and, like the
		// adapter group filter, tests AdptrGroupName, here as a substring; both filters can apply
		// together.
		if (!sUpmuName.equals("ALL") && !sUpmuName.equals("")) {
			sbQuery.append(" AND \"AdptrGroupName\" LIKE '%" + escapeQuote(sUpmuName) + "%' ");
		}
		
		// Only the column named by SORT_COLUMN is sorted, using its own direction; any other
		// value, including empty, sorts by the five key columns in ascending order.
		if (srSortColumn.equals("SORT_NODENM")) {
		    sbQuery.append(" ORDER BY  \"AdptrGstatSevrName\" " + srSortNodeName);
		} else if (srSortColumn.equals("SORT_ADPTGRPNM")) {
		    sbQuery.append(" ORDER BY  \"AdptrGroupName\" " + srSortAdapterGrpName);
	    } else if (srSortColumn.equals("SORT_LUGRPNM")) {
	        sbQuery.append(" ORDER BY  \"LUGroupName\" " + srSortLUGrpName);
	    } else if (srSortColumn.equals("SORT_PUNM")) {
	        sbQuery.append(" ORDER BY  \"PUName\" " + srSortPUName);
	    } else if (srSortColumn.equals("SORT_LUNM")) {
	        sbQuery.append(" ORDER BY  \"LUName\" " + srSortLUName);
	    } else {
	    	sbQuery.append (" ORDER BY  \"AdptrGstatSevrName\", \"AdptrGroupName\", " 
	    	        				+ "\"LUGroupName\", \"PUName\", \"LUName\" ");
	    }
		
		JDBCFactory factory = JDBCFactory.newInstance();
		CommonJDBC common = (CommonJDBC) factory.create(CommonJDBC.class);		
		// The current page number is passed with two fixed arguments of 10, and the returned
		// SQLData becomes RESULT for the list JSP that doPost forwards to.
		SQLData data = common.select(sbQuery.toString(), nCurrentPageNum, 10, 10);  
		
		request.setAttribute("RESULT", data);

	}
	
	/**
	 * <PRE>
	 * 1. 개요 : LU 정보를 등록한다.
	 * 2. 처리내용 : LU 정보를 등록한다.
	 * </PRE>
	 * @return void
	 * @param request
	 * @throws JDBCException
	 */
	public void insertLUInfo(HttpServletRequest request) 
		throws Exception {
		JDBCFactory factory = JDBCFactory.newInstance();
		LUInfoJDBCEx jdbc = null;
		HashMap ludatas = null;
		LUInfoDataEx data = null;
		int result = 0;
		
		try {
			jdbc = (LUInfoJDBCEx) factory.create(LUInfoJDBCEx.class);
			// 현재의 값들을 셋팅하여 데이터셋으로 만든다.
			ludatas = setParameter(request);
			// ludatas has String keys "0" to size-1 as filled by setParameter, so this loop
			// inserts each record in order; an exception partway through propagates before
			// updateApply runs.
			for (int nIndx = 0; nIndx < ludatas.size(); nIndx++) {
				data = (LUInfoDataEx)ludatas.get(String.valueOf(nIndx));
				result = jdbc.insertLUInfo(data);
				logger.info("LU 정보 등록 : " + data.toString());
			}
			
			// Only the last record is passed on; all records from one request share node, adapter
			// group and LU group, which are the values updateApply uses for the notify call.
			updateApply(data);
			
		} catch (JDBCException e) {
			// Rethrown unchanged so doPost's JDBCException branch reports it.
			throw e;	
		}
	}
	
	/**
	 * <PRE>
	 * 1. 개요 : LU 정보를 삭제한다.
	 * 2. 처리내용 : LU 정보를 삭제한다.
	 * </PRE>
	 * @return void
	 * @param request
	 * @throws JDBCException
	 */
	
	public void deleteLUInfo(HttpServletRequest request)
		throws Exception {
		JDBCFactory factory = JDBCFactory.newInstance();
		LUInfoJDBCEx jdbc = null;
		HashMap hmDatas = new HashMap();
		LUInfoDataEx data = null;
		
		String sAdapterGrpName = "";
		String sLUGrpName = "";
	
		try {
			jdbc = (LUInfoJDBCEx) factory.create(LUInfoJDBCEx.class);
			MakeQuery makeQuery = new MakeQuery(request);
			// Each element built by MakeQuery from the request is a string of node;adapter
			// group;LU group;PU;LU.
			Vector vConfQuery = makeQuery.makeExeSql();
		
			for (int nIndx = 0; nIndx < vConfQuery.size(); nIndx++) {
				// StringTokenizer skips empty tokens, so an empty field shifts the later fields
				// left, and fewer than five tokens make nextToken throw NoSuchElementException.
				StringTokenizer st = new StringTokenizer((String)vConfQuery.elementAt(nIndx), ";");
					// nodename, adaptergroupname, lugroupname, puname, luname
					data = new LUInfoDataEx();
					data.setNodeName(st.nextToken());
					sAdapterGrpName = st.nextToken();
					sLUGrpName = st.nextToken();
					// The LU group is mapped to its real name through the adapter group before the
					// delete key is built, the same mapping setParameter applies when storing.
					sLUGrpName = SelectBoxData.getInstance().getRealLUGrpName(sAdapterGrpName, sLUGrpName);
					data.setAdapterGroupName(sAdapterGrpName);
					
					data.setGroupName(sLUGrpName);
					data.setPUName(st.nextToken());
					data.setLUName(st.nextToken());
					
					jdbc.deleteLUInfo(data);
					hmDatas.put(String.valueOf(nIndx), data);
					logger.info("LU 정보 삭제 : " + data.toString());
				}
			
			// Called once after all deletes, with the last deleted record.
			updateApply(data);
		} catch (JDBCException e) {
			throw e;
		}
	}
	
	/**
	 * <PRE>
	 * 1. 개요 : LU정보 수정을 위해 해당 레코드를 조회한다. (UPDATE_SELECT)
	 * 2. 처리내용 : LU정보 수정을 위해 해당 레코드를 조회한다. (UPDATE_SELECT)
	 * </PRE>
	 * @param request
	 * @throws JDBCException
	 */
    private void updateSelectLUInfo(HttpServletRequest request)
		throws JDBCException {
		
		StringBuffer sbQuery = new StringBuffer();
		
		// ["AdptrGstatSevrName", "AdptrGroupName", "LUGroupName", "PUName", "LUName",
		//  "SndrcvDstcd", "UapplIDName", "BkupLUYn", "LUInfoRegiHMS", "LUAmndHMS",
		//  "LogUseYn", "LogLvelName", "MaxLogFileVal" ]
		
		String _selectLuInfo = "SELECT \"AdptrGstatSevrName\", \"AdptrGroupName\", \"LUGroupName\", \"PUName\", \"LUName\", " +
		                       "       \"SndrcvDstcd\", \"UapplIDName\", \"BkupLUYn\", \"LUInfoRegiHMS\", \"LUAmndHMS\", " +
		                       "       \"LogUseYn\", \"LogLvelName\", \"MaxLogFileVal\" "+ 
		                       " FROM " + TableInfoEx.T_LU_INFO;
		
		sbQuery.append(_selectLuInfo);
		
		String sUpdateData = (request.getParameter("UPDATE_DATA") == null) ? "" : 
                                  request.getParameter("UPDATE_DATA");
		
		// UPDATE_DATA carries the five key values separated by semicolons, e.g.
		// NODE1;ADPT1;GRP1;PU1;LU01; a missing parameter or fewer tokens make nextToken throw
		// NoSuchElementException.
		StringTokenizer st = new StringTokenizer(sUpdateData, ";");
		String sNodeName  = st.nextToken();
		String sAdpaterGroupName = st.nextToken();
		String sLUGrpName = st.nextToken();
		String sPUName = st.nextToken();
		String sLUName = st.nextToken();
		
		// Mapped the same way as on insert so the key matches the stored LUGroupName; the other
		// four keys are used as sent.
		String sReaLUGrpName = SelectBoxData.getInstance().getRealLUGrpName(sAdpaterGroupName, sLUGrpName);
		
		sbQuery.append ("   WHERE \"AdptrGstatSevrName\"='" + escapeQuote(sNodeName) + "' "
	            + "AND \"AdptrGroupName\"='" + escapeQuote(sAdpaterGroupName) + "' AND \"LUGroupName\"='" + escapeQuote(sReaLUGrpName) + "'"
	            + "   AND \"PUName\"='" + escapeQuote(sPUName) + "' AND \"LUName\"='" + escapeQuote(sLUName) + "'");
		
		JDBCFactory factory = JDBCFactory.newInstance();
		CommonJDBC common = (CommonJDBC) factory.create(CommonJDBC.class);		
		// Unpaged select of the single matching record, stored as RESULT for the update JSP that
		// doPost forwards to.
		SQLData data = common.select(sbQuery.toString());  
		
		request.setAttribute("RESULT", data);

	}
	
    /**
     * <PRE>
     * 1. 개요 : LU정보를 수정한다. (UPDATE)
     * 2. 처리내용 : LU정보를 수정한다. (UPDATE)
     * </PRE>
     * @return void
     * @param request
     * @throws Exception
     */
    
    public void updateLUInfo(HttpServletRequest request) 
		throws Exception {
		JDBCFactory factory = JDBCFactory.newInstance();
		LUInfoJDBCEx jdbc = null;	 
		LUInfoDataEx data = null;
		int nResult = 0;
	
		try {
			HashMap ludatas = setParameter(request);
			jdbc = (LUInfoJDBCEx) factory.create(LUInfoJDBCEx.class);
			// setParameter keys records from "0" and only that first record is updated, so a form
			// that also sends FROM_LUNM and TO_LUNM updates only the first LU name of the range.
			data = (LUInfoDataEx)ludatas.get("0");
			nResult = jdbc.updateLUInfo(data);
			logger.info("LU 정보 수정 : " + data.toString());
			updateApply(data);
		} catch (JDBCException e) {
			throw e;
		}
	}
    
    /**
     * <PRE>
     * 1. 개요 : LUInfo 정보 수정을 적용하기 위한 작업 수행
     * 2. 처리내용 : LUInfo 정보 수정을 적용하기 위한 작업 수행
     * </PRE>
     * @param data
     * @throws Exception
     */
    private void updateApply(LUInfoDataEx data) throws Exception {
    	HashMap result = new HashMap();
    	try {
        	// The command carries the changed record to the agents through broadcast, then the
        	// softlink node for that node, adapter group and LU group is notified. A failure in
        	// either step is printed and replaced by a WebException with a fixed message, so the
        	// error page does not show the original cause.
        	Command command = new UpdateLUInfoEx();
        	command.setArgs(data);
    		AgentUtil.broadcast(command);
    		SNAAgentUtil.notifySoftlinkNode( data.getNodeName(), data.getAdapterGroupName(), data.getGroupName() );
    	} catch (Exception e) {
    		e.printStackTrace();
    		throw new WebException("시스템 적용 실패하였습니다.");
    	}
    	 
        String sErrorResult = makeErrorString(result); 	            
    	if (sErrorResult.length() > 0) {
    		throw new WebException("시스템 적용 실패하였습니다.   <Br> " + sErrorResult);
    	}
    }
    
    /**
     * <PRE>
     * 1. 개요 : 적용한 이후에 에러가 난 시스템을 등록
     * 2. 처리내용 : 적용한 이후에 에러가 난 시스템을 등록
     * </PRE>
     * @param result
     * @return
     */
    private String makeErrorString(HashMap result){
    	// Collects one line for each server whose result is not success, e.g. {SVR1=success,
    	// SVR2=timeout} gives "SVR2 : timeout<br>"; an empty map gives an empty string, and line
    	// order follows HashMap iteration.
    	StringBuffer sbResult = new StringBuffer();
    	Iterator it = result.keySet().iterator();  
        String sSvrName = null;
        String sResult = null;
        while (it.hasNext()) {  
            sSvrName = (String) it.next();  
            sResult = (String) result.get(sSvrName);
            if (!sResult.equals("success")) {
            	sbResult.append(sSvrName + " : " + sResult + "<br>");
            }
        }   
        return sbResult.toString();
    }
    
	/**
	 * <PRE>
	 * 1. 개요 : 요청 파라미터 값들을 통해 LUINFO Dataset에 저장한다.
	 * 2. 처리내용 : 요청 파라미터 값들을 통해 LUINFO Dataset에 저장한다.
	 * </PRE>
	 * @param request
	 * @return HashMap
	 */
	private HashMap setParameter(HttpServletRequest request) {
		// Builds the records for insert or update from form fields, keyed "0", "1" and so on. When
		// both FROM_LUNM and TO_LUNM are set, it makes one record per LU name in the range;
		// otherwise it makes one record from LUNM. Every record shares all the other fields.
		String ALPABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
		boolean isAlpabet = false;
		HashMap ludatas = new HashMap();
		LUInfoDataEx data = null;
		int nLUInfoCnt = 0;
		int nFromLUName = 0;
		int nToLUName = 0;
		int nToLULen = 0;
		
		String sNodeName = (request.getParameter("NODENM") == null) ? "" : request.getParameter("NODENM").trim();
		String sAdptGrpName = (request.getParameter("ADPTGRPNM") == null) ? "" : request.getParameter("ADPTGRPNM").trim();
		String sLUGrpName = (request.getParameter("LUGRPNM") == null) ? "" : request.getParameter("LUGRPNM").trim();
		sLUGrpName = SelectBoxData.getInstance().getRealLUGrpName(sAdptGrpName, sLUGrpName);
		
		String sPUName = (request.getParameter("PUNM") == null) ? "" : request.getParameter("PUNM").trim();
		String sLUName = (request.getParameter("LUNM") == null) ? "" : request.getParameter("LUNM").trim();
		
		String sTranMode = (request.getParameter("SRECEMODE") == null) ? "" : request.getParameter("SRECEMODE").trim();
		
		String sApplyID = (request.getParameter("APPLID") == null) ? "" : request.getParameter("APPLID").trim();
		
		String sBackupLUYN = (request.getParameter("BKUPLUYN") == null) ? "" : request.getParameter("BKUPLUYN").trim();
		
		String sFromLUName = (request.getParameter("FROM_LUNM") == null) ? "" : request.getParameter("FROM_LUNM").trim();
		String sToLUName = (request.getParameter("TO_LUNM") == null) ? "" : request.getParameter("TO_LUNM").trim();
		
		String sImmediateApply = (request.getParameter("IMMEDIATE_APPLY") == null) ? "" : request.getParameter("IMMEDIATE_APPLY").trim();
		
		String sLogUsgYn = (request.getParameter("LOGUSGYN") == null) ? "" : request.getParameter("LOGUSGYN").trim();
		String sLogLevel = (request.getParameter("LOGLVL") == null) ? "" : request.getParameter("LOGLVL").trim();
		// Only a missing GRSTLOGFILESIZE defaults to "0"; a value that is sent but blank stays
		// empty. The remote LU flag is always "0".
		String sLogVal = (request.getParameter("GRSTLOGFILESIZE") == null) ? "0" : request.getParameter("GRSTLOGFILESIZE").trim();
		String sRmtLUYN = "0";
		
		// Range bounds are upper-cased so lower-case letters still match the ALPABET table.
		sFromLUName = sFromLUName.toUpperCase();
		sToLUName = sToLUName.toUpperCase();
		
		if (!sFromLUName.equals("") && !sToLUName.equals("")) {
			// 옵션설정을 선택했다면 여기로 오는 것이다.
			String sNewLUName = null;
		
			// 시작/종료 값이 알파벳이면 알파벳 순으로, 아니면 숫자 순으로 LU명을 만든다.
			if ((nFromLUName = ALPABET.indexOf(sFromLUName)) != -1) {
				// A single letter gives its position, A=0 to Z=25. If FROM is a letter but TO is
				// not found, nToLUName is -1 and the loop adds no record. Bounds that are not
				// letters are parsed as integers, and a non-numeric bound throws
				// NumberFormatException.
				nToLUName = ALPABET.indexOf(sToLUName);
				isAlpabet = true;
			} else {
				nFromLUName = Integer.parseInt(sFromLUName);
				nToLUName = Integer.parseInt(sToLUName);
				// The length of TO is passed to leftPadString as the width for every generated
				// number, with "0" as the pad, e.g. FROM 1 and TO 03 give width 2.
				nToLULen = sToLUName.length();
			}
		
			// Both ends are inclusive, and FROM greater than TO yields no records. E.g. LUNM=LU,
			// FROM A and TO C give LUA, LUB and LUC under keys 0, 1 and 2.
			for (int nIndx = nFromLUName; nIndx <= nToLUName; nIndx++) {
				if (isAlpabet) {
					sNewLUName = sLUName + ALPABET.substring(nIndx, nIndx + 1);
				} else {
					sNewLUName = sLUName + MyUtil.leftPadString(String.valueOf(nIndx), nToLULen, "0");
				}
				data = new LUInfoDataEx();
				
				data.setNodeName(sNodeName);
				data.setAdapterGroupName(sAdptGrpName);
				data.setGroupName(sLUGrpName);
				data.setPUName(sPUName);
				data.setLUName(sNewLUName);
	
				data.setTranMode(sTranMode);
				
				data.setApplyID(sApplyID);
				data.setBackupLUYN(sBackupLUYN);
				
				data.setLogYN(sLogUsgYn);
				data.setLogLevel(sLogLevel);
				data.setLogSize(sLogVal);
				data.setRmtLUYN(sRmtLUYN);
				
				ludatas.put(String.valueOf(nLUInfoCnt), data);
				nLUInfoCnt++;
			}
		} else {
			// Without both range bounds, the single record uses LUNM unchanged, under key 0.
			data = new LUInfoDataEx();
			
			data.setNodeName(sNodeName);
			data.setAdapterGroupName(sAdptGrpName);
			data.setGroupName(sLUGrpName);
			data.setPUName(sPUName);
			data.setLUName(sLUName);
			
			data.setTranMode(sTranMode);
			
			data.setApplyID(sApplyID);
			data.setBackupLUYN(sBackupLUYN);
			
			data.setLogYN(sLogUsgYn);
			data.setLogLevel(sLogLevel);
			data.setLogSize(sLogVal);
			data.setRmtLUYN(sRmtLUYN);
			
			ludatas.put(String.valueOf(nLUInfoCnt), data);
		}
		
		return ludatas;
	}
	
}
