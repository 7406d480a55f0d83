package com.vallano.eai.common.lifecycle;

import com.vallano.eai.common.dao.DAOFactory;
import com.vallano.eai.common.exception.ExceptionUtil;
import com.vallano.eai.common.util.Logger;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * LifecycleManager.java
 *
 * TSEAIFR05에 등록된 Lifecycle 컴포넌트(각 클래스의 static getInstance() singleton)를
 * 로딩순서(LODINSEQ)대로 기동하고, 종료 시 역순으로 중지한다.
 * 사용여부 구분코드(LIFECYCLUSEDSTCD)가 "N" 또는 "0"인 행은 읽어 두기만 하고 기동하지 않는다.
 */
public class LifecycleManager implements Lifecycle {

	private static Logger logger = Logger.getLogger(Logger.LOGGER_DEFAULT);

	private static LifecycleManager instance = new LifecycleManager();
	private LifecycleSupport lifecycle = new LifecycleSupport(this);
	/** 기동하는 각 컴포넌트에 붙여 그 기동/정지 이벤트를 로그로 남긴다(AdapterManager는 그룹과 어댑터에 넘긴다). */
	private LifecycleListener listener = new DefaultLifecycleListener();
	/** TSEAIFR05 행(LifecycleVO), LODINSEQ 순. */
	private List lifecycles = new ArrayList();
	/** 이 매니저가 기동한 컴포넌트, 기동 순. */
	private List startedComponents = new ArrayList();
	private boolean started;

	private LifecycleManager() {
	}

	public static LifecycleManager getInstance() {
		return instance;
	}

	public boolean isStarted() {
		return started;
	}

	public synchronized void start() throws LifecycleException {
		if (started)
			throw new LifecycleException("RECEAICLC201"); // Started already.
		lifecycle.fireLifecycleEvent(STARTING_EVENT, null);

		List rows;
		try {
			LifecycleDAO dao = (LifecycleDAO) DAOFactory.newInstance().create(LifecycleDAO.class);
			rows = dao.getAllLifecycles();
		} catch (Exception e) {
			throw new LifecycleException(ExceptionUtil.getErrorCode(e, "RECEAICLC201"));
		}
		rows.sort(Comparator.comparingInt(o -> ((LifecycleVO) o).getLoadSequence()));
		lifecycles = rows;

		for (int i = 0; i < lifecycles.size(); i++) {
			LifecycleVO vo = (LifecycleVO) lifecycles.get(i);
			if (!isUsed(vo)) {
				logger.warn("LifecycleManager] not used : " + vo);
				continue;
			}
			try {
				startComponent(vo);
			} catch (LifecycleException e) {
				// 앞서 기동한 컴포넌트를 역순으로 중지하고 기동을 멈춘다.
				stopComponents();
				throw e;
			}
		}

		started = true;
		logger.warn("LifecycleManager] It is started. components=" + startedComponents.size());
		lifecycle.fireLifecycleEvent(STARTED_EVENT, null);
	}

	public synchronized void stop() throws LifecycleException {
		if (!started)
			throw new LifecycleException("RECEAICLC203"); // Not started.
		lifecycle.fireLifecycleEvent(STOPING_EVENT, null);

		LifecycleException failure = stopComponents();
		started = false;
		logger.warn("LifecycleManager] It is stopped.");
		lifecycle.fireLifecycleEvent(STOPPED_EVENT, null);
		if (failure != null)
			throw failure;
	}

	/**
	 * 기동한 컴포넌트를 역순으로 모두 중지한다. 실패는 기록하고 계속하며, 첫 실패를 돌려준다.
	 */
	private LifecycleException stopComponents() {
		LifecycleException failure = null;
		for (int i = startedComponents.size() - 1; i >= 0; i--) {
			Lifecycle lc = (Lifecycle) startedComponents.get(i);
			try {
				if (lc.isStarted())
					lc.stop();
				logger.warn("LifecycleManager] stopped : " + lc.getClass().getName());
			} catch (Exception e) {
				logger.error("LifecycleManager] cannot stop : " + lc.getClass().getName(), e);
				if (failure == null)
					failure = new LifecycleException(ExceptionUtil.getErrorCode(e, "RECEAICLC203"));
			}
		}
		startedComponents.clear();
		return failure;
	}

	/** 사용여부 구분코드가 "N"/"0"이 아니면 사용(에이전트 명령의 LifecycleVO는 코드 없이 온다). */
	private static boolean isUsed(LifecycleVO vo) {
		String cd = vo.getLifeCyclUseDstcd();
		if (cd == null)
			return true;
		cd = cd.trim();
		return !("N".equalsIgnoreCase(cd) || "0".equals(cd));
	}

	/** 클래스의 static getInstance()로 singleton을 얻는다. */
	private static Lifecycle getComponent(String className) throws LifecycleException {
		try {
			Class clazz = Class.forName(className.trim());
			Method method = clazz.getMethod("getInstance");
			return (Lifecycle) method.invoke(null);
		} catch (Throwable e) {
			logger.error("LifecycleManager] cannot get the instance : " + className, e);
			throw new LifecycleException(ExceptionUtil.make("RECEAICLC202", className));
		}
	}

	private void startComponent(LifecycleVO vo) throws LifecycleException {
		Lifecycle lc = getComponent(vo.getLifecycleClass());
		lc.addLifecycleListener(listener);
		try {
			// 이미 다른 곳에서 기동된 컴포넌트는 다시 기동하지 않는다.
			if (!lc.isStarted())
				lc.start();
		} catch (Throwable e) {
			logger.error("LifecycleManager] cannot start : " + vo, e);
			throw new LifecycleException(ExceptionUtil.getErrorCode(e, "RECEAICLC202"));
		}
		if (!startedComponents.contains(lc))
			startedComponents.add(lc);
		logger.warn("LifecycleManager] started : " + vo);
	}

	private void stopComponent(LifecycleVO vo) throws LifecycleException {
		Lifecycle lc = getComponent(vo.getLifecycleClass());
		startedComponents.remove(lc);
		try {
			if (lc.isStarted())
				lc.stop();
		} catch (Throwable e) {
			logger.error("LifecycleManager] cannot stop : " + vo, e);
			throw new LifecycleException(ExceptionUtil.getErrorCode(e, "RECEAICLC203"));
		}
		logger.warn("LifecycleManager] stopped : " + vo);
	}

	private int indexOf(String className) {
		for (int i = 0; i < lifecycles.size(); i++) {
			if (((LifecycleVO) lifecycles.get(i)).getLifecycleClass().equals(className))
				return i;
		}
		return -1;
	}

	private void insertSorted(LifecycleVO vo) {
		int i = 0;
		while (i < lifecycles.size() && ((LifecycleVO) lifecycles.get(i)).getLoadSequence() <= vo.getLoadSequence())
			i++;
		lifecycles.add(i, vo);
	}

	/**
	 * 행을 추가하고, 매니저가 기동 중이며 사용 행이면 그 컴포넌트를 기동한다.
	 */
	public synchronized void addLifecycle(LifecycleVO vo) throws LifecycleException {
		if (indexOf(vo.getLifecycleClass()) >= 0)
			throw new LifecycleException(ExceptionUtil.make("RECEAICLC204", vo.getLifecycleClass())); // exists already
		insertSorted(vo);
		if (started && isUsed(vo))
			startComponent(vo);
	}

	/**
	 * 행을 바꾼다. 사용 → 미사용이면 중지, 미사용 → 사용이면 기동한다(매니저가 기동 중일 때).
	 */
	public synchronized void updateLifecycle(LifecycleVO vo) throws LifecycleException {
		int idx = indexOf(vo.getLifecycleClass());
		if (idx < 0)
			throw new LifecycleException(ExceptionUtil.make("RECEAICLC205", vo.getLifecycleClass())); // not found
		LifecycleVO old = (LifecycleVO) lifecycles.remove(idx);
		insertSorted(vo);
		if (started) {
			if (isUsed(old) && !isUsed(vo))
				stopComponent(vo);
			else if (!isUsed(old) && isUsed(vo))
				startComponent(vo);
		}
	}

	/**
	 * 행을 지우고, 이 매니저가 기동한 컴포넌트면 중지한다.
	 */
	public synchronized void removeLifecycle(String lifecycleClass) throws LifecycleException {
		int idx = indexOf(lifecycleClass);
		if (idx < 0)
			throw new LifecycleException(ExceptionUtil.make("RECEAICLC205", lifecycleClass)); // not found
		LifecycleVO old = (LifecycleVO) lifecycles.remove(idx);
		if (started && isUsed(old))
			stopComponent(old);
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
}
