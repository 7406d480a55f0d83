package com.vallano.eai.adapter.socket;

import static org.junit.Assert.assertEquals;

import java.io.DataInputStream;
import java.net.Socket;

import org.junit.Test;

import com.vallano.eai.adapter.AdapterServerSupport;
import com.vallano.eai.test.ServerHarness;

/**
 * The 002 standalone program SocketAdapterStandalone run from its main, as a user runs it outside the
 * server (instance SOCKETSA, the DataSource of -Deai.jdbc.url): it loads the SOCKET_CISCO* groups, keeps the
 * adapters that have a PropManager group under their name (as the sample SOCKET_CISCO_ECHO in 40_socket.sql) and
 * starts them: the echo server of such a group answers a frame.
 */
public class SocketAdapterStandaloneTest {

	/** The adapters bind after start returns. */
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
	public void mainStartsTheSocketCiscoGroupsFromTheDatabase() throws Exception {
		// The instance name is set before setServerProperties reads the server properties.
		System.setProperty("inst.Name", "SOCKETSA");
		ServerHarness.setServerProperties();
		ServerHarness.loadSchema();
		// The URL is set after loadSchema, so main's DataSource points at the schema this test has
		// just filled.
		System.setProperty("eai.jdbc.url", ServerHarness.jdbcUrl());
		// a group like the sample SOCKET_CISCO_ECHO, on a port of its own
		String a = "SOCKET_CISCO_SA_01";
		for (String sql : AdapterServerSupport.group("SOCKET_CISCO_SA", "SOC", "I", "BYT", a, SocketAdapterListener.class.getName(),
				"adapter.group.name", "SOCKET_CISCO_SA", "protocol", "FIXED_LENGTH_HEADER", "socket.type", "SERVER",
				"bound.usage", "INBOUND", "port.number", "18255", "response.type", "SYNC", "permanent", "N",
				"ll.field.type", "CHAR", "ll.field.length", "4", "ll.include", "Y", "description", "ECHO"))
			ServerHarness.execute(sql);
		// Without a PropManager group under the adapter's own name, main would load this group but
		// not start the adapter.
		ServerHarness.execute("INSERT INTO TSEAICM02 (PRPTYGROUPNAME, PRPTYGROUPDESC) VALUES (?, 'standalone')", a);
		ServerHarness.execute("INSERT INTO TSEAICM03 (PRPTYGROUPNAME, PRPTYNAME, PRPTY2VAL) VALUES (?, 'socket.type', 'SERVER')", a);

		SocketAdapterStandalone.main(new String[0]);

		try (Socket s = connect(18255)) {
			s.setSoTimeout(10000);
			s.getOutputStream().write("0004PING".getBytes());
			// The echo answer is the whole frame: the 4-byte length field plus PING, 8 bytes in
			// all.
			byte[] frame = new byte[8];
			new DataInputStream(s.getInputStream()).readFully(frame);
			assertEquals("0004PING", new String(frame));
		}
	}
}
