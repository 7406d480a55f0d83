/*
 * Defines what a socket adapter offers its filters and session pool: its SocketAdapterContext,
 * lifecycle control with start, stop and a forced stop, and a State value. It also covers message
 * counters, buffers of recent errors, logs and traffic, read and write suspension, connecting and
 * sending. SessionPool and ValidationFilter use getContext for names and trace level. SessionPool
 * reports shutdown failures through addRecentError.
 */
package com.vallano.eai.adapter.socket2.protocol;

import com.vallano.eai.adapter.EAIException;
import com.vallano.eai.adapter.socket2.EAIConnectException;
import com.vallano.eai.adapter.socket2.common.SimpleFuture;
import com.vallano.eai.adapter.socket2.config.SocketAdapterContext;

import java.util.Date;
import java.util.Map;

import org.apache.mina.common.IoSession;

/**
 * Socket 어댑터 인터페이스
 *
 */
public interface ISocketAdapter {
	/**
	 * Four phases reported by getState and set through setState.
	 */
	public enum State {STARTING, STARTED, STOPPING, STOPPED}

	public SocketAdapterContext getContext();
	/**
	 * start, stop and stopForcely each return a SimpleFuture to the caller.
	 */
	public SimpleFuture start() throws Exception;
	public SimpleFuture stop() throws Exception;
	public SimpleFuture stopForcely() throws Exception;
	public void setTraceLevel(int traceLevel) throws Exception;
	
	/**
	 * Returns the pool of idle and lent sessions that the acquire and release calls work on.
	 */
	public SessionPool getSessionPool();
	public long getMessageSend();
	public long getMessageRecv();
	public void incMessageSend();
	public void incMessageRecv();
	
	public State getState();
	public void setState(State state);
	
	public int getRecentErrorCount();
	/**
	 * SessionPool passes the adapter name with a stack trace dump here when closing a session
	 * fails.
	 */
	public void addRecentError(String error);
	public void addRecentError(String error, Throwable cause);
	public void addRecentErrorOnly(String error);
	public void addRecentErrorOnly(String error, Throwable cause);
	public String[] getRecentErrors();
	
	public void addRecentLog(String debug);

	public void addRecentSend(IoSession session, String send);
	public void addRecentRecv(IoSession session, String recv);
	public String[] getRecentSendRecv();

	public void addRecentSendTrace(IoSession session, String send);
	public void addRecentRecvTrace(IoSession session, String recv);
	
	public void clearStat() throws Exception;
	public void suspendRead();
	public void suspendWrite();
	public void resumeRead();
	public void resumeWrite();

	public void setAdapterStatus(boolean running);
	public Date getUptime();
	
	public boolean connect() throws Exception;
	/**
	 * Declared to fail with EAIConnectException rather than a general Exception, unlike connect.
	 */
	public IoSession connectOne() throws EAIConnectException;
	
	public Object sendMessage(Object message) throws EAIException;
	/**
	 * Takes the target session explicitly, while the single-argument form leaves the choice of
	 * session to the adapter.
	 */
	public Object sendMessage(IoSession session, Object message) throws EAIException;

	public Map getThreadMap();
}
