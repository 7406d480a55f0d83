package com.vallano.eai.common.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.springframework.context.support.ClassPathXmlApplicationContext;

import com.vallano.eai.common.lifecycle.Lifecycle;
import com.vallano.eai.common.lifecycle.LifecycleManager;
import com.vallano.eai.common.property.PropManager;
import com.vallano.eai.test.ServerHarness;

/**
 * The server's start as web.xml runs it (Spring context, AppInitializer) against MariaDB with the schema,
 * and its shutdown; then the configuration error of an empty table owner.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ServerStartTest {

	/**
	 * Reads the components as the start does: a missing flag counts as 'Y', 'N' or '0' skips the
	 * row, rows run in LODINSEQ order, and class names are trimmed of padding.
	 */
	private static List<Lifecycle> components() throws Exception {
		List<Lifecycle> list = new ArrayList<>();
		try (Connection c = ServerHarness.connection();
			 ResultSet rs = c.createStatement().executeQuery(
					 "SELECT LIFECYCLCLSNAME FROM TSEAIFR05 WHERE NVL(LIFECYCLUSEDSTCD, 'Y') NOT IN ('N', '0') ORDER BY LODINSEQ")) {
			while (rs.next())
				list.add((Lifecycle) Class.forName(rs.getString(1).trim()).getMethod("getInstance").invoke(null));
		}
		return list;
	}

	@Test
	public void a_startsEveryComponentAndStopsThem() throws Exception {
		ServerHarness.startContext();
		List<Lifecycle> components;
		try {
			components = components();
			// Without this check, an empty table would pass every assertion below.
			assertFalse("TSEAIFR05 has rows", components.isEmpty());
			assertTrue(LifecycleManager.getInstance().isStarted());
			for (Lifecycle lc : components)
				assertTrue(lc.getClass().getName() + " started", lc.isStarted());

			String expected;
			try (Connection c = ServerHarness.connection();
				 ResultSet rs = c.createStatement().executeQuery(
						 "SELECT PRPTY2VAL FROM TSEAICM03 WHERE PRPTYGROUPNAME = 'FrontFilter' AND PRPTYNAME = 'SERVER_LIST'")) {
				rs.next();
				expected = rs.getString(1);
			}
			// The property cache must hold the value that is in the database.
			assertEquals(expected, PropManager.getInstance().getProperty("FrontFilter", "SERVER_LIST"));

			File log = new File(ServerHarness.logDir(), ServerHarness.instName() + "/eai.log");
			assertTrue(log + " written", log.isFile());
			assertTrue(new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8).contains("LifecycleManager] It is started."));
		} finally {
			ServerHarness.stop();
		}
		assertFalse(LifecycleManager.getInstance().isStarted());
		assertFalse(PropManager.getInstance().isStarted());
		// components is assigned by now: if the try block had thrown, the test would not reach
		// this line.
		for (Lifecycle lc : components)
			assertFalse(lc.getClass().getName() + " stopped", lc.isStarted());
	}

	/**
	 * NAME_ASCENDING runs this after a_, once the first server has stopped.
	 */
	@Test
	public void b_emptyTableOwnerStopsTheStart() throws Exception {
		ServerHarness.setServerProperties();
		String owner = System.getProperty("eai.tableowner");
		// The owner is set to an empty string, not removed, and is restored in finally for later
		// tests.
		System.setProperty("eai.tableowner", "");
		try (ClassPathXmlApplicationContext ctx = new ClassPathXmlApplicationContext(ServerHarness.contextConfigLocations())) {
			fail("the start went on without a table owner");
		} catch (Exception e) {
			Throwable t = e;
			// The configuration error arrives wrapped, so the root cause carries the message.
			while (t.getCause() != null)
				t = t.getCause();
			assertTrue(t.getMessage(), t.getMessage().contains("Rule Table Owner Not Configured"));
		} finally {
			System.setProperty("eai.tableowner", owner);
		}
		// A start that failed leaves neither manager started.
		assertFalse(PropManager.getInstance().isStarted());
		assertFalse(LifecycleManager.getInstance().isStarted());
	}
}
