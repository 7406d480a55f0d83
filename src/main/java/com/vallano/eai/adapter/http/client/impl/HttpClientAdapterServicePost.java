/*
 * Sends a byte payload as an HTTP POST through Commons HttpClient and returns the response bytes,
 * or null when an asynchronous acknowledgement arrives. The payload is decoded to a string with
 * the configured charset, optionally URL-encoded, and then sent either as the raw request body or
 * as one form parameter. The call is forced to HTTP/1.0 and timed, and any status other than 200
 * raises an exception. Every failure is logged, including to the in-memory trace when traceLevel
 * is 3 or more, and rethrown, while the finally block always releases the connection.
 */
package com.vallano.eai.adapter.http.client.impl;

import com.vallano.eai.adapter.http.HttpMemoryLogger;
import com.vallano.eai.adapter.http.client.HttpClientAdapterServiceSupport;
import com.vallano.eai.common.exception.ExceptionUtil;
import com.vallano.eai.common.util.CommonLib;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.Properties;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpVersion;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.lang.time.StopWatch;

public class HttpClientAdapterServicePost extends HttpClientAdapterServiceSupport {
	
	@Override
	public Object execute(Properties prop, byte[] data) throws Exception{
		// Runs before any inherited configuration field such as url, timeout, encode or client is
		// read below.
		super.setting(prop);
		// Read per call with default "N", so without this property the payload is sent as the form
		// parameter named parameterName.
		String requestBodyYn    = prop.getProperty("REQUEST_BODY_YN", "N");
		PostMethod method = new PostMethod(url);
		
		// soTimeout 설정.
		if (timeout>-1) method.getParams().setSoTimeout(timeout);
		
		String sendData = null;
		// mclient is the same object as the client field, so the parameters set through it below
		// stay on that client for later calls.
		HttpClient mclient = client;
		
		// A connectionTimeout of 0 leaves the client's existing connection timeout untouched.
		if( connectionTimeout != 0 ){
			mclient.getParams().setParameter("http.connection.timeout", connectionTimeout);
		}
		
		method.getParams().setParameter("http.protocol.version", HttpVersion.HTTP_1_0);
		
		
		if(logger.isDebug() && "N".equals(testCallYn)) {
			logger.debug("HttpClientAdapter] SEND (" + adapterGroupName + ") URL=[" + url + "] ");
			logger.debug("HttpClientAdapter] SEND (" + adapterGroupName + ") PARAMETER_NAME=[" + parameterName + "] ");
			logger.debug("HttpClientAdapter] SEND (" + adapterGroupName + ") ENCODE=[" + encode + "] ");
			logger.debug("HttpClientAdapter] SEND (" + adapterGroupName + ") RESPONSE_TYPE=[" + responseType + "] ");
			logger.debug("HttpClientAdapter] SEND (" + adapterGroupName + ") URL_ENCODE_YN=[" + urlEncodeYn + "] ");
			logger.debug("HttpClientAdapter] SEND (" + adapterGroupName + ") REQUEST_BODY_YN=[" + requestBodyYn + "] ");
			logger.debug("HttpClientAdapter] SEND (" + adapterGroupName + ") CONNECTION_TIMEOUT=[" + connectionTimeout + "] ");
		}  
		
		// If the charset name is unsupported, new String throws and the payload falls back to the
		// platform default charset, even though setContentCharset may already have run.
		if(encode != null && encode.length() > 0){
			try{
				mclient.getParams().setContentCharset(encode);
				sendData = new String(data, encode);
			}catch(Exception e){
				if(logger.isError()){
					logger.error("HttpClientAdapter] ENCODE(" + encode + ") ERROR : " + e.toString());
					logger.error("HttpClientAdapter] ENCODE(" + encode + ") SKIP ");
				}
				sendData = new String(data);
			}
		}else{
			sendData = new String(data);
		}
		
		// URL-encoding is applied to the already decoded string, so a payload "a b&c" is sent as
		// "a+b%26c".
		if("Y".equals(urlEncodeYn)) {
			// Uses encode when configured; otherwise the platform default charset.
			if(encode != null && encode.length() > 0){
				sendData = URLEncoder.encode(sendData, encode);
			}else{
				sendData = URLEncoder.encode(sendData);
			}
		}
		
		if("Y".equals(requestBodyYn)) {
			method.setRequestBody(sendData);
		}else{
			method.addParameter(parameterName, sendData);
		}
		
		// Stays -1 when executeMethod throws, so the status check in finally also runs for
		// transport failures.
		int status = -1;
		try
		{
			if(logger.isDebug() && "N".equals(testCallYn)) {
				logger.debug("HttpClientAdapter] SEND (" + adapterGroupName + ") = [" + sendData + "]");
				logger.debug("HttpClientAdapter] SEND (" + adapterGroupName + ") = " + CommonLib.getDumpMessage(sendData.getBytes()));
			}
			
			StopWatch stopWatch = new StopWatch();
			stopWatch.start();
			
			if(traceLevel >= 3){
				HttpMemoryLogger.txlog(adapterGroupName + adapterName, "SEND [" + sendData + "]" + CommonLib.getDumpMessage(sendData.getBytes()));
			}
			
			try { 
				// A ConnectException from here is rethrown as a plain Exception, so it reaches the
				// generic Exception handler below and not the ConnectException one.
				status = mclient.executeMethod(method);
			}catch(ConnectException e) {
				throw new Exception("excuteMethod Exceptioin = "+ e.getMessage());
			}
			
			stopWatch.stop();
			
			// Only 200 is accepted, so other 2xx codes such as 204 are also treated as failures.
			if(status != 200){
				throw new Exception("http receive status fail value= " + status + " adapterName=" + adapterGroupName + "." + adapterName);
			}
		
			byte[] responseMessage = null;
			// With a charset configured, the response is decoded with it and re-encoded with the
			// platform default charset, so the returned bytes are in the platform encoding.
			if(encode != null && encode.length() > 0){
				byte[] orgResponse = method.getResponseBody();
				String eucString = new String(orgResponse, encode);
				responseMessage = eucString.getBytes();
			}else{
				responseMessage = method.getResponseBody();
			}
			if(logger.isDebug() && "N".equals(testCallYn)) {
				logger.debug("HttpClientAdapter] responseType =" + responseType);
				logger.debug("HttpClientAdapter] RECV (" + adapterGroupName + ") = [" + new String(responseMessage) + "]");
				logger.debug("HttpClientAdapter] RECV (" + adapterGroupName + ") = " + CommonLib.getDumpMessage(responseMessage));
			}
			// In ASYNC mode the body is only an acknowledgement, and replies slower than 2000 ms
			// are logged at info level.
			if("ASYNC".equals(responseType)){
				if(stopWatch.getTime() > 2000) {
					if(logger.isInfo()){
						logger.info("HttpClientAdapter] dummy response time = "+ stopWatch.toString() + " responseMessage=" + new String(responseMessage));
					}
				}
				// asynchronous mode expects the literal "dummy" as acknowledgement
				if(!Arrays.equals("dummy".getBytes(), responseMessage)){
					if(traceLevel >= 3){
						HttpMemoryLogger.error(adapterGroupName + adapterName, "http return fail value= [" + new String(responseMessage) + "]" + CommonLib.getDumpMessage(responseMessage));
					}
					throw new Exception("http return fail value= " + new String(responseMessage));
				}else{
					if(traceLevel >= 3){
						HttpMemoryLogger.txlog(adapterGroupName + adapterName, "RECV [" + new String(responseMessage) + "]" + CommonLib.getDumpMessage(responseMessage));
					}
					return null;
				}
			}else{
				if(traceLevel >= 3){
					HttpMemoryLogger.txlog(adapterGroupName + adapterName, "RECV [" + new String(responseMessage) + "]" + CommonLib.getDumpMessage(responseMessage));
				}
				// Non-ASYNC modes return the converted response bytes unchanged to the caller.
				return responseMessage;
			}
		}	
		catch(SocketTimeoutException ste)
		{
			if(traceLevel >= 3){
				HttpMemoryLogger.error(adapterGroupName + adapterName, "HttpClientAdapter] SocketTimeoutException (" + adapterGroupName + ") : " + ste.toString() ,ste);
			}
			logger.error("HttpClientAdapter] SocketTimeoutException (" + adapterGroupName + ") : " + ste.toString() ,ste);
			throw ste;
		}
		catch(ConnectException ce)
		{
			if(traceLevel >= 3){
				HttpMemoryLogger.error(adapterGroupName + adapterName, "HttpClientAdapter] Connection Exception (" + adapterGroupName + ") : " + ce.toString() ,ce);
			}
			logger.error("HttpClientAdapter] Connection Exception (" + adapterGroupName + ") : " + ce.toString() ,ce);
			throw ce;
		}
		catch(Exception e)
		{
			if(traceLevel >= 3){
				HttpMemoryLogger.error(adapterGroupName + adapterName, e.toString(),e);
			}
			logger.error("HttpClientAdapter] Exception (" + adapterGroupName + ") : " + e.toString() ,e);
			throw e;
		}
		finally{
			// Releasing in finally returns the connection whether the call succeeded, failed or
			// threw.
			method.releaseConnection();
			if(status != 200){
				String[] msgArgs = new String[1];
				msgArgs[0] = String.valueOf(status);
				// The message for the failed status, including -1 for a call that never completed,
				// is built only for debug logging and is not thrown.
				String resMsg = ExceptionUtil.make("RDCEAIAHA013", msgArgs);
				if(logger.isDebug()) {
					logger.debug(resMsg);
				}
			}
		}
	}
}
