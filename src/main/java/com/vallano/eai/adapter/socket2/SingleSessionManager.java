/*
 * Keeps at most one MINA session per adapter group on this server and mirrors ownership in the
 * shared SessionManager, keyed by group name with the local server name as owner. sessionOpen
 * refuses when any ownership record exists, then records this server and stores the session.
 * sessionClose drops the local entry and clears the shared record only when this server and this
 * session own it. All three session methods are synchronized on the instance, so open, close and
 * lookup do not interleave.
 */
package com.vallano.eai.adapter.socket2;

import com.vallano.eai.common.server.EAIServerManager;
import com.vallano.eai.common.session.SessionManager;
import com.vallano.eai.common.session.SessionVO;
import com.vallano.eai.common.util.Logger;

import java.util.concurrent.ConcurrentHashMap;

import org.apache.mina.common.IoSession;

public class SingleSessionManager {

	static Logger logger = Logger.getLogger(Logger.LOGGER_DEFAULT);
	
	private static SingleSessionManager instance;
	
	private ConcurrentHashMap<String, IoSession> sessionMap = new ConcurrentHashMap<>();
	
	private SingleSessionManager() {}
		
	public static SingleSessionManager getInstance() {
		if (instance == null)
			instance = new SingleSessionManager();
		
		return instance;
	}
	
	/**
	 * This returns the live map itself, so callers see and can change the current entries.
	 */
	public ConcurrentHashMap<String, IoSession> getSessionList() {
		return this.sessionMap;
		
	}
	
	public synchronized void sessionOpen(String adapterGroupName, IoSession session) throws Exception {
		
		logger.warn("SingleSessionManager ] sessionOpen - [" + adapterGroupName + "," +session+ "]");
		
		EAIServerManager eaiServerManager = EAIServerManager.getInstance();
		String loginInstId = eaiServerManager.getLocalServerName();
		
		SessionVO psessionVo = SessionManager.getInstance().getConnectionInfo(adapterGroupName);
		// Any existing record blocks the open, including one left by this same server, until
		// sessionClose removes it.
		if (psessionVo != null) {
			throw new Exception("Connection already exist in other Server - " + psessionVo.getLoginInstId());
		}
		else
		{
			SessionVO sessionVo = new SessionVO();
			// The group name is stored as the login user id and this server's name as the instance
			// id, which sessionClose compares against.
			sessionVo.setLoginUserId(adapterGroupName);
			sessionVo.setLoginInstId(loginInstId);
			SessionManager.getInstance().putConnectionInfo(adapterGroupName, sessionVo);
		}
		// The session is stored only after the ownership check passes.
		sessionMap.put(adapterGroupName, session);
	}
	
	public synchronized void sessionClose(String adapterGroupName, IoSession session) {
		try {
			logger.warn("SingleSessionManager ] closeSession - [" + adapterGroupName + "," + session + "]");
			
			// Example: the map holds session A for group G; closing G with session B gives remove
			// false and containsKey true, so owned stays false and the record is kept. A null
			// group name also leaves owned false.
			boolean owned = false;
			if (adapterGroupName != null)
				owned = sessionMap.remove(adapterGroupName, session) || !sessionMap.containsKey(adapterGroupName);
			
			EAIServerManager eaiServerManager = EAIServerManager.getInstance();
			String loginInstId = eaiServerManager.getLocalServerName();
			
			SessionVO sessionVo = SessionManager.getInstance().getConnectionInfo(adapterGroupName);
			// Only the record owned by this server is removed, and only by the session that holds
			// the group or when no local session holds it (a record left behind), so closing here
			// never clears another server's or a live connection.
			if ( owned && loginInstId != null && 
					sessionVo != null && 
					loginInstId.equals(sessionVo.getLoginInstId()))
			{
				SessionManager.getInstance().removeConnectionInfo(adapterGroupName);
			}

			
		} catch ( Exception e) {
			// Errors are logged rather than thrown, so closing never fails for the caller.
			logger.error("SingleSessionManager ] Error Occured in Closing session - " + session, e);
		} 
	}
	
	
	public synchronized IoSession getSession(String adapterGroupName) {
		
		IoSession session = sessionMap.get(adapterGroupName);
		
		logger.warn("SingleSessionManager ] getSession - [" + adapterGroupName + "," + session + "]");
		
		return session;
	}
}
