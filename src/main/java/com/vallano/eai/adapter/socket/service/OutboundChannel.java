/*
 * Holds a pool of idle SocketService connections for one adapter group. The connections are kept
 * in a Vector in arrival order and mirrored in a Hashtable keyed by adapter name. addConnection
 * admits only started, active services, and getConnection hands one out by removing it from both
 * structures. removeConnection drops a given connection, and these methods lock the Vector so the
 * two structures change together. When a connection enters an empty pool, the adapter manager's
 * changeAdapterStatus is called with true.
 */
package com.vallano.eai.adapter.socket.service;

import com.vallano.eai.adapter.socket.config.SocketAdapterManager;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

public class OutboundChannel {




    private long sessionTimeout;		
	/**
	 * The order of this list decides which connection the no-argument getConnection returns, which
	 * is always the oldest.
	 */
	private Vector connectionList;		
	/**
	 * Keyed by adapter name. If a second connection has the same name, it replaces the first here
	 * while both stay in the list.
	 */
	private Hashtable connectionHashtable;		

	public OutboundChannel(long sessionTimeout){
		
		this.sessionTimeout = sessionTimeout;
		connectionList = new Vector();
		connectionHashtable = new Hashtable();
	}

	public void addConnection(Object connection)throws Exception{
    	synchronized(connectionList){
            SocketService svc = (SocketService)connection;
            if(!svc.getContext().isStarted()) return;
            if(!svc.isActive())return;
            // The status change is sent only for the first connection into an empty pool, just
            // before it is added.
            if(connectionList.size() == 0){
            	SocketAdapterManager.getInstance().changeAdapterStatus((SocketService)connection, true);
            }
    		connectionList.add(connection);
    		connectionHashtable.put(((SocketService)connection).getContext().getAdapterName(), connection);
    	}
    }
    
    public int getPoolSize(){
    	return connectionList.size();
    }
    
    public Object getConnection()throws Exception{    	
    	synchronized(connectionList){
    		if(connectionList.size() > 0){
                try{
                    // Connections are taken from the head, first in, first out. A stopped or
                    // inactive one is still removed and null is returned, rather than trying the
                    // next one.
                    SocketService svc = (SocketService)connectionList.remove(0);
                    connectionHashtable.remove(svc.getContext().getAdapterName());
                    if(!svc.getContext().isStarted()) return null;
                    if(!svc.isActive())return null;
                    return svc;
                }catch(Exception e){
                    e.printStackTrace();
                }
    		}
    	}
    	return null;
    }
    
    public Object getConnection(String adapterName)throws Exception{    	
    	synchronized(connectionList){
    		if(connectionList.size() > 0){
                try{
                    // This is null when no idle connection has that name, and the list removal
                    // then finds nothing to remove.
                    SocketService svc = (SocketService)connectionHashtable.remove(adapterName);
                    connectionList.remove(svc);
                    if(svc == null) return null;
                    if(!svc.getContext().isStarted()) return null;
                    if(!svc.isActive())return null;
                    return svc;
                }catch(Exception e){
                    e.printStackTrace();
                }
    		}
    	}
    	return null;
    }
    
    public void removeConnection(Object connection)throws Exception{
    	synchronized(connectionList){
    		int size = connectionList.size(); 		
    		for(int i=0;i<size;i++){
    			// Matches by identity, not equals, and stops after the first match.
    			if(connectionList.elementAt(i) == connection){
    				connectionList.remove(i); 				
    				connectionHashtable.remove(((SocketService)connection).getContext().getAdapterName());
    				break;
    	 		}
    		}
    	}
    }
    
    public void removeAllConnection()throws Exception{
    	connectionList.clear();   
    	connectionHashtable.clear();   
    }
    
    public String toString(){
    	StringBuffer sb = new StringBuffer();
    	for(Iterator iter = connectionList.iterator();iter.hasNext();){
    		Object key = iter.next();
    		sb.append("\n        Connection List : "+key);
    	}
    	return sb.toString();
    }
}
