package com.vallano.eai.adapter.websocket;

import static com.vallano.eai.adapter.AdapterServerSupport.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.util.Properties;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.vallano.eai.common.session.SessionManager;
import com.vallano.eai.outbound.WebSocketProcess;
import com.vallano.eai.test.ServerHarness;

/**
 * The WebSocket adapter. The server's start runs the group's WebSocketAdapterListener (a WebSocket server
 * on port.number); a client logs in with the id and uuid of its sign-in (the web app's sign-in stand-in, whose
 * session WebSocketSessionListener records in SessionManager; LOGIN property group), and an outbound call of type
 * WSK pushes a JSON standard message to the client whose id is the message's teller number.
 */
public class WebSocketAdapterTest {

	@BeforeClass
	public static void startServer() throws Exception {
		// the web app (web.xml: the sign-in stand-in, WebSocketSessionListener) with the sample group IN_WSK_STD
		// (30_adapters.sql): WebSocket server on 18393
		base = ServerHarness.startWebapp(18394);
		// started once in this VM when the schema does not start it
		if (!SessionManager.getInstance().isStarted())
			SessionManager.getInstance().start();
		// the user signs in: the login session's uuid reaches SessionManager through the session listener
		post("/SignIn", "USER_ID=teller01&UUID=uuid-1", null);
	}

	private static String base;

	/** POSTs the body (in the session of the cookie, if any); returns the session cookie set, if any. */
	private static String post(String path, String body, String cookie) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(base + path).openConnection();
		c.setDoOutput(true);
		if (cookie != null)
			c.setRequestProperty("Cookie", cookie);
		try (OutputStream out = c.getOutputStream()) {
			out.write(body.getBytes());
		}
		assertEquals(200, c.getResponseCode());
		String set = c.getHeaderField("Set-Cookie");
		return set == null ? null : set.split(";")[0];
	}

	@AfterClass
	public static void stopServer() throws Exception {
		ServerHarness.stop();
	}

	static class Client extends WebSocketClient {
		final BlockingQueue<String> received = new LinkedBlockingQueue<String>();

		Client() throws Exception {
			super(new URI("ws://127.0.0.1:18393"));
		}

		public void onOpen(ServerHandshake handshake) {
		}

		public void onMessage(String message) {
			received.add(message);
		}

		public void onClose(int code, String reason, boolean remote) {
		}

		public void onError(Exception ex) {
		}
	}

	private static byte[] stdMessage(String tellerNo) {
		return ("{\"STDMessage\":{\"HEDR\":{},\"COM\":{\"BZWK_PROCS_INFO\":{\"TLRNO\":\"" + tellerNo
				+ "\"}},\"DATA\":{}}}").getBytes();
	}

	private static Object push(byte[] message) throws Exception {
		Properties prop = new Properties();
		prop.setProperty("ADAPTER_GROUP_NAME", "IN_WSK_STD");
		return call("WSK", "IN_WSK_STD", prop, message);
	}

	@Test
	public void aLoggedInClientGetsThePush() throws Exception {
		Client client = new Client();
		client.connectBlocking();
		try {
			client.send("{\"id\":\"teller01 \",\"uuid\":\"uuid-1\"}");
			assertEquals("{\"login\":\"Y\"}", client.received.poll(10, TimeUnit.SECONDS));

			byte[] message = stdMessage("teller01");
			assertNull(push(message));
			assertEquals(new String(message), client.received.poll(10, TimeUnit.SECONDS));
		} finally {
			client.closeBlocking();
		}
	}

	@Test
	public void aNewLoginKeepsThePushWhenTheOldConnectionCloses() throws Exception {
		Client old = new Client();
		old.connectBlocking();
		old.send("{\"id\":\"teller01\",\"uuid\":\"uuid-1\"}");
		assertEquals("{\"login\":\"Y\"}", old.received.poll(10, TimeUnit.SECONDS));
		Client client = new Client();
		client.connectBlocking();
		try {
			client.send("{\"id\":\"teller01\",\"uuid\":\"uuid-1\"}");
			assertEquals("{\"login\":\"Y\"}", client.received.poll(10, TimeUnit.SECONDS));
			old.closeBlocking();
			Thread.sleep(500); // the server's close of the old connection

			byte[] message = stdMessage("teller01");
			push(message);
			assertEquals(new String(message), client.received.poll(10, TimeUnit.SECONDS));
		} finally {
			client.closeBlocking();
		}
	}

	@Test
	public void aWrongUuidOrUnknownIdIsRefusedAndGetsNoPush() throws Exception {
		Client client = new Client();
		client.connectBlocking();
		try {
			client.send("{\"id\":\"teller01\",\"uuid\":\"other\"}");
			assertEquals("{\"login\":\"N\"}", client.received.poll(10, TimeUnit.SECONDS));
			// an id without a login session is refused too
			client.send("{\"id\":\"nobody\",\"uuid\":\"uuid-1\"}");
			assertEquals("{\"login\":\"N\"}", client.received.poll(10, TimeUnit.SECONDS));
			push(stdMessage("teller02"));
			assertNull(client.received.poll(1, TimeUnit.SECONDS));
		} finally {
			client.closeBlocking();
		}
	}

	@Test
	public void theEndOfAnOlderSessionKeepsTheNewerSessionsLogin() throws Exception {
		String older = post("/SignIn", "USER_ID=teller03&UUID=uuid-old", null);
		post("/SignIn", "USER_ID=teller03&UUID=uuid-new", null);
		post("/SignIn", "USER_ID=teller04&UUID=uuid-4", older); // a sign-in in the older session ends it
		assertEquals("uuid-new", SessionManager.getInstance().get("teller03").getUuid());
	}

	@Test
	public void anAsyncServiceIsPushedWhenTheInstanceNameEndsInNoNumber() throws Exception {
		// the suffix WebSocketProcess takes from inst.Name, as for EAISVR (or a name of two characters: "")
		Field postfix = WebSocketProcess.class.getDeclaredField("instPostfix");
		postfix.setAccessible(true);
		Object given = postfix.get(null);
		postfix.set(null, "VR");
		Client client = new Client();
		client.connectBlocking();
		try {
			client.send("{\"id\":\"teller01\",\"uuid\":\"uuid-1\"}");
			assertEquals("{\"login\":\"Y\"}", client.received.poll(10, TimeUnit.SECONDS));
			post("/HTT/InHttJsn", "{\"svc\":\"ADPWSKP1\",\"text\":\"hello\"}", null);
			String pushed = client.received.poll(10, TimeUnit.SECONDS);
			assertTrue(pushed, pushed != null && pushed.contains("\"text\":\"hello\""));
		} finally {
			postfix.set(null, given);
			client.closeBlocking();
		}
	}
}
