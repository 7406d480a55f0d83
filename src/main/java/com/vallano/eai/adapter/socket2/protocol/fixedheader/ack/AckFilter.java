/*
 * Shared base for the client and server acknowledgement filters in a MINA filter chain. Each
 * session carries one FilterState under FILTER_STATE_KEY, created in sessionCreated and then read
 * and rewritten by the subclasses' sessionOpened and messageReceived and by messageSent here.
 * Every change is also copied, as the state's name, into the SESSION_STATE attribute. messageSent
 * moves a session from STATE_MESSAGE to STATE_WAIT_ACK when non-ACK content goes out, and
 * sendAckMessage writes the 'ACK' reply that subclasses send for each content message received.
 */
package com.vallano.eai.adapter.socket2.protocol.fixedheader.ack;

import com.vallano.eai.adapter.socket2.config.SocketAdapterContext;
import com.vallano.eai.adapter.socket2.config.SocketLoggerManager;
import com.vallano.eai.adapter.socket2.protocol.ByteMessage;
import com.vallano.eai.adapter.socket2.protocol.ISocketAdapter;
import com.vallano.eai.common.util.Logger;

import org.apache.mina.common.IoFilter;
import org.apache.mina.common.IoFilterAdapter;
import org.apache.mina.common.IoFilterChain;
import org.apache.mina.common.IoSession;

public abstract class AckFilter extends IoFilterAdapter {
    protected final Logger logger;
    protected final Logger errLogger;

    /**
     * The two handshake states cover the opening exchange; the other three govern the content
     * phase, where STATE_WAIT_ACK means content was sent and the peer's 'ACK' is due.
     */
    protected static enum State {
        STATE_HANDSHAKE_SERVER_WAIT_HELLO, STATE_HANDSHAKE_CLIENT_WAIT_HELLO_ACK, STATE_WAIT_ACK, STATE_SEND_ACK, STATE_MESSAGE // for contents
    }
    
    /**
     * A mutable holder, so the object stored in the session attribute is updated in place; its
     * state stays null until a subclass's sessionOpened sets it.
     */
    protected static class FilterState {
        public State state = null;
    }

    protected static final String FILTER_STATE_KEY = AckFilter.class.getName() + ".STATE";
    /**
     * Key for the state's name as a String, written by setSessionState alongside each state
     * change.
     */
    protected static final String SESSION_STATE = "SESSION_STATE";

    protected SocketAdapterContext context;
    protected ISocketAdapter adapter;

    public AckFilter(final ISocketAdapter adapter) {
        super();

        this.adapter = adapter;
        this.context = adapter.getContext();

        this.logger = SocketLoggerManager.getInstance().getLogger(context.getAdapterGroupName());
        this.errLogger = SocketLoggerManager.getInstance().getErrLogger();
    }

    @Override
    public void onPreAdd(final IoFilterChain parent, final String name, final IoFilter.NextFilter nextFilter)
            throws Exception {
        // Only one instance is allowed per chain, since two would share the same FILTER_STATE_KEY
        // attribute and overwrite each other's state.
        if (parent.contains(AckFilter.class)) {
            throw new IllegalStateException("A filter chain cannot contain more than one AckFilter.");
        }
    }

    /**
     * The state is created only when absent, so a repeated call keeps the existing one; the event
     * is not forwarded here, and subclasses call nextFilter.sessionCreated once the handshake
     * succeeds.
     */
    public void sessionCreated(final IoFilter.NextFilter nextFilter, final IoSession session) throws Exception {
        FilterState filterState = (FilterState) session.getAttribute(FILTER_STATE_KEY);
        if (filterState == null) {
            filterState = new FilterState();
            session.setAttribute(FILTER_STATE_KEY, filterState);
        }
    }

    public void sessionOpened(final IoFilter.NextFilter nextFilter, final IoSession session) throws Exception {
        // do nothing
    }

    public void messageSent(final IoFilter.NextFilter nextFilter, final IoSession session, final Object message) throws Exception {
        final FilterState filterState = (FilterState) session.getAttribute(FILTER_STATE_KEY);
        ByteMessage m = null;
        // Three payload forms are accepted: byte arrays, ByteMessage and String; any other type
        // raises an exception.
        if (message instanceof byte[]) {
            m = new ByteMessage((byte[]) message);
        } else if (message instanceof ByteMessage) {
            m = (ByteMessage) message;
        } else if (message instanceof String) {
            m = new ByteMessage((String) message);
        } else {
            throw new Exception("Unknown data format");
        }

        // After sending content, the session must wait for the peer's ACK. Only a message that is
        // 3 bytes long and whose text is "ACK" is skipped, so any other content moves the state
        // on.
        if ((filterState.state == State.STATE_MESSAGE) && (m.size() != 3 || !"ACK".equals(m.getString()))) {
            filterState.state = State.STATE_WAIT_ACK;
            setSessionState(session, filterState.state.toString());
        }
    }

    /**
     * This sets STATE_SEND_ACK before writing, and the subclass callers overwrite it with
     * STATE_MESSAGE right after. So when this 'ACK' reaches messageSent, the state is
     * STATE_SEND_ACK or STATE_MESSAGE, and the 3-byte 'ACK' check keeps it from becoming
     * STATE_WAIT_ACK.
     */
    protected void sendAckMessage(final IoSession session) throws Exception {
        final FilterState filterState = (FilterState) session.getAttribute(FILTER_STATE_KEY);

        if (this.context.getTraceLevel() >= SocketAdapterContext.TRACE_LEVEL_TRACE) {
            logger.debug(this.context.getAdapterName() + " | <SEND> ACK ");
        }

        filterState.state = State.STATE_SEND_ACK;
        setSessionState(session, filterState.state.toString());
        session.write("ACK");
    }

    protected void setSessionState(final IoSession session, final String state) {
        session.setAttribute(SESSION_STATE, state);
    }
}
