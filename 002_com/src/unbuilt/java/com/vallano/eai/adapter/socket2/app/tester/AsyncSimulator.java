/*
 * Starts a set of socket adapters that model asynchronous request and response routes, all built
 * in the constructor and each started as soon as it is created. An HTTP admin server listens on
 * 8282, servers 21 to 26 on ports 42001 to 42006, clients 31 to 36 on rPort+1 to rPort+6 of the
 * remote host, and servers 41 to 46 on 44041 to 44046. The handler code pairs them by last digit:
 * a 2n handler passes the request to client 3n, a 3n handler to server 4n, and a 4n handler
 * returns it unchanged.
 */
package com.vallano.eai.adapter.socket2.app.tester;

import com.vallano.eai.adapter.socket2.config.SocketAdapterContext;
import com.vallano.eai.adapter.socket2.config.SocketAdapterFactory;
import com.vallano.eai.adapter.socket2.protocol.IRequestProcessor;
import com.vallano.eai.adapter.socket2.protocol.ISocketAdapter;

public class AsyncSimulator {
	/**
	 * Local bind host given to every SERVER context except the admin adapter, which binds to "*".
	 */
	String hostname;
	/**
	 * Remote host for the six CLIENT adapters; rPort is their base port, so client 3n uses
	 * rPort+n.
	 */
	String rHostname;
	int    rPort;
	/**
	 * Used as both the connection limit and the thread limit of each client; the servers keep a
	 * fixed 100.
	 */
	int    mThread;

	/**
	 * Admin adapter; no request processor is set on its context in this code.
	 */
	final ISocketAdapter httpAdapter;
	/**
	 * Servers 21 to 26 are built last, because their handlers call the clients 31 to 36.
	 */
	final ISocketAdapter adapter21;
	final ISocketAdapter adapter22;
	final ISocketAdapter adapter23;
	final ISocketAdapter adapter24;
	final ISocketAdapter adapter25;
	final ISocketAdapter adapter26;
	/**
	 * Clients 31 to 36 are built after servers 41 to 46, because their handlers call those
	 * servers.
	 */
	final ISocketAdapter adapter31;//send
	final ISocketAdapter adapter32;//send
	final ISocketAdapter adapter33;//send
	final ISocketAdapter adapter34;//send
	final ISocketAdapter adapter35;//send
	final ISocketAdapter adapter36;//send
	/**
	 * Servers 41 to 46 are built first, so each field a later handler reads is already assigned
	 * when that handler's adapter is created.
	 */
	final ISocketAdapter adapter41;//recv
	final ISocketAdapter adapter42;//recv
	final ISocketAdapter adapter43;//recv
	final ISocketAdapter adapter44;//recv
	final ISocketAdapter adapter45;//recv
	final ISocketAdapter adapter46;//recv

	/**
	 * Any exception from create or start leaves the constructor at once; adapters already started
	 * before it are not stopped here.
	 */
	public AsyncSimulator(String hostname, String rHostname, int rPort, int mThread) throws Exception {
		this.hostname = hostname;
		this.rHostname = rHostname;
		this.rPort = rPort;
		this.mThread = mThread;

		// One variable, but each block assigns a new SocketAdapterContext, so no setting from one
		// adapter carries into the next.
		SocketAdapterContext context = null;

		////////////////////////////////////////////////////////////////////////
		//HTTP Admin Server
		////////////////////////////////////////////////////////////////////////
		context = new SocketAdapterContext();
		context.setAdapterGroupName("AdminAdapterGroup");
		context.setAdapterName("HttpAdapter");
		context.setProtocol("HTTP");
		context.setBoundUsage("IOBOUND");
		context.setSocketType("SERVER");
		context.setHostName("*");
		context.setPortNumber(8282);
		context.setAckSupport("N");
		context.setPermanent("N");
		context.setResponseType("SYNC");
		context.setTimeout(60);
		context.setTraceLevel(0);
		// The ACL is passed as one comma-separated string of address patterns, one of them with a
		// trailing wildcard.
		context.setAclList("172.26.128.*,127.0.0.1");
		// The adapter is started right after creation, so the admin server is up before any
		// simulator adapter exists.
		httpAdapter = SocketAdapterFactory.createSocketAdapter(context);
		httpAdapter.start();

		////////////////////////////////////////////////////////////////////////
		//Async Emulator for asynchronous send and receive
		////////////////////////////////////////////////////////////////////////
		context = new SocketAdapterContext();
		context.setAdapterGroupName("AsyncSimulatorAdapterGroup");
		context.setAdapterName("RES-RECV_41");
		// Every simulator adapter uses this framing with a length field configured as type CHAR
		// and length 4.
		context.setProtocol("FIXED_LENGTH_HEADER");
		context.setSocketType("SERVER");
		context.setHostName(hostname);
		// The 4x servers use fixed ports 44041 to 44046, so only the last digit changes from block
		// to block.
		context.setPortNumber(44041);
		context.setLlFieldType("CHAR");
		context.setLlFieldLength(4);
		context.setResponseType("ASYN");
		context.setMaxConnection(100);
		context.setMaxThread(100);
		context.setTimeout(60);
		context.setTraceLevel(0);
		// Returns the received byte array itself as the result, making this server an echo.
		context.setRequestProcessor(new IRequestProcessor() {
			public byte[] handle(byte[] request) throws Exception {
				return request;
			}
		});
		// Assigned before the client blocks, whose handlers read this field when they are called.
		adapter41 = SocketAdapterFactory.createSocketAdapter(context);
		adapter41.start();

		context = new SocketAdapterContext();
		context.setAdapterGroupName("AsyncSimulatorAdapterGroup");
		context.setAdapterName("RES-RECV_42");
		context.setProtocol("FIXED_LENGTH_HEADER");
		context.setSocketType("SERVER");
		context.setHostName(hostname);
		context.setPortNumber(44042);
		context.setLlFieldType("CHAR");
		context.setLlFieldLength(4);
		context.setResponseType("ASYN");
		context.setMaxConnection(100);
		context.setMaxThread(100);
		context.setTimeout(60);
		context.setTraceLevel(0);
		context.setRequestProcessor(new IRequestProcessor() {
			public byte[] handle(byte[] request) throws Exception {
				return request;
			}
		});
		adapter42 = SocketAdapterFactory.createSocketAdapter(context);
		adapter42.start();

		context = new SocketAdapterContext();
		context.setAdapterGroupName("AsyncSimulatorAdapterGroup");
		context.setAdapterName("RES-RECV_43");
		context.setProtocol("FIXED_LENGTH_HEADER");
		context.setSocketType("SERVER");
		context.setHostName(hostname);
		context.setPortNumber(44043);
		context.setLlFieldType("CHAR");
		context.setLlFieldLength(4);
		context.setResponseType("ASYN");
		context.setMaxConnection(100);
		context.setMaxThread(100);
		context.setTimeout(60);
		context.setTraceLevel(0);
		context.setRequestProcessor(new IRequestProcessor() {
			public byte[] handle(byte[] request) throws Exception {
				return request;
			}
		});
		adapter43 = SocketAdapterFactory.createSocketAdapter(context);
		adapter43.start();

		context = new SocketAdapterContext();
		context.setAdapterGroupName("AsyncSimulatorAdapterGroup");
		context.setAdapterName("RES-RECV_44");
		context.setProtocol("FIXED_LENGTH_HEADER");
		context.setSocketType("SERVER");
		context.setHostName(hostname);
		context.setPortNumber(44044);
		context.setLlFieldType("CHAR");
		context.setLlFieldLength(4);
		context.setResponseType("ASYN");
		context.setMaxConnection(100);
		context.setMaxThread(100);
		context.setTimeout(60);
		context.setTraceLevel(0);
		context.setRequestProcessor(new IRequestProcessor() {
			public byte[] handle(byte[] request) throws Exception {
				return request;
			}
		});
		adapter44 = SocketAdapterFactory.createSocketAdapter(context);
		adapter44.start();


		// Servers 45 and 46 repeat the 41 block; only the adapter name and the port differ.
		context = new SocketAdapterContext();
		context.setAdapterGroupName("AsyncSimulatorAdapterGroup");
		context.setAdapterName("RES-RECV_45");
		context.setProtocol("FIXED_LENGTH_HEADER");
		context.setSocketType("SERVER");
		context.setHostName(hostname);
		context.setPortNumber(44045);
		context.setLlFieldType("CHAR");
		context.setLlFieldLength(4);
		context.setResponseType("ASYN");
		context.setMaxConnection(100);
		context.setMaxThread(100);
		context.setTimeout(60);
		context.setTraceLevel(0);
		context.setRequestProcessor(new IRequestProcessor() {
			public byte[] handle(byte[] request) throws Exception {
				return request;
			}
		});
		adapter45 = SocketAdapterFactory.createSocketAdapter(context);
		adapter45.start();


		context = new SocketAdapterContext();
		context.setAdapterGroupName("AsyncSimulatorAdapterGroup");
		context.setAdapterName("RES-RECV_46");
		context.setProtocol("FIXED_LENGTH_HEADER");
		context.setSocketType("SERVER");
		context.setHostName(hostname);
		context.setPortNumber(44046);
		context.setLlFieldType("CHAR");
		context.setLlFieldLength(4);
		context.setResponseType("ASYN");
		context.setMaxConnection(100);
		context.setMaxThread(100);
		context.setTimeout(60);
		context.setTraceLevel(0);
		context.setRequestProcessor(new IRequestProcessor() {
			public byte[] handle(byte[] request) throws Exception {
				return request;
			}
		});
		adapter46 = SocketAdapterFactory.createSocketAdapter(context);
		adapter46.start();

		//////////////////////////////////////////////////////////////
		//clients
		//////////////////////////////////////////////////////////////
		context = new SocketAdapterContext();
		context.setAdapterGroupName("AsyncSimulatorAdapterGroup");
		context.setAdapterName("RES-SEND_31");
		context.setProtocol("FIXED_LENGTH_HEADER");
		// Client adapters connect out to rHostname instead of binding to the local hostname.
		context.setSocketType("CLIENT");
		context.setHostName(rHostname);
		// With rPort 43000 the six clients use 43001 to 43006; an rPort above 65529 pushes rPort+6
		// past the TCP port maximum of 65535.
		context.setPortNumber(rPort+1);
		context.setLlFieldType("CHAR");
		context.setLlFieldLength(4);
		context.setResponseType("ASYN");
		// For example, mThread 10 allows each of the six clients 10 connections, 60 in total.
		context.setMaxConnection(mThread);
		context.setMaxThread(mThread);
		context.setTimeout(60);
		context.setTraceLevel(0);
		adapter31 = SocketAdapterFactory.createSocketAdapter(context);
		adapter31.start();
		context.setRequestProcessor(new IRequestProcessor() {
			// Forwards the request bytes through server 41 and returns the same array; the field
			// is read each time the handler runs.
			public byte[] handle(byte[] request) throws Exception {
				adapter41.sendMessage(request);
				return request;
			}
		});

		context = new SocketAdapterContext();
		context.setAdapterGroupName("AsyncSimulatorAdapterGroup");
		context.setAdapterName("RES-SEND_32");
		context.setProtocol("FIXED_LENGTH_HEADER");
		context.setSocketType("CLIENT");
		context.setHostName(rHostname);
		// Same as client 31 except for the name, the port offset +2, and the handler target 42.
		context.setPortNumber(rPort+2);
		context.setLlFieldType("CHAR");
		context.setLlFieldLength(4);
		context.setResponseType("ASYN");
		context.setMaxConnection(mThread);
		context.setMaxThread(mThread);
		context.setTimeout(60);
		context.setTraceLevel(0);
		adapter32 = SocketAdapterFactory.createSocketAdapter(context);
		adapter32.start();
		context.setRequestProcessor(new IRequestProcessor() {
			public byte[] handle(byte[] request) throws Exception {
				adapter42.sendMessage(request);
				return request;
			}
		});


		context = new SocketAdapterContext();
		context.setAdapterGroupName("AsyncSimulatorAdapterGroup");
		context.setAdapterName("RES-SEND_33");
		context.setProtocol("FIXED_LENGTH_HEADER");
		context.setSocketType("CLIENT");
		context.setHostName(rHostname);
		// Offsets +3 to +6 follow for clients 33 to 36, paired with servers 43 to 46.
		context.setPortNumber(rPort+3);
		context.setLlFieldType("CHAR");
		context.setLlFieldLength(4);
		context.setResponseType("ASYN");
		context.setMaxConnection(mThread);
		context.setMaxThread(mThread);
		context.setTimeout(60);
		context.setTraceLevel(0);
		adapter33 = SocketAdapterFactory.createSocketAdapter(context);
		adapter33.start();
		context.setRequestProcessor(new IRequestProcessor() {
			public byte[] handle(byte[] request) throws Exception {
				adapter43.sendMessage(request);
				return request;
			}
		});


		context = new SocketAdapterContext();
		context.setAdapterGroupName("AsyncSimulatorAdapterGroup");
		context.setAdapterName("RES-SEND_34");
		context.setProtocol("FIXED_LENGTH_HEADER");
		context.setSocketType("CLIENT");
		context.setHostName(rHostname);
		context.setPortNumber(rPort+4);
		context.setLlFieldType("CHAR");
		context.setLlFieldLength(4);
		context.setResponseType("ASYN");
		context.setMaxConnection(mThread);
		context.setMaxThread(mThread);
		context.setTimeout(60);
		context.setTraceLevel(0);
		adapter34 = SocketAdapterFactory.createSocketAdapter(context);
		adapter34.start();
		context.setRequestProcessor(new IRequestProcessor() {
			public byte[] handle(byte[] request) throws Exception {
				adapter44.sendMessage(request);
				return request;
			}
		});

		context = new SocketAdapterContext();
		context.setAdapterGroupName("AsyncSimulatorAdapterGroup");
		context.setAdapterName("RES-SEND_35");
		context.setProtocol("FIXED_LENGTH_HEADER");
		context.setSocketType("CLIENT");
		context.setHostName(rHostname);
		context.setPortNumber(rPort+5);
		context.setLlFieldType("CHAR");
		context.setLlFieldLength(4);
		context.setResponseType("ASYN");
		context.setMaxConnection(mThread);
		context.setMaxThread(mThread);
		context.setTimeout(60);
		context.setTraceLevel(0);
		adapter35 = SocketAdapterFactory.createSocketAdapter(context);
		adapter35.start();
		context.setRequestProcessor(new IRequestProcessor() {
			public byte[] handle(byte[] request) throws Exception {
				adapter45.sendMessage(request);
				return request;
			}
		});

		context = new SocketAdapterContext();
		context.setAdapterGroupName("AsyncSimulatorAdapterGroup");
		context.setAdapterName("RES-SEND_36");
		context.setProtocol("FIXED_LENGTH_HEADER");
		context.setSocketType("CLIENT");
		context.setHostName(rHostname);
		context.setPortNumber(rPort+6);
		context.setLlFieldType("CHAR");
		context.setLlFieldLength(4);
		context.setResponseType("ASYN");
		context.setMaxConnection(mThread);
		context.setMaxThread(mThread);
		context.setTimeout(60);
		context.setTraceLevel(0);
		adapter36 = SocketAdapterFactory.createSocketAdapter(context);
		adapter36.start();
		context.setRequestProcessor(new IRequestProcessor() {
			public byte[] handle(byte[] request) throws Exception {
				adapter46.sendMessage(request);
				return request;
			}
		});


		//////////////////////////////////////////////////////////////
		// server
		//////////////////////////////////////////////////////////////
		context = new SocketAdapterContext();
		// The 2x servers take incoming requests on 42001 to 42006 with the same framing and limits
		// as the 4x servers.
		context.setAdapterGroupName("AsyncSimulatorAdapterGroup");
		context.setAdapterName("REQ-RECV_21");
		context.setProtocol("FIXED_LENGTH_HEADER");
		context.setSocketType("SERVER");
		context.setHostName(hostname);
		context.setPortNumber(42001);
		context.setLlFieldType("CHAR");
		context.setLlFieldLength(4);
		context.setResponseType("ASYN");
		context.setMaxConnection(100);
		context.setMaxThread(100);
		context.setTimeout(60);
		context.setTraceLevel(0);
		adapter21 = SocketAdapterFactory.createSocketAdapter(context);
		adapter21.start();
		context.setRequestProcessor(new IRequestProcessor() {
			// Passes the request to client 31 and returns the same array unchanged.
			public byte[] handle(byte[] request) throws Exception {
				adapter31.sendMessage(request);
				return request;
			}
		});

		context = new SocketAdapterContext();
		context.setAdapterGroupName("AsyncSimulatorAdapterGroup");
		context.setAdapterName("REQ-RECV_22");
		context.setProtocol("FIXED_LENGTH_HEADER");
		context.setSocketType("SERVER");
		context.setHostName(hostname);
		context.setPortNumber(42002);
		context.setLlFieldType("CHAR");
		context.setLlFieldLength(4);
		context.setResponseType("ASYN");
		context.setMaxConnection(100);
		context.setMaxThread(100);
		context.setTimeout(60);
		context.setTraceLevel(0);
		adapter22 = SocketAdapterFactory.createSocketAdapter(context);
		adapter22.start();
		context.setRequestProcessor(new IRequestProcessor() {
			public byte[] handle(byte[] request) throws Exception {
				// Server 22 pairs with client 32; 23 to 26 continue the same pairing with 33 to
				// 36.
				adapter32.sendMessage(request);
				return request;
			}
		});


		context = new SocketAdapterContext();
		context.setAdapterGroupName("AsyncSimulatorAdapterGroup");
		context.setAdapterName("REQ-RECV_23");
		context.setProtocol("FIXED_LENGTH_HEADER");
		context.setSocketType("SERVER");
		context.setHostName(hostname);
		context.setPortNumber(42003);
		context.setLlFieldType("CHAR");
		context.setLlFieldLength(4);
		context.setResponseType("ASYN");
		context.setMaxConnection(100);
		context.setMaxThread(100);
		context.setTimeout(60);
		context.setTraceLevel(0);
		adapter23 = SocketAdapterFactory.createSocketAdapter(context);
		adapter23.start();
		context.setRequestProcessor(new IRequestProcessor() {
			public byte[] handle(byte[] request) throws Exception {
				adapter33.sendMessage(request);
				return request;
			}
		});


		context = new SocketAdapterContext();
		context.setAdapterGroupName("AsyncSimulatorAdapterGroup");
		context.setAdapterName("REQ-RECV_24");
		context.setProtocol("FIXED_LENGTH_HEADER");
		context.setSocketType("SERVER");
		context.setHostName(hostname);
		context.setPortNumber(42004);
		context.setLlFieldType("CHAR");
		context.setLlFieldLength(4);
		context.setResponseType("ASYN");
		context.setMaxConnection(100);
		context.setMaxThread(100);
		context.setTimeout(60);
		context.setTraceLevel(0);
		adapter24 = SocketAdapterFactory.createSocketAdapter(context);
		adapter24.start();
		context.setRequestProcessor(new IRequestProcessor() {
			public byte[] handle(byte[] request) throws Exception {
				adapter34.sendMessage(request);
				return request;
			}
		});


		context = new SocketAdapterContext();
		context.setAdapterGroupName("AsyncSimulatorAdapterGroup");
		context.setAdapterName("REQ-RECV_25");
		context.setProtocol("FIXED_LENGTH_HEADER");
		context.setSocketType("SERVER");
		context.setHostName(hostname);
		context.setPortNumber(42005);
		context.setLlFieldType("CHAR");
		context.setLlFieldLength(4);
		context.setResponseType("ASYN");
		context.setMaxConnection(100);
		context.setMaxThread(100);
		context.setTimeout(60);
		context.setTraceLevel(0);
		adapter25 = SocketAdapterFactory.createSocketAdapter(context);
		adapter25.start();
		context.setRequestProcessor(new IRequestProcessor() {
			public byte[] handle(byte[] request) throws Exception {
				adapter35.sendMessage(request);
				return request;
			}
		});


		context = new SocketAdapterContext();
		context.setAdapterGroupName("AsyncSimulatorAdapterGroup");
		context.setAdapterName("REQ-RECV_26");
		context.setProtocol("FIXED_LENGTH_HEADER");
		context.setSocketType("SERVER");
		context.setHostName(hostname);
		context.setPortNumber(42006);
		context.setLlFieldType("CHAR");
		context.setLlFieldLength(4);
		context.setResponseType("ASYN");
		context.setMaxConnection(100);
		context.setMaxThread(100);
		context.setTimeout(60);
		context.setTraceLevel(0);
		adapter26 = SocketAdapterFactory.createSocketAdapter(context);
		adapter26.start();
		context.setRequestProcessor(new IRequestProcessor() {
			public byte[] handle(byte[] request) throws Exception {
				adapter36.sendMessage(request);
				return request;
			}
		});

	}

	/**
	 * Expects four arguments in the order hostname, rHostname, rPort, mThread; fewer than four
	 * raises ArrayIndexOutOfBoundsException, and a non-numeric port or thread count raises
	 * NumberFormatException.
	 */
	public static void main(String[] args) throws Exception {
	  String hostname = args[0];
	  String rHostname = args[1];
	  int rPort = Integer.parseInt(args[2]);
	  int mThread = Integer.parseInt(args[3]);

      // No reference to the instance is kept; all the work happens through the start calls made in
      // the constructor.
      new AsyncSimulator(hostname, rHostname, rPort, mThread);
   }

}
