/*
 * Servlet behind the LU information screen, which picks an action from the TYPE request parameter.
 * Insert, delete and update write rows through LUInfoJDBCEx, then run the filtered, sorted and
 * paged list query again and forward to the list JSP. UPDATE_SELECT loads a single row and
 * forwards to the edit JSP instead. After each write, updateApply broadcasts an UpdateLUInfoEx
 * command to the agents and notifies the node through SNAAgentUtil; any server that does not
 * report "success" becomes a WebException. setParameter turns the form fields into one
 * LUInfoDataEx record, or into several when a FROM/TO LU range is given. Exceptions are logged and
 * forwarded to the common error page with errorMessage set.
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
 * SNA 관리 - LU 정보 등록, 조회, 삭제 수행 
 * 
 */
public class LUInfoServletEx extends HttpServlet
{
	Logger logger = Logger.getLogger(LUInfoServletEx.class);

	/**
	 * GET requests are delegated to doPost, so both methods dispatch on TYPE in the same way.
	 */
	public void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException
	{
		doPost(request, response);
	}

	public void doPost(HttpServletRequest request, HttpServletResponse response)
		throws IOException, ServletException
	{
		try
		{

			// A missing TYPE becomes "" and falls to the last else branch, the first entry to the
			// screen, which only lists rows.
			String srType = request.getParameter("TYPE") == null ? "" : request.getParameter("TYPE").trim();

			if (srType.equals("INSERT"))			// 추가
			{
				// The list is selected again after each write so the forwarded page shows the
				// change; selectLUInfo reads the same filter, sort and page parameters from this
				// request.
				insertLUInfo(request);
				selectLUInfo(request);
			}
			else if (srType.equals("DELETE"))		// 삭제
			{
				deleteLUInfo(request);
				selectLUInfo(request);
			}
			else if (srType.equals("UPDATE"))		// 수정 
			{
				updateLUInfo(request);
				selectLUInfo(request);
			}
			else if (srType.equals("UPDATE_SELECT")) // 수정할 데이터 조회
			{
				updateSelectLUInfo(request);
				
				// This branch forwards to the edit page and returns at once, so it never reaches
				// the list-page forward below, which would try to forward the same response a
				// second time.
				RequestDispatcher rd = getServletContext().getRequestDispatcher("/management/sna/luinfo_update_ex.jsp");
				rd.forward(request, response);
				return;
			}
			else if (srType.equals("LIST"))			// 목록조회 
			{
				selectLUInfo(request);
			}
			else									// 처음 화면 진입 
			{
				selectLUInfo(request);
			}
			
			RequestDispatcher rd = getServletContext().getRequestDispatcher("/management/sna/luinfo_list_ex.jsp");
			rd.forward(request, response);
			
		}		
		catch (JDBCException jdbc)
		{
			logger.error(jdbc.getMessage(), jdbc);
			
			// The JDBCException's toString text is what the error page displays.
			String sErrorMsg = jdbc.toString();			
			
			request.setAttribute("errorMessage", sErrorMsg);

			RequestDispatcher rd = getServletContext().getRequestDispatcher("/common/errors/errorDisplay.jsp");
			rd.forward(request, response);
		}
		catch (Exception e)
		{
			// Any other failure, for example a NumberFormatException from a bad page number or LU
			// range, or the exception raised by updateApply, is logged and its toString shown on
			// the same error page.
			logger.error(e.getMessage(), e);
			
			request.setAttribute("errorMessage", e.toString());

			RequestDispatcher rd = getServletContext().getRequestDispatcher("/common/errors/errorDisplay.jsp");
			rd.forward(request, response);

		}
	}

	/**
	 * SQL 문자열 리터럴 내 작은따옴표 이스케이프
	 * @param value 원본 값
	 * @return 이스케이프된 값
	 */
	private static String escapeSql(String value)
	{
		// Doubles each single quote so the value can sit inside a '...' SQL literal; for example
		// O'NE becomes O''NE. Null is returned unchanged.
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * LU 정보 조회 
	 * @param request
	 * @throws JDBCException
	 */
	private void selectLUInfo(HttpServletRequest request) throws JDBCException
	{
		// The query starts with WHERE 1=1 so each optional filter below can always be appended as
		// " AND ..." without tracking whether it is the first condition.
		StringBuffer sbQuery = new StringBuffer();
		
		sbQuery.append(
			"SELECT ADPTRGSTATSEVRNAME, ADPTRGROUPNAME, LUGROUPNAME, PUNAME, LUNAME, " +	
			" SNDRCVDSTCD, SNDRCVDSTCD, UAPPLIDNAME, BKUPLUYN, LUINFOREGIHMS, LUAMNDHMS " +   
			"   FROM " + TableInfoEx.T_LU_INFO +  
			"   WHERE 1=1 ");
		

		String sCurrentPageNum = request.getParameter("CURRENT_PAGE_NUM");	// 페이지 번호 
		
		if(sCurrentPageNum == null || sCurrentPageNum.equals(""))
			sCurrentPageNum = "1";

		// A missing or empty page number defaults to 1; a non-numeric value makes parseInt throw
		// NumberFormatException.
		int nCurrentPageNum = Integer.parseInt(sCurrentPageNum);
		
		// 페이지 이동 중 변경될 수 있는 데이터
		String sNodeName =  request.getParameter("NODENM") == null ? "" : request.getParameter("NODENM");	// 노드명
		String sAdapterGrpName = request.getParameter("ADPTGRPNM") == null ? "" : request.getParameter("ADPTGRPNM");	// 어댑터그룹명
		String sLuGrpName = request.getParameter("LUGRPNM") == null ? "" : request.getParameter("LUGRPNM");	// LU그룹명
		
		// Resolves the LU group name from the form into the stored group name; the resolved value
		// is used only when an adapter group is also selected.
		String sRealLuGrpName = SelectBoxData.getInstance().getRealLUGrpName(sAdapterGrpName, sLuGrpName);
		
		String sUpmuName = request.getParameter("UPMUNAME")== null ? "" : request.getParameter("UPMUNAME"); // 업무명 
		
		// 정렬 정보 
		String srSortColumn = request.getParameter("SORT_COLUMN") == null ? "" : request.getParameter("SORT_COLUMN");	// 정렬 컬럼 항목		
		// Sort directions arrive as the arrow glyph; a missing value counts as ▲, and the lines
		// below map ▲ to ASC and any other value to DESC.
		String srSortNodeName = request.getParameter("SORT_NODENM") == null ? "▲" : request.getParameter("SORT_NODENM");		// 노드명 정렬 정보 
		String srSortAdapterGrpName = request.getParameter("SORT_ADPTGRPNM") == null ? "▲" : request.getParameter("SORT_ADPTGRPNM");		// 어댑터 그룹버 명 정렬 정보 				
		String srSortLUGrpName = request.getParameter("SORT_LUGRPNM") == null ? "▲" : request.getParameter("SORT_LUGRPNM");		// LU 그룹명 정렬 정보 				 
		String srSortPUName = request.getParameter("SORT_PUNM") == null ? "▲" : request.getParameter("SORT_PUNM");	// PU 명 정렬 정보 				 		
		String srSortLUName = request.getParameter("SORT_LUNM") == null ? "▲": request.getParameter("SORT_LUNM");	// LU 명 정렬 정보 				 		
		
		srSortNodeName = srSortNodeName.equals("▲") ? "ASC" : "DESC";
		srSortAdapterGrpName = srSortAdapterGrpName.equals("▲") ? "ASC" : "DESC";
		srSortLUGrpName = srSortLUGrpName.equals("▲") ? "ASC" : "DESC";
		srSortPUName = srSortPUName.equals("▲") ? "ASC" : "DESC";
		srSortLUName = srSortLUName.equals("▲") ? "ASC" : "DESC";
		

		// Each filter is skipped when its value is empty or equals SelectBoxData.ALL_SEARCH.
		if(!sNodeName.equals(SelectBoxData.ALL_SEARCH) && !sNodeName.equals(""))
		{	
			sbQuery.append(" AND ADPTRGSTATSEVRNAME = '" + escapeSql(sNodeName) + "' ");								
		}
		 
		if(!sAdapterGrpName.equals(SelectBoxData.ALL_SEARCH) && !sAdapterGrpName.equals(""))
		{
			sbQuery.append(" AND ADPTRGROUPNAME = '" + escapeSql(sAdapterGrpName) + "' ");	
		}
		
		if(!sLuGrpName.equals(SelectBoxData.ALL_SEARCH) && !sLuGrpName.equals(""))
		{								
			// When an adapter group is chosen, the LU group is matched exactly by its resolved
			// name; otherwise the raw name is matched as a substring, so LUGRPNM=G1 alone gives
			// LUGROUPNAME LIKE '%G1%'.
			if(!sAdapterGrpName.equals(SelectBoxData.ALL_SEARCH) && !sAdapterGrpName.equals(""))
				sbQuery.append(" AND LUGROUPNAME = '" + escapeSql(sRealLuGrpName) + "' ");
			else
				sbQuery.append(" AND LUGROUPNAME LIKE '%" + escapeSql(sLuGrpName) + "%' ");
		}
		
		// The business-name filter uses the literal "ALL" as its skip value and matches as a
		// substring of ADPTRGROUPNAME, so it narrows the same column as the adapter-group filter.
		if(!sUpmuName.equals("ALL") && !sUpmuName.equals(""))
		{
			sbQuery.append(" AND ADPTRGROUPNAME LIKE '%" + escapeSql(sUpmuName) + "%' ");			
		}
		
		// Only the column named by SORT_COLUMN is sorted, using only that column's direction; an
		// empty or unknown value falls back to the five-key default order. Only the fixed words
		// ASC or DESC reach the ORDER BY clause.
		if(srSortColumn.equals("SORT_NODENM"))										// 노드명 정렬
			sbQuery.append(" ORDER BY  ADPTRGSTATSEVRNAME " + srSortNodeName);
		else if(srSortColumn.equals("SORT_ADPTGRPNM"))								// 어댑터그룹명 정렬
			sbQuery.append(" ORDER BY  ADPTRGROUPNAME " + srSortAdapterGrpName);
		else if(srSortColumn.equals("SORT_LUGRPNM"))								// LU그룹명 정렬
			sbQuery.append(" ORDER BY  LUGROUPNAME " + srSortLUGrpName);
		else if(srSortColumn.equals("SORT_PUNM"))									// PU명 정렬 
			sbQuery.append(" ORDER BY  PUNAME " + srSortPUName);
		else if(srSortColumn.equals("SORT_LUNM"))									// LU명 정렬
			sbQuery.append(" ORDER BY  LUNAME " + srSortLUName);
		else
			sbQuery.append(" ORDER BY  ADPTRGSTATSEVRNAME, ADPTRGROUPNAME, LUGROUPNAME, PUNAME, LUNAME ");
		

		JDBCFactory factory = JDBCFactory.newInstance();
		CommonJDBC common = (CommonJDBC) factory.create(CommonJDBC.class);

		// The paged select uses the requested page and the TableStyle row and page counts; the JSP
		// reads the result from the RESULT attribute.
		SQLData data = common.select(sbQuery.toString(),  nCurrentPageNum,TableStyle.DISP_ROWS_COUNT, TableStyle.DISP_PAGES_COUNT);
		request.setAttribute("RESULT", data);
	}
			
	/**
	 * LU 정보 등록 
	 * @param request
	 * @throws Exception
	 */
	public void insertLUInfo(HttpServletRequest request) throws Exception
	{
		// setParameter keys its records "0", "1", ... in order, so the loop looks them up by index
		// up to the map size. The apply is sent once, after every insert, with the last record.
		// All records from one request share node, adapter group and LU group and differ only in
		// LU name.
		JDBCFactory factory = JDBCFactory.newInstance();

		LUInfoJDBCEx jdbc = null;
		HashMap ludatas = null;
		LUInfoDataEx data = null;
		int result = 0;
		
		try
		{
			jdbc = (LUInfoJDBCEx) factory.create(LUInfoJDBCEx.class);

			ludatas = setParameter(request);
			
			for (int nIndx = 0; nIndx < ludatas.size(); nIndx++)
			{
				data = (LUInfoDataEx) ludatas.get(String.valueOf(nIndx));
				
				result = jdbc.insertLUInfo(data);
				
				logger.info("LU 정보 등록 : " + data.toString());
			}
			
			// 적용 전송
			updateApply(data);
		}
		catch (JDBCException e)
		{
			throw e;
		}
	}	
	
	/**
	 * LU 정보 삭제 
	 * @param request
	 * @throws Exception
	 */
	public void deleteLUInfo(HttpServletRequest request) throws Exception
	{
		// MakeQuery yields one string per selected row in the form
		// node;adapterGroup;luGroup;PU;LU. StringTokenizer skips empty tokens, so an empty field
		// shifts the later fields, and fewer than five tokens throws NoSuchElementException.
		JDBCFactory factory = JDBCFactory.newInstance();

		LUInfoJDBCEx jdbc = null;
		HashMap hmDatas = new HashMap();
		LUInfoDataEx data = null;
		Vector vConfQuery = null;						// 삭제할 정보를 변환
		String sAdapterGrpName = "";
		String sLUGrpName = "";
		
		try
		{
			jdbc = (LUInfoJDBCEx) factory.create(LUInfoJDBCEx.class);
	
			MakeQuery makeQuery = new MakeQuery(request);
			vConfQuery = makeQuery.makeExeSql();		
			
			for (int nIndx = 0; nIndx < vConfQuery.size(); nIndx++)
			{
				StringTokenizer st = new StringTokenizer(((String) vConfQuery.elementAt(nIndx)),";");
				
				data = new LUInfoDataEx();
				data.setNodeName(st.nextToken());
				
				sAdapterGrpName = st.nextToken();
				sLUGrpName = st.nextToken();
				// The resolved group name is used both for the delete and for the de-duplication
				// key below.
				sLUGrpName = SelectBoxData.getInstance().getRealLUGrpName(sAdapterGrpName, sLUGrpName);
				
				data.setAdapterGroupName(sAdapterGrpName);
				data.setGroupName(sLUGrpName);
				data.setPUName(st.nextToken());
				data.setLUName(st.nextToken());

				jdbc.deleteLUInfo(data);
				// Keying by node;adapterGroup;luGroup collapses the applies to one per group. For
				// example, deleting LU01 and LU02 of the same group sends a single apply, carrying
				// whichever record was stored last.
				hmDatas.put(data.getNodeName() + ";" + sAdapterGrpName + ";" + sLUGrpName, data);

				logger.info("LU 정보 삭제 : " + data.toString());
			}		
			// 적용 메시지 전송
			Iterator it = hmDatas.values().iterator();
			while (it.hasNext())
				updateApply((LUInfoDataEx) it.next());
		}
		catch (JDBCException e)
		{
			throw e;
		}	
	}	
	
	/**
	 * 수정할 LU 정보 조회 
	 * @param request
	 * @throws JDBCException
	 */
	private void updateSelectLUInfo(HttpServletRequest request) throws JDBCException
	{
		// Selects one full row, including the log columns that the list query omits, by its
		// five-part key taken from UPDATE_DATA as node;adapterGroup;luGroup;PU;LU. A missing or
		// short UPDATE_DATA makes nextToken throw NoSuchElementException.
		StringBuffer sbQuery = new StringBuffer();
		
		sbQuery.append(
			"SELECT ADPTRGSTATSEVRNAME, ADPTRGROUPNAME, LUGROUPNAME, PUNAME, LUNAME, " + 
			"       SNDRCVDSTCD, UAPPLIDNAME, BKUPLUYN, LUINFOREGIHMS, LUAMNDHMS, " + 
			"       LOGUSEYN, LOGLVELNAME, MAXLOGFILEVAL " + 
			" FROM " + TableInfoEx.T_LU_INFO);

		
		String sUpdateData = request.getParameter("UPDATE_DATA") == null ? "" : request.getParameter("UPDATE_DATA");	// 수정 할 데이터 
		
		StringTokenizer st = new StringTokenizer(sUpdateData,";");
		
		String sNodeName = st.nextToken();
		String sAdpaterGroupName = st.nextToken();
		String sLUGrpName = st.nextToken();
		String sPUName = st.nextToken();
		String sLUName = st.nextToken();
		
		// The displayed group name is resolved before it is compared with LUGROUPNAME, as in the
		// list and delete paths.
		String sReaLUGrpName = SelectBoxData.getInstance().getRealLUGrpName(sAdpaterGroupName, sLUGrpName);

		sbQuery.append(
			"   WHERE ADPTRGSTATSEVRNAME='" + escapeSql(sNodeName) +"'" + 
			" AND ADPTRGROUPNAME='" + escapeSql(sAdpaterGroupName) + "' AND LUGROUPNAME='" + escapeSql(sReaLUGrpName) + "'" + 
			"   AND PUNAME='" + escapeSql(sPUName) + "' AND LUNAME='" + escapeSql(sLUName) + "'");

		
		JDBCFactory factory = JDBCFactory.newInstance();
		CommonJDBC common = (CommonJDBC) factory.create(CommonJDBC.class);

		// Uses the unpaged select, since at most the one keyed row is expected.
		SQLData data = common.select(sbQuery.toString());
		request.setAttribute("RESULT", data);
	}
	
	/**
	 * LU 정보 수정 
	 * @param request
	 * @throws Exception
	 */
	public void updateLUInfo(HttpServletRequest request) throws Exception
	{
		JDBCFactory factory = JDBCFactory.newInstance();

		LUInfoJDBCEx jdbc = null;
		LUInfoDataEx data = null;
		int nResult = 0;
		
		try
		{
			// A FROM/TO range would produce several records, but only the record under key "0" is
			// updated and applied.
			HashMap ludatas = setParameter(request);
	
			jdbc = (LUInfoJDBCEx) factory.create(LUInfoJDBCEx.class);
	
			data = (LUInfoDataEx) ludatas.get("0");
			nResult = jdbc.updateLUInfo(data);
			logger.info("LU 정보 수정 : " + data.toString());
			
			// 적용 전송
			updateApply(data);
		}
		catch (JDBCException e)
		{
			throw e;
		}
	}	
	
	/**
	 * LU 정보를 적용 한다. 
	 * @param data LUInfoData LU 정보  
	 * @throws Exception
	 */
	private void updateApply(LUInfoDataEx data) throws Exception
	{
		// AgentUtil.broadcast returns a map from server name to result text; the node is notified
		// only after the broadcast succeeds. A failure in either step is logged and replaced by a
		// generic WebException, so the original cause appears only in the log.
		HashMap result = new HashMap();
		String sErrorResult = "";
	
		try
		{
			Command command = new UpdateLUInfoEx();
			command.setArgs(data);
			result = AgentUtil.broadcast(command);
		
			SNAAgentUtil.notifySoftlinkNode(data.getNodeName(), data.getAdapterGroupName(), data.getGroupName());
		}
		catch (Exception e)
		{
			logger.error(e.getMessage(), e);
			throw new WebException("시스템 적용 실패하였습니다.");
		}
		
		sErrorResult = makeErrorString(result);
		
		// An empty string means every returned server reported "success", which includes the case
		// of an empty result map.
		if(sErrorResult.length() > 0)
			throw new WebException("시스템 적용 실패하였습니다.   <Br> " + sErrorResult);
	}	
	
	/**
	 * 에러 메시지 
	 * @param result
	 * @return
	 */
	private String makeErrorString(HashMap result)
	{
		// Each value is read as a String; entries equal to "success" are skipped and the others
		// are joined as HTML lines. For example, {S1=success, S2=timeout} gives "S2 :
		// timeout<br>".
		StringBuffer sbResult = new StringBuffer();
		
		Iterator it = result.keySet().iterator();
		String sSvrName = null;
		String sResult = null;
		
		while(it.hasNext())
		{
			sSvrName = (String)it.next();
			sResult = (String)result.get(sSvrName);

			if(sResult.equals("success"))
				continue;
			
			sbResult.append(sSvrName + " : " + sResult + "<br>");
		}
		
		return sbResult.toString();
	}	
		
	/**
	 * 입력 받은 파라메터를 LUInfoData 에 설정 
	 * @param request 요청 객체 
	 * @return 설정한 LU 정보 데이터 
	 */
	private HashMap setParameter(HttpServletRequest request) 
	{
		String ALPABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
		boolean isAlpabet = false;

		HashMap ludatas = new HashMap();
		int nLUInfoCnt = 0;
		int nToLULen = 0;

		String sNodeName = request.getParameter("NODENM") == null ? "" : request.getParameter("NODENM").trim();
		String sAdptGrpName = request.getParameter("ADPTGRPNM")== null ? "" : request.getParameter("ADPTGRPNM").trim();
		String sLUGrpName = request.getParameter("LUGRPNM")== null ? "" : request.getParameter("LUGRPNM").trim();
		
		// The LU group is resolved once here, and every record built below carries the stored
		// name.
		sLUGrpName = SelectBoxData.getInstance().getRealLUGrpName(sAdptGrpName, sLUGrpName);		

		String sPUName = request.getParameter("PUNM")== null ? "" : request.getParameter("PUNM").trim();
		String sLUName = request.getParameter("LUNM")== null ? "" : request.getParameter("LUNM").trim();
		String sTranMode =request.getParameter("SRECEMODE")== null ? "" : request.getParameter("SRECEMODE").trim();
		String sApplyID = request.getParameter("APPLID")== null ? "" : request.getParameter("APPLID").trim();
		String sBackupLUYN = request.getParameter("BKUPLUYN") == null ? "" : request.getParameter("BKUPLUYN").trim();
		
		String sFromLUName = request.getParameter("FROM_LUNM")== null ? "" : request.getParameter("FROM_LUNM").trim();	// 시작 LU명
		String sToLUName = request.getParameter("TO_LUNM")== null ? "" : request.getParameter("TO_LUNM").trim();

		String sImmediateApply = request.getParameter("IMMEDIATE_APPLY")== null ? "" : request.getParameter("IMMEDIATE_APPLY").trim(); // 즉시 적용 여부
		
		String sLogUsgYn = request.getParameter("LOGUSGYN")== null ? "" : request.getParameter("LOGUSGYN").trim();			//	로그 사용 여부 
		String sLogLevel = request.getParameter("LOGLVL")== null ? "" : request.getParameter("LOGLVL").trim();				//	로그 레벨		
		// A missing log size defaults to "0", while every other missing field defaults to "".
		String sLogVal = request.getParameter("GRSTLOGFILESIZE")== null ? "0" : request.getParameter("GRSTLOGFILESIZE").trim();	// 최대 로그 파일 용량
		
		String sRmtLUYN = "0";		// 원격 LU 적용 여부 (0으로 고정) 
		
		
		// LU명이 그룹으로 들어 왔을 경우 (예 AFA01~FAA99)
		sFromLUName = sFromLUName.toUpperCase();
		// Both bounds are upper-cased so that letter bounds can be found in ALPABET.
		sToLUName = sToLUName.toUpperCase();
				
		// If either bound is empty, exactly one record is built with LUNM as given, under key "0".
		if(sFromLUName.equals("") || sToLUName.equals("")) // 하나씩 들어 오는 경우
		{
			LUInfoDataEx data = new LUInfoDataEx();
			data.setNodeName(sNodeName);
			data.setAdapterGroupName(sAdptGrpName);
			data.setGroupName(sLUGrpName );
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
			
			return ludatas;
		}
		
		int nFromLUName;
		int nToLUName;

		String sNewLUName = null;
		
		// indexOf finds the bound anywhere in the alphabet string, so the letter C gives 2. If the
		// To bound is not found it yields -1, and the loop then builds no records.
		if((nFromLUName = ALPABET.indexOf(sFromLUName)) != -1)	// LU명이 알파벳인 경우 
		{
			nToLUName = ALPABET.indexOf(sToLUName);
			isAlpabet = true;	
		}
		else															// LU명이 숫자 인경우. 
		{
			// Numeric bounds are parsed as integers; the To bound's text length (2 for "03") is
			// later passed with "0" to MyUtil.leftPadString for each number.
			nFromLUName = Integer.parseInt(sFromLUName);
			nToLUName = Integer.parseInt(sToLUName);			
			nToLULen = sToLUName.length();
		}
		
		// Letter example: LUNM=LU, FROM=A, TO=C gives LUA, LUB, LUC. Numeric example: FROM=1,
		// TO=03 runs indices 1 to 3. If the From bound is larger than the To bound, no records are
		// produced.
		for (int nIndx = nFromLUName; nIndx <= nToLUName; nIndx++)
		{			
			if(isAlpabet)
				sNewLUName = sLUName + ALPABET.substring(nIndx, nIndx + 1);
			else
				sNewLUName = sLUName + MyUtil.leftPadString(String.valueOf(nIndx),nToLULen,"0");  
			
			LUInfoDataEx data = new LUInfoDataEx();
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
			
			// Keys run "0" to "n-1" without gaps, which is what insertLUInfo's index lookup
			// depends on.
			ludatas.put(String.valueOf(nLUInfoCnt), data);

			nLUInfoCnt++;
		}		
		
		return ludatas;
	}	
}
