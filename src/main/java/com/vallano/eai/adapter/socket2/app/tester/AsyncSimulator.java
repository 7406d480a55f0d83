/*
 * Starts a chain of socket adapters that relays messages between a local tester and a remote peer,
 * then leaves them running. The constructor builds one SocketAdapterContext per adapter, hands it
 * to SocketAdapterFactory and calls start at once. It builds, in order, an HTTP admin server, six
 * RES-RECV servers whose handlers return each request unchanged, six RES-SEND clients whose
 * handlers pass a request to the matching RES-RECV adapter, and six REQ-RECV servers whose
 * handlers pass a request to the matching RES-SEND adapter. That order means every adapter a
 * handler refers to is assigned before the handler is created.
 */
package com.vallano.eai.adapter.socket2.app.tester;

import com.vallano.eai.adapter.socket2.config.SocketAdapterContext;
import com.vallano.eai.adapter.socket2.config.SocketAdapterFactory;
import com.vallano.eai.adapter.socket2.protocol.IRequestProcessor;
import com.vallano.eai.adapter.socket2.protocol.ISocketAdapter;

/**
 * All adapter fields are final and assigned exactly once in the constructor, so each instance
 * holds the nineteen adapters it started.
 */
public class AsyncSimulator {
	/**
	 * Bind host for the REQ-RECV and RES-RECV server adapters, taken from the first command-line
	 * argument.
	 */
	String hostname;
	/**
	 * Remote host that the six RES-SEND client adapters connect to.
	 */
	String rHostname;
	/**
	 * Base port of the remote peer: RES-SEND client n connects to rPort + n, so with rPort 45000
	 * the six clients use ports 45001 to 45006.
	 */
	int rPort;
	/**
	 * Passed as both the connection limit and the thread limit of each RES-SEND client adapter;
	 * the server adapters use a fixed 100 instead.
	 */
	int mThread;
	
	/**
	 * HTTP adapter on port 8282, started first; no handler in this class refers to it.
	 */
	final ISocketAdapter httpAdapter ;
	/**
	 * Inbound servers on ports 42001 to 42006; the handler built for each one forwards to the
	 * adapter3x field with the same last digit.
	 */
	final ISocketAdapter adapter21 ;
	final ISocketAdapter adapter22 ;
	final ISocketAdapter adapter23 ;
	final ISocketAdapter adapter24 ;
	final ISocketAdapter adapter25 ;
	final ISocketAdapter adapter26 ;
		
	/**
	 * Outbound clients to rHostname at rPort + 1 to rPort + 6; the handler built for each one
	 * forwards to the adapter4x field with the same last digit.
	 */
	final ISocketAdapter adapter31 ;
	final ISocketAdapter adapter32 ;
	final ISocketAdapter adapter33 ;
	final ISocketAdapter adapter34 ;
	final ISocketAdapter adapter35 ;
	final ISocketAdapter adapter36 ;
			
	/**
	 * Servers on ports 44041 to 44046 whose handlers return the request bytes unchanged; they are
	 * the last hop of each chain.
	 */
	final ISocketAdapter adapter41 ;
	final ISocketAdapter adapter42 ;
	final ISocketAdapter adapter43 ;
	final ISocketAdapter adapter44 ;
	final ISocketAdapter adapter45 ;
	final ISocketAdapter adapter46 ;
		
	/**
	 * Stores the arguments, then creates and starts the adapters one at a time; there is no
	 * try/catch, so an exception from the factory or from start leaves the constructor at that
	 * point.
	 */
	public AsyncSimulator(String hostname, String rHostname, int rPort, int mThread) throws Exception{
		this.hostname = hostname;
		this.rHostname = rHostname;
		this.rPort = rPort;
		this.mThread = mThread;
		
		SocketAdapterContext context = null;
		
		// A fresh context for each adapter keeps one adapter's settings from carrying over into
		// the next.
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
		// SYNC for the admin adapter, while every relay adapter below uses ASYN.
		context.setResponseType("SYNC");
		context.setTimeout(60);			
		context.setTraceLevel(0);
		// Only the admin adapter is given an access list; none of the relay contexts set one.
		context.setAclList("172.26.128.*,127.0.0.1");
		httpAdapter = SocketAdapterFactory.createSocketAdapter(context);
		httpAdapter.start();

		
		// RES-RECV servers come first because the RES-SEND handlers built later call sendMessage
		// on them.
		context = new SocketAdapterContext();
		context.setAdapterGroupName("AsyncSimulatorAdapterGroup");
		context.setAdapterName("RES-RECV_41");
		context.setProtocol("FIXED_LENGTH_HEADER");
		context.setSocketType("SERVER");
		context.setHostName(hostname);
		context.setPortNumber(44041);
		// Every relay adapter in this class uses this same CHAR type and length 4 for the LL
		// field.
		context.setLlFieldType("CHAR");
		context.setLlFieldLength(4);
		context.setResponseType("ASYN");
		// Server-side limits of 100 connections and 100 threads, independent of mThread.
		context.setMaxConnection(100);
		context.setMaxThread(100);
		context.setTimeout(60);						
		context.setTraceLevel(0);
		
		// Echo handler: it returns the very array it was given, so no copy is made.
		context.setRequestProcessor(
				new IRequestProcessor(){
					public byte[] handle(byte[] request) throws Exception {
						return request;
					}
				}
		); 			
		// Assigned before the RES-SEND_31 handler that reads it is created, so that handler never
		// reads the unassigned field.
		adapter41 = SocketAdapterFactory.createSocketAdapter(context);
		adapter41.start();
							
		// Same settings as RES-RECV_41 apart from the name and port 44042.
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
		
		context.setRequestProcessor(
				new IRequestProcessor(){
					public byte[] handle(byte[] request) throws Exception {
						return request;
					}
				}
		); 			
		adapter42 = SocketAdapterFactory.createSocketAdapter(context);
		adapter42.start();
			
		// Same pattern again with port 44043; the next three continue it up to 44046.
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
		
		context.setRequestProcessor(
				new IRequestProcessor(){
					public byte[] handle(byte[] request) throws Exception {
						return request;
					}
				}
		); 			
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
		
		context.setRequestProcessor(
				new IRequestProcessor(){
					public byte[] handle(byte[] request) throws Exception {
						return request;
					}
				}
		); 			
		adapter44 = SocketAdapterFactory.createSocketAdapter(context);
		adapter44.start();
		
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
		
		context.setRequestProcessor(
				new IRequestProcessor(){
					public byte[] handle(byte[] request) throws Exception {
						return request;
					}
				}
		); 			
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
		
		context.setRequestProcessor(
				new IRequestProcessor(){
					public byte[] handle(byte[] request) throws Exception {
						return request;
					}
				}
		); 			
		adapter46 = SocketAdapterFactory.createSocketAdapter(context);
		adapter46.start();
		
		// RES-SEND adapters are clients: they connect to rHostname instead of binding to hostname,
		// and are created after the RES-RECV servers their handlers use.
		context = new SocketAdapterContext();
		context.setAdapterGroupName("AsyncSimulatorAdapterGroup");
		context.setAdapterName("RES-SEND_31");
		context.setProtocol("FIXED_LENGTH_HEADER");
		context.setSocketType("CLIENT");
		context.setHostName(rHostname);
		// Port offset by the adapter's last digit; with rPort 45000 this client targets 45001.
		context.setPortNumber(rPort + 1);
		context.setLlFieldType("CHAR");
		context.setLlFieldLength(4);
		context.setResponseType("ASYN");
		// mThread is passed as both the connection and the thread limit, unlike the fixed 100 on
		// the servers.
		context.setMaxConnection(mThread);
		context.setMaxThread(mThread);
		context.setTimeout(60);						
		context.setTraceLevel(0);
		adapter31 = SocketAdapterFactory.createSocketAdapter(context);
		adapter31.start();
		
		// Handler passes its request to adapter41.sendMessage, then returns the same array; if
		// sendMessage throws, the exception leaves handle before the return.
		context.setRequestProcessor(
				new IRequestProcessor() {
					public byte[] handle(byte[] request) throws Exception {
						adapter41.sendMessage(request);
						return request;
					}
				}
		); 			
		
		// Same as RES-SEND_31 but with port rPort + 2 and forwarding to adapter42.
		context = new SocketAdapterContext();
		context.setAdapterGroupName("AsyncSimulatorAdapterGroup");
		context.setAdapterName("RES-SEND_32");
		context.setProtocol("FIXED_LENGTH_HEADER");
		context.setSocketType("CLIENT");
		context.setHostName(rHostname);
		context.setPortNumber(rPort + 2);
		context.setLlFieldType("CHAR");
		context.setLlFieldLength(4);
		context.setResponseType("ASYN");
		context.setMaxConnection(mThread);
		context.setMaxThread(mThread);
		context.setTimeout(60);						
		context.setTraceLevel(0);
		adapter32 = SocketAdapterFactory.createSocketAdapter(context);
		adapter32.start();
		
		context.setRequestProcessor(
				new IRequestProcessor() {
					public byte[] handle(byte[] request) throws Exception {
						adapter42.sendMessage(request);
						return request;
					}
				}
		); 			
		
		context = new SocketAdapterContext();
		context.setAdapterGroupName("AsyncSimulatorAdapterGroup");
		context.setAdapterName("RES-SEND_33");
		context.setProtocol("FIXED_LENGTH_HEADER");
		context.setSocketType("CLIENT");
		context.setHostName(rHostname);
		context.setPortNumber(rPort + 3);
		context.setLlFieldType("CHAR");
		context.setLlFieldLength(4);
		context.setResponseType("ASYN");
		context.setMaxConnection(mThread);
		context.setMaxThread(mThread);
		context.setTimeout(60);						
		context.setTraceLevel(0);
		adapter33 = SocketAdapterFactory.createSocketAdapter(context);
		adapter33.start();
		
		context.setRequestProcessor(
				new IRequestProcessor() {
					public byte[] handle(byte[] request) throws Exception {
						adapter43.sendMessage(request);
						return request;
					}
				}
		); 			
			
		context = new SocketAdapterContext();
		context.setAdapterGroupName("AsyncSimulatorAdapterGroup");
		context.setAdapterName("RES-SEND_34");
		context.setProtocol("FIXED_LENGTH_HEADER");
		context.setSocketType("CLIENT");
		context.setHostName(rHostname);
		context.setPortNumber(rPort + 4);
		context.setLlFieldType("CHAR");
		context.setLlFieldLength(4);
		context.setResponseType("ASYN");
		context.setMaxConnection(mThread);
		context.setMaxThread(mThread);
		context.setTimeout(60);						
		context.setTraceLevel(0);
		adapter34 = SocketAdapterFactory.createSocketAdapter(context);
		adapter34.start();
		
		context.setRequestProcessor(
				new IRequestProcessor() {
					public byte[] handle(byte[] request) throws Exception {
						adapter44.sendMessage(request);
						return request;
					}
				}
		); 			
		
		context = new SocketAdapterContext();
		context.setAdapterGroupName("AsyncSimulatorAdapterGroup");
		context.setAdapterName("RES-SEND_35");
		context.setProtocol("FIXED_LENGTH_HEADER");
		context.setSocketType("CLIENT");
		context.setHostName(rHostname);
		context.setPortNumber(rPort + 5);
		context.setLlFieldType("CHAR");
		context.setLlFieldLength(4);
		context.setResponseType("ASYN");
		context.setMaxConnection(mThread);
		context.setMaxThread(mThread);
		context.setTimeout(60);						
		context.setTraceLevel(0);
		adapter35 = SocketAdapterFactory.createSocketAdapter(context);
		adapter35.start();
		
		context.setRequestProcessor(
				new IRequestProcessor() {
					public byte[] handle(byte[] request) throws Exception {
						adapter45.sendMessage(request);
						return request;
					}
				}
		); 			
		
		// Last client: port rPort + 6, forwarding to adapter46.
		context = new SocketAdapterContext();
		context.setAdapterGroupName("AsyncSimulatorAdapterGroup");
		context.setAdapterName("RES-SEND_36");
		context.setProtocol("FIXED_LENGTH_HEADER");
		context.setSocketType("CLIENT");
		context.setHostName(rHostname);
		context.setPortNumber(rPort + 6);
		context.setLlFieldType("CHAR");
		context.setLlFieldLength(4);
		context.setResponseType("ASYN");
		context.setMaxConnection(mThread);
		context.setMaxThread(mThread);
		context.setTimeout(60);						
		context.setTraceLevel(0);
		adapter36 = SocketAdapterFactory.createSocketAdapter(context);
		adapter36.start();
		
		context.setRequestProcessor(
				new IRequestProcessor() {
					public byte[] handle(byte[] request) throws Exception {
						adapter46.sendMessage(request);
						return request;
					}
				}
		); 			
		
		
		
		// REQ-RECV servers are created last because their handlers forward to the RES-SEND clients
		// built above.
		context = new SocketAdapterContext();
		context.setAdapterGroupName("AsyncSimulatorAdapterGroup");
		context.setAdapterName("REQ-RECV_21");
		context.setProtocol("FIXED_LENGTH_HEADER");
		context.setSocketType("SERVER");
		context.setHostName(hostname);
		// Fixed listening ports 42001 to 42006 pair with adapters 31 to 36 by last digit.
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
		
		// Handler hands the request to adapter31.sendMessage and returns it unchanged.
		context.setRequestProcessor(
				new IRequestProcessor() {
					public byte[] handle(byte[] request) throws Exception {
						adapter31.sendMessage(request);
						return request;
					}
				}
		); 			
		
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
		
		context.setRequestProcessor(
				new IRequestProcessor() {
					public byte[] handle(byte[] request) throws Exception {
						adapter32.sendMessage(request);
						return request;
					}
				}
		); 			
		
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
		
		context.setRequestProcessor(
				new IRequestProcessor() {
					public byte[] handle(byte[] request) throws Exception {
						adapter33.sendMessage(request);
						return request;
					}
				}
		); 			
		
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
		
		context.setRequestProcessor(
				new IRequestProcessor() {
					public byte[] handle(byte[] request) throws Exception {
						adapter34.sendMessage(request);
						return request;
					}
				}
		); 			
		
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
		
		context.setRequestProcessor(
				new IRequestProcessor() {
					public byte[] handle(byte[] request) throws Exception {
						adapter35.sendMessage(request);
						return request;
					}
				}
		); 			
		
		// Last inbound server: port 42006, forwarding to adapter36.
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
		
		context.setRequestProcessor(
				new IRequestProcessor() {
					public byte[] handle(byte[] request) throws Exception {
						adapter36.sendMessage(request);
						return request;
					}
				}
		); 			
		
		
		
	}

	/**
	 * Expects four arguments: hostname, rHostname, rPort, mThread. Fewer than four throws
	 * ArrayIndexOutOfBoundsException, and a non-numeric port or thread count throws
	 * NumberFormatException before any adapter starts.
	 */
	public static void main(String[] args) throws Exception {
		String hostname = args[0];
		String rHostname = args[1];
		int rPort = Integer.parseInt(args[2]);
		int mThread = Integer.parseInt(args[3]);
		// The instance is not stored; main returns as soon as the constructor has started every
		// adapter.
		new AsyncSimulator(hostname, rHostname, rPort, mThread);
	}
	
	
}
