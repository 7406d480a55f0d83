/*
 * Sends outbound byte messages through a socket adapter: the single instance's execute reads the
 * group name from the properties, asks SocketAdapterManager for that group's outbound adapter,
 * sends the request and returns the reply as a byte array. A missing group name, a missing adapter
 * or a message that is not a byte array each end in an Exception.
 */
package com.vallano.eai.adapter.socket2;

import com.vallano.eai.adapter.ElinkDefaultAdapter;
import com.vallano.eai.adapter.socket2.config.SocketAdapterManager;
import com.vallano.eai.adapter.socket2.protocol.ISocketAdapter;
import com.vallano.eai.common.util.Logger;

import java.util.Properties;

public class SocketAdapterFacade extends ElinkDefaultAdapter {

    static Logger logger = Logger.getLogger(Logger.LOGGER_DEFAULT);
    /**
     * The key string matches the one RequestDispatcher writes into the properties.
     */
    public static final String ADAPTER_GORUP_NAME = "ADAPTER_GROUP_NAME";
	
    static SocketAdapterFacade socketAdapter = new SocketAdapterFacade();

    private SocketAdapterFacade() { }

	public static SocketAdapterFacade getInstance() {
		return socketAdapter;
	}

	@Override
	public Object execute(Properties prop, Object message) throws Exception {
		String adapterGroupName = prop.getProperty(ADAPTER_GORUP_NAME);
		
		if (logger.isDebug())
			logger.debug("[SocketAdapterFacade] | Outbound Adapter Group is " + adapterGroupName);
		
		if (message instanceof byte[]) {
			byte[] request  = (byte[]) message;
			byte[] response = null;
			
			ISocketAdapter adapter = null;
			
			// With no group name the lookup is skipped and the not-found exception below is
			// thrown.
			if (adapterGroupName != null) {
				adapter = SocketAdapterManager.getInstance().getOutboundSocketAdapter(adapterGroupName);
			}
			
			if (adapter == null) {
				throw new Exception(adapterGroupName + " | [SocketAdapterFacade] 수동 어댑터 정보 없음 adapterGroupName=" + adapterGroupName);		
			}

			// The reply is cast to byte[], so an adapter returning another type fails here with
			// ClassCastException.
			response = (byte[]) adapter.sendMessage(request);
			
			return response;
			
			
		} else {
			throw new Exception(adapterGroupName + " | [SocketAdapterFacade] cannot send object type : " + message.getClass().getName());
		}
	}

}
