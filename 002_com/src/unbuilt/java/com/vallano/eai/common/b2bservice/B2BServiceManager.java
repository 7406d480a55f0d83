/*
 * Keeps a process-wide in-memory cache of B2B service records read through B2BServiceDAO, keyed by
 * the external institution code joined directly to the service processing number. start() loads
 * the whole table through init() and notifies lifecycle listeners with "starting" and then
 * "started"; stop() empties the cache between "stoping" and "stopped". reload() swaps in a freshly
 * loaded map, while reload(String) merges one institution's rows over the existing entries.
 * Lookups hand out deep copies, and the public read and write methods other than start() and
 * stop() synchronize on the single instance.
 */
package com.vallano.eai.common.b2bservice;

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

public class B2BServiceManager implements Lifecycle{

	static Logger logger = Logger.getLogger(Logger.LOGGER_DEFAULT);
	
	private LifecycleSupport lifecycle = new LifecycleSupport(this);
	private static B2BServiceManager manager;
	/**
	 * Maps key strings to B2BServiceVO objects; init() replaces the whole map, the other writers
	 * change single entries.
	 */
	private HashMap b2bsMsgs;

	private boolean started;
	
	private B2BServiceManager(){
		b2bsMsgs = new HashMap();
	}
	
	public static B2BServiceManager getInstance()
	{
		// The unlocked check skips the lock once the instance exists; the second check inside the
		// lock stops two threads that both saw null from each building an instance.
		if(manager == null)
		{
			synchronized (B2BServiceManager.class) {
				if(manager == null)
				{
					manager = new B2BServiceManager();
				}
			}
		}	
		return manager;
	}
	
	
	/*******************
	 *  Life Cycle
	 * ******************/
	public void start() throws LifecycleException {
		// A second start() without stop() fails with RECEAICMM201 before any event fires.
		if (started)
			throw new LifecycleException("RECEAICMM201");
		
		lifecycle.fireLifecycleEvent("starting", this);
		
		try {
			init();
		} catch(Exception e) {
			// A load failure leaves started false and no "started" event is sent, so start() can
			// be retried.
			throw new LifecycleException(ExceptionUtil.getErrorCode(e, "RECEAICMM202"));
		}
		
		started = true;
		lifecycle.fireLifecycleEvent("started", this);
	}
	
	/**
	 * 전체 B2B 서비스 목록을 DB에서 로딩한다.
	 * @throws Exception
	 */
	private void init() throws Exception {
		// The current map stays in place until the DAO returns, so a lookup running during a
		// reload still sees the previous entries.
		HashMap loaded = null;
		
		B2BServiceDAO dao  = null;
		
		dao = (B2BServiceDAO) DAOFactory.newInstance().create(B2BServiceDAO.class);
		loaded = dao.getAllB2BServices();
		b2bsMsgs = loaded;
	}
	
	/***********************************************************************
	 * 전체 Reload의 경우 목록을 새로 로딩한다.
	 * 1) 삭제된 경우에는 목록에서 제거된다.
	 * 2) 새로 등록된 경우에는 새롭게 추가된다. 
	 **********************************************************************/
	public synchronized void reload() throws Exception {
		if(logger.isWarn()) logger.warn("B2BExtractManager] reload all Started ...");
		
		init();
		
		if(logger.isWarn()) logger.warn("B2BExtractManager] reload all finished ...");
	}
	
	/**
	 * 지정한 외부기관의 서비스를 다시 로딩하여 목록에 반영한다.
	 * @param b2bExtnlInstiCd
	 * @throws Exception
	 */
	public synchronized void reload(String b2bExtnlInstiCd) throws Exception {
		if(logger.isWarn()) logger.warn("B2BExtractManager] reload Started ...");
		
		B2BServiceDAO dao  = null;
		
		dao = (B2BServiceDAO) DAOFactory.newInstance().create(B2BServiceDAO.class);
		
		HashMap map = dao.getB2BService(b2bExtnlInstiCd);
		
		// Keys no longer returned for this institution stay cached; a null result leaves the cache
		// unchanged.
		if(map != null) {
			Iterator it = map.keySet().iterator();
			String key = "";
			int i = 0;
			while( it.hasNext() ){
				key = (String)it.next();
				b2bsMsgs.put(key, map.get(key));
				i++;
			}

		}
		if(logger.isWarn()) logger.warn("B2BExtractManager] reload finished ...");
	}

	public void stop() throws LifecycleException {
		if (!started)
			throw new LifecycleException("RECEAICMM203");
			
		lifecycle.fireLifecycleEvent("stoping", this);
		// After stop() lookups return null until start() or reload() fills the map again.
		b2bsMsgs.clear();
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
	
	public B2BServiceVO getB2BServiceVO(String b2bExtnlInstiCd, int svcPssSeq) {
        // String.valueOf turns a null code into "null"; code "ABC" with sequence 12 gives key
        // "ABC12".
        String key = new StringBuilder(String.valueOf(b2bExtnlInstiCd)).append(svcPssSeq).toString();
        return this.getB2BServiceVO(key);
    }

	/**
	 * B2BServiceVO의 복사본을 리턴한다. 키는 외부기관코드와 서비스처리순번을 연결한 값이다.
	 * @param key
	 * @return
	 */
	public synchronized B2BServiceVO getB2BServiceVO(String key) {
		B2BServiceVO aMsg = (B2BServiceVO)b2bsMsgs.get(key);

		// A missing key returns null; a copy failure surfaces as an unchecked RuntimeException.
		if(aMsg != null){
			try {
				return (B2BServiceVO)ObjectUtil.deepCopy(aMsg);
			} catch (Exception e) {
				throw new RuntimeException(ExceptionUtil.getErrorCode(e, "RECEAICMM204"));
			}
		}

		return aMsg;
	}
	
	/**
	 * 등록된 전체 Key를 정렬하여 반환한다.
	 * @return
	 */
	public synchronized String[] getAllKeys() {
		Iterator it = b2bsMsgs.keySet().iterator();
		
		String svcCd[] = new String[b2bsMsgs.size()];
		
		int i = 0;
		// Keys are copied in HashMap order and only then sorted.
		while( it.hasNext() )
		{
			svcCd[i] = (String)it.next();
			
			i++;
		}
		
		//정렬 수행
		Arrays.sort(svcCd);
		
		return svcCd;
	}

	/**
	 * 해당 코드의 B2BServiceVO를 변경한다.
	 * @param code
	 * @param msg
	 */
	public synchronized void setB2BServiceVO(String code, B2BServiceVO msg) {
		// The caller's object is stored as is, so later changes to it show up in every copy handed
		// out afterwards.
		b2bsMsgs.put(code, msg);
	}
	
	public synchronized void updateB2BServiceVO(String b2bExtnlInstiCd, int svcPssSeq, B2BServiceVO msg) {
		String code = new StringBuilder(String.valueOf(b2bExtnlInstiCd)).append(svcPssSeq).toString();
		b2bsMsgs.put(code, msg);
    }
	
	/**
	 * 해당 키의 B2BServiceVO를 삭제한다.
	 * @param b2bExtnlInstiCd
	 * @param svcPssSeq
	 * @param msg
	 */
	public synchronized void removeB2BServiceVO(String b2bExtnlInstiCd, int svcPssSeq, B2BServiceVO msg) {
		String code = new StringBuilder(String.valueOf(b2bExtnlInstiCd)).append(svcPssSeq).toString();
		// Removing a key that is not present leaves the map unchanged.
		b2bsMsgs.remove(code);
	}
}
