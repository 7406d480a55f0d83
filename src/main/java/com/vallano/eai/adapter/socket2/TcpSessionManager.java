/*
 * Keeps one TCP session per login ID in a single shared instance, plus a reverse map from each
 * session's toString value to its ID. sessionLogin fills both maps and stores a SessionVO naming
 * the local server in the shared SessionManager. sessionClose finds the ID through the session
 * string, and clears the ID entry and the shared record only if this session is still the one
 * stored for that ID.
 */
package com.vallano.eai.adapter.socket2;

import com.vallano.eai.common.server.EAIServerManager;
import com.vallano.eai.common.session.SessionManager;
import com.vallano.eai.common.session.SessionVO;
import com.vallano.eai.common.util.Logger;

import java.util.concurrent.ConcurrentHashMap;

import org.apache.mina.common.IoSession;

/**
 * Tcp Session 을 로그인 ID 별로 저장,관리한다.  
 *
 */

public class TcpSessionManager {
	static Logger logger = Logger.getLogger(Logger.LOGGER_DEFAULT);

	private static TcpSessionManager instance = null;

	private ConcurrentHashMap<String,IoSession> uidChannelMap = new ConcurrentHashMap<String,IoSession>();	

	private ConcurrentHashMap<String,String> channelUidMap = new ConcurrentHashMap<String,String>();

	private TcpSessionManager() {
	}


	public static TcpSessionManager getInstance() {
		if (instance == null) {
			instance = new TcpSessionManager();				
		}

		return instance;
	}

	public ConcurrentHashMap<String,IoSession> getSessionList()
	{
		return uidChannelMap;
	}


	/**
	 * TCP SESSION OPEN  
	 */
	public synchronized void sessionOpen(IoSession session ) {
		logger.warn("TcpSessionManager ] sessionOpen - ["+session+"]");		
	}


	/**
	 *  Session 과 ID 정보 저장
	 */
	public synchronized void sessionLogin(String loginId, IoSession session) {

		// A second login with the same ID replaces the stored session. When the older session
		// later closes, remove(loginId, session) fails, so the newer login stays in place.
		uidChannelMap.put(loginId,session);
		channelUidMap.put(session.toString(),loginId);

		logger.warn("TcpSessionManager ] save login session - ["+loginId+","+session+"]");	


		EAIServerManager eaiServerManager =  EAIServerManager.getInstance();
		String	loginInstId  = eaiServerManager.getLocalServerName();

		SessionVO sessionVo = new SessionVO();
		sessionVo.setLoginUserId(loginId);
		sessionVo.setLoginInstId(loginInstId);
		SessionManager.getInstance().put(loginId, sessionVo);
	}

	public synchronized void sessionClose(IoSession session) {
		try
		{
			// The session string is the reverse-map key, so it must be the same at close as it was
			// at login.
			String sessionId = session.toString();
			String loginId = channelUidMap.get(sessionId);

			logger.warn("TcpSessionManager ] closeSession - ["+loginId+","+session+"]");			 

			boolean ownsLogin = false;
			if (loginId != null)
				ownsLogin = uidChannelMap.remove(loginId, session);
			channelUidMap.remove(sessionId);

			// Like the map removal, the shared record is removed only while this session still holds
			// this ID.
			if (ownsLogin)
				SessionManager.getInstance().remove(loginId);
		}
		catch (Exception e) {
			logger.error("TcpSessionManager ] Error Occured in Closing session - " + session, e);
		}
	}

	public synchronized IoSession getSession(String loginId) {
		IoSession session  =  uidChannelMap.get(loginId);		 
		logger.warn("TcpSessionManager ] getSession - ["+loginId+","+session+"]");		
		return session;
	}



}
