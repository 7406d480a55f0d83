/*
 * Shared base for the encrypting and decrypting MINA filters. It keeps one FilterState per session
 * as a session attribute; sessionCreated creates it, it starts in message mode, and the subclasses
 * read it on every write or receive. The constructor takes its loggers from the adapter's group
 * name. onPreAdd refuses a second instance in the same chain and records the next filter on the
 * session.
 */
package com.vallano.eai.adapter.socket2.protocol.egseed.handshake;

import com.vallano.eai.adapter.socket2.config.SocketAdapterContext;
import com.vallano.eai.adapter.socket2.config.SocketLoggerManager;
import com.vallano.eai.adapter.socket2.protocol.ISocketAdapter;
import com.vallano.eai.common.util.Logger;

import org.apache.mina.common.IoFilterAdapter;
import org.apache.mina.common.IoFilterChain;
import org.apache.mina.common.IoSession;

public abstract class EgseedFilter extends IoFilterAdapter {
	
	protected final Logger logger;
	protected final Logger errLogger;	

	protected enum State {
		STATE_HANDSHAKE,
		STATE_MESSAGE
	};

	// filter state 관리
	protected static class FilterState {
		/**
		 * Decides what the subclasses do with a payload; only STATE_MESSAGE encrypts or decrypts,
		 * and any other state passes writes through or rejects received data.
		 */
		public State state;
		
		public byte[] userKey;
		public int    roundKey[];

		public FilterState() {
			this.state = State.STATE_MESSAGE;
			this.userKey   = new byte[16];
			this.roundKey  = new int[32];
		}
	}

	private static final String NEXT_FILTER = EgseedFilter.class.getName()
			+ ".NextFilter";
	/**
	 * Prefixed with the class name, so the attribute is unlikely to collide with keys set by other
	 * filters on the same session.
	 */
	protected static final String FILTER_STATE_KEY = EgseedFilter.class
			.getName() + ".STATE";

	protected static final String SESSION_STATE = "SESSION_STATE";

	protected SocketAdapterContext context;
	protected ISocketAdapter adapter;

	public EgseedFilter(ISocketAdapter adapter) {
		this.adapter  = adapter;
		this.context  = adapter.getContext();
		this.logger   = SocketLoggerManager.getInstance().getLogger(context.getAdapterGroupName());
		this.errLogger= SocketLoggerManager.getInstance().getErrLogger();
	}
	
	@Override
	public void onPreAdd(IoFilterChain parent, String name,
			NextFilter nextFilter) throws Exception {
		// At most one EgseedFilter may sit in a chain; adding another throws before it is
		// attached.
		if (parent.contains(EgseedFilter.class)) {
			throw new IllegalStateException(
					"A filter chain cannot contain more than one DesFilter.");
		}

		IoSession session = parent.getSession();
		session.setAttribute(NEXT_FILTER, nextFilter);
	}

	@Override
	public void sessionCreated(NextFilter nextFilter, IoSession session) throws Exception {
		FilterState filterState = (FilterState) session.getAttribute(FILTER_STATE_KEY);

		// An existing state is kept, so a repeated call does not reset a session back to message
		// mode.
		if (filterState == null) {
			filterState = new FilterState(); 
			session.setAttribute(FILTER_STATE_KEY, filterState);
		}

		nextFilter.sessionCreated(session);
	}

	protected void setSessionState(IoSession session, String sessionState) {
		session.setAttribute(SESSION_STATE, sessionState);
	}
}
