/*
 * Singleton that keeps property groups by name in one volatile map. start loads every group
 * through PropertyDAO between the STARTING and STARTED events. reload swaps in a whole new map or
 * a copy with one group replaced. Readers look groups up in whichever map is current, without
 * locking. stop only clears the started flag and fires its events, so the loaded groups stay
 * readable.
 */
package com.vallano.eai.common.property;

import com.vallano.eai.common.dao.DAOFactory;
import com.vallano.eai.common.exception.ExceptionUtil;
import com.vallano.eai.common.lifecycle.Lifecycle;
import com.vallano.eai.common.lifecycle.LifecycleException;
import com.vallano.eai.common.lifecycle.LifecycleListener;
import com.vallano.eai.common.lifecycle.LifecycleSupport;

import java.util.HashMap;
import java.util.Properties;

/**
 * PropManager.java
 *
 * 시스템 속성그룹(TSEAICM02/TSEAICM03) 통합 관리자 모듈이다.
 * AppInitializer가 Logger 설정 전에 기동하므로 여기서는 Logger를 쓰지 않고 System.out에 남긴다.
 */
public class PropManager implements Lifecycle {

	/**
	 * Created eagerly when the class loads; the private constructor keeps this the only instance.
	 */
	private static PropManager instance = new PropManager();
	private LifecycleSupport lifecycle = new LifecycleSupport(this);
	/** 속성그룹명 -> PropGroupVO. start 또는 reload 전에는 비어 있다. */
	private volatile HashMap groups = new HashMap();
	private boolean started;

	private PropManager() {
	}

	public static PropManager getInstance() {
		return instance;
	}

	public boolean isStarted() {
		return started;
	}

	/**
	 * Throws RECEAICPM201 if already started. STARTING is fired before loading, so if loading
	 * fails listeners have seen STARTING but not STARTED, and started stays false.
	 */
	public void start() throws LifecycleException {
		if (started)
			throw new LifecycleException("RECEAICPM201"); // Started already.
		lifecycle.fireLifecycleEvent(STARTING_EVENT, null);

		try {
			init();
		} catch (Exception e) {
			// The error code comes from the exception through ExceptionUtil, with RECEAICPM201
			// passed along.
			throw new LifecycleException(ExceptionUtil.getErrorCode(e, "RECEAICPM201"));
		}

		started = true;
		System.out.println("PropManager] It is started. groups=" + groups.size());
		lifecycle.fireLifecycleEvent(STARTED_EVENT, null);
	}

	private void init() throws Exception {
		// A new DAO is made for each load.
		PropertyDAO dao = (PropertyDAO) DAOFactory.newInstance().create(PropertyDAO.class);
		// 전체를 한 번에 바꿔 읽는 쪽은 이전 또는 새 묶음 하나만 본다.
		groups = dao.getAllProperties();
	}

	/**
	 * Synchronized so that a full reload and a single-group reload never run at the same time.
	 */
	public synchronized void reload() throws Exception {
		System.out.println("PropManager] reload all started ...");
		init();
		System.out.println("PropManager] reload all finished ...");
	}

	public synchronized void reload(String group) throws Exception {
		PropertyDAO dao = (PropertyDAO) DAOFactory.newInstance().create(PropertyDAO.class);
		PropGroupVO vo = dao.getProperties(group);
		// The name is set to the requested group whatever the DAO filled in.
		vo.setName(group);
		// Copies the current map, adds the group, then publishes it with one assignment, so
		// readers see either the old map or the new one, never a partial one.
		HashMap copy = new HashMap(groups);
		copy.put(group, vo);
		groups = copy;
	}

	public void stop() throws LifecycleException {
		if (!started)
			throw new LifecycleException("RECEAICPM203"); // Not started.
		lifecycle.fireLifecycleEvent(STOPING_EVENT, null);

		// 읽어 둔 속성은 stop 후에도 남아 읽을 수 있다.
		started = false;
		System.out.println("PropManager] It is stopped.");
		lifecycle.fireLifecycleEvent(STOPPED_EVENT, null);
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

	/** "ALL" 그룹의 속성값. */
	public String getProperty(String key) {
		return getProperty("ALL", key);
	}

	/** 그룹이나 속성이 없으면 null. */
	public String getProperty(String group, String key) {
		PropGroupVO vo = (PropGroupVO) groups.get(group);
		if (vo == null)
			return null;
		return vo.getProperty(key);
	}

	/** 그룹이 없으면 RuntimeException. */
	public Properties getProperties(String group) {
		// Returns the group's live Properties.
		PropGroupVO vo = (PropGroupVO) groups.get(group);
		if (vo == null)
			throw new RuntimeException("Cannot find the Property Group in PropManager. - " + group);
		return vo.getProperties();
	}

	/** 그룹이 없으면 RuntimeException. */
	public void setProperty(String group, String key, String value) {
		PropGroupVO gvo = (PropGroupVO) groups.get(group);
		if (gvo == null)
			throw new RuntimeException("Cannot find the Property Group in PropManager. - " + group);
		// Changes the group in place; a later reload replaces the group object and drops this
		// change.
		gvo.setProperty(key, value);
	}

	public void setPropGroupVO(String group, PropGroupVO vo) {
		// Writes into the currently published map rather than a copy; a later full reload replaces
		// the map and loses this entry.
		groups.put(group, vo);
	}

	public void removePropGroupVO(String group) {
		groups.remove(group);
	}
}
