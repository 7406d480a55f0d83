/*
 * Sends a message through the "JMS" adapter and discards whatever the adapter returns; any
 * failure, including a message that is not a byte array, becomes an Exception carrying the code
 * from ExceptionUtil with JMS_CONTROL_ERROR.
 */
package com.vallano.eai.control;

import com.vallano.eai.adapter.WLIAdapter;
import com.vallano.eai.adapter.WLIAdapterFactory;
import com.vallano.eai.common.exception.ExceptionUtil;

import java.util.Properties;

public class JMSSender {
	
	
	static final long serialVersionUID = 1L; 	 
	static final String JMS_CONTROL_ERROR = "RECEAIOJC001";
	
	public static void callService(String adapterGroupName, Properties prop, Object message)throws Exception{
		try {
			WLIAdapterFactory factory = WLIAdapterFactory.newInstance();
			WLIAdapter adapter = factory.getWLIAdapter("JMS");
			
			adapter.callService(adapterGroupName, prop, (byte[])message);
		} catch(Exception e) {
			throw new Exception(ExceptionUtil.getErrorCode(e, JMS_CONTROL_ERROR));
		}
	}
}
