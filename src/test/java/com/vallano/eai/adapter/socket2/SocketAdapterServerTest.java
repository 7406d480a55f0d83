/*
 * Tests the socket adapters started from the shipped rows when the server starts, plus three extra
 * client groups this class adds. Outbound calls go through WLIAdapterFactory type SOC to the
 * inbound echo server. Further tests check the HTTP console, the NetAdmin shell's list and stop
 * commands, a KAIT client and a DACOMPG round trip. Error cases cover a refused connection, a peer
 * that never answers, and a frame whose length field is not a number. silentPeer is started before
 * the server so the SILENT client finds it listening.
 */
package com.vallano.eai.adapter.socket2;

import static com.vallano.eai.adapter.AdapterServerSupport.call;
import static com.vallano.eai.adapter.AdapterServerSupport.group;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Properties;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.vallano.eai.adapter.AdapterServerSupport;
import com.vallano.eai.adapter.socket2.config.SocketAdapterManager;
import com.vallano.eai.adapter.socket2.protocol.ISocketAdapter;
import com.vallano.eai.adapter.socket2.tool.admin.Shell;
import com.vallano.eai.test.ServerHarness;

/**
 * From the server's start: the socket adapters of 40_socket.sql (TSEAIAD01/02/14/15) started by
 * AdapterManager through SocketAdapterListener / SocketAdapterFactory; an outbound call the way SocketProcess
 * makes it (WLIAdapterFactory type SOC -> SocketAdapterFacade -> the client adapter) to the inbound
 * fixed-length-header server (echo mode), the HTTP console and the NetAdmin shell answering, then the error
 * paths: connection refused, a peer that never answers, a frame whose length field is not a number.
 */
public class SocketAdapterServerTest {

	private static final String LISTENER = "com.vallano.eai.adapter.socket2.SocketAdapterListener";
	/**
	 * Stays open for the whole class and is closed after the server stops.
	 */
	private static ServerSocket silentPeer;

	@BeforeClass
	public static void startServer() throws Exception {
		// a peer that accepts and reads but never answers (timeout path)
		silentPeer = new ServerSocket(18218, 10, InetAddress.getByName("127.0.0.1"));
		// Accepts each connection, reads once and never writes, so callers wait until their
		// timeout. The loop ends when closing the socket makes accept throw.
		Thread t = new Thread(() -> {
			try {
				while (true) {
					Socket s = silentPeer.accept();
					s.getInputStream().read(new byte[1024]);
				}
			} catch (Exception e) {
				// closed at the end
			}
		});
		// A daemon thread, so the blocked accept does not keep the JVM alive.
		t.setDaemon(true);
		t.start();
		// DOWN points at 18219, where nothing listens; SILENT points at silentPeer; KAIT uses its
		// own protocol name on 18217.
		AdapterServerSupport.start(AdapterServerSupport.concat(client("OUT_SOC_DOWN", 18219),
				client("OUT_SOC_SILENT", 18218), client("OUT_SOC_KAIT", "KAIT", 18217)));
	}

	/**
	 * Defaults the protocol to FIXED_LENGTH_HEADER.
	 */
	private static String[] client(String name, int port) {
		return client(name, "FIXED_LENGTH_HEADER", port);
	}

	/**
	 * Every client here is synchronous and not permanent, with a timeout of 2 and a 4-character
	 * length field. The timing test reads that timeout as 2 seconds.
	 */
	private static String[] client(String name, String protocol, int port) {
		return group(name, "SOC", "O", "BYT", name + "_01", LISTENER, "adapter.group.name", name, "protocol",
				protocol, "socket.type", "CLIENT", "bound.usage", "OUTBOUND", "host.name", "127.0.0.1",
				"port.number", String.valueOf(port), "response.type", "SYNC", "permanent", "N", "timeout", "2",
				"ll.field.type", "CHAR", "ll.field.length", "4", "ll.include", "Y");
	}

	@AfterClass
	public static void stopServer() throws Exception {
		// The server stops first, so no adapter is still using the peer when it closes.
		ServerHarness.stop();
		silentPeer.close();
	}

	/**
	 * Starts from a copy of the group's property group, as AdapterServerSupport.props builds it,
	 * and adds ADAPTER_GROUP_NAME before calling through type SOC.
	 */
	private static Object send(String group, String message) throws Exception {
		Properties prop = AdapterServerSupport.props(group);
		prop.setProperty("ADAPTER_GROUP_NAME", group);
		return call("SOC", group, prop, message.getBytes());
	}

	@Test
	public void outboundCallReachesTheInboundServerAndReturnsItsAnswer() throws Exception {
		// The echo returns the whole frame, prefix included; "0012" matches the 12 characters of
		// "HELLO SOCKET".
		assertArrayEquals("0012HELLO SOCKET".getBytes(), (byte[]) send("OUT_SOC_ECHO", "0012HELLO SOCKET"));
	}

	@Test
	public void httpConsoleListsTheSocketAdapters() throws Exception {
		// The console port comes from the shipped rows. A page listing both echo adapters shows
		// that the inbound and outbound sides both started.
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:18280/adapters").openConnection();
		assertEquals(200, c.getResponseCode());
		String page = new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		assertTrue(page, page.contains("IN_SOC_ECHO_01") && page.contains("OUT_SOC_ECHO_01"));

		HttpURLConnection missing = (HttpURLConnection) new URL("http://127.0.0.1:18280/nosuchpage").openConnection();
		assertEquals(404, missing.getResponseCode());
	}

	@Test
	public void netAdminShellListsTheAdaptersOfTheAdminServer() throws Exception {
		// Shell prints to System.out, so output is captured and the original stream restored in
		// finally, even if process throws.
		Shell shell = new Shell("127.0.0.1", 18281);
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try {
			shell.process("ls");
		} finally {
			System.setOut(out);
		}
		String listing = printed.toString();
		assertTrue(listing, listing.contains("IN_SOC_ECHO") && listing.contains(".SOC_ADMIN_HTTP"));
	}

	@Test
	public void kaitClientStartsFromItsRow() throws Exception {
		// A null here means the KAIT row produced no adapter, which is reported before the state
		// check.
		ISocketAdapter kait = SocketAdapterManager.getInstance().getSocketAdapter("OUT_SOC_KAIT", "OUT_SOC_KAIT_01");
		assertTrue("no adapter from the KAIT row", kait != null);
		assertEquals(ISocketAdapter.State.STARTED, kait.getState());
	}

	@Test
	public void callToAPeerThatIsNotListeningFails() throws Exception {
		try {
			// Any exception passes; the test does not check its type.
			send("OUT_SOC_DOWN", "0004PING");
			fail("connection to 127.0.0.1:18219 should be refused");
		} catch (Exception expected) {
			// refused
		}
	}

	@Test
	public void callToAPeerThatNeverAnswersTimesOut() throws Exception {
		// Elapsed time is measured so the failure must come from the 2 s timeout. The lower bound
		// of 1900 ms allows for clock granularity, and 15000 ms is an upper bound.
		long start = System.currentTimeMillis();
		try {
			send("OUT_SOC_SILENT", "0004PING");
			fail("the silent peer never answers");
		} catch (Exception expected) {
			long waited = System.currentTimeMillis() - start;
			assertTrue("waited " + waited + " ms for a 2 s timeout", waited >= 1900 && waited < 15000);
		}
	}

	@Test
	public void frameWithANonNumericLengthFieldIsDroppedAndTheServerStillAnswers() throws Exception {
		// Connects straight to the inbound echo server's port, bypassing the adapter.
		try (Socket s = new Socket("127.0.0.1", 18210)) {
			s.setSoTimeout(15000);
			// "00X5" cannot be parsed as a length, so the server must drop the frame.
			s.getOutputStream().write("00X5HELLO".getBytes());
			InputStream in = s.getInputStream();
			assertEquals("the server closes the connection without an answer", -1, in.read());
		}
		// A normal call afterwards shows that the bad frame ended only its own connection.
		assertArrayEquals("0004PING".getBytes(), (byte[]) send("OUT_SOC_ECHO", "0004PING"));
	}

	@Test
	public void dacomPgServerDecryptsTheClientsRecordWithTheKeyOfItsPropertyGroup() throws Exception {
		// 56_socket.sql: DACOMPG client and server from their rows, dacompg.pri.key read by the factory
		String request = new String(Files.readAllBytes(Paths.get("modules/dacompg/request.txt")));
		String reply = new String((byte[]) send("OUT_SOC_DACOMPG", request));
		assertTrue(reply, reply.endsWith("0800 PAYMENT APPROVED 10000 KRW"));
	}

	@Test
	public void netAdminStopStopsTheNamedAdapterOnly() throws Exception {
		// Names both group and adapter; the checks below confirm that the admin and inbound echo
		// adapters are still running.
		new Shell("127.0.0.1", 18281).process("stop SOCKET_CISCO_ECHO SOCKET_CISCO_ECHO_01");
		SocketAdapterManager manager = SocketAdapterManager.getInstance();
		assertEquals(ISocketAdapter.State.STOPPED, manager.getSocketAdapter("SOCKET_CISCO_ECHO", "SOCKET_CISCO_ECHO_01").getState());
		assertEquals(ISocketAdapter.State.STARTED, manager.getSocketAdapter("SOC_ADMIN", "SOC_ADMIN_NETADMIN").getState());
		assertEquals(ISocketAdapter.State.STARTED, manager.getSocketAdapter("IN_SOC_ECHO", "IN_SOC_ECHO_01").getState());
	}
}
