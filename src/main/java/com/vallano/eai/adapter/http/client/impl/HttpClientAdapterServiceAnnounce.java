/*
 * Sends a fixed-layout message as an HTTP POST form. setting(prop) loads the adapter fields, and
 * the leading bytes of data are cut into SRV_CODE, RECIPIENT, BODY and an optional URL parameter.
 * The post goes through a connection manager created and shut down within the call, not the pooled
 * client. A 200 reply's body is returned as bytes; any other status, a message under 113 bytes or
 * a transport error ends in an exception.
 */
package com.vallano.eai.adapter.http.client.impl;

import com.vallano.eai.adapter.http.client.HttpClientAdapterServiceSupport;
import com.vallano.eai.common.exception.ExceptionUtil;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.Properties;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.MultiThreadedHttpConnectionManager;
import org.apache.commons.httpclient.methods.PostMethod;

public class HttpClientAdapterServiceAnnounce extends
		HttpClientAdapterServiceSupport {

	public Object execute(Properties prop, byte[] data) throws Exception {
		setting(prop);
		if( logger.isDebug() ){
			if("N".equals(testCallYn)){
				// Logs the METHOD property field; the local PostMethod with the same name is
				// declared after this line.
				logger.debug("HttpClientAdapter] SEND (" + method + ") " );
			}
		}
		
		PostMethod method = new PostMethod(url);

		// setting() maps a missing HTTP_TIME_OUT to 0, so this branch applies then too, and a
		// socket timeout of 0 means reads never time out.
		if (timeout > -1) {
			method.getParams().setSoTimeout(timeout);
		}

		// Send data to destination.
		int annMinSize = 113;
		if (data.length >= annMinSize) {
			
			if (encode != null && encode.length() > 0) {
				if( logger.isDebug() ) logger.debug("HttpClientAdapter] callAnnounceService ENCODE(" + encode + ") " );
				
				// Layout is bytes 0-5 SRV_CODE, 6-12 RECIPIENT and 13-112 BODY. An unsupported
				// encode name throws here, before the try, so it skips the error logging below.
				method.addParameter("SRV_CODE", new String(data, 0, 6, encode));
				method.addParameter("RECIPIENT",new String(data, 6, 7, encode));
				method.addParameter("BODY", new String(data, 13, 100, encode));
				// URL is the tail from offset 113, sent only when the message is longer than 153
				// bytes: a 200-byte message yields an 87-byte URL, while a 120-byte one sends no
				// URL.
				if (data.length > 153) {
					method.addParameter("URL", new String(data, 113, data.length-annMinSize, encode));
				}
			}else{
				method.addParameter("SRV_CODE", new String(data, 0, 6));
				method.addParameter("RECIPIENT",new String(data, 6, 7));
				method.addParameter("BODY", new String(data, 13, 100));
				if (data.length > 153) {
					method.addParameter("URL", new String(data, 113, data.length-annMinSize));
				}
			}					
			
			
			int status = -1;
			MultiThreadedHttpConnectionManager connManager = new MultiThreadedHttpConnectionManager();
			try {
				HttpClient mclient = new HttpClient(
						connManager);
				mclient.getHttpConnectionManager().getParams()
						.setConnectionTimeout(DEFAULT_TIME_OUT);
				mclient.getParams().setContentCharset("EUC_KR");
				status = mclient.executeMethod(method);
				if (status != 200) {
					throw new Exception(ExceptionUtil.make("RDCEAIAHA013",
							new String[] { String.valueOf(status) }));
				}

				// The body bytes are decoded and then re-encoded with the platform default
				// charset.
				String responseMessage = new String(method.getResponseBody());
				return responseMessage.getBytes();
			} catch (SocketTimeoutException ste) {
				if (logger.isError())
					logger.error("HttpClientAdapter] SocketTimeoutException : " + ste.toString(), ste);
				throw ste;
			} catch (ConnectException ce) {
				if (logger.isError())
					logger.error("HttpClientAdapter] Connection Exception : " + ce.toString(), ce);
				throw ce;
			} catch (java.lang.Exception e) {
				if (logger.isError())
					logger.error("HttpClientAdapter] Exception : " + e.toString(), e);
				throw e;
			} finally {
				method.releaseConnection();
				connManager.shutdown();
				// Still runs after a successful return. Any non-200 status, or -1 when the call
				// threw, is also logged at debug level.
				if (status != 200) {
					String[] msgArgs = new String[1];
					msgArgs[0] = String.valueOf(status);
					String resMsg = ExceptionUtil.make(
							"RDCEAIAHA013", msgArgs);
					if (logger.isDebug()) {
						logger.debug(resMsg);
					}
				}
			}
		}else{
			if (logger.isError()){
				logger.error("HttpClientAdapter] callAnnounceService Invalid Data Length (" + data.length + ") < " + annMinSize);
			}
			throw new Exception("HttpClientAdapter.callAnnounceService Error : MessageSize("+data.length +" Bytes) too small < "+annMinSize );
		}
	}
}
