/*
 * Sends an outbound message to a websocket client that is connected to one adapter group. execute
 * reads the group name from the properties and looks up the group's message type through
 * AdapterManager. Only for type "JSN" does it parse the bytes into a standard message, whose tlrno
 * value selects the client's logged-in connection in WebSocketSessionManager. Connections enter
 * that registry through WebSocketHandler's login step, so a message for an id that has not logged
 * in, or has disconnected, is dropped without error.
 */
package com.vallano.eai.adapter.websocket;

import com.vallano.eai.adapter.AdapterGroupVO;
import com.vallano.eai.adapter.AdapterManager;
import com.vallano.eai.adapter.WLIDefaultAdapter;
import com.vallano.eai.common.stdmessage.STDMessage;
import com.vallano.eai.common.stdmessage.parser.STDMessageParser;
import com.vallano.eai.common.stdmessage.parser.STDMessageParserFactory;
import com.vallano.eai.common.util.Logger;

import java.util.Properties;

import org.java_websocket.WebSocket;

public class WebSocketAdapterFacade extends WLIDefaultAdapter {
	static Logger logger = Logger.getLogger(Logger.LOGGER_ADAPTER);

	private static WebSocketAdapterFacade instance = 
		new WebSocketAdapterFacade();

	public WebSocketAdapterFacade(){
	}
	
	public static WebSocketAdapterFacade getInstance(){
		return instance;
	}
	
	public static final String ADAPTER_GORUP_NAME = "ADAPTER_GROUP_NAME";
	
	@Override
	public Object execute(Properties prop, Object message) throws Exception {
		String adapterGroupName = prop.getProperty(ADAPTER_GORUP_NAME);
		if(logger.isDebug()) {
			logger.debug("[WebSocketAdapterFacade] | "+"Outbound Adapter Group is " + adapterGroupName);
		}

		byte[] request = null;
		// Only byte arrays are accepted; any other payload type ends the call with an exception
		// that names the type.
		if(message instanceof byte[]){
			request = (byte[])message;
		}else{
			throw new Exception(adapterGroupName + " | " + "[WebSocketAdapterFacade] " + 
					"cannot send object type : "+message.getClass().getName());
		}
		
	    AdapterManager manager = AdapterManager.getInstance();
	    AdapterGroupVO agv = manager.getAdapterGroupVO(adapterGroupName);

	    // Other message types fall through without sending anything; the method returns null in
	    // every case.
	    if("JSN".equals(agv.getMessageType())){
		    STDMessageParser parser =
		    	STDMessageParserFactory.createPaserFactory(agv.getMessageType());
	        		
			STDMessage std = parser.convert(request);
			String id = std.getSTDCommon().getTlrno();
			WebSocket s = WebSocketSessionManager.getInstance().getSession(adapterGroupName, id);

			if(logger.isDebug()) {
				logger.debug("[WebSocketAdapterFacade] | "+"id="+id);
				logger.debug("[WebSocketAdapterFacade] | "+"adapterGroupName="+adapterGroupName);
				logger.debug("[WebSocketAdapterFacade] | "+"websocket="+s);
				logger.debug("[WebSocketAdapterFacade] | "+"request="+new String(request));
			}
			if(s != null){
				// The bytes are decoded with the platform default charset and sent as a text
				// frame.
				s.send(new String(request));
			}
	    }
	    return null;
	}
}
