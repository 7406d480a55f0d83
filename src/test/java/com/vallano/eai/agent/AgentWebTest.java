/*
 * Exercises the agent against one web app that ServerHarness starts on port 18401 for the whole
 * class, so every test shares its caches and its database. Tests that change a cached message key
 * or EAI message put the saved object back in a finally block, and the row inserted into TSEAISY02
 * is deleted the same way. Loaders run in a child JVM on a copy of loader.properties rewritten for
 * the test database. The helpers count and businessDayChange read that database directly, so
 * results can be checked both in the tables and in the managers.
 */
package com.vallano.eai.agent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Properties;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.vallano.eai.agent.businessday.CDEventCommand;
import com.vallano.eai.agent.businessday.ChangeDateCommand;
import com.vallano.eai.agent.command.Command;
import com.vallano.eai.agent.eaimessage.UpdateRtgInfoCommand;
import com.vallano.eai.agent.messagekey.RemoveMessageKeyCommand;
import com.vallano.eai.common.businessday.BusinessDayManager;
import com.vallano.eai.common.loader.DCServiceLoader;
import com.vallano.eai.common.loader.IOMapLoader;
import com.vallano.eai.common.message.CondPerRtgInfo;
import com.vallano.eai.common.message.EAIMessage;
import com.vallano.eai.common.message.EAIMessageManager;
import com.vallano.eai.common.message.ServiceMessage;
import com.vallano.eai.common.messagekey.MessageKeyManager;
import com.vallano.eai.common.messagekey.MessageKeyVO;
import com.vallano.eai.test.ServerHarness;

/**
 * A serialized Command posted to WebAgent of the started server changes its cache; a command that
 * fails answers its error; a loader run from its main loads its sample file and its broadcast reaches the server.
 */
public class AgentWebTest {

	private static String agentUrl;

	@BeforeClass
	public static void start() throws Exception {
		// Tests that name their own target post to this URL; the one-argument broadcast finds its
		// servers by itself, and its result is keyed by the harness's instance name.
		agentUrl = ServerHarness.startWebapp(18401) + "/WebAgent";
	}

	@AfterClass
	public static void stop() throws Exception {
		ServerHarness.stop();
	}

	@Test
	public void broadcastChangesTheBusinessDayOfEveryServer() throws Exception {
		Command command = new ChangeDateCommand();
		command.setArgs("20240102");

		HashMap result = AgentUtil.broadcast(command);

		assertEquals("success", result.get(ServerHarness.instName()));
		assertEquals("20240102", BusinessDayManager.getInstance().getBusinessDay());
		assertEquals("C", BusinessDayManager.getInstance().getChangeStatus());
	}

	@Test
	public void aFailingCommandAnswersItsError() throws Exception {
		Command command = new ChangeDateCommand();
		// The same date as an Integer instead of a String: the command rejects the type, and
		// broadcast returns the error text as the target's value rather than throwing.
		command.setArgs(Integer.valueOf(20240102));

		HashMap result = AgentUtil.broadcast("target", agentUrl, command);

		assertEquals("Command name[ChangeDateCommand] invalid parameter type - 20240102", result.get("target"));
	}

	@Test
	public void removeMessageKeyMainRemovesTheNamedKey() throws Exception {
		MessageKeyManager manager = MessageKeyManager.getInstance();
		MessageKeyVO key = manager.getMessageKey("IN_HTC_STDI");
		assertNotNull(key);
		try {
			// main runs in this VM, so it removes the key from the same MessageKeyManager instance
			// that the assertion then reads.
			RemoveMessageKeyCommand.main(new String[] { "IN_HTC_STDI" });
			assertNull(manager.getMessageKey("IN_HTC_STDI"));
		} finally {
			// Puts the saved VO back so later tests still find IN_HTC_STDI.
			manager.setMessageKey("IN_HTC_STDI", key);
		}
	}

	@Test
	public void aCommandCarryingAClassOutsideTheProgramIsRefused() throws Exception {
		Command command = new ChangeDateCommand();
		command.setArgs(new java.util.concurrent.atomic.AtomicInteger(20240102));

		// An AtomicInteger argument must be refused while the request is read, which shows up as
		// HTTP 500 and not as the command's own type error.
		String result = String.valueOf(AgentUtil.broadcast("target", agentUrl, command).get("target"));

		// refused before it runs: no "invalid parameter type" answer of the command
		assertTrue(result, result.contains("response code: 500"));
	}

	@Test
	public void updateRtgInfoReplacesTheRoutingInfoOfThePass() throws Exception {
		EAIMessageManager manager = EAIMessageManager.getInstance();
		EAIMessage original = manager.getEAIMessage("FLWSYN01S1");
		ArrayList rtgInfo = new ArrayList();
		rtgInfo.add(new CondPerRtgInfo("2", "FLOW_RULE", "NAME", "FLOWSYNC01"));
		ServiceMessage svcMsg = new ServiceMessage();
		svcMsg.setEAISvcCd("FLWSYN01S1");
		// Pass sequence 1 is read back below as getSvcMsg(0); the single entry must replace
		// whatever routing info was cached.
		svcMsg.setSvcPssSeq(1);
		svcMsg.setCondPerRtgInfo(rtgInfo);
		Command command = new UpdateRtgInfoCommand();
		command.setArgs(svcMsg);
		try {
			HashMap result = AgentUtil.broadcast("target", agentUrl, command);

			assertEquals("success", result.get("target"));
			ArrayList cached = manager.getEAIMessage("FLWSYN01S1").getSvcMsg(0).getCondPerRtgInfo();
			assertEquals(1, cached.size());
			assertEquals("FLOW_RULE", ((CondPerRtgInfo) cached.get(0)).getRuleGrpNm());
		} finally {
			// Restores the original EAIMessage object, not a copy.
			manager.setEAIMessage("FLWSYN01S1", original);
		}
	}

	@Test
	public void cdEventMainSendsTheEventThroughTheEventServerOnly() throws Exception {
		// sy02 is the test database's server table; dc03 counts the event rows.
		String sy02 = ServerHarness.db() + ".TSEAISY02", dc03 = "SELECT COUNT(*) FROM " + ServerHarness.db() + ".TSEAIDC03";
		// a second server: the event must still reach HOST_CORE (TSEAIDC02) once
		ServerHarness.execute("INSERT INTO " + sy02 + " (EAISEVRINSTNCNAME, EAISEVRIP, SEVRLSNPORTNAME) SELECT 'EAISVR09',"
				+ " EAISEVRIP, SEVRLSNPORTNAME FROM " + sy02 + " WHERE EAISEVRINSTNCNAME = ?", ServerHarness.instName());
		try {
			// The cloned row copies the harness instance's IP and port under 'EAISVR09', so two
			// server rows point at one server; the count must still rise by exactly one.
			int before = count(dc03);
			CDEventCommand.main(new String[] { "commit 20240102", ServerHarness.instName(), agentUrl });
			assertEquals(before + 1, count(dc03));
		} finally {
			// Removes the clone so that other tests see a single server.
			ServerHarness.execute("DELETE FROM " + sy02 + " WHERE EAISEVRINSTNCNAME = 'EAISVR09'");
		}
	}

	@Test
	public void dcServiceLoaderLoadsItsFileAndTheServerReloads() throws Exception {
		runLoader(DCServiceLoader.class, "src/main/resources/loader/data/");

		// The loader's effect is checked in the table, and then in BusinessDayManager through the
		// commands it broadcast.
		assertEquals("S", businessDayChange("CHANGE_STATUS"));
		// ReloadBusinessDayCommand and CDStandbyCommand reached the server
		assertNotNull(BusinessDayManager.getInstance().getMessageVO("AGTDC0001"));
		assertEquals("20240102", BusinessDayManager.getInstance().getMessageVO("AGTDC0001").getTelgmValdYmd());
		assertEquals("S", BusinessDayManager.getInstance().getChangeStatus());
	}

	@Test
	public void anEmergencyIOMapLoadLeavesTheBusinessDayAlone() throws Exception {
		// Saved before the emergency run so that both values can be compared unchanged afterwards.
		String day = businessDayChange("BUSINESS_DAY"), status = businessDayChange("CHANGE_STATUS");
		// the business code "data" makes file.root.path the sample's data/ folder
		runLoader(IOMapLoader.class, "src/main/resources/loader/", "99991231", "data");

		assertEquals(day, businessDayChange("BUSINESS_DAY"));
		assertEquals(status, businessDayChange("CHANGE_STATUS"));
	}

	/** Runs a loader's main on the sample configuration, on the test database, with the given file.root.path. */
	private static void runLoader(Class<?> main, String root, String... args) throws Exception {
		Properties p = new Properties();
		try (FileInputStream in = new FileInputStream("src/main/resources/loader/loader.properties")) {
			p.load(in);
		}
		// Points the sample URL at the test database, e.g. ".../eai?x=1" becomes ".../<db>?x=1";
		// only the first segment matching "/eai?" is expected.
		p.setProperty("jdbc.url", p.getProperty("jdbc.url").replace("/eai?", "/" + ServerHarness.db() + "?"));
		p.setProperty("table.owner", ServerHarness.db());
		p.setProperty("file.root.path", root);
		// The child process reads its configuration from this file.
		File config = File.createTempFile("loader", ".properties");
		config.deleteOnExit();
		try (FileOutputStream out = new FileOutputStream(config)) {
			p.store(out, null);
		}

		File log = File.createTempFile("loader", ".log");
		log.deleteOnExit();
		// Same java binary and classpath as this VM; the arguments are the main class, the config
		// path, and then the extra arguments.
		ArrayList<String> command = new ArrayList<>(Arrays.asList(new File(System.getProperty("java.home"), "bin/java").getPath(),
				"-cp", System.getProperty("java.class.path"), main.getName(), config.getPath()));
		command.addAll(Arrays.asList(args));
		// stdout and stderr both go to the log, which becomes the failure message below.
		Process loader = new ProcessBuilder(command).redirectErrorStream(true).redirectOutput(log).start();
		// waitFor returns false after 60 seconds, which fails the test; the process is not killed.
		assertEquals(true, loader.waitFor(60, TimeUnit.SECONDS));
		assertEquals(new String(Files.readAllBytes(log.toPath())), 0, loader.exitValue());
	}

	/**
	 * Expects a single-value query; the result of rs.next() is not checked, so an empty result
	 * fails inside getInt.
	 */
	private static int count(String sql) throws Exception {
		try (Connection c = ServerHarness.connection(); ResultSet rs = c.createStatement().executeQuery(sql)) {
			rs.next();
			return rs.getInt(1);
		}
	}

	private static String businessDayChange(String name) throws Exception {
		try (Connection c = ServerHarness.connection();
				PreparedStatement ps = c.prepareStatement("SELECT PRPTY2VAL FROM " + ServerHarness.db()
						+ ".TSEAICM03 WHERE PRPTYGROUPNAME = 'BUSINESS_DAY_CHANGE' AND PRPTYNAME = ?")) {
			ps.setString(1, name);
			try (ResultSet rs = ps.executeQuery()) {
				// null when the property row is absent.
				return rs.next() ? rs.getString(1) : null;
			}
		}
	}
}
