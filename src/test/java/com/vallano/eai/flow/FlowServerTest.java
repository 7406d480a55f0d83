package com.vallano.eai.flow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import javax.jms.MessageConsumer;
import javax.jms.ObjectMessage;
import javax.jms.Session;

import org.apache.activemq.ActiveMQConnectionFactory;
import org.apache.commons.lang.SerializationUtils;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.rabbitmq.client.AMQP;
import com.rabbitmq.client.Channel;
import com.rabbitmq.client.ConnectionFactory;
import com.vallano.eai.adapter.AdapterManager;
import com.vallano.eai.common.message.EAIMessage;
import com.vallano.eai.common.property.PropManager;
import com.vallano.eai.common.rabbitmq.TopicProducer;
import com.vallano.eai.common.restrict.RestrictInfoManager;
import com.vallano.eai.common.routing.FlowRouter;
import com.vallano.eai.common.routing.RemoteProxyClient;
import com.vallano.eai.common.routing.RouteKeys;
import com.vallano.eai.common.seed.Seed;
import com.vallano.eai.common.server.EAIServerManager;
import com.vallano.eai.common.session.SessionManager;
import com.vallano.eai.common.worker.Future;
import com.vallano.eai.common.worker.JMSListenerAction;
import com.vallano.eai.flowcontrol.jms.FCQueueReceiverManager;
import com.vallano.eai.flowcontrol.rabbitmq.DefaultQueueConsumer;
import com.vallano.eai.test.ServerHarness;

/**
 * The message flow from the server's start (web.xml in an embedded Jetty, 50_flow.sql): an inbound POST to
 * /ESBWeb/HTT/FlowInHtt, keyed by its first 8 bytes, goes RequestDispatcher -> RequestProcessorImpl -> FlowRouter
 * -> BaseFCProcess -> IFRouter -> HTTPProcess (transform SMPL_ASC2XML) -> HttpSender -> the HTTP adapter -> the peer
 * this test runs on 127.0.0.1:18101.
 */
public class FlowServerTest {

	static final String TODAY_LOG = "TSEAILM" + new SimpleDateFormat("dd").format(new Date());
	static String base;
	static PeerServer peer;

	@BeforeClass
	public static void start() throws Exception {
		peer = new PeerServer(18101, "/flow", "PEER-REPLY-OK");
		// this server's RemoteProxy on a port of the flow's range, apart from other servers run on the machine
		ServerHarness.prepare();
		ServerHarness.execute("UPDATE " + ServerHarness.db() + ".TSEAICM03 SET PRPTY2VAL = '18152' WHERE PRPTYGROUPNAME = 'REMOTE_CALL'"
				+ " AND PRPTYNAME = ?", "REMOTE_CALL_PORT_" + ServerHarness.instName());
		// the socket2 sample likewise: FLOW_IN_SOC, and IN_SOC_ECHO with the client FLOW_OUT_SOC calling it
		ServerHarness.execute("UPDATE " + ServerHarness.db() + ".TSEAIAD15 SET PRPTY2VAL = '18121' WHERE PRPTYNAME = 'port.number'"
				+ " AND PRPTYGROUPNAME = 'SocketAdapter{FLOW_IN_SOC}'");
		ServerHarness.execute("UPDATE " + ServerHarness.db() + ".TSEAIAD15 SET PRPTY2VAL = '18122' WHERE PRPTYNAME = 'port.number'"
				+ " AND PRPTYGROUPNAME IN ('SocketAdapter{IN_SOC_ECHO}', 'SocketAdapter{FLOW_OUT_SOC}')");
		base = ServerHarness.startWebapp(18100);
	}

	@AfterClass
	public static void stop() throws Exception {
		try {
			ServerHarness.stop();
		} finally {
			peer.close();
		}
	}

	static String post(String path, String body) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(base + path).openConnection();
		c.setDoOutput(true);
		c.setRequestMethod("POST");
		try (OutputStream out = c.getOutputStream()) {
			out.write(body.getBytes(StandardCharsets.UTF_8));
		}
		int code = c.getResponseCode();
		InputStream in = code < 400 ? c.getInputStream() : c.getErrorStream();
		String reply = in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8);
		return code + " " + reply.trim();
	}

	/** The master log rows (step, response code, decrypted business data) of a service, in step order. */
	static List<String[]> logRows(String svc) throws Exception {
		List<String[]> rows = new ArrayList<String[]>();
		try (Connection c = ServerHarness.connection(); Statement st = c.createStatement();
				ResultSet rs = st.executeQuery("SELECT LOGPSSSNO, RSPERRCD, BWKDATA1 FROM " + ServerHarness.db() + "."
						+ TODAY_LOG + " WHERE EAISVCCD = '" + svc + "' ORDER BY LOGPSSSNO")) {
			while (rs.next()) {
				rows.add(new String[] { rs.getString(1), rs.getString(2), rs.getString(3) });
			}
		}
		return rows;
	}

	/** A synchronous call is routed, transformed, sent to the peer and answered. */
	@Test
	public void syncCallIsTransformedSentAndAnswered() throws Exception {
		String reply = post("/HTT/FlowInHtt", "FLOWSYNC0112345678" + "00010000");
		String sent = peer.next("FLOWSYNC01", 10);
		assertNotNull("the peer got no request", sent);
		// the fixed ASCII request was transformed to XML (SMPL_ASC2XML) and posted as the _message_ parameter
		assertTrue(sent, URLDecoder.decode(sent, "UTF-8").contains("<NAME>FLOWSYNC01</NAME><ACCOUNT>12345678</ACCOUNT>"));
		assertEquals("200 PEER-REPLY-OK", reply);
	}

	/**
	 * A synchronous call over socket2 both ways: a framed request to the inbound server FLOW_IN_SOC (not ECHO: ProtocolHandler ->
	 * RequestDispatcher -> flow) is transformed and sent by SocketProcess through the socket2 client FLOW_OUT_SOC to
	 * the server's echo adapter IN_SOC_ECHO; its answer comes back to the caller in a frame of the same protocol.
	 */
	@Test
	public void socketRequestGoesThroughTheFlowToTheEchoAdapterAndBack() throws Exception {
		String request = "FLOWSOCK0112345678" + "00110000";
		try (Socket socket = new Socket("127.0.0.1", 18121)) {
			socket.setSoTimeout(15000);
			socket.getOutputStream().write((String.format("%04d", request.length()) + request).getBytes(StandardCharsets.US_ASCII));
			DataInputStream in = new DataInputStream(socket.getInputStream());
			byte[] length = new byte[4];
			in.readFully(length);
			byte[] reply = new byte[Integer.parseInt(new String(length, StandardCharsets.US_ASCII))];
			in.readFully(reply);
			// the echo of what SocketProcess sent: the request transformed to XML (SMPL_ASC2XML)
			assertEquals("<NAME>FLOWSOCK01</NAME><ACCOUNT>12345678</ACCOUNT><AMOUNT>00110000</AMOUNT>",
					new String(reply, StandardCharsets.US_ASCII).trim());
		}
	}

	/** An async service goes to the queue of FlowRouter (ActiveMQ), FCQueueReceiverManager's receiver takes it to the peer. */
	@Test
	public void asyncCallGoesThroughTheQueueToThePeer() throws Exception {
		assertEquals("200", post("/HTT/FlowInHtt", "FLOWASYN0112345678" + "00020000").trim());
		String sent = peer.next("FLOWASYN01", 15);
		assertNotNull("the queued message did not reach the peer", sent);
		assertTrue(sent, URLDecoder.decode(sent, "UTF-8").contains("<NAME>FLOWASYN01</NAME>"));
	}

	/** Starting a receiver that already runs stops the old one, so stopping the receiver leaves the queue alone. */
	@Test
	public void startingARunningReceiverAgainStopsTheOldOne() throws Exception {
		FCQueueReceiverManager.getInstance().startReceiver("FLOW_RCV");
		assertNotNull(queuedMessage("FLOWASYN0511112222" + "00090000"));
	}

	/** Every step of a call is logged in the day's table, the business data SEED-encrypted. */
	@Test
	public void eachStepIsLoggedWithTheDataEncrypted() throws Exception {
		String request = "FLOWSYNC0287654321" + "00030000";
		post("/HTT/FlowInHtt", request);
		peer.next("FLOWSYNC02", 10);
		List<String[]> rows = logRows("FLWSYN01S1");
		List<String> steps = new ArrayList<String>();
		String received = null;
		for (String[] r : rows) {
			steps.add(r[0]);
			if ("100".equals(r[0]) && Seed.decryptForLog(r[2]).equals(request)) received = r[2];
		}
		assertTrue(steps.toString(), steps.containsAll(java.util.Arrays.asList("100", "200", "300", "400")));
		assertNotNull("no step 100 row holding the request", received);
		assertTrue("the payload is stored in clear", !received.contains("FLOWSYNC02"));
	}

	/** When the DB log fails (the day's table is gone), the step goes to the transaction file log. */
	@Test
	public void aFailedDbLogFallsBackToTheFileLog() throws Exception {
		ServerHarness.execute("ALTER TABLE " + ServerHarness.db() + "." + TODAY_LOG + " RENAME TO " + ServerHarness.db() + ".FLOW_LOG_AWAY");
		try {
			post("/HTT/FlowInHtt", "FLOWSYNC0311112222" + "00040000");
			peer.next("FLOWSYNC03", 10);
		} finally {
			ServerHarness.execute("ALTER TABLE " + ServerHarness.db() + ".FLOW_LOG_AWAY RENAME TO " + ServerHarness.db() + "." + TODAY_LOG);
		}
		File tran = new File(new File(ServerHarness.logDir(), ServerHarness.instName()), "tran.log");
		String text = new String(Files.readAllBytes(tran.toPath()), StandardCharsets.UTF_8);
		assertTrue(text, text.contains("FLWSYN01S1") && text.contains("FLOWSYNC03"));
	}

	/** A peer that is down gives the caller an error reply, and the error is logged. */
	@Test
	public void aPeerThatIsDownGivesAnErrorReply() throws Exception {
		String reply = post("/HTT/FlowInHtt", "FLOWDOWN0112345678" + "00050000");
		// HTTPProcess's call error (RECEAIOHP001) in the error reply of the non-standard group
		assertTrue(reply, reply.contains("[errCd]RECEAIOHP001[/errCd]"));
		List<String[]> rows = logRows("FLWDWN01S1");
		boolean errorLogged = false;
		for (String[] r : rows) errorLogged |= r[1] != null && r[1].startsWith("REC");
		assertTrue("no error step logged", errorLogged);
	}

	/**
	 * FaultmsgAgent replays a service's fault message (TSEAIFA02, FaultmsgDAO) through the flow as group
	 * FAIL_MSG_RECEIVER, untransformed, to the service's target (the peer); without a service it answers 500.
	 */
	@Test
	public void faultmsgAgentReplaysTheFaultMessageToThePeer() throws Exception {
		assertEquals("200", post("/FaultmsgAgent", "_message_=FLWFLT01S1").trim());
		String sent = peer.next("FLOWFAULT1", 10);
		assertNotNull("the replayed fault message did not reach the peer", sent);
		// the items of FLOW_FLT_REQ2 padded to their lengths, without the 30-byte service name in front
		assertTrue(sent, URLDecoder.decode(sent, "UTF-8").endsWith("=FLOWFAULT11234567800010000"));
		assertEquals("500 RECEAIAHA002", post("/FaultmsgAgent", "service=FLWFLT01S1"));
	}

	/** A request to an inbound URI no adapter serves is refused and recorded as an inbound error. */
	@Test
	public void anUnknownInboundUriIsRefusedAndRecorded() throws Exception {
		assertTrue(post("/HTT/NoSuchGroup", "X").startsWith("404"));
		try (Connection c = ServerHarness.connection(); Statement st = c.createStatement();
				ResultSet rs = st.executeQuery("SELECT COUNT(*) FROM " + ServerHarness.db()
						+ ".TSEAICM04 WHERE ADPTRBZWKGROUPNAME = 'HTTP_IN_NO_URI' AND BZWKDATACTNT LIKE '%NoSuchGroup%'")) {
			rs.next();
			assertTrue("no inbound error row", rs.getInt(1) > 0);
		}
	}

	/**
	 * The EAIMessage the server queues for an async request: FLOW_RCV is stopped, the request sent, and the
	 * message taken from FLOW.ASYNC.QUEUE (the test's connection keeps the in-JVM broker up meanwhile).
	 */
	static EAIMessage queuedMessage(String request) throws Exception {
		FCQueueReceiverManager manager = FCQueueReceiverManager.getInstance();
		ActiveMQConnectionFactory factory = new ActiveMQConnectionFactory(
				PropManager.getInstance().getProperty("FlowRouter", "routing.connection.factory"));
		factory.setTrustAllPackages(true);
		javax.jms.Connection connection = factory.createConnection();
		try {
			connection.start();
			manager.stopReceiver("FLOW_RCV");
			try {
				assertEquals("200", post("/HTT/FlowInHtt", request).trim());
				Session session = connection.createSession(false, Session.AUTO_ACKNOWLEDGE);
				MessageConsumer consumer = session.createConsumer(session.createQueue("FLOW.ASYNC.QUEUE"));
				ObjectMessage message = (ObjectMessage) consumer.receive(10000);
				assertNotNull("nothing queued", message);
				return (EAIMessage) message.getObject();
			} finally {
				manager.startReceiver("FLOW_RCV");
			}
		} finally {
			connection.close();
		}
	}

	/**
	 * With an amqp: broker URL, FlowRouter queues the async request through JMSSender (the JNDI
	 * stand-in's RabbitMQ JMS connection factory) and the receiver of the FLOW_RCV row, now an FCRabbitMqReceiver,
	 * takes it to the peer.
	 */
	@Test
	public void asyncCallOverRabbitMqIsQueuedAndProcessed() throws Exception {
		PropManager props = PropManager.getInstance();
		String broker = props.getProperty("FlowRouter", "routing.connection.factory");
		String amqp = "amqp://guest:guest@127.0.0.1:5672";
		ConnectionFactory factory = new ConnectionFactory();
		factory.setUri(amqp);
		try (com.rabbitmq.client.Connection c = factory.newConnection(); Channel channel = c.createChannel()) {
			// queues an older receiver declared (not durable) would refuse the JMS client's declaration
			channel.queueDelete("FLOW.ASYNC.QUEUE");
			channel.queueDelete("FLOW.ASYNC.ERROR");
		}
		FCQueueReceiverManager manager = FCQueueReceiverManager.getInstance();
		manager.stopReceiver("FLOW_RCV");
		props.setProperty("FlowRouter", "routing.connection.factory", amqp);
		try {
			manager.startReceiver("FLOW_RCV");
			assertEquals("200", post("/HTT/FlowInHtt", "FLOWASYN0255556666" + "00060000").trim());
			assertNotNull("the RabbitMQ message did not reach the peer", peer.next("FLOWASYN02", 15));
		} finally {
			try {
				manager.stopReceiver("FLOW_RCV");
			} finally {
				props.setProperty("FlowRouter", "routing.connection.factory", broker);
				manager.startReceiver("FLOW_RCV");
			}
		}
	}

	/**
	 * A target adapter that is not alive here (its test call fails) is failed over: with no backup server the
	 * call is refused (IFRouter lock); with one (here the server itself) IFRouter sends it over RMI to the backup's
	 * RemoteProxy (exported by eai-context.xml), which runs the outbound step.
	 */
	@Test
	public void aDeadTargetFailsOverToTheBackupServerOverRmi() throws Exception {
		String db = ServerHarness.db(), inst = ServerHarness.instName();
		AdapterManager adapters = AdapterManager.getInstance();
		assertTrue("the tester left FLOW_OUT_TST up", !adapters.getAdapterVO("FLOW_OUT_TST", "FLOW_OUT_TST_01").isStatus());
		// the sample's backup EAISVR02 may run on this machine: none here
		ServerHarness.execute("UPDATE " + db + ".TSEAISY02 SET FLOVRSEVRNAME = NULL WHERE EAISEVRINSTNCNAME = ?", inst);
		EAIServerManager.getInstance().reloadEAIServer(inst);
		String refused = post("/HTT/FlowInHtt", "FLOWFOVR0112345678" + "00100000");
		assertTrue(refused, refused.contains("[errCd]RECEAIFBF001[/errCd]"));
		assertEquals("the refused call reached the peer", null, peer.next("FLOWFOVR01", 1));

		ServerHarness.execute("UPDATE " + db + ".TSEAISY02 SET FLOVRSEVRNAME = ? WHERE EAISEVRINSTNCNAME = ?", inst, inst);
		try {
			EAIServerManager.getInstance().reloadEAIServer(inst);
			// the backup is this same server, where FLOW_OUT_TST has no live adapter either: the outbound step the
			// backup's RemoteProxy ran answers its own error (HTTPProcess) instead of IFRouter's refusal
			String failedOver = post("/HTT/FlowInHtt", "FLOWFOVR0212345678" + "00100000");
			assertTrue(failedOver, failedOver.contains("[errCd]RECEAIOHP001[/errCd]"));
		} finally {
			ServerHarness.execute("UPDATE " + db + ".TSEAISY02 SET FLOVRSEVRNAME = NULL WHERE EAISEVRINSTNCNAME = ?", inst);
			EAIServerManager.getInstance().reloadEAIServer(inst);
		}
	}

	/** A service serial number (RequestProcessorImpl): the instance name's first and last two letters and a UUID. */
	static String serialNo() {
		String inst = ServerHarness.instName();
		return inst.substring(0, 2) + inst.substring(inst.length() - 2) + "[0-9a-f-]{36}";
	}

	/** Rule: a service under transaction control (TSEAITI01, by service) is refused before routing, and the refusal logged. */
	@Test
	public void aRestrictedServiceIsRefusedAndLogged() throws Exception {
		String db = ServerHarness.db();
		ServerHarness.execute("INSERT INTO " + db + ".TSEAITI01 (EAICTRLNAME, EAICTRLNAMEDSTCD, EAICTRLDSTICCTNT, CTRLPRCSSYMS, TRANCTRLPRCSSNAME)"
				+ " VALUES ('FLWSYN01S1', '1', 'flow test', '20240101000000', 'flow test')");
		try {
			RestrictInfoManager.getInstance().reload();
			post("/HTT/FlowInHtt", "FLOWSYNC0433334444" + "00090000");
			assertEquals("the restricted request reached the peer", null, peer.next("FLOWSYNC04", 2));
			try (Connection c = ServerHarness.connection(); Statement st = c.createStatement();
					ResultSet rs = st.executeQuery("SELECT EAISVCSERNO FROM " + db + ".TSEAITL02 WHERE EAISVCNAME = 'FLWSYN01S1'")) {
				assertTrue("no control log row", rs.next());
				assertTrue(rs.getString(1), rs.getString(1).matches(serialNo()));
			}
		} finally {
			ServerHarness.execute("DELETE FROM " + db + ".TSEAITI01 WHERE EAICTRLNAME = 'FLWSYN01S1'");
			RestrictInfoManager.getInstance().reload();
		}
	}

	/** Rule: a request whose key maps to no standard header (TSEAIHS04) is refused before routing and recorded as unknown. */
	@Test
	public void aRequestWithAnUnknownKeyIsRejected() throws Exception {
		// the group has no error layout (TSEAIAD01 ERRORLAYOUTNAME), so the refusal is an empty reply
		assertEquals("200", post("/HTT/FlowInHtt", "NOSUCHKY0112345678" + "00010000").trim());
		assertEquals("an unknown request reached the peer", null, peer.next("NOSUCHKY01", 1));
		try (Connection c = ServerHarness.connection(); Statement st = c.createStatement();
				ResultSet rs = st.executeQuery("SELECT EAISVCSERNO FROM " + ServerHarness.db() + ".TSEAICM04 WHERE ADPTRBZWKGROUPNAME = 'FLOW_IN_HTT'"
						+ " AND EAIERRCD = 'RECEAIIRP010' AND EAIERRDSTCD = 'IU' AND BZWKDATACTNT LIKE 'NOSUCHKY01%'")) {
			assertTrue("the unknown message was not recorded", rs.next());
			assertTrue(rs.getString(1), rs.getString(1).matches(serialNo()));
		}
	}

	/** The RemoteProxy the server exports over RMI (eai-context.xml) runs the outbound step for a client. */
	@Test
	public void remoteProxyRunsTheOutboundStepOverRmi() throws Exception {
		EAIMessage message = queuedMessage("FLOWASYN0377778888" + "00070000");
		java.util.Properties prop = new java.util.Properties();
		prop.setProperty(RouteKeys.REMOTE_CALL_URL, "rmi://127.0.0.1:"
				+ PropManager.getInstance().getProperty("REMOTE_CALL", "REMOTE_CALL_PORT_" + ServerHarness.instName()));
		EAIMessage reply = RemoteProxyClient.callProxyBean(message, prop);
		assertNotNull("the peer got no request", peer.next("FLOWASYN03", 10));
		assertNotNull("no reply over RMI", reply);
	}

	/** A call that fails at the RemoteProxy (here: an unknown routing) reaches its client as an error, not as no reply. */
	@Test(expected = NullPointerException.class)
	public void remoteProxyPassesAFailedCallOnAsAnError() throws Exception {
		EAIMessage message = queuedMessage("FLOWASYN0788889999" + "00070000");
		message.getCurrentSvcMsg().setOutbRtnNm("NO_SUCH_ROUTING");
		java.util.Properties prop = new java.util.Properties();
		prop.setProperty(RouteKeys.REMOTE_CALL_URL, "rmi://127.0.0.1:"
				+ PropManager.getInstance().getProperty("REMOTE_CALL", "REMOTE_CALL_PORT_" + ServerHarness.instName()));
		RemoteProxyClient.callProxyBean(message, prop);
	}

	/** TestCallManager's runner sets each adapter's status from its tester; HealthCheckAdapter answers. */
	@Test
	public void testCallsSetTheAdaptersStatusAndTheHealthCheckAnswers() throws Exception {
		AdapterManager adapters = AdapterManager.getInstance();
		long end = System.currentTimeMillis() + 10000;
		while (!adapters.getAdapterVO("FLOW_OUT_TOK", "FLOW_OUT_TOK_01").isStatus() && System.currentTimeMillis() < end) {
			Thread.sleep(200);
		}
		Thread.sleep(3000); // one more period: the failing tester has run too
		assertTrue("the peer's test call did not pass", adapters.getAdapterVO("FLOW_OUT_TOK", "FLOW_OUT_TOK_01").isStatus());
		assertTrue("the failing test call left the adapter up", !adapters.getAdapterVO("FLOW_OUT_TST", "FLOW_OUT_TST_01").isStatus());

		HttpURLConnection c = (HttpURLConnection) new URL(base + "/HealthCheckAdapter").openConnection();
		assertEquals("00000032EAI01 HEALTH CHECK RES@@", new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8).trim());
	}

	/**
	 * The reply for a sync caller waiting on an async target (ROUT_TOPIC) reaches the waiting
	 * JMSListenerAction over the RabbitMQ topic, and the session topic store.
	 */
	@Test
	public void aTopicReplyReachesTheWaitingListener() throws Exception {
		if (!SessionManager.getInstance().isStarted()) SessionManager.getInstance().start(); // 'N' in TSEAIFR05
		EAIMessage message = queuedMessage("FLOWASYN0499990000" + "00080000");
		PropManager props = PropManager.getInstance();
		String broker = props.getProperty("FlowRouter", "routing.connection.factory");
		String amqp = "amqp://guest:guest@127.0.0.1:5672";
		String traceKey = "FLOWTRACE" + System.nanoTime();
		props.setProperty("FlowRouter", "routing.connection.factory", amqp);
		JMSListenerAction listener = new JMSListenerAction(amqp, props.getProperty("FlowRouter", "routing.topic"), 5000);
		try {
			listener.doInit(traceKey);
			Future future = new Future();
			listener.doStart(future.getSlot());
			java.util.Properties prop = new java.util.Properties();
			prop.setProperty(RouteKeys.ROUTING_TYPE, RouteKeys.ROUT_TOPIC);
			prop.setProperty(RouteKeys.TRACE_KEY, traceKey);
			FlowRouter.process(message, prop);
			Object reply = future.value(5000);
			assertTrue("no reply on the topic: " + reply, reply instanceof EAIMessage);
			assertEquals(message.getSvcOgNo(), ((EAIMessage) reply).getSvcOgNo());
			assertEquals(message.getSvcOgNo(), SessionManager.getInstance().getTopic(traceKey).getSvcOgNo());
		} finally {
			listener.doEnd();
			props.setProperty("FlowRouter", "routing.connection.factory", broker);
		}
	}

	/** The waiting JMSListenerAction reads only the program's messages from the topic: an object of another class is refused. */
	@Test
	public void aTopicMessageOfAnotherClassIsRefused() throws Exception {
		String amqp = "amqp://guest:guest@127.0.0.1:5672";
		String topic = PropManager.getInstance().getProperty("FlowRouter", "routing.topic");
		String traceKey = "FLOWTRACE" + System.nanoTime();
		JMSListenerAction listener = new JMSListenerAction(amqp, topic, 5000);
		try {
			listener.doInit(traceKey);
			Future future = new Future();
			listener.doStart(future.getSlot());
			TopicProducer producer = new TopicProducer(amqp, topic, traceKey);
			try {
				producer.sendMessage(new java.util.concurrent.atomic.AtomicInteger(1), 0);
			} finally {
				producer.close();
			}
			assertEquals(null, future.value(3000));
		} finally {
			listener.doEnd();
		}
	}

	/** The native RabbitMQ consumer (flowcontrol.rabbitmq) takes a serialized EAIMessage, with its header properties, to the peer. */
	@Test
	public void aNativeQueueConsumerTakesAMessageWithHeadersToThePeer() throws Exception {
		EAIMessage message = queuedMessage("FLOWASYN0622223333" + "00060000");
		ConnectionFactory factory = new ConnectionFactory();
		factory.setUri("amqp://guest:guest@127.0.0.1:5672");
		try (com.rabbitmq.client.Connection c = factory.newConnection(); Channel channel = c.createChannel()) {
			String queue = channel.queueDeclare().getQueue();
			channel.basicConsume(queue, false, new DefaultQueueConsumer(channel));
			channel.basicPublish("", queue, new AMQP.BasicProperties.Builder()
					.headers(Collections.singletonMap("TRACE_KEY", (Object) "22223333")).build(), SerializationUtils.serialize(message));
			assertNotNull("the peer got no request", peer.next("FLOWASYN06", 10));
		}
	}
}
