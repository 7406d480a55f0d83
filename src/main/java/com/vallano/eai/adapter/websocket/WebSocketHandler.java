/*
 * Runs a websocket server for one adapter and ties its connections to WebSocketSessionManager
 * under the adapter's group name. Each connection is registered on open. Until it logs in, its
 * messages are treated as login attempts: the JSON fields named in the LOGIN properties give an id
 * and a uuid, which must equal the uuid stored for that id in SessionManager. A matched connection
 * is logged in under the id, which lets the outbound facade find it; after that its incoming
 * messages are only logged. Close and error remove the connection from its pool.
 */
package com.vallano.eai.adapter.websocket;

import com.vallano.eai.adapter.AdapterVO;
import com.vallano.eai.common.property.PropManager;
import com.vallano.eai.common.session.SessionManager;
import com.vallano.eai.common.session.SessionVO;
import com.vallano.eai.common.util.Logger;

import java.net.InetSocketAddress;
import java.util.Properties;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

public class WebSocketHandler extends WebSocketServer {
	private Properties prop;
	private AdapterVO adapterVO;
	static Logger logger = Logger.getLogger(Logger.LOGGER_DEFAULT);
	
    public WebSocketHandler(AdapterVO adapterVO, Properties prop) 
    {
        // A missing or non-numeric "port.number" property makes parseInt throw, so construction
        // fails before any server exists.
        super(new InetSocketAddress( Integer.parseInt( prop.getProperty("port.number") ) ));
        this.adapterVO = adapterVO;
        this.prop = prop;
    }

    @Override
    public void onOpen( WebSocket conn, ClientHandshake handshake ) {
    	WebSocketSessionManager.getInstance().sessionOpen(this.adapterVO.getAdapterGroupName(), conn );
        logger.debug( "New connection from " + conn.getRemoteSocketAddress().getAddress().getHostAddress() );
        logger.debug( "@@@@@@@@@@@@@@@@@[" + conn.getRemoteSocketAddress().getAddress().getHostAddress() + " entered the room!");
    }

    @Override
    public void onClose( WebSocket conn, int code, String reason, boolean remote ) {
    	WebSocketSessionManager.getInstance().sessionClose( this.adapterVO.getAdapterGroupName(), conn );
        if(logger.isDebug()){
        	logger.debug( "Closed connection to " + conn.getRemoteSocketAddress().getAddress().getHostAddress() );
        }
    }

    @Override
    public void onMessage( WebSocket conn, String message ) {
    	if(logger.isDebug()){
    		logger.debug( "WebSocketHandler] Received: " + message );
    	}
    	
    	// Only connections that are not yet logged in are handled here; later messages from a
    	// logged-in connection do nothing beyond the debug log.
    	if(WebSocketSessionManager.getInstance().isContainKeys(this.adapterVO.getAdapterGroupName(), conn) == false){
    		String jsonString = message;
    		JSONObject json = (JSONObject) JSONValue.parse(jsonString);
    		
    		// properties에서 websocket 로그인 해당 정보 가져오기 ( 로그인하는 고객 UUID와 SESSION의 UUID를 비교 )  
    		PropManager pManager = PropManager.getInstance();
    		// The JSON field names and both reply texts come from the "LOGIN" property group, so
    		// the client protocol is configured there.
    		Properties prop = pManager.getProperties("LOGIN");
    		String loginId = prop.getProperty("LOGIN_ID");
    		String loginUuid = prop.getProperty("LOGIN_UUID");
    		String loginSuccessY = prop.getProperty("WEBSOCKET_LOGIN_SUCCESS_Y");
    		String loginSuccessN = prop.getProperty("WEBSOCKET_LOGIN_SUCCESS_N");
    		
    		// 데이터에서 id 와 uuid 값 parsing...
    		String id = (String) json.get(loginId);
    		id = id.trim();
    		String uuid = (String) json.get(loginUuid);
    		
    		// session 값에서 id 를 키값으로해서 uuid 값 가져오기
    		SessionVO sessionObj = SessionManager.getInstance().get(id);
    		// A user with no HTTP session entry has no uuid: the login is refused below.
    		String sid = sessionObj == null ? null : sessionObj.getUuid();
    		
    		if(logger.isDebug()){
        		logger.debug( "WebSocketHandler] " + loginId + "= (" + id + ") " +conn.getRemoteSocketAddress() + " uuid=" + uuid + " sid=" + sid );
        	}
    		
    		// 유저 로그인 체크 성공.
    		if(sid != null && sid.equals(uuid)){
    			if(logger.isDebug()){
    				logger.debug( "WebSocketHandler] confirm user (" + id + ") " + conn.getRemoteSocketAddress() + " uuid=" + uuid );
            	}
    			
    			// Maps the id to this connection, replacing any earlier connection of the same id
    			// as the target for outbound sends.
    			WebSocketSessionManager.getInstance().sessionLogin(this.adapterVO.getAdapterGroupName(), conn, id );
    			conn.send( loginSuccessY );
    		}else{
    			// A failed login leaves the connection open and unregistered, so the client can
    			// try again on the same connection.
    			conn.send( loginSuccessN );
    		}
    	}
    }

    @Override
    public void onError( WebSocket conn, Exception ex ) {
    	
    	// The library passes a null connection for server-level errors, such as a failed bind,
    	// which have no session to clean up.
    	if(conn!=null){
    		WebSocketSessionManager.getInstance().sessionError( this.adapterVO.getAdapterGroupName(), conn );
        	
            if(logger.isError()){
            	logger.error( "WebSocketHandler] ERROR from " + conn.getRemoteSocketAddress().getAddress().getHostAddress(), ex );
            }
        }else{
            if(logger.isError()){
            	logger.error( "WebSocketHandler] ERROR " + ex.getMessage(), ex );
            }
        }
    }
    
	public AdapterVO getAdapterVO() {
		return adapterVO;
	}

	public Properties getProp() {
		return prop;
	}
	
	@Override
	public String toString() {
		return "WebSocketHandler [adapterVO=" + adapterVO + ", prop=" + prop
				+ "]";
	}
}
