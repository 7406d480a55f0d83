package com.vallano.eai.adapter.wca.servlet;

import com.vallano.eai.adapter.wca.jdbc.CommonJDBC;
import com.vallano.eai.adapter.wca.jdbc.JDBCException;
import com.vallano.eai.adapter.wca.jdbc.JDBCFactory;
import com.vallano.eai.adapter.wca.jdbc.SQLData;

import java.io.IOException;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * <PRE>
 * 1. 개요 : LU 등록 화면에 사용할 EAI 서버 목록을 조회하는 클레스
 * 2. 처리내용 : EAI 서버 목록을 조회하여 LU 등록 화면으로 넘긴다.
 * </PRE>
 * 
 */
public class LURegisterServlet extends HttpServlet {

	/**
	 * GET 요청을 doPost로 위임한다.
	 * @param request
	 * @param response   
	 * @throws IOException
	 * @throws ServletException
	 * @see javax.servlet.http.HttpServlet#doGet(javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse)
	 */
	public void doGet(HttpServletRequest request, HttpServletResponse response)
			throws IOException, ServletException {
		// GET and POST are handled the same way.
		doPost(request, response);
	}
		
	/**
	 * EAI 서버 목록을 조회한 뒤 LU 등록 화면으로 포워드한다.
	 * @param request
	 * @param response
	 * @throws IOException
	 * @throws ServletException
	 * @see javax.servlet.http.HttpServlet#doPost(javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse)   
	 */
	public void doPost(HttpServletRequest request, HttpServletResponse response)
	throws IOException, ServletException {
		try {
            selectLURegisterServer(request);
			
			RequestDispatcher rd = 
                getServletContext().getRequestDispatcher("/management/sna/lu_register.jsp");  
            rd.forward(request, response);
			
		} catch (JDBCException jdbc) {
			jdbc.printStackTrace();
			
			
			String sErrorMsg = jdbc.toString();
			
			request.setAttribute("errorMessage", sErrorMsg);
			
			RequestDispatcher rd = 
				getServletContext().getRequestDispatcher("/common/errors/errorDisplay.jsp"); 
			rd.forward(request, response);
		} catch (Exception e) {
			e.printStackTrace();
			
			request.setAttribute("errorMessage", e.toString());
				
			RequestDispatcher rd = 
				getServletContext().getRequestDispatcher("/common/errors/errorDisplay.jsp"); 
			rd.forward(request, response);
		} 
	}
	
	/**
	 * EAI 서버 목록을 조회하여 request의 RESULT 속성에 저장한다.
	 * @param request
	 * @throws JDBCException
	 */
	private void selectLURegisterServer(HttpServletRequest request) 
		throws JDBCException {
				
		StringBuffer sbQuery = new StringBuffer();
		
		// [ "EAISevrIP", "SevrLsnPortName", "HostName" ]
		
		String _selectLURegisterServer = "select DISTINCT \"EAISevrIP\", \"SevrLsnPortName\", \"HostName\" " +  
									   "  FROM " + TableInfoEx.T_EAI_SVR +
									   "   WHERE \"EAISevrInstncName\" != '" + SelectBoxData.ALL_SEARCH + "' " +
									   "   ORDER BY \"HostName\", \"SevrLsnPortName\" ";
		
		sbQuery.append(_selectLURegisterServer);
		
		JDBCFactory factory = JDBCFactory.newInstance();
		CommonJDBC common = (CommonJDBC) factory.create(CommonJDBC.class);		
		SQLData data = common.select(sbQuery.toString());  
		
		// The page reads this list from the RESULT attribute, the same name the LU info servlet
		// uses.
		request.setAttribute("RESULT", data);
	}
}
