/*
 * Servlet for the LU register screen. It loads the distinct EAI server IP, listener port and host
 * rows into the RESULT attribute and forwards to lu_register.jsp. GET and POST behave the same
 * way. Any exception is logged and forwarded to the common error page with errorMessage set.
 */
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

import org.apache.log4j.Logger;

/**
 * SNA 관리 - LU 등록 화면 
 * 
 */
public class LURegisterServlet extends HttpServlet
{
	Logger logger = Logger.getLogger(LURegisterServlet.class);

	public void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException
	{
		doPost(request, response);
	}

	public void doPost(HttpServletRequest request, HttpServletResponse response)
		throws IOException, ServletException
	{
		try
		{	
			selectLURegisterServer(request);
			
			RequestDispatcher rd = getServletContext().getRequestDispatcher("/management/sna/lu_register.jsp");
			rd.forward(request, response);
			
		}		
		catch (JDBCException jdbc)
		{
			logger.error(jdbc.getMessage(), jdbc);
			
			String sErrorMsg = jdbc.toString();			
			
			request.setAttribute("errorMessage", sErrorMsg);

			RequestDispatcher rd = getServletContext().getRequestDispatcher("/common/errors/errorDisplay.jsp");
			rd.forward(request, response);
		}
		catch (Exception e)
		{
			logger.error(e.getMessage(), e);
			
			request.setAttribute("errorMessage", e.toString());

			RequestDispatcher rd = getServletContext().getRequestDispatcher("/common/errors/errorDisplay.jsp");
			rd.forward(request, response);

		}
	}

	/**
	 * LU 등록 서버 목록 조회 
	 * @param request
	 * @throws JDBCException
	 */
	private void selectLURegisterServer(HttpServletRequest request) throws JDBCException
	{
		StringBuffer sbQuery = new StringBuffer();
		
		// DISTINCT collapses instances that share the same IP, port and host, and the row whose
		// instance name equals SelectBoxData.ALL_SEARCH is left out. Rows are ordered by host,
		// then by port.
		sbQuery.append(
			"SELECT DISTINCT EAISEVRIP, SEVRLSNPORTNAME, HOSTNAME" +  
			"   FROM " + TableInfoEx.T_EAI_SVR +  
			"   WHERE EAISEVRINSTNCNAME != '" + SelectBoxData.ALL_SEARCH + "' " +
			"   ORDER BY HOSTNAME, SEVRLSNPORTNAME ");

		
		JDBCFactory factory = JDBCFactory.newInstance();
		CommonJDBC common = (CommonJDBC) factory.create(CommonJDBC.class);

		// Uses the unpaged select, so the page receives every matching server row.
		SQLData data = common.select(sbQuery.toString());
		request.setAttribute("RESULT", data);
	}
}
