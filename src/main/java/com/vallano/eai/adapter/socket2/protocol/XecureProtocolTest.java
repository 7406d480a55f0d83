/*
 * Prepares four XECURE client adapters, one per Xecure type (BASIC, FIXED, WELCOME and ENVELOPE),
 * on localhost ports 9901 to 9904. All share one Xecure config file, remote certificate,
 * five-second timeout and trace level. Only the ENVELOPE adapter is used: the test starts it,
 * sends one message and stops it, waiting on each future; the other three are created but never
 * started.
 */
package com.vallano.eai.adapter.socket2.protocol;

import com.vallano.eai.adapter.socket2.config.SocketAdapterContext;
import com.vallano.eai.adapter.socket2.config.SocketAdapterFactory;

import junit.framework.TestCase;

public class XecureProtocolTest extends TestCase {

	SocketAdapterContext context;
	ISocketAdapter adapterBasic;
	ISocketAdapter adapterFixed;
	ISocketAdapter adapterWelcome;
	ISocketAdapter adapterEnvelope;

	/**
	 * Shared by all four contexts, so their tracing detail changes in one place.
	 */
	static final int TRACE_LEVEL = 3;

	@Override
	public void setUp() throws Exception {
		// Basic Test
		context = new SocketAdapterContext();
		context.setProtocol("XECURE");

		context.setAdapterGroupName("XecureClientAdapterGroup");
		context.setAdapterName("XecureBasicClientAdapter");
		context.setBoundUsage("IOBOUND");
		context.setSocketType("CLIENT");
		context.setHostName("localhost");
		context.setPortNumber(9901);
		context.setResponseType("SYNC");
		context.setTimeout(5);

		context.setTraceLevel(TRACE_LEVEL);
		context.setPermanent("N");

		context.setXecureType("BASIC");
		context.setXecureConfigPath("modules/xecure/windows/conf/xc_conf_daum.txt");

		context.setXecureRemoteCert("kb/kb-cert.der");

		// The context variable is pointed at a new object before each adapter, so no setting
		// carries over from one adapter to the next.
		adapterBasic = SocketAdapterFactory.createSocketAdapter(context);

		// Fixed Test
		context = new SocketAdapterContext();
		context.setProtocol("XECURE");

		context.setAdapterGroupName("XecureClientAdapterGroup");
		context.setAdapterName("XecureFixedClientAdapter");
		context.setBoundUsage("IOBOUND");
		context.setSocketType("CLIENT");
		context.setHostName("localhost");
		context.setPortNumber(9902);
		context.setResponseType("SYNC");
		context.setTimeout(5);

		context.setTraceLevel(TRACE_LEVEL);
		context.setPermanent("N");

		context.setXecureType("FIXED");
		context.setXecureConfigPath("modules/xecure/windows/conf/xc_conf_daum.txt");

		context.setXecureRemoteCert("kb/kb-cert.der");

		// FIXED reads a four-character length field at offset 2; ENVELOPE uses the same settings,
		// while BASIC and WELCOME set no length field.
		context.setLlFieldType("CHAR");
		context.setLlFieldOffset(2);
		context.setLlFieldLength(4);
		context.setLlFieldInclude("Y");
		context.setLlOffsetExclude("Y");
		context.setLlInclude("Y");

		adapterFixed = SocketAdapterFactory.createSocketAdapter(context);

		// Welcome Test
		context = new SocketAdapterContext();
		context.setProtocol("XECURE");

		context.setAdapterGroupName("XecureClientAdapterGroup");
		context.setAdapterName("XecureWelcomeClientAdapter");
		context.setBoundUsage("IOBOUND");
		context.setSocketType("CLIENT");
		context.setHostName("localhost");
		context.setPortNumber(9903);
		context.setResponseType("SYNC");
		context.setTimeout(5);

		context.setTraceLevel(TRACE_LEVEL);

		context.setXecureType("WELCOME");
		context.setXecureConfigPath("modules/xecure/windows/conf/xc_conf_daum.txt");

		context.setXecureRemoteCert("kb/kb-cert.der");

		adapterWelcome = SocketAdapterFactory.createSocketAdapter(context);

		// Envelope Test
		context = new SocketAdapterContext();
		context.setProtocol("XECURE");

		context.setAdapterGroupName("XecureClientAdapterGroup");
		context.setAdapterName("XecureEnvelopeClientAdapter");
		context.setBoundUsage("IOBOUND");
		context.setSocketType("CLIENT");
		context.setHostName("localhost");
		context.setPortNumber(9904);
		context.setResponseType("SYNC");
		context.setTimeout(5);

		context.setTraceLevel(TRACE_LEVEL);
		context.setPermanent("N");

		context.setXecureType("ENVELOPE");
		context.setXecureConfigPath("modules/xecure/windows/conf/xc_conf_daum.txt");

		context.setXecureRemoteCert("kb/kb-cert.der");

		context.setLlFieldType("CHAR");
		context.setLlFieldOffset(2);
		context.setLlFieldLength(4);
		context.setLlFieldInclude("Y");
		context.setLlOffsetExclude("Y");
		context.setLlInclude("Y");

		adapterEnvelope = SocketAdapterFactory.createSocketAdapter(context);
	}

	public void testXecureProtocol() throws Exception {
		adapterEnvelope.start().join();
		// At offset 2 the length field reads 0007, which equals the count of characters from
		// offset 2 to the end, 0007llo, out of 9 in all.
		adapterEnvelope.sendMessage("he0007llo".getBytes());
		adapterEnvelope.stop().join();
	}

	/**
	 * Runs the sequence without a JUnit runner; the tearDown called here is the one inherited from
	 * TestCase.
	 */
	public static void main(String[] args) throws Exception {
		XecureProtocolTest t = new XecureProtocolTest();
		t.setUp();
		t.testXecureProtocol();
		t.tearDown();
	}

}
