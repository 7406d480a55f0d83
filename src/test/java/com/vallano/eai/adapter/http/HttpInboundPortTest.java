/*
 * Tests inbound HTTP adapter groups that share port 18310, plus a sample group on its own port.
 * The class-level SQL puts RecordingFilter on both test groups so their requests are recorded. The
 * tests run in name order because c_ stops both groups and closes the port, which would break any
 * test that ran after it.
 */
package com.vallano.eai.adapter.http;

import static com.vallano.eai.adapter.AdapterServerSupport.concat;
import static com.vallano.eai.adapter.AdapterServerSupport.group;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.AfterClass;
import org.junit.FixMethodOrder;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import com.vallano.eai.adapter.AdapterManager;
import com.vallano.eai.adapter.AdapterServerSupport;
import com.vallano.eai.adapter.RecordingFilter;
import com.vallano.eai.test.ServerHarness;

/**
 * Inbound HTTP adapters on their own port. The server's start runs each adapter's HttpAdapterListener,
 * which puts its group's uri (/HTT/{group in CamelCase}) on an Undertow listener of PORT_NUMBER; a request there
 * reaches the group's RequestDispatcher (seen by the group's filter), and through the flow the service of its key.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class HttpInboundPortTest {

	private static final String LISTENER = "com.vallano.eai.adapter.http.dynamic.HttpAdapterListener";

	@BeforeClass
	public static void startServer() throws Exception {
		// Both groups name the same PORT_NUMBER, so they share one listener: a STANDARD group that
		// takes the request body and a REST group.
		String[] std = group("IN_HTC_T", "HTC", "I", "BYT", "IN_HTC_T_01", LISTENER,
				"PORT_NUMBER", "18310", "HTTP_TYPE", "STANDARD", "REQUEST_BODY_YN", "Y", "ENCODE", "UTF-8");
		String[] rest = group("IN_HTC_REST", "HTC", "I", "BYT", "IN_HTC_REST_01", LISTENER,
				"PORT_NUMBER", "18310", "HTTP_TYPE", "REST", "ENCODE", "UTF-8");
		// The UPDATE sets pattern code 'K' and the recording filter on both groups after their
		// rows are inserted; without it the filter never sees a request.
		AdapterServerSupport.start(concat(std, rest,
				new String[] { "UPDATE TSEAIAD01 SET ADPTRMSGPTRNCD = 'K', FILTERCLASS = '" + RecordingFilter.class.getName()
						+ "' WHERE ADPTRBZWKGROUPNAME IN ('IN_HTC_T', 'IN_HTC_REST')" }));
	}

	@AfterClass
	public static void stopServer() throws Exception {
		ServerHarness.stop();
	}

	/**
	 * Returns the status and appends the reply body decoded as UTF-8. The request body uses the
	 * platform default charset.
	 */
	private static int send(String method, String url, String body, StringBuilder reply) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		c.setRequestMethod(method);
		if (body != null) {
			c.setDoOutput(true);
			try (OutputStream out = c.getOutputStream()) {
				out.write(body.getBytes());
			}
		}
		int status = c.getResponseCode();
		// Calls getInputStream only below 400, since HttpURLConnection throws for error statuses
		// there. The error stream may be null, hence the check below.
		InputStream in = status < 400 ? c.getInputStream() : c.getErrorStream();
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		if (in != null) {
			byte[] buf = new byte[1024];
			int n;
			while ((n = in.read(buf)) != -1)
				bos.write(buf, 0, n);
		}
		reply.append(new String(bos.toByteArray(), StandardCharsets.UTF_8));
		return status;
	}

	@Test
	public void a_eachGroupOnThePortGetsItsRequests() throws Exception {
		// Replies are ignored here; the assertions check only what the filter recorded.
		send("POST", "http://127.0.0.1:18310/HTT/InHtcT", "hello 안녕", new StringBuilder());
		send("GET", "http://127.0.0.1:18310/HTT/InHtcRest/accounts/7?acct=7", null, new StringBuilder());
		// seen is a static list that every request adds to, so membership is checked, not the
		// whole list.
		assertTrue(RecordingFilter.seen.toString(), RecordingFilter.seen.contains("IN_HTC_T.IN_HTC_T_01:hello 안녕"));
		// For the REST group the filter received the query string "acct=7", not the path.
		assertTrue(RecordingFilter.seen.toString(), RecordingFilter.seen.contains("IN_HTC_REST.IN_HTC_REST_01:acct=7"));
	}

	@Test
	public void b_anUnknownUriIsNotFound() throws Exception {
		StringBuilder reply = new StringBuilder();
		assertEquals(404, send("POST", "http://127.0.0.1:18310/HTT/NoSuchGroup", "x", reply));
		// The 404 body names the uri that had no group.
		assertTrue(reply.toString(), reply.toString().contains("can not find uri '/HTT/NoSuchGroup'"));
		// a STANDARD uri takes no extra path
		assertEquals(404, send("POST", "http://127.0.0.1:18310/HTT/InHtcT/more", "x", new StringBuilder()));
	}

	@Test
	public void b2_theSampleGroupAnswersThroughTheFlow() throws Exception {
		// IN_HTC_STD (127.0.0.1:18390): key ADPSOCK1 -> ADPSOC01S1 (55_adapters.sql) -> OUT_SOC_ECHO -> the echo IN_SOC_ECHO
		StringBuilder reply = new StringBuilder();
		// The sample chain ends in an echo, so the reply must equal the request, length prefix
		// included.
		assertEquals(200, send("POST", "http://127.0.0.1:18390/HTT/InHtcStd", "0013ADPSOCK1hello", reply));
		assertEquals("0013ADPSOCK1hello", reply.toString());
	}

	@Test
	public void c_stoppingTheGroupsClosesThePort() throws Exception {
		// Only one group is stopped here, so the REST group keeps the port open and the removed
		// uri answers 404.
		AdapterManager.getInstance().getAdapterGroupVO("IN_HTC_T").stop();
		assertEquals(404, send("POST", "http://127.0.0.1:18310/HTT/InHtcT", "x", new StringBuilder()));
		AdapterManager.getInstance().getAdapterGroupVO("IN_HTC_REST").stop();
		// Once the second group stops, no group uses 18310 and the listener closes, so connecting
		// is refused.
		try {
			send("POST", "http://127.0.0.1:18310/HTT/InHtcT", "x", new StringBuilder());
			fail("port 18310 still open");
		} catch (ConnectException expected) {
		}
	}
}
