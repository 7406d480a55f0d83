/*
 * Serves one HTTP request for a named adapter in REST style. It looks up the adapter's property
 * group, takes the payload from the query string for GET and DELETE or from the body for POST and
 * PUT, and passes the bytes to the inherited byte-level service call. The inbound method, URI,
 * trailing path and headers go along with them. Charset, leading bytes to strip, reply prefix and
 * trace level come from that property group. The reply is written back in the configured charset,
 * and any failure becomes a 500 response whose text is the exception message.
 */
package com.vallano.eai.adapter.http.dynamic.impl;

import com.vallano.eai.adapter.AdapterManager;
import com.vallano.eai.adapter.AdapterPropManager;
import com.vallano.eai.adapter.AdapterVO;
import com.vallano.eai.adapter.http.HttpMemoryLogger;
import com.vallano.eai.adapter.http.HttpMethodType;
import com.vallano.eai.adapter.http.dynamic.HttpAdapterServiceSupport;
import com.vallano.eai.common.exception.ExceptionUtil;
import com.vallano.eai.common.util.CommonLib;
import com.vallano.eai.common.util.Logger;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Properties;

import javax.servlet.ServletInputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.time.StopWatch;
import org.apache.mina.common.ByteBuffer;

public class HttpAdapterServiceRest extends HttpAdapterServiceSupport {

	static Logger logger = Logger.getLogger(Logger.LOGGER_ADAPTER);

	@Override
	public void service(String adptGrpName, String adptName, HttpServletRequest request, HttpServletResponse response) {	
		
		// traceLevel is declared before the try so the catch block can still decide whether to
		// write the memory trace; it stays 0 if the failure happens before TRACE_LEVEL is parsed.
		int traceLevel = 0;
		try {
			// POST일 때는 requestBody
			AdapterManager adapterManager = AdapterManager.getInstance();
			AdapterVO adptVO = adapterManager.getAdapterVO(adptGrpName, adptName);

	        if (adptVO == null) {
	            throw new Exception("Adapter not found error");
	        }
            
			AdapterPropManager manager = AdapterPropManager.getInstance();
			Properties httpProp = manager.getProperties(adptVO.getPropGroupName());

			// Unset properties fall back to these defaults: synchronous replies, no URL decoding,
			// MS949 charset, nothing stripped, no prefix and trace level 0.
			String responseType = httpProp.getProperty("RESPONSE_TYPE", "SYNC");
			String urlDecodeYn = httpProp.getProperty("URL_DECODE_YN", "N");
			String encode = httpProp.getProperty("ENCODE", "MS949");
			String removeLength = httpProp.getProperty("REMOVE_LENGTH", "0");
			String addData = httpProp.getProperty("ADD_DATA", "");
			String traceLevelTemp = httpProp.getProperty("TRACE_LEVEL", "0");

			boolean isParameterType = false;
			
			// A non-numeric TRACE_LEVEL only logs a warning and leaves traceLevel at 0; level 3 or
			// above turns on the per-adapter memory trace of received and sent data.
			try {
				traceLevel = Integer.parseInt(traceLevelTemp);
			} catch (Exception e) {
				logger.warn("traceLevel parsing error - " + traceLevelTemp);
			}

			String paramValue = null;
			
			int removeLen = 0;
			try {
				removeLen = Integer.parseInt(removeLength);
			} catch (Exception e) {
				logger.warn("removeLen parsing error - " + removeLength);
			}

			StopWatch stopWatch = new StopWatch();
			stopWatch.start();

			logger.info("시작 >> encode = [" + encode + "]");
	
			// GET and DELETE carry the payload in the query string, while POST and PUT carry it in
			// the body; any other enum value leaves isParameterType false, so its body is read.
			switch(HttpMethodType.getValue(request.getMethod())) {
			case DELETE :
			case GET : 
				isParameterType = true;
				break;
			case POST :
			case PUT :
				isParameterType = false;
				break;
			}
			
			byte[] requestBytes = null;

			if (!isParameterType) {
				ServletInputStream sis = request.getInputStream();

				// The MINA buffer grows on demand, so bodies longer than 1024 bytes are collected
				// across several reads.
				ByteBuffer bb = ByteBuffer.allocate(1024).setAutoExpand(true);
				int i = 0;
				byte[] cbuf = new byte[1024];

				while ((i = sis.read(cbuf, 0, 1024)) != -1) {

					// A full read copies the whole chunk, while a short read copies only its first
					// i bytes so leftover bytes from an earlier read are not appended.
					if (i==1024) {
						bb.put(cbuf);
					} else {
						byte[] tail = new byte[i];
						System.arraycopy(cbuf, 0, tail, 0, i);
						bb.put(tail);
					}
				}

				// After the puts, position equals the number of bytes collected; rewinding to 0
				// lets get copy exactly that many into data.
				byte[] data = new byte[bb.position()];

				bb.position(0);
				bb.get(data);
				
				requestBytes = data;
				
				if (traceLevel >= 3)  {
					HttpMemoryLogger.txlog(adptGrpName + adptName, "RECV [" + new String(data, encode) + "]" + CommonLib.getDumpMessage(data));
				}
			}
			else {
				paramValue = request.getQueryString();
				
				// The null query string is replaced by "" only when tracing; without tracing it
				// stays null and becomes an empty array below, so either way a missing query is an
				// empty payload.
				if (traceLevel >= 3) {
					if (paramValue == null)
						paramValue = "";
					HttpMemoryLogger.txlog(adptGrpName + adptName, "RECV [" + paramValue + "]" + CommonLib.getDumpMessage(paramValue.getBytes()));
				}

				// Decoding uses the configured charset, e.g. "%20" becomes a space before the
				// string is turned back into bytes.
				if ("Y".equals(urlDecodeYn) && paramValue != null)
					paramValue = URLDecoder.decode(paramValue, encode);

				if (paramValue != null)
					requestBytes = paramValue.getBytes(encode);
			}

			if (requestBytes == null)
				requestBytes = new byte[0];

			if (logger.isDebug()) {
				logger.debug("HttpAdapter] RECV (" + adptGrpName + ") = [" + new String(requestBytes, encode) + "]");
				logger.debug("HttpAdapter] RECV (" + adptGrpName + ") = " + CommonLib.getDumpMessage(requestBytes));
			}
			
			// REMOVE_LENGTH strips that many leading bytes, e.g. a 10-byte payload with removeLen
			// 4 keeps bytes 4 to 9 as a 6-byte payload; a payload shorter than removeLen gives a
			// negative array size, which throws into the 500 path.
			if (removeLen > 0) {
				byte[] cuttedBytes = new byte[requestBytes.length - removeLen];
				System.arraycopy(requestBytes, removeLen, cuttedBytes, 0, cuttedBytes.length);
				requestBytes = cuttedBytes;

				if (logger.isDebug()) {
					logger.debug("HttpAdapter] RECV after remove (" + adptGrpName + ") = [" + new String(requestBytes, encode) + "]");
					logger.debug("HttpAdapter] RECV after remove (" + adptGrpName + ") = " + CommonLib.getDumpMessage(requestBytes));
				}

			}

			if (logger.isDebug()) {
		        String resMsg = ExceptionUtil.make("RICEAIAHA005", new String[]{adptGrpName, new String(requestBytes, encode)});
				logger.debug("HttpAdapter] " + resMsg);
			}

            // These entries let the inherited service see the HTTP method, the full URI, the path
            // past the first two segments and a nested Properties of all request headers.
            Properties prop = new Properties();

            prop.put("INBOUND_METHOD", request.getMethod());
            prop.put("INBOUND_URI", request.getRequestURI());
            prop.put("INBOUND_EXTURI", getExtUri(request));
            prop.put("INBOUND_HEADER", getHeaders(request));

			// result holds the reply bytes from the inherited service; each response mode below
			// handles a null result in its own way.
			byte[] result = service(adptGrpName, adptName, requestBytes, prop, encode);

			stopWatch.stop();
			
			// In ASYN mode a reply is always written: the service result if present, otherwise the
			// literal "dummy"; calls slower than slowTranTime are logged at info.
			if ("ASYN".equals(responseType)) {
				if (stopWatch.getTime() > slowTranTime && logger.isInfo()) {
					logger.info("HttpAdapter] dummy response time = " + stopWatch.toString() + ", message = " + new String(requestBytes, encode));
				}

				String responseData = "";

				if (result == null)
					responseData = "dummy";
				else 
					responseData = new String(result, encode);

				response.setCharacterEncoding(encode);
				response.getWriter().print(responseData);

				if (traceLevel >= 3) {
					HttpMemoryLogger.txlog(adptGrpName + adptName, "SEND [" + responseData + "]" + CommonLib.getDumpMessage(responseData.getBytes()));
				}

			} else {
				// In every other mode a null result writes no body; ADD_DATA is prefixed only to a
				// non-empty reply, so an empty result stays empty.
				if (result != null) {
					String responseMessage = new String(result, encode);

					logger.info("종료 >> encode = [" + encode + "]");
					if (responseMessage.length() > 0)
						responseMessage = addData + responseMessage;

					response.setCharacterEncoding(encode);
					response.getWriter().print(responseMessage);
		
					if (logger.isDebug()) {
						logger.debug("HttpAdapter] SEND (" + adptGrpName + ") = [" + responseMessage + "]");
						logger.debug("HttpAdapter] SEND (" + adptGrpName + ") = " + CommonLib.getDumpMessage(responseMessage.getBytes(encode)));
					}

					if (traceLevel >= 3) {
						HttpMemoryLogger.txlog(adptGrpName + adptName, "SEND [" + responseMessage + "]" + CommonLib.getDumpMessage(responseMessage.getBytes(encode)));
					}
					
				}

			} // else
		} catch (Exception e) {
			
			if (traceLevel >= 3) {
				HttpMemoryLogger.error(adptGrpName + adptName, e.toString(), e);
			}

			logger.error("HttpAdapter] " + adptGrpName + "-" + adptName + ">>" + e.getMessage(), e);

			// The exception message becomes the 500 body; the error-code exception thrown next is
			// caught by the inner catch, which also catches a failing writer, so service never
			// throws to its caller.
			response.setStatus(500);
			try {
				response.getWriter().println(e.getMessage());
				String errCode = ExceptionUtil.getErrorCode(e, "RECEAIAHA003");
				throw new Exception(errCode);
			} catch (Exception ex) {	 
				logger.warn("HttpAdapter] " + adptGrpName + "-" + adptName + ">>" + e.getMessage(), e);
			}	
		}
	}

	/**
	 * Copies each request header into a Properties keyed by header name; for a header sent several
	 * times, only the value getHeader returns is kept.
	 */
	private Properties getHeaders(HttpServletRequest request) {
        Properties prop = new Properties();

        Enumeration headerNames = request.getHeaderNames();

        while (headerNames.hasMoreElements()) {
            String key = (String)headerNames.nextElement();
            String value = request.getHeader(key);

            prop.setProperty(key, value);
        }

        return prop;
    }

    private String getExtUri(HttpServletRequest request) {
		// replaceAll treats the context path as a regular expression and removes it wherever it
		// occurs in the URI, not only at the start.
		String orgUri = request.getRequestURI().replaceAll(request.getContextPath(), ""), uri;
		// Skips the first three split elements: the empty string before the leading slash and the
		// first two path segments.
		uri = getExtUri(orgUri, 3);

		// Returns the remainder with a leading slash, or "" when no segments remain after the
		// skip.
		if (uri != null && uri.trim().length() > 0) {
			return "/" + uri;
		}

		return "";
	}

	/**
	 * Splits url on "/" and joins the elements from index length onward with "/". For
	 * "/HTT/CbsInNetSys/abcd/123456" and length 3, the split gives ["", "HTT", "CbsInNetSys",
	 * "abcd", "123456"] and the result is "abcd/123456". A URL with fewer than length elements
	 * makes subList throw IndexOutOfBoundsException, and split drops trailing empty strings, so a
	 * trailing slash adds no element.
	 */
	private static String getExtUri(String url, int length) {
		String[] urls = url.split("/");
		String[] temp;
		List<String> newUrls = new ArrayList<String>();
		temp = urls;
		Collections.addAll(newUrls, temp);
		return StringUtils.join(newUrls.subList(length, urls.length).toArray() , "/");
	}
	
	public static void main(String[] args) throws Exception {
		test();
	}

	/**
	 * Prints getExtUri for a sample URI with length 3, which gives "abcd/123456".
	 */
	private static void test() throws Exception {
		String orgUri = "/HTT/CbsInNetSys/abcd/123456";
		String result = "";

		result = getExtUri(orgUri, 3);

		System.out.println(result);
	}
	
}
