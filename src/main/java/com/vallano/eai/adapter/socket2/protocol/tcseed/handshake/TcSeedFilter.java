/*
 * Base for the TC SEED cipher filter. Each session gets a FilterState, created in sessionCreated
 * and starting in STATE_MESSAGE, which subclasses read to decide how to handle received data.
 * Outgoing writes are converted to ByteMessage and, in STATE_MESSAGE, encrypted with the session's
 * tcseed_2 starting just past the optional length field, then passed on as a new write request.
 * onPreAdd allows only one such filter per chain.
 */
package com.vallano.eai.adapter.socket2.protocol.tcseed.handshake;

import com.vallano.eai.adapter.socket2.config.SocketAdapterContext;
import com.vallano.eai.adapter.socket2.config.SocketLoggerManager;
import com.vallano.eai.adapter.socket2.protocol.ByteMessage;
import com.vallano.eai.adapter.socket2.protocol.ISocketAdapter;
import com.vallano.eai.common.util.Logger;

import org.apache.mina.common.IoFilter;
import org.apache.mina.common.IoFilterAdapter;
import org.apache.mina.common.IoFilterChain;
import org.apache.mina.common.IoSession;

import tcseed.tcseed_2;

public abstract class TcSeedFilter extends IoFilterAdapter {
	protected final Logger	logger;
	protected final Logger	errLogger;
	
	protected enum State {
		STATE_HANDSHAKE,
		STATE_MESSAGE
	}
	
	/**
	 * Holds the next filter, saved on the session in onPreAdd.
	 */
	private static final String	NEXT_FILTER = TcSeedFilter.class.getName() + ".NextFilter";
	protected static final String	FILTER_STATE_KEY = TcSeedFilter.class.getName() + ".STATE";
	
	/**
	 * Plain key used by setSessionState, separate from the FilterState key above.
	 */
	protected static final String	SESSION_STATE = "SESSION_STATE";
	public static final String TCSEED_SESSION_KEY = "TCSEED_SESSION_KEY";
	
	protected static class FilterState {
		/**
		 * Because the default is STATE_MESSAGE, messages are encrypted and decrypted from the
		 * first one, with no handshake step first.
		 */
		public State state = State.STATE_MESSAGE;
	}
	
	protected SocketAdapterContext context;
	protected ISocketAdapter adapter;
	
	public TcSeedFilter(ISocketAdapter adapter) {
		this.adapter = adapter;
		this.context = adapter.getContext();
		this.logger = SocketLoggerManager.getInstance().getLogger(context.getAdapterGroupName());
		this.errLogger = SocketLoggerManager.getInstance().getErrLogger();
	}
	
	@Override
	public void onPreAdd(IoFilterChain parent, String name, NextFilter nextFilter) throws Exception {
		// contains checks by type, so any TcSeedFilter subclass already in the chain counts as a
		// second filter.
		if( parent.contains(TcSeedFilter.class) ) {
			throw new IllegalStateException("A filter chain cannot contain more than one TCSeedFilter.");
		}
		
		IoSession session = parent.getSession();
		session.setAttribute(NEXT_FILTER, nextFilter);
	}
	
	public void sessionCreated(NextFilter nextFilter, IoSession session) throws Exception {
		FilterState fs = (FilterState) session.getAttribute(FILTER_STATE_KEY);
		// An existing state is kept, so a repeated call does not reset it.
		if(fs == null) {
			fs = new FilterState();
			session.setAttribute(FILTER_STATE_KEY, fs);
		}
		
		nextFilter.sessionCreated(session);
	}
	
	@Override
	public void filterWrite(NextFilter nextFilter, IoSession session, WriteRequest writeRequest) throws Exception {
		FilterState fs = (FilterState) session.getAttribute(FILTER_STATE_KEY);
		
		ByteMessage m = null;
		if(writeRequest.getMessage() instanceof byte[]) {
			m = new ByteMessage((byte[])writeRequest.getMessage());
		} else if(writeRequest.getMessage() instanceof ByteMessage) {
			m = (ByteMessage)writeRequest.getMessage();
		} else if(writeRequest.getMessage() instanceof String) {
			m = new ByteMessage((String)writeRequest.getMessage());
		} else {
			// Any other message type fails here, before anything reaches the next filter.
			throw new Exception("Unknown data format");
		}
		
		// In any other state the message goes on without encryption.
		if( fs.state == State.STATE_MESSAGE) {
			tcseed_2 ts = (tcseed_2) session.getAttribute(TCSEED_SESSION_KEY);
			int start = 0;
			// With offset 2 and length 4, bytes 0 to 5 stay plain and encryption starts at byte 6.
			if("Y".equals(context.getLlInclude())) {
				start = context.getLlFieldOffset() + context.getLlFieldLength();					
			}
			byte[] encrypted = TcSeedCodec.encrypt(ts, m.getBytes(start), context.getTcseedKeyPath() );
			
			if("Y".equals(context.getLlInclude())) {
				// The original header bytes, up to the end of the length field, are kept as they are
				// in front of the ciphertext, so the header still holds the plaintext length value.
				m = new ByteMessage( m.getBytes(0, context.getLlFieldOffset() + context.getLlFieldLength()) ).append(encrypted);
			} else {
				m = new ByteMessage(encrypted);
			}
		}
		
		// The new request keeps the writer's future and destination, so completion is still
		// reported to the original caller.
		nextFilter.filterWrite(session, new IoFilter.WriteRequest(m, writeRequest.getFuture(), writeRequest.getDestination()) );
	}
	
	protected void setSessionState(IoSession session, String state) {
		// Stored apart from FilterState, under the plain key SESSION_STATE.
		session.setAttribute(SESSION_STATE, state);
	}
	
}
