/*
 * Sends adapter messages to remote HTTP endpoints through one pooled Apache Commons HttpClient and
 * hands back the response bytes. The constructor reads pool limits once from the global
 * PropManager and builds the shared client. Each call to execute turns the message into bytes,
 * reads per-call settings from the Properties it receives, and routes to the POST, SOAP or GET
 * path by the trimmed METHOD value. Each of those paths builds its own request, runs it on the
 * shared client, releases the connection in a finally block, and logs failures before rethrowing
 * them. The fixed-layout form helpers each create a separate client, and the SOAP path uses
 * getFunction and removeSoap to wrap and unwrap the XML envelope.
 */
package com.vallano.eai.adapter.http;

import com.vallano.eai.adapter.WLIDefaultAdapter;

import com.vallano.eai.common.errorcode.ErrorCodeHandler;
import com.vallano.eai.common.exception.ExceptionUtil;
import com.vallano.eai.common.property.PropManager;
import com.vallano.eai.common.util.CommonLib;
import com.vallano.eai.common.util.Logger;

import java.io.StringReader;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.Properties;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.HttpVersion;
import org.apache.commons.httpclient.MultiThreadedHttpConnectionManager;
import org.apache.commons.httpclient.methods.ByteArrayRequestEntity;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.methods.PostMethod;

import org.apache.commons.lang.time.StopWatch;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Holds a single HttpClient that every execute call shares. All per-call settings therefore travel
 * in the Properties argument rather than in instance state, apart from the connection timeout that
 * callPostService writes onto the shared client.
 */
public class HttpClientAdapter extends WLIDefaultAdapter {
	
	/**
	 * Static logger shared by all instances. Every debug, warn and error block is guarded by the
	 * matching level check, so message strings are only built when that level is enabled.
	 */
	public static Logger logger = Logger.getLogger(Logger.LOGGER_ADAPTER);

	// property keys
	public static final String URL 		  = "URL";
	public static final String METHOD 	  = "METHOD";
	public static final String PARAMETER_NAME = "PARAMETER_NAME";
	public static final String ENCODE 	  = "ENCODE";
	public static final String METHOD_GET = "GET";
	public static final String METHOD_POST = "POST";
	/**
	 * Key for the response mode. callPostService and callGetService default it to "SYNC". Only the
	 * exact value "ASYNC" changes behaviour: the body must then equal the bytes of "dummy", and
	 * null is returned.
	 */
	public static final String RESPONSE_TYPE = "RESPONSE_TYPE";
	
	/**
	 * METHOD value that selects callSoapService. execute compares it case-sensitively after
	 * trimming, so "soap" falls through to the GET path.
	 */
	public static final String METHOD_SOAP = "SOAP";
	/**
	 * Property key whose trimmed value is sent unchanged as the SOAPAction request header.
	 */
	public static final String METHOD_SOAP_ACTION = "SOAPAction";
	
	/**
	 * These three pool keys are read from PropManager only in the constructor, so changing them
	 * later has no effect on an adapter that already exists.
	 */
	public static final String HTTP_CONNECTION_STALE_CHECKING_ENABLED = "HTTP_CONNECTION_STALE_CHECKING_ENABLED";
	public static final String HTTP_MAX_CONNECTION_PER_HOST = "HTTP_MAX_CONNECTION_PER_HOST";
	public static final String HTTP_MAX_TOTAL_CONNECTIONS = "HTTP_MAX_TOTAL_CONNECTIONS";
	
	/**
	 * Form or query parameter name used when PARAMETER_NAME is absent from the call properties.
	 */
	static final String PARAMETER_MESSAGE = "_message_";
	
	/**
	 * When this is "Y", callPostService URL-encodes the payload string before attaching it. Any
	 * other value, or absence, leaves the payload as is.
	 */
	static final String URL_ENCODE_YN = "URL_ENCODE_YN";
	/**
	 * When this is "Y", callPostService sends the payload as the raw request body. Otherwise it
	 * sends the payload as a single form parameter named by PARAMETER_NAME.
	 */
	static final String REQUEST_BODY_YN = "REQUEST_BODY_YN";
	/**
	 * Connect timeout in milliseconds, read only by callPostService. The default "0" means the
	 * client setting is left untouched.
	 */
	static final String CONNECTION_TIMEOUT = "CONNECTION_TIMEOUT";
	
	// http client
	private HttpClient client;
	
	// time out
	public static final String HTTP_TIME_OUT = "HTTP_TIME_OUT";
	/**
	 * Connect timeout in milliseconds (30000 ms, i.e. 30 s) that the fixed-layout form helpers set
	 * on their own clients.
	 */
	public static final int    DEFAULT_TIME_OUT = 30000;
	
	// two-way SSL settings
	public static final String TWOWAY_YN 		= "TWOWAY_YN";
	public static final String KEYSTORE_PATH 	= "KEYSTORE_PATH";
	public static final String TRUSTSTORE_PATH 	= "TRUSTSTORE_PATH";	
	public static final String STORE_PWD 		= "STORE_PWD";	
	
	/**
	 * Constructor
	 *
	 */
	public HttpClientAdapter() {

		// The multi-threaded manager lets concurrent execute calls on this one instance share
		// pooled connections. The pool getters below cast to this type, and that cast holds
		// because only this constructor builds the client.
		MultiThreadedHttpConnectionManager cm = new MultiThreadedHttpConnectionManager(); 
		
		// Settings come from the process-wide PropManager and not from per-call Properties. A
		// missing key falls back to a default and logs a warning with that key's own code.
		PropManager manager = PropManager.getInstance();
		
		//default = true;
		String enabled = manager.getProperty(HTTP_CONNECTION_STALE_CHECKING_ENABLED);
		
		// A missing value becomes "true" and is logged as a warning. Any present value is handed
		// to new Boolean, which yields false for anything but a case-insensitive "true" and does
		// not throw.
		if (enabled == null) {
			enabled = "true";	
			String errorCode = "RWCEAIAHA006";
			String msg = ErrorCodeHandler.getMessage(errorCode); 
			
			if(logger.isWarn()){logger.warn(ExceptionUtil.make(errorCode,msg));}	
		}		
		
		// Any exception while applying the setting is logged and turned into a RuntimeException
		// carrying an error code from ExceptionUtil.getErrorCode. Constructing the adapter
		// therefore fails outright.
		try{ 
		
			cm.getParams().setStaleCheckingEnabled(new Boolean(enabled));
		}catch (Exception e) {
			if(logger.isError()){logger.error(e.getMessage(),e);}				
			
			String errCode = ExceptionUtil.getErrorCode(e, "RECEAIAHA007");
			throw new RuntimeException(errCode);
		}
		
		//default = 10;
		String connPerHost= manager.getProperty(HTTP_MAX_CONNECTION_PER_HOST);
		
		// A missing value becomes "10". A non-numeric value such as "ten" makes new Integer throw
		// NumberFormatException, and the catch below turns that into a RuntimeException, so the
		// adapter is never built.
		if (connPerHost == null) {
			connPerHost = "10";
			
			String errorCode = "RWCEAIAHA008";
			String msg = ErrorCodeHandler.getMessage(errorCode); 
			
			if(logger.isWarn()){logger.warn(ExceptionUtil.make(errorCode,msg));}			
		}		
		
		try{ 
			// Sets the per-host limit as the manager's default, so it applies to every host this
			// client talks to.
			cm.getParams().setDefaultMaxConnectionsPerHost(new Integer(connPerHost));
		}catch (Exception e) {
			String errCode = ExceptionUtil.getErrorCode(e, "RECEAIAHA009");
			throw new RuntimeException(errCode);
		}
		
		//default = 50;
		String totalConnections = manager.getProperty(HTTP_MAX_TOTAL_CONNECTIONS);
		
		// A missing value becomes "50". A value that does not parse aborts construction in the
		// same way as the per-host limit.
		if (totalConnections == null) {
			totalConnections = "50";
			
			String errorCode = "RWCEAIAHA010";
			String msg = ErrorCodeHandler.getMessage(errorCode); 
			
			if(logger.isWarn()){logger.warn(ExceptionUtil.make(errorCode,msg));}				
		}		
		
		try{ 
			cm.getParams().setMaxTotalConnections(new Integer(totalConnections));
		}catch (Exception e) {
			String errCode = ExceptionUtil.getErrorCode(e, "RECEAIAHA011");
			throw new RuntimeException(errCode);
		}
		
		if (logger.isDebug()) {
			
			StringBuilder msg = new StringBuilder();

			msg.append("HttpClientAdapter] enabled= ").append(enabled).append(", ")
				.append("connPerHost= ").append(connPerHost).append(", ")
				.append("totalConnections=").append(totalConnections);
			
			logger.debug(msg.toString());
		}
		 
		// From here on, every request on the pooled paths goes through this client and the manager
		// configured above.
		client = new HttpClient(cm);
	}
	
	/**
	 * Reports the current connections in the pool, for monitoring.
	 */
	public int getConnectionsInPool(){
		MultiThreadedHttpConnectionManager mgr = (MultiThreadedHttpConnectionManager)client.getHttpConnectionManager();
		return mgr.getConnectionsInPool();
	}

	/**
	 * Returns the configured overall limit, which is the HTTP_MAX_TOTAL_CONNECTIONS value or 50.
	 */
	public int getMaxTotalConnections(){
		MultiThreadedHttpConnectionManager mgr = (MultiThreadedHttpConnectionManager)client.getHttpConnectionManager();
		return mgr.getParams().getMaxTotalConnections();
	}
	
	/**
	 * Returns the configured per-host default, which is the HTTP_MAX_CONNECTION_PER_HOST value or
	 * 10.
	 */
	public int getMaxConnectionsPerHost(){
		MultiThreadedHttpConnectionManager mgr = (MultiThreadedHttpConnectionManager)client.getHttpConnectionManager();
		return mgr.getParams().getDefaultMaxConnectionsPerHost();
	}
	
	/**
	 * Run service
	 * @param prop properties for http client service
	 * @param message message to send
	 * @return received message
	 * @exception java.lang.Exception
	 */	
	@Override
	public Object execute(Properties prop, Object message)
			throws Exception {
		// Accepts only byte[] or String. A byte[] is used as given, with no copy. Any other type,
		// including null, ends in the exception below.
		byte[] data = null;
		if (message instanceof byte[]) {
			data = (byte[])message;
		} else if (message instanceof String) {
			// Uses the platform default charset, except for POST with a usable ENCODE, where the
			// bytes are later decoded with ENCODE and so are encoded with it here.
			data = ((String)message).getBytes();
			// Reads ENCODE and METHOD raw and trims them here, because the trimmed copies further
			// down are not yet available. An unknown charset name is swallowed, and the
			// platform-default bytes from the line above are kept.
			String strEncode = prop.getProperty(ENCODE);
			String strMethod = prop.getProperty(METHOD);
			if (strEncode != null && strEncode.trim().length() > 0 && strMethod != null && METHOD_POST.equals(strMethod.trim())) {
				try {
					data = ((String)message).getBytes(strEncode.trim());
				} catch (Exception e) {
				}
			}
		} else {
			// Rejects an unsupported message type before any property is read or any connection is
			// opened.
			throw new Exception("RECEAIAHA011");
		}

		// get environments
		String url           = prop.getProperty(URL);
		// PARAMETER_NAME falls back to "_message_". The GET and POST form paths both use this name
		// for the payload.
		String parameterName = prop.getProperty(PARAMETER_NAME, PARAMETER_MESSAGE);		
		String httpMethod    = prop.getProperty(METHOD);
		String encode        = prop.getProperty(ENCODE);
		String httpTimeOut   = prop.getProperty(HTTP_TIME_OUT);
		String soapAction    = prop.getProperty(METHOD_SOAP_ACTION);
		// When TESTCALL_YN is anything other than "N", the debug logging in execute and
		// callPostService is skipped.
		String testCallYn    = prop.getProperty("TESTCALL_YN", "N");
		
		// two-way SSL settings
		boolean isTwoWay = false;
		String  strTwoWay    = prop.getProperty(TWOWAY_YN	, "N");
		// TWOWAY_YN counts as true only for the exact string "Y".
		if("Y".contentEquals(strTwoWay)){
			isTwoWay = true;
		}
		
		String  keyStorePath    = prop.getProperty(KEYSTORE_PATH 	);
		String  trustStorePath  = prop.getProperty(TRUSTSTORE_PATH	);
		String  storePwd        = prop.getProperty(STORE_PWD 		);

		// Values are trimmed so that stray spaces in the properties do not affect the URL, the
		// method match or the charset lookup.
		if(url != null)        url = url.trim();
		if(parameterName != null) parameterName = parameterName.trim();
		if(httpMethod != null) httpMethod = httpMethod.trim();
		if(encode != null)     encode = encode.trim(); 
		if(soapAction != null) soapAction = soapAction.trim();
		// When no timeout is configured the string becomes "0". It then parses to 0, and
		// setSoTimeout(0) means the socket read waits with no limit.
		if(httpTimeOut == null) httpTimeOut = "0";
		else httpTimeOut = httpTimeOut.trim();
		
		// The value -1 marks "not parsed". It survives only when HTTP_TIME_OUT is non-numeric, for
		// example "30s". In that case a warning is logged, every path skips setSoTimeout, and the
		// library default read timeout applies.
		int timeout = -1;
		
		try {
			timeout = new Integer(httpTimeOut).intValue();
			
			if(logger.isDebug() && "N".equals(testCallYn)){
				StringBuilder strBuff = new StringBuilder();
				strBuff.append("HttpClientAdapter] ").append("HTTP TIMEOUT SET [").append(httpTimeOut).append("]");
				logger.debug(strBuff.toString());
			}
			
		} catch(Exception e) {
			if(logger.isWarn()){
				StringBuilder strBuff = new StringBuilder();
				strBuff.append("HttpClientAdapter] ").append("Check property value - ");
				strBuff.append("HTTP TIMEOUT [").append(httpTimeOut).append("]");
				logger.warn(strBuff.toString());
			}
		}
		
		if(logger.isDebug() && "N".equals(testCallYn)){
			StringBuilder strBuff = new StringBuilder();
			strBuff.append("HttpClientAdapter] ").append("SEND (").append(httpMethod).append(") ");
			logger.debug(strBuff.toString());
		}
		
		// The match is exact and case-sensitive. Any value other than "POST" or "SOAP", including
		// null or "post", takes the GET path.
		if ((httpMethod != null) && httpMethod.equals(METHOD_POST)) {		

		    // The shared Properties go along so the POST path can read its extra keys.
		    return callPostService(url, parameterName, data, encode, timeout, prop);
			
		} else if ((httpMethod != null) && httpMethod.equals(METHOD_SOAP)) {

			// The SOAP path gets no Properties, so RESPONSE_TYPE, TRACE_LEVEL and the other keys
			// read by the form paths play no part here.
			return callSoapService(url, soapAction, data, encode, timeout);			
			
		} else { // GET or unspecified
			
			// The GET path URL-encodes the payload into the query string.
			return callGetService(url, parameterName,  data, encode, timeout, prop);
		}
	}
	
	
	/**
	 * Builds and runs one POST and returns the response body. It returns null in ASYNC mode once
	 * the body has been checked to be "dummy". A non-200 status, a bad ASYNC reply, or any
	 * transport failure is logged and thrown.
	 */
	private byte[] callPostService(String url, String parameterName, byte[] data, String encode, int timeout, Properties prop) throws Exception {

		// The remaining call settings are read here with defaults, so that a missing key never
		// leaves a null in the string comparisons below.
		String responseType = prop.getProperty(RESPONSE_TYPE, "SYNC");
		String urlEncodeYn  = prop.getProperty(URL_ENCODE_YN, "N");
		String adapterGroupName = prop.getProperty("AdapterGroupName");
		String adapterName = prop.getProperty("adapterName");
		String requestBodyYn = prop.getProperty(REQUEST_BODY_YN, "N");
		String  connectionTimeout = prop.getProperty(CONNECTION_TIMEOUT, "0");
		
		String testCallYn    = prop.getProperty("TESTCALL_YN", "N");
		String traceLevelTemp =  prop.getProperty("TRACE_LEVEL", "0");
		int traceLevel = 0;
		
		// A non-numeric TRACE_LEVEL is ignored and stays 0. Only level 3 or higher writes the SEND
		// and RECV records to HttpMemoryLogger.
		try {
		    traceLevel = Integer.parseInt(traceLevelTemp);
		} catch (Exception e) {
		}
		
		PostMethod method = new PostMethod(url);
		
		// Skipped only when the timeout is -1, meaning it was unparsable. A value of 0 is applied
		// and means no read limit.
		if(timeout > -1) method.getParams().setSoTimeout(timeout);
		
		String sendData = null;
		
		// This is a reference to the shared client and not a copy, so any parameter set through
		// mclient applies to every later request on this adapter.
		HttpClient mclient = this.client;
		
		// The connection timeout is written into the shared client's params. It stays in force for
		// later calls on this adapter, including calls whose properties leave CONNECTION_TIMEOUT
		// at "0". A non-numeric value throws NumberFormatException here, before any request is
		// sent.
		if (!"0".equals( connectionTimeout)) {
			mclient.getParams().setParameter("http.connection.timeout", Integer.parseInt(connectionTimeout)); 
		}
		
		// Forces HTTP/1.0 on this request only. The shared client's default protocol version stays
		// unchanged.
		method.getParams().setParameter("http.protocol.version", HttpVersion.HTTP_1_0);
		
		if(logger.isDebug() && "N".equals(testCallYn)){
			StringBuilder strBuff = new StringBuilder();
			
			strBuff.append("HttpClientAdapter] ").append("SEND (").append(adapterGroupName).append(") ").append(URL).append("=[").append(url).append("] ");
			logger.debug(strBuff.toString());
			strBuff = null;
			strBuff = new StringBuilder();
			strBuff.append("HttpClientAdapter] ").append("SEND (").append(adapterGroupName).append(") ").append(PARAMETER_NAME).append("=[").append(parameterName).append("] ");
			logger.debug(strBuff.toString());
			strBuff = null;
			strBuff = new StringBuilder();
			strBuff.append("HttpClientAdapter] ").append("SEND (").append(adapterGroupName).append(") ").append(ENCODE).append("=[").append(encode).append("] ");
			logger.debug(strBuff.toString());
			strBuff = null;
			strBuff = new StringBuilder();
			strBuff.append("HttpClientAdapter] ").append("SEND (").append(adapterGroupName).append(") ").append(RESPONSE_TYPE).append("=[").append(responseType).append("] ");
			logger.debug(strBuff.toString());
			strBuff = null;
			strBuff = new StringBuilder();
			strBuff.append("HttpClientAdapter] ").append("SEND (").append(adapterGroupName).append(") ").append(URL_ENCODE_YN).append("=[").append(urlEncodeYn).append("] ");			
			logger.debug(strBuff.toString());
			strBuff = null;
			strBuff = new StringBuilder();
			strBuff.append("HttpClientAdapter] ").append("SEND (").append(adapterGroupName).append(") ").append(REQUEST_BODY_YN).append("=[").append(requestBodyYn).append("] ");
			logger.debug(strBuff.toString());
			strBuff = null;
			strBuff = new StringBuilder();
			strBuff.append("HttpClientAdapter] ").append("SEND (").append(adapterGroupName).append(") ").append(CONNECTION_TIMEOUT).append("=[").append(connectionTimeout).append("] ");
			logger.debug(strBuff.toString());
			strBuff = null;
		}
		
		// The charset is set on this request's params only, so it does not affect other calls.
		// An unknown charset is logged and the platform default is used for this
		// call instead.
		if (encode != null && encode.length() > 0) {
			// setContentCharset controls how the library encodes the string body and form
			// parameters, and new String decodes the bytes that execute produced with the same
			// ENCODE. A string message therefore round-trips unchanged.
			try {
				method.getParams().setContentCharset(encode);
				sendData = new String(data, encode);
				
			} catch (Exception e) {
				
				if(logger.isError()){
					logger.error("HttpClientAdapter] ENCODE("+encode+") ERROR : " + e.toString());
					logger.error("HttpClientAdapter] ENCODE("+encode+") SKIP ");
				}
				sendData = new String(data);
			}
		} else {
			sendData = new String(data);
		}
		
		// The one-argument URLEncoder.encode uses the platform default charset. For example, "a
		// b&c" becomes "a+b%26c".
		if ("Y".equals(urlEncodeYn)) {
			sendData = URLEncoder.encode(sendData);
		}
		
		// Exactly one of the two forms is used. Either the whole payload is the body, or it
		// becomes the single form field parameterName=payload.
		if ("Y".equals(requestBodyYn)) {
			method.setRequestBody(sendData);
					
		} else {
		    method.addParameter(parameterName, sendData);
		}
		
		int status = -1;
				
		try {
					
		    if(logger.isDebug() && "N".equals(testCallYn)){
		        StringBuilder strBuff = new StringBuilder();
		        strBuff.append("HttpClientAdapter] ").append("SEND (").append(adapterGroupName).append(") ").append("= [").append(sendData).append("]");
		        logger.debug(strBuff.toString());
		        strBuff = null;
		        strBuff = new StringBuilder();
		        // The dump is built from bytes in the platform default charset, so it can differ
		        // from the bytes actually sent when ENCODE names another charset.
		        strBuff.append("HttpClientAdapter] ").append("SEND (").append(adapterGroupName).append(") ").append("= ").append(CommonLib.getDumpMessage(sendData.getBytes()));
		        logger.debug(strBuff.toString());
		        strBuff = null;		     
		     }
		    
			// Times only the executeMethod call. The ASYNC branch below uses the elapsed time to
			// log replies that take longer than 2000 ms.
			StopWatch stopWatch = new StopWatch();
			
			stopWatch.start();
			
			if(traceLevel >= 3) {    
			    HttpMemoryLogger.txlog(adapterGroupName+adapterName, "SEND ["+sendData+"]"+CommonLib.getDumpMessage(sendData.getBytes()));
			}
			
			try {
				// A ConnectException raised here is rewrapped as a plain Exception. It therefore
				// reaches the generic catch at the bottom, not the ConnectException catch, and the
				// original exception type is lost to callers.
				status = mclient.executeMethod(method);
			} catch(ConnectException e) {
				throw new Exception("excuteMethod Exceptioin = " + e.getMessage());
            }
			stopWatch.stop();
								
			// Any status other than 200, including redirects such as 302, is treated as a failure.
			if (status != HttpStatus.SC_OK) {
				throw new Exception("http receive status fail value= " + status + " adapterName=" + adapterGroupName + "." + adapterName);
			} else {

				byte[] responseMessage = null;
				
				// The body is decoded with ENCODE and re-encoded in the platform default charset.
				// For example, with ENCODE set to EUC-KR on a UTF-8 platform, the caller receives
				// UTF-8 bytes of the same text.
				if (encode != null && encode.length() > 0) {
					byte[] orgResponse = method.getResponseBody();
					
					String eucString = new String(orgResponse, encode);
					responseMessage = eucString.getBytes();
				
			     } else {
				    responseMessage = method.getResponseBody();
		
			     }
				
				
				if(logger.isDebug() && "N".equals(testCallYn)){
					StringBuilder strBuff = new StringBuilder();
					
					strBuff.append("HttpClientAdapter] ").append("responseType =").append(responseType);
					logger.debug(strBuff.toString());
					strBuff = null;
								
					strBuff = new StringBuilder();
					strBuff.append("HttpClientAdapter] ").append("RECV (").append(adapterGroupName).append(") ").append("= [").append(new String(responseMessage)).append("]");
					logger.debug(strBuff.toString());
					strBuff = null;
					strBuff = new StringBuilder();
					strBuff.append("HttpClientAdapter] ").append("RECV (").append(adapterGroupName).append(") ").append("= ").append(CommonLib.getDumpMessage(responseMessage));
	
					logger.debug(strBuff.toString());
									
				}		
				
				// ASYNC replies are acknowledgements only. The body must be exactly the bytes of
				// "dummy", and the method returns null instead of the body.
				if ( "ASYNC".equals(responseType)) {
					
					 if (stopWatch.getTime() > 2000) {
						if (logger.isInfo()) {
							logger.info("HttpClientAdapter] dummy response time = " + stopWatch.toString() +
									" responseMessage=" + new String(responseMessage));
						}
					 }
					 
					// The comparison is byte-for-byte. A trailing newline or different case, such
					// as "dummy\n" or "DUMMY", fails the check and throws.
					if (!Arrays.equals("dummy".getBytes(), responseMessage)) {
						
						if(traceLevel >= 3) {    
						    HttpMemoryLogger.error(adapterGroupName+adapterName, "http return fail value= ["+new String(responseMessage)+"]"+CommonLib.getDumpMessage(responseMessage));
						}
						
						throw new Exception("http return fail value= " + new String(responseMessage));
					}
					
					if(traceLevel >= 3) {    
					    HttpMemoryLogger.txlog(adapterGroupName+adapterName, "RECV ["+new String(responseMessage)+"]"+CommonLib.getDumpMessage(responseMessage));
					}
					
					return null;
					
				} else {
				
					if(traceLevel >= 3) {    
					    HttpMemoryLogger.txlog(adapterGroupName+adapterName, "RECV ["+new String(responseMessage)+"]"+CommonLib.getDumpMessage(responseMessage));
					}
					
					// SYNC mode, or any value other than "ASYNC", returns the possibly re-encoded
					// body to the caller.
					return responseMessage;
				}
			}
		} catch (java.net.SocketTimeoutException ste) {
			if(traceLevel >= 3) {    
			    HttpMemoryLogger.error(adapterGroupName+adapterName, "HttpClientAdapter] SocketTimeoutException ("+adapterGroupName+") : " + ste.toString(), ste);
			}
			logger.error("HttpClientAdapter] SocketTimeoutException ("+adapterGroupName+") : " + ste.toString(), ste);
			throw ste;
		} catch (java.net.ConnectException ce) {
			if(traceLevel >= 3) {    
			    HttpMemoryLogger.error(adapterGroupName+adapterName, "HttpClientAdapter] Connection Exception ("+adapterGroupName+") : " + ce.toString(), ce);
			}
			logger.error("HttpClientAdapter] Connection Exception ("+adapterGroupName+") : " + ce.toString(), ce);
			throw ce;
		} catch (Exception e) {
			if(traceLevel >= 3) {    
			    HttpMemoryLogger.error(adapterGroupName+adapterName, e.toString(), e);
			}
			logger.error("HttpClientAdapter] Exception ("+adapterGroupName+") : " + e.toString(), e);
			throw e;
		} finally {
			// Releasing returns the connection to the shared pool. Without it, every call would
			// hold a connection until the pool limits were used up. The status stays -1 if
			// executeMethod never completed, and that value is what gets logged here.
			method.releaseConnection();
			if (status != HttpStatus.SC_OK) {
				
				String[] msgArgs = new String[1];
				msgArgs[0] = String.valueOf(status);
				
				String resMsg = ExceptionUtil.make("RDCEAIAHA013", msgArgs);
				
				if (logger.isDebug()) logger.debug(resMsg);
			} 
		}
	}
	
	
	/**
	 * Sends the payload as a single GET query parameter. The status code is never checked, so the
	 * body of, for example, a 404 or 500 reply is returned or checked just like a 200.
	 */
	private byte[] callGetService(String url, String parameterName, byte[] data, String encode, int timeout, Properties prop) throws Exception {
		
		String adapterGroupName = prop.getProperty("AdapterGroupName");
		String adapterName = prop.getProperty("adapterName");
		
		String responseType = prop.getProperty(RESPONSE_TYPE, "SYNC"); 
		// A non-numeric TRACE_LEVEL is ignored and stays 0, exactly as in callPostService.
		String traceLevelTemp =  prop.getProperty("TRACE_LEVEL", "0");
		int traceLevel = 0;
		
		try {
		    traceLevel = Integer.parseInt(traceLevelTemp);
		} catch (Exception e) {
		}
		
	    GetMethod method = new GetMethod(url);
				
		if(timeout > -1) method.getParams().setSoTimeout(timeout);
		
		String sendData = null;
		
		if(logger.isDebug()) {
			logger.debug("HttpClientAdapter] GET Method URLEncoder");
		}
		
		// The bytes are decoded with the platform default charset, not ENCODE, and then
		// URL-encoded with the platform default. ENCODE only affects how the response is decoded.
		sendData = URLEncoder.encode(new String(data));
			
		// setQueryString replaces any query already present in the URL. For example, with
		// parameterName "_message_" and payload "a b", the query becomes "_message_=a+b".
		method.setQueryString(parameterName+"="+sendData);
		
		method.getParams().setParameter("http.protocol.version", HttpVersion.HTTP_1_0);
				
		int status = -1;
		
		try {
		    if(traceLevel >= 3) {    
		        HttpMemoryLogger.txlog(adapterGroupName+adapterName, "SEND ["+sendData+"]"+CommonLib.getDumpMessage(sendData.getBytes()));
		    }
		    
			// Uses the shared pooled client, so the connection timeout last set by a POST call
			// also applies here.
			status = client.executeMethod(method);
						
			byte[] responseMessage = null;
			
			// ENCODE is applied the same way as in callPostService: decode the body with it, then
			// hand back platform-default bytes.
			if (encode != null && encode.length() > 0) {
				byte[] orgResponse = method.getResponseBody();
				
				String eucString = new String(orgResponse, encode);
				responseMessage = eucString.getBytes();
			
		     } else {
		    	
			    responseMessage = method.getResponseBody();
				
		     }
			
			// ASYNC handling matches the POST path but without the slow-reply timing log. Any body
			// except "dummy" throws, and a match returns null.
			if ("ASYNC".equals(responseType)) {
				
				
				if (!Arrays.equals("dummy".getBytes(), responseMessage)) {
					
					if(traceLevel >= 3) {    
					    HttpMemoryLogger.error(adapterGroupName+adapterName, "http return fail value= ["+new String(responseMessage)+"]"+CommonLib.getDumpMessage(responseMessage));
					}
					
					throw new Exception("http return fail value= " + new String(responseMessage));
				}
				
				if(traceLevel >= 3) {    
				    HttpMemoryLogger.txlog(adapterGroupName+adapterName, "RECV ["+new String(responseMessage)+"]"+CommonLib.getDumpMessage(responseMessage));
				}
				
				return null;
				
			} else {
				
				if(traceLevel >= 3) {    
				    HttpMemoryLogger.txlog(adapterGroupName+adapterName, "RECV ["+new String(responseMessage)+"]"+CommonLib.getDumpMessage(responseMessage));
				}
				
				return responseMessage;
			}
		} catch (java.net.SocketTimeoutException ste) {
			if(traceLevel >= 3) {    
			    HttpMemoryLogger.error(adapterGroupName+adapterName, "HttpClientAdapter] SocketTimeoutException : " + ste.toString(), ste);
			}
			
			if(logger.isError()) {
				logger.error("HttpClientAdapter] SocketTimeoutException : " + ste.toString(), ste);
			}
			
			throw ste;
		} catch (java.net.ConnectException ce) {
			if(traceLevel >= 3) {    
			    HttpMemoryLogger.error(adapterGroupName+adapterName, "HttpClientAdapter] Connection Exception : " + ce.toString(), ce);
			}
			
			if(logger.isError()) {
				logger.error("HttpClientAdapter] Connection Exception : " + ce.toString(), ce);
			}
			
			throw ce;
		} catch (Exception e) {
			if(traceLevel >= 3) {    
			    HttpMemoryLogger.error(adapterGroupName+adapterName, "HttpClientAdapter] Exception : " + e.toString(), e);
			}
			
			if(logger.isError()) {
				logger.error("HttpClientAdapter] Exception : " + e.toString(), e);
			}
			
			throw e;
		} finally {
			// Returns the pooled connection whether the call succeeded or threw. A status other
			// than 200, or -1 when the request never completed, is logged at debug level.
			method.releaseConnection();
			if (status != HttpStatus.SC_OK) {
				
				String[] msgArgs = new String[1];
				msgArgs[0] = String.valueOf(status);
				
				String resMsg = ExceptionUtil.make("RDCEAIAHA014", msgArgs);
				
				if (logger.isDebug()) logger.debug(resMsg);
			}
		} 
	}
	
	/**
	 * Wraps the payload in a SOAP 1.1 envelope, POSTs it with a SOAPAction header, and returns the
	 * text inside the reply element named after the request's root element plus "Return". The
	 * status code is not checked, so the reply is parsed whatever the status.
	 */
	private byte[] callSoapService(String url, String soapAction, byte[] data, String encode, int timeout) throws Exception {
		// send data
	    PostMethod method = new PostMethod(url);
		
		if(timeout > -1) method.getParams().setSoTimeout(timeout);
		
		// The payload must be well-formed XML with one root element. Otherwise the parse throws
		// before any request is sent.
		String function = getFunction(new String(data));
		
		// The payload goes into the Body unchanged, so it must not carry its own XML declaration.
		// Both this step and the getBytes below use the platform default charset, not ENCODE.
		String request = addSoap(new String(data));
				 
		ByteArrayRequestEntity entity = new ByteArrayRequestEntity(request.getBytes());
		method.setRequestEntity(entity);
        // The header is set even when SOAPAction is missing from the properties, in which case
        // soapAction is null.
        method.setRequestHeader("SOAPAction", soapAction);
		int status = -1;
		
		try {
			
		    status = client.executeMethod(method);
			
			String responseMessage = new String(method.getResponseBody());
			
			// The whole response is read as platform-default text and reduced to the content of
			// the first matching Return element.
			return removeSoap(responseMessage, function).getBytes();
		} catch (java.net.SocketTimeoutException ste) {
			if (logger.isError()) logger.error("HttpClientAdapter] SocketTimeoutException : " + ste.toString(), ste);
			throw ste;
		} catch (java.net.ConnectException ce) {
			if (logger.isError()) logger.error("HttpClientAdapter] Connection Exception : " + ce.toString(), ce);
			throw ce;
		} catch (Exception e) {
			if (logger.isError()) logger.error("HttpClientAdapter] Exception : " + e.toString(), e);
			throw e;
		} finally {
			method.releaseConnection();
			if (status != HttpStatus.SC_OK) {
				
				String[] msgArgs = new String[1];
				msgArgs[0] = String.valueOf(status);
				
				String resMsg = ExceptionUtil.make("RDCEAIAHA013", msgArgs);
				
				if (logger.isDebug()) logger.debug(resMsg);
			}
		} 
	}
	
	/**
	 * Slices a fixed-layout record of at least 587 bytes into nine named form fields and POSTs
	 * them on a separate client. The offsets give 6+1+7+7+40+500+1+1+24 = 587 bytes. Bytes beyond
	 * offset 587 are ignored.
	 */
	private byte[] callMemoService(String url, byte[] data, String encode, int timeout) throws Exception {
		if (logger.isDebug()) logger.debug("HttpClientAdapter] callMemoService called ");
		
		// send data
	    PostMethod method = new PostMethod(url);
		
		if(timeout > -1) method.getParams().setSoTimeout(timeout);
		
		// The minimum length equals the end of the last field, so every slice below stays within
		// the array.
		int memoMinSize = 587;
		if (data.length >= memoMinSize) {
			
			if (encode != null && encode.length() > 0) {
				if (logger.isDebug()) 
					logger.debug("HttpClientAdapter] callMemoService ENCODE("+encode+") ");
				// Each field is decoded separately with ENCODE. A multibyte character split across
				// a field boundary is therefore decoded as broken characters.
				method.addParameter("SRV_CODE", new String(data, 0, 6, encode));
				method.addParameter("SER_TYPE", new String(data, 6, 1, encode));
				method.addParameter("RECIPIENT", new String(data, 7, 7, encode)); 
				method.addParameter("SEND", new String(data, 14, 7, encode));       
				method.addParameter("TITLE", new String(data, 21, 40, encode));      
				method.addParameter("BODY", new String(data, 61, 500, encode));      
				method.addParameter("URGENT", new String(data, 561, 1, encode));     
				method.addParameter("SAVEOPTION", new String(data, 562, 1, encode)); 
				method.addParameter("RCV_IP", new String(data, 563, 24, encode));
			} else {
				method.addParameter("SRV_CODE", new String(data, 0, 6));
				method.addParameter("SER_TYPE", new String(data, 6, 1));
				method.addParameter("RECIPIENT", new String(data, 7, 7)); 
				method.addParameter("SEND", new String(data, 14, 7));       
				method.addParameter("TITLE", new String(data, 21, 40));      
				method.addParameter("BODY", new String(data, 61, 500));      
				method.addParameter("URGENT", new String(data, 561, 1));     
				method.addParameter("SAVEOPTION", new String(data, 562, 1)); 
				method.addParameter("RCV_IP", new String(data, 563, 24));
			}
			
			int status = -1;
			
			try {
				// A new client and pool are created for every call, with a 30 s connect timeout
				// and EUC_KR as the content charset. None of the shared pool settings from the
				// constructor apply to these calls.
				HttpClient mclient = new HttpClient(new MultiThreadedHttpConnectionManager());
				mclient.getHttpConnectionManager().getParams().setConnectionTimeout(DEFAULT_TIME_OUT);
				mclient.getParams().setContentCharset("EUC_KR");
				status = mclient.executeMethod(method);
				// The status code is not checked here, so whatever body the server returns is
				// handed back in platform-default bytes.
				String responseMessage = new String(method.getResponseBody());
				
				return responseMessage.getBytes();
				
			} catch (java.net.SocketTimeoutException ste) {
				if (logger.isError()) logger.error("HttpClientAdapter] SocketTimeoutException : " + ste.toString(), ste);
				throw ste;
			} catch (java.net.ConnectException ce) {
				if (logger.isError()) logger.error("HttpClientAdapter] Connection Exception : " + ce.toString(), ce);
				throw ce;
			} catch (Exception e) {
				if (logger.isError()) logger.error("HttpClientAdapter] Exception : " + e.toString(), e);
				throw e;
			} finally {
				method.releaseConnection();
				if (status != HttpStatus.SC_OK) {
					
					String[] msgArgs = new String[1];
					msgArgs[0] = String.valueOf(status);
					
					String resMsg = ExceptionUtil.make("RDCEAIAHA013", msgArgs);
					
					if (logger.isDebug()) logger.debug(resMsg);
				}
			} 	
		} else {
			if ( logger.isError() ) 
				logger.error("HttpClientAdapter] callMemoService Invalid Data Length (" + data.length + ") < " + memoMinSize);
			throw new Exception("HttpClientAdapter.callMemoService Error : MessageSize("+data.length+" Bytes) too small < " + memoMinSize);
		}
	}
	
	
	/**
	 * Slices a record of at least 113 bytes into SRV_CODE (6 bytes), RECIPIENT (7) and BODY (100),
	 * plus an optional URL taken from the bytes after offset 113. The fields are POSTed on a
	 * separate client.
	 */
	private byte[] callAnnounceService(String url, byte[] data, String encode, int timeout) throws Exception {
		if (logger.isDebug()) logger.debug("HttpClientAdapter] callAnnounceService called ");
		
		// send data
	    PostMethod method = new PostMethod(url);
		
		if(timeout > -1) method.getParams().setSoTimeout(timeout);
		
		int annMinSize = 113;
		if (data.length >= annMinSize) {
			
			if (encode != null && encode.length() > 0) {
				if (logger.isDebug()) 
					logger.debug("HttpClientAdapter] callAnnounceService ENCODE("+encode+") ");
				method.addParameter("SRV_CODE", new String(data, 0, 6, encode));
				method.addParameter("RECIPIENT", new String(data, 6, 7, encode)); 
				method.addParameter("BODY", new String(data, 13, 100, encode));
				// The URL field is added only when the record is longer than 153 bytes, and it
				// then takes everything from offset 113 to the end. For example, a 160-byte record
				// yields a 47-byte URL. A 140-byte record sends no URL, and its 27 bytes after the
				// BODY are dropped.
				if (data.length > 153) {
					method.addParameter("URL", new String(data, 113, data.length-annMinSize, encode));
				}
			} else {
				method.addParameter("SRV_CODE", new String(data, 0, 6));
				method.addParameter("RECIPIENT", new String(data, 6, 7)); 
				method.addParameter("BODY", new String(data, 13, 100));
				if (data.length > 153) {
					method.addParameter("URL", new String(data, 113, data.length-annMinSize));
				}
			}
			
			int status = -1;
			
			try {
				// Uses the same separate-client setup as callMemoService: a new pool per call, a
				// 30 s connect timeout and EUC_KR content.
				HttpClient mclient = new HttpClient(new MultiThreadedHttpConnectionManager());
				mclient.getHttpConnectionManager().getParams().setConnectionTimeout(DEFAULT_TIME_OUT);
				mclient.getParams().setContentCharset("EUC_KR");
				status = mclient.executeMethod(method);
				String responseMessage = new String(method.getResponseBody());
				
				return responseMessage.getBytes();
				
			} catch (java.net.SocketTimeoutException ste) {
				if (logger.isError()) logger.error("HttpClientAdapter] SocketTimeoutException : " + ste.toString(), ste);
				throw ste;
			} catch (java.net.ConnectException ce) {
				if (logger.isError()) logger.error("HttpClientAdapter] Connection Exception : " + ce.toString(), ce);
				throw ce;
			} catch (Exception e) {
				if (logger.isError()) logger.error("HttpClientAdapter] Exception : " + e.toString(), e);
				throw e;
			} finally {
				method.releaseConnection();
				if (status != HttpStatus.SC_OK) {
					String[] msgArgs = new String[1];
					msgArgs[0] = String.valueOf(status);
					
					String resMsg = ExceptionUtil.make("RDCEAIAHA013", msgArgs);
					
					if (logger.isDebug()) logger.debug(resMsg);
				}
			} 	
		} else {
			if ( logger.isError() ) 
				logger.error("HttpClientAdapter] callAnnounceService Invalid Data Length (" + data.length + ") < " + annMinSize);
			throw new Exception("HttpClientAdapter.callAnnounceService Error : MessageSize("+data.length+" Bytes) too small < " + annMinSize);
		}
	}
	
	
	/**
	 * Slices a record of at least 153 bytes into SRV_CODE (6 bytes), RECIPIENT (7), TITLE (40) and
	 * BODY (100), and POSTs them on a separate client. 6+7+40+100 = 153, and any bytes beyond that
	 * are ignored.
	 */
	private byte[] callPopupService(String url, byte[] data, String encode, int timeout) throws Exception {
		if (logger.isDebug()) logger.debug("HttpClientAdapter] callPopupService called ");
		
		// send data
	    PostMethod method = new PostMethod(url);
		
		if(timeout > -1) method.getParams().setSoTimeout(timeout);
		
		int popupMinSize = 153;
		if (data.length >= popupMinSize) {
		
			if (encode != null && encode.length() > 0) {
				if (logger.isDebug()) 
					logger.debug("HttpClientAdapter] callPopupService ENCODE("+encode+") ");
				
				method.addParameter("SRV_CODE", new String(data, 0, 6, encode));
				method.addParameter("RECIPIENT", new String(data, 6, 7, encode)); 
				
				method.addParameter("TITLE", new String(data, 13, 40, encode));
				method.addParameter("BODY", new String(data, 53, 100, encode));
			} else {
				method.addParameter("SRV_CODE", new String(data, 0, 6));
				method.addParameter("RECIPIENT", new String(data, 6, 7)); 
				
				method.addParameter("TITLE", new String(data, 13, 40));
				method.addParameter("BODY", new String(data, 53, 100));
			}
			
			int status = -1;
			
			try {
				// Uses the same separate-client setup as callMemoService: a new pool per call, a
				// 30 s connect timeout and EUC_KR content.
				HttpClient mclient = new HttpClient(new MultiThreadedHttpConnectionManager());
				mclient.getHttpConnectionManager().getParams().setConnectionTimeout(DEFAULT_TIME_OUT);
				mclient.getParams().setContentCharset("EUC_KR");
				status = mclient.executeMethod(method);
				String responseMessage = new String(method.getResponseBody());
				
				return responseMessage.getBytes();
				
			} catch (java.net.SocketTimeoutException ste) {
				if (logger.isError()) logger.error("HttpClientAdapter] SocketTimeoutException : " + ste.toString(), ste);
				throw ste;
			} catch (java.net.ConnectException ce) {
				if (logger.isError()) logger.error("HttpClientAdapter] Connection Exception : " + ce.toString(), ce);
				throw ce;
			} catch (Exception e) {
				if (logger.isError()) logger.error("HttpClientAdapter] Exception : " + e.toString(), e);
				throw e;
			} finally {
				method.releaseConnection();
				if (status != HttpStatus.SC_OK) {
					
					String[] msgArgs = new String[1];
					msgArgs[0] = String.valueOf(status);
					
					String resMsg = ExceptionUtil.make("RDCEAIAHA013", msgArgs);
					
					if (logger.isDebug()) logger.debug(resMsg);
				}
			} 	
		} else {
			if ( logger.isError() ) 
				logger.error("HttpClientAdapter] callPopupService Invalid Data Length (" + data.length + ") < " + popupMinSize);
			throw new Exception("HttpClientAdapter.callPopupService Error : MessageSize("+data.length+" Bytes) too small < " + popupMinSize);
		}
	}
	
	
	/**
	 * Slices a record of at least 15 bytes into "req" (7 bytes, trimmed) and "date" (8 bytes,
	 * untrimmed), and POSTs them on a separate client. For example, "ABC    20240101" gives req
	 * "ABC" and date "20240101".
	 */
	private byte[] callChangeDateService(String url, byte[] data, String encode, int timeout) throws Exception {
		if (logger.isDebug()) logger.debug("HttpClientAdapter] callChangeDateService called ");
		
		// send data
	    PostMethod method = new PostMethod(url);
		
		if(timeout > -1) method.getParams().setSoTimeout(timeout);
		
		// 7 + 8 = 15 bytes, the end of the date field, so shorter records are rejected before any
		// slicing.
		int popupMinSize = 15;
		if (data.length >= popupMinSize) {
		
			if (encode != null && encode.length() > 0) {
				if (logger.isDebug()) 
					logger.debug("HttpClientAdapter] callChangeDateService ENCODE("+encode+") ");
				method.addParameter("req", new String(data, 0, 7, encode).trim());
				method.addParameter("date", new String(data, 7, 8, encode));
			} else {
				method.addParameter("req", new String(data, 0, 7).trim());
				method.addParameter("date", new String(data, 7, 8));
			}
			
			int status = -1;
			
			try {
				// Uses the same separate-client setup as callMemoService: a new pool per call, a
				// 30 s connect timeout and EUC_KR content.
				HttpClient mclient = new HttpClient(new MultiThreadedHttpConnectionManager());
				mclient.getHttpConnectionManager().getParams().setConnectionTimeout(DEFAULT_TIME_OUT);
				mclient.getParams().setContentCharset("EUC_KR");
				status = mclient.executeMethod(method);
				String responseMessage = new String(method.getResponseBody());
				
				return responseMessage.getBytes();
				
			} catch (java.net.SocketTimeoutException ste) {
				if (logger.isError()) logger.error("HttpClientAdapter] SocketTimeoutException : " + ste.toString(), ste);
				throw ste;
			} catch (java.net.ConnectException ce) {
				if (logger.isError()) logger.error("HttpClientAdapter] Connection Exception : " + ce.toString(), ce);
				throw ce;
			} catch (Exception e) {
				if (logger.isError()) logger.error("HttpClientAdapter] Exception : " + e.toString(), e);
				throw e;
			} finally {
				method.releaseConnection();
				if (status != HttpStatus.SC_OK) {
					
					String[] msgArgs = new String[1];
					msgArgs[0] = String.valueOf(status);
					
					String resMsg = ExceptionUtil.make("RDCEAIAHA013", msgArgs);
					
					if (logger.isDebug()) logger.debug(resMsg);
				}
			} 	
		} else {
			if ( logger.isError() ) 
				logger.error("HttpClientAdapter] callChangeDateService Invalid Data Length (" + data.length + ") < " + popupMinSize);
			throw new Exception("HttpClientAdapter.callChangeDateService Error : MessageSize("+data.length+" Bytes) too small < " + popupMinSize);
		}
	}
	
	/**
	 * Wraps the message in a bare SOAP 1.1 Envelope and Body, with the xsd and xsi namespaces
	 * declared and no Header element. The message text is inserted without escaping.
	 */
	private String addSoap(String message) throws Exception {
		StringBuffer sb = new StringBuffer();

		sb.append("<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\">");
		sb.append("<soapenv:Body>");
		sb.append(message);
		sb.append("</soapenv:Body>");
		sb.append("</soapenv:Envelope>");
		return sb.toString();
	}
	
	/**
	 * Returns the root element's node name exactly as written in the payload, prefix included. For
	 * example, "<ns:getUser>…" yields "ns:getUser". removeSoap then appends "Return" to this name.
	 */
	private String getFunction(String message) throws Exception {
		DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
		dbFactory.setIgnoringElementContentWhitespace(true);
		// no DTDs, so no external entities are resolved
		dbFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		DocumentBuilder docBuilder = dbFactory.newDocumentBuilder();
		Document doc = docBuilder.parse(new InputSource(new StringReader(message.trim())));

		// The parser is not namespace-aware by default, so the prefix in the returned name is kept
		// as written.
		return doc.getDocumentElement().getNodeName();
	}
	
	/**
	 * Finds the first element whose tag name is function+"Return" and returns the value of its
	 * first child. For example, with function "getUser" it reads <getUserReturn>42</getUserReturn>
	 * and returns "42".
	 */
	private String removeSoap(String result, String function) throws Exception {
		DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
		dbFactory.setIgnoringElementContentWhitespace(true);
		// no DTDs, so no external entities are resolved
		dbFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		DocumentBuilder docBuilder = dbFactory.newDocumentBuilder();
		Document doc = docBuilder.parse(new InputSource(new StringReader(result.trim())));

		// The parse is not namespace-aware, so the match is on the literal tag name. A reply
		// element written as "ns1:getUserReturn" does not match "getUserReturn".
		NodeList nodes = doc.getElementsByTagName(function+"Return");

		// If no matching element exists, or it has no child, a NullPointerException is thrown. If
		// the first child is an element rather than text, its node value is null.
		return nodes.item(0).getFirstChild().getNodeValue();
	}

}
