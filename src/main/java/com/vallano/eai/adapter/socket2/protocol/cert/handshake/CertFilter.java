/*
 * Shared base for the client and server handshake filters. It keeps one mutable FilterState per
 * session as a session attribute and mirrors the current stage under SESSION_STATE. Subclasses
 * drive the stage changes in messageReceived. sessionCreated and sessionOpened here do not forward
 * to the next filter, so downstream filters see neither event until a subclass replays them.
 */
package com.vallano.eai.adapter.socket2.protocol.cert.handshake;

import com.vallano.eai.adapter.socket2.config.SocketAdapterContext;
import com.vallano.eai.adapter.socket2.config.SocketLoggerManager;
import com.vallano.eai.adapter.socket2.protocol.ISocketAdapter;
import com.vallano.eai.common.util.Logger;

import org.apache.mina.common.IoFilterAdapter;
import org.apache.mina.common.IoFilterChain;
import org.apache.mina.common.IoSession;

abstract public class CertFilter extends IoFilterAdapter {
	public enum State {
		STATE_CHALLENGE, STATE_AUTH, STATE_MESSAGE
	};

	/**
	 * Prefixing the key with the class name keeps it apart from other session attributes.
	 */
	public static final String FILTER_STATE_KEY = CertFilter.class.getName() + ".STATE";
	public static final String SESSION_STATE = "SESSION_STATE";

	protected final Logger logger;
	protected final Logger errLogger;

	protected SocketAdapterContext context;
	protected ISocketAdapter adapter;
	
	static public class FilterState {
		public State state = State.STATE_CHALLENGE;
		byte[] key;
	}

	public CertFilter(ISocketAdapter adapter) {
		this.adapter = adapter;
		this.context = adapter.getContext();
        this.logger = SocketLoggerManager.getInstance().getLogger(context.getAdapterGroupName());
        this.errLogger = SocketLoggerManager.getInstance().getErrLogger();
	}

    /**
     * contains(Class) matches any filter of this type, so a client filter and a server filter
     * cannot be stacked in one chain either.
     */
    @Override
    public void onPreAdd(IoFilterChain parent, String name, NextFilter nextFilter)
            throws Exception {
        // check duplicated
        if( parent.contains(CertFilter.class)) {
            throw new IllegalStateException("A filter chain cannot contain more than one CertFilter.");
        }
    }

    /**
     * The state is created only when it is absent, so calling this again keeps the current stage.
     */
    public void sessionCreated(NextFilter nextFilter, IoSession session) throws Exception {
        FilterState filterState = (FilterState)session.getAttribute(FILTER_STATE_KEY);
        if (filterState == null) {
            filterState = new FilterState();
            session.setAttribute(FILTER_STATE_KEY, filterState);
        }
    }

    /**
     * This overrides IoFilterAdapter so the open event stops here instead of reaching the handler
     * before the handshake.
     */
    public void sessionOpened(NextFilter nextFilter, IoSession session)
			throws Exception {
	}

	/**
	 * This stores the enum name, for example "STATE_AUTH", where code outside the filter can read
	 * it.
	 */
	protected void setSessionState(IoSession session, String state) {
		session.setAttribute(SESSION_STATE, state);
	}
}
