package com.vallano.eai.adapter.http;

import static com.vallano.eai.adapter.AdapterServerSupport.call;
import static com.vallano.eai.adapter.AdapterServerSupport.props;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.SocketTimeoutException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.teltarel.eai.common.token.AccessTokenManager;
import com.vallano.eai.adapter.AdapterServerSupport;
import com.vallano.eai.test.ServerHarness;

/**
 * The HTTP client adapter types (HTT: STANDARD POST, REST, REST with the KFTC OAuth2 token, QUICS; EXT; HQS)
 * against HTTP servers this test runs on 127.0.0.1 (the sample groups OUT_HTT_STD on 18391 and OUT_HTT_KFTC on
 * 18392 of 30_adapters.sql), then their error paths.
 */
public class HttpClientAdapterTest {

	private static HttpServer peer;
	private static HttpServer kftc;
	/**
	 * Filled by server handler threads and read by test threads. Nothing clears it, so tests check
	 * membership only.
	 */
	private static final List<String> seen = new CopyOnWriteArrayList<String>();
	/**
	 * Issued tokens are numbered tok-1, tok-2 and so on, so a renewed token always differs from
	 * the one before it.
	 */
	private static final AtomicInteger tokens = new AtomicInteger();
	/**
	 * Written by the test thread and read by the handler thread, hence volatile. Until the retry
	 * test sets it, no real token matches, and inquiries are answered A0000.
	 */
	private static volatile String refusedToken;

	@BeforeClass
	public static void startServers() throws Exception {
		peer = HttpServer.create(new InetSocketAddress("127.0.0.1", 18391), 0);
		peer.createContext("/echo", ex -> {
			// the sample group's ENCODE (EUC-KR) on the wire both ways
			byte[] b = ("ECHO:" + URLDecoder.decode(body(ex).replace("_message_=", ""), "EUC-KR")).getBytes("EUC-KR");
			ex.sendResponseHeaders(200, b.length);
			try (OutputStream out = ex.getResponseBody()) {
				out.write(b);
			}
		});
		peer.createContext("/rest", ex -> {
			// Records method, URI and body, for example "PUT /rest/accounts/12%203 {...}", which
			// the REST test looks for.
			seen.add(ex.getRequestMethod() + " " + ex.getRequestURI() + " " + body(ex));
			reply(ex, 200, "{\"result\":\"OK\"}");
		});
		peer.createContext("/fail", ex -> {
			body(ex);
			reply(ex, 500, "internal error");
		});
		peer.createContext("/slow", ex -> {
			body(ex);
			try {
				// The 3000 ms sleep is longer than the 500 ms HTTP_TIME_OUT in aSlowPeerTimesOut,
				// so the client times out first.
				Thread.sleep(3000);
			} catch (InterruptedException e) {
			}
			reply(ex, 200, "late");
		});
		peer.createContext("/ecross", ex -> {
			Map<String, String> form = form(body(ex));
			// Two entries are recorded for each relay request: service with receiver and message
			// number, and then the login pair. The reply puts 15 spaces before "RE:" + the trimmed
			// FlatStream, and the relay test expects the adapter's result to start at "RE:".
			seen.add(form.get("_service") + " " + form.get("ReceiverID") + " " + form.get("MessageNumber"));
			seen.add("login " + form.get("_user") + " " + form.get("_password"));
			reply(ex, 200, "ReplyStream=" + URLEncoder.encode("               RE:" + form.get("FlatStream").trim(), "UTF-8"));
		});
		peer.createContext("/quics/QuicsServlet", ex -> {
			// Reads six serialized objects in a fixed order: JNDI name, two ignored objects,
			// method name, one ignored object, and the argument array. args[0] must be a Hashtable
			// holding REQTELEGRAM, and the reply is a Hashtable whose RESTELEGRAM is
			// jndi.method:telegram.
			try (ObjectInputStream in = new ObjectInputStream(ex.getRequestBody())) {
				String jndi = (String) in.readObject();
				in.readObject();
				in.readObject();
				String method = (String) in.readObject();
				in.readObject();
				Object[] args = (Object[]) in.readObject();
				Hashtable<String, String> res = new Hashtable<String, String>();
				res.put("RESTELEGRAM", jndi + "." + method + ":" + ((Hashtable<?, ?>) args[0]).get("REQTELEGRAM"));
				// A length of 0 sends the response with no fixed length, because the serialized
				// size is not known before writing.
				ex.sendResponseHeaders(200, 0);
				try (ObjectOutputStream out = new ObjectOutputStream(ex.getResponseBody())) {
					out.writeObject(res);
				}
			} catch (ClassNotFoundException e) {
				reply(ex, 500, e.toString());
			}
		});
		peer.start();

		kftc = HttpServer.create(new InetSocketAddress("127.0.0.1", 18392), 0);
		kftc.createContext("/oauth/2.0/token", ex -> {
			Map<String, String> form = form(body(ex));
			// Any client_id other than eai-sample gets 401 and no token.
			if (!"eai-sample".equals(form.get("client_id"))) {
				reply(ex, 401, "{}");
				return;
			}
			reply(ex, 200, "{\"access_token\":\"tok-" + tokens.incrementAndGet()
					+ "\",\"token_type\":\"Bearer\",\"expires_in\":3600,\"scope\":\"oob\",\"client_use_code\":\"C001\"}");
		});
		kftc.createContext("/v2.0/inquiry", ex -> {
			String auth = ex.getRequestHeaders().getFirst("Authorization");
			String body = body(ex);
			seen.add(auth + " " + body);
			// A request carrying the refused token gets rsp_code O0001. Every other request gets
			// A0000 with its Authorization value echoed in the auth field.
			if (auth != null && auth.equals("Bearer " + refusedToken))
				reply(ex, 200, "{\"rsp_code\":\"O0001\",\"rsp_message\":\"token expired\"}");
			else
				reply(ex, 200, "{\"rsp_code\":\"A0000\",\"rsp_message\":\"ok\",\"auth\":\"" + auth + "\"}");
		});
		kftc.start();

		// Runs only after both servers are listening.
		AdapterServerSupport.start();
	}

	@AfterClass
	public static void stopServers() throws Exception {
		// The peer servers are stopped in the finally block even when stopping the adapter server
		// throws, and stop(0) closes them without waiting for exchanges.
		try {
			ServerHarness.stop();
		} finally {
			peer.stop(0);
			kftc.stop(0);
		}
	}

	/**
	 * Reads the request body to its end in 4 KB chunks and decodes it as UTF-8.
	 */
	private static String body(HttpExchange ex) throws java.io.IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		InputStream in = ex.getRequestBody();
		byte[] buf = new byte[4096];
		int n;
		while ((n = in.read(buf)) != -1)
			bos.write(buf, 0, n);
		return new String(bos.toByteArray(), StandardCharsets.UTF_8);
	}

	/**
	 * Splits on & and URL-decodes both sides of each pair as UTF-8. Pairs with no '=' or with an
	 * empty key are skipped, and a repeated key keeps its last value.
	 */
	private static Map<String, String> form(String body) throws java.io.IOException {
		Map<String, String> m = new HashMap<String, String>();
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0)
				m.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
		return m;
	}

	/**
	 * The Content-Length is the UTF-8 byte count, not the character count.
	 */
	private static void reply(HttpExchange ex, int status, String text) throws java.io.IOException {
		byte[] b = text.getBytes(StandardCharsets.UTF_8);
		ex.sendResponseHeaders(status, b.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(b);
		}
	}

	/** The client hands the reply on in the platform charset (decoded with ENCODE, encoded with the default). */
	private static String text(Object o) {
		return new String((byte[]) o);
	}

	@Test
	public void standardPostSendsTheMessageParameter() throws Exception {
		Object res = call("HTT", "OUT_HTT_STD", props("OUT_HTT_STD"), "hello 안녕".getBytes()); // the server's charset, as the flow hands it
		assertEquals("ECHO:hello 안녕", text(res));
	}

	@Test
	public void restPutsTheBodyOnThePathMadeFromTheData() throws Exception {
		// extraPath fills {acctNo} from the JSON data, so "12 3" becomes /rest/accounts/12%203.
		// The put method in REST_OPTION is expected to override METHOD POST.
		Object res = call("HTT", "OUT_HTT_STD", props("OUT_HTT_STD", "HTTP_TYPE", "REST", "METHOD", "POST",
				"URL", "http://127.0.0.1:18391/rest", "REST_OPTION", "{\"extraPath\":\"accounts/{acctNo}\",\"method\":\"put\"}"),
				"{\"acctNo\":\"12 3\",\"amount\":\"500\"}".getBytes(StandardCharsets.UTF_8));
		assertEquals("{\"result\":\"OK\"}", text(res));
		assertTrue(seen.toString(), seen.contains("PUT /rest/accounts/12%203 {\"acctNo\":\"12 3\",\"amount\":\"500\"}"));
	}

	@Test
	public void kftcRestCarriesTheTokenAndRetriesWithANewOneWhenTheServerRefusesIt() throws Exception {
		String msg = "{\"EAI_HEADER\":{},\"EAI_BODY\":{\"acct\":\"1002\"}}";
		Object res = call("HTT", "OUT_HTT_KFTC", props("OUT_HTT_KFTC"), msg.getBytes(StandardCharsets.UTF_8));
		String first = AccessTokenManager.getInstance().getAccessToken("OUT_HTT_KFTC");
		assertTrue(text(res), text(res).contains("\"auth\":\"Bearer " + first + "\""));
		assertTrue(seen.toString(), seen.contains("Bearer " + first + " {\"acct\":\"1002\"}"));

		// From here the inquiry endpoint rejects the first token. The test expects the adapter to
		// fetch a new token and send the call again with it.
		refusedToken = first;
		res = call("HTT", "OUT_HTT_KFTC", props("OUT_HTT_KFTC"), msg.getBytes(StandardCharsets.UTF_8));
		String second = AccessTokenManager.getInstance().getAccessToken("OUT_HTT_KFTC");
		assertTrue(first + " renewed", !first.equals(second));
		assertTrue(text(res), text(res).contains("\"auth\":\"Bearer " + second + "\""));
	}

	@Test
	public void extorgRelaysTheTelegramThroughECross() throws Exception {
		String telegram = "HDR000000000RCV00011234 data";
		Object res = call("EXT", "OUT_HTT_STD", props("OUT_HTT_STD", "URL", "http://127.0.0.1:18391/ecross"),
				telegram.getBytes(StandardCharsets.UTF_8));
		assertEquals("RE:" + telegram, text(res));
		// The relay is expected to pass receiver RCV0001 and message number 1234, both substrings
		// of the telegram.
		assertTrue(seen.toString(), seen.contains("MPS.Send.FlatSender RCV0001 1234"));
	}

	@Test
	public void extorgLogsInWithTheUserAndPasswordOfItsGroup() throws Exception {
		byte[] telegram = "HDR000000000RCV00011234 data".getBytes(StandardCharsets.UTF_8);
		// The same login is expected from adapter type EXT and from HTTP_TYPE EXTORG, each sending
		// its own group's password.
		call("EXT", "OUT_HTT_STD", props("OUT_HTT_STD", "URL", "http://127.0.0.1:18391/ecross", "USER_NAME", "relay", "PASSWORD", "pw1"), telegram);
		call("HTT", "OUT_HTT_STD", props("OUT_HTT_STD", "HTTP_TYPE", "EXTORG", "URL", "http://127.0.0.1:18391/ecross",
				"USER_NAME", "relay", "PASSWORD", "pw2"), telegram);
		assertTrue(seen.toString(), seen.contains("login relay pw1") && seen.contains("login relay pw2"));
	}

	@Test
	public void aFailingECrossRelayFailsTheCall() throws Exception {
		try {
			Object res = call("HTT", "OUT_HTT_STD", props("OUT_HTT_STD", "HTTP_TYPE", "EXTORG", "URL", "http://127.0.0.1:18391/fail"),
					"HDR000000000RCV00011234 data".getBytes(StandardCharsets.UTF_8));
			fail("relay failure answered " + text(res));
		} catch (Exception e) {
			// On the /fail path, a relay answer with status 500 must surface as an exception whose
			// message contains "parse fail".
			assertTrue(e.toString(), e.getMessage().contains("parse fail"));
		}
	}

	@Test
	public void quicsCallsTheEjbMethodOfTheOpCode() throws Exception {
		Object res = call("HQS", "OUT_HTT_STD", props("OUT_HTT_STD", "URL", "http://127.0.0.1:18391/quics",
				"JNDI_NAME", "quics.Lotto", "USER_NAME", "eai", "PASSWORD", "pw"), "W01 TICKET".getBytes());
		assertEquals("quics.Lotto.buyTickets:W01|TICKET", text(res));
	}

	@Test
	public void quicsTypeOfTheHttpAdapterCallsTheEjbMethodOfTheOpCode() throws Exception {
		// HTTP_TYPE=QUICS (the sample group OUT_HTT_QCS, URL http://127.0.0.1:18391/quics)
		Object res = call("HTT", "OUT_HTT_QCS", props("OUT_HTT_QCS"), "W02 TICKET".getBytes());
		assertEquals("quics.Lotto.cancelTickets:W02|TICKET", text(res));
	}

	@Test
	public void anErrorStatusFailsTheCall() throws Exception {
		try {
			call("HTT", "OUT_HTT_STD", props("OUT_HTT_STD", "URL", "http://127.0.0.1:18391/fail"), "x".getBytes());
			fail("status 500 accepted");
		} catch (Exception e) {
			// The status-500 failure must carry the adapter's message with the status value.
			assertTrue(e.toString(), e.getMessage().contains("http receive status fail value= 500"));
		}
	}

	@Test
	public void aChangeDateErrorStatusFailsTheCall() throws Exception {
		// With METHOD CDSVC, the same status 500 must fail with code AHA013 instead of the generic
		// status message.
		try {
			Object res = call("HTT", "OUT_HTT_STD", props("OUT_HTT_STD", "METHOD", "CDSVC", "URL", "http://127.0.0.1:18391/fail"),
					"REQ000120240102".getBytes());
			fail("status 500 answered " + text(res));
		} catch (Exception e) {
			assertTrue(e.toString(), e.getMessage().contains("AHA013"));
		}
	}

	@Test(expected = SocketTimeoutException.class)
	public void aSlowPeerTimesOut() throws Exception {
		call("HTT", "OUT_HTT_STD", props("OUT_HTT_STD", "URL", "http://127.0.0.1:18391/slow", "HTTP_TIME_OUT", "500"), "x".getBytes());
	}

	@Test
	public void anUnknownGroupIsRefused() throws Exception {
		try {
			// An unknown group name must be refused with AAC027 before any HTTP request is made.
			call("HTT", "NO_SUCH_GROUP", props("OUT_HTT_STD"), "x".getBytes());
			fail("unknown group accepted");
		} catch (Exception e) {
			assertTrue(e.toString(), e.getMessage().contains("AAC027"));
		}
	}
}
