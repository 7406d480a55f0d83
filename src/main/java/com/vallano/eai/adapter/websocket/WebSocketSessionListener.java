package com.vallano.eai.adapter.websocket;

import com.vallano.eai.common.server.EAIServerManager;
import com.vallano.eai.common.session.SessionManager;
import com.vallano.eai.common.session.SessionVO;

import java.util.HashMap;

import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpSessionAttributeListener;
import javax.servlet.http.HttpSessionBindingEvent;
import javax.servlet.http.HttpSessionEvent;
import javax.servlet.http.HttpSessionListener;

/**
 * Mirrors HTTP logins into SessionManager so WebSocketHandler can check the uuid a client sends.
 */
public class WebSocketSessionListener implements HttpSessionListener, HttpSessionAttributeListener  {

	@Override
	public void attributeAdded(HttpSessionBindingEvent event) {
		if ("tlogin".equals(event.getName())) {
			sessionCreated(event);
		}
	}

	@Override
	public void attributeReplaced(HttpSessionBindingEvent event) {
		if ("tlogin".equals(event.getName())) {
			sessionCreated(event);
		}
	}

	@Override
	public void attributeRemoved(HttpSessionBindingEvent event) {
	}

	@Override
	public void sessionCreated(HttpSessionEvent sessionEvent) {
		HttpSession   session = sessionEvent.getSession();
		// The attribute is read at session creation; a session created without tlogin is
		// registered once the attribute is added.
		if(session.getAttribute("tlogin") != null){
			HashMap tlogin = (HashMap)session.getAttribute("tlogin");
			
			SessionVO sessionObj = new SessionVO();			
			EAIServerManager mgr = EAIServerManager.getInstance();			
			sessionObj.setLoginInstId(mgr.getLocalServerName());
			sessionObj.setLoginUserId((String)tlogin.get("USER_ID"));
			sessionObj.setUuid((String)tlogin.get("UUID"));
		
		
		// Keyed by USER_ID, so a second HTTP login by the same user replaces the stored uuid.
		SessionManager.getInstance().put((String)tlogin.get("USER_ID"), sessionObj);
		}
	}

	@Override
	public void sessionDestroyed(HttpSessionEvent sessionEvent) {
		HttpSession   session = sessionEvent.getSession();
		if(session.getAttribute("tlogin") != null){
			HashMap tlogin = (HashMap)session.getAttribute("tlogin");
			
			// Removes the user's entry only while it is this session's login (its uuid): a newer
			// session of that user that is still active keeps its entry.
			SessionVO sessionObj = SessionManager.getInstance().get((String)tlogin.get("USER_ID"));
			if(sessionObj != null && String.valueOf(tlogin.get("UUID")).equals(sessionObj.getUuid()))
				SessionManager.getInstance().remove((String)tlogin.get("USER_ID"));
		}
	}

}
