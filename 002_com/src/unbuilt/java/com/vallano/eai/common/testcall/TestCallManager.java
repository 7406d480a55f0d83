/*
 * Keeps a process-wide registry of TestCall instances keyed by adapter group and name, and polls
 * them on a timer. start creates the map and schedules a TestCallRunner, which reads the map back
 * through getAllAdapterNames and getTestCall. stop clears the map, cancels the timer and shuts the
 * runner down. The map is null before start and after stop, so the tester methods need a started
 * manager.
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
	 * singleton pattern
	 */
	private static TestCallManager manager = new TestCallManager();

	public static TestCallManager getInstance() {
		return manager;
	}

	private LifecycleSupport lifecycle = new LifecycleSupport(this);
	private boolean started;

	private HashMap testers; // adapter group-name key -> TestCall

	private TestCallRunner runner; // test runner

	private Timer timer;

	public void start() throws LifecycleException {
		if (started)
			throw new LifecycleException("RECEAICTM001");

		lifecycle.fireLifecycleEvent("starting", this);

		testers = new HashMap();

		// PropManager에서 예외가 발생하면 호출한 쪽으로 그대로 전달된다.
		PropManager pmanager = PropManager.getInstance();

		// This default stays when the property is missing or is not a number, because any
		// exception from getProperty or parseLong is swallowed here.
		long period = 600000; // 10 minutes
		try {
			period = Long.parseLong(pmanager.getProperty(PROP_GROUP, PROP_PERIOD));
		} catch (Exception e) {
		}

		runner = new TestCallRunner();
		runner.setTestCallManager(this);

		timer = new Timer();
		// The first check runs one period after start, then every period after that. Timer rejects
		// a period of zero or less with IllegalArgumentException, so started stays false.
		timer.schedule(runner, period, period);

		started = true;
		lifecycle.fireLifecycleEvent("started", this);
	}

	public void stop() throws LifecycleException {
		if (!started)
			throw new LifecycleException("RECEAICTM002");

		lifecycle.fireLifecycleEvent("stoping", this);

		testers.clear();
		testers = null;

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
	 * The key is group-name: group FEP and name A01 give FEP-A01. A second adapter with the same
	 * key replaces the first tester. A class load failure maps to RECEAICTM003, and an
	 * instantiation or cast failure maps to RECEAICTM004.
	 */
	public void addTester(AdapterVO vo) throws TestCallException {
		if (vo.getTestCallClass() == null)
			throw new TestCallException("RECEAICTM005");

		Class tclass = null;
		try {
			tclass = Class.forName(vo.getTestCallClass());
		} catch (Exception e) {
			throw new TestCallException(ExceptionUtil.getErrorCode(e,"RECEAICTM003"));
		}

		// testCall 인스턴스 생성 및 저장
		try {
			TestCall tester = (TestCall) tclass.newInstance();
			tester.setAdapterInfo(vo);
			testers.put(vo.getAdapterGroupName()
					+ "-" + vo.getName(), tester);
		} catch (Exception e) {
			throw new TestCallException(ExceptionUtil.getErrorCode(e,
					"RECEAICTM004"));
		}
	}

	public Iterator getAllAdapterNames() {
		// Iterates a shallow copy, so later adds and removes on the live map cannot break a caller
		// walking the keys. The keys are group-name strings, which is the form getTestCall and
		// removeTestCall expect.
		HashMap map = (HashMap) testers.clone();
		return map.keySet().iterator();
	}

	public TestCall getTestCall(String adapterName) {
		return (TestCall) testers.get(adapterName);
	}

	public void removeTestCall(String adapterName) {
		testers.remove(adapterName);
	}

	public int getTestCallCount() {
		return testers.size();
	}
}
