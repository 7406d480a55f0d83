/*
 * Sits in a MINA filter chain and encrypts outgoing data for a session with InicisCodec, while
 * subclasses handle the inbound side. onPreAdd refuses a second instance in the chain and stores
 * the next filter in the session, sessionCreated attaches a per-session FilterState, and
 * filterWrite reads that state to decide whether to encrypt. Because FilterState starts in
 * STATE_MESSAGE, writes are encrypted from the first one unless a subclass moves the state
 * elsewhere.
 */
package com.vallano.eai.adapter.socket2.protocol.inicis.handshake;

import com.vallano.eai.adapter.socket2.config.SocketAdapterContext;
import com.vallano.eai.adapter.socket2.config.SocketLoggerManager;
import com.vallano.eai.adapter.socket2.protocol.ByteMessage;
import com.vallano.eai.adapter.socket2.protocol.ISocketAdapter;
import com.vallano.eai.common.util.Logger;

import org.apache.mina.common.IoFilterAdapter;
import org.apache.mina.common.IoFilterChain;
import org.apache.mina.common.IoSession;

public class InicisFilter extends IoFilterAdapter {

	protected final Logger logger;
	protected final Logger errLogger;

	// Handshake State
	protected enum State { STATE_HANDSHAKE, STATE_MESSAGE }
	
	private static final String NEXT_FILTER = InicisFilter.class.getName() + ".NextFilter";
	protected static final String FILTER_STATE_KEY = InicisFilter.class.getName() + ".STATE";
	protected static final String SESSION_STATE = "SESSION_STATE";
	
	protected SocketAdapterContext context;
	protected ISocketAdapter adapter;

	/**
	 * Per-session state kept under FILTER_STATE_KEY; new sessions begin in STATE_MESSAGE, the
	 * state in which writes here and reads in InicisServerFilter go through InicisCodec.
	 */
	protected static class FilterState {
		public State state = State.STATE_MESSAGE;
		public byte[] userKey = new byte[16];
		public int [] roundKey = new int[32];
	}

	public InicisFilter(ISocketAdapter adapter) {
		this.adapter = adapter;
		this.context = adapter.getContext();
		this.logger = SocketLoggerManager.getInstance().getLogger(context.getAdapterGroupName());
		this.errLogger = SocketLoggerManager.getInstance().getErrLogger(); 
	}

	@Override
	public void onPreAdd(IoFilterChain parent, String name, NextFilter nextFilter) throws Exception {
		if (parent.contains(InicisFilter.class)) {
			throw new IllegalStateException("A filter chain cannot contain more than one DesFilter.");
		}

		IoSession session = parent.getSession();
		session.setAttribute(NEXT_FILTER, nextFilter);
	}
	
	@Override
	public void sessionCreated(NextFilter nextFilter, IoSession session) throws Exception {
		FilterState filterState = (FilterState) session.getAttribute(FILTER_STATE_KEY);
		// An existing state is kept, so a session that already has one is not reset.
		if (filterState == null) {
			filterState = new FilterState();
			session.setAttribute(FILTER_STATE_KEY, filterState);
		}
		nextFilter.sessionCreated(session);
	}
	
	@Override
	public void filterWrite(NextFilter nextFilter, IoSession session, WriteRequest writeRequest) throws Exception {
		// There is no null check here, so sessionCreated must have run for this session before any
		// write.
		FilterState filterState = (FilterState) session.getAttribute(FILTER_STATE_KEY);

		ByteMessage m = null;
		if (writeRequest.getMessage() instanceof byte[]) {
			m = new ByteMessage((byte[])writeRequest.getMessage());
		} else if (writeRequest.getMessage() instanceof ByteMessage) {
			m = (ByteMessage)writeRequest.getMessage();
		} else if (writeRequest.getMessage() instanceof String) {
			m = new ByteMessage((String)writeRequest.getMessage());
		} else {
			throw new Exception("Unknown data format");
		}

		// Outside STATE_MESSAGE the normalized message goes out unencrypted.
		if (filterState.state == State.STATE_MESSAGE) {
			byte[] encrypted = InicisCodec.encrypt(m.getBytes());
			m = new ByteMessage(encrypted);
		}
		
		// The new WriteRequest keeps the original future and destination, so completion is still
		// reported to the writer.
		nextFilter.filterWrite(session, new WriteRequest(m, writeRequest.getFuture(), writeRequest.getDestination()));
	}
	
	protected void setSessionState(IoSession session, String state){
		session.setAttribute(SESSION_STATE, state);
	}


}
