/*
 * Base MINA event handler for a socket adapter: it keeps a per-session HandlerState in a session
 * attribute, decides whether each inbound message is a new request to process and answer or the
 * reply to a pending send, and manages pooled sessions, including reconnecting permanent client
 * sessions after they close. An outbound call goes through sendMessage, which takes a session from
 * acquireSession, switches sync sessions to waiting-for-response, writes through
 * internalSendMessage and blocks on the responseFuture that messageReceived, sessionClosed,
 * exceptionCaught or processRequest completes. An inbound request goes from messageReceived to
 * processRequest and back out through internalSendMessage. start() must run before stop() and
 * before any close reaches the reconnect loop, because it creates the executor and retryThreads
 * those paths use.
 */
package com.vallano.eai.adapter.socket2.protocol;

import com.vallano.eai.adapter.EAIException;
import com.vallano.eai.adapter.RequestDispatcher;
import com.vallano.eai.adapter.socket2.EAIConnectException;
import com.vallano.eai.adapter.socket2.EAINoAvailableConnectionException;
import com.vallano.eai.adapter.socket2.EAITimeoutException;
import com.vallano.eai.adapter.socket2.SingleSessionManager;
import com.vallano.eai.adapter.socket2.TcpSessionManager;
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
import edu.emory.mathcs.backport.java.util.concurrent.Semaphore;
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

/**
 * Abstract MINA handler whose protected fields and hooks are shared with the concrete protocol
 * handlers that extend it; one instance serves every session of its adapter, so any per-session
 * data lives in session attributes rather than in fields.
 */
public abstract class ProtocolHandler extends IoHandlerAdapter {

    /**
     * Logger chosen by adapter group name through SocketLoggerManager, used for most trace and
     * error output.
     */
    protected final Logger logger;

    /**
     * Shared error logger, written only by exceptionCaught for exceptions that are neither
     * IOException nor XCException.
     */
    protected final Logger errLogger;

    /**
     * Static adapter-wide logger that receives the RECV/SEND text and hex traces when the trace
     * level is 2 or more.
     */
    public static Logger loggerAdapter = Logger
            .getLogger(Logger.LOGGER_ADAPTER);

    /**
     * Session attribute key for the HandlerState; prefixing it with the class name keeps it apart
     * from the plain-string keys below.
     */
    private static final String HANDLER_STATE_KEY = ProtocolHandler.class
            .getName()
            + ".STATE";

    /**
     * Session attribute holding a state name as a String; it is written by setSessionState and
     * printed by sessionIdle when it reports a transaction timeout.
     */
    public static final String SESSION_STATE = "SESSION_STATE";

    /**
     * Codec-related attribute keys; in this class they are only read, by sessionIdle, to add
     * detail to its timeout report.
     */
    public static final String CODEC_STATE = "CODEC_STATE";

    public static final String CODEC_STATE_BUFFER = "CODEC_STATE_BUFFER";
    /**
     * Key of the SimpleFuture created in sessionCreated, set to TRUE in sessionOpened for
     * non-permanent adapters and awaited by acquireSession before a freshly connected session is
     * used.
     */
    public static final String HANDSHAKE_FUTURE = "HANDSHAKE_FUTURE";

    protected SocketAdapterContext context;

    protected ISocketAdapter adapter;

    /**
     * Threads currently inside the reconnect loop of sessionClosed; guarded by its own monitor,
     * counted together with the pool size against maxConnection, and interrupted by stop().
     */
    protected ArrayList retryThreads;

    /**
     * Fair semaphore created in start() with maxThread + 10 permits; for example, maxThread 20
     * gives 30.
     */
    protected Semaphore maxThreadSemaphore;

    /**
     * Worker pool created in start() and shut down with shutdownNow() in stop().
     */
    protected ThreadPoolExecutor executor;

    protected SessionPool sessionPool;

    /**
     * Message counters incremented under the handler's monitor by incMessageSend and
     * incMessageRecv, read by the getters and reset by clearStats.
     */
    protected long messageSend = 0;

    protected long messageRecv = 0;

    /**
     * In WAIT_REQUEST an inbound message is handled as a new request; in WAIT_RESPONSE it
     * completes the responseFuture of the sendMessage call waiting on that session.
     */
    private enum State {
        STATE_MESSAGE_WAIT_REQUEST, STATE_MESSAGE_WAIT_RESPONSE
    }

    /**
     * Per-session record stored under HANDLER_STATE_KEY; sendMessage and messageReceived
     * coordinate through its two fields.
     */
    private static class HandlerState {

        State state = State.STATE_MESSAGE_WAIT_REQUEST;

        /**
         * Replaced with a fresh future at the start of every sendMessage; completed with a
         * ByteMessage reply or a Throwable, which sendMessage then turns into a result or an
         * exception.
         */
        SimpleFuture responseFuture = new SimpleFuture();
    }

    /**
     * Only reads the context and builds the SessionPool; the executor, semaphore and retry list
     * are left for start() to create.
     */
    public ProtocolHandler(ISocketAdapter adapter) {
        this.adapter = adapter;
        this.context = adapter.getContext();
        this.logger = SocketLoggerManager.getInstance().getLogger(
                context.getAdapterGroupName());
        this.errLogger = SocketLoggerManager.getInstance().getErrLogger();
        this.sessionPool = new SessionPool(adapter, context);
    }

    /**
     * With zero core threads, no upper bound, a one-second keep-alive and a SynchronousQueue, each
     * task is handed straight to a thread, and idle threads end after one second.
     */
    public void start() throws Exception {
        executor = new ThreadPoolExecutor(0, Integer.MAX_VALUE, 1,
                TimeUnit.SECONDS, new SynchronousQueue());
        maxThreadSemaphore = new Semaphore(context.getMaxThread() + 10, true);

        // Recreated on every start, so threads registered before a restart are no longer tracked.
        retryThreads = new ArrayList();
    }

    /**
     * Retry threads are interrupted first so their 10-second sleep in sessionClosed ends and they
     * return; the loop walks a copy because those threads remove themselves from retryThreads in
     * their finally blocks while it runs.
     */
    public void stop() throws Exception {

        // wake up all sleeping threads
        Iterator iter = new ArrayList(retryThreads).iterator();
        while (iter.hasNext()) {
            try {
                Thread t = (Thread) iter.next();
                t.interrupt();
            } catch (ConcurrentModificationException ignore) {
                // do nothing
            }
        }

        // shutdownNow interrupts running workers and returns the tasks that were still queued;
        // each returned element is cast to Thread and interrupted as well.
        List list = executor.shutdownNow();
        Iterator iter2 = list.iterator();
        while (iter2.hasNext()) {
            try {
                Thread t = (Thread) iter2.next();
                t.interrupt();
            } catch (ConcurrentModificationException ignore) {
                // do nothing
            }
        }
    }

    @Override
    public void sessionCreated(IoSession session) throws Exception {
        super.sessionCreated(session);
        // Locking the session keeps two concurrent creation events from each installing their own
        // HandlerState and handshake future; the attributes are only set when none is present yet.
        synchronized (session) {
            HandlerState handlerState = (HandlerState) session
                    .getAttribute(HANDLER_STATE_KEY);
            if (handlerState == null) {
                handlerState = new HandlerState();

                session.setAttribute(HANDLER_STATE_KEY, handlerState);
                // SESSION_STATE starts as the enum name "STATE_MESSAGE_WAIT_REQUEST", matching the
                // initial HandlerState.
                setSessionState(session, handlerState.state.toString());
                SimpleFuture handshakeFuture = new SimpleFuture();
                session.setAttribute(HANDSHAKE_FUTURE, handshakeFuture);
            }
        }
    }

    public void sessionOpened(IoSession session) throws Exception {
        // Open events are traced only at level 3 or above, and never for an adapter that is both
        // HTTP and a server.
        if (context.getTraceLevel() >= 3
                && (!"HTTP".equals(context.getProtocol()) || !context
                        .isServer())) {
            logger.debug(context.getAdapterName() + " | session opened : "
                    + session);
        }
        // The polling timeout is used only when this whole condition is false, that is when the
        // adapter is a polling sender, is permanent, and either uses polling or is an HTTP client;
        // every other combination gets the idle timeout.
        if ((!context.isPollingUse() && (!"HTTP".equals(context.getProtocol()) || !context.isClient()))
                || (!context.isPollingSender() || !context.isPermanent())) {
            session.setIdleTime(IdleStatus.BOTH_IDLE, context.getIdleTimeout());
        } else {
            session.setIdleTime(IdleStatus.BOTH_IDLE, context
                    .getPollingTimeout());
        }

        // Unless the session carries a FIRST attribute, an HTTP client session gets a one-second
        // idle time, overriding the value just set, so sessionIdle fires for it after one quiet
        // second.
        String first = (String) session.getAttribute("FIRST");
        if (first == null && "HTTP".equals(context.getProtocol())
                && context.isClient() == true) {
            session.setIdleTime(IdleStatus.BOTH_IDLE, 1);
        }

        session.setWriteTimeout(context.getTimeout());

        // Fallback for a session that reached sessionOpened without a HandlerState, so that later
        // handlers always find one.
        HandlerState handlerState = (HandlerState) session
                .getAttribute(HANDLER_STATE_KEY);
        if (handlerState == null) {
            handlerState = new HandlerState();
            handlerState.state = State.STATE_MESSAGE_WAIT_REQUEST;

            session.setAttribute(HANDLER_STATE_KEY, handlerState);
        }

        // 1. release session
        synchronized (session) {
            // Putting the session into the pool makes it available to acquireSession; for
            // non-permanent adapters the handshake future is completed with TRUE, which is what
            // acquireSession waits on after connectOne. This block uses the same session lock as
            // sessionCreated.
            sessionPool.release(session);
            if (context.isPermanent() == false) {
                SimpleFuture handshakeFuture = (SimpleFuture) session
                        .getAttribute(HANDSHAKE_FUTURE);
                if (handshakeFuture != null)
                    handshakeFuture.set(Boolean.TRUE);
            }
            adapter.setAdapterStatus(true);
        }

        // 2. start session-listeners
        if(context.getChannelSession().equals("Y")){
            // With the channel-session flag "Y" the open session is registered with the shared
            // TcpSessionManager; sessionClosed removes it again under the same flag.
            logger.debug(context.getAdapterName() + " | session opened : ChannelSession - "
                    + session);
            TcpSessionManager.getInstance().sessionOpen(session);
        }
        // With the single-session flag "Y" the session is registered with SingleSessionManager
        // under the adapter group name; sessionClosed removes it under the same key.
        if(context.getSingleSession().equals("Y")){
            logger.debug(context.getAdapterName() + " | session opened : SingleSession - "
                    + session);
            SingleSessionManager.getInstance().sessionOpen(context.getAdapterGroupName(), session);
        }
    }

    /**
     * Tells a transaction timeout apart from a plain idle connection by how long the session has
     * gone without I/O, and in both of those cases ends by dropping the session from the pool and
     * closing it.
     */
    public void sessionIdle(IoSession session, IdleStatus status) {
        HandlerState handlerState = (HandlerState) session
                .getAttribute(HANDLER_STATE_KEY);

        StringBuffer sb = new StringBuffer();
        sb.append("idle:"
                + TimeUtil.elapsedTime(session.getLastIoTime()));
        // The limit is (timeout + 1) seconds: with timeout 30 the limit is 31000 ms, so an idle
        // event 5000 ms after the last I/O counts as a transaction timeout, while one 40000 ms
        // after it counts as plain idleness.
        if (System.currentTimeMillis() - session.getLastIoTime() < (context
                .getTimeout() + 1) * 1000L) { // timeout

            // The timeout report adds the protocol, the handler state, SESSION_STATE, the codec
            // state and the codec buffer so that the point where the exchange stalled can be seen.
            sb.append(", timeout:" + context.getTimeout());
            sb.append(", protocol:" + context.getProtocol());
            if (handlerState != null)
                sb.append(", state:" + handlerState.state.toString());
            sb.append("/" + session.getAttribute(SESSION_STATE));
            sb.append("/" + session.getAttribute(CODEC_STATE));
            sb.append(", " + session.getAttribute(CODEC_STATE_BUFFER));

            logger.error(context.getAdapterName()
                    + " | transaction timeout -> disconnecting (" + session
                    + ") " + sb.toString());
            adapter.addRecentError(context.getAdapterName()
                    + " | transaction timeout -> disconnecting (" + session
                    + ") " + sb.toString());
            // Besides the log entry and the recent-error list, a fixed alert code is sent through
            // SMSLogger for every transaction timeout.
            SMSLogger.loggingSMS4Soc(context.getAdapterName(), context
                    .getDescription(), "RECEAINNA005");
        } else {
            // With an idle timeout of 0, a session idle longer than the transaction limit is left
            // open and nothing is logged.
            if (context.getIdleTimeout() == 0)
                return;

            adapter.addRecentErrorOnly(context.getAdapterName()
                    + " | session idle -> disconnecting (" + session + ") "
                    + sb.toString());
            logger.info(context.getAdapterName()
                    + " | session idle -> disconnecting (" + session + ") "
                    + sb.toString());
        }

        // Removing the session from the pool first stops acquireSession from handing it out while
        // the close is in progress; the close then leads to sessionClosed.
        sessionPool.remove(session);
        session.close();
    }

    public void sessionClosed(IoSession session) throws Exception {
        try {
            // The close is recorded as a recent error only for permanent adapters at trace level 1
            // or more, and only if the session exchanged a message or lived at least one second; a
            // session closed 400 ms after creation with no traffic is not reported.
            if (context.isPermanent() && context.getTraceLevel() >= 1
                    && (session.getWrittenMessages() != 0
                            || session.getReadMessages() != 0 || System
                            .currentTimeMillis()
                            - session.getCreationTime() >= 1000)) {
                adapter.addRecentError(context.getAdapterName()
                        + " | session closed (" + session + ")");
            }
            if (context.isPermanent() && context.getTraceLevel() >= 3
                    && (!"HTTP".equals(context.getProtocol()) || !context
                            .isServer())) {
                logger.debug(context.getAdapterName()
                        + " | session closed (" + session + ")");
            }

            HandlerState handlerState = (HandlerState) session
                    .getAttribute(HANDLER_STATE_KEY);
            // A sendMessage blocked on this session receives the Exception as its result and fails
            // right away instead of waiting for its timeout; this is done only for server or
            // permanent adapters.
            if (handlerState != null && handlerState.responseFuture != null
                    && (context.isServer() || context.isPermanent())) {
                handlerState.responseFuture.set(new Exception(
                        "session closed by peer (" + session + ")"));
            }
            // A ConnectFuture kept on the session under "connectFuture" is failed too, so anything
            // waiting on that connect sees the close as an error.
            ConnectFuture connectFuture = (ConnectFuture) session
                    .getAttribute("connectFuture");
            if (connectFuture != null) {
                connectFuture.setException(new Exception(
                        "inbound session is closed by peer (" + session + ")"));
            }

            // These early returns still run the finally block below; they skip only the reconnect
            // logic, for non-permanent adapters and for adapters that are stopping or stopped.
            if (!context.isPermanent()) {
                return;
            }

            if (adapter.getState() == ISocketAdapter.State.STOPPING
                    || adapter.getState() == ISocketAdapter.State.STOPPED) {
                return;
            }
        } finally {
            try {
                // Cleanup runs on every path: the session is unregistered from the channel and
                // single-session managers, removed from the pool and closed, and any failure is
                // logged rather than thrown, so the reconnect check below still runs.
                if(context.getChannelSession().equals("Y")){
                    TcpSessionManager.getInstance().sessionClose(session);
                }
                if(context.getSingleSession().equals("Y")){
                    SingleSessionManager.getInstance().sessionClose(context.getAdapterGroupName(), session);
                }
                sessionPool.remove(session);
                session.close();

                // The adapter is reported as down once a permanent adapter has no pooled session
                // left.
                if (sessionPool.size() <= 0 && context.isPermanent()) {
                    adapter.setAdapterStatus(false);
                }
            } catch (Exception e) {
                logger.error(context.getAdapterName() + " | " + e.getMessage(),
                        e);
            }
        }

        // A reconnect setting of "N" turns off automatic reconnection entirely.
        if ("N".equals(adapter.getContext().getReconnect())) {
            logger.warn(context.getAdapterName()
                    + " | session closed ->  skip reconnect option ["
                    + adapter.getContext().getReconnect() + "]");
            return;
        }

        // reconnect
        if (!(adapter instanceof SocketAdapterClient)) {
            return;
        }
        if (context.isPermanent() == false) {
            return;
        }
        if (adapter.getState() != ISocketAdapter.State.STARTED) {
            return;
        }
        if (adapter.getSessionPool().size() >= adapter.getContext()
                .getMaxConnection()) {
            return;
        }
        if ("INISAFE".equals(context.getProtocol())
                || "BIND".equals(context.getProtocol())) {
            return;
        }

        if (context.getTraceLevel() >= 2) {
            logger.debug(context.getAdapterName()
                    + " | session closed ->  try to connect after 10 seconds ...");
        }

        // The retry loop runs on the thread that delivered the close. Each round claims a slot in
        // retryThreads so that pooled sessions plus retrying threads never exceed maxConnection:
        // with a maximum of 2, one pooled session and one retrying thread, a further closing
        // thread returns at once. The finally block frees the slot at the end of every round.
        while (true) {
            try {
                // stop() interrupts retry threads; a thread that was interrupted outside the sleep
                // leaves the loop here on its next round.
                if (Thread.currentThread().isInterrupted()) {
                    break;
                }

                if (adapter.getState() != ISocketAdapter.State.STARTED) {
                    return;
                }
                synchronized (retryThreads) {
                    if (sessionPool.size() + retryThreads.size() >= context
                            .getMaxConnection()) {
                        return;
                    }
                    retryThreads.add(Thread.currentThread());
                }

                try {
                    // The 10-second wait between attempts; an interrupt during it, as sent by
                    // stop(), ends the retry at once.
                    Thread.sleep(10 * 1000);
                } catch (java.lang.InterruptedException ie) {
                    return;
                } catch (Exception e) {
                    logger.error(context.getAdapterName() + " | "
                            + e.getMessage(), e);
                }
                try {
                    // A null from connectOne goes to the next round, and a thrown error is logged
                    // at debug level before the next round; only a returned session ends the loop.
                    IoSession s = adapter.connectOne();
                    if (s == null)
                        continue;
                    break;
                } catch (Throwable t) {
                    logger
                            .debug(context.getAdapterName()
                                    + " | session closed -> fail to reconnect -> retry after 10 seconds. caused by "
                                    + t.toString());
                }

            } finally {
                synchronized (retryThreads) {
                    retryThreads.remove(Thread.currentThread());
                }
            }
        }
    }

    /**
     * The log level and alert depend on the exception type: an IOException is a warning and is
     * added to recent errors only for a "reset by peer" on a permanent adapter; an XCException is
     * only a warning; anything else is logged to both loggers, recorded and sent as an SMS alert
     * code. Every case ends with the session removed and closed.
     */
    public void exceptionCaught(IoSession session, Throwable cause) {
        if (cause instanceof IOException) {
            logger.warn(context.getAdapterName() + " | " + cause.getMessage()
                    + " (" + session + ")");

            if (cause.getMessage() != null
                    && cause.getMessage().indexOf("reset by peer") != -1
                    && context.isPermanent() && context.getTraceLevel() >= 1) {
                adapter.addRecentError(context.getAdapterName() + " | "
                        + cause.getMessage() + " (" + session + ")", cause);
            }
        } else if (cause instanceof XCException) {
            logger.warn(context.getAdapterName()
                    + " | session exception caught (" + session + ") - "
                    + cause.getMessage());
        } else {
            logger.error(context.getAdapterName()
                    + " | session exception caught (" + session + ")", cause);

            adapter.addRecentError(context.getAdapterName()
                    + " | session exception caught (" + session + ")", cause);
            errLogger.error(context.getAdapterName()
                    + " | session exception caught (" + session + ")", cause);
            SMSLogger.loggingSMS4Soc(context.getAdapterName(), context
                    .getDescription(), "RECEAINNA001");
        }

        HandlerState handlerState = (HandlerState) session
                .getAttribute(HANDLER_STATE_KEY);
        // Only an IOException is passed to a waiting sendMessage, and only for server or permanent
        // adapters; other exceptions leave that caller to its own timeout or to the later
        // sessionClosed.
        if (handlerState != null && handlerState.responseFuture != null
                && cause instanceof IOException
                && (context.isServer() || context.isPermanent())) {
            handlerState.responseFuture.set(cause);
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

    public void messageReceived(final IoSession session, Object message)
            throws Exception {
        // At trace level 2 or more, except on an HTTP server, the message is logged, its bytes as
        // text when it is a ByteMessage, and always its hex dump.
        if (context.getTraceLevel() >= 2
                && (!"HTTP".equals(context.getProtocol()) || !context
                        .isServer())) {
            logger.debug(context.getAdapterName() + " (" + session
                    + ") | <RECV> " + message);
            if (message instanceof ByteMessage){
                loggerAdapter.debug("ProtocolHandler] RECV ("
                        + context.getAdapterName() + ") (" + session + ") ["
                        + new String(((ByteMessage) message).getBytes())
                        + "]");
            }
       
            loggerAdapter.debug("ProtocolHandler] RECV ("
                    + context.getAdapterName() + ") (" + session + ") "
                    + getHexDump(message));        	
        }

        // A message arriving on a permanent session that is already disconnected or closing is
        // rejected; the IOException leaves the handler and MINA reports it through
        // exceptionCaught, which closes the session.
        if (context.isPermanent()
                && (session.isConnected() == false || session.isClosing() == true))
            throw new IOException("session is not connected (" + session + ")");

        HandlerState handlerState = (HandlerState) session
                .getAttribute(HANDLER_STATE_KEY);
        if (handlerState == null) {
            handlerState = new HandlerState();
            handlerState.state = State.STATE_MESSAGE_WAIT_REQUEST;

            session.setAttribute(HANDLER_STATE_KEY, handlerState);
        }

        incMessageRecv();

        // From here on the message is used as a ByteMessage; its hex dump goes into the
        // recent-receive list only at trace level 2 or more.
        ByteMessage m = (ByteMessage) message;
        if (context.getTraceLevel() >= 2) { 
            adapter.addRecentRecv(session, CommonLib.hexDump(m.getBytes()));
        }
        
        // In channel-session mode a message whose text starts with "BID_PREFIX" is always
        // delivered to the pending responseFuture, whatever the handler state, and is not
        // processed as a request.
        if(context.getChannelSession().equals("Y")){
            byte[] r = ((ByteMessage) message).getBytes();
            String msg = new String(r);
            if(msg.startsWith("BID_PREFIX")){
                if (context.getTraceLevel() >= 3) { 
                    logger.debug(context.getAdapterName() + " | (before) BID response : "
                            + CommonLib.hexDump(r));
                }
                if (handlerState.responseFuture != null)
                    handlerState.responseFuture.set(m);
                return;
            }
        }
        
        
        switch (handlerState.state) {
        case STATE_MESSAGE_WAIT_REQUEST:
            try {
                // Marking the session as in use keeps acquireSession from lending it to a sender
                // while this request is handled; the finally block below returns it with
                // releaseSession.
                sessionPool.acquire(session);

                // handle request
                byte[] r = null;
                if (message instanceof ByteMessage) {
                    r = ((ByteMessage) message).getBytes();
                    // An adapter configured as OUTBOUND refuses inbound requests; the error text
                    // includes ", ASYN" when the adapter is not sync, along with a hex dump of the
                    // request.
                    if ("OUTBOUND".equals(context.getBoundUsage()))
                        throw new Exception(
                                "'OUTBOUND"
                                        + (context.isSync() ? ""
                                                : ", ASYN")
                                        + "' adapter cannot process request : "
                                        + CommonLib.hexDump(r));
                } else {
                    throw new Exception("unknown message type : "
                            + message.getClass().getName());
                }
                final byte[] request = r;

                // The Callable captures the ExecutionContext when it is built and stores the
                // session under "session" only while processRequest runs, removing it in finally;
                // a thread whose name starts with "pool-" is renamed with the adapter name so
                // worker logs can be traced.
                FutureTask futureTask = new FutureTask(
                        new Callable() {
                            ExecutionContext executionContext = ExecutionContext
                                    .getInstance();

                            public byte[] call() throws Exception {
                                try {
                                    if (Thread.currentThread().getName()
                                            .startsWith("pool-")) {
                                        Thread.currentThread().setName(
                                                context.getAdapterName()
                                                        + "-Worker-"
                                                        + Thread
                                                                .currentThread()
                                                                .getName());
                                    }
                                    executionContext.set("session", session);
                                    return processRequest(session, request);
                                } finally {
                                    executionContext.remove("session");
                                }
                            }
                        });

                try {
                    // The task runs right here on the I/O thread, so it is finished before get()
                    // is called; an exception from processRequest is kept inside the task and
                    // comes out of get() as an ExecutionException.
                    futureTask.run();
                } catch (Exception e) {
                    throw new RuntimeException(
                            "error when process request", e);
                }

                // response message
                if (context.isSync()) {
                    try {
                        // Sync adapters must answer: a null or zero-length result is rejected with
                        // EAIException and nothing is written to the peer.
                        byte[] response = (byte[]) futureTask.get(
                                context.getTimeout(), TimeUnit.SECONDS);
                        if (response == null)
                            throw new EAIException(
                                    "cannot send NULL response message (framework returned) - check if target adapter is ASYNC");
                        if (response.length == 0)
                            throw new EAIException(
                                    "cannot send ZERO-size response message (framework returned) - check if target adapter is ASYNC");

                        try {
                            internalSendMessage(session,
                                    new ByteMessage(response));
                            // A LAW-protocol sync server that is not permanent closes the session
                            // right after writing its one response.
                            if (context.isServer()
                                    && "LAW".equals(context.getProtocol())
                                    && context.isSync()
                                    && !context.isPermanent()) {
                                session.close();
                            }
                        } catch (Exception e) {
                            throw new EAIException(
                                    "(SYNC) cannot send response message", e);
                        }
                    } catch (ExecutionException e) {
                        // The original exception from processRequest is rethrown if it is an
                        // Exception.
                        Throwable cause = e.getCause();
                        if (cause instanceof Exception) {
                            throw (Exception) cause;
                        } else {
                            new Exception(cause.getMessage());
                        }
                    } catch (InterruptedException e) {
                        // An interrupt and a timeout while getting the result are both reported as
                        // backport TimeoutException, with the configured timeout in the message.
                        throw new TimeoutException(
                                "(future) cannot recv message. timeout="
                                        + context.getTimeout());
                    } catch (TimeoutException e) {
                        throw new TimeoutException(
                                "(future) cannot send message. timeout="
                                        + context.getTimeout());
                    }
                } else if (!context.isSync()
                        && "Y"
                                .equals(context.getComplexResponseType()) &&"IOBOUND"
                                .equals(context.getBoundUsage())) {
                    try {
                        // An async adapter with complex response type "Y" and IOBOUND usage writes
                        // a reply only when the result has bytes; a null or empty result is
                        // skipped without error.
                        byte[] response = (byte[]) futureTask.get(
                                context.getTimeout(), TimeUnit.SECONDS);
                        if (response == null || response.length == 0) {
                        } else {
                            try {
                                internalSendMessage(session,
                                        new ByteMessage(response));
                            } catch (Exception e) {
                                throw new EAIException(
                                        "(SYNC) cannot send response message",
                                        e);
                            }
                        }
                    } catch (ExecutionException e) {
                        Throwable cause = e.getCause();
                        if (cause instanceof Exception) {
                            throw (Exception) cause;
                        } else {
                            new Exception(cause.getMessage());
                        }
                    } catch (InterruptedException e) {
                        throw new TimeoutException(
                                "(future) cannot recv message. timeout="
                                        + context.getTimeout());
                    } catch (TimeoutException e) {
                        throw new TimeoutException(
                                "(future) cannot send message. timeout="
                                        + context.getTimeout());
                    }
                }
            } finally {
                try {
                    // The session is handed back on every path, and a failure here is ignored so
                    // that it does not hide the exception that ended the request.
                    releaseSession(session);
                } catch (Exception ignore) {
                }
            }

            break;
        case STATE_MESSAGE_WAIT_RESPONSE:
            if (handlerState.responseFuture != null) {
                // In WAIT_RESPONSE the message is handed to the sendMessage that is blocked on
                // this session's future.
                handlerState.responseFuture.set(m);
            }
            break;
        }
    }

    /**
     * Chooses the source of the response in a fixed order: the configured request processor; else
     * a non-blank script, run when it ends in ".groovy" or otherwise read as a file whose contents
     * become the response; else the request itself in echo mode or when the description starts
     * with "ECHO"; else an error in standalone mode; else the adapter group's RequestDispatcher.
     */
    protected byte[] processRequest(IoSession session, byte[] request)
            throws Exception {

        if (context.getTraceLevel() >= 3) {
            logger.debug(context.getAdapterName() + " | (before) process request : "
                    + CommonLib.hexDump(request));
        }

        try {

            Properties prop = new Properties();

            if (context.getRequestProcessor() != null) {
                return context.getRequestProcessor().handle(request);
            } else if ("".equals(context.getScript().trim()) == false) {
                String filename = context.getScript();
                if (filename.endsWith(".groovy")) {
                    Groovy groovy = new Groovy(filename, context
                            .getAdapterGroupName()
                            + "." + context.getAdapterName());
                    byte[] response = groovy.run(request);
                    return response;
                } else {
                    return FileUtil.readFile(filename);
                }
            } else {
                if (Env.isEcho() == true
                        || context.getDescription().startsWith("ECHO")) {
                    return request;
                } else {
                    if (Env.isStandalone()) {
                        throw new Exception("no rule to handle request");
                    } else {

                        try {
                            RequestDispatcher dispatcher = RequestDispatcher
                                    .getRequestDispatcher(context
                                            .getAdapterGroupName());

                            // The dispatcher receives the live session under SOCKET_SESSION in the
                            // properties, next to the adapter name and the raw request.
                            prop.put("SOCKET_SESSION", session);

                            byte[] response = (byte[]) dispatcher.handle(
                                    context.getAdapterName(), request, prop);

                            if (context.getTraceLevel() >= 2) {
                                logger.debug(context.getAdapterName()
                                        + " | (after) process request : "
                                        + CommonLib.hexDump(response));
                            }

                            return response;
                        } catch (Throwable t) {
                            logger.error(context.getAdapterName() + " | "
                                    + t.getMessage(), t);
                            // The error reply begins with a bracketed code; sendMessage on a peer
                            // running this class treats any reply whose first 7 bytes read
                            // "[RECEAI" as an error and throws its text.
                            byte[] response = ("[RECEAIONA001] "
                                    + context.getAdapterName()
                                    + " | cannot process request - " + t
                                    .getMessage()).getBytes();
                            internalSendMessage(session, new ByteMessage(
                                    response));

                            // The error goes on to the outer catch below, so a dispatcher failure
                            // is logged twice, once with its message and once with the request
                            // dump.
                            throw t;
                        }
                    }
                }
            }

        } catch (Throwable t) {
            logger.error(context.getAdapterName()
                    + " | cannot process request "
                    + CommonLib.hexDump(request), t);
            adapter.addRecentError(context.getAdapterName()
                    + " | cannot process request "
                    + CommonLib.hexDump(request), t);
            SMSLogger.loggingSMS4Soc(context.getAdapterName(), context
                    .getDescription(), "RECEAINNA010");

            // Completing the session's responseFuture with the error makes any sendMessage waiting
            // on this session fail right away.
            HandlerState handlerState = (HandlerState) session
                    .getAttribute(HANDLER_STATE_KEY);
            if (handlerState != null && handlerState.responseFuture != null) {
                handlerState.responseFuture.set(t);
            }

            // Every failure leaves this method as an EAIException wrapping the original Throwable.
            throw new EAIException(t);
        }
    }

    protected void internalSendMessage(IoSession session, Object message)
            throws Exception {

        // A disconnected session is rejected before anything is logged or written, so the send
        // counter is not incremented for it.
        if (session.isConnected() == false) {
            throw new EAIException(
                    "cannot send message - session is not connected ("
                            + session + ")");
        }

        // At trace level 2 or more the message is logged as text and hex, for String and byte[]
        // also to loggerAdapter, and its hex dump is added to the recent-send list.
        if (context.getTraceLevel() >= 2) {
            logger.debug(context.getAdapterName() + " | <SEND> "
                    + getHexDump(message));
            if (message instanceof String){
                loggerAdapter.debug("ProtocolHandler] SEND ("
                        + context.getAdapterName() + ") ["
                        + message.toString() + "]");
                loggerAdapter.debug("ProtocolHandler] SEND ("
                        + context.getAdapterName() + ") "
                        + getHexDump(message));
            }
            else if (message instanceof byte[]){
                loggerAdapter.debug("ProtocolHandler] SEND ("
                        + context.getAdapterName() + ") ["
                        + new String((byte[]) message) + "]");
                loggerAdapter.debug("ProtocolHandler] SEND ("
                        + context.getAdapterName() + ") "
                        + getHexDump(message));
            }
            adapter.addRecentSend(session, getHexDump(message));
        }

        // The wait on the write is bounded by the configured timeout in seconds, so a timeout of
        // 30 waits up to 30000 ms; other adapter types return as soon as the write is queued.
        WriteFuture future = session.write(message);

        // tcp인 경우만 WriteFuture 대기
        if (adapter instanceof TcpAdapterClient
                || adapter instanceof TcpAdapterServer) {
            future.join(context.getTimeout() * 1000L);
        }

        // The send counter is incremented once per message that gets past the connection check.
        incMessageSend();
    }

    public Object sendMessage(IoSession reservedSession, Object message)
            throws EAIException {

        // Sending is allowed only while the adapter is STARTING or STARTED; any other state is
        // recorded and rejected.
        switch (adapter.getState()) {
        case STARTING:
        case STARTED:
            break;
        default:
            adapter.addRecentError(context.getAdapterName()
                    + " | cannot send message. adapter state is "
                    + adapter.getState().name());
            throw new EAIException(
                    context.getAdapterName()
                            + " | cannot send message. adapter state is "
                            + adapter.getState().name());
        }

        IoSession session = null;
        try {
            // A caller-supplied session is used as it is and stays with the caller; without one, a
            // session is acquired here and released in the outer finally.
            if (reservedSession == null) {
                session = acquireSession();
            } else {
                session = reservedSession;
            }

            HandlerState handlerState = (HandlerState) session
                    .getAttribute(HANDLER_STATE_KEY);
            // A fresh future per call means a late reply to an earlier call, arriving after that
            // call gave up, cannot complete this one.
            handlerState.responseFuture = new SimpleFuture();
            try {
                // Setting WAIT_RESPONSE before writing means a reply arriving on the I/O thread
                // right after the write is already routed to the future. In channel-session mode
                // the state stays WAIT_REQUEST and only "BID_PREFIX" replies reach the future.
                if (context.isSync() && !context.getChannelSession().equals("Y")) {
                    handlerState.state = State.STATE_MESSAGE_WAIT_RESPONSE;
                }
                internalSendMessage(session, message);

                // For server or permanent adapters a session found disconnected right after the
                // write is reported as an error instead of waiting out the full timeout.
                if (session.isConnected() == false
                        && (context.isServer() || context.isPermanent())) {
                    throw new EAIException(context.getDescription() + "("
                            + context.getAdapterName()
                            + ") | (server||permanent) 세션 연결 끊김 (" + session
                            + ")");
                }
                if (context.isSync() == false) {
                    return null;
                }
                try {
                    // Waits up to timeout seconds; a TimeoutException result becomes
                    // EAITimeoutException, any other Throwable becomes EAIException, and a
                    // ByteMessage is the reply.
                    Object result = handlerState.responseFuture
                            .join(context.getTimeout() * 1000L);
                    if (result instanceof TimeoutException) {
                        throw new EAITimeoutException("timeout("
                                + context.getTimeout()
                                + "), cannot receive result message");
                    } else if (result instanceof Throwable) {
                        throw new EAIException(
                                "send/recv(SYNC) faild - "
                                        + ((Exception) result).getMessage(),
                                (Throwable) result);
                    } else {
                        ByteMessage m = (ByteMessage) result;
                        // Replies of at least 7 bytes that start with "[RECEAI" are treated as
                        // error messages from the peer and thrown with their full text; shorter
                        // replies are returned as data.
                        if (m.size() >= 7
                                && new String(m.getBytes(0, 7))
                                        .startsWith("[RECEAI")) {
                            throw new EAIException(m.getString());
                        }
                        return m.getBytes();
                    }
                } finally {
                    // The state goes back to WAIT_REQUEST on every path, so the next inbound
                    // message on this session is handled as a request again.
                    handlerState.state = State.STATE_MESSAGE_WAIT_REQUEST;
                }
            } catch (EAITimeoutException te) {
                // Each failure path removes the session from the pool and closes it, records the
                // error with the adapter name, and rethrows; a TimeoutException is rethrown as
                // EAITimeoutException and any other Throwable as EAIException.
                if (session != null) {
                    sessionPool.remove(session);
                    session.close();
                }
                adapter.addRecentError(context.getAdapterName()
                        + " | send(/recv) error - " + te.getMessage(), te);
                throw new EAITimeoutException(context.getAdapterName()
                        + " | send(/recv) error - " + te.getMessage(), te);
            } catch (EAIException e) {
                if (session != null) {
                    sessionPool.remove(session);
                    session.close();
                }
                adapter.addRecentError(context.getAdapterName()
                        + " | send(/recv) error - " + e.getMessage(), e);
                throw new EAIException(context.getAdapterName()
                        + " | send(/recv) error - " + e.getMessage(), e);
            } catch (TimeoutException e) {
                if (session != null) {
                    sessionPool.remove(session);
                    session.close();
                }
                adapter.addRecentError(context.getAdapterName()
                        + " | send(/recv) error - " + e.getMessage(), e);
                throw new EAITimeoutException(context.getAdapterName()
                        + " | send(/recv) error - " + e.getMessage(), e);
            } catch (Throwable e) {
                if (session != null) {
                    sessionPool.remove(session);
                    session.close();
                }
                adapter.addRecentError(context.getAdapterName()
                        + " | send(/recv) error - " + e.getMessage(), e);
                throw new EAIException(context.getAdapterName()
                        + " | send(/recv) error - " + e.getMessage(), e);
            }
        } finally {
            // Only a session acquired by this call is released here; a reserved session is left to
            // the caller.
            if (reservedSession == null) {
                releaseSession(session);
            }
        }

    }

    public IoSession acquireSession() throws EAIException {
        IoSession session = null;
        // Servers and permanent clients borrow from the pool, while non-permanent clients open a
        // new connection for each exchange.
        if (!context.isClient() || context.isPermanent()) { // permanent,
            // server
            long timeout = context.getTimeout() * 1000L;

            // While the adapter is STARTED and the pool is empty, the wait shrinks to 10 ms so the
            // caller fails fast instead of waiting out the full timeout; otherwise a timeout of 30
            // waits up to 30000 ms.
            if (adapter.getState() == ISocketAdapter.State.STARTED
                    && sessionPool.size() < 1)
                timeout = 10;

            session = sessionPool.acquire(timeout); // send timeout
            // An empty result raises EAINoAvailableConnectionException, whose message gives the
            // pool's size and remaining count, after sending an SMS alert code.
            if (session == null) {
                SMSLogger.loggingSMS4Soc(context.getAdapterName(), context
                        .getDescription(), "RECEAINNA015");
                throw new EAINoAvailableConnectionException(
                        "cannot get session(=connection) from SessionPool[size="
                                + sessionPool.size() + ", remaining="
                                + sessionPool.remaining() + "]");
            }
        } else { // !permanent
            // A failed connect is logged and recorded; the SMS alert is sent only within the
            // configured SMS running time, and EAIConnectException is thrown with host and port.
            session = adapter.connectOne();
            if (session == null) {
                logger.error(context.getAdapterName()
                        + " | cannot connect -> " + context.getHostName()
                        + "/" + context.getPortNumber());
                adapter.addRecentError(context.getAdapterName()
                        + " | cannot connect -> " + context.getHostName()
                        + "/" + context.getPortNumber());
                if (TimeUtil.isSMSRunningTime(context.getSmsRunningTime()))
                    SMSLogger.loggingSMS4Soc(context.getAdapterName(), context
                            .getDescription(), "RECEAINNA014");

                throw new EAIConnectException(context.getAdapterName()
                        + " | cannot connect - "
                        + context.getHostName() + "/"
                        + context.getPortNumber());
            }

            // The new session is not used until sessionOpened completes its handshake future with
            // TRUE; an Exception result, or a timeout raised by join as EAITimeoutException,
            // becomes EAIConnectException.
            SimpleFuture handshakeFuture = (SimpleFuture) session
                    .getAttribute(HANDSHAKE_FUTURE);
            if (handshakeFuture != null) {
                try {
                    Object result = handshakeFuture.join(context
                            .getTimeout() * 1000L);
                    if (result instanceof Exception) {
                        throw new EAIConnectException(context.getAdapterName()
                                + " | cannot connect error",
                                (Exception) result);
                    }
                } catch (EAITimeoutException e) {
                    throw new EAIConnectException(context.getAdapterName()
                            + " | handshake faild due to timeout", e);
                }
            }
        }

        return session;
    }

    public void releaseSession(IoSession session) {
        if (session == null) {
            return;
        }

        // Pooled sessions go back to the pool unless they are already closing, in which case they
        // are dropped; a non-permanent client connection is removed and closed because it serves a
        // single exchange.
        if (!context.isClient() || context.isPermanent()) { // permanent,
            // server
            if(session.isClosing()){
                sessionPool.remove(session);
            } else {
                sessionPool.release(session);
            }
        } else { // !permanent
            sessionPool.remove(session);
            session.close();
        }
    }

    /**
     * The base version sends nothing and returns null; subclasses may override it.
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
     * Synchronized on the handler, so concurrent sessions do not lose counts.
     */
    synchronized public void incMessageSend() {
        messageSend++;
    }

    synchronized public void incMessageRecv() {
        messageRecv++;
    }

    /**
     * Sets both counters back to zero.
     */
    public void clearStats() {
        messageSend = 0;
        messageRecv = 0;
    }

    /**
     * Reads the String stored under SESSION_STATE.
     */
    protected String getSessionState(IoSession session) {
        return (String) session.getAttribute(SESSION_STATE);
    }

    /**
     * Stores the given name under SESSION_STATE.
     */
    protected void setSessionState(IoSession session, String state) {
        session.setAttribute(SESSION_STATE, state);
    }

    // trace를 위한 hex dump 생성용도. 메모리 용량을 차지하므로 trace레벨에 따라 필요할때만 호출되게 할 것
    protected String getHexDump(Object message) {
        if (message == null) {
            return "";
        }
        // A byte[] or a String is wrapped in a ByteMessage so that its hexDump formatting is used;
        // any other object, a ByteMessage included, falls back to toString, and null gives an
        // empty string.
        if (message instanceof byte[]) {
            message = new ByteMessage((byte[]) message);
            return ((ByteMessage) message).hexDump();
        } else if (message instanceof String) {
            message = new ByteMessage((String) message);
            return ((ByteMessage) message).hexDump();
        } else {
            return message.toString();
        }
    }

}
