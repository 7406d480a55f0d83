/*
 * Registry of websocket sessions for the whole process, holding one WebSocketPool per adapter
 * group name. WebSocketHandler reports open, login, close and error events here, and the outbound
 * facade finds a connection by group and user id through getSession. Every method except
 * getSessionList creates the group's pool on first use, so a lookup for an unknown group returns
 * an empty result instead of failing.
 */
package com.vallano.eai.adapter.websocket;

import com.vallano.eai.common.util.Logger;

import java.util.concurrent.ConcurrentHashMap;

import org.java_websocket.WebSocket;

public class WebSocketSessionManager {
	
	static Logger logger = Logger.getLogger(Logger.LOGGER_DEFAULT);
    private static WebSocketSessionManager instance ;
    private ConcurrentHashMap<String, WebSocketPool> adapterGroup;
    
    private WebSocketSessionManager() {
    	adapterGroup = new ConcurrentHashMap<String, WebSocketPool>();
    }
    
    public static WebSocketSessionManager getInstance() {
    	// The single instance is created lazily on the first call.
    	if(instance == null){
    		instance = new WebSocketSessionManager();
    	}
        return instance;
    }

    /**
     * Unlike the other methods, this does not create a pool; an unknown group gets a new empty
     * map.
     */
    public ConcurrentHashMap<String, WebSocket> getSessionList(String adapterGroupName){
    	WebSocketPool p = adapterGroup.get(adapterGroupName);
    	if(p == null){
    		return new ConcurrentHashMap<String, WebSocket>();
    	}
    	
	    return p.getList();
    }
    
    /**
     * The event and lookup methods are synchronized on this instance, so pool creation and updates
     * from different server threads do not interleave; the isContainKeys methods are not
     * synchronized.
     */
    public synchronized void sessionOpen(String adapterGroupName, WebSocket conn){
    	
    	if( adapterGroup.containsKey(adapterGroupName) == false ){
    		adapterGroup.put(adapterGroupName, new WebSocketPool());
    	}
    	    	
    	WebSocketPool p = adapterGroup.get(adapterGroupName); 
    	p.sessionOpen(conn);
    }
    
    public synchronized void sessionLogin(String adapterGroupName, WebSocket conn, String id){
    	if( adapterGroup.containsKey(adapterGroupName) == false ){
    		adapterGroup.put(adapterGroupName, new WebSocketPool());
    	}
    	    	
    	WebSocketPool p = adapterGroup.get(adapterGroupName); 
    	p.sessionLogin(conn, id);
    	
    }
    
    /**
     * Exceptions from the pool are logged and not rethrown, so the handler's close callback never
     * fails here.
     */
    public synchronized void sessionClose(String adapterGroupName, WebSocket conn){
        try {
		    	if( adapterGroup.containsKey(adapterGroupName) == false ){
		    		adapterGroup.put(adapterGroupName, new WebSocketPool());
		    	}
		    	    	
		    	WebSocketPool p = adapterGroup.get(adapterGroupName); 
		    	p.sessionClose(conn);
	
        } catch(Exception e) {
        	logger.error("WebSocketSessionManager ] Error Occured in Closing session", e);
        }
    }
    
    /**
     * Returns null when no connection is logged in under the id in this group.
     */
    public synchronized WebSocket getSession(String adapterGroupName, String id){
    	if( adapterGroup.containsKey(adapterGroupName) == false ){
    		adapterGroup.put(adapterGroupName, new WebSocketPool());
    	}
    	    	
    	WebSocketPool p = adapterGroup.get(adapterGroupName); 
	    	
    	return p.getSession(id);
    }
    
    /**
     * Cleans up the same way as sessionClose; an exception is logged and not rethrown.
     */
    public synchronized void sessionError(String adapterGroupName, WebSocket conn){
        try {
		    	if( adapterGroup.containsKey(adapterGroupName) == false ){
		    		adapterGroup.put(adapterGroupName, new WebSocketPool());
		    	}

		    	WebSocketPool p = adapterGroup.get(adapterGroupName); 
		    	p.sessionError(conn);

        } catch(Exception e) {
        	logger.error("WebSocketSessionManager ] Error Occured in handling session Error", e);
        }
    }
    
    /**
     * True when the connection has logged in within this group.
     */
    public boolean isContainKeys(String adapterGroupName, WebSocket conn){
    	if( adapterGroup.containsKey(adapterGroupName) == false ){
    		adapterGroup.put(adapterGroupName, new WebSocketPool());
    	}
    	    	
    	WebSocketPool p = adapterGroup.get(adapterGroupName); 
    	return p.isContainKeys(conn);
    }

    /**
     * True when some connection is logged in under this id within this group.
     */
    public boolean isContainKeys(String adapterGroupName, String id){
    	if( adapterGroup.containsKey(adapterGroupName) == false ){
    	   adapterGroup.put(adapterGroupName, new WebSocketPool());
    	}
    	    	
    	WebSocketPool p = adapterGroup.get(adapterGroupName); 
    	return p.isContainKeys(id);
    }
}
