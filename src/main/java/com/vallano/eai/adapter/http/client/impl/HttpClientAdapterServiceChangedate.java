/*
 * Posts a change-date request form built from the first 15 bytes of data, using a connection
 * manager created and shut down within the call, and returns the body of a 200 reply as bytes. The
 * fields come from setting(prop). A message under 15 bytes, a non-200 status or a transport error
 * ends in an exception, which is logged before it propagates.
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

public class HttpClientAdapterServiceChangedate extends
		HttpClientAdapterServiceSupport {

	public Object execute(Properties prop, byte[] data) throws Exception {
		setting(prop);
		if( logger.isDebug() ){
			if("N".equals(testCallYn)){
				// Logs the METHOD property field, not the PostMethod declared below.
				logger.debug("HttpClientAdapter] SEND (" + method + ") " );
			}
		}

		PostMethod method = new PostMethod(url);

		if (timeout > -1) {
			method.getParams().setSoTimeout(timeout);
		}

		// Send data to destination.
		int popupMinSize = 15;
		if (data.length >= popupMinSize) {
			
			if (encode != null && encode.length() > 0) {
				if( logger.isDebug() ) logger.debug("HttpClientAdapter] callChangeDateService ENCODE(" + encode + ") " );
				// Bytes 0-6 become req with surrounding spaces trimmed, and bytes 7-14 become date
				// unchanged. Anything after byte 15 is not sent, so a 20-byte message sends only
				// its first 15 bytes.
				method.addParameter("req", new String(data, 0, 7, encode).trim());
				method.addParameter("date", new String(data, 7, 8, encode));
			}else{
				method.addParameter("req", new String(data, 0, 7).trim());
				method.addParameter("date", new String(data, 7, 8));
			}					
			int status = -1;
			// This manager serves only this call and is shut down in the finally block.
			MultiThreadedHttpConnectionManager connManager = new MultiThreadedHttpConnectionManager();
			try {
				HttpClient mclient = new HttpClient(connManager);
				mclient.getHttpConnectionManager().getParams()
						.setConnectionTimeout(DEFAULT_TIME_OUT);
				mclient.getParams().setContentCharset("EUC_KR");
				status = mclient.executeMethod(method);
				if (status != 200) {
					throw new Exception(ExceptionUtil.make("RDCEAIAHA013",
							new String[] { String.valueOf(status) }));
				}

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
				// Runs after a return too; status stays -1 when executeMethod threw, and that -1
				// is what gets logged.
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
				logger.error("HttpClientAdapter] callChangeDateService Invalid Data Length (" + data.length + ") < " + popupMinSize);
			}
			throw new Exception("HttpClientAdapter.callChangeDateService Error : MessageSize("+data.length +" Bytes) too small < "+popupMinSize );
		}
	}
}
