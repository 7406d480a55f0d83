package com.vallano.eai.adapter.socket;

import static org.junit.Assert.assertEquals;

import java.io.DataInputStream;
import java.net.Socket;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.vallano.eai.adapter.AdapterServerSupport;
import com.vallano.eai.adapter.AdapterVO;
import com.vallano.eai.adapter.socket.config.SocketAdapterManager;
import com.vallano.eai.test.ServerHarness;

/**
 * Job 19: the older 002 java.nio socket engine (adapter/socket/config/SocketAdapterManager and its services),
 * configured from a TSEAICM02/03 property group as it reads them: an inbound server in echo mode passes one
 * length-prefixed message back to a plain socket peer.
 */
public class OldSocketEngineTest {

	private static final String GROUP = "OldSocket{IN_ECHO}";

	@BeforeClass
	public static void startServer() throws Exception {
		String[] props = { "adapter.group.name", "OLD_SOC_ECHO", "bound.usage", "INBOUND", "socket.type", "SERVER",
				"host.name", "127.0.0.1", "port.number", "18240", "max.connection", "2", "default.session", "1",
				"max.session", "2", "timeout", "10", "session.timeout", "30", "response.type", "SYNC",
				"ll.field.type", "CHAR", "ll.field.length", "4", "description", "ECHO" };
		String[] sql = new String[1 + props.length / 2];
		sql[0] = "INSERT INTO TSEAICM02 (PRPTYGROUPNAME, PRPTYGROUPDESC) VALUES ('" + GROUP + "', 'old socket engine echo')";
		for (int i = 0; i < props.length; i += 2)
			sql[1 + i / 2] = "INSERT INTO TSEAICM03 (PRPTYGROUPNAME, PRPTYNAME, PRPTY2VAL) VALUES ('" + GROUP + "', '"
					+ props[i] + "', '" + props[i + 1] + "')";
		AdapterServerSupport.start(sql);

		AdapterVO vo = new AdapterVO("OLD_SOC_ECHO_01");
		vo.setAdapterGroupName("OLD_SOC_ECHO");
		vo.setPropGroupName(GROUP);
		SocketAdapterManager.getInstance().start(vo);
	}

	@AfterClass
	public static void stopServer() throws Exception {
		SocketAdapterManager.getInstance().stop();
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
}
