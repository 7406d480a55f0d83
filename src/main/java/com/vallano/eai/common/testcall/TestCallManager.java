/*
 * Singleton lifecycle component that keeps one TestCall per registered adapter and runs a
 * TestCallRunner on a Timer at a fixed period to check all of them. start must come before
 * addTester and the lookup methods, since the testers map exists only between start and stop; stop
 * drops all testers, cancels the timer and shuts down the runner's thread pool. Listeners receive
 * a lifecycle event before and after each transition.
 */
package com.vallano.eai.common.testcall;

import com.vallano.eai.adapter.AdapterVO;
import com.vallano.eai.common.exception.ExceptionUtil;
import com.vallano.eai.common.lifecycle.Lifecycle;
import com.vallano.eai.common.lifecycle.LifecycleException;
import com.vallano.eai.common.lifecycle.LifecycleListener;
import com.vallano.eai.common.lifecycle.LifecycleSupport;
import com.vallano.eai.common.property.PropManager;
import com.vallano.eai.common.util.Logger;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Timer;

public class TestCallManager implements Lifecycle {

	private static Logger logger = Logger.getLogger(Logger.LOGGER_DEFAULT);

	public static final String PROP_GROUP = "TestCallManager";

	public static final String PROP_PERIOD = "testcall.runner.period";

	public static final String RESPONSE_TYPE = "RESPONSE_TYPE";
	public static final String HTTP_TIME_OUT = "HTTP_TIME_OUT";
	public static final String CONNECTION_TIMEOUT = "CONNECTION_TIMEOUT";
	public static final String TESTCALL_YN = "TESTCALL_YN";
    public static final String REQUEST_MESSAGE = "REQUEST_MESSAGE";
    public static final String RESPONSE_MESSAGE = "RESPONSE_MESSAGE";

	/**
	 * The constructor is public, so getInstance returns this shared instance but is not the only
	 * way to get one.
	 */
	private static TestCallManager manager = new TestCallManager();
	public static TestCallManager getInstance() { return manager; }

	private LifecycleSupport lifecycle = new LifecycleSupport(this);
	private boolean started = false;

	/**
	 * Keys are "group-name" strings built in addTester; values are TestCall instances.
	 */
	private HashMap testers;
	private TestCallRunner runner;
	private Timer timer;

	public TestCallManager() {
		super();
	}

	public void start() throws LifecycleException {
		if (started) {
			throw new LifecycleException("RECEAICTM001");
		}
		lifecycle.fireLifecycleEvent("starting", this);
		testers = new HashMap();

		PropManager pmanager = PropManager.getInstance();
		// Default period is 10 * 60 * 1000 = 600000 ms, ten minutes; a missing or non-numeric
		// property keeps it, because the parse failure is caught.
		long period = 10 * 60 * 1000;
		try {
			period = Long.parseLong(pmanager.getProperty(PROP_GROUP, PROP_PERIOD));
		} catch(Exception e) {
		}

		runner = new TestCallRunner();
		runner.setTestCallManager(this);
		timer = new Timer();
		// The first run comes one period after start, then once every period; new Timer() starts a
		// non-daemon thread, which lives until cancel.
		timer.schedule(runner, period, period);

		// started is set only after scheduling succeeds; a period of 0 makes schedule throw
		// IllegalArgumentException, so start fails and the manager stays stopped.
		started = true;
		lifecycle.fireLifecycleEvent("started", this);
	}

	public void stop() throws LifecycleException {
		if (!started) {
			throw new LifecycleException("RECEAICTM002");
		}
		lifecycle.fireLifecycleEvent("stoping", this);

		// After stop the map is null, so addTester and the lookup methods throw
		// NullPointerException until start runs again.
		testers.clear();
		testers = null;
		// cancel stops future runs, and runner.destroy shuts down the pool, so checks already
		// submitted still finish but no new ones are accepted.
		timer.cancel();
		timer = null;
		runner.destroy();
		runner = null;
		started = false;

		lifecycle.fireLifecycleEvent("stopped", null);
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
	 * Loads the named class by reflection; it must implement TestCall and have a public
	 * no-argument constructor. The tester is stored under group, "-", name, so group "GW" and name
	 * "A1" give "GW-A1", and a later add with the same key replaces the earlier tester. A null
	 * class name gives RECEAICTM005, a load failure RECEAICTM003, and an instantiation or cast
	 * failure RECEAICTM004.
	 */
	public void addTester(AdapterVO vo) throws TestCallException {
		if (vo.getTestCallClass() == null) {
			throw new TestCallException("RECEAICTM005");
		}else {
			Class tclass = null;
			try {
				tclass = Class.forName(vo.getTestCallClass());
			} catch(Exception e) {
				if(logger.isError()) { logger.error(e.getMessage(), e); }
				throw new TestCallException(ExceptionUtil.getErrorCode(e, "RECEAICTM003"));
			}
			try {
				TestCall tester = (TestCall)tclass.newInstance();
				tester.setAdapterInfo(vo);
				testers.put(new StringBuilder().append(vo.getAdapterGroupName()).append("-").append(vo.getName()).toString(), tester);
			} catch(Exception e) {
				if(logger.isError()) { logger.error(e.getMessage(), e); }
				throw new TestCallException(ExceptionUtil.getErrorCode(e, "RECEAICTM004"));
			}
		}
	}

	public Iterator getAllAdapterNames() {
		// Iterates over a shallow copy of the map, so adding or removing testers during a runner
		// pass cannot break this iterator; a removed key still appears but getTestCall then
		// returns null for it.
		HashMap map = (HashMap)testers.clone();
		return map.keySet().iterator();
	}

	/**
	 * Returns null when no tester is registered under this key.
	 */
	public TestCall getTestCall(String adapterName) {
		return (TestCall)testers.get(adapterName);
	}

	public void removeTestCall(String adapterName) {
		testers.remove(adapterName);
	}

	public int getTestCallCount() {
		return testers.size();
	}
}
