/*
 * Base MINA handler for the socket adapters: it keeps one HandlerState per session and uses it to
 * route each inbound message. In the wait-request state, a message is a request handed to
 * processRequest, and for SYNC adapters the result is written back. In the wait-response state, a
 * message completes the future that sendMessage is blocked on. Outbound calls go through
 * acquireSession, internalSendMessage and releaseSession, which keep SessionPool membership in
 * step with the session lifecycle callbacks. For permanent clients, sessionClosed reconnects in a
 * retry loop tracked by retryThreads. start must run before stop or any reconnect, because it
 * creates retryThreads and the executor.
 */
package com.vallano.eai.adapter.socket2.protocol;

import com.vallano.eai.adapter.EAIException;
import com.vallano.eai.adapter.RequestDispatcher;
import com.vallano.eai.adapter.socket2.EAIConnectException;
import com.vallano.eai.adapter.socket2.EAINoAvailableConnectionException;
import com.vallano.eai.adapter.socket2.EAITimeoutException;
import com.vallano.eai.adapter.socket2.common.CommonLib;
import com.vallano.eai.adapter.socket2.common.Env;
import com.vallano.eai.adapter.socket2.common.ExecutionContext;
import com.vallano.eai.adapter.socket2.common.FileUtil;
import com.vallano.eai.adapter.socket2.common.SMSLogger;
import com.vallano.eai.adapter.socket2.common.SimpleFuture;
import com.vallano.eai.adapter.socket2.common.TimeUtil;
import com.vallano.eai.adapter.socket2.config.SocketAdapterContext;
import com.vallano.eai.adapter.socket2.config.SocketLoggerManager;
import com.vallano.eai.common.util.Logger;
import com.sf.xc3.XCException;

import edu.emory.mathcs.backport.java.util.concurrent.Callable;
import edu.emory.mathcs.backport.java.util.concurrent.ExecutionException;
import edu.emory.mathcs.backport.java.util.concurrent.FutureTask;
import edu.emory.mathcs.backport.java.util.concurrent.SynchronousQueue;
import edu.emory.mathcs.backport.java.util.concurrent.ThreadPoolExecutor;
import edu.emory.mathcs.backport.java.util.concurrent.TimeUnit;
import edu.emory.mathcs.backport.java.util.concurrent.TimeoutException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import org.apache.mina.common.ConnectFuture;
import org.apache.mina.common.IdleStatus;
import org.apache.mina.common.IoHandlerAdapter;
import org.apache.mina.common.IoSession;
import org.apache.mina.common.WriteFuture;

public abstract class ProtocolHandler extends IoHandlerAdapter {
	protected final Logger logger;
	protected final Logger errLogger;
	
	/**
	 * Prefixed with the class name so the per-session HandlerState attribute cannot clash with
	 * other session attributes.
	 */
	private static final String HANDLER_STATE_KEY = ProtocolHandler.class.getName() + ".STATE";
	/**
	 * Free-form trace string set through setSessionState; sessionIdle prints it in the
	 * transaction-timeout log.
	 */
	public static final String SESSION_STATE = "SESSION_STATE";
	
	/**
	 * These two codec attributes are only read here, to enrich the transaction-timeout message in
	 * sessionIdle.
	 */
	public final static String CODEC_STATE = "CODEC_STATE";
	public final static String CODEC_STATE_BUFFER = "CODEC_STATE_BUFFER";

	/**
	 * Created in sessionCreated and set to TRUE in sessionOpened for non-permanent adapters;
	 * acquireSession waits on it before using a freshly connected one-time client session.
	 */
	public final static String HANDSHAKE_FUTURE = "HANDSHAKE_FUTURE";

	protected SocketAdapterContext context;
	
	protected ISocketAdapter adapter;
	
	/**
	 * Holds the threads currently inside the reconnect loop of sessionClosed; their count plus the
	 * pool size is capped at the maximum connection count. Every access synchronizes on the list
	 * itself.
	 */
	protected ArrayList retryThreads;
	/**
	 * Created in start and shut down in stop.
	 */
	protected ThreadPoolExecutor executor;
	
	protected SessionPool sessionPool;	
	
	/**
	 * Counters changed only through the synchronized inc methods, which lock the handler.
	 */
	protected long messageSend = 0;
	protected long messageRecv = 0;
	
	/**
	 * The pool is built here rather than in start, so it exists as soon as the handler does.
	 */
	public ProtocolHandler(ISocketAdapter adapter) {
		super();
		this.adapter = adapter;
		this.context = adapter.getContext();
		
		logger = SocketLoggerManager.getInstance().getLogger(context.getAdapterGroupName());
		errLogger = SocketLoggerManager.getInstance().getErrLogger();

		sessionPool = new SessionPool(adapter, context);
	}

	/**
	 * WAIT_REQUEST treats an inbound message as a new request; WAIT_RESPONSE delivers it to the
	 * pending sendMessage call.
	 */
	private enum State {
		STATE_MESSAGE_WAIT_REQUEST,
		STATE_MESSAGE_WAIT_RESPONSE
	}

	/**
	 * One instance per session, stored under HANDLER_STATE_KEY; sendMessage replaces
	 * responseFuture on every send.
	 */
	private static class HandlerState { 
        State state = State.STATE_MESSAGE_WAIT_REQUEST; 
        // 수신한 응답 
        SimpleFuture responseFuture = new SimpleFuture(); 
	} 

	/**
	 * Core size 0, unbounded maximum and a SynchronousQueue mean every submitted task gets a
	 * thread at once, and idle threads end after one second.
	 */
	public void start() throws Exception {
		executor = new ThreadPoolExecutor(0, Integer.MAX_VALUE, 1, TimeUnit.SECONDS, new SynchronousQueue());
		retryThreads = new ArrayList();
	}

	public void stop() throws Exception {
		// Iterates over a copy because reconnect threads add and remove themselves from the live
		// list concurrently.
		Iterator iter = new ArrayList(retryThreads).iterator();
		while (iter.hasNext()) {
			try {
				((Thread) iter.next()).interrupt(); // interrupt at Thread.sleep()
			} catch (ConcurrentModificationException e) { 
				logger.debug("stop ConcurrentModificationException");
			}
		}
		
		// shutdownNow interrupts running workers and hands back tasks that never started.
		List list = executor.shutdownNow();
		Iterator iter1 = list.iterator();
		while (iter1.hasNext()) {
			try {
				((Thread) iter1.next()).interrupt(); // interrupt at Thread.sleep()
			} catch (ConcurrentModificationException e) {
				logger.debug("stop ConcurrentModificationException");
			}
		}
		
	}

	public void sessionCreated(IoSession session) throws Exception {
		super.sessionCreated(session);
		
		// The session lock keeps the state and the handshake future from being installed twice;
		// the initial state name is also recorded as SESSION_STATE.
		synchronized (session) {
			HandlerState handlerState = (HandlerState) session.getAttribute(HANDLER_STATE_KEY);
			if (handlerState == null) {
				handlerState = new HandlerState();
				session.setAttribute(HANDLER_STATE_KEY, handlerState);
				setSessionState(session, handlerState.state.toString());
				
				SimpleFuture handshakeFuture = new SimpleFuture();
				session.setAttribute(HANDSHAKE_FUTURE, handshakeFuture);
			}
		}
	}

	public void sessionOpened(IoSession session) throws Exception {
		if (context.getTraceLevel() >= SocketAdapterContext.TRACE_LEVEL_TRACE && !"HTTP".equals(context.getProtocol()))
			logger.debug(context.getAdapterName() + " | session opened : " + session);
		
		// A permanent polling sender uses the polling timeout as its idle interval, so the idle
		// event drives polling. Every other adapter uses the plain idle timeout.
		if (context.isPollingUse() && context.isPollingSender() && context.isPermanent())
			session.setIdleTime(IdleStatus.BOTH_IDLE, context.getPollingTimeout());
		else
			session.setIdleTime(IdleStatus.BOTH_IDLE, context.getIdleTimeout());
		// The transaction timeout, in seconds, also bounds each write.
		session.setWriteTimeout(context.getTimeout());
		
		HandlerState handlerState = (HandlerState) session.getAttribute(HANDLER_STATE_KEY);
		// Fallback when sessionCreated did not install a state; no handshake future is created on
		// this path.
		if (handlerState != null) {			
		} else {
			handlerState = new HandlerState();
			handlerState.state = State.STATE_MESSAGE_WAIT_REQUEST;
			session.setAttribute(HANDLER_STATE_KEY, handlerState);
		}
		
		// Once released into the pool, the session can be handed out by acquireSession. Setting
		// the handshake future unblocks a one-time client waiting in acquireSession.
		synchronized (session) {
			sessionPool.release(session);
			
			if (context.isPermanent() == false) {
				// for client_onetime
				SimpleFuture handshakeFuture = (SimpleFuture) session.getAttribute(HANDSHAKE_FUTURE);
				if (handshakeFuture != null)
					handshakeFuture.set(Boolean.TRUE);
			}
			adapter.setAdapterStatus(true);
		}
	}

	/**
	 * Splits idle events into two cases. A transaction timeout is I/O within the last timeout+1
	 * seconds; it is logged as an error and reported by SMS. A plain idle session is closed
	 * quietly, or left open when the idle timeout is 0.
	 */
	public void sessionIdle(IoSession session, IdleStatus status) {
		
		HandlerState handlerState = (HandlerState) session.getAttribute(HANDLER_STATE_KEY);
		
		StringBuffer sb = new StringBuffer();		
		sb.append("idle:" + TimeUtil.elapsedTime(session.getLastIoTime()));
		
		
		// Example: with timeout 30 and the last I/O 25 s ago, 25000 < 31000 takes the timeout
		// branch. With the last I/O 40 s ago, the idle branch runs instead.
		if (System.currentTimeMillis() - session.getLastIoTime() < (context.getTimeout()+1) * 1000L) {
			
			sb.append(", timeout:" + context.getTimeout());
			sb.append(", protocol:" + context.getProtocol());
			if (handlerState != null)
				sb.append(", state:" + handlerState.state.toString());
			// Missing attributes print as "null"; these values only make the log easier to
			// diagnose.
			sb.append("/" + session.getAttribute(SESSION_STATE)); 
			sb.append("/" + session.getAttribute(CODEC_STATE)+"");	
			sb.append(", "+session.getAttribute(CODEC_STATE_BUFFER)+"");			
			logger.error(context.getAdapterName() + " | transaction timeout -> disconnecting (" + session + ") " + sb.toString());
			
			adapter.addRecentError(context.getAdapterName() + " | transaction timeout -> disconnecting (" + session + ") " + sb.toString());	
			
			SMSLogger.loggingSMS4Soc(context.getAdapterName(), context.getDescription(), "RECEAINNA005");
			
		} else {
			if (context.getIdleTimeout() == 0)
				return;
			adapter.addRecentErrorOnly(context.getAdapterName() + " | session idle -> disconnecting (" + session + ") " + sb.toString());
			logger.info(context.getAdapterName() + " | session idle -> disconnecting (" + session + ") " + sb.toString());
		}
		// Removed from the pool before closing so no caller can acquire a session that is shutting
		// down.
		sessionPool.remove(session);
		session.close();
	}

	public void sessionClosed(IoSession session) throws Exception {
		
		try {
			// A recent-error entry is recorded only for permanent sessions that carried traffic or
			// lived at least 1000 ms. This keeps short-lived probe connections out of the list.
			if (context.isPermanent() && context.getTraceLevel() >= SocketAdapterContext.TRACE_LEVEL_INFO && (session.getWrittenMessages() != 0 || session.getReadMessages() != 0 || System.currentTimeMillis() - session.getCreationTime() >= 1000)) // at least 1 second
				adapter.addRecentError(context.getAdapterName() + " | session closed (" + session + ")");
			if (context.isPermanent() && context.getTraceLevel() >= SocketAdapterContext.TRACE_LEVEL_TRACE && !"HTTP".equals(context.getProtocol()))
				logger.debug(context.getAdapterName() + " | session closed (" + session + ")");
			
			HandlerState handlerState = (HandlerState) session.getAttribute(HANDLER_STATE_KEY);
			// Fails a pending SYNC wait at once, so sendMessage does not sit out its full timeout
			// on a dead server or permanent session.
			if (handlerState != null) {			
				if (handlerState.responseFuture != null) {
					if (context.isServer() || context.isPermanent()) 
						handlerState.responseFuture.set(new Exception("session closed by peer (" + session + ")"));
				}
			}
			ConnectFuture connectFuture = (ConnectFuture) session.getAttribute("connectFuture");
			if (connectFuture != null) {
				connectFuture.setException(new Exception("inbound session is closed by peer (" + session + ")"));
			}
		
			// Returning here still runs the finally cleanup, but skips the reconnect logic below.
			if (context.isPermanent() == false)	return;
			if (adapter.getState() == ISocketAdapter.State.STOPPING || adapter.getState() == ISocketAdapter.State.STOPPED) return;
	
		} finally {
			try {
				sessionPool.remove(session); 
				
				session.close();
				// The adapter is marked down once the last permanent session is gone.
				if (sessionPool.size() <= 0 && context.isPermanent()) adapter.setAdapterStatus(false);
			} catch (Exception e) {
				logger.error(context.getAdapterName() + " | " + e.getMessage(), e);
			}
		}
		
		// connection 재생성 시키는 로직
		if (adapter instanceof SocketAdapterClient && context.isPermanent() 
			&& adapter.getState() == ISocketAdapter.State.STARTED 
			&& adapter.getSessionPool().size() < adapter.getContext().getMaxConnection()
			&& !"INISAFE".equals(context.getProtocol()) && !"INISAFE_2020".equals(context.getProtocol()) && !"INISAFE_NATN".equals(context.getProtocol())) { // INISAFE 제외
			
			if (context.getTraceLevel() >= SocketAdapterContext.TRACE_LEVEL_DEBUG)
				logger.debug(context.getAdapterName() + " | session closed ->  try to connect after 10 seconds ...");
			
			// This loop runs inside sessionClosed, holding the calling thread until a connect
			// succeeds, stop interrupts it, the adapter leaves STARTED, or the slots are full.
			while (true) {
				if (Thread.currentThread().isInterrupted()) break;
				if (adapter.getState() != ISocketAdapter.State.STARTED) break;
				
				// Checking and registering under one lock reserves a slot. Example: with max 3,
				// pool 2 and one retrying thread, 2+1 >= 3 so this thread gives up. With pool 1
				// and one retrying thread it joins.
				synchronized (retryThreads) {
					if (sessionPool.size() + retryThreads.size() >= context.getMaxConnection())
						break;
					retryThreads.add(Thread.currentThread());
				}
				try {
					try {
						Thread.sleep(10000);
					} catch (InterruptedException ee) {
						break;
					} catch (Exception ee) {
						logger.error(context.getAdapterName() + " | " + ee.getMessage(), ee);
					}
					try {
						// A non-null session ends the loop. Otherwise the thread unregisters in
						// finally and re-checks the limits before the next 10-second wait.
						if (adapter.connectOne() != null) break;
	 				} catch (Throwable t) {
						logger.debug(context.getAdapterName() + " | session closed -> fail to reconnect -> retry after 10 seconds. caused by " + t.toString());
					}
				} finally {
					synchronized (retryThreads) {
						retryThreads.remove(Thread.currentThread());
					}
				}
			}
		}
	}

	public void exceptionCaught(IoSession session, Throwable cause) {
		
		// An IOException is only a warning; a "reset by peer" on a permanent session is also shown
		// in the recent errors at INFO trace level.
		if (cause instanceof IOException) {
			logger.warn(context.getAdapterName() + " | " + cause.getMessage() + " (" + session + ")");
			
			String cMsg = cause.getMessage();
			if (cMsg != null) {
				if (cMsg.indexOf("reset by peer") != -1 && context.isPermanent()) {
					if (context.getTraceLevel() >= SocketAdapterContext.TRACE_LEVEL_INFO)
						adapter.addRecentError(context.getAdapterName() + " | " + cMsg + " (" + session + ")", cause);
				}
			}
		} else if (cause instanceof XCException) {
			logger.warn(context.getAdapterName() + " | session exception caught (" + session + ") - " + cause.getMessage());
		} else {		
			// An exception that is neither an IOException nor an XCException is logged to both
			// loggers, added to the recent errors and reported by SMS.
			logger.error(context.getAdapterName() + " | session exception caught (" + session + ")", cause);
			
			adapter.addRecentError(context.getAdapterName() + " | session exception caught (" + session + ")", cause);
			
			errLogger.error(context.getAdapterName() + " | session exception caught (" + session + ")", cause);

			SMSLogger.loggingSMS4Soc(context.getAdapterName(), context.getDescription(), "RECEAINNA001");
			
		}
		
		HandlerState handlerState = (HandlerState) session.getAttribute(HANDLER_STATE_KEY);
		if (handlerState != null) {			
			if (handlerState.responseFuture != null) {
				// Only an IOException fails a pending SYNC wait, and only for server or permanent
				// adapters. Every cause still ends with the session removed and closed.
				if (cause instanceof IOException) 
					if (context.isServer() || context.isPermanent()) 
						handlerState.responseFuture.set(cause);
			}
		}

		sessionPool.remove(session);
		session.close();
	}

	public SocketAdapterContext getContext() {
		return context;
	}

	public SessionPool getSessionPool() {
		return sessionPool;
	}
	
	public void messageReceived(IoSession session, Object message)
		throws Exception {
		if (context.getTraceLevel() >= SocketAdapterContext.TRACE_LEVEL_DEBUG && !"HTTP".equals(context.getProtocol()))
			logger.debug(context.getAdapterName() + " (" + session + ") | <RECV> " + message);
		
		// A permanent session that is disconnected or closing is rejected before any state is
		// touched or counted.
		if (context.isPermanent() && (!session.isConnected() || session.isClosing()))
			throw new IOException("session is not connected (" + session + ")");

		HandlerState handlerState = (HandlerState) session.getAttribute(HANDLER_STATE_KEY);
		if (handlerState != null) 
			;
		else {
			handlerState = new HandlerState();
			handlerState.state = State.STATE_MESSAGE_WAIT_REQUEST;
			session.setAttribute(HANDLER_STATE_KEY, handlerState);
		}
		
		incMessageRecv();

		// byte로 통일
		ByteMessage m = (ByteMessage) message;
		if (context.getTraceLevel() >= SocketAdapterContext.TRACE_LEVEL_DEBUG)
			adapter.addRecentRecv(session, CommonLib.hexDump(m.getBytes()));
			
		// The state decides the role of the message: in WAIT_REQUEST it is a new request, in
		// WAIT_RESPONSE it is the reply that sendMessage is waiting for.
		switch (handlerState.state) {
			case STATE_MESSAGE_WAIT_REQUEST:
				try {
					// The acquire is paired with releaseSession in the finally block, however
					// processing ends.
					sessionPool.acquire(session);				
					byte[] r = null;
					if (message instanceof ByteMessage) {
						r = ((ByteMessage) message).getBytes();

						// An adapter configured as OUTBOUND may only send, so an inbound request
						// is an error.
						if ("OUTBOUND".equals(context.getBoundUsage())) {
							throw new Exception("'OUTBOUND"+(context.isSync() ? "" : ", ASYN")+"' adapter cannot process request : "
									+ CommonLib.hexDump(r));
						} else {						
							final byte[] request = r;
							// The ExecutionContext is captured when the task is built. During
							// call() it carries the session to code below processRequest and is
							// cleared afterwards.
							FutureTask futureTask = new FutureTask(new Callable() {
								// session을 각 쓰레드에서는 동일하게 사용
								ExecutionContext executionContext = ExecutionContext.getInstance();

								public byte[] call() throws Exception {
									try {
										// Default executor thread names are prefixed with the
										// adapter name so worker logs can be traced.
										if (Thread.currentThread().getName().startsWith("pool-"))  {
											Thread.currentThread().setName(context.getAdapterName() + "-Worker-" + Thread.currentThread().getName());
										}
										executionContext.set("session", session);
										return processRequest(session, request);
									} finally {
										executionContext.remove("session");
									}
								}
							});

							try {
								// run() executes the request on the current thread, and any
								// exception is kept inside the task. Because the task has already
								// finished, the get below returns at once and reports failures as
								// ExecutionException.
								futureTask.run();
							} catch (Exception e) {
								throw new RuntimeException("error when process request", e);
							}
							// Only SYNC adapters answer; for ASYNC the result is dropped.
							if (context.isSync()) {
								
								try {
									byte[] response = (byte[]) futureTask.get(context.getTimeout(), TimeUnit.SECONDS);
												
									// A null or empty result is rejected rather than written,
									// since the peer expects a real reply.
									if (response == null)
										throw new EAIException("cannot send NULL response message (framework returned) - check if target adapter is ASYNC");
									else if (response.length == 0)
										throw new EAIException("cannot send ZERO-size response message (framework returned) - check if target adapter is ASYNC");
									else {
										try {
											internalSendMessage(session, new ByteMessage(response));					
										} catch (Exception e) {
											throw new EAIException("(SYNC) cannot send response message", e);					
										}
									}
								} catch (ExecutionException e) {
									Throwable cause = e.getCause();
									// The original Exception cause is rethrown, so callers see the
									// processing error itself rather than the wrapper.
									if (cause instanceof Exception) throw (Exception) cause;
									else new Exception(cause.getMessage());
								} catch (InterruptedException e) {
									throw new TimeoutException("(future) cannot recv message. timeout=" + context.getTimeout());
								} catch (TimeoutException e) {
									throw new TimeoutException("(future) cannot send message. timeout=" + context.getTimeout());
								}
	
							}
						}
					} else { // other class
						throw new Exception("unknown message type : "+ message.getClass().getName());
					}		
				} finally {
					try {
						releaseSession(session);
					} catch (Exception e) { 
						logger.warn("releaseSession error", e);
					}
				}
				break;
			case STATE_MESSAGE_WAIT_RESPONSE:
				// The received message completes the future that the blocked sendMessage call is
				// joining.
				if (handlerState.responseFuture != null) 
					handlerState.responseFuture.set(m);
				break;
		}
	}

	/**
	 * server- or client- 여부와 관계없이 이 함수를 사용
	 * 
	 * @param session
	 *            요청을 수신한 세션
	 * @param request
	 *            전송되어온 데이터의 오리지널
	 * @return handler에서 처리한 결과
	 * @throws Exception
	 */
	protected byte[] processRequest(IoSession session, byte[] request) throws Exception {
		// Sources are tried in order: a configured request processor, then a non-blank script,
		// then echo mode, and finally the group's RequestDispatcher (unless standalone). A script
		// ending in .groovy is executed; any other script file is returned as a fixed response.
		if (context.getTraceLevel() >= SocketAdapterContext.TRACE_LEVEL_TRACE)
			logger.debug(context.getAdapterName() + " | (before) process request : " + CommonLib.hexDump(request));
		try {
			Properties prop = new Properties();
			if (context.getRequestProcessor() != null) {
				return context.getRequestProcessor().handle(request);
			} if (!"".equals(context.getScript().trim())) {
				String filename = context.getScript();
				if (filename.endsWith(".groovy")) {
					Groovy groovy = new Groovy(filename, context.getAdapterGroupName() + "." + context.getAdapterName());
					byte[] response = groovy.run(request);
					return response;
				} else {				
					return FileUtil.readFile(filename);
				}
				
			} else {
				// Echo applies when the environment enables it or the adapter description starts
				// with "ECHO"; the request bytes are returned unchanged.
				if (Env.isEcho() || context.getDescription().startsWith("ECHO")) { // echo
					return request;
				} else {
					if (Env.isStandalone()) {
						throw new Exception("no rule to handle request");
					} else {
						try {
							RequestDispatcher dispatcher = RequestDispatcher.getRequestDispatcher(context.getAdapterGroupName());										
							byte[] response = (byte[]) dispatcher.handle(context.getAdapterName(), request, prop);
	
							if (context.getTraceLevel() >= SocketAdapterContext.TRACE_LEVEL_DEBUG)
								logger.debug(context.getAdapterName() + " | (after) process request : " + CommonLib.hexDump(response));
							return response;
						} catch (Throwable t) {
	
							logger.error(t);
							
							// make error message for SYNC adapter
							// 일단 String으로 처리
							byte[] response = ("[RECEAIONA001] " + context.getAdapterName() + " | cannot process request - " + t.getMessage()).getBytes();
							
							// send error message
							internalSendMessage(session, new ByteMessage(response));
	
							// just re-throw
							throw t;
						}
					}
				}
			}
		} catch (Throwable t) {

			logger.error(context.getAdapterName() + " | cannot process request " + CommonLib.hexDump(request), t);
			
			adapter.addRecentError(context.getAdapterName() + " | cannot process request " + CommonLib.hexDump(request), t);	
			
			SMSLogger.loggingSMS4Soc(context.getAdapterName(), context.getDescription(), "RECEAINNA010");

			// Every failure also completes any pending response future with the Throwable and is
			// rethrown wrapped in EAIException.
			HandlerState handlerState = (HandlerState) session.getAttribute(HANDLER_STATE_KEY);
			if (handlerState != null) {			
				if (handlerState.responseFuture != null) {
					handlerState.responseFuture.set(t);
				}
			}
			throw new EAIException(t);
		}
	}

	/*
	 * internal use
	 */
	protected void internalSendMessage(IoSession session, Object message) throws Exception {
		// Fails fast on a disconnected session instead of queueing the write.
		if (!session.isConnected()) {
			throw new EAIException("cannot send message - session is not connected (" + session + ")");
		}

		// log alert
		if (context.getTraceLevel() >= SocketAdapterContext.TRACE_LEVEL_DEBUG) {
			logger.debug(context.getAdapterName() + " | <SEND> " + getHexDump(message));
			adapter.addRecentSend(session, getHexDump(message));
		}		

		// The MINA write is asynchronous.
		WriteFuture future = session.write(message);
		
		// (temporary solution) tcp adapter needs additional wait process
		if (adapter instanceof TcpAdapterClient || adapter instanceof TcpAdapterServer ) {
			future.join(context.getTimeout()*1000L);
		}
		incMessageSend();
		
	}

	public Object sendMessage(IoSession reservedSession, Object message) throws EAIException {
		
		// Sending is allowed in STARTING as well as STARTED; any other state is recorded and
		// rejected.
		switch (adapter.getState()) {
		// Send 시에도 Starting 상태라면 일단 메시지를 보내본다.
		
			case STARTING:
			case STARTED:
				break;
			default:
				adapter.addRecentError(context.getAdapterName() + " | cannot send message. adapter state is " + adapter.getState().name());
				throw new EAIException(context.getAdapterName() + " | cannot send message. adapter state is " + adapter.getState().name());		
		}		
		IoSession session = null;
		
		try {
			// A null reservedSession means this call owns the session: it acquires it here and
			// releases it in finally. A caller-supplied session is used as is and never released
			// here.
			if (reservedSession == null) {
				// send - acquire from pool
				session = acquireSession();
			} else {
				// in the sendRecv method, send&recv currentSession
				session = reservedSession;
			}
			
			HandlerState handlerState = (HandlerState) session.getAttribute(HANDLER_STATE_KEY);
			
			// register response future
			handlerState.responseFuture = new SimpleFuture();
			if (context.isSync()) {
				handlerState.state = State.STATE_MESSAGE_WAIT_RESPONSE;
			}
				
			// internal send message
			internalSendMessage(session, message);
			// caution - can be disconnect after send under normal condition!
			if (!session.isConnected()) {
				// A disconnect right after the write is an error for server or permanent sessions.
				// A one-time client is expected to drop, and is closed later by releaseSession.
				if (context.isServer() || context.isPermanent()) {
					String logMessage = context.getDescription()+ "(" + context.getAdapterName() + ") | (server||permanent) SEND 후, 세션 연결 끊김 ("+session+")";
					logger.error(logMessage);
					throw new EAIException(logMessage);
				} else {
					// client_onetime에서는 처리 안함 -> 메소드 빠져나가면 releaseSession을 통해서 close 시킨다. 
				}
			}
			
			// ASYNC returns null at once and leaves the state at WAIT_REQUEST.
			if (!context.isSync()) {
				return null;
			} else {
				Object result;
				try {					
					// Waits up to timeout seconds. A TimeoutException result becomes
					// EAITimeoutException, any other Throwable becomes EAIException, and otherwise
					// the result is the reply.
					result = handlerState.responseFuture.join(context.getTimeout() * 1000L);
					if (result instanceof TimeoutException)
						throw new EAITimeoutException("timeout("+context.getTimeout()+"), cannot receive result message");
					else if (result instanceof Throwable)
						throw new EAIException("send/recv(SYNC) faild - " + ((Exception) result).getMessage(), (Throwable) result);
					else {
						ByteMessage m = (ByteMessage) result;
						// ex)	[RECEAI.. ERROR CODE ]: MESSAGE
						if (m.size() >= 7 && new String(m.getBytes(0,7)).startsWith("[RECEAI")) throw new EAIException(m.getString());
						return m.getBytes();
					}						
				} finally {
					// Always returns the session to request mode, so a late or unsolicited message
					// is later treated as a request.
					handlerState.state = State.STATE_MESSAGE_WAIT_REQUEST;					
				}
			}
		} catch (EAITimeoutException e) {

			// Each failure path drops and closes the session, records the error and rethrows with
			// the adapter name. A plain TimeoutException is turned into EAITimeoutException.
			sessionPool.remove(session);			
			if (session != null)
				session.close();	
			adapter.addRecentError(context.getAdapterName() + " | send(/recv) error - " + e.getMessage(), e);	
			throw new EAITimeoutException(context.getAdapterName() + " | send(/recv) error - " + e.getMessage(), e);			
			
		} catch (EAIException e) {

			sessionPool.remove(session);			
			if (session != null)
				session.close();	
			adapter.addRecentError(context.getAdapterName() + " | send(/recv) error - " + e.getMessage(), e);	
			throw new EAIException(context.getAdapterName() + " | send(/recv) error - " + e.getMessage(), e);			
			
		} catch (TimeoutException e) {
			
			sessionPool.remove(session);			
			if (session != null)
				session.close();	
			adapter.addRecentError(context.getAdapterName() + " | send(/recv) error - " + e.getMessage(), e);	
			throw new EAITimeoutException(context.getAdapterName() + " | send(/recv) error - " + e.getMessage(), e);
			
		} catch (Throwable e) {

			sessionPool.remove(session);			
			if (session != null)
				session.close();	
			adapter.addRecentError(context.getAdapterName() + " | send(/recv) error - " + e.getMessage(), e);	
			throw new EAIException(context.getAdapterName() + " | send(/recv) error - " + e.getMessage(), e);
				
		} finally {			

			// Only sessions acquired by this call are released; reserved sessions stay with the
			// caller.
			if(reservedSession == null) { 
				releaseSession(session);
			}
		}
	}

	/*
	 * Transaction Session Strategy Server : Transaction당 Session을 잡아놓고 사용한다.
	 * 
	 * Client permanent : Main Session들을 Pool로 관리하다가, Transaction당 Session을
	 * 잡아놓고 사용한다.
	 * 
	 * Client onetime : connection을 connect시키고, Transaction당 Session을 잡아놓고
	 * 사용한다.
	 */
	public IoSession acquireSession() throws EAIException {

		IoSession session = null;
		// A one-time client opens a new connection per transaction and must wait for its handshake
		// future; permanent clients and servers borrow from the pool.
		if (context.isClient() && !context.isPermanent()) {
			// reconnect
			session = adapter.connectOne();
			if (session == null) {
				logger.error(context.getAdapterName() + " | cannot connect -> " + context.getHostName() + "/" + context.getPortNumber());
				adapter.addRecentError(context.getAdapterName() + " | cannot connect -> " + context.getHostName() + "/" + context.getPortNumber());
				
				// The SMS alert is sent only inside the configured SMS running time; the connect
				// exception is thrown regardless.
				if (TimeUtil.isSMSRunningTime(context.getSmsRunningTime())) {
					SMSLogger.loggingSMS4Soc(context.getAdapterName(), context.getDescription(), "RECEAINNA014");
				}
				
				throw new EAIConnectException(context.getAdapterName() + " | cannot connect - " + context.getHostName() + "/" + context.getPortNumber());
			}

			SimpleFuture handshakeFuture = (SimpleFuture) session.getAttribute(HANDSHAKE_FUTURE);
			if (handshakeFuture != null) {
				try {
					// Waits up to timeout seconds for sessionOpened (or a handshake step) to
					// complete the future. An Exception result or a timeout is reported as a
					// connection failure.
					Object r = handshakeFuture.join(context.getTimeout() * 1000L);
					if (r instanceof Exception) {
						// handshake fail
						throw new EAIConnectException(context.getAdapterName() + " | cannot connect error", (Exception) r);
					}
				}  catch (EAITimeoutException e) {
					throw new EAIConnectException(context.getAdapterName() + " | handshake faild due to timeout", e);
				}
			}

		} else {

			// acquire from pool
			long timeout = context.getTimeout()*1000L;
			
				// Example: timeout 30 waits up to 30000 ms, but a started adapter with an empty
				// pool waits only 10 ms before failing.
				if (adapter.getState() == ISocketAdapter.State.STARTED) {
					if (sessionPool.size() < 1) {
						timeout = 10; // 다른 쓰레드들을 위해 0.01 초만 대기한다.
					}
				}
			session = sessionPool.acquire(timeout);

			// A null result means no session became free within the wait; the failure reports the
			// pool's size and remaining count.
			if (session == null) {
				SMSLogger.loggingSMS4Soc(context.getAdapterName(), context.getDescription(), "RECEAINNA015");
				
				throw new EAINoAvailableConnectionException("cannot get session(=connection) from SessionPool[size=" + sessionPool.size() + ", remaining=" + sessionPool.remaining() + "]");
			}
		}
		return session;
	}

	public void releaseSession(IoSession session) {		
		if (session == null)
			return;
		
		// One-time client sessions are closed after each transaction. Pooled sessions go back to
		// the pool unless they are already closing.
		if (context.isClient() && !context.isPermanent()) {
			sessionPool.remove(session);
			session.close();
		} else {
			if (session.isClosing())
				sessionPool.remove(session);
			else 
				sessionPool.release(session);
		}
	}

	/**
	 * Always returns null in this class.
	 */
	public Object sendBatch(Object message) throws Exception {
		return null;
	}

	public long getMessageSend() {
		return messageSend;
	}

	public long getMessageRecv() {
		return messageRecv;
	}
	
	/**
	 * Synchronized on the handler so concurrent sessions do not lose increments.
	 */
	public synchronized void incMessageSend() {
		messageSend++;
	}
	
	public synchronized void incMessageRecv() {
		messageRecv++;
	}
	
	/**
	 * Resets both counters without taking the handler lock.
	 */
	public void clearStats() {
		this.messageSend = 0;
		this.messageRecv = 0;		
	}

	/*
	 * just in case you want to trace your working session
	 */
	protected String getSessionState(IoSession session) {
		return (String) session.getAttribute(SESSION_STATE);
	}

	/*
	 * just in case you want to trace your working session
	 */
	protected void setSessionState(IoSession session, String state) {
		session.setAttribute(SESSION_STATE, state);
	}
	
	protected String getHexDump(Object message) {
		// Raw byte arrays and Strings are wrapped in ByteMessage to produce a hex dump. Other
		// objects use their own toString; null gives an empty string.
		if (message == null) return "";
		if (message instanceof byte[]) { // for legacy code
			message = new ByteMessage((byte[]) message);
			return ((ByteMessage) message).hexDump();
		}
		if (message instanceof String) { // for legacy code
			message = new ByteMessage((String) message);
			return ((ByteMessage) message).hexDump();
		}
		return message.toString();
	}

}
