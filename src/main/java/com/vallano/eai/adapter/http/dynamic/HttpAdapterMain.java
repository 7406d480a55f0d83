/*
 * Servlet that routes inbound HTTP requests to adapters by the first two path segments of the URI
 * after the context path. service strips the context path, cuts the URI with getCustomUri and
 * looks the prefix up in the shared HttpDynamicInAdapterManager. It then hands the request to the
 * HttpAdapterService for the adapter's type. Unknown prefixes, and longer paths for any type
 * except REST, are logged through InboundErrorLogger and answered with a 404.
 */
package com.vallano.eai.adapter.http.dynamic;

import com.vallano.eai.common.exception.ExceptionUtil;
import com.vallano.eai.common.server.EAIServerManager;
import com.vallano.eai.common.util.DatetimeUtil;
import com.vallano.eai.common.util.InboundErrorLogger;
import com.vallano.eai.common.util.Logger;
import com.vallano.eai.common.util.UUIDGenerator;
import com.vallano.eai.inbound.error.InboundErrorInfoVO;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringUtils;

public class HttpAdapterMain extends HttpServlet implements HttpAdapterServiceKey{

	private String adapterGroupName;
	private String adapterName;
	
	static Logger logger = Logger.getLogger(Logger.LOGGER_ADAPTER);
	
	public void init() {
	}

	public void service(HttpServletRequest request, HttpServletResponse response) {
		HttpDynamicInAdapterManager manager = HttpDynamicInAdapterManager.getInstance();

		// replaceAll treats the context path as a regular expression and removes every occurrence,
		// not just the leading one. An empty context path leaves the URI unchanged.
		String orgUri = request.getRequestURI().replaceAll(request.getContextPath(), "");
		String customUri = getCustomUri(orgUri, 3);
		HttpDynamicInAdapterUri adptUri = manager.getAdptUri(customUri);
		
		if (logger.isDebug()) {
			logger.debug(new StringBuilder("HttpDynamicInAdapter] service request uri : ").append(request.getRequestURI()).toString());
		}

		// A non-REST adapter matches only when the URI is exactly the prefix, such as
		// /HTT/CbsInHttpSys. A URI like /HTT/CbsInHttpSys/ABC reaches only a REST adapter.
		if (adptUri == null) {
			logError(request, response);
			return;
		} else if (orgUri.equals(customUri) || (HttpAdapterServiceType.REST.toString().equals(adptUri.getAdptType()) == true)) {
			//컨택스트 url이 정상 url과 같거나 rest타입이면 포함
		} else {
			logError(request, response);
			return;
		}
		
		HttpAdapterService service = HttpAdapterServiceFactory.createFactory(adptUri.getAdptType());
		service.service(adptUri.getAdptGrpName(), adptUri.getAdptName(), request, response);
	}
	
	private void logError(HttpServletRequest request, HttpServletResponse response) {
		InboundErrorInfoVO errorInfoVO = new InboundErrorInfoVO();
		
		EAIServerManager eaiServerManager = EAIServerManager.getInstance();
		String serverName = eaiServerManager.getLocalServerName();
		
		String uuid = null;
		StringBuffer sb = new StringBuffer();
		
		// Same id rule as HttpAdapterCustom: the first two plus the last two characters of the
		// server name, followed by a UUID.
		String instanceid1 = serverName.substring(0, 2);
		String instanceid2 = serverName.substring(serverName.length()-2, serverName.length());
		String instid = instanceid1 + instanceid2;		
		uuid = instid+ UUIDGenerator.getUUID();
		String[] msgArgs = new String[1];
		msgArgs[0] = request.getRequestURI();
		
		String errorCode = "RECEAIIRP010";
		
		String errorMsg = ExceptionUtil.make(new Exception("cat not find uri"), errorCode, msgArgs);
		
		errorInfoVO.setEaiSvcSno(uuid);
		errorInfoVO.setAdptBwkGrpNm("HTTP_IN_NO_URI");
		
		
		errorInfoVO.setErrCd(errorCode);
		errorInfoVO.setErrTxt(errorMsg);
		errorInfoVO.setErrTm(DatetimeUtil.getCurrentTime(new Date().getTime()));
		
		errorInfoVO.setErrDstcd(" ");
		sb.append("Remote Addr : ").append(request.getRemoteAddr()).append("\n").append("Request URI : ").append(request.getRequestURI());
		
		errorInfoVO.setBwkDataTxt(sb.toString());
		errorInfoVO.setEaiSvrInstNm(serverName);
		InboundErrorLogger.error(errorInfoVO);
		
		response.setStatus(HttpServletResponse.SC_NOT_FOUND);
		
		try {
			response.getWriter().println("can not find uri '"+request.getRequestURI()+"'");
		} catch (Exception e) {
			
		}
	}

	public static void main(String[] args) throws Exception {
		
		String orgUri = "/HTT/CbsInHttpSys/ABC/DEF";
		
		System.out.println(HttpAdapterMain.getCustomUri(orgUri, 3));
	}
	
	/**
	 * split keeps the empty string before the leading slash, so length 3 keeps that empty entry
	 * plus two segments. For example, /HTT/CbsInHttpSys/ABC/DEF splits into an empty string, HTT,
	 * CbsInHttpSys, ABC and DEF, and joins back to /HTT/CbsInHttpSys. Fewer than length parts
	 * makes subList throw IndexOutOfBoundsException.
	 */
	public static String getCustomUri(String url, int length) {
		String[] urls = url.split("/");
		
		List<String> newUrls = new ArrayList<String>();
		Collections.addAll(newUrls, urls);
		
		return StringUtils.join(newUrls.subList(0, length).toArray(), "/");
	}
}
