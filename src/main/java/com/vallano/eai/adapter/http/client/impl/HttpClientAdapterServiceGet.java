/*
 * Sends the input bytes as one URL-encoded query parameter of an HTTP/1.0 GET to the configured
 * URL, and returns the reply body as bytes. setting(prop) must run first, because it fills the
 * inherited url, timeout, parameterName, encode, responseType, trace and client fields that the
 * rest of the call reads. In ASYNC mode only an exact "dummy" reply counts as success, and it
 * yields null. In other modes the body is returned whatever the HTTP status. Timeouts, connect
 * failures and other errors are logged to both the memory trace and the logger, then rethrown
 * unchanged.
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

import org.apache.commons.httpclient.HttpVersion;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.params.HttpMethodParams;

public class HttpClientAdapterServiceGet extends HttpClientAdapterServiceSupport {

	public Object execute(Properties prop, byte[] data) throws Exception {

		setting(prop);
		
		GetMethod method = new GetMethod(url);

		// A negative timeout keeps the library's socket timeout. Zero or above replaces it, in
		// milliseconds.
		if (timeout > -1) {
			method.getParams().setSoTimeout(timeout);
		}

		String sendData = null;

		if (logger.isDebug()) {
			logger.debug("HttpClientAdapter] GET Method URLEncoder");
		}
		
		// The payload is decoded with the platform default charset, and the one-argument encode
		// also uses that default. A space becomes + and other unsafe bytes become %XX escapes.
		sendData = URLEncoder.encode(new String(data));
		
		// This replaces any query already in url. For example, parameterName "msg" with data "a b"
		// gives ?msg=a+b.
		method.setQueryString(parameterName+"="+sendData);
		method.getParams().setParameter(HttpMethodParams.PROTOCOL_VERSION, HttpVersion.HTTP_1_0);
		
		// status stays -1 unless executeMethod returns, so the finally block also reports calls
		// that threw.
		int status = -1;
		try {
			if (traceLevel >= 3) {
				HttpMemoryLogger.txlog(adapterGroupName+adapterName, "SEND ["+sendData+"]"+CommonLib.getDumpMessage(sendData.getBytes()));
			}
			
			
			status = client.executeMethod(method);

			//어댑터별 응답메시지 Encode 지원
			byte[] responseMessage = null;
			
			// With encode set, the body is decoded from that charset and re-encoded with the
			// platform default. Without it, the raw body bytes pass through.
			if(encode!=null && encode.length()>0){
				byte[] orgResponse = method.getResponseBody();
				String eucString = new String(orgResponse, encode);
				responseMessage = eucString.getBytes();
			}else{
				responseMessage = method.getResponseBody();
			}
			
			// ASYNC treats the body as an acknowledgement. Only the five bytes of "dummy" in the
			// default charset return null. Anything else, an empty body included, becomes an
			// exception.
			if ("ASYNC".equals(responseType)) {
				if (Arrays.equals("dummy".getBytes(), responseMessage)) {
					if (traceLevel >= 3) {
						HttpMemoryLogger.txlog(adapterGroupName+adapterName, "RECV ["+new String(responseMessage)+"]"+CommonLib.getDumpMessage(responseMessage));
					}
					return null;
				}else {
					if (traceLevel >= 3) {
						HttpMemoryLogger.error(adapterGroupName+adapterName, "http return fail value= ["+new String(responseMessage)+"]"+CommonLib.getDumpMessage(responseMessage));
					}
					// The generic handler below catches this, logs it again and rethrows it.
					throw new Exception("http return fail value= " + new String(responseMessage));
				}
			}
			if (traceLevel >= 3) {
				HttpMemoryLogger.txlog(adapterGroupName+adapterName, "RECV ["+new String(responseMessage)+"]"+CommonLib.getDumpMessage(responseMessage));
			}
			return responseMessage;
			
		} catch (SocketTimeoutException ste) {
			if (traceLevel >= 3) {
				HttpMemoryLogger.error(adapterGroupName+adapterName, "HttpClientAdapter] SocketTimeoutException : " + ste.toString(),ste);
			}
			if (logger.isError()) {
				logger.error("HttpClientAdapter] SocketTimeoutException : " + ste.toString(), ste);
			}
			throw ste;
		} catch (ConnectException ce) {
			if (traceLevel >= 3) {
				HttpMemoryLogger.error(adapterGroupName+adapterName, "HttpClientAdapter] Connection Exception : " + ce.toString(),ce);
			}
			if (logger.isError()) {
				logger.error("HttpClientAdapter] Connection Exception : " + ce.toString(), ce);
			}
			throw ce;
		} catch (Exception e) {
			if (traceLevel >= 3) {
				HttpMemoryLogger.error(adapterGroupName+adapterName, "HttpClientAdapter] Exception : " + e.toString(),e);
			}
			if (logger.isError()) {
				logger.error("HttpClientAdapter] Exception : " + e.toString(), e);
			}
			throw e;
		} finally {
			method.releaseConnection();

			// No status check precedes the return, so a non-200 reply still returns its body and
			// is only logged here.
			if (status != 200) {
				String[] msgArgs = new String[1];
				msgArgs[0] = String.valueOf(status);
				String resMsg = ExceptionUtil.make("RDCEAIAHA014", msgArgs);

				if (logger.isDebug()) {
					logger.debug(resMsg);
				}
			}
		}
	}
}
