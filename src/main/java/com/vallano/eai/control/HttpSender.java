/*
 * Chooses an adapter from the PARAMETER_NAME property, sends bytes and returns the reply;
 * callServiceByString wraps it for text using the platform default charset. A
 * SocketTimeoutException reaches the caller unchanged. Any other failure is logged and replaced by
 * an Exception whose message is an error-code string.
 */
package com.vallano.eai.control;

import com.vallano.eai.adapter.WLIAdapter;
import com.vallano.eai.adapter.WLIAdapterFactory;
import com.vallano.eai.common.exception.ExceptionUtil;
import com.vallano.eai.common.util.Logger;

import java.net.SocketTimeoutException;
import java.util.Properties;

public class HttpSender {
	static Logger logger = Logger.getLogger( Logger.LOGGER_DEFAULT);
	static final long serialVersionUID = 1L;
	static final String HTTP_CONTROL_ERROR1 = "RECEAIOHC001";
	static final String HTTP_CONTROL_ERROR2 = "RECEAIOHC002";
	static final String HTTP_QUICS = "HTTP_QUICS";

	public static byte[] callService(String adapterGroupName, Properties prop, byte[] inputData) throws Exception{
		WLIAdapter adapter = null;
		
		// A null prop throws here, before the try, so that error is neither logged nor wrapped.
		String divParam = prop.getProperty("PARAMETER_NAME");
		
		// "HTTP_QUICS" selects "HQS", "KISHINBO" selects "EXT", and any other or missing value
		// selects "HTT".
		if("HTTP_QUICS".equals(divParam)) {
			adapter = WLIAdapterFactory.newInstance().getWLIAdapter("HQS");
		} else if("KISHINBO".equals(divParam)) {
			adapter = WLIAdapterFactory.newInstance().getWLIAdapter("EXT");
		} else {
			adapter = WLIAdapterFactory.newInstance().getWLIAdapter("HTT");
		}
		
		byte[] resultMessage = null;
		
		try {
			resultMessage = (byte[]) adapter.callService(adapterGroupName, prop, inputData);
		} catch(SocketTimeoutException ste) {
			throw ste;
		} catch(Exception e) {
			String msg = ExceptionUtil.getErrorCode(e, HTTP_CONTROL_ERROR1);
			logger.error(msg , e);
			throw new Exception(msg);
		}
		return resultMessage;
	}
	
	public static String callServiceByString(String adapterGroupName, Properties prop, String inputData) throws Exception{		
		byte[] resultMessage = null;
		
		try {
			// A null inputData throws NullPointerException, which is logged and wrapped with the
			// second code.
			resultMessage = HttpSender.callService(adapterGroupName, prop, inputData.getBytes());
			
			// A null reply makes this constructor throw, and that error is also wrapped with the
			// second code.
			return new String(resultMessage);
		} catch(SocketTimeoutException ste) {
			throw ste;
		} catch(Exception e) {
			// An Exception already wrapped by callService passes through getErrorCode again, this
			// time with HTTP_CONTROL_ERROR2.
			String msg = ExceptionUtil.getErrorCode(e, HTTP_CONTROL_ERROR2);
			logger.error (msg, e);
			throw new Exception(msg);
		}
	}
}
