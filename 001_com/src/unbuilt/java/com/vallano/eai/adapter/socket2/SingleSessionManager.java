package com.vallano.eai.adapter.socket2;

import com.vallano.eai.common.server.EAIServerManager;
import com.vallano.eai.common.session.SessionManager;
import com.vallano.eai.common.session.SessionVO;
import com.vallano.eai.common.util.Logger;

import java.util.concurrent.ConcurrentHashMap;

import org.apache.mina.common.IoSession;

/**
 * Tcp Session 을 어댑터 그룹별로 저장,관리한다.  
 *
 */


public class SingleSessionManager {
	static Logger logger = Logger.getLogger(Logger.LOGGER_DEFAULT);
	
	private static SingleSessionManager instance=null;	

	private ConcurrentHashMap<String,IoSession> sessionMap = new ConcurrentHashMap<String,IoSession>();	

	
	private SingleSessionManager() {
	}


	public static SingleSessionManager getInstance() {
		// Unsynchronized lazy creation: two first callers racing may each build an instance.
		if (instance == null )
			instance = new SingleSessionManager();
		
		return instance;
	}
	
	/**
	 * Returns the live map, not a copy; callers' changes affect this manager.
	 */
	public ConcurrentHashMap<String,IoSession> getSessionList()
	{
		return sessionMap;
	}
	
	
	public synchronized void sessionOpen(String adapterGroupName, IoSession session) throws Exception{
		
		// Logged at warn so session changes show up at the default log level.
		logger.warn("SingleSessionManager ] sessionOpen - ["+adapterGroupName+","+session+"]");	
		
		EAIServerManager eaiServerManager =  EAIServerManager.getInstance();
		String	loginInstId  = eaiServerManager.getLocalServerName();
		
		 
 
		// 서버 이중화시 한서버에 로긴해있는지 확인함 
		SessionVO psessionVo = SessionManager.getInstance().getConnectionInfo(adapterGroupName);
		// A connection record from any server, including this one, blocks the open; the record is
		// removed in sessionClose only when this server owns it.
		if (psessionVo != null )
			throw new Exception("Connection already exist in other Server - " + psessionVo.getLoginInstId()); 
			
		SessionVO sessionVo = new SessionVO();
		sessionVo.setLoginUserId(adapterGroupName);
		sessionVo.setLoginInstId(loginInstId);
		SessionManager.getInstance().putConnectionInfo(adapterGroupName, sessionVo); 		
		// The session is stored only after the duplicate-server check passes.
		sessionMap.put(adapterGroupName,session);
	}

	
	/**
	 * Errors are logged, not thrown, so closing a session never fails the caller.
	 */
	public synchronized void sessionClose(String adapterGroupName, IoSession session) {
		try
		{
			logger.warn("SingleSessionManager ] closeSession - ["+adapterGroupName+","+session+"]");			 
			
			// Null names are skipped here, but the lookup below still runs with the null name.
			boolean owned = false;
			if (adapterGroupName != null)
				owned = sessionMap.remove(adapterGroupName, session) || !sessionMap.containsKey(adapterGroupName);	 	
	
			
			EAIServerManager eaiServerManager =  EAIServerManager.getInstance();
			String	loginInstId  = eaiServerManager.getLocalServerName();
			 
			SessionVO sessionVo = SessionManager.getInstance().getConnectionInfo(adapterGroupName);				
			// The shared record is removed only when it belongs to this server and this session
			// held the group or no local session holds it (a record left behind), so a close here
			// never clears another server's login or a live connection.
			if ( owned && sessionVo !=  null ) // null 일경우는 타 서버에서 이미 내린경우
				if (loginInstId.equals(sessionVo.getLoginInstId()))
					SessionManager.getInstance().removeConnectionInfo(adapterGroupName);	
		
		}
		catch (Exception e) {
			logger.error("SingleSessionManager ] Error Occured in Closing session - " + session, e);
		}
	}
	
	public synchronized IoSession getSession(String adapterGroupName) {
		IoSession session  =  sessionMap.get(adapterGroupName);		 
		logger.warn("SingleSessionManager ] getSession - ["+adapterGroupName+","+session+"]");		
		return session;
	}
	


}
