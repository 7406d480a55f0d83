package com.vallano.eai.common.routing;

import com.vallano.eai.common.dao.DAOFactory;
import com.vallano.eai.common.exception.ExceptionUtil;
import com.vallano.eai.common.lifecycle.Lifecycle;
import com.vallano.eai.common.lifecycle.LifecycleException;
import com.vallano.eai.common.lifecycle.LifecycleListener;
import com.vallano.eai.common.lifecycle.LifecycleSupport;
import com.vallano.eai.common.util.Logger;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;

/**
 * <pre>
 * 전체 Routing을 관리 하는 역할을 한다.
 * started status관리, 전체 Routing 관리
 * </pre>
 * 
 */
public class RoutingManager implements Lifecycle {
	
	static Logger logger = Logger.getLogger(Logger.LOGGER_DEFAULT);
	
	/**
	 * 유일 객체 
	 */
	private static RoutingManager instance;
	
	/**
	 * Routing 정보를 관리하는 HashMap
	 */
	private volatile HashMap routings;
	
	/**
	 * Lifecycle 지원을 위한 변수
	 */
	private boolean started;

	/**
	 * Lifecycle 지원을 위한 변수
	 */
	private LifecycleSupport lifecycle  = new LifecycleSupport(this);
	
	/**
	 * 기본생성자
	 */
	private RoutingManager() {
		super();
		routings = new HashMap(); 
	}
	
	/**
	 * 유일객체를 반환한다.
	 * @return 
	 */
	public static RoutingManager getInstance(){
		// Double-checked locking on a non-volatile field can publish a partly built instance to
		// another thread.
		if(instance == null){
			synchronized(RoutingManager.class){
				if(instance == null){
					instance = new RoutingManager();
				}
			}
		}
		return instance;
	}

	/**
	 * @see Lifecycle#start()
	 */
	public void start() throws LifecycleException {
		// Starting twice is rejected; started is set only when init succeeds.
		if (started)
			throw new LifecycleException("RECEAICRT201");

		lifecycle.fireLifecycleEvent("starting", this);

		try {
			init();
		} catch (Exception e) {
			throw new LifecycleException(ExceptionUtil.getErrorCode(e, "RECEAICRT202"));
		}

		started = true;
		lifecycle.fireLifecycleEvent("started", this);
	}

	/**
	 * DB 등으로 부터 Configuration 정보를 Loading한다.
	 * @throws Exception
	 */
	private void init() throws Exception {
		DAOFactory factory = DAOFactory.newInstance();
		RoutingDAO dao = null;
		
		dao = (RoutingDAO)factory.create(RoutingDAO.class);
		// Swaps in a whole new map rather than changing the old one, so readers see either the old
		// or the new set of routings.
		routings = dao.getAllRoutings();
	}
	
	/**
	 * 전체 Routing을 DB로부터 Loading시켜 Cache에 적재한다.
	 * @throws Exception
	 */
	public synchronized void reload() throws Exception {
		if(logger.isWarn()) logger.warn("RoutingManager] reload all Started ...");
		init();
		if(logger.isWarn())	logger.warn("RoutingManager] reload all finished ...");
	}
	
	/**
	 * 특정 Routing명을 받아 단건 Loading(reload)하여 Routing Cache에 반영한다.
	 * @throws Exception
	 */
	public synchronized void reload(String keyName) throws Exception {
		DAOFactory factory = DAOFactory.newInstance();
		RoutingDAO dao = null;
		
		dao = (RoutingDAO)factory.create(RoutingDAO.class);
		RoutingVO vo = dao.getRouting(keyName);
		
		// dao.getRouting throws on a missing row, so the else branch is not reached through it.
		if (vo!=null) {
			HashMap copy = new HashMap(routings);
			copy.put(keyName, vo);
			routings = copy;
		}else{
			throw new Exception("Routing not found in Database : key["+keyName+"]");
		}
	}
	
	/**
	 * @see Lifecycle#stop()
	 */
	public void stop() throws LifecycleException {
		if (!started)
			throw new LifecycleException("RECEAICRT203");

		// Stopping only flips the flag and fires events; cached routings stay loaded.
		lifecycle.fireLifecycleEvent("stoping", this);
		started = false;
		lifecycle.fireLifecycleEvent("stopped", this);
	}

	/**
	 * @see Lifecycle#addLifecycleListener(LifecycleListener)
	 */
	public void addLifecycleListener(LifecycleListener listener) {
		lifecycle.addLifecycleListener(listener);
	}

	/**
	 * @see Lifecycle#findLifecycleListeners()
	 */
	public LifecycleListener[] findLifecycleListeners() {
		return lifecycle.findLifecycleListeners();
	}

	/**
	 * @see Lifecycle#removeLifecycleListener(LifecycleListener)
	 */
	public void removeLifecycleListener(LifecycleListener listener) {
		lifecycle.removeLifecycleListener(listener);
	}

	/**
	 * @see Lifecycle#isStarted()
	 */
	public boolean isStarted() {
		return started;
	}
	
	/** 
	 * 해당 Routing명의 RoutingVO 정보를 반환한다.
	 * 
	 * @param name
	 * @return RoutingVO 정보
	 */
	public RoutingVO getRoutingVO(String name) {
		// Returns null for unknown names; reads are unsynchronized against the map.
		return (RoutingVO)routings.get(name);
	}
	
	/** 
	 * 전체 라우팅명을 알파벳 순으로 정렬 후 반환한다.
	 * 
	 * @return rtnnm 라우팅명
	 */
	public String [] getAllRoutingNames() {
		Iterator it = routings.keySet().iterator();
		String [] rtnnm = new String[routings.size()];
		
		int i = 0;
		while(it.hasNext()) {
			rtnnm[i] = (String)it.next();
			i++;
		}
    
		// Sorts names because HashMap iteration order is arbitrary.
		Arrays.sort(rtnnm);
		return rtnnm;
	}

	/** 
	 * 전체 RoutingVO collection를 반환한다.
	 * 
	 * @return RoutingVO collection
	 */
	public Iterator getAllRoutingVOs() {
		return routings.values().iterator();
	}

	/** 
	 * Routing속성을 설정 하는 메소드 
	 * 라우팅 VO를 설정한다.
	 * 
	 * @param vo 라우팅VO
	 */
	public void setRoutingVO(RoutingVO vo) {
		routings.put(vo.getName(), vo);		
	}

	/** 
	 * Routing속성을 삭제 하는 메소드 
	 * 라우팅명을 삭제한다.
	 * 
	 * @param name 라우팅명
	 */
	public void removeRoutingVO(String name) {
		routings.remove(name);
	}
}
