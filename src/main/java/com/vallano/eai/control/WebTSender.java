/*
 * Sends through the "WBT" adapter and returns the byte-array reply, first creating prop if it is
 * null and filling ADAPTER_GROUP_NAME when that key is absent.
 */
package com.vallano.eai.control;

import com.vallano.eai.adapter.WLIAdapter;
import com.vallano.eai.adapter.WLIAdapterFactory;

import java.util.Properties;

public class WebTSender {
	static final String WEBT_CONTROL_ERROR = "RECEAIOWC001";

	public static byte[] callService(String adapterGroupName, Properties prop, Object message) throws Exception{
		try {
			WLIAdapterFactory factory = WLIAdapterFactory.newInstance();
			WLIAdapter adapter = null;
			adapter = factory.getWLIAdapter("WBT");
			
			if (prop == null)
				prop = new Properties();

			// A non-null Properties object passed in by the caller is modified in place.
			if(prop.getProperty("ADAPTER_GROUP_NAME") == null)
				prop.setProperty("ADAPTER_GROUP_NAME", adapterGroupName);

			byte[] resBytes = (byte[]) adapter.callService(adapterGroupName, prop, message);
			return resBytes;
		} catch (Exception e) {
			// Exceptions pass through unchanged, with no logging and no error code.
			throw e;
		}		
	}

}
