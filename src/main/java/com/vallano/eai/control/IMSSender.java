/*
 * Sends a byte-array message through the "IMS" adapter and returns its byte-array reply; any
 * failure, including the factory lookup and a message that is not a byte array, is rethrown as an
 * Exception whose message comes from ExceptionUtil.getErrorCode with IMS_CONTROL_ERROR.
 */
package com.vallano.eai.control;

import com.vallano.eai.adapter.WLIAdapter;
import com.vallano.eai.adapter.WLIAdapterFactory;
import com.vallano.eai.common.exception.ExceptionUtil;

import java.util.Properties;

public class IMSSender {
    static final long serialVersionUID = 1L; 	 
	static final String IMS_CONTROL_ERROR = "RECEAIOIM001";

    public static byte[] callService(String adapterGroupName, Properties prop, Object message)throws Exception{
    	try {
    		WLIAdapterFactory factory = WLIAdapterFactory.newInstance();
            WLIAdapter adapter = factory.getWLIAdapter("IMS");
            
            byte[] resBytes = (byte[]) adapter.callService(adapterGroupName, prop, (byte[])message);

            return resBytes;
        } catch(Exception e) {
        	throw new Exception(ExceptionUtil.getErrorCode(e, IMS_CONTROL_ERROR));
        }
	}
}
