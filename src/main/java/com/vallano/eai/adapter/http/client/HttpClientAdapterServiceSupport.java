/*
 * Shared base for the HTTP client adapters. The constructor calls init(), which builds one pooled
 * commons-httpclient HttpClient from global PropManager settings. Subclasses implement execute,
 * which is expected to call setting(prop) first so the per-call adapter properties land in the
 * protected fields that execute then reads. Those fields are instance state, overwritten on every
 * setting call. The three getters report pool figures from the client built in init, or 0 when a
 * subclass leaves it null.
 */
package com.vallano.eai.adapter.http.client;

import com.vallano.eai.common.errorcode.ErrorCodeHandler;
import com.vallano.eai.common.exception.ExceptionUtil;
import com.vallano.eai.common.property.PropManager;
import com.vallano.eai.common.util.Logger;

import java.util.Properties;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.MultiThreadedHttpConnectionManager;

public abstract class HttpClientAdapterServiceSupport implements
		HttpClientAdapterService, HttpClientAdapterServiceKey {
	/**
	 * Single logger shared by every instance of this class and its subclasses.
	 */
	public static Logger logger = Logger.getLogger(Logger.LOGGER_ADAPTER);

	/**
	 * Built once in init(); stays null when a subclass overrides init without creating it, which
	 * the getters below treat as an empty pool.
	 */
	protected HttpClient client;
	@Override
	public abstract Object execute(Properties prop, byte[] data) throws Exception;
	protected String url = null;
	protected String parameterName = null;
	protected String method = null;
	protected String encode = null;
	protected String testCallYn = null;
	protected String adapterGroupName = null;
	protected String adapterName = null;
	protected String responseType = null;
	protected String urlEncodeYn = null;
	protected int connectionTimeout = 0;
	/**
	 * Starts at -1, but setting() turns a missing HTTP_TIME_OUT into 0, so -1 survives only if the
	 * first parse fails.
	 */
	protected int timeout = -1;
	protected int traceLevel = 0;
	protected boolean isTwoWay = false;
	protected String keystorePath = null;
	protected String truststorePath = null;
	protected String storepwd = null;

	/**
	 * Copies the adapter's per-call Properties into the fields, with the defaults given here for
	 * absent keys. The two-way store fields are only assigned when TWOWAY_YN is exactly "Y"
	 * (case-sensitive) and are never cleared here.
	 */
	protected void setting(Properties prop) {

		url = prop.getProperty("URL");
		method = prop.getProperty("METHOD");
		parameterName = prop.getProperty("PARAMETER_NAME","_message_");
		encode = prop.getProperty("ENCODE");
		testCallYn = prop.getProperty("TESTCALL_YN","N");
		responseType = prop.getProperty("RESPONSE_TYPE","SYNC");
		urlEncodeYn = prop.getProperty("URL_ENCODE_YN","N");
		adapterGroupName = prop.getProperty("AdapterGroupName");
		adapterName = prop.getProperty("adapterName");
		String strTwoWay = prop.getProperty("TWOWAY_YN", "N");
		if ("Y".contentEquals(strTwoWay)) {
		    isTwoWay = true;
		    keystorePath = prop.getProperty("KEYSTORE_PATH");
		    truststorePath = prop.getProperty("TRUSTSTORE_PATH");
		    storepwd = prop.getProperty("STORE_PWD");
		}
		String traceLevelTemp = prop.getProperty("TRACE_LEVEL","0");
		String timeoutTemp = prop.getProperty("HTTP_TIME_OUT");
		String connectionTimeoutTemp = prop.getProperty("CONNECTION_TIMEOUT", "0");
		
		// Only these four strings and the timeout text are trimmed; CONNECTION_TIMEOUT and
		// TRACE_LEVEL are parsed as given, so a value such as " 5" fails to parse.
		if(url!=null) url = url.trim();
		if(parameterName!=null) parameterName = parameterName.trim();
		if(method!=null) method = method.trim();
		if(encode!=null) encode = encode.trim();		
		if(timeoutTemp==null) {
			timeoutTemp = "0";
		}else{
			timeoutTemp = timeoutTemp.trim();
		}
		// A value that does not parse is ignored and the field keeps its previous value; for
		// example, HTTP_TIME_OUT="abc" on a fresh instance leaves timeout at -1.
		try{
			connectionTimeout =  Integer.parseInt(connectionTimeoutTemp);
		} catch(Exception e){
			
		}
		try{
			timeout =  new Integer(timeoutTemp).intValue();
		} catch(Exception e){
			
		}
		try{
			traceLevel =  Integer.parseInt(traceLevelTemp);
		} catch(Exception e){
			
		}
		// The parameter dump happens only for live calls (TESTCALL_YN "N") with debug enabled.
		if( logger.isDebug() ){
			if("N".equals(testCallYn)){
				logger.debug("HttpClientAdapterSupport] SEND (" + adapterGroupName + ") adpaterName=[" + adapterName + "] " );
				logger.debug("HttpClientAdapterSupport] SEND (" + adapterGroupName + ") URL=[" + url + "] " );
				logger.debug("HttpClientAdapterSupport] SEND (" + adapterGroupName + ") METHOD=[" + method + "] " );
				logger.debug("HttpClientAdapterSupport] SEND (" + adapterGroupName + ") PARAMETER_NAME=[" + parameterName + "] " );
				logger.debug("HttpClientAdapterSupport] SEND (" + adapterGroupName + ") ENCODE=[" + encode + "] " );
				logger.debug("HttpClientAdapterSupport] SEND (" + adapterGroupName + ") TESTCALL_YN=[" + testCallYn + "] " );
				
				logger.debug("HttpClientAdapterSupport] SEND (" + adapterGroupName + ") RESPONSE_TYPE=[" + responseType + "] " );
				logger.debug("HttpClientAdapterSupport] SEND (" + adapterGroupName + ") URL_ENCODE_YN=[" + urlEncodeYn + "] " );
				logger.debug("HttpClientAdapterSupport] SEND (" + adapterGroupName + ") CONNECTION_TIMEOUT=[" + connectionTimeout + "] " );
				logger.debug("HttpClientAdapterSupport] SEND (" + adapterGroupName + ") TIMEOUT=[" + timeout + "] " );
				logger.debug("HttpClientAdapterSupport] SEND (" + adapterGroupName + ") TRACE_LEVEL=[" + traceLevel + "] " );
			}
		}
	}
	
	/**
	 * init() runs here, before any subclass field initializers, so an override must not rely on
	 * subclass fields.
	 */
	protected HttpClientAdapterServiceSupport() {
		init();
	}
	
	/**
	 * Builds the pooled HTTP client, falling back to defaults for missing settings.
	 */
	protected void init() {
		
		MultiThreadedHttpConnectionManager cm = new MultiThreadedHttpConnectionManager();
		PropManager manager = PropManager.getInstance();
				
		// A missing global setting falls back to stale checking on, 10 connections per host and 50
		// in total, each with a logged warning.
		String enabled = manager.getProperty("HTTP_CONNECTION_STALE_CHECKING_ENABLED");
				
		if (enabled == null) {
			enabled = "true";
			String code = "RWCEAIAHA006";
			String msg = ErrorCodeHandler.getMessage(code);
			if (logger.isWarn()) logger.warn(ExceptionUtil.make(code, msg));
		}
		
		try {
			// new Boolean(String) never throws: any value other than "true" in any letter case
			// disables stale checking, so "yes" gives false.
			cm.getParams().setStaleCheckingEnabled(new Boolean(enabled));
		} catch (Exception e) {
			if(logger.isError()) logger.error(e.getMessage(),e);
			String errCode = ExceptionUtil.getErrorCode(e, "RECEAIAHA007");
			throw new RuntimeException(errCode);
						
		}
		
				
		String connPerHost = manager.getProperty("HTTP_MAX_CONNECTION_PER_HOST");
				
		if (connPerHost == null) {
			connPerHost = "10";
			String code = "RWCEAIAHA008";
			String msg = ErrorCodeHandler.getMessage(code);
			if (logger.isWarn()) logger.warn(ExceptionUtil.make(code, msg));
		}
		
		try {
			// A non-numeric value makes the Integer constructor throw; that becomes a
			// RuntimeException carrying an error code, so constructing the adapter fails.
			cm.getParams().setDefaultMaxConnectionsPerHost(	new Integer(connPerHost).intValue());			
		} catch (Exception e) {
			String errCode = ExceptionUtil.getErrorCode(e, "RECEAIAHA009");
			throw new RuntimeException(errCode);	

		}
		
				
		String totalConnections = manager.getProperty("HTTP_MAX_TOTAL_CONNECTIONS");
				
		if (totalConnections == null) {
			totalConnections = "50";
			
			String code = "RWCEAIAHA010";
			String msg = ErrorCodeHandler.getMessage(code);
			if (logger.isWarn()) logger.warn(ExceptionUtil.make(code, msg));
		} 
		
		try {
			cm.getParams().setMaxTotalConnections(new Integer(totalConnections).intValue());			
		} catch (Exception e) {
			String errCode = ExceptionUtil.getErrorCode(e, "RECEAIAHA011");
			throw new RuntimeException(errCode);	
		}
		
		if (logger.isDebug()) {
			logger.debug("HttpClientAdapter] enabled= "
					+ (enabled) + ", connPerHost= "
					+ (connPerHost) + ", totalConnections="
					+ (totalConnections));
		}
		// The client owns this manager, which the getters below cast back to
		// MultiThreadedHttpConnectionManager.
		client = new HttpClient(cm);
	}
	
	
	/**
	 * Current count of pooled connections, or 0 while no client exists.
	 */
	public int getConnectionsInPool() {
		if (client == null) return 0;
		MultiThreadedHttpConnectionManager mgr = (MultiThreadedHttpConnectionManager)client.getHttpConnectionManager();			
		return mgr.getConnectionsInPool();
	}
	
	public int getMaxTotalConnections() {
		if (client == null) return 0;
		MultiThreadedHttpConnectionManager mgr = (MultiThreadedHttpConnectionManager)client.getHttpConnectionManager();			
		return mgr.getParams().getMaxTotalConnections();
	}
	
	public int getMaxConnectionsPerHost() {
		if (client == null) return 0;
		MultiThreadedHttpConnectionManager mgr = (MultiThreadedHttpConnectionManager)client.getHttpConnectionManager();			
		return mgr.getParams().getDefaultMaxConnectionsPerHost();
	}
}
