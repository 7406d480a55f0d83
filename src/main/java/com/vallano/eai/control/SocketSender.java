/*
 * Sends a message through the "NET" adapter and returns the byte-array reply. A null prop is
 * replaced by new Properties, and the group name is copied into ADAPTER_GROUP_NAME only when that
 * key is absent, so a value the caller set wins. Failures are logged at error level and rethrown
 * unchanged.
 */
package com.vallano.eai.control;

import com.vallano.eai.adapter.WLIAdapter;
import com.vallano.eai.adapter.WLIAdapterFactory;
import com.vallano.eai.common.util.Logger;

import java.util.Properties;

public class SocketSender {
	static Logger logger = Logger.getLogger( Logger.LOGGER_DEFAULT);
	static final String SOCK_CONTROL_ERROR = "RECEAIOSC001";

	public static byte[] callService(String adapterGroupName, Properties prop, Object message) throws Exception{
		try {
			WLIAdapterFactory factory = WLIAdapterFactory.newInstance();
			WLIAdapter adapter = null;
			adapter = factory.getWLIAdapter("NET");
			if (prop == null)
				prop = new Properties();

			// A non-null Properties object passed in by the caller is modified in place.
			if(prop.getProperty("ADAPTER_GROUP_NAME") == null)
				prop.setProperty("ADAPTER_GROUP_NAME", adapterGroupName);

			byte[] resBytes = (byte[]) adapter.callService(adapterGroupName, prop, message);

			return resBytes;
		} catch (Exception e) {
			if(logger.isError()) logger.error(e.getMessage(), e);
			throw e;
		}		
	}
}
