/*
 * Holds one process-wide map from service name to ItsmMessageVO, filled from the database by
 * ItsmMessageDAO. start loads the map, stop clears it, and each fires lifecycle events before and
 * after. reload reads the table again at any time. Lookups and edits work directly on the shared
 * HashMap, and only reload is synchronized.
 */
package com.vallano.eai.common.itsm;

import com.vallano.eai.common.dao.DAOFactory;
import com.vallano.eai.common.exception.ExceptionUtil;
import com.vallano.eai.common.lifecycle.Lifecycle;
import com.vallano.eai.common.lifecycle.LifecycleException;
import com.vallano.eai.common.lifecycle.LifecycleListener;
import com.vallano.eai.common.lifecycle.LifecycleSupport;
import com.vallano.eai.common.util.Logger;

import java.util.HashMap;
import java.util.Iterator;

public class ItsmMessageManager implements Lifecycle {

	static Logger logger = Logger.getLogger(Logger.LOGGER_DEFAULT);

	/**
	 * Created eagerly, and the private constructor keeps it the only instance.
	 */
	private static ItsmMessageManager instance = new ItsmMessageManager();
	private HashMap messages;

	private LifecycleSupport lifecycle = new LifecycleSupport(this);
	/**
	 * Guards call order: a second start throws RECEAICIM201, and stop without a prior start throws
	 * RECEAICIM203.
	 */
	private boolean started = false;

	private ItsmMessageManager(){
		messages = new HashMap();
	}
	
	public static ItsmMessageManager getInstance(){
		return instance;
	}

	/**
	 * 초기화 작업을 한다.
	 * @throws LifecycleException
	 */	
	public void start() throws LifecycleException {

		if(started){
			throw new LifecycleException("RECEAICIM201");
		}
		lifecycle.fireLifecycleEvent("starting", this);

		// 초기화 작업..
		try{
			// If loading fails, "starting" has already fired but started stays false and "started"
			// is not fired.
			init();
		}catch(Exception e){
			throw new LifecycleException(ExceptionUtil.getErrorCode(e, "RECEAICIM202"));
		}

		started = true;
		lifecycle.fireLifecycleEvent("started", this);
	}


	/**
	 * 데이터베이스에서 읽어들인다.
	 * @throws Exception
	 */
	private void init() throws Exception
	{
		DAOFactory factory = DAOFactory.newInstance();

		ItsmMessageDAO dao = null;
		
		dao = (ItsmMessageDAO) factory.create(ItsmMessageDAO.class);
		// The field gets the new map from the DAO instead of refilling the old one. Entries added
		// through setMessage are dropped, and maps obtained earlier from getAllItsmMessages keep
		// the old contents.
		messages = dao.getAllMessages();
	}


	/**
	 * DB로 부터 ItsmMessageManager의 Message들을 다시 읽어들인다.
	 * 
	 * @throws Exception
	 */
	public synchronized void reload() throws Exception {
		if (logger.isWarn()) {
			logger.warn("ItsmMessageManager] reload all Started ...");
		}

		// Does not check started, and any exception from the load reaches the caller.
		init();

		if (logger.isWarn()) {
			logger.warn("ItsmMessageManager] reload all finished ...");
		}

	}

	/**
	 * 리소스를 삭제한다.
	 */
	public void stop() throws LifecycleException
	{
		if(!started){
			throw new LifecycleException("RECEAICIM203");
		}
		lifecycle.fireLifecycleEvent("stoping", this);

		// Clears the current map in place, so anyone holding it from getAllItsmMessages sees it
		// empty.
		messages.clear();

		started = false;
		lifecycle.fireLifecycleEvent("stopped", this);
	}


	public void addLifecycleListener(LifecycleListener listener){
		lifecycle.addLifecycleListener(listener);
	}
	
	public LifecycleListener[] findLifecycleListeners(){
		return lifecycle.findLifecycleListeners();
	}
	
	public void removeLifecycleListener(LifecycleListener listener){
		lifecycle.removeLifecycleListener(listener);
	}
	
	
	public boolean isStarted(){
		return started;
	}
	
	
	/**
	 * eAISvcName에 해당하는 ItsmMessageVO를 반환한다.
	 * @param eAISvcName
	 */
	public ItsmMessageVO getMessageVO(String eAISvcName){
		if(eAISvcName == null){
			return null;
		}

		// An unknown name also yields null.
		ItsmMessageVO vo = (ItsmMessageVO) messages.get(eAISvcName);

		return vo;
	}

	
	/**
	 * key, ItsmMessageVO 인자를 받아 매니저에 적용
	 * @param eAISvcName
	 * @param vo
	 */
	public void setMessage(String eAISvcName, ItsmMessageVO vo){
		messages.put(eAISvcName, vo);
	}
	
	
	/**
	 * 이미 정의된 ItsmMessageVO에서 key값을 가져와 매니저에 적용
	 * @param vo
	 */
	public void setMessage(ItsmMessageVO vo){
		// The key comes from the VO itself, so a null VO throws NullPointerException.
		messages.put(vo.getEAISvcName(), vo);
	}
	
	
	public void removeMessage(String eAISvcName){
		messages.remove(eAISvcName);
	}

	
	public HashMap getAllItsmMessages(){
		// Returns the live map rather than a copy, so changes made through it change the manager.
		return messages;
	}
	
	
  	/**
	 * 모든 코드를 String의 Array로 반환한다.
	 */
	public String[] getAllCodes(){
		// The array is sized to the map's current count, and its order follows HashMap iteration,
		// which is unspecified.
		String[] codes = new String[messages.size()];

		Iterator it = messages.keySet().iterator();
		int i = 0;
		while(it.hasNext()){
			codes[i] = (String) it.next();
			i++;
		}
		return codes;
	}
	
	
}
