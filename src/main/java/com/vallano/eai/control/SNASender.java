/*
 * Passes the message object as it is, with no byte-array cast, to the "SNA" adapter and casts the
 * reply to byte[]. A WCAException becomes an Exception whose message is its return code, a colon
 * and its message; any other failure gets a code from ExceptionUtil.getErrorCode.
 */
package com.vallano.eai.control;

import com.vallano.eai.adapter.WLIAdapter;
import com.vallano.eai.adapter.WLIAdapterFactory;
import com.vallano.eai.adapter.wca.exception.WCAException;
import com.vallano.eai.common.exception.ExceptionUtil;

import java.util.Properties;

public class SNASender {
	static final long serialVersionUID = 1L; 	 

	public static byte[] callService(String adapterGroupName, Properties prop, Object message) throws Exception{
		try {
    		WLIAdapterFactory factory = WLIAdapterFactory.newInstance();
            WLIAdapter adapter = factory.getWLIAdapter("SNA");
            
            byte[] resBytes = (byte[]) adapter.callService(adapterGroupName, prop, message);

            return resBytes;
        } catch(WCAException wcae) {
        	throw new Exception(wcae.getErrorReturnCode() + ":" + wcae.getMessage());
        } catch(Exception e) {
        	// This literal code is the same string as SocketSender's SOCK_CONTROL_ERROR.
        	throw new Exception(ExceptionUtil.getErrorCode(e, "RECEAIOSC001"));
        }
    }
}
