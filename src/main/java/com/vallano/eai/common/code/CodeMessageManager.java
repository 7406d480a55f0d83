package com.vallano.eai.common.code;

import com.vallano.eai.common.dao.DAOException;
import com.vallano.eai.common.dao.DAOFactory;
import com.vallano.eai.common.exception.ExceptionUtil;
import com.vallano.eai.common.lifecycle.Lifecycle;
import com.vallano.eai.common.lifecycle.LifecycleException;
import com.vallano.eai.common.lifecycle.LifecycleListener;
import com.vallano.eai.common.lifecycle.LifecycleSupport;

import java.util.HashMap;
import java.util.Iterator;

/**
 * EAI Code Message HashMap형태로 Runtime에 가지고 있는 클래스
 * Singleton 형태이고, 라이프 사이클을 가지고 있다.
 * 
 *
 */
public class CodeMessageManager implements Lifecycle {

	/**
	 * Eagerly created singleton; the map stays empty until start() loads it.
	 */
	private static CodeMessageManager instance = new CodeMessageManager();

	private HashMap messages;
	private LifecycleSupport lifecycle = new LifecycleSupport(this);
	private boolean started;

	private CodeMessageManager() {
		messages = new HashMap();
	}

	public static CodeMessageManager getInstance() {
		return instance;
	}

	/**
	 * Calling start twice throws. If loading fails, messages stays null and started stays false,
	 * so later lookups would fail.
	 */
	public void start() throws LifecycleException {
		if (started) {
			throw new LifecycleException("RECEAICCM201");
		}
		lifecycle.fireLifecycleEvent("starting",this);

		messages = null;
		CodeMessageDAO dao = null;
		try {
			dao = (CodeMessageDAO)DAOFactory.newInstance().create(CodeMessageDAO.class);
			messages = dao.getAllMessages();
		} catch (DAOException e) {
			throw new LifecycleException(ExceptionUtil.getErrorCode(e,"RECEAICCM202"));
		}

		started = true;

		lifecycle.fireLifecycleEvent("started",this);
	}

	public void stop() throws LifecycleException {
		if (!started) {
			throw new LifecycleException("RECEAICCM203");
		}
		lifecycle.fireLifecycleEvent("stoping",this);
		// stop clears the shared map in place, so anyone holding the map from getAllCodeMessages
		// sees it emptied.
		messages.clear();
		started = false;
		lifecycle.fireLifecycleEvent("stopped",this);
	}

	public void addLifecycleListener(LifecycleListener listener) {
		lifecycle.addLifecycleListener(listener);
	}

	public LifecycleListener[] findLifecycleListeners() {
		return lifecycle.findLifecycleListeners();
	}

	public void removeLifecycleListener(LifecycleListener listener) {
		lifecycle.removeLifecycleListener(listener);
	}

	public boolean isStarted() {
		return started;
	}

	/**
	 * EAI Code Message의 반환
	 *
	 * @param code 메시지를 찾기 위한 키값
	 * @return code에 해당하는 메시지
	 */
	public String getMessage(String code) {
		if (code == null) {
			return null;
		}
		// Unknown codes return a fixed fallback text rather than null; only a null code returns
		// null.
		CodeMessageVO vo = (CodeMessageVO)messages.get(code);

		if ( vo == null ) {
			return "EAI 내부 시스템 오류";
		}

		String msg = vo.getMsgTxt();

		return msg == null ? "UNDEFINE" : msg ;
	}
	/**
	 * 메시지코드에 대한 기타 에러 메시지를 가져온다.
	 * @param code
	 * @return
	 */
	public String getMessageEtc(String code){
		if (code == null) {
			return null;
		}
		CodeMessageVO vo = (CodeMessageVO)messages.get(code);
		if ( vo == null ) {
			return "EAI 내부 시스템 오류";
		}
		String msgEtc = vo.getMsgEtc();

		return msgEtc == null ? "UNDEFINE" : msgEtc ;
	}
	
	/**
	 * 메시지코드에 대한 정보를 가져온다.
	 * @param code
	 * @return
	 */
	public CodeMessageVO getMessageVO(String code){
		if (code == null) {
			return null;
		}
		return (CodeMessageVO)messages.get(code);
	}

	/**
	 * EAI Code Message를 추가한다. DB에 저장하지 않고 그대로 메모리에 적재해 놓는다.
	 * @param code Message Code
	 * @param msg Message Text
	 */
	public void setMessage(String code, String msg) {
		// Changes here affect memory only and are lost on the next start, which reloads from the
		// table.
		messages.put(code,new CodeMessageVO(code, msg));
	}

    public void setMessage(CodeMessageVO cmm) {
        messages.put(cmm.getMsgKey(),cmm);
    }

	/**
	 * EAI Code Message를 삭제한다.
	 * @param code Message Code
	 */
	public void removeMessage(String code) {
		messages.remove(code);
	}

	/**
	 * 모든 Message Code를 찾아서 반환한다.
	 * @return 전체 Message Code List
	 */
	public String[] getAllCodes() {
		String[] codes = new String[messages.size()];
		Iterator it = messages.keySet().iterator();
		int i = 0;
		while (it.hasNext()) {
			codes[i] = (String)it.next();
			i++;
		}
		return codes;
	}

	public HashMap getAllCodeMessages() {
		// Returns the live internal map, not a copy, so callers' changes alter the lookup data.
		return messages;
	}

}
