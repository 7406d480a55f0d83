package com.vallano.eai.common.errorcode;

import com.vallano.eai.common.dao.DAOFactory;
import com.vallano.eai.common.exception.ExceptionUtil;
import com.vallano.eai.common.lifecycle.Lifecycle;
import com.vallano.eai.common.lifecycle.LifecycleException;
import com.vallano.eai.common.lifecycle.LifecycleListener;
import com.vallano.eai.common.lifecycle.LifecycleSupport;

import java.util.HashMap;
import java.util.Iterator;

public class ErrorCodeManager implements Lifecycle {

	/**
	 * The instance is created eagerly and holds an empty map until start() loads it.
	 */
	private static ErrorCodeManager instance = new ErrorCodeManager();

	/**
	 * Code, Message 정보를  저장하는 변수
	 */
	private HashMap messages;
	
	/**
	 * Lifecycle 관련 lifecycle instance
	 */
	private LifecycleSupport lifecycle = new LifecycleSupport(this);
	
	/**
	 * ErrorCodeManager 시작 여부
	 */	
	private boolean started;
	
	private ErrorCodeManager() {
		messages = new HashMap();
	}
	
	public static ErrorCodeManager getInstance() {
		return instance;
	}

	/* (non-Javadoc)
	 * @see com.vallano.eai.common.lifecycle.Lifecycle#start()
	 */
	@Override
	public void start() throws LifecycleException {
		// Starting twice is an error, as is stopping an instance that was not started.
		if (this.started) throw new LifecycleException("RECEAICCM201");
                
		this.lifecycle.fireLifecycleEvent("starting", this);
                
		try {
			// If loading fails, started stays false, so start can be called again.
			init();
		} catch (Exception e) {
			throw new LifecycleException(ExceptionUtil.getErrorCode(e, "RECEAICCM202"));
		}

		this.started = true;
                
		this.lifecycle.fireLifecycleEvent("started", this);
	}

	/**
	 * ErrorCodeManager class를 초기화하는 함수
	 * Database에 저장되는 Code, Message정보를 읽어서 HashMap형태로 Setting
	 */
	private void init() throws Exception {
		// create a message code handler
		ErrorCodeDAO dao = (ErrorCodeDAO) DAOFactory.newInstance().create(ErrorCodeDAO.class);
		// read message complete for a loading time
		messages = dao.getMessages();
	}

	/* (non-Javadoc)
	 * @see com.vallano.eai.common.lifecycle.Lifecycle#stop()
	 */
	@Override
	public void stop() throws LifecycleException {
		if (!this.started) throw new LifecycleException("RECEAICCM203");

		this.lifecycle.fireLifecycleEvent("stoping", this);
		// After stop, lookups return "EAI Internal system error" until start or reload.
		messages.clear();
		this.started = false;
		this.lifecycle.fireLifecycleEvent("stopped", this);
	}

	/* (non-Javadoc)
	 * @see com.vallano.eai.common.lifecycle.Lifecycle#addLifecycleListener(LifecycleListener)
	 */
	@Override
	public void addLifecycleListener(LifecycleListener listener) {
		this.lifecycle.addLifecycleListener(listener);
	}

	/* (non-Javadoc)
	 * @see com.vallano.eai.common.lifecycle.Lifecycle#findLifecycleListeners()
	 */
	@Override
	public LifecycleListener[] findLifecycleListeners() {
		return this.lifecycle.findLifecycleListeners();
	}

	/* (non-Javadoc)
	 * @see com.vallano.eai.common.lifecycle.Lifecycle#removeLifecycleListener(LifecycleListener)
	 */
	@Override
	public void removeLifecycleListener(LifecycleListener listener) {
		this.lifecycle.removeLifecycleListener(listener);
	}

	/* (non-Javadoc)
	 * @see com.vallano.eai.common.lifecycle.Lifecycle#isStarted()
	 */
	@Override
	public boolean isStarted() {
		return this.started;
	}

	/**
	 * HashMap으로 구성된 code, message를 key를 전달하여 해당되는 message 반환하는 함수
	 * @param code
	 * @return 해당 code가 존재하지 않을 경우 "EAI Internal system error", message가 없을 경우 "UNDEFINE"을 반환
	 */
	public String getMessage(String code) {
		if (code == null) return null;
		
		// This lookup is not synchronized against reload, which replaces or adds map entries.
		ErrorCodeVO vo = (ErrorCodeVO)messages.get(code);
		if (vo == null) return "EAI Internal system error";
		
		String msg = vo.getMsgTxt();
		return msg == null?"UNDEFINE":msg;
	}

	/**
	 * HashMap으로 구성된 code, message를 key를 전달하여 해당되는 msgEtc 반환하는 함수
	 * @param code
	 * @return 해당 code가 존재하지 않을 경우 "EAI Internal system error", msgEtc가 없을 경우 "UNDEFINE"을 반환
	 */
	public String getMessageEtc(String code) {
		if (code == null) return null;
		
		ErrorCodeVO vo = (ErrorCodeVO)messages.get(code);
		if (vo == null) return "EAI Internal system error";
		
		String msgEtc = vo.getMsgEtc();
		return msgEtc == null?"UNDEFINE":msgEtc;
	}

	public ErrorCodeVO getMessageVO(String code) {
		if (code == null) return null;
		
		return (ErrorCodeVO)messages.get(code);
	}

	/**
	 * HashMap을 구성하는 code, message 한 쌍을 전달하여 set한다.
	 * @param code
	 * @param msg
	 */
	public void setMessage(String code, String msg) {
		messages.put(code, new ErrorCodeVO(code, msg));
	}

	public void setMessage(ErrorCodeVO cmm) {
		messages.put(cmm.getMsgKey(), cmm);
	}

	/**
	 * HashMap을 구성하는 message code를 전달하여 해당되는 message를 삭제하는 함수
	 * @param code
	 */
	public void removeMessage(String code) {
		messages.remove(code);
	}

	/**
	 * 관리하는 전체 Code를 전달하는 함수
	 * @return String[]
	 */
	public String[] getAllCodes(){
		// The array order follows HashMap iteration, so it is unordered.
		String[] codes = new String[messages.size()];
		Iterator it = messages.keySet().iterator();
		int i=0;
		while(it.hasNext()){
			codes[i] = (String)it.next();
			i++;
		}
		return codes;
	}

	public HashMap getAllCodeMessages() {
		// This returns the live map, not a copy, so callers' changes show up in the manager.
		return messages; 
	}

	/**
	 * 전체 Message를 다시 Loading한다.
	 */
	public synchronized void reload() throws Exception {
		// The map reference is swapped for a newly loaded one, so removals and setMessage calls
		// made before the reload are discarded.
		init();
	}

	/**
	 * 해당되는 Key의 Message를 다시 Loading한다.
	 */
	public synchronized void reload(String key) throws Exception {
		ErrorCodeDAO dao = (ErrorCodeDAO)DAOFactory.newInstance().create(ErrorCodeDAO.class);
		ErrorCodeVO vo = dao.getMessages(key);
		// A missing key is reported as an exception, and the existing cached entry is left in
		// place.
		if (vo != null) {
			messages.put(key, vo);
		} else {
			throw new Exception("CodeMessageManager not found in Database : key["+key+"]");
		}
	}

}
