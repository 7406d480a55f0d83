package com.vallano.eai.adapter.socket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.vallano.eai.adapter.AdapterServerSupport;
import com.vallano.eai.adapter.AdapterVO;
import com.vallano.eai.adapter.socket.config.SocketAdapterManager;
import com.vallano.eai.adapter.socket.service.OutboundControl;
import com.vallano.eai.test.ServerHarness;

/**
 * The older 002 java.nio socket engine (adapter/socket/config/SocketAdapterManager and its services),
 * configured from a TSEAICM02/03 property group as it reads them: an inbound server in echo mode passes one
 * length-prefixed message back to a plain socket peer, an admin server answers a command, and an outbound client
 * passes a peer's reply to its caller.
 */
public class OldSocketEngineTest {

	/**
	 * Each property group becomes one TSEAICM02 row plus one TSEAICM03 row per name/value pair, as
	 * rows() writes them.
	 */
	private static final String GROUP = "OldSocket{IN_ECHO}";
	private static final String ADMIN = "OldSocket{ADMIN}";
	private static final String OUT = "OldSocket{OUT}";

	@BeforeClass
	public static void startServer() throws Exception {
		// A CHAR length field of 4 is a zero-padded decimal body length, so the frame "0005HELLO"
		// carries the 5-byte body HELLO.
		String[] props = { "adapter.group.name", "OLD_SOC_ECHO", "bound.usage", "INBOUND", "socket.type", "SERVER",
				"host.name", "127.0.0.1", "port.number", "18240", "max.connection", "2", "default.session", "1",
				"max.session", "2", "timeout", "10", "session.timeout", "30", "response.type", "SYNC",
				"ll.field.type", "CHAR", "ll.field.length", "4", "description", "ECHO" };
		String[] admin = { "adapter.group.name", "OLD_SOC_ADMIN", "bound.usage", "INBOUND", "socket.type", "ADMIN",
				"host.name", "127.0.0.1", "port.number", "18241", "timeout", "10", "response.type", "SYNC",
				"socket.reuse", "N", "ll.field.type", "CHAR", "ll.field.length", "4" };
		String[] out = { "adapter.group.name", "OLD_SOC_OUT", "bound.usage", "OUTBOUND", "socket.type", "CLIENT",
				"host.name", "127.0.0.1", "port.number", "18242", "max.connection", "1", "timeout", "5",
				"response.type", "SYNC", "ll.field.type", "CHAR", "ll.field.length", "4" };
		// All three groups must be in the database before any adapter is started, because start()
		// configures each adapter from its property group.
		AdapterServerSupport.start(AdapterServerSupport.concat(rows(GROUP, props), rows(ADMIN, admin), rows(OUT, out)));
		// The peer must already be listening on 18242 before the outbound adapter is started, so
		// the client finds the port open whenever it connects.
		zeroLengthPeer(18242);

		start("OLD_SOC_ECHO_01", "OLD_SOC_ECHO", GROUP);
		start("OLD_SOC_ADMIN_01", "OLD_SOC_ADMIN", ADMIN);
		start("OLD_SOC_OUT_01", "OLD_SOC_OUT", OUT);
	}

	/** A peer that answers every length-prefixed request with a zero length field. */
	private static void zeroLengthPeer(int port) throws Exception {
		// The peer accepts a single connection only, and the outbound group allows one connection
		// (max.connection 1).
		ServerSocket peer = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
		Thread t = new Thread(() -> {
			try (Socket c = peer.accept()) {
				DataInputStream in = new DataInputStream(c.getInputStream());
				// Frames are read until readFully throws at end of stream; the catch then ends the
				// thread. The length field is parsed without trim, so it must be all digits.
				for (byte[] ll = new byte[4];;) {
					in.readFully(ll);
					in.readFully(new byte[Integer.parseInt(new String(ll))]);
					c.getOutputStream().write("0000".getBytes());
				}
			} catch (Exception e) {
			}
		});
		// As a daemon, the blocked accept or read does not keep the JVM alive after the tests.
		t.setDaemon(true);
		t.start();
	}

	private static String[] rows(String group, String[] props) {
		// Each name/value pair takes two entries. The admin group has 20 entries, so it gives 1 +
		// 20 / 2 = 11 statements.
		String[] sql = new String[1 + props.length / 2];
		sql[0] = "INSERT INTO TSEAICM02 (PRPTYGROUPNAME, PRPTYGROUPDESC) VALUES ('" + group + "', 'old socket engine')";
		for (int i = 0; i < props.length; i += 2)
			sql[1 + i / 2] = "INSERT INTO TSEAICM03 (PRPTYGROUPNAME, PRPTYNAME, PRPTY2VAL) VALUES ('" + group + "', '"
					+ props[i] + "', '" + props[i + 1] + "')";
		return sql;
	}

	private static void start(String adapter, String group, String propGroup) throws Exception {
		AdapterVO vo = new AdapterVO(adapter);
		vo.setAdapterGroupName(group);
		vo.setPropGroupName(propGroup);
		SocketAdapterManager.getInstance().start(vo);
	}

	@AfterClass
	public static void stopServer() throws Exception {
		// The adapters are stopped before the harness they were started under.
		SocketAdapterManager.getInstance().stop();
		ServerHarness.stop();
	}

	/** The listener thread binds after start returns. */
	private static Socket connect(int port) throws Exception {
		// Only a refused connection is retried, up to 51 attempts 100 ms apart (about 5 s). The
		// last failure is rethrown.
		for (int i = 0;; i++) {
			try {
				return new Socket("127.0.0.1", port);
			} catch (java.net.ConnectException e) {
				if (i == 50)
					throw e;
				Thread.sleep(100);
			}
		}
	}

	@Test
	public void inboundServerAnswersOneMessage() throws Exception {
		try (Socket s = connect(18240)) {
			s.setSoTimeout(15000);
			s.getOutputStream().write("0005HELLO".getBytes());
			DataInputStream in = new DataInputStream(s.getInputStream());
			byte[] ll = new byte[4];
			in.readFully(ll);
			// trim() also accepts a length field that is padded with spaces.
			byte[] body = new byte[Integer.parseInt(new String(ll).trim())];
			in.readFully(body);
			assertEquals("HELLO", new String(body));
		}
	}

	/** An admin server whose connections are not reused answers the command before it closes. */
	@Test
	public void adminServerAnswersWithoutSocketReuse() throws Exception {
		try (Socket s = connect(18241)) {
			s.setSoTimeout(15000);
			// The length field counts the command only: "get config OLD_SOC_ECHO_01" is 3 + 1 + 6
			// + 1 + 15 = 26 bytes.
			s.getOutputStream().write("0026get config OLD_SOC_ECHO_01".getBytes());
			DataInputStream in = new DataInputStream(s.getInputStream());
			byte[] ll = new byte[4];
			in.readFully(ll);
			byte[] body = new byte[Integer.parseInt(new String(ll).trim())];
			in.readFully(body);
			assertTrue(new String(body).contains("bound.usage=INBOUND"));
		}
	}

	/** A zero length reply to a synchronous request is its (empty) answer, not a cause to send the request again. */
	@Test
	public void outboundClientTakesAZeroLengthReply() throws Exception {
		// The peer answers "0000", so the reply body is empty and the call returns a zero-length
		// array.
		assertEquals(0, new OutboundControl("OLD_SOC_OUT").callService("OLD_SOC_OUT", "HELLO".getBytes()).length);
	}
}
