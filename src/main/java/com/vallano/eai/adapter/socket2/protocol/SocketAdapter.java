/*
 * Abstract base for socket adapters that keeps per-adapter state and diagnostics and forwards
 * messaging, session and counter calls to a ProtocolHandler. The handler field is not assigned
 * here, so a subclass must set it before sendMessage, the session methods, the message counters,
 * clearStat or toString are used. Errors go to a bounded per-adapter queue and, except through the
 * Only variants, also to a static queue shared by every adapter. Send and receive lines go to a
 * third per-adapter queue, and all three are read back as string arrays. connect and connectOne
 * throw UnsupportedOperationException, and the suspend and resume hooks are empty unless a
 * subclass overrides them.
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
import com.vallano.eai.common.util.StringUtil;

public abstract class SocketAdapter implements ISocketAdapter
{
    /**
     * Cap, in characters, for send and receive log entries; error entries use a separate cap of
     * 10000 characters.
     */
    static final int MAX_LOG_MESSAGE_SIZE = 100000;
    
    protected final Logger logger;
    protected final Logger errLogger;
    
    protected State state = State.STOPPED;
    
	protected SocketAdapterContext context;
	
	protected ProtocolHandler handler;
	
	protected ExecutorService executor;
	
    /**
     * getThreadMap returns this table as is, so callers read and change this same instance.
     */
    protected Hashtable threadMap = new Hashtable();
	
	/**
	 * Static, so every adapter instance appends to this one queue, which gives a combined view
	 * across adapters.
	 */
	protected static CircularQueue globalErrorQueue = new CircularQueue(10); // 로컬에러&글로벌에러
	protected CircularQueue recentErrorQueue = new CircularQueue(10); // 로컬에러
	protected CircularQueue recentSendRecvQueue = new CircularQueue(10); // 로컬로그
    
	protected Date uptime;
	
	public SocketAdapter(SocketAdapterContext context)
	{
		this.context = context;
		// Cached pool: threads are created on demand, and with the one-second keep-alive set next,
		// a thread that stays idle for a second ends.
		this.executor = Executors.newCachedThreadPool();
		((ThreadPoolExecutor)executor).setKeepAliveTime(1, TimeUnit.SECONDS);
		// The main logger is looked up by the adapter group name, while the error logger is
		// fetched without any name.
		this.logger = SocketLoggerManager.getInstance().getLogger(context.getAdapterGroupName());
        this.errLogger = SocketLoggerManager.getInstance().getErrLogger();
        
        // Recorded when the adapter object is constructed.
        uptime = new Date();
	}
	
	public SocketAdapterContext getContext()
	{
		return context;
	}
	
	public void setTraceLevel(int traceLevel)
	{
		context.setTraceLevel(traceLevel);
	}
	
    public boolean connect() throws Exception
    {
        throw new UnsupportedOperationException();
    }
    
    public IoSession connectOne() throws EAIConnectException
    {
        throw new UnsupportedOperationException();
    }

    public SessionPool getSessionPool()
    {
        return handler.getSessionPool();
    }
    public Map getThreadMap()
    {
        return threadMap;
    }
    
    public long getMessageSend()
    {
        return handler.getMessageSend();
    }

    public long getMessageRecv()
    {
        return handler.getMessageRecv();
    }

    public void incMessageSend()
    {
        handler.incMessageSend();
    }

    public void incMessageRecv()
    {
        handler.incMessageRecv();
    }

	public State getState()
	{
		return state;
	}

	public void setState(State state)
	{
		this.state = state;
	}
	
	public int getRecentErrorCount()
	{
	    return recentErrorQueue.getRecordCount();
	}
	
	public String[] getRecentErrors()
	{
	    return recentErrorQueue.getRecords();
	}
	
	public static String[] getGlobalErrors()
	{
	    return globalErrorQueue.getRecords();
	}
	
	public void addRecentError(String message)
	{
		if (message==null) return;
		
		if (message.length()>10000) message = message.substring(0,10000);
		  
	    recentErrorQueue.addRecord(message);
	    globalErrorQueue.addRecord(message);
	}
	
	public void addRecentError(String message, Throwable t)
	{
		if (message==null) return;
		
		// In the two-argument forms the message is cut before the stack trace is appended, so a
		// stored record can run past 10000 characters.
		if (message.length()>10000) message = message.substring(0,10000);
		
	    recentErrorQueue.addRecord(message + "\n" + ExceptionStackTrace.dump(t));
	    globalErrorQueue.addRecord(message + "\n" + ExceptionStackTrace.dump(t));
	}
	
	public void addRecentErrorOnly(String message) // 글로벌에러에 추가하지 않는다.
	{
        if (message==null) return;

	    if (message.length()>10000) message = message.substring(0,10000);
	    
        recentErrorQueue.addRecord(message);
    }

	public void addRecentErrorOnly(String message, Throwable t) // 글로벌에러에 추가하지 않는다.
	{
        if (message==null) return;

        if (message.length()>10000) message = message.substring(0,10000);

        recentErrorQueue.addRecord(message + "\n" + ExceptionStackTrace.dump(t));
    }

	public void addRecentLog(String message)
	{
        if (message==null) return;

        if (message.length()>MAX_LOG_MESSAGE_SIZE) message = message.substring(0,MAX_LOG_MESSAGE_SIZE);
	    
	    recentSendRecvQueue.addRecord(message);
	}
	
	public void addRecentSend(IoSession session, String message)
	{
	    if (message==null) return;
	    
        if (message.length()>MAX_LOG_MESSAGE_SIZE) message = message.substring(0,MAX_LOG_MESSAGE_SIZE);
	    
		// A null session drops the parenthesised session prefix entirely, leaving only the tag and
		// the message.
		recentSendRecvQueue.addRecord("<SEND> " + (session==null?"":"("+session+") - ") + message);
	}
	
	public void addRecentRecv(IoSession session, String message)
	{
	    if (message==null) return;

        if (message.length()>MAX_LOG_MESSAGE_SIZE) message = message.substring(0,MAX_LOG_MESSAGE_SIZE);
		
		recentSendRecvQueue.addRecord("<RECV> " + (session==null?"":"("+session+") - ") + message);
	}
	
	public void addRecentSendTrace(IoSession session, String message)
	{
	    if (message==null) return;

        if (message.length()>MAX_LOG_MESSAGE_SIZE) message = message.substring(0,MAX_LOG_MESSAGE_SIZE);
		
		// Trace entries are wrapped in a grey HTML font tag so a viewer can tell them apart from
		// plain traffic.
		recentSendRecvQueue.addRecord("<font color='#B0B0B0'><SEND> " + (session==null?"":"("+session+") - ") + message + "</font>");
	}
	
	public void addRecentRecvTrace(IoSession session, String message)
	{
	    if (message==null) return;

        if (message.length()>MAX_LOG_MESSAGE_SIZE) message = message.substring(0,MAX_LOG_MESSAGE_SIZE);
	
		// Only this trace form passes the message through StringUtil.escapeHtml before wrapping
		// it.
		recentSendRecvQueue.addRecord("<font color='#B0B0B0'><RECV> " + (session==null?"":"("+session+") - ") + StringUtil.escapeHtml(message) + "</font>");
	}


	public String[] getRecentSendRecv()
	{
	    return recentSendRecvQueue.getRecords();
	}

    public void clearStat()
    {
        recentErrorQueue.clear();
        recentSendRecvQueue.clear();
        // The static global error queue is left untouched, so other adapters keep their shared
        // history.
        handler.clearStats();
    }

	public void resumeRead()
	{
	}

	public void resumeWrite()
	{
	}

	public void suspendRead()
	{
	}

	public void suspendWrite()
	{
	}
	
	public Object sendMessage(Object message) throws EAIException
	{
		// Passes no reserved session, which leaves the choice of session to the handler.
		return handler.sendMessage(null, message);
	}

	public Object sendMessage(IoSession reservedSession, Object message) throws EAIException
	{
		return handler.sendMessage(reservedSession, message);
	}

	public IoSession acquireSession() throws Exception
	{
		return handler.acquireSession();
	}

	public void releaseSession(IoSession session) 
	{
		handler.releaseSession(session);
	}

	/**
	 * Adapter Status 값 변경
	 * status가 true이면 정상, 이상 시 false set
	 * @param status
	 */
	public void setAdapterStatus(boolean status)
	{
		// When the context has no AdapterVO, the status is not recorded anywhere.
		AdapterVO vo = getContext().getAdapterVO();
		if(vo != null){
			vo.setStatus(status);
		}
	}
	
    public Date getUptime()
    {
        return uptime;
    }

	public String toString()
	{
		StringBuffer sb = new StringBuffer();
		
		// The handler's SessionPool.size() counts both pooled and checked-out sessions.
		sb.append(context.getAdapterName() + " | sessionPool size : " + handler.getSessionPool().size());
		
		return sb.toString();
	}
}
