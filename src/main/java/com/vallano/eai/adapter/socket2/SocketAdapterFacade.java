/*
 * Sends a byte-array request through the outbound socket adapter registered for the group named
 * under ADAPTER_GROUP_NAME, and returns the adapter's reply cast to a byte array. All callers
 * share one instance. When the properties carry an IoSession under SOCKET_SESSION, the adapter
 * sends on that session. Otherwise the adapter chooses its own connection, and its name is written
 * back into the properties.
 */
package com.vallano.eai.adapter.socket2;

import com.vallano.eai.adapter.WLIDefaultAdapter;
import com.vallano.eai.adapter.socket2.config.SocketAdapterManager;
import com.vallano.eai.adapter.socket2.protocol.ISocketAdapter;
import com.vallano.eai.common.util.Logger;

import java.util.Properties;

import org.apache.mina.common.IoSession;

public class SocketAdapterFacade extends WLIDefaultAdapter{

	static Logger logger = Logger.getLogger(Logger.LOGGER_DEFAULT);
	
	public final static String ADAPTER_GORUP_NAME = "ADAPTER_GROUP_NAME";
	
	static SocketAdapterFacade socketAdapter = new SocketAdapterFacade();
	
	private SocketAdapterFacade(){}
	
	public static SocketAdapterFacade getInstance(){
		return socketAdapter;
	}
	
	@Override
	public Object execute(Properties prop, Object message) throws Exception {
		String adapterGroupName = prop.getProperty(ADAPTER_GORUP_NAME); 
		
		
		
		if (logger.isDebug()) 
			logger.debug("[SocketAdapterFacade] | Outbound Adapter Group is " + adapterGroupName );
		
		byte[] request = null;
		
		// Only byte arrays are accepted, so any other message type fails before the adapter
		// lookup.
		if(message instanceof byte[]) 
		{
			request = (byte[])message;
		}
		else
		{
			throw new Exception(adapterGroupName + " | ["+SocketAdapterFacade.class.getSimpleName()+"] cannot send object type : " + message.getClass().getName());
		}
		

		byte[] response = null;

		ISocketAdapter adapter =  SocketAdapterManager.getInstance().getOutboundSocketAdapter(adapterGroupName);
		
		if(adapter == null){
			throw new Exception(adapterGroupName + " | [SocketAdapterFacade] 수동 어댑터 정보 없슴" );
		} 
		else
		{

			if (prop.get("SOCKET_SESSION") != null)
			{
				IoSession ioSession  = (IoSession) prop.get("SOCKET_SESSION");
				response = (byte[]) adapter.sendMessage(ioSession,request);									
			} else
			{
				logger.debug("[SocketAdapterFacade] | Outbound Adapter is " + adapter.getContext().getAdapterName() ); 
				// prop is changed in place, so after execute returns the caller can read
				// SEND_ADAPTER_NAME to see which adapter sent the request.
				prop.setProperty("SEND_ADAPTER_NAME", adapter.getContext().getAdapterName());
	
				response = (byte[]) adapter.sendMessage(request);
			}
		}
		
		return response;
	}
	


}
