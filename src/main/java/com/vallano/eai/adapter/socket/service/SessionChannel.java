package com.vallano.eai.adapter.socket.service;

import java.util.Vector;

/**
 * Keeps a FIFO of idle session objects for one adapter group; callers take one with getSession and
 * hand it back with addSession when done.
 */
public class SessionChannel
{
    private int defaultNumOfSessions;   // default session count maintained by the channel
    private int maxNumOfSessions;   // maximum number of sessions maintained by the channel   
    private Vector activeSessions;  // active sessions 
    /**
     * Stored in milliseconds; constructors and the setter take seconds and multiply by 1000, so 30
     * becomes 30000.
     */
    private long sessionTimeout = 0;    // session timeout in milliseconds
    
    /**
     * Constructor for the SessionChannel.
     * @param defaultNumOfSessions The default number of sessions
     * @param maxNumOfSessions Maximum number of sessions
     */
    public SessionChannel(int defaultNumOfSessions, int maxNumOfSessions)
    {
        // A timeout of 0 is passed on, so getSessionTimeout returns 0 for channels built this way.
        this(defaultNumOfSessions, maxNumOfSessions, 0);
    } 
    
    /**
     * Constructor for the SessionChannel.
     * @param defaultNumOfSessions The default number of sessions
     * @param maxNumOfSessions Maximum number of sessions
     * @param sessionTimeout Session timeout period in seconds
     */
    public SessionChannel(int defaultNumOfSessions, int maxNumOfSessions, 
        long sessionTimeout)
    {
        this.defaultNumOfSessions = defaultNumOfSessions;
        this.maxNumOfSessions = maxNumOfSessions;   
        // Seconds to milliseconds; a very large value can overflow the long, since the product is
        // not checked.
        this.sessionTimeout = sessionTimeout * 1000;
        activeSessions = new Vector();  
    }

    /**
     * Method getDefaultNumOfSession.
     * @return int
     */
    public int getDefaultNumOfSessions()
    {
        return defaultNumOfSessions;
    }

    /**
     * Method getMaxNumOfSession.
     * @return int
     */
    public int getMaxNumOfSessions()
    {
        return maxNumOfSessions;
    }

    /**
     * Method setMaxNumOfSession.
     * This method makes session's size larger, not smaller.
     * @param newNumOfSessions
     */
    public void setMaxNumOfSessions(int newNumOfSessions)
    {
        // Only growth is allowed; a smaller value is ignored silently, an equal value is accepted.
        if (newNumOfSessions < this.maxNumOfSessions) {
            return;
        }  
        this.maxNumOfSessions = newNumOfSessions;
    }

    /**
     * Session timeout period in milliseconds.
     * @return long
     */
    public long getSessionTimeout()
    {
        return sessionTimeout;
    }

    /**
     * Method setSessionTimeout.
     * @param timeout timeout period in seconds
     */
    public void setSessionTimeout(long timeout)
    {
        this.sessionTimeout = timeout * 1000;
    }

    /**
     * Every session added through this overload is treated as permanent.
     */
    public void addSession(Object session) throws Exception
    {
        addSession(session, true);
    }

    /**
     * Method addSession.
     * @param session
     * @param isPermanent
     * @throws Exception
     */
    public void addSession(Object session, boolean isPermanent) throws Exception     
    {
        // The flag is not used; both overloads append to the tail of the same list.
        synchronized (activeSessions) {
            activeSessions.add(session); 
        }         
    }     
    
    /**
     * Method getSession.
     * @return Object
     * @throws Exception
     */
    public Object getSession() throws Exception
    {
        // The size check and remove must share one lock, otherwise two callers could both see one
        // session and the second remove would throw.
        synchronized (activeSessions) {
            if (activeSessions.size() > 0) {
                // Takes the oldest entry, so sessions are reused in the order they were returned.
                return activeSessions.remove(0);
            }            
        }
        // Null when no idle session is left; callers must handle that rather than wait.
        return null;
    }
    
    /**
     * Method removeSession.
     * @param session The session will be removed
     * @throws Exception
     */
    public void removeSession(Object session) throws Exception
    {
        synchronized (activeSessions) {
            activeSessions.remove(session);
        } 
    } 
    
    /**
     * @see java.lang.Object#toString()
     */
    public String toString()
    {
        StringBuffer sb = new StringBuffer();
        int active=0;
        int idle=0;
        // The vector holds idle sessions, so max minus its size counts those in use: max 10 with 3
        // queued gives 7 in use.
        active = maxNumOfSessions - activeSessions.size();
        // This works out to the vector size again, here 3.
        idle = maxNumOfSessions - active;
        
        sb.append("SessionChannel [DefaultSessions=").append(defaultNumOfSessions).append(",");
        sb.append("MaxSessions=").append(maxNumOfSessions).append(",");
        sb.append("ActiveSessions=").append(active).append(",");
        sb.append("IdleSessions=").append(idle).append("]");       
        return sb.toString();       
    }    
}
