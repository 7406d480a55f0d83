/*
 * Keeps a process-wide cache of EAIMessage templates keyed by service code, filled from
 * EAIMessageDAO. The single instance is created lazily by getInstance. start loads every message
 * through init and then marks the cache started, with lifecycle events fired around both steps;
 * stop clears the map. reload either replaces the whole map or refreshes one entry. getEAIMessage
 * returns a deep copy, so callers can change their copy without altering the cached template.
 * Methods that touch the map synchronize on the instance.
 */
package com.vallano.eai.common.message;

import com.vallano.eai.common.dao.DAOFactory;
import com.vallano.eai.common.exception.ExceptionUtil;
import com.vallano.eai.common.lifecycle.Lifecycle;
import com.vallano.eai.common.lifecycle.LifecycleException;
import com.vallano.eai.common.lifecycle.LifecycleListener;
import com.vallano.eai.common.lifecycle.LifecycleSupport;
import com.vallano.eai.common.util.Logger;
import com.vallano.eai.common.util.ObjectUtil;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;

public class EAIMessageManager implements Lifecycle{
	
	static Logger logger = Logger.getLogger(Logger.LOGGER_DEFAULT);
	
	private static EAIMessageManager manager;
	/**
	 * Raw map from String service code to EAIMessage; init replaces it with a new map instead of
	 * changing the current one.
	 */
	private HashMap eaiMsgs;
	private boolean started;
	private LifecycleSupport lifecycle = new LifecycleSupport(this);
	
	private EAIMessageManager(){
		eaiMsgs = new HashMap();
	}
	
	/**
	 * The outer null check skips locking once the instance exists; the inner check under the class
	 * lock stops two threads that both saw null from creating two instances.
	 */
	public static EAIMessageManager getInstance(){
		if( manager == null) {
			synchronized(EAIMessageManager.class) {
				if( manager == null) {
					manager = new EAIMessageManager();
				}
			}
		}
		return manager;
	}
	
    /**
     * 초기화 한다. 
     **/
    public void start() throws LifecycleException{
    	// A second start without a stop throws code RECEAICMM201. The "starting" event fires
    	// before loading, so listeners see it even when init then fails; in that case started
    	// stays false and "started" is never fired.
    	if( started) throw new LifecycleException("RECEAICMM201");
    	lifecycle.fireLifecycleEvent("starting", this);

    	try{
    		init();
    	}catch(Exception e){
    		// Any loading failure becomes a LifecycleException, with RECEAICMM202 passed to
    		// ExceptionUtil.getErrorCode as the second argument.
    		throw new LifecycleException(ExceptionUtil.getErrorCode(e,"RECEAICMM202"));
    	}
    	started = true;
    	lifecycle.fireLifecycleEvent("started", this);
    }

    /**
     * 실제적인 데이터 초기화를 처리한다. 
     **/
    private void init() throws Exception {
    	
		EAIMessageDAO dao = null;
		dao = (EAIMessageDAO)DAOFactory.newInstance().create(EAIMessageDAO.class);
		// Swaps in the DAO's full result, so any code missing from the database is dropped from
		// the cache, including entries added earlier through setEAIMessage.
		eaiMsgs = dao.getAllEAIMessages();
    }
	
	/**
	 * 리로드 
	 * 현재 조회된 메시지를 모두 삭제하고 새롭게 다시 로딩한다.
	 */
	public synchronized void reload() throws Exception {
		if( logger.isWarn())logger.warn("EAIMessageManager] reload all Started ...");
		init();
		if( logger.isWarn())logger.warn("EAIMessageManager] reload all finished ...");
	}
	
	/**
	 * 해당 메시지 하나만 
	 * 다시 로드한다.
	 * @param keyName
	 * @throws Exception
	 */
	public synchronized void reload(String keyName) throws Exception{
		EAIMessageDAO dao = null;
		dao = (EAIMessageDAO)DAOFactory.newInstance().create(EAIMessageDAO.class);
		EAIMessage msg = dao.getEAIMessagesByCode(keyName);
		// The entry is stored under keyName as given. If the database returns nothing, the
		// exception is thrown before any change, so the old cached entry stays in place.
		if( msg != null )eaiMsgs.put(keyName,msg);
		else throw new Exception("EAIMessage not found in Database : key["+keyName+"]");
	}
	
    /**
     * 클리어한다. 
     **/
    public void stop() throws LifecycleException {
    	// Calling stop before start, or stopping twice, throws code RECEAICMM203.
    	if( !started) throw new LifecycleException("RECEAICMM203");
    	lifecycle.fireLifecycleEvent("stoping", this);
    	// After clearing, getEAIMessage returns null for every code until start or reload fills
    	// the map again.
    	eaiMsgs.clear();
    	started = false;
    	lifecycle.fireLifecycleEvent("stopped", this);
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
	 * EAIMessage 객체를 반환한다.
	 * @param eaiSvcCd EAI 서비스코드 : RIBEAI000001 와 같은 구조를 갖음.
	 * @return
	 */
	public EAIMessage getEAIMessage(String eaiSvcCd){
		EAIMessage aMsg;
		// Only the map read takes the lock; the copy below is made outside it.
		synchronized (this) {
			aMsg = (EAIMessage)eaiMsgs.get(eaiSvcCd);
		}
		if( aMsg != null ){
			try{
				// The copy is made outside the lock, so a slow copy does not block other threads'
				// access to the map. A copy failure is logged and rethrown as a RuntimeException
				// carrying code RECEAICMM204.
				return (EAIMessage)ObjectUtil.deepCopy(aMsg);
			}catch(Exception e){
				if (logger.isError())logger.error(e.getMessage(), e);
				throw new RuntimeException(ExceptionUtil.getErrorCode(e,"RECEAICMM204"));
			}
		}else{
			// Returns null when the code is not cached.
			return aMsg;
		}
	}
	
	/**
	 * Copies the keys into an array of the map's size, turning a null key into "", then sorts the
	 * array. For example, keys {"B", null, "A"} give ["", "A", "B"].
	 */
	public synchronized String[] getAllEAISvcCd(){
		Iterator it = eaiMsgs.keySet().iterator();
		String[] svcCd = new String[eaiMsgs.size()];
		int i=0;
		while(it.hasNext()){
			svcCd[i] = (String)it.next();
			if( svcCd[i] == null ) svcCd[i] = "";
			i++;
		}
		Arrays.sort(svcCd);
		return svcCd;
	}
	
	/**
	 * 등록
	 * @param code
	 * @param msg
	 */
	public synchronized void setEAIMessage(String code,EAIMessage msg){
		// Stores the given object itself, so later changes the caller makes to msg show up in the
		// cached template, and therefore in the copies returned afterwards.
		eaiMsgs.put(code,msg);
	}
	/**
	 * 갱신
	 * @param code
	 * @param msg
	 */
	public synchronized void updateEAIMessage(String code,EAIMessage msg){
		eaiMsgs.put(code,msg);
	}
	/**
	 * 삭제
	 * @param code
	 */
	public synchronized void removeEAIMessage(String code){
		// Removing a code that is not cached does nothing.
		eaiMsgs.remove(code);
	}
}
