package com.vallano.eai.common.lifecycle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.vallano.eai.test.ServerHarness;

/**
 * LifecycleManager's rules beyond ServerStartTest: TSEAIFR05 rows start in LODINSEQ order, a row marked 'N' is not
 * started, a component that fails to start stops the ones started before it in reverse and fails the start; the
 * agent's add/update/remove commands start and stop components of the running server, and keep only one that started.
 */
public class LifecycleManagerTest {

	/**
	 * Shared by every probe so that the order of starts and stops across components can be
	 * asserted.
	 */
	static final List<String> events = new ArrayList<>();

	/**
	 * A Probe named "Fail" throws before it records anything, so it never shows up as started.
	 */
	public static class Probe implements Lifecycle {
		private final String name;
		private boolean started;
		Probe(String name) { this.name = name; }
		public void start() throws LifecycleException {
			if (name.equals("Fail")) throw new LifecycleException("RECEAICLC999");
			started = true;
			events.add("start " + name);
		}
		public void stop() { started = false; events.add("stop " + name); }
		public boolean isStarted() { return started; }
		public void addLifecycleListener(LifecycleListener l) { }
		public LifecycleListener[] findLifecycleListeners() { return new LifecycleListener[0]; }
		public void removeLifecycleListener(LifecycleListener l) { }
	}
	/**
	 * Each class has one instance reached through getInstance, so the test checks the same object
	 * the server started.
	 */
	public static class A extends Probe { static final A i = new A(); A() { super("A"); } public static A getInstance() { return i; } }
	public static class B extends Probe { static final B i = new B(); B() { super("B"); } public static B getInstance() { return i; } }
	public static class N extends Probe { static final N i = new N(); N() { super("N"); } public static N getInstance() { return i; } }
	public static class Fail extends Probe { static final Fail i = new Fail(); Fail() { super("Fail"); } public static Fail getInstance() { return i; } }

	private static void row(Class<?> c, int seq, String use) throws Exception {
		ServerHarness.execute("INSERT INTO " + ServerHarness.db() + ".TSEAIFR05 (LIFECYCLCLSNAME, LODINSEQ, LIFECYCLUSEDSTCD) VALUES (?, ?, ?)",
				c.getName(), seq, use);
	}

	@Before
	public void rows() throws Exception {
		ServerHarness.prepare();
		// Stops any server and removes probe rows that an earlier run may have left behind.
		cleanUp();
		// The rows are inserted out of order, so only LODINSEQ can put A before B; N is marked 'N'
		// and must stay stopped.
		row(B.class, 9002, "Y");
		row(N.class, 9001, "N");
		row(A.class, 9000, "Y");
		// Cleared after setup, so only the events of the test itself are compared.
		events.clear();
	}

	@After
	public void cleanUp() throws Exception {
		ServerHarness.stop();
		// The "$%" pattern matches only the nested probe classes of this test.
		ServerHarness.execute("DELETE FROM " + ServerHarness.db() + ".TSEAIFR05 WHERE LIFECYCLCLSNAME LIKE ?",
				LifecycleManagerTest.class.getName() + "$%");
	}

	@Test
	public void aFailingComponentStopsTheStartedOnes() throws Exception {
		// LODINSEQ 9003 makes Fail start after A and B are already up.
		row(Fail.class, 9003, "Y");
		try {
			ServerHarness.startContext();
			fail("started with a failing component");
		} catch (RuntimeException e) {
			// AppInitializer: RECEAICWB002 from the LifecycleException
		}
		// Starts run in LODINSEQ order and stops run in reverse; N and Fail never appear.
		assertEquals(Arrays.asList("start A", "start B", "stop B", "stop A"), events);
		assertFalse(LifecycleManager.getInstance().isStarted());
	}

	@Test
	public void agentCommandsStartAndStopComponentsOfTheRunningServer() throws Exception {
		ServerHarness.startContext();
		LifecycleManager manager = LifecycleManager.getInstance();
		// Changing a row to "Y" starts its component on the running server.
		manager.updateLifecycle(new LifecycleVO(N.class.getName(), 9001, "Y"));
		assertTrue(N.i.isStarted());
		manager.updateLifecycle(new LifecycleVO(B.class.getName(), 9002, "N"));
		assertFalse(B.i.isStarted());
		manager.removeLifecycle(A.class.getName());
		assertFalse(A.i.isStarted());
		manager.addLifecycle(new LifecycleVO(A.class.getName(), 9000)); // as AddLifecycleCommand.main builds it
		assertTrue(A.i.isStarted());
		try {
			// A class that cannot be loaded fails the add.
			manager.addLifecycle(new LifecycleVO("NoSuchComponent", 9003));
			fail("added a component that cannot start");
		} catch (LifecycleException e) {
			// RECEAICLC202; the row is not kept
		}
		try {
			manager.removeLifecycle("NoSuchComponent");
			fail("removed a row that was never kept");
		} catch (LifecycleException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("CLC205"));
		}
	}
}
