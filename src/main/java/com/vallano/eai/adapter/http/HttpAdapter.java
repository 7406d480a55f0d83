/*
 * Servlet that takes a message from an HTTP request, passes it to the RequestDispatcher of one
 * adapter group and adapter, and writes the result back. init sets the group and adapter names
 * from init parameters. Each request then reads that adapter's properties to decide five things:
 * whether the message comes from the body or a form parameter, whether it is URL-decoded, how many
 * leading characters are dropped, which charset is used, and whether the reply is the result or
 * the fixed text dummy. Any failure ends with status 500 and the exception message as the body.
 */
package com.vallano.eai.adapter.http;

import com.vallano.eai.adapter.AdapterManager;
import com.vallano.eai.adapter.AdapterPropManager;
import com.vallano.eai.adapter.AdapterVO;
import com.vallano.eai.adapter.RequestDispatcher;
import com.vallano.eai.common.exception.ExceptionUtil;
import com.vallano.eai.common.util.CommonLib;
import com.vallano.eai.common.util.Logger;

import java.net.URLDecoder;
import java.util.Properties;

import javax.servlet.ServletException;
import javax.servlet.ServletInputStream;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.time.StopWatch;
import org.apache.mina.common.ByteBuffer;

/**
 * <code>HttpAdapter</code> HTTP 요청으로 전문을 수신하여 RequestDispatcher 로 처리하고
 * 그 결과를 응답으로 돌려주는 서블릿.<br/>
 * Servlet 초기화 parameter HTTP_ADAPTER_NAME, HTTP_ADAPTER_GROUP_NAME 으로
 * 처리할 adapter 와 adapter group 을 지정한다.<br/>
 */
public class HttpAdapter extends HttpServlet {

    final static String PARAMETER_MESSAGE = "_message_";
    final static String PARAMETER_NAME = "PARAMETER_NAME";
    final static String HTTP_ADAPTER_NAME = "HTTP_ADAPTER_NAME";
    final static String HTTP_ADAPTER_GROUP_NAME = "HTTP_ADAPTER_GROUP_NAME";
    final static String RESPONSE_TYPE  = "RESPONSE_TYPE";
    final static String ENCODE = "ENCODE";
    final static String URL_DECODE_YN  = "URL_DECODE_YN";
    final static String REQUEST_BODY_YN  = "REQUEST_BODY_YN";
    final static String REMOVE_LENGTH  = "REMOVE_LENGTH";
    final static String ADD_DATA  = "ADD_DATA";

    private String adapterGroupName;
    private String adapterName;
	static Logger logger = Logger.getLogger(Logger.LOGGER_ADAPTER);

    public void init()  {

        adapterName = getInitParameter(HTTP_ADAPTER_NAME);
        adapterGroupName = getInitParameter(HTTP_ADAPTER_GROUP_NAME);
        // When the init parameters are missing, built-in adapter and group names are used.
        if(adapterName == null) adapterName = "IN_HTTP_STD_Sync01";
        if(adapterGroupName == null) adapterGroupName = "HttpAdapter{STD}";
        String resMsg =  ExceptionUtil.make("RDCEAIAHA004", new String[]{adapterGroupName, adapterName} );
        if(logger.isDebug()) logger.debug("HttpAdapter] " + resMsg);
    }

    /**
     * Passes the raw bytes to the dispatcher for this adapter group and name. A null result is
     * returned as null, a String is turned to bytes with encode (the charset the reply is decoded
     * with), and any other type ends in exception RECEAIAHA001.
     */
    protected byte[] service(byte[] message, Properties prop, String encode) throws Exception {

        // The dispatcher receives the adapter name, the raw bytes and the caller's Properties,
        // which the servlet passes in empty.
        Object obj = RequestDispatcher.getRequestDispatcher(adapterGroupName).handle(adapterName, message, prop);
        if(obj == null) return null;
        if(obj instanceof byte[]) {
            return (byte[])obj;
        } else if(obj instanceof String) {
            return ((String)obj).getBytes(encode);
        }
        throw new Exception("RECEAIAHA001");
    }

    public void service(HttpServletRequest request, HttpServletResponse response) {

        try {
            AdapterManager am = AdapterManager.getInstance();

            AdapterVO adptVO = am.getAdapterVO(adapterGroupName, adapterName);
            AdapterPropManager manager = AdapterPropManager.getInstance();
            Properties httpProp = manager.getProperties(adptVO.getPropGroupName());
            // Settings are read on each request from the adapter's property group. The defaults
            // are SYNC, no URL decoding, MS949, parameter mode, the _message_ parameter, no
            // trimming and no prefix.
            String responseType = httpProp.getProperty(RESPONSE_TYPE, "SYNC");
            String urlDecodeYn = httpProp.getProperty(URL_DECODE_YN, "N");
            String encode = httpProp.getProperty(ENCODE, "MS949");
            String requestBodyYn = httpProp.getProperty(REQUEST_BODY_YN, "N");
            String parameterName = httpProp.getProperty(PARAMETER_NAME, PARAMETER_MESSAGE);
            String removeLength = httpProp.getProperty(REMOVE_LENGTH, "0");
            String addData = httpProp.getProperty(ADD_DATA, "");
            String paramValue = null;
            int removeLen = 0;
            try {
            	// A REMOVE_LENGTH that is not a number leaves removeLen at 0, so nothing is
            	// trimmed.
            	removeLen = Integer.parseInt(removeLength);
            } catch (Exception e) {
            	
            }
            StopWatch stopWatch = new StopWatch();
            // Timing starts before the body is read and stops after the dispatcher returns, so the
            // logged time covers both reading and processing.
            stopWatch.start();

            if("Y".equals(requestBodyYn)) {
                ServletInputStream sis = request.getInputStream();
                // buffer 초과 시에 auto expand true 값 엄두내되 초과없이 사용할 수 있다.
                ByteBuffer bb = ByteBuffer.allocate(1024).setAutoExpand(true);
                int i = 0;
                byte [] cbuf = new byte[1024];
                while ((i = sis.read(cbuf, 0, cbuf.length )) != -1) {
                    // A full 1024-byte read is stored whole. A shorter read stores only its first
                    // i bytes, so leftover bytes from an earlier read are not added. For example,
                    // a 1500-byte body may arrive as 1024 bytes and then 476.
                    if( i == 1024 ) bb.put(cbuf);
                    else {
                        byte[] tail = new byte[i];
                        System.arraycopy(cbuf, 0, tail, 0, i);
                        bb.put(tail);
                    }
                }
                // position equals the number of bytes written, so data is sized to the body.
                // Resetting the position to 0 lets get copy from the start.
                byte[] data = new byte[bb.position()];
                bb.position(0);
                bb.get(data);
                // The body is decoded here with the platform charset, before any URL decoding with
                // encode.
                paramValue = new String(data);
            } else {
                paramValue = request.getParameter(parameterName);
            }

            // In parameter mode a missing parameter arrives as null, and this exception ends in
            // the 500 path below.
            if (paramValue == null) {
                throw new ServletException("RECEAIAHA002");
            }

            if(logger.isDebug()) {
                logger.debug("HttpAdapter] RECV ("+adapterGroupName+") = [" + paramValue + "]");
                logger.debug("HttpAdapter] RECV ("+adapterGroupName+") = " + CommonLib.getDumpMessage(paramValue.getBytes()));
            }
            String message = null;
            if("Y".equals(urlDecodeYn)) {
                message = URLDecoder.decode(paramValue, encode);
            } else {
                message = paramValue;
            }
            // Drops the first removeLen characters. For example, REMOVE_LENGTH 4 turns ABCD1234
            // into 1234. A value larger than the message length throws and ends in the 500 path.
            if(removeLen > 0 ) {
            	message = message.substring(removeLen); 
            	if(logger.isDebug()) {
                    logger.debug("HttpAdapter] RECV after remove ("+adapterGroupName+") = [" + message + "]");
                    logger.debug("HttpAdapter] RECV after remove ("+adapterGroupName+") = " + CommonLib.getDumpMessage(message.getBytes()));
                }
            }

            String resMsg =  ExceptionUtil.make("RICEAIAHA005", new String[]{adapterGroupName, message} );
            if(logger.isDebug()) logger.debug("HttpAdapter] " + resMsg);
            Properties prop = new Properties();
            // The message goes back to bytes with the platform charset, not with encode.
            byte[] result = service(message.getBytes(), prop, encode);
            stopWatch.stop();
            // In ASYNC mode the dispatcher's result is discarded and the body is always dummy. The
            // elapsed time is logged only above 2000 ms and only when info logging is on.
            if("ASYNC".equals(responseType)) {
                if(stopWatch.getTime() > 2000 && logger.isInfo()) {
                    logger.info("HttpAdapter] dummy response time = " + stopWatch.toString());
                }
                response.getWriter().print("dummy");
            } else {
                // The result is decoded with encode and ADD_DATA is put in front of it. The
                // response charset is set before getWriter is called, so the text is written in
                // that charset.
                paramValue = new String(result, encode);
                if(addData.length() > 0 ) {
                	paramValue = addData + paramValue;
                }
                response.setCharacterEncoding(encode);
                response.getWriter().print(paramValue);
                if(logger.isDebug()) {
                    logger.debug("HttpAdapter] SEND ("+adapterGroupName+") = [" + paramValue + "]");
                    logger.debug("HttpAdapter] SEND ("+adapterGroupName+") = " + CommonLib.getDumpMessage(paramValue.getBytes()));
                }
            }
        } catch (Exception e) {
            logger.error("HttpAdapter] " + adapterGroupName+"-"+adapterName+">>" + e.getMessage(), e);
            // The status and the exception message go to the client. The exception built from the
            // error code is caught by the empty handler right after, so the method still returns
            // normally.
            response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
            try {
                response.getWriter().println(e.getMessage());
                throw new Exception(ExceptionUtil.getErrorCode(e, "RECEAIAHA003"));
            } catch (Exception e1) {
            }
        }
    }
}
