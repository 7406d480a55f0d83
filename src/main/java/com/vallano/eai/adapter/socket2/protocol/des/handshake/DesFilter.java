/*
 * Shared base for the client and server DES filters in a MINA filter chain. sessionCreated
 * attaches a FilterState to each session. Subclasses set the key and move that state to
 * STATE_MESSAGE during the handshake. filterWrite reads the same state to decide whether outgoing
 * data is encrypted. Each subclass supplies its own messageReceived and sessionOpened.
 */
package com.vallano.eai.adapter.socket2.protocol.des.handshake;

import com.vallano.eai.adapter.socket2.config.SocketAdapterContext;
import com.vallano.eai.adapter.socket2.config.SocketLoggerManager;
import com.vallano.eai.adapter.socket2.protocol.ByteMessage;
import com.vallano.eai.adapter.socket2.protocol.ISocketAdapter;
import com.vallano.eai.common.util.Logger;

import javax.crypto.SecretKey;

import org.apache.mina.common.IoFilterAdapter;
import org.apache.mina.common.IoFilterChain;
import org.apache.mina.common.IoSession;

/**
 * Des Filter 
 * TODO Secret Key 를 업무에 맞게 관리할 수 있는 방법 고민 필요
 */
public abstract class DesFilter extends IoFilterAdapter {

	/**
	 * logger is looked up by the adapter group name, while errLogger is the manager's single error
	 * logger.
	 */
	protected final Logger logger, errLogger;
	protected enum State { STATE_HANDSHAKE, STATE_MESSAGE };

	private static final String NEXT_FILTER = DesFilter.class.getName() + ".NextFilter";
	
	// a common key used by clients and servers for the session attribute holding an instance of FilterState
	protected static final String FILTER_STATE_KEY = DesFilter.class.getName() + ".STATE";
	/**
	 * This attribute name has no class prefix, unlike the keys above. setSessionState stores the
	 * state's enum name under it, e.g. "STATE_MESSAGE".
	 */
	protected static final String SESSION_STATE = "SESSION_STATE";

	/**
	 * Mutable holder kept for each session, which starts in STATE_HANDSHAKE with no key until a
	 * subclass sets both.
	 */
	protected static class FilterState {
		public State state = State.STATE_HANDSHAKE;
		public SecretKey secretKey = null;
	}
	
	protected SocketAdapterContext context;
	protected ISocketAdapter adapter;
	
	public DesFilter(ISocketAdapter adapter) {
		this.adapter = adapter;
		context = adapter.getContext();
		logger= SocketLoggerManager.getInstance().getLogger(context.getAdapterGroupName());
		errLogger = SocketLoggerManager.getInstance().getErrLogger();
	}

	/**
	 * Overrides
	 */
	public void onPreAdd(IoFilterChain parent, String name, NextFilter nextFilter) throws Exception {
		// Only one DesFilter may sit in a chain, because every instance uses the same session
		// attribute keys.
		if( parent.contains( DesFilter.class ) )
			throw new IllegalStateException( "A filter chain cannot contain more than one DesFilter." );
		
		IoSession session = parent.getSession();
		session.setAttribute(NEXT_FILTER, nextFilter);
	}

	public void sessionCreated(NextFilter nextFilter, IoSession session) throws Exception {
		FilterState filterState = (FilterState)session.getAttribute(FILTER_STATE_KEY);
		// Created only if absent, so a FilterState already on the session is kept.
		if (filterState == null) {
			filterState = new FilterState();
			session.setAttribute(FILTER_STATE_KEY, filterState);
		}
		nextFilter.sessionCreated(session);
	}
	
	public void filterWrite(NextFilter nextFilter, IoSession session, WriteRequest writeRequest) throws Exception {
		FilterState filterState = (FilterState)session.getAttribute(FILTER_STATE_KEY);
		// Every accepted payload is turned into a ByteMessage. byte[] and String are wrapped, a
		// ByteMessage is used as is, and any other type throws.
		ByteMessage m = null;
		
		// TODO 일반 Message  형태를 지정하는 방법은 ???
		if (writeRequest.getMessage() instanceof byte[] )
			m = new ByteMessage((byte[])writeRequest.getMessage());
		else if (writeRequest.getMessage() instanceof ByteMessage )
			m = (ByteMessage)writeRequest.getMessage();
		else if (writeRequest.getMessage() instanceof String )
			m = new ByteMessage((String)writeRequest.getMessage());
		else
			throw new Exception( "Unknown data format" );
		
		// During the handshake data passes through unencrypted, which is how the server's key
		// bytes reach the client in clear form.
		if (filterState.state == State.STATE_MESSAGE) {
			if (context.getTraceLevel() >= SocketAdapterContext.TRACE_LEVEL_TRACE)
				logger.debug(context.getAdapterName()+" | DesFilter | filterWrite() "+m.hexDump());
				DesCodec des = new DesCodec(filterState.secretKey);
				byte [] encrypted = des.encrypt(m.getBytes());
				m = new ByteMessage(encrypted);
				if (context.getTraceLevel() >= SocketAdapterContext.TRACE_LEVEL_TRACE)
					logger.debug(context.getAdapterName()+" | DesFilter | filterWrite() - after encrypt - "+m.hexDump());
		}
		
		// The new WriteRequest keeps the caller's future and destination, so the original write
		// future still completes.
		nextFilter.filterWrite(session, new WriteRequest(m, writeRequest.getFuture(), writeRequest.getDestination()));
	}

	protected void setSessionState(IoSession session, String state) {
		session.setAttribute(SESSION_STATE, state);
	}

}
