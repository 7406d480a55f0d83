/*
 * Runs as a TimerTask over a shared map whose values are lists of SocketService connections. On
 * each run, if the calendar date differs from that of lastActivity, every connection's
 * checkActivity is called. Then, when the configured unused-connection timeout is positive, idle
 * connections in inbound server groups are disconnected and logged. Both passes work on array
 * copies of the map values and lists, and catch exceptions per group so one failure does not stop
 * the rest.
 */
package com.vallano.eai.adapter.socket.service;

import com.vallano.eai.adapter.socket.common.CommonLib;
import com.vallano.eai.adapter.socket.config.SocketAdapterManager;
import com.vallano.eai.common.util.Logger;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.TimerTask;

public class ConnectionManager extends TimerTask{
	
	private HashMap stateTable =null;
	private Logger logger =null ;
	/**
	 * Set only in the constructor, so the date check compares against the day this manager was
	 * created.
	 */
	private long lastActivity = 0 ;
	
	public ConnectionManager(HashMap state){
		stateTable =state;
		this.logger = SocketLogManager.getInstance().getLogger();
		lastActivity = System.currentTimeMillis();
	}
	
	public void run(){
		if(stateTable.size() < 1) return;
		
		long timeout = SocketAdapterManager.UNUSED_CONNECTION_TIMEOUT;
		
		// 날짜가 바뀌었으면 활성 상태를 점검한다
		if ( !CommonLib.getDate(System.currentTimeMillis()).equals(CommonLib.getDate(lastActivity)) ) {
			checkActivity();
		}
		
		// A timeout below 1 turns off idle disconnection; the date check above still runs.
		if(timeout < 1) return;
		
		Object[] values = stateTable.values().toArray();
		SocketService connection = null;
		
		for (int index = 0; index < values.length; index++ ){
			try {
				LinkedList groupList	=(LinkedList)values[index];
				
				if (groupList.size() >= 1) {
					Object[] connections = groupList.toArray();
					// The first connection decides the group's type; only groups whose first entry
					// is an INBOUND SERVER are scanned.
					connection = (SocketService)connections[0];
					// INBOUND 서버인 경우
					if(connection.getContext().getBoundUsage().equals("INBOUND") && 
							connection.getContext().getSocketType().equals("SERVER")){
						for( int i = 0 ; i < connections.length ; i ++ ){
							connection = (SocketService)connections[i];
							
							//timeout 동안 사용되지 않았으면 disconnect 한다
							if(connection.idle(timeout)){
								// Each address lookup has its own try, so a socket that can no
								// longer report an address logs ?:? instead of skipping the
								// disconnect.
								StringBuffer connInfo = new StringBuffer();
								connInfo.append("Local Address=") ;
								try{
									connInfo.append(connection.getCurrentSocket().getLocalAddress().getHostAddress()).append(":").append(connection.getCurrentSocket().getLocalPort()).append(", ");
								}catch(Exception e){
									connInfo.append("?:?,");
								}
								connInfo.append( "Remote Address=") ;
								try{
									connInfo.append(connection.getCurrentSocket().getInetAddress().getHostAddress()).append(":").append(connection.getCurrentSocket().getPort());
								}catch(Exception e){
									connInfo.append("?:?");
								}
								if(logger.isInfo()){
									// The timeout is passed divided by 1000, so 300000 appears as
									// 300.
									logger.info(CommonLib.getMessage("RICEAICNA027", new String[]{
																					Long.toString(timeout/1000),
																					connInfo.toString()
																				}));
								}
								
								//client를 disconnect 시킨다
								connection.disconnect();
								if(logger.isInfo()){
									logger.info(CommonLib.getMessage("RICEAICNA028", new String[]{connInfo.toString()}));
								}
							}
						}
					}
				}
			} catch(Exception e){
				logger.error(CommonLib.getMessage("RECEAICNA008", new String[] { e.getMessage() }), e);
			}
		}
	}
	
	private void checkActivity() {
		Object[] values = stateTable.values().toArray();
		for (int index = 0; index < values.length; index++ ){
			try {
				LinkedList groupList	=(LinkedList)values[index]; 
				if (groupList.size() >= 1) {
					Object[] connections = groupList.toArray();
					SocketService connection = null;
					for( int i = 0 ; i < connections.length ; i ++ ){
						// Failures are ignored per connection, so the remaining connections are
						// still checked.
						try {
							connection = (SocketService)connections[i];
							connection.checkActivity();
						} catch(Exception e){}
					}
				}
			} catch(Exception e){}
		}
	}
	
	/**
	 * Lists each map key followed by its connections, one per indented line.
	 */
	public String toString(){
		StringBuffer sb = new StringBuffer();
		sb.append( "\n\u25a0 ConnectionManager : ") ;
		Iterator iter = stateTable.keySet().iterator() ;
		while(iter.hasNext()){
			Object key = iter.next() ;
			sb.append( "\n    \u25a3 ").append(key).append(" : ") ;
			Iterator iter2 = ((LinkedList)stateTable.get(key)).iterator() ;
			while(iter2.hasNext()){
				sb.append( "\n        \u25cf ").append(iter2.next()).append(" : ") ;
			}
		}
		return sb.toString() ;
	}

}
