/*
 * Servlet filter that lets a request through only if its path starts with a fixed open prefix or
 * its remote IP matches an allowed entry. On every request it reads comma-separated SERVER_LIST
 * and CLIENT_LIST values from the FrontFilter property group. A missing SERVER_LIST ends the
 * request with status 500, and an address matching neither list ends it with 403. Any exception is
 * logged and rethrown as a ServletException.
 */
package com.vallano.eai.admin;

import com.vallano.eai.common.property.PropManager;
import com.vallano.eai.common.util.Logger;

import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class FrontFilter implements Filter {
	public static final String PROP_GROUP = "FrontFilter";
	public static final String PROP_KEY1 = "SERVER_LIST";
	public static final String PROP_KEY2 = "CLIENT_LIST";
	
	private FilterConfig config;

	/**
	 * @see Filter#destroy()
	 */
	public void destroy() {
	}

	/**
	 * @see Filter#doFilter(ServletRequest, ServletResponse, FilterChain)
	 */
	public void doFilter(ServletRequest req, ServletResponse res, FilterChain chain)
			throws IOException, ServletException {
		try {
			HttpServletRequest request = (HttpServletRequest)req;
			HttpServletResponse response = (HttpServletResponse)res;
			
			PropManager manager = PropManager.getInstance();
			String serverList = manager.getProperty(PROP_GROUP, PROP_KEY1);
			String clientList = manager.getProperty(PROP_GROUP, PROP_KEY2);
			
			if ( serverList == null ) {
				Logger logger = Logger.getLogger(Logger.LOGGER_DEFAULT);
				logger.warn("FrontFilter] Cannot configure the FrontFilter.SERVER_LIST property.");
				response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Cannot configure the FrontFilter.SERVER_LIST property.");
				return;
			}
		
			// A missing client list becomes empty, which splits into one empty entry that a real
			// address never equals.
			if ( clientList == null ) clientList = "";
			
			// split does not trim, so exact entries are compared as written, spaces included;
			// wildcard entries are trimmed in isAllowedIP.
			String[] serverIpList = serverList.split(",");
			String[] clientIpList = clientList.split(",");
			
			Logger logger = Logger.getLogger(Logger.LOGGER_DEFAULT);
			logger.debug("startWith - " +request.getRequestURI());
			
			String requestPath = getRequestPath(request);
			String ctx = request.getContextPath(); // 배포된 컨텍스트 (/ONLWeb, /ESBWeb)
			// These prefixes skip the IP check entirely. requestPath already includes the context
			// path, so each prefix is joined to ctx, e.g. /ESBWeb/HTT/send matches ctx + /HTT/.
			if ( requestPath.startsWith(ctx + "/adapter/http/") || 
			     requestPath.startsWith(ctx + "/HTT/") ||
			     requestPath.startsWith(ctx + "/EAIProxy.jsp") ||
			     requestPath.startsWith(ctx + "/EAIHttpChnlSyncAdapter") ||
			     requestPath.startsWith(ctx + "/Adapter") )
			{
				if ( logger.isDebug() ) logger.debug("FrontFilter] HTTP anonymous Access allowed page - "+ request.getRequestURI());
			} else {
				String remoteAddr = request.getRemoteAddr();
				// The server list is tried before the client list; either match lets the request
				// pass, and the two differ only in the debug message.
				if ( isAllowedIP(serverIpList, remoteAddr) ) {
					if ( logger.isDebug() ) logger.debug("FrontFilter] HTTP Access. server IP - "+ remoteAddr);
				} else if ( isAllowedIP(clientIpList, remoteAddr) ) {
					if ( logger.isDebug() ) logger.debug("FrontFilter] HTTP Access. client IP - "+ remoteAddr);
				} else {
					if ( logger.isWarn() ) logger.warn("FrontFilter] Invalid Access. - " + remoteAddr);
					response.sendError(HttpServletResponse.SC_FORBIDDEN, "Invalid Access.");
					return;
				}
			}
			
			chain.doFilter(req, res);

		} catch (Exception e) {			
			Logger logger = Logger.getLogger(Logger.LOGGER_DEFAULT);
			logger.error("FrontFilter] Error - " + e.getMessage(), e);
			throw new ServletException(e.getMessage());
		}
	}
	
	/**
	 * Joins context path, servlet path and path info, treating null as empty, e.g. /ESBWeb + /HTT
	 * + /x gives /ESBWeb/HTT/x.
	 */
	private static String getRequestPath(HttpServletRequest request) {
		String contextPath = request.getContextPath();
		String servletPath = request.getServletPath();
		String pathInfo = request.getPathInfo();
		return (contextPath == null ? "" : contextPath)
				+ (servletPath == null ? "" : servletPath)
				+ (pathInfo == null ? "" : pathInfo);
	}
	
	private boolean isAllowedIP(String[] ipList, String remoteIp) {
		if ( ipList == null || ipList.length == 0 ) return false;
		
		for ( String allow : ipList ) {
			if( allow.indexOf('*') == -1 ) {
				if( allow.equals(remoteIp) ) {
					return true;
				}
			} else {
				// '*' matches any run of digits
				String allowRegexp = allow.replaceAll("\\*", "[0-9]+").trim(); 
				Pattern pattern = Pattern.compile(allowRegexp, Pattern.CASE_INSENSITIVE);
				Matcher matcher = pattern.matcher(remoteIp);
				if(matcher.matches()) {
					return true;
				} 
			}
		}
		return false;
	}

	/**
	 * @see Filter#init(FilterConfig)
	 */
	public void init(FilterConfig config) throws ServletException {
		// Only stores the config; the IP lists are read per request in doFilter, not here.
		this.config = config;
	}

}
