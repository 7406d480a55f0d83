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
 * Starts the Lifecycle components listed in TSEAIFR05 (the static getInstance() singleton of each class)
 * in load order (LODINSEQ), and stops them in reverse at shutdown.
 * Rows whose use code (LIFECYCLUSEDSTCD) is "N" or "0" are kept but not started.
 */
public class LifecycleManager implements Lifecycle {

	private static Logger logger = Logger.getLogger(Logger.LOGGER_DEFAULT);

	/**
	 * This is created eagerly and the constructor is private, so getInstance is the only way in.
	 */
	private static LifecycleManager instance = new LifecycleManager();
	private LifecycleSupport lifecycle = new LifecycleSupport(this);
	/** Added to each component started, to log its start/stop events (AdapterManager hands it on to its groups and adapters). */
	private LifecycleListener listener = new DefaultLifecycleListener();
	/** The TSEAIFR05 rows (LifecycleVO), in LODINSEQ order. */
	private List lifecycles = new ArrayList();
	/** The components this manager started, in start order. */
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

	/**
	 * If a component fails to start, the ones started so far are stopped in reverse and the
	 * exception is rethrown. In that case started stays false and STARTED_EVENT is never fired.
	 */
	public synchronized void start() throws LifecycleException {
		if (started)
			throw new LifecycleException("RECEAICLC201"); // Started already.
		lifecycle.fireLifecycleEvent(STARTING_EVENT, null);

		List rows;
		try {
			// If the rows cannot be read, start fails before any component is touched, and
			// lifecycles keeps its previous contents.
			LifecycleDAO dao = (LifecycleDAO) DAOFactory.newInstance().create(LifecycleDAO.class);
			rows = dao.getAllLifecycles();
		} catch (Exception e) {
			throw new LifecycleException(ExceptionUtil.getErrorCode(e, "RECEAICLC201"));
		}
		// List.sort is stable, so rows with the same LODINSEQ keep the order the DAO returned them
		// in.
		rows.sort(Comparator.comparingInt(o -> ((LifecycleVO) o).getLoadSequence()));
		lifecycles = rows;

		for (int i = 0; i < lifecycles.size(); i++) {
			LifecycleVO vo = (LifecycleVO) lifecycles.get(i);
			if (!isUsed(vo)) {
				if (logger.isWarn()) logger.warn("LifecycleManager] not used : " + vo);
				continue;
			}
			try {
				startComponent(vo);
			} catch (LifecycleException e) {
				// Stop the components started so far, in reverse, and give up the start.
				stopComponents();
				throw e;
			}
		}

		started = true;
		if (logger.isWarn()) logger.warn("LifecycleManager] It is started. components=" + startedComponents.size());
		lifecycle.fireLifecycleEvent(STARTED_EVENT, null);
	}

	public synchronized void stop() throws LifecycleException {
		if (!started)
			throw new LifecycleException("RECEAICLC203"); // Not started.
		lifecycle.fireLifecycleEvent(STOPING_EVENT, null);

		// Even when a component fails to stop, the flag is cleared and STOPPED_EVENT is fired.
		// Only then is the first failure thrown.
		LifecycleException failure = stopComponents();
		started = false;
		if (logger.isWarn()) logger.warn("LifecycleManager] It is stopped.");
		lifecycle.fireLifecycleEvent(STOPPED_EVENT, null);
		if (failure != null)
			throw failure;
	}

	/**
	 * Stops every started component in reverse order. A failure is logged and the rest still stop; the first
	 * failure is returned.
	 */
	private LifecycleException stopComponents() {
		LifecycleException failure = null;
		for (int i = startedComponents.size() - 1; i >= 0; i--) {
			Lifecycle lc = (Lifecycle) startedComponents.get(i);
			try {
				// A component that was already stopped by someone else is only logged, not stopped
				// again.
				if (lc.isStarted())
					lc.stop();
				if (logger.isWarn()) logger.warn("LifecycleManager] stopped : " + lc.getClass().getName());
			} catch (Exception e) {
				if (logger.isError()) logger.error("LifecycleManager] cannot stop : " + lc.getClass().getName(), e);
				if (failure == null)
					failure = new LifecycleException(ExceptionUtil.getErrorCode(e, "RECEAICLC203"));
			}
		}
		// The list is cleared even after failures, so a component that failed to stop is not tried
		// again by a later stop.
		startedComponents.clear();
		return failure;
	}

	/** Used unless the use code is "N"/"0" (an agent command's LifecycleVO comes without a code). */
	private static boolean isUsed(LifecycleVO vo) {
		String cd = vo.getLifeCyclUseDstcd();
		if (cd == null)
			return true;
		cd = cd.trim();
		// The code is trimmed, and "N" is matched ignoring case. For example, " n " counts as
		// unused, but "00" counts as used.
		return !("N".equalsIgnoreCase(cd) || "0".equals(cd));
	}

	/** The singleton from the class's static getInstance(). */
	private static Lifecycle getComponent(String className) throws LifecycleException {
		try {
			// The class needs a public static no-argument getInstance returning a Lifecycle. Any
			// Throwable, including a ClassCastException or linkage error, becomes RECEAICLC202.
			Class clazz = Class.forName(className.trim());
			Method method = clazz.getMethod("getInstance");
			return (Lifecycle) method.invoke(null);
		} catch (Throwable e) {
			if (logger.isError()) logger.error("LifecycleManager] cannot get the instance : " + className, e);
			throw new LifecycleException(ExceptionUtil.make("RECEAICLC202", className));
		}
	}

	private void startComponent(LifecycleVO vo) throws LifecycleException {
		Lifecycle lc = getComponent(vo.getLifecycleClass());
		// The listener is added before start, so the component's own start events can reach it.
		lc.addLifecycleListener(listener);
		try {
			// A component already started elsewhere is not started again.
			if (!lc.isStarted())
				lc.start();
		} catch (Throwable e) {
			if (logger.isError()) logger.error("LifecycleManager] cannot start : " + vo, e);
			throw new LifecycleException(ExceptionUtil.getErrorCode(e, "RECEAICLC202"));
		}
		// Two rows can resolve to the same singleton, for example "A" and "A " after trim. This
		// check keeps only one entry, so that component is stopped only once.
		if (!startedComponents.contains(lc))
			startedComponents.add(lc);
		if (logger.isWarn()) logger.warn("LifecycleManager] started : " + vo);
	}

	private void stopComponent(LifecycleVO vo) throws LifecycleException {
		Lifecycle lc = getComponent(vo.getLifecycleClass());
		// The component is dropped from the started list before stop is tried, so if stop fails,
		// stop() will not retry it.
		startedComponents.remove(lc);
		try {
			if (lc.isStarted())
				lc.stop();
		} catch (Throwable e) {
			if (logger.isError()) logger.error("LifecycleManager] cannot stop : " + vo, e);
			throw new LifecycleException(ExceptionUtil.getErrorCode(e, "RECEAICLC203"));
		}
		if (logger.isWarn()) logger.warn("LifecycleManager] stopped : " + vo);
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
		// Using <= places the new row after equal sequences, matching the stable sort. For
		// example, inserting sequence 2 into 1,2,2,3 puts it at index 3.
		while (i < lifecycles.size() && ((LifecycleVO) lifecycles.get(i)).getLoadSequence() <= vo.getLoadSequence())
			i++;
		lifecycles.add(i, vo);
	}

	/**
	 * Adds the row and, when the manager runs and the row is used, starts its component; a row whose
	 * component does not start is not kept.
	 */
	public synchronized void addLifecycle(LifecycleVO vo) throws LifecycleException {
		// Duplicates are found by exact, untrimmed class-name equality.
		if (indexOf(vo.getLifecycleClass()) >= 0)
			throw new LifecycleException(ExceptionUtil.make("RECEAICLC204", vo.getLifecycleClass())); // exists already
		insertSorted(vo);
		if (started && isUsed(vo)) {
			try {
				startComponent(vo);
			} catch (LifecycleException e) {
				// Removing the row on failure leaves lifecycles as it was before the call.
				lifecycles.remove(vo);
				throw e;
			}
		}
	}

	/**
	 * Replaces the row. When the manager runs, used -> unused stops the component and unused -> used starts it.
	 */
	public synchronized void updateLifecycle(LifecycleVO vo) throws LifecycleException {
		int idx = indexOf(vo.getLifecycleClass());
		if (idx < 0)
			throw new LifecycleException(ExceptionUtil.make("RECEAICLC205", vo.getLifecycleClass())); // not found
		// A change of sequence only moves the row in the list. A running component is not
		// restarted.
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
	 * Removes the row and, when the manager runs and the row is used, stops its component.
	 */
	public synchronized void removeLifecycle(String lifecycleClass) throws LifecycleException {
		int idx = indexOf(lifecycleClass);
		if (idx < 0)
			throw new LifecycleException(ExceptionUtil.make("RECEAICLC205", lifecycleClass)); // not found
		LifecycleVO old = (LifecycleVO) lifecycles.remove(idx);
		// An unused row was never started, so there is nothing to stop.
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
