package com.vallano.eai.adapter;

import static com.vallano.eai.adapter.AdapterServerSupport.call;
import static com.vallano.eai.adapter.AdapterServerSupport.concat;
import static com.vallano.eai.adapter.AdapterServerSupport.group;
import static com.vallano.eai.adapter.AdapterServerSupport.props;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.Scanner;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;

import org.apache.tomcat.InstanceManager;
import org.apache.tomcat.JarScanner;
import org.apache.tomcat.SimpleInstanceManager;
import org.apache.tomcat.util.scan.StandardJarScanner;
import org.eclipse.jetty.apache.jsp.JettyJasperInitializer;
import org.eclipse.jetty.jsp.JettyJspServlet;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.eclipse.jetty.util.component.AbstractLifeCycle;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import com.vallano.eai.adapter.wca.SNAAdapterTestCall;
import com.vallano.eai.adapter.wca.exception.WCAException;
import com.vallano.eai.adapter.wca.servlet.LUHostServletEx;
import com.vallano.eai.adapter.wca.util.RuntimeUtil;
import com.vallano.eai.test.ServerHarness;

import tmax.webt.WebtServiceFailException;

/**
 * The adapters to host systems, each against the peer its stand-in talks to on 127.0.0.1: IMS (IMS Connect
 * framing LL ZZ data), WebT (Tmax service call), SNA through the SOFTLINK gateway (WCA sessions started by the SNA
 * adapter's listener; outbound request/reply and a host-initiated message to RequestDispatcher), the SNA LU admin
 * page, and the X.25 line processes the server starts and stops (DPS_NET_MMNG, a shell script).
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class LegacyAdaptersTest {

	/**
	 * Charset for every IMS payload and reply on both sides, while the LTERM name is read as
	 * US-ASCII.
	 */
	private static final Charset EBCDIC = Charset.forName("Cp037");
	/**
	 * Resolved once, when the class loads, from the local host name. It fills the SNA rows of the
	 * seeded SQL and the expected table cell in e_. A lookup failure becomes an
	 * IllegalStateException, so the class cannot initialise.
	 */
	private static final String HOST = hostName();

	/**
	 * Temporary directory holding the IMS trace file, the line script and its output file, the JSP
	 * temp dir and bin/SnaUpdateCfg.
	 */
	private static File dir;
	private static ServerSocket ims;
	private static ServerSocket webt;
	private static ServerSocket softlink;
	/**
	 * Appended to by peer connection threads and read by test threads, which is why a
	 * copy-on-write list is used. Nothing in the class ever clears either list, so assertions use
	 * contains or check an exact list once.
	 */
	private static final List<String> webtNoReply = new CopyOnWriteArrayList<String>();
	private static final List<String> webtCalls = new CopyOnWriteArrayList<String>();
	/**
	 * Every socket the softlink peer accepts is added here before it is read from. Nothing removes
	 * entries, so peek always returns the first session.
	 */
	private static final BlockingQueue<Socket> gatewaySessions = new LinkedBlockingQueue<Socket>();

	private static String hostName() {
		try {
			return InetAddress.getLocalHost().getHostName();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	@BeforeClass
	public static void startServer() throws Exception {
		dir = Files.createTempDirectory("eai-adapters").toFile();
		startPeers();
		// Matches the port the webt peer listens on, and is set before AdapterServerSupport.start.
		System.setProperty("webt.tmax1.port", "18340");

		// The script writes "started $1 $2 $$" to x25-$1-$2.txt, then loops until USR1, which
		// appends "stopped" and exits 0. With arguments X25LP01 1 and process id 4242, the file
		// reads "started X25LP01 1 4242", and whitespace-splitting gives the pid at index 3.
		// stopServer and f_ both rely on that position.
		File script = new File(dir, "x25line.sh");
		Files.write(script.toPath(), ("#!/bin/sh\nout=" + dir + "/x25-$1-$2.txt\necho \"started $1 $2 $$\" > $out\n"
				+ "trap 'echo stopped >> '$out'; exit 0' USR1\nwhile true; do sleep 1; done\n").getBytes());

		// The SQL arrays are concatenated and run in this order: the IMS trace-file path, the SNA
		// group with its RecordingFilter, the gateway host row for HOST, and the session row with
		// SOFTLINKPORTNO 18350 matching the softlink peer. The X.25 node and line rows come last.
		// ServerHarness.instName() falls back to EAISVR01 when it returns null.
		AdapterServerSupport.start(concat(
				// IMS Connect and WebT: the sample rows (IMSAdapter{HOST} at 127.0.0.1:18330, OUT_WBT), the trace file here
				new String[] { "UPDATE TSEAIAD15 SET PRPTY2VAL = '" + new File(dir, "ims.log").getPath()
						+ "' WHERE PRPTYGROUPNAME = 'IMSAdapter{HOST}' AND PRPTYNAME = 'ims.logFile'" },
				// SNA: the session group of this host's SOFTLINK (127.0.0.1:18350), host-initiated messages go to the filter
				group("SNA_HOST", "SNA", "O", "EBC", "SNAAdapter{HOST}", "com.vallano.eai.adapter.wca.SNAAdapterListener"),
				new String[] {
						"UPDATE TSEAIAD01 SET ADPTRMSGPTRNCD = 'K', FILTERCLASS = '" + RecordingFilter.class.getName()
								+ "' WHERE ADPTRBZWKGROUPNAME = 'SNA_HOST'",
						"INSERT INTO TSEAIAD13 (SNAADPTRSEVRNAME, SNAADPTRSEVRIPNAME, SNAADPTRSEVRCTNT) VALUES ('" + HOST + "', '127.0.0.1', 'test SOFTLINK')",
						"INSERT INTO TSEAIAD05 (ADPTRGSTATSEVRNAME, ADPTRGROUPNAME, LUGROUPNAME, SOFTLINKPORTNO, WCASESSCNT, SVCTOUTVAL, "
								+ "BKUPAUTOCNVSNYN, BKUPADPTRGSTATSEVRNAME, BKUPSOFTLINKPORTNO, BKUPCNVSNBASEOBSTCLRT, LOGUSEYN, LOGLVELNAME, MAXLOGFILEVAL) "
								+ "VALUES ('" + HOST + "', 'SNA_HOST', 'LUG01', '18350', '1', '30', '0', ' ', '0', '0', '1', 'DEBUG', '10')" },
				// X.25: this server's node; its line process (the sample row) runs this test's script
				new String[] { "INSERT INTO TSEAIAD14 (PRPTYGROUPNAME) VALUES ('X25{NODE}')",
						prop("X25{NODE}", ServerHarness.instName() == null ? "EAISVR01" : ServerHarness.instName(), "127.0.0.1"),
						"UPDATE DPS_NET_MMNG SET EXEC = 'sh " + script + "' WHERE HOME_NODE = '127.0.0.1' AND LPID = 'X25LP01' AND LPSQ = '1'" }));
	}

	/**
	 * Builds one TSEAIAD15 insert by plain string concatenation, so no argument may contain a
	 * single quote.
	 */
	private static String prop(String group, String name, String value) {
		return "INSERT INTO TSEAIAD15 (PRPTYGROUPNAME, PRPTYNAME, PRPTY2VAL) VALUES ('" + group + "', '" + name + "', '" + value + "')";
	}

	@AfterClass
	public static void stopServer() throws Exception {
		// The finally block still runs if stopping the server throws. It kills the line process
		// left from the script's output and closes the three listeners, which makes their accept
		// loops end.
		try {
			ServerHarness.stop();
		} finally {
			// the line process, when the test did not get to stop it
			File out = new File(dir, "x25-X25LP01-1.txt");
			// ProcessHandle.of yields nothing when no process has that id, so a process that
			// already exited is skipped.
			if (out.isFile())
				ProcessHandle.of(Long.parseLong(new String(Files.readAllBytes(out.toPath())).split("\\s+")[3]))
						.ifPresent(ProcessHandle::destroyForcibly);
			ims.close();
			webt.close();
			softlink.close();
		}
	}

	/**
	 * One daemon thread accepts connections for each listener, and each connection gets its own
	 * daemon thread running peer.serve, so a blocking peer never holds up accept. The loop ends
	 * when the socket is closed or accept throws, and daemon threads never keep the JVM alive.
	 */
	private static void serve(ServerSocket ss, Peer peer) {
		Thread t = new Thread(() -> {
			while (!ss.isClosed()) {
				try {
					Socket s = ss.accept();
					Thread c = new Thread(() -> {
						try {
							peer.serve(s);
						} catch (Exception e) {
							// the adapter closed the connection
						}
					});
					c.setDaemon(true);
					c.start();
				} catch (Exception e) {
					// accept throws once the listener is closed in stopServer, and this return
					// ends the accept thread.
					return;
				}
			}
		});
		t.setDaemon(true);
		t.start();
	}

	/**
	 * A per-connection handler that loops until a read fails. Its exception just ends that
	 * connection's thread.
	 */
	interface Peer {
		void serve(Socket s) throws Exception;
	}

	private static void startPeers() throws Exception {
		// IMS Connect: LTERM name, then LL ZZ data; answers LL ZZ "OK "+data, or a DFS message for data "DFS"
		ims = new ServerSocket(18330, 50, InetAddress.getByName("127.0.0.1"));
		// Each IMS request is a 2-byte length with the LTERM name, then LL ZZ data, where LL
		// counts itself. For "TRX1 data" (9 bytes), LL is 13. The handler reads LL-2 = 11 bytes
		// and copyOfRange drops the 2 ZZ bytes, leaving the 9 data bytes.
		serve(ims, s -> {
			DataInputStream in = new DataInputStream(s.getInputStream());
			DataOutputStream out = new DataOutputStream(s.getOutputStream());
			while (true) {
				byte[] lterm = new byte[in.readUnsignedShort()];
				in.readFully(lterm);
				byte[] data = new byte[in.readUnsignedShort() - 2];
				in.readFully(data);
				data = Arrays.copyOfRange(data, 2, data.length);
				// Data equal to "DFS" gets the DFS064I text as its whole answer. Anything else is
				// echoed as "OK " + LTERM + " " + data, for example "OK LTERM001 TRX1 data".
				byte[] answer = new String(data, EBCDIC).equals("DFS") ? "DFS064I NO SUCH TRANSACTION".getBytes(EBCDIC)
						: concatBytes(("OK " + new String(lterm, StandardCharsets.US_ASCII) + " ").getBytes(EBCDIC), data);
				// The reply's LL counts the 2-byte LL and the 2-byte ZZ, hence answer length + 4,
				// with ZZ written as 0.
				out.writeShort(answer.length + 4);
				out.writeShort(0);
				out.write(answer);
				out.flush();
			}
		});
		// Tmax: service name, flags, data; answers status 0 "RE:"+data, status 1 for "FAIL", nothing when TPNOREPLY
		webt = new ServerSocket(18340, 50, InetAddress.getByName("127.0.0.1"));
		// Each webt request is an unsigned-short name length, the name, an int flags, an int data
		// length and the data. Every call is recorded as "name:data", for example
		// "SEAIRECV:hello".
		serve(webt, s -> {
			DataInputStream in = new DataInputStream(s.getInputStream());
			DataOutputStream out = new DataOutputStream(s.getOutputStream());
			while (true) {
				byte[] name = new byte[in.readUnsignedShort()];
				in.readFully(name);
				int flags = in.readInt();
				byte[] data = new byte[in.readInt()];
				in.readFully(data);
				String text = new String(name, StandardCharsets.UTF_8) + ":" + new String(data, StandardCharsets.UTF_8);
				webtCalls.add(text);
				// A request with bit value 4 set in flags is recorded in webtNoReply and gets no
				// answer, which is what b_ waits for after its ASYNC call.
				if ((flags & 4) != 0) {
					webtNoReply.add(text);
					continue;
				}
				byte[] reply = ("FAIL".equals(new String(data)) ? "service failed" : "RE:" + text).getBytes(StandardCharsets.UTF_8);
				// Data "FAIL" gets status 1 with "service failed", and anything else gets status 0
				// with "RE:" + name:data. Each reply is status, length and bytes.
				out.writeInt("FAIL".equals(new String(data)) ? 1 : 0);
				out.writeInt(reply.length);
				out.write(reply);
				out.flush();
			}
		});
		// SOFTLINK gateway: 4-digit length, 51-byte header, data; answers the same key "ECHO:"+data (type NO),
		// nothing for data "NOREPLY", LU busy (type AE) for data "BUSY"
		softlink = new ServerSocket(18350, 50, InetAddress.getByName("127.0.0.1"));
		serve(softlink, s -> {
			gatewaySessions.add(s);
			DataInputStream in = new DataInputStream(s.getInputStream());
			while (true) {
				// A frame is a 4-digit ASCII decimal length followed by that many bytes. The first
				// 51 bytes are the header, and the reply reuses the first 40 (the key).
				byte[] len = new byte[4];
				in.readFully(len);
				byte[] frame = new byte[Integer.parseInt(new String(len))];
				in.readFully(frame);
				String data = new String(frame, 51, frame.length - 51);
				if ("NOREPLY".equals(data))
					continue;
				if ("BUSY".equals(data)) {
					// BUSY gets a header of type AE with empty data, which da_ expects to surface
					// as OWA011.
					sendFrame(s, new String(frame, 0, 40), 'R', "AE", "");
					continue;
				}
				sendFrame(s, new String(frame, 0, 40), 'R', "ECHO:" + data);
			}
		});
	}

	/**
	 * Type NO is the normal reply type, and the BUSY case alone passes AE through the longer
	 * overload.
	 */
	private static void sendFrame(Socket s, String key, char mode, String data) throws Exception {
		sendFrame(s, key, mode, "NO", data);
	}

	private static void sendFrame(Socket s, String key, char mode, String type, String data) throws Exception {
		// The header is the key padded to 40 characters, then LU000001 (8), then the mode
		// character (1) and the type (2), which gives the 51 bytes the peer skips. %-40s pads but
		// never truncates, so a key longer than 40 characters shifts every later field. An 11-byte
		// "ECHO:TX0001" frame has length 62 and is prefixed "0062".
		byte[] header = (String.format("%-40s", key) + "LU000001" + mode + type).getBytes();
		byte[] frame = concatBytes(header, data.getBytes());
		OutputStream out = s.getOutputStream();
		// The lock is taken on the socket because c_ writes a host-initiated frame on a session
		// whose peer thread may be writing a reply. Without it, one frame's length prefix and body
		// could interleave with the other's.
		synchronized (s) {
			out.write(String.format("%04d", frame.length).getBytes());
			out.write(frame);
			out.flush();
		}
	}

	/**
	 * Returns a new array holding a's bytes followed by b's, and neither input is changed.
	 */
	private static byte[] concatBytes(byte[] a, byte[] b) {
		byte[] r = Arrays.copyOf(a, a.length + b.length);
		System.arraycopy(b, 0, r, a.length, b.length);
		return r;
	}

	@Test
	public void a_imsAnswersThroughImsConnect() throws Exception {
		Properties prop = new Properties();
		prop.setProperty("LTERM", "LTERM001");
		assertEquals("OK LTERM001 TRX1 data", new String((byte[]) call("IMS", "OUT_IMS", prop, "TRX1 data".getBytes(EBCDIC)), EBCDIC));
		// a reply longer than the default 255-byte record comes whole
		String data = "TRX2 " + "x".repeat(300);
		assertEquals("OK LTERM001 " + data, new String((byte[]) call("IMS", "OUT_IMS", prop, data.getBytes(EBCDIC)), EBCDIC));

		Properties dfs = new Properties();
		dfs.setProperty("LTERM", "LTERM001");
		try {
			call("IMS", "OUT_IMS", dfs, "DFS".getBytes(EBCDIC));
			fail("DFS message taken as output");
		} catch (Exception e) {
			// DATA_TYPE is read back from the Properties passed to call, so the adapter is
			// expected to write "DF" into the caller's properties when the host answers with a DFS
			// message.
			assertEquals("DF", dfs.getProperty("DATA_TYPE"));
		}
	}

	@Test
	public void b_webtCallsTheTmaxService() throws Exception {
		assertEquals("RE:SEAIRECV:hello", new String((byte[]) call("WBT", "OUT_WBT", props("OUT_WBT"), "hello".getBytes())));

		// An ASYNC call returns null at once, so the test polls up to 50 × 100 ms (5 s) for the
		// peer thread to record the no-reply call.
		assertNull(call("WBT", "OUT_WBT", props("OUT_WBT", "response.type", "ASYNC"), "fire"));
		for (int i = 0; i < 50 && webtNoReply.isEmpty(); i++)
			Thread.sleep(100);
		assertEquals(Arrays.asList("SEAIRECV:fire"), new ArrayList<String>(webtNoReply));

		try {
			call("WBT", "OUT_WBT", props("OUT_WBT"), "FAIL".getBytes());
			fail("service failure taken as a reply");
		} catch (WebtServiceFailException expected) {
		}
	}

	@Test
	public void bb_theSampleAsyncServiceReachesTheTmaxServiceThroughTheFlow() throws Exception {
		// IN_HTC_STD (127.0.0.1:18390): key ADPWEBT1 -> ADPWBT01S1 (55_adapters.sql), queued, then WebTProcess -> OUT_WBT
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:18390/HTT/InHtcStd").openConnection();
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			out.write("0013ADPWEBT1hello".getBytes(StandardCharsets.US_ASCII));
		}
		// A 200 status only shows the inbound request was accepted. The WebT call happens later
		// through the flow, hence the 10-second poll on webtCalls.
		assertEquals(200, c.getResponseCode());
		for (int i = 0; i < 100 && !webtCalls.contains("SEAIRECV:0013ADPWEBT1hello"); i++)
			Thread.sleep(100);
		assertTrue(webtCalls.toString(), webtCalls.contains("SEAIRECV:0013ADPWEBT1hello"));
	}

	/**
	 * LU_NAME starts empty. c_ expects it to come back as the LU name from the gateway's reply
	 * header (LU000001).
	 */
	private static Properties snaProps(String key, String timeout) {
		Properties prop = new Properties();
		prop.setProperty("ADAPTER_GRP_NAME", "SNA_HOST");
		prop.setProperty("ADAPTER_NAME", "SNAAdapter{HOST}");
		prop.setProperty("TRAN_KEY", key);
		prop.setProperty("LU_NAME", "");
		prop.setProperty("TRAN_MODE", "R");
		prop.setProperty("DATA_TYPE", "ND");
		prop.setProperty("TRAN_TIMEOUT", timeout);
		return prop;
	}

	@Test
	public void c_snaRequestGetsTheHostReplyAndHostMessagesReachTheDispatcher() throws Exception {
		Properties prop = snaProps("KEY-0001", "10");
		assertArrayEquals("ECHO:TX0001".getBytes(), (byte[]) call("SNA", "SNA_HOST", prop, "TX0001".getBytes()));
		assertEquals("ND", prop.getProperty("DATA_TYPE"));
		assertEquals("LU000001", prop.getProperty("LU_NAME"));

		// Sends a mode-N frame on the first recorded gateway session as if the host started the
		// exchange. The filter is expected to record group.adapter:data, polled for up to 5
		// seconds.
		Socket session = gatewaySessions.peek();
		sendFrame(session, "HOST-INITIATED-1", 'N', "HOSTMSG");
		for (int i = 0; i < 50 && !RecordingFilter.seen.contains("SNA_HOST.SNAAdapter{HOST}:HOSTMSG"); i++)
			Thread.sleep(100);
		assertTrue(RecordingFilter.seen.toString(), RecordingFilter.seen.contains("SNA_HOST.SNAAdapter{HOST}:HOSTMSG"));
	}

	@Test
	public void ca_snaHealthCheckReportsTheStartedAdapterAlive() throws Exception {
		SNAAdapterTestCall check = new SNAAdapterTestCall();
		check.setAdapterInfo(AdapterManager.getInstance().getAdapterGroupVO("SNA_HOST").getAdapterVO("SNAAdapter{HOST}"));
		assertTrue(check.isAlive());
	}

	@Test
	public void d_snaRequestWithoutReplyTimesOutAndIsLogged() throws Exception {
		try {
			call("SNA", "SNA_HOST", snaProps("KEY-0002", "1"), "NOREPLY".getBytes());
			fail("no reply accepted");
		} catch (Exception e) {
			assertTrue(e.toString(), e.toString().contains("OWA013"));
		}
		try (Connection c = ServerHarness.connection();
			 ResultSet rs = c.createStatement().executeQuery("SELECT EAIErrCtnt FROM TSEAIAD07 WHERE AdptrGroupName = 'SNA_HOST'")) {
			assertTrue("error logged", rs.next());
			assertEquals("RECEAIOWA013", rs.getString(1));
		}
	}

	@Test
	public void da_snaLuBusyOnTheLastPassIsAnErrorNotAnEmptyReply() throws Exception {
		try {
			call("SNA", "SNA_HOST", snaProps("KEY-0003", "10"), "BUSY".getBytes());
			fail("busy LU taken as a reply");
		} catch (Exception e) {
			assertTrue(e.toString(), e.toString().contains("OWA011"));
		}
	}

	/** Starts Jasper in a plain servlet context (what the web app's JSP support does under jetty:run). */
	static class JspStarter extends AbstractLifeCycle implements ServletContextHandler.ServletContainerInitializerCaller {
		private final ServletContextHandler context;

		JspStarter(ServletContextHandler context) {
			this.context = context;
		}

		/**
		 * Jasper's initializer runs with the context's class loader as the thread context loader.
		 * The finally block restores the previous loader even when startup throws.
		 */
		protected void doStart() throws Exception {
			ClassLoader old = Thread.currentThread().getContextClassLoader();
			Thread.currentThread().setContextClassLoader(context.getClassLoader());
			try {
				new JettyJasperInitializer().onStartup(null, context.getServletContext());
				super.doStart();
			} finally {
				Thread.currentThread().setContextClassLoader(old);
			}
		}
	}

	/**
	 * Posts the form as the request body and requires status 200. The \A delimiter makes the
	 * Scanner return the whole response in one token, and an empty body yields "".
	 */
	private static String luHostPage(String form) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:18351/ESBWeb/LUHostServletEx.do").openConnection();
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			out.write(form.getBytes(StandardCharsets.UTF_8));
		}
		assertEquals(200, c.getResponseCode());
		try (InputStream in = c.getInputStream(); Scanner sc = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
			return sc.hasNext() ? sc.next() : "";
		}
	}

	@Test
	public void e_luHostPagesListAddAndChangeTheSoftlinkHosts() throws Exception {
		Server jetty = new Server();
		ServerConnector connector = new ServerConnector(jetty);
		connector.setHost("127.0.0.1");
		connector.setPort(18351);
		jetty.addConnector(connector);
		ServletContextHandler ctx = new ServletContextHandler(ServletContextHandler.SESSIONS);
		ctx.setContextPath("/ESBWeb");
		ctx.setResourceBase(ServerHarness.WEBAPP_DIR);
		ctx.setAttribute(InstanceManager.class.getName(), new SimpleInstanceManager());
		ctx.setAttribute("javax.servlet.context.tempdir", dir);
		StandardJarScanner scanner = new StandardJarScanner();
		scanner.setScanClassPath(false);
		ctx.setAttribute(JarScanner.class.getName(), scanner);
		ctx.addBean(new JspStarter(ctx));
		ctx.setClassLoader(LegacyAdaptersTest.class.getClassLoader());
		ServletHolder jsp = new ServletHolder("jsp", JettyJspServlet.class);
		jsp.setInitOrder(0);
		ctx.addServlet(jsp, "*.jsp");
		ctx.addServlet(LUHostServletEx.class, "/LUHostServletEx.do");
		jetty.setHandler(ctx);
		jetty.start();
		try {
			String page = luHostPage("");
			assertTrue(page, page.contains("<td>" + HOST + "</td><td>127.0.0.1</td><td>test SOFTLINK</td>"));
			// the list's INSERT form, then the row's edit link (UPDATE_SELECT) gives the UPDATE form filled from the row
			assertTrue(page, page.contains("name=\"SNAADPTRSEVRIPNAME\""));
			page = luHostPage("TYPE=INSERT&SNAADPTRSEVRNAME=GW2&SNAADPTRSEVRIPNAME=127.0.0.2&SNAADPTRSEVRCTNT=added");
			assertTrue(page, page.contains("<td>GW2</td><td>127.0.0.2</td><td>added</td>"));
			page = luHostPage("TYPE=UPDATE_SELECT&UPDATE_DATA=" + URLEncoder.encode("GW2;127.0.0.2;added", "UTF-8"));
			assertTrue(page, page.contains("name=\"SNAADPTRSEVRCTNT\" value=\"added\""));
			page = luHostPage("TYPE=UPDATE&SNAADPTRSEVRNAME=GW2&SNAADPTRSEVRIPNAME=127.0.0.2&SNAADPTRSEVRCTNT=changed");
			assertTrue(page, page.contains("<td>GW2</td><td>127.0.0.2</td><td>changed</td>"));
			// a host with no description, as INSERT allows, can still be opened for UPDATE
			luHostPage("TYPE=INSERT&SNAADPTRSEVRNAME=GW3&SNAADPTRSEVRIPNAME=127.0.0.3&SNAADPTRSEVRCTNT=");
			page = luHostPage("TYPE=UPDATE_SELECT&UPDATE_DATA=" + URLEncoder.encode("GW3;127.0.0.3;", "UTF-8"));
			assertTrue(page, page.contains("name=\"SNAADPTRSEVRIPNAME\" value=\"127.0.0.3\""));
		} finally {
			jetty.stop();
		}
	}

	@Test
	public void ea_aSoftlinkUpdateThatFailsIsAFailure() throws Exception {
		// The script echoes its arguments and succeeds only when the first argument is -a.
		// Otherwise it prints "no such group" to stderr and exits 1. softlink.home is set to dir,
		// so the script sits at bin/SnaUpdateCfg under it.
		File cmd = new File(dir, "bin/SnaUpdateCfg");
		cmd.getParentFile().mkdir();
		Files.write(cmd.toPath(), "#!/bin/sh\necho \"updated $*\"\n[ \"$1\" = -a ] || { echo 'no such group' >&2; exit 1; }\n".getBytes());
		cmd.setExecutable(true);
		AdapterPropManager.getInstance().setProperty("SNAAdapter{DEFAULT}", "softlink.home", dir.getPath());
		RuntimeUtil.getInstance().notifyAllSoftlink(); // SnaUpdateCfg -a: succeeds
		try {
			RuntimeUtil.getInstance().notifySoftlink("SNA_HOST", "LUG09");
			fail("a failing SnaUpdateCfg passed");
		} catch (WCAException e) {
			// The script's stderr text must appear in the WCAException raised for the failing
			// group.
			assertTrue(e.toString(), e.toString().contains("no such group"));
		}
	}

	@Test
	public void f_x25LinesStartWithTheServerAndStopWithIt() throws Exception {
		File out = new File(dir, "x25-X25LP01-1.txt");
		// Waits up to 5 s for the line process to write its start line, whose index 3 is the pid
		// stored into PPID for X25LP01.
		for (int i = 0; i < 50 && !(out.isFile() && out.length() > 0); i++)
			Thread.sleep(100);
		String[] started = new String(Files.readAllBytes(out.toPath())).trim().split(" ");
		assertEquals("started", started[0]);
		assertEquals("X25LP01", started[1]);
		ServerHarness.execute("UPDATE DPS_NET_MMNG SET PPID = ?, SDATE = '20240101000000' WHERE LPID = 'X25LP01'",
				Integer.valueOf(started[3]));

		// The script appends "stopped" only when it receives USR1. Waiting for that text after
		// ServerHarness.stop therefore checks that stopping the server signals the process
		// recorded in PPID.
		ServerHarness.stop();
		for (int i = 0; i < 50 && !new String(Files.readAllBytes(out.toPath())).contains("stopped"); i++)
			Thread.sleep(100);
		assertTrue(new String(Files.readAllBytes(out.toPath())).contains("stopped"));
	}
}
