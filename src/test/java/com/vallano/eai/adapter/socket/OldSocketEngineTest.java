package com.vallano.eai.adapter.socket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;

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
 * passes a peer's reply to its caller; servers and an outbound client with a 4-byte binary length field end a
 * connection whose length no buffer can take.
 */
public class OldSocketEngineTest {

	private static final String GROUP = "OldSocket{IN_ECHO}";
	private static final String ADMIN = "OldSocket{ADMIN}";
	private static final String OUT = "OldSocket{OUT}";
	private static final String BIG_ADMIN = "OldSocket{BIG_ADMIN}";
	private static final String BIG_OUT = "OldSocket{BIG_OUT}";
	private static final String BIG_IO = "OldSocket{BIG_IO}";
	private static final String BIG_CLI = "OldSocket{BIG_CLI}";
	private static ServerSocket bigPeer;

	@BeforeClass
	public static void startServer() throws Exception {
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
		AdapterServerSupport.start(AdapterServerSupport.concat(rows(GROUP, props), rows(ADMIN, admin), rows(OUT, out),
				rows(BIG_ADMIN, bin4("OLD_SOC_BIG_ADMIN", "INBOUND", "ADMIN", "18243", "SYNC")),
				rows(BIG_OUT, bin4("OLD_SOC_BIG_OUT", "OUTBOUND", "SERVER", "18244", "SYNC")),
				rows(BIG_IO, bin4("OLD_SOC_BIG_IO", "IOBOUND", "SERVER", "18245", "ASYN")),
				rows(BIG_CLI, bin4("OLD_SOC_BIG_CLI", "OUTBOUND", "CLIENT", "18246", "SYNC"))));
		zeroLengthPeer(18242);
		bigPeer = new ServerSocket(18246, 50, InetAddress.getByName("127.0.0.1"));

		start("OLD_SOC_ECHO_01", "OLD_SOC_ECHO", GROUP);
		start("OLD_SOC_ADMIN_01", "OLD_SOC_ADMIN", ADMIN);
		start("OLD_SOC_OUT_01", "OLD_SOC_OUT", OUT);
		start("OLD_SOC_BIG_ADMIN_01", "OLD_SOC_BIG_ADMIN", BIG_ADMIN);
		start("OLD_SOC_BIG_OUT_01", "OLD_SOC_BIG_OUT", BIG_OUT);
		start("OLD_SOC_BIG_IO_01", "OLD_SOC_BIG_IO", BIG_IO);
		start("OLD_SOC_BIG_CLI_01", "OLD_SOC_BIG_CLI", BIG_CLI);
	}

	/** A server with a 4-byte binary length field. */
	private static String[] bin4(String group, String bound, String type, String port, String response) {
		return new String[] { "adapter.group.name", group, "bound.usage", bound, "socket.type", type, "host.name",
				"127.0.0.1", "port.number", port, "timeout", "10", "response.type", response, "ll.field.type", "BIN",
				"ll.field.length", "4" };
	}

	/** A peer that answers every length-prefixed request with a zero length field. */
	private static void zeroLengthPeer(int port) throws Exception {
		ServerSocket peer = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
		Thread t = new Thread(() -> {
			try (Socket c = peer.accept()) {
				DataInputStream in = new DataInputStream(c.getInputStream());
				for (byte[] ll = new byte[4];;) {
					in.readFully(ll);
					in.readFully(new byte[Integer.parseInt(new String(ll))]);
					c.getOutputStream().write("0000".getBytes());
				}
			} catch (Exception e) {
			}
		});
		t.setDaemon(true);
		t.start();
	}

	private static String[] rows(String group, String[] props) {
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
		SocketAdapterManager.getInstance().stop();
		bigPeer.close();
		ServerHarness.stop();
	}

	/** The listener thread binds after start returns. */
	private static Socket connect(int port) throws Exception {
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
		assertEquals(0, new OutboundControl("OLD_SOC_OUT").callService("OLD_SOC_OUT", "HELLO".getBytes()).length);
	}

	/**
	 * A reply length no buffer can take (the largest a 4-byte field carries) ends that connection as any bad length
	 * does, where the handler's thread used to die with the connection left open.
	 */
	@Test
	public void outboundServerClosesOnAReplyLengthTooLargeToAllocate() throws Exception {
		try (Socket s = connect(18244)) {
			assertReplyTooLargeEndsTheConnection(s, "OLD_SOC_BIG_OUT");
		}
	}

	/** Likewise for a reply length that a peer sends to an outbound client, whose caller gets the error. */
	@Test
	public void outboundClientClosesOnAReplyLengthTooLargeToAllocate() throws Exception {
		try (Socket s = bigPeer.accept()) {
			assertReplyTooLargeEndsTheConnection(s, "OLD_SOC_BIG_CLI");
		}
	}

	/** The peer side of a call of the group: it reads the request and answers with a length too large. */
	private static void assertReplyTooLargeEndsTheConnection(Socket s, String group) throws Exception {
		s.setSoTimeout(15000);
		new Thread(() -> {
			try {
				new OutboundControl(group).callService(group, "HELLO".getBytes());
			} catch (Exception e) {
			}
		}).start();
		DataInputStream in = new DataInputStream(s.getInputStream());
		in.readFully(new byte[in.readInt()]);
		s.getOutputStream().write(TOO_LARGE);
		assertEquals(-1, readOrReset(s));
	}

	/** Likewise for a request length that a client sends to an admin server and to an IOBOUND (reader) server. */
	@Test
	public void serversCloseOnALengthTooLargeToAllocate() throws Exception {
		for (int port : new int[] { 18243, 18245 })
			try (Socket s = connect(port)) {
				s.setSoTimeout(15000);
				s.getOutputStream().write(TOO_LARGE);
				assertEquals("port " + port, -1, readOrReset(s));
			}
	}

	private static final byte[] TOO_LARGE = { 0x7F, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF };

	/** The engine closes with linger 0 (socket.reuse=Y), which the peer may see as a reset. */
	private static int readOrReset(Socket s) throws Exception {
		try {
			return s.getInputStream().read();
		} catch (SocketException reset) {
			return -1;
		}
	}
}
