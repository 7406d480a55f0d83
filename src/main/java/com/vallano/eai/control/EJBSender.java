/*
 * Sends a byte-array message through the adapter that the factory returns for "EJB" and returns
 * its byte-array reply.
 */
package com.vallano.eai.control;

import com.vallano.eai.adapter.WLIAdapter;
import com.vallano.eai.adapter.WLIAdapterFactory;
import com.vallano.eai.common.exception.ExceptionUtil;

import java.util.Properties;

public class EJBSender {
	static final long serialVersionUID = 1L; 	 
	static final String EJB_CONTROL_ERROR = "RECEAIOEC001";
	
    public static byte[] callService(String adapterGroupName, Properties prop, Object message)throws Exception{

    	// The factory lookup sits outside the try, so its failures propagate unwrapped.
    	WLIAdapterFactory factory = WLIAdapterFactory.newInstance();
        WLIAdapter adapter = factory.getWLIAdapter("EJB");
        
        byte[] resBytes = null;
        
        try {
        	// A message that is not a byte array fails this cast and is wrapped by the catch like
        	// any adapter error.
        	resBytes = (byte[]) adapter.callService(adapterGroupName, prop, (byte[])message);
        } catch(Exception e) {
        	// The new Exception carries only the code string that ExceptionUtil builds from the
        	// cause and EJB_CONTROL_ERROR.
        	throw new Exception(ExceptionUtil.getErrorCode(e, EJB_CONTROL_ERROR));
        }
        
        return resBytes;	
    }
}
