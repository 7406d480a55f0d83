/*
 * Receives a fault-message request over HTTP and passes it on to the inbound processor. It reads a
 * service code from the posted form, looks up the stored fault message for that code through
 * FaultmsgDAO, and joins the code and the message into one text. It sends that text as bytes to a
 * fresh Processor, with properties that name the FAIL_MSG_RECEIVER adapter group, mark the message
 * as non-standard and choose DefaultRequestAction. Any failure becomes an HTTP 500 response.
 */
package com.vallano.eai.agent.web;

import com.vallano.eai.common.dao.DAOFactory;
import com.vallano.eai.common.exception.ExceptionUtil;
import com.vallano.eai.common.faultmsg.FaultmsgDAO;
import com.vallano.eai.common.util.Logger;
import com.vallano.eai.common.util.StringUtil;
import com.vallano.eai.inbound.processor.Processor;
import com.vallano.eai.inbound.processor.ProcessorFactory;

import java.io.ObjectInputStream;
import java.net.URLDecoder;
import java.util.Properties;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * @Description : 적추지연 전송 전문수신 Servlet
 */
public class FaultmsgAgent extends HttpServlet {

	// The name of the document parameter in the posted form
	static final String PARAMETER_MESSAGE = "_message_";


	ObjectInputStream is = null;

	Logger logger = Logger.getLogger(Logger.LOGGER_DEFAULT);

	private Processor processor;

	public void service(HttpServletRequest request, HttpServletResponse response) {

		try {
			Logger logger = Logger.getLogger(Logger.LOGGER_DEFAULT);
			// The service code arrives URL-encoded in the _message_ form parameter. If the
			// parameter is missing, the request fails at once with RECEAIAHA002, and that code
			// becomes the response body.
			String eaiSvcCode = request.getParameter(PARAMETER_MESSAGE);

			if(eaiSvcCode == null)
				throw new javax.servlet.ServletException("RECEAIAHA002");

			// The one-argument decode uses the platform default charset.
			eaiSvcCode = URLDecoder.decode(eaiSvcCode);	
			
			// The DAO lookup and the message prefix both use this reformatted code, not the raw
			// parameter, so the two always agree.
			eaiSvcCode = StringUtil.stringFormat(eaiSvcCode, false, ' ', 30);

			DAOFactory daoFactory = DAOFactory.newInstance();
			FaultmsgDAO dao=null;
			dao = (FaultmsgDAO) daoFactory.create(FaultmsgDAO.class);
			
			String msg = dao.getFaultMsg(eaiSvcCode);
			
			StringBuffer sb = new StringBuffer();
			// The outgoing message is the formatted code followed directly by the stored text. If
			// the DAO returns null, StringBuffer appends the four characters "null".
			sb.append(eaiSvcCode).append(msg);

			String faultmsg=sb.toString();
			System.out.println("msg]]"+faultmsg);

			// 변수 설정
			java.util.Properties prop = new Properties();

			// Queue, Topic, FML 에서 뿌려준 적추지연 전문 처리
			processor = ProcessorFactory.newInstance();

			//Queue, Topic으로 들어왔을 경우 부모 아답터명 FAIL_MSG_RECEIVER 으로 사용 처리
			prop.put("ADAPTER_GROUP_NAME", "FAIL_MSG_RECEIVER");
			prop.put("ADAPTER_NAME","");
			prop.put("STD_MESSAGE","N");				//표준 전문 여부
			prop.put("REQUEST_ACTION","com.vallano.eai.inbound.action.DefaultRequestAction");					

			Object obj = null;
			try {
				// The result is not used, so only failure matters here. A processor exception is
				// rethrown as a new exception that carries the code ExceptionUtil derives from it
				// and RECEAIAAC025.
				obj  = processor.execute(faultmsg.getBytes(), prop);
			}catch (Exception e) {
				if (logger.isError()) {
					logger.error(e.getMessage(), e);
				}
				throw new Exception( ExceptionUtil.getErrorCode(e, "RECEAIAAC025"));
			}

		} catch(Exception e) {
			if (logger.isError()) {
				logger.error(e.getMessage(), e);
			}
			// Every failure, including a missing parameter, becomes status 500 with the exception
			// message as the body. On success nothing is written and the default status stays.
			response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
			try{ 
				response.getWriter().println(e.getMessage());
				throw e;
			} catch (Exception ex){};
		}
	}
}
