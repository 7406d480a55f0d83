package com.vallano.eai.adapter.socket2.protocol;

import com.vallano.eai.adapter.EAIException;
import com.vallano.eai.adapter.socket2.EAIConnectException;
import com.vallano.eai.adapter.socket2.common.SimpleFuture;
import com.vallano.eai.adapter.socket2.config.SocketAdapterContext;

import java.util.Date;
import java.util.Map;

import org.apache.mina.common.IoSession;

/**
 * All Adapters must be implements this interface
 * <p>
 */
public interface ISocketAdapter {
	/**
	 * Lifecycle states reported by getState(). start() and stop() return before the adapter
	 * reaches STARTED or STOPPED, so callers must join the returned future before relying on the
	 * state.
	 */
	public static enum State {
		STARTING, STARTED, STOPPING, STOPPED;
	}

	/**
	 * This method return configuration information
	 * 
	 * @return configuration information
	 */
	SocketAdapterContext getContext();

	/**
	 * This Adapter start by asynchronous<br>
	 * If you want to wait adapter is started, use
	 * 
	 * <pre>
	 * future = adapter.start();
	 * future.join();
	 * </pre>
	 * <p>
	 * 
	 * @return start future
	 * @throws Exception
	 */
	SimpleFuture start() throws Exception;

	/**
	 * This Adapter stop by asynchronous<br>
	 * If you want to wait adapter is stopped, use
	 * 
	 * <pre>
	 * future = adapter.stop();
	 * future.join();
	 * </pre>
	 * <p>
	 * 
	 * @return stop future
	 * @throws Exception
	 */
	SimpleFuture stop() throws Exception;

	/**
	 * This Adapter stop forcely
	 * 
	 * @return stop future
	 * @throws Exception
	 */
	SimpleFuture stopForcely() throws Exception;

	/**
	 * @param level
	 * @throws Exception
	 */
	void setTraceLevel(int level) throws Exception;

	/**
	 * @return socket list of adapter
	 */
	SessionPool getSessionPool();

	/**
	 * @return thread list of adapter
	 */
	Map getThreadMap();

	/**
	 * @return message send count
	 */
	long getMessageSend();

	/**
	 * @return message receive count
	 */
	long getMessageRecv();

	/**
	 * Represent message send at one time ( incomming )
	 */
	void incMessageSend();

	/**
	 * represent message receive at one time ( outgoing )
	 */
	void incMessageRecv();

	/**
	 * @return adapter current state:, Starting, Started, Stopping, Stopped
	 */
	State getState();

	/**
	 * @param state
	 */
	void setState(State state);

	/**
	 * @return recent error count
	 */
	int getRecentErrorCount();

	/**
	 * @param message
	 */
	void addRecentError(String message);

	/**
	 * @param message
	 * @param t
	 */
	void addRecentError(String message, Throwable t);

	/**
	 * @param message
	 */
	void addRecentErrorOnly(String message);

	/**
	 * @param message
	 * @param t
	 */
	void addRecentErrorOnly(String message, Throwable t);

	/**
	 * @return recent errors ( message )
	 * 
	 */
	String[] getRecentErrors();

	/**
	 * @param message
	 */
	void addRecentLog(String message);

	/**
	 * @param session
	 * @param message
	 */
	void addRecentSend(IoSession session, String message);

	/**
	 * @param session
	 * @param message
	 */
	void addRecentRecv(IoSession session, String message);

	/**
	 * @return recent send, receive ( message )
	 */
	String[] getRecentSendRecv();

	/**
	 * @param session
	 * @param message
	 */
	void addRecentSendTrace(IoSession session, String message);

	/**
	 * @param session
	 * @param message
	 */
	void addRecentRecvTrace(IoSession session, String message);

	/**
	 * @throws Exception
	 */
	void clearStat() throws Exception;

	/**
	 * Pauses reading from the adapter's sessions until resumeRead() is called. Read and write are
	 * paused separately.
	 */
	void suspendRead();

	/**
	 * Pauses writing to the adapter's sessions until resumeWrite() is called.
	 */
	void suspendWrite();

	/**
	 * Undoes suspendRead().
	 */
	void resumeRead();

	/**
	 * Undoes suspendWrite().
	 */
	void resumeWrite();

	/**
	 * @param flag
	 */
	void setAdapterStatus(boolean flag);

	/**
	 * @return the time when adapter is started
	 */
	Date getUptime();

	/**
	 * Connects to the remote host.
	 * 
	 * @return true if connect to remote host.
	 */
	boolean connect() throws Exception;

	/**
	 * connect to remote host, if success, return a IoSession else throw an exception
	 * 
	 * @return a connected IoSession.
	 * @throws EAIConnectException
	 */
	IoSession connectOne() throws EAIConnectException;

	/**
	 * common send method. doing write message in to remote host
	 * 
	 * @param obj
	 * @throws EAIException 
	 */
	Object sendMessage(Object obj) throws EAIException;
}
