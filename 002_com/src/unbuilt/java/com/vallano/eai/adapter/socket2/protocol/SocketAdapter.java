/*
 * Base for socket adapters: it holds the adapter's context, state, thread pool and start time, and
 * forwards sending, session borrowing and send/receive counters to a ProtocolHandler that a
 * subclass must assign to handler. It also keeps bounded text records for monitoring: an error
 * queue and a traffic queue per adapter, plus one static error queue shared by all adapters.
 * connect and connectOne throw unless a subclass overrides them, and the suspend and resume calls
 * do nothing here.
 */
package com.vallano.eai.adapter.socket2.protocol;

import com.vallano.eai.adapter.AdapterVO;
import com.vallano.eai.adapter.EAIException;
import com.vallano.eai.adapter.socket2.EAIConnectException;
import com.vallano.eai.adapter.socket2.common.CircularQueue;
import com.vallano.eai.adapter.socket2.common.ExceptionStackTrace;
import com.vallano.eai.adapter.socket2.config.SocketAdapterContext;
import com.vallano.eai.adapter.socket2.config.SocketLoggerManager;
import com.vallano.eai.common.util.Logger;

import edu.emory.mathcs.backport.java.util.concurrent.ExecutorService;
import edu.emory.mathcs.backport.java.util.concurrent.Executors;
import edu.emory.mathcs.backport.java.util.concurrent.ThreadPoolExecutor;
import edu.emory.mathcs.backport.java.util.concurrent.TimeUnit;

import java.util.Date;
import java.util.Hashtable;
import java.util.Map;

import org.apache.mina.common.IoSession;

/**
 * socket adapter 추상 구현체
 */
public abstract class SocketAdapter implements ISocketAdapter {
	
	/**
	 * Cap on characters kept for traffic records; error records use a tenth of it, so a
	 * 25,000-character error message keeps only its first 10,000.
	 */
	static final int MAX_LOG_MESSAGE_SIZE = 100000;
	protected final Logger logger;
	protected final Logger errLogger;
	
	
	
	// Adapter State 
	protected State state = State.STOPPED;
	
	
	
	

	// current socket context information 
	protected SocketAdapterContext context;
	
	
	// ProtocolHandler 
	protected ProtocolHandler handler;

	
	// thread information set 
	protected ExecutorService executor;
	/**
	 * Returned as-is by getThreadMap; nothing in this class adds to it.
	 */
	protected Hashtable threadMap = new Hashtable();
	
	
	// message repository - 다른 adapter에 대해 공유하기 위해 static 으로 처리
	protected static CircularQueue globalErrorQueue = new CircularQueue(10);
	/**
	 * Errors of this adapter only, filled by every addRecentError and addRecentErrorOnly variant
	 * and emptied by clearStat, unlike the static global queue.
	 */
	protected CircularQueue recentErrorQueue = new CircularQueue(10); 
	/**
	 * Send, receive and log records, each cut to MAX_LOG_MESSAGE_SIZE characters, read by
	 * getRecentSendRecv and emptied by clearStat.
	 */
	protected CircularQueue recentSendRecvQueue = new CircularQueue(10); 
	
	// uptime : adapter creation date
	protected Date uptime;
	
	
	
	/**
	 * context must not be null, since the loggers are looked up from its group name; the cast
	 * works because the cached pool is a ThreadPoolExecutor, and the one-second keep-alive lets
	 * idle pooled threads end soon after work stops.
	 */
	public SocketAdapter(SocketAdapterContext context) {
		this.context = context;
		executor = Executors.newCachedThreadPool();
		((ThreadPoolExecutor)executor).setKeepAliveTime(1, TimeUnit.SECONDS);
		logger = SocketLoggerManager.getInstance().getLogger(context.getAdapterGroupName());
		errLogger = SocketLoggerManager.getInstance().getErrLogger();
		uptime = new Date();
	}
	
	public SocketAdapterContext getContext() {
		return context;
	}
	
	@Override
	public void setTraceLevel(int traceLevel) {
		context.setTraceLevel(traceLevel);
		
	}
	
	
	
	
	

	/**
	 * Subclasses that open connections must override both connect and connectOne.
	 */
	@Override
	public boolean connect() throws Exception {
		throw new UnsupportedOperationException();
	}
	
	@Override
	public IoSession connectOne() throws EAIConnectException {
		throw new UnsupportedOperationException();
	}

	/**
	 * This and the other forwarding methods need handler to be set, since this class never assigns
	 * it.
	 */
	@Override
	public SessionPool getSessionPool() {
		return handler.getSessionPool();
	}

	@Override
	public Map getThreadMap() {
		return threadMap;
	}

	@Override
	public long getMessageSend() {
		return handler.getMessageSend();
	}

	@Override
	public long getMessageRecv() {
		return handler.getMessageRecv();
	}

	@Override
	public void incMessageSend() {
		handler.incMessageSend();
		
	}

	@Override
	public void incMessageRecv() {
		handler.incMessageRecv();
		
	}

	@Override
	public State getState() {
		return state;
	}

	@Override
	public void setState(State state) {
		this.state = state;
		
	}
	
	
	public int getRecentErrorCount() {
		return recentErrorQueue.getRecordCount();
	}
	
	public String[] getRecentErrors() {
		return recentErrorQueue.getRecords();
	}
	
	public static String[] getGlobalErrors() {
		return globalErrorQueue.getRecords();
	}
	
	/**
	 * Cuts the message to 10,000 characters and records it twice, in this adapter's queue and in
	 * the queue shared by every adapter; a null message is dropped.
	 */
	public void addRecentError(String message) {
		if(message == null) return;
		if(message.length()>MAX_LOG_MESSAGE_SIZE/10) message = message.substring(0, MAX_LOG_MESSAGE_SIZE/10);
		recentErrorQueue.addRecord(message);
		globalErrorQueue.addRecord(message);
	}
	
	
	/**
	 * The stack trace is appended after the cut, so only the message part is held to 10,000
	 * characters; the trace is dumped once for each queue.
	 */
	public void addRecentError(String message, Throwable t) {
		if(message == null) return;
		if(message.length()>MAX_LOG_MESSAGE_SIZE/10) message = message.substring(0, MAX_LOG_MESSAGE_SIZE/10);
		recentErrorQueue.addRecord(message+"\n"+ExceptionStackTrace.dump(t));
		globalErrorQueue.addRecord(message+"\n"+ExceptionStackTrace.dump(t));
		
	}
	
	
	
	/**
	 * Same cut as addRecentError, but the global queue is left untouched, so this record shows
	 * only in this adapter's errors.
	 */
	public void addRecentErrorOnly(String message) {
		if(message == null) return;
		if(message.length()>MAX_LOG_MESSAGE_SIZE/10) message = message.substring(0, MAX_LOG_MESSAGE_SIZE/10);
		recentErrorQueue.addRecord(message);
	}
	
	
	public void addRecentErrorOnly(String message, Throwable t) {
		if(message == null) return;
		if(message.length()>MAX_LOG_MESSAGE_SIZE/10) message = message.substring(0, MAX_LOG_MESSAGE_SIZE/10);
		recentErrorQueue.addRecord(message+"\n"+ExceptionStackTrace.dump(t));
		
	}
	
	
	public void addRecentLog(String message) {
		if(message == null) return;
		if(message.length()>MAX_LOG_MESSAGE_SIZE) message = message.substring(0, MAX_LOG_MESSAGE_SIZE);
		recentSendRecvQueue.addRecord(message);
	}
	
	
	/**
	 * A record reads "<SEND> (session) - text", or "<SEND> text" when session is null; the text is
	 * cut to 100,000 characters before the prefix is added.
	 */
	public void addRecentSend(IoSession session, String message) {
		if(message == null) return;
		if(message.length()>MAX_LOG_MESSAGE_SIZE) message = message.substring(0,MAX_LOG_MESSAGE_SIZE);
		recentSendRecvQueue.addRecord("<SEND> "+(session==null?"":"("+session+") - ")+message);
		
	}

	public void addRecentRecv(IoSession session, String message){
		if(message == null) return;
		if(message.length()>MAX_LOG_MESSAGE_SIZE) message = message.substring(0,MAX_LOG_MESSAGE_SIZE);
		recentSendRecvQueue.addRecord("<RECV> "+(session==null?"":"("+session+") - ")+message);
	}
	
	
	/**
	 * Same record wrapped in a grey HTML font tag, which marks trace records apart from the plain
	 * send and receive ones.
	 */
	public void addRecentSendTrace(IoSession session, String message) {
		if(message == null) return;
		if(message.length()>MAX_LOG_MESSAGE_SIZE) message = message.substring(0,MAX_LOG_MESSAGE_SIZE);
		recentSendRecvQueue.addRecord("<font color='#B0B0B0'><SEND> "+(session==null?"":"("+session+") - ")+message+"</font>");
		
	}

	public void addRecentRecvTrace(IoSession session, String message){
		if(message == null) return;
		if(message.length()>MAX_LOG_MESSAGE_SIZE) message = message.substring(0,MAX_LOG_MESSAGE_SIZE);
		recentSendRecvQueue.addRecord("<font color='#B0B0B0'><RECV> "+(session==null?"":"("+session+") - ")+message+"</font>");
	}
	
	
	
	public String[] getRecentSendRecv() {
		return recentSendRecvQueue.getRecords();
	}
	
	/**
	 * Empties both per-adapter queues and the handler's counters; the static global error queue
	 * keeps its records.
	 */
	public void clearStat() {
		recentErrorQueue.clear();
		recentSendRecvQueue.clear();
		handler.clearStats();
		
		
	}

	/**
	 * Read and write suspend and resume do nothing in this class.
	 */
	@Override
	public void resumeRead() {
		
	}

	@Override
	public void resumeWrite() {

		
	}

	@Override
	public void suspendRead() {

		
	}

	@Override
	public void suspendWrite() {

		
	}
	
	/**
	 * Passes null as the reserved session; the two-argument form sends over a session taken from
	 * acquireSession, which is later given back through releaseSession.
	 */
	@Override
	public Object sendMessage(Object message) throws EAIException {
		return handler.sendMessage(null, message);
	}
	public Object sendMessage(IoSession reservedSession, Object message) throws EAIException {
		return handler.sendMessage(reservedSession, message);
	}
	
	public IoSession acquireSession() throws Exception {
		return handler.acquireSession();
	}
	
	public void releaseSession(IoSession session) {
		handler.releaseSession(session);		
	}
	
	/**
	 * Does nothing when the context has no AdapterVO.
	 */
	public void setAdapterStatus(boolean status) {
		AdapterVO vo = getContext().getAdapterVO();
		if(vo != null)  vo.setStatus(status);
	}
	
	
	
	@Override
	public Date getUptime()
	{
		return uptime;
	}
	
	
	@Override
	public String toString() {
		// Needs handler and its session pool to be set before it is called.
		StringBuffer sb = new StringBuffer();
		sb.append(context.getAdapterName()+" | sessionPool size : "+handler.getSessionPool().size());
		return sb.toString();
	}


}
