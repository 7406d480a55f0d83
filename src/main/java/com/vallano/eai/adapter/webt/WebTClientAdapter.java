/*
 * Sends a message to a remote service over a pooled connection and returns the reply bytes, or
 * null for a one-way call. execute turns the message into bytes and reads pool, service and
 * response type from the properties, falling back to defaults. It then calls the service with or
 * without waiting for a reply. The connection is handed back to the pool in a finally block
 * whether the call succeeds or throws.
 */
package com.vallano.eai.adapter.webt;

import com.vallano.eai.adapter.WLIDefaultAdapter;
import com.vallano.eai.common.util.CommonLib;
import com.vallano.eai.common.util.Logger;

import java.util.Properties;

import tmax.webt.WebtAttribute;
import tmax.webt.WebtBuffer;
import tmax.webt.WebtConnection;
import tmax.webt.WebtConnectionPool;
import tmax.webt.WebtRemoteService;

public class WebTClientAdapter extends WLIDefaultAdapter {
	
public static Logger logger = Logger.getLogger(Logger.LOGGER_ADAPTER);

/**
 * Property keys that execute reads from its Properties argument.
 */
public static final String POOL_NAME = "pool.name";
public static final String SERVICE_NAME = "service.name";
public static final String RESPONSE_TYPE = "response.type";

	@Override
	public Object execute(Properties prop, Object message) throws Exception {
		
		//###############################################################
		// Message를 byte[]로 변경
		//###############################################################
		byte[] data = null;
		// Only byte arrays and strings are accepted; a String is encoded with the platform default
		// charset, and anything else, including null, fails with an error code.
		if( message instanceof byte[] ) {
			data = (byte[])message;
		}else if( message instanceof String ) {
			data = ((String)message).getBytes();						
		}else {
			throw new Exception("RECEAIAHA011");
		}
		//###############################################################

		String poolName = prop.getProperty(POOL_NAME, "tmax1");
		String serviceName = prop.getProperty(SERVICE_NAME, "SEAIRECV");
		String responseType = prop.getProperty(RESPONSE_TYPE, "ASYNC");


		WebtConnection connection = null;
		try {
			
			connection = WebtConnectionPool.getConnection(poolName);
			WebtRemoteService service = new WebtRemoteService(serviceName, connection);
			WebtBuffer request = service.createCarrayBuffer();
			request.setBytes(data);

			if(logger.isDebug()){
				logger.debug("WebTClientAdapter] Send Data ["+new String(data) +"]");
				logger.debug("WebTClientAdapter] Send Data dump "+CommonLib.getDumpMessage(data));	
			}
			
			// Only the exact value "ASYNC" selects the one-way call; any other value, such as
			// "async" or "SYNC", takes the synchronous branch.
			if( "ASYNC".equals(responseType) ){
				
				WebtAttribute attr = new WebtAttribute();
				attr.setTPNOTIME(true);
				attr.setTPNOTRAN(true);
				attr.setTPNOREPLY(true);
				attr.setTPBLOCK(true);
				// With no-reply set, the call returns an int that is only logged, and data is
				// cleared so execute returns null.
				int response = service.tpacall(request, attr);
				data = null;
				if(logger.isDebug()){
					logger.debug("WebTClientAdapter] Recv Data Async ["+response +"]");
				}
			}else {
				WebtAttribute attr = new WebtAttribute();
				attr.setTPNOTIME(true);
				attr.setTPNOTRAN(true);
				WebtBuffer response = service.tpcall(request, attr);
				// The reply buffer's bytes replace the request bytes as the return value.
				data = response.getBytes();
				if(logger.isDebug()){
					logger.debug("WebTClientAdapter] Recv Data Sync ["+new String(data) +"]");
					logger.debug("WebTClientAdapter] Recv Data dump "+CommonLib.getDumpMessage(data));	
				}
				
			}
			
		}finally {
			WebtConnectionPool.putConnection(connection);
		}
		
		return data;
	}


}
