package com.vallano.eai.common.b2badaptermapping;

import com.vallano.eai.common.dao.DAOFactory;
import com.vallano.eai.common.exception.ExceptionUtil;
import com.vallano.eai.common.lifecycle.Lifecycle;
import com.vallano.eai.common.lifecycle.LifecycleException;
import com.vallano.eai.common.lifecycle.LifecycleListener;
import com.vallano.eai.common.lifecycle.LifecycleSupport;
import com.vallano.eai.common.server.EAIServerManager;
import com.vallano.eai.common.util.Logger;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Singleton cache of B2B adapter maps keyed by EAI service code, loaded from the DAO and kept in
 * step through set, update and remove calls.
 */
public class B2BAdapterMapManager implements Lifecycle{
	
	private static B2BAdapterMapManager instance = new B2BAdapterMapManager();
	private HashMap messages;
	private LifecycleSupport lifecycle = new LifecycleSupport(this);
	private boolean started = false;
	static Logger logger = Logger.getLogger(Logger.LOGGER_DEFAULT);
	
	private B2BAdapterMapManager() {
		messages = new HashMap();
	}
	
	public static B2BAdapterMapManager getInstance() {
		return instance;
	}
	
	/**
	 * B2BAdapterMapManager 초기화
	 */
	public void start() throws LifecycleException {
		if (started) {
			// Starting twice is an error; started only becomes true once init succeeds, so a
			// failed start can be retried.
			throw new LifecycleException("RECEAICBA201");
		}
		lifecycle.fireLifecycleEvent("starting", this);
		
		try {
			init();	
		} catch (Exception e) {
			throw new LifecycleException(ExceptionUtil.getErrorCode(e, "RECEAICBA202"));
		}
		started = true;

		lifecycle.fireLifecycleEvent("started", this);
	}
	
	public void init() throws Exception {
		// The map is replaced only once the DAO returns, so a lookup running during reload, or after
		// a failed DAO call, still sees the old entries.
		B2BAdapterMapDAO dao = null;
		dao = (B2BAdapterMapDAO) DAOFactory.newInstance().create(B2BAdapterMapDAO.class);
		messages = dao.getAllB2BAdapterMaps();
	}
	
	public synchronized void reload() throws Exception {
		if(logger.isWarn()) logger.warn("B2BAdapterMapManager] reload all Started ...");
		init();
		if(logger.isWarn()) logger.warn("B2BAdapterMapManager] reload all finished ...");
	}
	
	/**
	 * 시스템 종료 시 실행
	 */
	public void stop() throws LifecycleException {
		if (!started) {
			throw new LifecycleException("RECEAICBA203");
		}
		lifecycle.fireLifecycleEvent("stoping", this);
		messages.clear();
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
	 * B2B Adapter Map Cache로 부터 B2B Adapter Map 정보를 Return한다.
	 * 
	 * @param eaiSvcCd	=	입력된 EAI 서비스 코드
	 * @return	=	B2B Adapter Map 정보
	 */
	public synchronized B2BAdapterMapVO getB2BAdapterMap(String eaiSvcCd) {
		B2BAdapterMapVO B2BAdapterMap = (B2BAdapterMapVO)messages.get(eaiSvcCd);
		return B2BAdapterMap;
	}

	/**
	 * B2B Adapter Map Cache에 객체를 Set
	 * 
	 * @param eaiSvcCd
	 * @param msg
	 */
	public synchronized void setB2BAdapterMap(String eaiSvcCd, B2BAdapterMapVO msg) {
		String current_instCd = EAIServerManager.getInstance().getLocalServerName();
		// Entries whose instance code differs from the local server name are ignored, so each
		// server caches only its own mappings; a null local name throws here.
		if (!current_instCd.equals(msg.getEaiInstCd()) ) {
			return;
		}
		B2BAdapterMapVO current = (B2BAdapterMapVO)messages.get(eaiSvcCd);
		if (current == null) {
			messages.put(eaiSvcCd, msg);
		} else {
			// An existing map is merged field by field rather than replaced, so fields already
			// cached but absent from msg are kept.
			String[] keys = msg.getAllKeyNames();
			for (int i=0; i < keys.length; i++) {
				B2BAdapterMapFldVO fvo = msg.getB2BAdapterMapFld(keys[i]);
				current.addB2BAdapterMapFld(fvo.getB2bExtnlInstiCd(),fvo.getBzwkVal(),fvo.getAdapterGroupName(), fvo.getAdapterName());
			}
		}
		
	}

	/**
	 * B2B Adapter Map Cache에 객체를 갱신
	 * 
	 * @param eaiSvcCd 
	 * @param msg
	 */
	public synchronized void updateB2BAdapterMap(String eaiSvcCd, B2BAdapterMapVO msg) {
String current_instCd = EAIServerManager.getInstance().getLocalServerName();
		
		if (!current_instCd.equals(msg.getEaiInstCd()) ) {
			return;
		}
		B2BAdapterMapVO current = (B2BAdapterMapVO)messages.get(eaiSvcCd);
		if (current == null) {
			messages.put(eaiSvcCd, msg);
		} else {
			// Same merge as setB2BAdapterMap: fields are added onto the cached map and nothing is
			// removed, so an update never drops fields.
			String[] keys = msg.getAllKeyNames();
			for (int i=0; i < keys.length; i++) {
				B2BAdapterMapFldVO fvo = msg.getB2BAdapterMapFld(keys[i]);
				current.addB2BAdapterMapFld(fvo.getB2bExtnlInstiCd(),fvo.getBzwkVal(),fvo.getAdapterGroupName(), fvo.getAdapterName());
			}
		}
	}
	
	/**
	 * EAI 서비스 코드로 B2B Adapter Map 을 삭제한다.
	 * 
	 * @param eaiSvcCd
	 */
	public synchronized void removeB2BAdapterMap(String eaiSvcCd) {
		messages.remove(eaiSvcCd);
	}	

	/**
	 * B2B Adapter Map 필드 삭제, 필드가 남지 않으면 Map 자체를 삭제
	 * 
	 * @param eaiSvcCd
	 * @param msg
	 */
	public synchronized void removeB2BAdapterMap(String eaiSvcCd, B2BAdapterMapVO msg) {
		String current_instCd = EAIServerManager.getInstance().getLocalServerName();
		if (!current_instCd.equals(msg.getEaiInstCd()) ) {
			return;
		}
		B2BAdapterMapVO current = (B2BAdapterMapVO)messages.get(eaiSvcCd);
		if (current == null ) {
			return;
		}
		
		String[] keys = msg.getAllKeyNames();
		for (int i=0; i < keys.length; i++) {
			B2BAdapterMapFldVO fvo = msg.getB2BAdapterMapFld(keys[i]);
			current.deleteB2BAdapterMapFld(fvo.getB2bExtnlInstiCd(), fvo.getBzwkVal()); 
		}
		
		// When the last field is deleted the whole service entry goes, so a cached map always has
		// at least one field.
		if ( current.getB2BAdapterMapFldLength() == 0) {
			messages.remove(eaiSvcCd);
		}
		
	}
	
	/**
	 * B2B Adapter Map key를 Sorting하여 return한다.
	 * 
	 * @return	=	sorted B2B Adapter Map key
	 */
	public synchronized String[] getAllKeyNames() {
		// Keys are copied into an array and sorted, so callers get a stable alphabetical order
		// whatever the HashMap order is.
		Iterator it = messages.keySet().iterator();
		String[] name = new String[messages.size()];

		int i = 0;
		while (it.hasNext()) {
			name[i] = (String)it.next();
			i++;
		}
		Arrays.sort(name);
		return name;
	}	
}
