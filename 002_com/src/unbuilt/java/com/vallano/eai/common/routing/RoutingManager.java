package com.vallano.eai.common.routing;

import com.vallano.eai.common.dao.DAOException;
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
 * 채널 라우팅정보 관리 인터페이스 Manager.
 */
public class RoutingManager implements Lifecycle {
	
	/**
	 * Holds every routing in memory after start; the setters and removers only change this map,
	 * and persisting a change is left to RoutingDAO.
	 */
	static  Logger logger = Logger.getLogger(Logger.LOGGER_DEFAULT);
	
	private static RoutingManager instance = null;
	private HashMap routings = null;
	private LifecycleSupport lifecycle = new LifecycleSupport(this);
	private boolean started;
	
	/**
	 * <p>RoutingManager 객체 생성
	 * </p>
	 */
	private RoutingManager() {
		super();
		this.routings = new HashMap();
	}

	/**
	 * <p>RoutingManager 객체 취득
	 * </p>
	 * @return RoutingManager
	 */
	public static RoutingManager getInstance() {
		// Double-checked locking on a field that is not volatile, so another thread may read the
		// instance before its construction is visible.
		if (instance == null) {
			synchronized (RoutingManager.class) {
				if (instance == null) {
					instance = new RoutingManager();
				}
			}
		}
		return instance;
	}

	/**
	 * <p>라우팅 정보 초기화
	 * </p>
	 * @exception LifecycleException
	 */
	public void start() throws LifecycleException {
		// Starting twice is rejected with RECEAICRT201 instead of reloading the map.
		if (started) {
			throw new LifecycleException("RECEAICRT201");
		}
		lifecycle.fireLifecycleEvent("starting", this);
		RoutingDAO dao = null;
		try {
			dao = (RoutingDAO) DAOFactory.newInstance().create(RoutingDAO.class);
			// The whole map is replaced only after a successful load; if loading fails, started
			// stays false and the old map stays in place.
			this.routings = dao.getAllRoutings();
		} catch( DAOException e ) { 
			throw new LifecycleException(ExceptionUtil.getErrorCode(e, "RECEAICRT202"));
		}
		started = true;
		lifecycle.fireLifecycleEvent("started", this);
	}

	/**
	 * <p>라우팅 관리 중지
	 * </p>
	 * @exception LifecycleException
	 */
	public void stop() throws LifecycleException {
		if( !started ) {
			throw new LifecycleException("RECEAICRT203");
		}
		lifecycle.fireLifecycleEvent("stoping", this);
		// Stopping does not clear the map, so lookups keep answering from the last load.
		this.started = false;
		lifecycle.fireLifecycleEvent("stopped", this);
	}
	
	/**
	 * <p>라우팅 라이프 사이클을 리스너를 추가한다. 
	 * </p>
	 * @param listener 라우팅 라이프 사이클 리스너
	 */
	public void addLifecycleListener(LifecycleListener listener) {
		lifecycle.addLifecycleListener(listener);
	}

	/**
	 * <p>라우팅 라이프 사이클을 리스너를 찾는다. 
	 * </p>
	 * @return LifecycleListener[]
	 */
	public LifecycleListener[] findLifecycleListeners() {
		return lifecycle.findLifecycleListeners();
	}

	/**
	 * <p>라우팅 라이프 사이클을 리스너를 제거한다. 
	 * </p>
	 * @param listener 라우팅 라이프 사이클 리스너
	 */	
	public void removeLifecycleListener(LifecycleListener listener) {
		lifecycle.removeLifecycleListener(listener);
	}

	/**
	 * <p>라우팅 관리가 시작되었는지 확인한다. 
	 * </p>
	 * @return boolean
	 */	
	public boolean isStarted() {
		return this.started;
	}
	
	/**
	 * <p>라우팅 정보를 취득한다. 
	 * </p>
	 * @param name 라우팅명
	 * @return RoutingVO
	 */	
	public RoutingVO getRoutingVO(String name) {
		// Returns null for an unknown name; this works even before start, against an empty map.
		return (RoutingVO)this.routings.get(name);
	}
	
	/**
	 * <p>라우팅명을 모두 취득한다. 
	 * </p>
	 * @return String[]
	 */	
	public String[] getAllRoutingNames(){
		Iterator it = this.routings.keySet().iterator();
		// The map is a plain HashMap with no locking, so a change while this copy runs can break
		// the iteration.
		String[] rtnnm = new String[this.routings.size()];
		int i = 0;
		while(it.hasNext()) {
			rtnnm[i] = (String)it.next();
			i++;
		}
		// Sorted, because HashMap keys come back in no fixed order.
		Arrays.sort(rtnnm);
		return rtnnm;
	}
	
	/**
	 * <p>라우팅명들의 정보를 취득한다. 
	 * </p>
	 * @return Iterator
	 */	
	public Iterator getAllRoutingVOs(){
		return this.routings.values().iterator();
	}
	
	/**
	 * <p>라우팅 수정된 정보를 추가한다. 
	 * </p>
	 * @param vo 라우팅
	 */	
	public void setRoutingVO(RoutingVO vo) {
		// Replaces any entry with the same name; a null name is stored under the null key.
		this.routings.put(vo.getName(), vo);
	}
	
	/**
	 * <p>라우팅 정보를 삭제한다. 
	 * </p>
	 * @param name 라우팅명
	 */	
	public void removeRoutingVO(String name) {
		this.routings.remove(name);
	}

}
