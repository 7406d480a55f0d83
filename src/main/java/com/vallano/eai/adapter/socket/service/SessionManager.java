/*
 * Keeps one process-wide map from adapter group name to its SessionChannel, the queue of that
 * group's sessions that are free to take a request. A group is registered with start or
 * addSessionGroup. After that, addSession puts a session back into its channel and getSession
 * takes the oldest one out, so a session that has been handed out is absent from the channel until
 * it is added back. Lookups for an unknown group return null or do nothing, and exceptions thrown
 * by a channel are swallowed.
 */
package com.vallano.eai.adapter.socket.service;

import com.vallano.eai.adapter.socket.common.CommonLib;
import com.vallano.eai.common.util.Logger;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;

public class SessionManager
{
    /**
     * Created eagerly when the class loads, so its logger field asks SocketLogManager for the
     * default logger at that moment.
     */
    private static SessionManager instance = new SessionManager();

    /**
     * Keys are group names and values are SessionChannel instances; only addSessionGroup inserts,
     * so a group keeps the channel it was first registered with until stop removes it.
     */
    private HashMap pool = new HashMap();
    private Logger logger = SocketLogManager.getInstance().getLogger();

    /**
     * Method getInstance.
     * @return SessionManager
     */
    public static SessionManager getInstance()
    {
        return instance;
    }
    
    /**
     * Method stop.
     */
    public void stop()
    {
        this.removeAll();
    }
 
    /**
     * Method removeAll. Removes all the SessionChannels from the pool
     */
    public void removeAll()
    {
        pool.clear();
    } 

    /**
     * Method start.
     * @param adapterGroupName
     * @param channel
     */
    public void start(String adapterGroupName, SessionChannel channel)
    {
        addSessionGroup(adapterGroupName, channel);
    }
   
    /**
     * Method addSessionGroup.
     * @param adapterGroupName
     * @param channel
     */
    public synchronized void addSessionGroup
        (String adapterGroupName, SessionChannel channel)
    {
        // Checked again inside the pool lock so that, of two registrations for the same name, only
        // the first channel is stored and later ones are dropped without replacing it.
        Object o = pool.get(adapterGroupName);
        if (o == null) {
            synchronized (pool) {
                o = pool.get(adapterGroupName);
                if (o == null) {
                    pool.put(adapterGroupName, channel);
                }                       
            }
        }       
    }

    /**
     * Method addSession.
     * @param adapterGroupName
     * @param session
     */
    public void addSession(String adapterGroupName, Object session)
    {
        // For an unregistered group the call is a no-op, so the session is not queued anywhere and
        // getSession will never return it.
        SessionChannel channel = getChannel(adapterGroupName);
        if (channel == null) {
            return;
        }
        try {
            channel.addSession(session);
        } catch (Exception e) {
        }
    }
    
    /**
     * Method removeSession.
     * @param adapterGroupName
     * @param session
     */
    public void removeSession(String adapterGroupName, Object session)
    {
        SessionChannel channel = getChannel(adapterGroupName);
        if (channel == null) {
            return;
        }
        try {
            channel.removeSession(session);
        } catch (Exception e) {
        }
    }
    
    /**
     * Method stop. Removes the session group.
     * @param adapterGroupName
     */
    public void stop(String adapterGroupName)
    {
        // Drops the channel; sessions still queued in it can no longer be reached through this
        // manager.
        pool.remove(adapterGroupName);  
    }

    /**
     * Method getChannel.
     * @param adapterGroupName
     * @return SessionChannel
     */
    public SessionChannel getChannel(String adapterGroupName)
    {
        return (SessionChannel)pool.get(adapterGroupName);
    }
    
    /**
     * Method hasChannel.
     * @param adapterGroupName
     * @return boolean
     */
    public boolean hasChannel(String adapterGroupName)
    {
        return pool.containsKey(adapterGroupName);
    }
    
    /**
     * Method getSession.
     * @param adapterGroupName
     * @return SessionService
     */
    public SessionService getSession(String adapterGroupName)
    {
        SessionChannel channel = getChannel(adapterGroupName);
        if (channel == null) {
            return null;
        }
        SessionService service = null;
        try {
            // The channel removes and returns its first element, so sessions are handed out
            // oldest-first; an empty channel or any exception leaves the result null.
            service = (SessionService) channel.getSession();
        } catch (Exception e) {
        }
        return service;
    } 

    /**
     * Method getSessionInfo.
     * @return String
     */
    public String getSessionInfo()
    {
        StringBuffer strBuff = new StringBuffer();
        Object[] adapterGroupList  =  pool.keySet().toArray();
        // With no groups registered, only the RWCEAICNA006 message is returned.
        if(adapterGroupList == null || adapterGroupList.length <1){
            strBuff.append(CommonLib.getMessage("RWCEAICNA006"));
            return strBuff.toString();
        }                
        // Sorted so the report lists groups in name order; for keys "B" and "A", A's line is
        // printed first.
        java.util.Arrays.sort(adapterGroupList);        
        
        for(int i=0; i < adapterGroupList.length; i++) {
            strBuff.append(getSessionInfo((String)adapterGroupList[i])).append("\n");
        }
        return strBuff.toString();
    }

    /**
     * Method getSessionInfo.
     * @param adapterGroupName
     * @return String
     */
    public String getSessionInfo(String adapterGroupName)
    {
        StringBuffer strBuff = new StringBuffer();
        SessionChannel channel = getChannel(adapterGroupName);
        if(channel == null){          
            // For an unknown group the RWCEAICNA007 message is filled in with the name instead of
            // the channel counts.
            strBuff.append(CommonLib.getMessage("RWCEAICNA007", new String[]{adapterGroupName}));
            return strBuff.toString(); 
        }        
        
        strBuff.append(adapterGroupName).append("-").append(channel.toString());
        
        return strBuff.toString();
    }

    /**
     * @see java.lang.Object#toString()
     */
    public String toString()
    {
        StringBuffer sb = new StringBuffer();
        sb.append("\n");
        sb.append("■ SessionManager : ");
        
        // Unlike getSessionInfo, entries appear in the map's iteration order, unsorted.
        for (Iterator iter = pool.keySet().iterator(); iter.hasNext();) {
            Object key = iter.next();
            sb.append("\n    ▣ ");sb.append(key).append(" : ").append(pool.get(key));            
        }
        
        return sb.toString();  
    }    
}
