/*
 * Serves one HTTP request for a named adapter, taking the payload from either the raw request body
 * or one named request parameter, as the adapter's property group chooses. It passes the bytes
 * with an empty Properties to the inherited byte-level service call. The same property group sets
 * charset, URL decoding, leading bytes to strip, reply prefix and trace level. It also sets
 * whether a null result in ASYN mode is answered with a fixed "dummy". Failures become a 500
 * response whose body is the exception message.
 */
package com.vallano.eai.adapter.http.dynamic.impl;

import com.vallano.eai.adapter.AdapterManager;
import com.vallano.eai.adapter.AdapterPropManager;
import com.vallano.eai.adapter.AdapterVO;
import com.vallano.eai.adapter.http.HttpMemoryLogger;
import com.vallano.eai.adapter.http.dynamic.HttpAdapterServiceSupport;
import com.vallano.eai.common.exception.ExceptionUtil;
import com.vallano.eai.common.util.CommonLib;
import com.vallano.eai.common.util.Logger;

import java.net.URLDecoder;
import java.util.Properties;

import javax.servlet.ServletException;
import javax.servlet.ServletInputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.time.StopWatch;
import org.apache.mina.common.ByteBuffer;

public class HttpAdapterServiceStandard extends HttpAdapterServiceSupport {

	static Logger logger = Logger.getLogger(Logger.LOGGER_ADAPTER);

	@Override
	public void service(String adptGrpName, String adptName, HttpServletRequest request, HttpServletResponse response) {	
		
		int traceLevel = 0;
		try {
			AdapterManager adapterManager = AdapterManager.getInstance();
			AdapterVO adptVO = adapterManager.getAdapterVO(adptGrpName, adptName);

			AdapterPropManager manager = AdapterPropManager.getInstance();

			// The null check must precede the property lookup, since getPropGroupName is called on
			// the adapter.
			if (adptVO == null) {
				throw new ServletException("Adapter not Found adptName=" + adptName);
			}

			Properties httpProp = manager.getProperties(adptVO.getPropGroupName());

			// Defaults: synchronous reply, no URL decoding, MS949, payload taken from the
			// "_message_" parameter, nothing stripped, no prefix and trace level 0.
			String responseType = httpProp.getProperty("RESPONSE_TYPE", "SYNC");
			String urlDecodeYn = httpProp.getProperty("URL_DECODE_YN", "N");
			String encode = httpProp.getProperty("ENCODE", "MS949");
			String requestBodyYn = httpProp.getProperty("REQUEST_BODY_YN", "N");
			String parameterName = httpProp.getProperty("PARAMETER_NAME", "_message_");
			String removeLength = httpProp.getProperty("REMOVE_LENGTH", "0");
			String addData = httpProp.getProperty("ADD_DATA", "");
			String traceLevelTemp = httpProp.getProperty("TRACE_LEVEL", "0");

			// An unparsable TRACE_LEVEL or REMOVE_LENGTH silently falls back to 0 without a log
			// entry.
			try {
				traceLevel = Integer.parseInt(traceLevelTemp);
			} catch (Exception e) {
				traceLevel = 0;
			}
			
			String paramValue = null;
			
			int removeLen = 0;
			try {
				removeLen = Integer.parseInt(removeLength);
			} catch (Exception e) {
				removeLen = 0;
			}

			StopWatch stopWatch = new StopWatch();
			stopWatch.start();

			logger.info("시작 >> encode = [" + encode + "]");

			byte[] requestBytes = null;

			// The body-or-parameter choice depends only on REQUEST_BODY_YN, not on the HTTP
			// method.
			if ("Y".equals(requestBodyYn)) {
				ServletInputStream sis = request.getInputStream();

				ByteBuffer bb = ByteBuffer.allocate(1024).setAutoExpand(true);
				int i = 0;
				byte[] cbuf = new byte[1024];

				// Reads in 1024-byte chunks; short reads copy only the i bytes actually read, and
				// the auto-expanding buffer's final position gives the body length.
				while ((i = sis.read(cbuf, 0, 1024)) != -1) {

					if (i==1024) {
						bb.put(cbuf);
					} else {
						byte[] tail = new byte[i];
						System.arraycopy(cbuf, 0, tail, 0, i);
						bb.put(tail);
					}
				}

				requestBytes = new byte[bb.position()];

				bb.position(0);
				bb.get(requestBytes);

				if (traceLevel >= 3) {
					HttpMemoryLogger.txlog(adptGrpName + adptName, "RECV [" + new String(requestBytes, encode) + "]" + CommonLib.getDumpMessage(requestBytes));
				}
			}
			else {
				// A missing parameter throws RECEAIAHA002 after the trace entry, so the request
				// ends as a 500 response with that text as its body.
				paramValue = request.getParameter(parameterName);
				
				if (traceLevel >= 3) {
					HttpMemoryLogger.txlog(adptGrpName + adptName, "RECV [" + paramValue + "]" + (paramValue == null ? "" : CommonLib.getDumpMessage(paramValue.getBytes())));
				}

				if(paramValue == null) {
					throw new ServletException("RECEAIAHA002");
				}
				// Decoding uses the configured charset and runs on the value the servlet container
				// already returned for the parameter.
				if ("Y".equals(urlDecodeYn))
					paramValue = URLDecoder.decode(paramValue, encode);
				
				if (logger.isDebug()) {
					logger.debug("HttpAdapter] RECV (" + adptGrpName + ") = [" + paramValue + "]");
					logger.debug("HttpAdapter] RECV (" + adptGrpName + ") = " + (paramValue == null ? "" : CommonLib.getDumpMessage(paramValue.getBytes())));
				}

				requestBytes = paramValue.getBytes(encode);
			}

			// Strips removeLen leading bytes, e.g. 8 bytes with removeLen 3 leave 5; a payload
			// shorter than removeLen gives a negative array size that throws into the 500 path.
			if (removeLen > 0) {
				byte[] cuttedBytes = new byte[requestBytes.length - removeLen];
				System.arraycopy(requestBytes, removeLen, cuttedBytes, 0, cuttedBytes.length);
				requestBytes = cuttedBytes;

				if (logger.isDebug()) {
					logger.debug("HttpAdapter] RECV after remove (" + adptGrpName + ") = [" + new String(requestBytes,encode) + "]");
					logger.debug("HttpAdapter] RECV after remove (" + adptGrpName + ") = " + CommonLib.getDumpMessage(requestBytes));
				}
			}

	        // The message is built on every request but logged only at debug level.
	        String resMsg = ExceptionUtil.make("RICEAIAHA005", new String[]{adptGrpName, new String(requestBytes, encode)});
			if (logger.isDebug()) {
				logger.debug("HttpAdapter] " + resMsg);
			}

            // No inbound method, URI or header entries are added, so the inherited service
            // receives an empty Properties.
            Properties prop = new Properties();

			byte[] result = service(adptGrpName, adptName, requestBytes, prop, encode);

			stopWatch.stop();
			
			// ASYN always writes a reply, "dummy" when the service returns null; calls slower than
			// slowTranTime are logged at warn.
			if ("ASYN".equals(responseType)) {
				if (stopWatch.getTime() > slowTranTime && logger.isWarn()) {
					logger.warn("HttpAdapter] lazy async response time = " + stopWatch.toString() + ", message = " + new String(requestBytes, encode));
				}

				String responseData = "";

				if (result == null)
					responseData = "dummy";
				else 
					responseData = new String(result, encode);

				response.setCharacterEncoding(encode);
				response.getWriter().print(responseData);

				if (traceLevel >= 3) {
					HttpMemoryLogger.txlog(adptGrpName + adptName, "SEND [" + responseData + "]" + (responseData == null ? "" : CommonLib.getDumpMessage(responseData.getBytes())));
				}

			} else {
				if (requestBytes != null) {

					paramValue = new String(result, encode);

					logger.info("종료 >> encode = [" + encode + "]");
					// ADD_DATA is prefixed whenever it is non-empty, regardless of the reply's
					// length.
					if (addData.length() > 0)
						paramValue = addData + paramValue;

					response.setCharacterEncoding(encode);
					response.getWriter().print(paramValue);
					
					if (logger.isDebug()) {
						logger.debug("HttpAdapter] SEND (" + adptGrpName + ") = [" + paramValue + "]");
						logger.debug("HttpAdapter] SEND (" + adptGrpName + ") = " + (paramValue == null ? "" : CommonLib.getDumpMessage(paramValue.getBytes())));
					}
					
					if (traceLevel >= 3) {
						HttpMemoryLogger.txlog(adptGrpName + adptName, "SEND [" + paramValue + "]" + (paramValue == null ? "" : CommonLib.getDumpMessage(paramValue.getBytes())));
					}					
				}

			} // else
		} catch (Exception e) {

			if (traceLevel >= 3) {
				HttpMemoryLogger.error(adptGrpName + adptName, e.toString(), e);
			}

			logger.error("HttpAdapter] " + adptGrpName + "-" + adptName, e);

			// The error-code exception thrown below is caught at once by the inner catch, as is
			// any writer failure, so service never throws to its caller.
			response.setStatus(500);
			try {
				response.getWriter().println(e.getMessage());

				String errCode = ExceptionUtil.getErrorCode(e, "RECEAIAHA003");
				throw new Exception(errCode);
			} catch (Exception ex) {
				logger.warn("error", ex);
			}

		}
	}

}
