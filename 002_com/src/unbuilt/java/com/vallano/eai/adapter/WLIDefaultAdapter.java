/*
 * Base WLIAdapter whose callService checks that the named adapter group is registered with
 * AdapterManager, writes the group name into the properties, and runs execute with the group's
 * increase and decrease calls around it. Here execute only throws, so subclasses supply the
 * outbound call by overriding it.
 */
package com.vallano.eai.adapter;

import com.vallano.eai.common.exception.ExceptionUtil;
import com.vallano.eai.common.util.Logger;

import java.net.SocketTimeoutException;
import java.util.Properties;

public class WLIDefaultAdapter implements WLIAdapter{
	static Logger logger = Logger.getLogger(Logger.LOGGER_DEFAULT);
	private AdapterManager manager = AdapterManager.getInstance();
	
	public Object callService(String adapterGroupName,Properties prop,Object message) throws Exception {
		AdapterGroupVO group = manager.getAdapterGroupVO(adapterGroupName);
		// An unknown group fails before prop is written or the group counter changes.
		if (group == null) {
			String code = "RECEAIAAC027";
			String[] msgArgs = new String[]{adapterGroupName};
			String errText = ExceptionUtil.make(code, msgArgs);
			if (logger.isError())
				logger.error(errText);
			throw new Exception(errText);
		}
		
		// prop must be non-null, otherwise this throws NullPointerException before the call is
		// counted.
		prop.put("AdapterGroupName",adapterGroupName);

		Object obj;
		
		// increase runs just before the try, and the finally always calls decrease, so the count
		// is restored even when execute throws.
		group.increase();
		try {
			obj = execute(prop,message);
		} catch (SocketTimeoutException ste) {
			throw ste;
		} catch (Exception e) {			
			throw e;
		} finally{
			if(group != null)
				group.decrease();
		}
		
		return obj;
		
	}
	
    /**
     * 외부로 연결을 시도하는 Adapter의 기능을 구현하는 method<br>
     *
     */
    public Object execute(Properties prop,Object message) throws Exception {

    	throw new UnsupportedOperationException("RECEAIAAC029");
    }
}
