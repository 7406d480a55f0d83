/*
 * Undertow servlet that routes an inbound HTTP request to its adapter by the local port it arrived
 * on plus the request URI. The lookup goes through the shared HttpDynamicPortInAdapterManager. A
 * match is handed to the HttpAdapterService for the adapter's type. No match is recorded through
 * InboundErrorLogger and answered with a 404.
 */
package com.vallano.eai.adapter.http.dynamic;

import com.vallano.eai.common.exception.ExceptionUtil;
import com.vallano.eai.common.server.EAIServerManager;
import com.vallano.eai.common.util.DatetimeUtil;
import com.vallano.eai.common.util.InboundErrorLogger;
import com.vallano.eai.common.util.Logger;
import com.vallano.eai.common.util.UUIDGenerator;
import com.vallano.eai.inbound.error.InboundErrorInfoVO;

import io.undertow.servlet.handlers.DefaultServlet;

import java.io.IOException;
import java.util.Date;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class HttpAdapterCustom extends DefaultServlet implements HttpAdapterServiceKey{
	private static final long serialVersionUID = 1L;
	
	static Logger logger = Logger.getLogger(Logger.LOGGER_ADAPTER);

	@Override
	protected void service(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		HttpDynamicPortInAdapterManager manager = HttpDynamicPortInAdapterManager.getInstance();
		Integer localPort = request.getLocalPort();
		
		String requestUrl = request.getRequestURI();
		HttpDynamicInAdapterUri adptUri = manager.getAdptUri(localPort, requestUrl);
		if (logger.isDebug()) {
			logger.debug(new StringBuilder("[HttpAdapterCustom] request adapter info : ").append(adptUri).toString()); 
		}
		
		// A null lookup result is treated as not found; nothing is dispatched and the request ends
		// here.
		if (adptUri == null) {
			logError(request, response, null);
			return;
		}
		
		HttpAdapterService service = HttpAdapterServiceFactory.createFactory(adptUri.getAdptType());
		service.service(adptUri.getAdptGrpName(), adptUri.getAdptName(), request, response);
	}
	
	private void logError(HttpServletRequest request, HttpServletResponse response, String msg) {
		InboundErrorInfoVO errorInfoVO = new InboundErrorInfoVO();
		
		EAIServerManager eaiServerManager = EAIServerManager.getInstance();
		String serverName = eaiServerManager.getLocalServerName();
		
		String uuid = null;
		StringBuffer sb = new StringBuffer();
		
		// The id prefix joins the first two and last two characters of the server name, so SRV01
		// gives SR01, and a new UUID is appended. A name shorter than two characters throws
		// StringIndexOutOfBoundsException.
		String instanceid1 = serverName.substring(0, 2);
		String instanceid2 = serverName.substring(serverName.length()-2, serverName.length());
		String instid = instanceid1 + instanceid2;		
		uuid = instid+ UUIDGenerator.getUUID();
		String[] msgArgs = new String[1];
		msgArgs[0] = request.getRequestURI();
		
		String errorCode = "RECEAIIRP010";
		String errorMsg = null;
		
		// service passes only null, so its requests get the 'cat not find uri' text. A non-null
		// msg replaces both the error text and the response body.
		if (msg == null) {
			errorMsg = ExceptionUtil.make(new Exception("cat not find uri"), errorCode, msgArgs);
		} else {
			errorMsg = ExceptionUtil.make(new Exception(msg), errorCode, msgArgs);
		}

		
		
		errorInfoVO.setEaiSvcSno(uuid);
		// Fixed group label for requests that matched no adapter.
		errorInfoVO.setAdptBwkGrpNm("HTTP_IN_NO_URI");
		
		
		errorInfoVO.setErrCd(errorCode);
		errorInfoVO.setErrTxt(errorMsg);
		errorInfoVO.setErrTm(DatetimeUtil.getCurrentTime(new Date().getTime()));
		
		errorInfoVO.setErrDstcd(" ");
		sb.append("Remote Addr : ").append(request.getRemoteAddr()).append("\n").append("Request URI : ").append(request.getRequestURI());
		
		errorInfoVO.setBwkDataTxt(sb.toString());
		errorInfoVO.setEaiSvrInstNm(serverName);
		InboundErrorLogger.error(errorInfoVO);
		
		// The status is set before the body is written. A failure while writing the body is
		// ignored, so the client still gets the 404.
		response.setStatus(HttpServletResponse.SC_NOT_FOUND);
		try {
			if (msg == null) {
				response.getWriter().println("can not find uri '"+request.getRequestURI()+"'");
			} else {
				response.getWriter().println(msg);
			}
		} catch (Exception e) {
			
		}
	}
}
