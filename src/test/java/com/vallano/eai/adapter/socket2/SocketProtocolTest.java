package com.vallano.eai.adapter.socket2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.InputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.apache.mina.common.IoFilter.NextFilter;
import org.apache.mina.common.IoSession;
import org.junit.After;
import org.junit.Test;

import com.initech.inisafenet.HandShakeManager;
import com.vallano.eai.adapter.EAIException;
import com.vallano.eai.adapter.socket2.app.dump.DumpServer;
import com.vallano.eai.adapter.socket2.config.SocketAdapterContext;
import com.vallano.eai.adapter.socket2.config.SocketAdapterFactory;
import com.vallano.eai.adapter.socket2.config.SocketAdapterManager;
import com.vallano.eai.adapter.socket2.protocol.ByteMessage;
import com.vallano.eai.adapter.socket2.protocol.ISocketAdapter;
import com.vallano.eai.adapter.socket2.protocol.login.handshake.BindClientFilter;

import tcseed.tcseed_2;

/**
 * The socket adapters per framing and cipher, and the DumpServer tool, without the server: adapters built by
 * SocketAdapterFactory from a context as the factory builds them from the property group. Each framing is
 * checked on its server: a plain socket writes two frames in one write and must get both back (echo mode);
 * the TCSEED client is checked against a plain socket peer that sees only cipher text on the wire.
 */
public class SocketProtocolTest {

	private final List<ISocketAdapter> started = new ArrayList<ISocketAdapter>();

	@After
	public void stopAdapters() throws Exception {
		for (ISocketAdapter a : started)
			a.stop().join();
	}

	private static SocketAdapterContext context(String name, String socketType, String protocol, int port) {
		SocketAdapterContext c = new SocketAdapterContext();
		c.setAdapterGroupName(name + "Group");
		c.setAdapterName(name);
		c.setProtocol(protocol);
		c.setSocketType(socketType);
		c.setBoundUsage("SERVER".equals(socketType) ? "INBOUND" : "OUTBOUND");
		c.setHostName("127.0.0.1");
		c.setPortNumber(port);
		c.setResponseType("SYNC");
		c.setPermanent("N");
		c.setTimeout(5);
		c.setDescription("ECHO");
		c.setLlFieldType("CHAR");
		c.setLlFieldOffset(0);
		c.setLlFieldLength(4);
		return c;
	}

	private ISocketAdapter start(SocketAdapterContext c) throws Exception {
		ISocketAdapter a = SocketAdapterFactory.createSocketAdapter(c);
		a.start().join();
		started.add(a);
		return a;
	}

	/** Writes both frames in one write and reads back as many bytes. */
	private static byte[] twoFramesInOneWrite(int port, String frames) throws Exception {
		try (Socket s = new Socket("127.0.0.1", port)) {
			s.setSoTimeout(10000);
			s.getOutputStream().write(frames.getBytes());
			byte[] back = new byte[frames.length()];
			new DataInputStream(s.getInputStream()).readFully(back);
			return back;
		}
	}

	@Test
	public void variableHeaderServerSplitsFramesByTheirLengthField() throws Exception {
		SocketAdapterContext c = context("VarHeaderServer", "SERVER", "VARIABLE_LENGTH_HEADER", 18221);
		c.setLlInclude("Y");
		start(c);
		assertEquals("0003AAA0005BBBBB", new String(twoFramesInOneWrite(18221, "0003AAA0005BBBBB")));
	}

	@Test
	public void fixedPayloadServerSplitsFramesBySize() throws Exception {
		SocketAdapterContext c = context("FixedPayloadServer", "SERVER", "FIXED_LENGTH_PAYLOAD", 18222);
		c.setSendPayloadLength(10);
		c.setRecvPayloadLength(10);
		start(c);
		assertEquals("AAAAAAAAAABBBBBBBBBB", new String(twoFramesInOneWrite(18222, "AAAAAAAAAABBBBBBBBBB")));
	}

	@Test
	public void fixedPayloadServerInVariableModeSizesEachFrameByItsOwnHeader() throws Exception {
		SocketAdapterContext c = context("VarPayloadServer", "SERVER", "FIXED_LENGTH_PAYLOAD", 18227);
		c.setSendPayloadLength(-1);
		c.setRecvPayloadLength(-1);
		start(c);
		// 49-byte header from 'N': trade code at 3-8, record count at 47-48; 611202 carries 1108 bytes a record
		String frames = "NAA000000" + " ".repeat(38) + "00" + "NBB611202" + " ".repeat(38) + "01" + "C".repeat(1108);
		assertEquals(frames, new String(twoFramesInOneWrite(18227, frames)));
	}

	@Test
	public void appendServerReadsFramesBetweenHeadAndTail() throws Exception {
		SocketAdapterContext c = context("AppendServer", "SERVER", "APPEND", 18232);
		c.setAppendHead("0x02");
		c.setAppendTail("0x03");
		start(c);
		String frames = "\u00020003AAA\u0003\u00020005BBBBB\u0003";
		assertEquals(frames, new String(twoFramesInOneWrite(18232, frames)));
	}

	@Test
	public void delimiterServerSplitsFramesAtTheDelimiter() throws Exception {
		SocketAdapterContext c = context("DelimiterServer", "SERVER", "DELIMITER", 18223);
		c.setDelimiter("|");
		start(c);
		assertEquals("FIRST|SECOND MESSAGE|", new String(twoFramesInOneWrite(18223, "FIRST|SECOND MESSAGE|")));
	}

	@Test
	public void perIpLimitClosesTheOlderSessionOfTheSameAddressOnly() throws Exception {
		SocketAdapterContext c = context("PerIpLimitServer", "SERVER", "FIXED_LENGTH_HEADER", 18233);
		c.setLlInclude("Y");
		c.setConnLimitPerIp(-1); // one session an address; a new one closes the older
		ISocketAdapter server = start(c);
		try (Socket other = new Socket(InetAddress.getByName("127.0.0.1"), 18233, InetAddress.getByName("127.0.0.2"), 0)) {
			for (int i = 0; i < 100 && server.getSessionPool().size() < 1; i++)
				Thread.sleep(50);
			try (Socket first = new Socket("127.0.0.1", 18233)) {
				for (int i = 0; i < 100 && server.getSessionPool().size() < 2; i++)
					Thread.sleep(50);
				try (Socket second = new Socket("127.0.0.1", 18233)) {
					first.setSoTimeout(5000);
					assertEquals(-1, first.getInputStream().read());
					other.setSoTimeout(5000);
					other.getOutputStream().write("0004PING".getBytes());
					assertEquals("PING", readFrame(new DataInputStream(other.getInputStream())));
				}
			}
		}
	}

	@Test
	public void tcseedClientSendsCipherTextAndReadsTheCipheredAnswer() throws Exception {
		Path key = Files.createTempFile("tcseed", ".key");
		Files.write(key, "0123456789abcdef".getBytes());
		byte[] plain = "TRANSFER 1000000 TO ACCOUNT 123-456".getBytes();
		AtomicReference<byte[]> onTheWire = new AtomicReference<byte[]>();
		try (ServerSocket peer = new ServerSocket(18224, 1, InetAddress.getByName("127.0.0.1"))) {
			Thread t = new Thread(() -> {
				try (Socket s = peer.accept()) {
					DataInputStream in = new DataInputStream(s.getInputStream());
					byte[] ll = new byte[4];
					in.readFully(ll);
					byte[] body = new byte[Integer.parseInt(new String(ll))];
					in.readFully(body);
					onTheWire.set(body);
					s.getOutputStream().write(ll);
					s.getOutputStream().write(body);
				} catch (Exception e) {
					// the client's assertion reports it
				}
			});
			t.setDaemon(true);
			t.start();

			SocketAdapterContext c = context("TcseedClient", "CLIENT", "TCSEED", 18224);
			c.setTcseedKeyStore(key.toString());
			ISocketAdapter client = start(c);
			assertArrayEquals(plain, (byte[]) client.sendMessage(plain));
		}
		byte[] wire = onTheWire.get();
		assertFalse("plain text on the wire", new String(wire).contains("TRANSFER"));
		tcseed_2 peerCipher = new tcseed_2();
		peerCipher.Init_Key(key.toString());
		assertArrayEquals(plain, peerCipher.Decrypt(wire));
	}

	@Test
	public void blockingFixedHeaderClientReadsALengthFieldSplitAcrossSegments() throws Exception {
		try (ServerSocket peer = new ServerSocket(18228, 1, InetAddress.getByName("127.0.0.1"))) {
			answerOnce(peer, "00", "05HELLO"); // the answer's length field comes in two segments

			SocketAdapterContext c = context("BlockingHeaderClient", "CLIENT", "FIXED_LENGTH_HEADER", 18228);
			c.setBlocking("Y");
			ISocketAdapter client = start(c);
			assertEquals("HELLO", new String((byte[]) client.sendMessage("PING".getBytes())));
		}
	}

	@Test
	public void blockingFixedHeaderClientFailsWhenThePeerClosesInsideTheBody() throws Exception {
		try (ServerSocket peer = new ServerSocket(18237, 1, InetAddress.getByName("127.0.0.1"))) {
			answerOnce(peer, "0010HELLO"); // five of the ten bytes, then closed

			SocketAdapterContext c = context("BlockingShortClient", "CLIENT", "FIXED_LENGTH_HEADER", 18237);
			c.setBlocking("Y");
			ISocketAdapter client = start(c);
			assertThrows(EAIException.class, () -> client.sendMessage("PING".getBytes()));
		}
	}

	/** Takes one connection on peer, reads its frame and writes the answer's segments 300 ms apart, then closes. */
	private static void answerOnce(ServerSocket peer, String... segments) {
		Thread t = new Thread(() -> {
			try (Socket s = peer.accept()) {
				readFrame(new DataInputStream(s.getInputStream()));
				for (String segment : segments) {
					s.getOutputStream().write(segment.getBytes());
					s.getOutputStream().flush();
					Thread.sleep(300);
				}
			} catch (Exception e) {
				// the client's assertion reports it
			}
		});
		t.setDaemon(true);
		t.start();
	}

	/** Reads one frame with a 4-digit length field and returns its body. */
	private static String readFrame(DataInputStream in) throws Exception {
		byte[] ll = new byte[4];
		in.readFully(ll);
		byte[] body = new byte[Integer.parseInt(new String(ll))];
		in.readFully(body);
		return new String(body);
	}

	@Test
	public void ackClientWaitsForTheAckAfterAThreeByteMessage() throws Exception {
		try (ServerSocket peer = new ServerSocket(18230, 1, InetAddress.getByName("127.0.0.1"))) {
			Thread t = new Thread(() -> {
				try (Socket s = peer.accept()) {
					DataInputStream in = new DataInputStream(s.getInputStream());
					readFrame(in); // hello
					s.getOutputStream().write("0003ACK".getBytes());
					readFrame(in); // the 3-byte message
					s.getOutputStream().write("0003ACK0005HELLO".getBytes());
					readFrame(in); // the client's ACK of the answer
				} catch (Exception e) {
					// the client's assertion reports it
				}
			});
			t.setDaemon(true);
			t.start();

			SocketAdapterContext c = context("AckClient", "CLIENT", "FIXED_LENGTH_HEADER", 18230);
			c.setAckSupport("Y");
			ISocketAdapter client = start(c);
			assertEquals("HELLO", new String((byte[]) client.sendMessage("ABC".getBytes())));
		}
	}

	@Test
	public void bindClientFilterPassesSessionCreatedOnOnlyOnce() throws Exception {
		SocketAdapterContext c = context("BindFilterClient", "CLIENT", "BIND", 18238);
		c.setLoginSend("LOGIN");
		BindClientFilter filter = new BindClientFilter(SocketAdapterFactory.createSocketAdapter(c));
		Map<Object, Object> attributes = new HashMap<Object, Object>();
		IoSession session = (IoSession) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] { IoSession.class },
				(p, m, a) -> m.getName().equals("getAttribute") ? attributes.get(a[0])
						: m.getName().equals("setAttribute") ? attributes.put(a[0], a[1]) : null);
		List<String> passedOn = new ArrayList<String>();
		NextFilter next = (NextFilter) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] { NextFilter.class },
				(p, m, a) -> passedOn.add(m.getName()) ? null : null);
		filter.sessionCreated(next, session);
		filter.sessionOpened(next, session); // sends the login
		filter.messageReceived(next, session, new ByteMessage(new byte[60])); // its answer ends the handshake
		assertEquals(Arrays.asList("sessionCreated", "sessionOpened"), passedOn);
	}

	@Test
	public void httpClientPostsTheMessageFormEncoded() throws Exception {
		AtomicReference<String> request = new AtomicReference<String>();
		try (ServerSocket peer = new ServerSocket(18229, 1, InetAddress.getByName("127.0.0.1"))) {
			Thread t = new Thread(() -> {
				try (Socket s = peer.accept()) {
					ByteArrayOutputStream got = new ByteArrayOutputStream();
					InputStream in = s.getInputStream();
					String text;
					int length = -1;
					while (true) {
						got.write(in.read());
						text = got.toString("ISO-8859-1");
						int end = text.indexOf("\r\n\r\n");
						if (end != -1 && length == -1) {
							String lower = text.toLowerCase();
							int c = lower.indexOf("content-length:");
							length = end + 4 + Integer.parseInt(text.substring(c + 15, text.indexOf("\r\n", c)).trim());
						}
						if (length != -1 && got.size() >= length)
							break;
					}
					request.set(text);
					s.getOutputStream().write("HTTP/1.0 200 OK\r\nContent-Length: 2\r\n\r\nOK".getBytes());
				} catch (Exception e) {
					// the client's assertion reports it
				}
			});
			t.setDaemon(true);
			t.start();

			SocketAdapterContext c = context("HttpPostClient", "CLIENT", "HTTP", 18229);
			c.setHttpUrl("/eai");
			c.setHttpMethod("POST");
			c.setHttpParameter("data");
			c.setHttpEncode("UTF-8");
			ISocketAdapter client = start(c);
			assertEquals("OK", new String((byte[]) client.sendMessage("A=1&B=2 +".getBytes())));
		}
		assertTrue(request.get(), request.get().endsWith("\r\n\r\ndata=A%3D1%26B%3D2+%2B"));
	}

	@Test
	public void inisafeClientAndServerShakeHandsThenExchangeAnEncryptedMessage() throws Exception {
		SocketAdapterContext server = context("InisafeServer", "SERVER", "INISAFE_2020", 18226);
		SocketAdapterContext c = context("InisafeClient", "CLIENT", "INISAFE_2020", 18226);
		server.setTimeout(10); // the handshake wants more than 5 seconds
		c.setTimeout(10);
		start(server);
		ISocketAdapter client = SocketAdapterFactory.createSocketAdapter(c);
		client.start().join(); // the first start, at boot, is skipped (unless -Dtest is set)
		if (client.getState() != ISocketAdapter.State.STARTED)
			client.start().join();
		started.add(client);
		// 200-byte common part whose 5-digit length counts what follows it; byte 100 'Y' = encrypted from 168 on
		char[] common = new char[200];
		Arrays.fill(common, ' ');
		common[99] = 'Y';
		String body = "ACCOUNT 123-456 BALANCE 1,000,000";
		String message = String.format("%05d", body.length()) + new String(common, 5, 195) + body;
		assertEquals(message, new String((byte[]) client.sendMessage(message.getBytes())));
	}

	@Test
	public void kofcClientAndServerShakeHandsThenExchangeAMessage() throws Exception {
		// the KEY_UPDATE frame's password field (bytes 384-415) is all padding when this client sends it
		SocketAdapterContext server = context("KofcServer", "SERVER", "KOFC", 18231);
		SocketAdapterContext c = context("KofcClient", "CLIENT", "KOFC", 18231);
		server.setKofcConfigPath("modules/kofc/INISAFENet.properties");
		c.setKofcPassword("changeme");
		server.setTimeout(10);
		c.setTimeout(10);
		start(server);
		ISocketAdapter client = SocketAdapterFactory.createSocketAdapter(c);
		client.start().join(); // the first start, at boot, is skipped (unless -Dtest is set)
		if (client.getState() != ISocketAdapter.State.STARTED)
			client.start().join();
		started.add(client);
		assertEquals("0013ADPKOFC1hello", new String((byte[]) client.sendMessage("0013ADPKOFC1hello".getBytes())));
	}

	@Test
	public void inisafePayloadServerDecryptsARequestWithTheIvOfTheMessageBefore() throws Exception {
		SocketAdapterContext c = context("InisafePayloadServer", "SERVER", "INISAFE_PAYLOAD", 18234);
		c.setSendPayloadLength(4096);
		c.setRecvPayloadLength(4096);
		AtomicReference<byte[]> got = new AtomicReference<byte[]>();
		c.setRequestProcessor(request -> {
			got.set(request);
			return "0002OK".getBytes();
		});
		start(c);
		HandShakeManager peer = new HandShakeManager();
		try (Socket s = new Socket("127.0.0.1", 18234)) {
			s.setSoTimeout(10000);
			DataInputStream in = new DataInputStream(s.getInputStream());
			byte[] frame = new byte[4096];
			s.getOutputStream().write(Arrays.copyOf(peer.initHandShakeClient(null), 4096));
			in.readFully(frame);
			s.getOutputStream().write(Arrays.copyOf(peer.updateHandShakeClient(frame), 4096));
			in.readFully(frame);
			s.getOutputStream().write(Arrays.copyOf(peer.finalHandShakeClient(frame), 4096));
			// the first request: cipher text under the handshake's IV in 4048 bytes, then its SHA-1
			byte[] cipher = peer.i_encrypt(Arrays.copyOf("0013ADPPAYL1hello".getBytes(), 4048));
			byte[] request = Arrays.copyOf(cipher, 4096);
			System.arraycopy(MessageDigest.getInstance("SHA1").digest(cipher), 0, request, 4048, 20);
			s.getOutputStream().write(request);
			in.readFully(frame); // the answer
		}
		assertEquals("0013ADPPAYL1hello", new String(got.get(), 0, 17));
		// a final handshake message that does not verify ends the session
		try (Socket s = new Socket("127.0.0.1", 18234)) {
			s.setSoTimeout(10000);
			byte[] frame = new byte[4096];
			s.getOutputStream().write(Arrays.copyOf(peer.initHandShakeClient(null), 4096));
			new DataInputStream(s.getInputStream()).readFully(frame);
			s.getOutputStream().write(Arrays.copyOf(peer.updateHandShakeClient(frame), 4096));
			new DataInputStream(s.getInputStream()).readFully(frame);
			byte[] wrongFinal = peer.finalHandShakeClient(frame);
			wrongFinal[8] = (byte) (wrongFinal[8] == '0' ? '1' : '0');
			s.getOutputStream().write(Arrays.copyOf(wrongFinal, 4096));
			assertEquals(-1, s.getInputStream().read());
		}
	}

	@Test
	public void dumpServerToolReceivesWhatAClientAdapterSends() throws Exception {
		InputStream stdin = System.in;
		PipedOutputStream console = new PipedOutputStream();
		System.setIn(new PipedInputStream(console));
		try {
			Thread tool = new Thread(() -> {
				try {
					DumpServer.main(new String[] { "18225" });
				} catch (Exception e) {
					// the wait below fails
				}
			});
			tool.setDaemon(true);
			tool.start();
			ISocketAdapter dump = null;
			for (int i = 0; i < 100 && (dump == null || dump.getState() != ISocketAdapter.State.STARTED); i++) {
				Thread.sleep(100);
				dump = SocketAdapterManager.getInstance().getSocketAdapter("DumpServerAdapterGroup.DumpServerAdapter");
			}
			SocketAdapterContext c = context("DumpClient", "CLIENT", "FIXED_LENGTH_HEADER", 18225);
			c.setResponseType("ASYN");
			c.setLlFieldType("NONE");
			start(c).sendMessage("HELLO DUMP SERVER".getBytes());
			for (int i = 0; i < 100 && dump.getMessageRecv() == 0; i++)
				Thread.sleep(100);
			assertEquals(1, dump.getMessageRecv());
			assertEquals(0, dump.getMessageSend());
			dump.stop().join();
		} finally {
			System.setIn(stdin);
		}
	}
}
