/*
 * Drives the client side of an acknowledged exchange over a MINA session. On open it sends the
 * configured response-type text as a hello and keeps the open events from later filters until the
 * peer answers 'ACK'; only then are sessionCreated and sessionOpened passed on. After that, each
 * received content message is answered with 'ACK' before being handed onward. An 'ACK' that
 * arrives in STATE_WAIT_ACK, which AckFilter.messageSent sets after content goes out, only returns
 * the state to STATE_MESSAGE and reaches no later filter.
 */
package com.vallano.eai.adapter.socket2.protocol.fixedheader.ack;

import com.vallano.eai.adapter.socket2.protocol.ByteMessage;
import com.vallano.eai.adapter.socket2.protocol.ISocketAdapter;

import org.apache.mina.common.IoFilter;
import org.apache.mina.common.IoSession;
import com.vallano.eai.adapter.socket2.config.SocketAdapterContext;

public class AckClientFilter extends AckFilter {

    public AckClientFilter(final ISocketAdapter adapter) {
        super(adapter);
    }

    @Override
    public void sessionOpened(final IoFilter.NextFilter nextFilter, final IoSession session) throws Exception {
        final FilterState filterState = (FilterState) session.getAttribute(AckFilter.FILTER_STATE_KEY);
        session.write(new ByteMessage(this.context.getResponseType()));

        if (this.context.getTraceLevel() >= SocketAdapterContext.TRACE_LEVEL_TRACE) {
            logger.debug(this.context.getAdapterName() + " | AckClientFilter | <SEND> " + this.context.getResponseType());
        }

        // The hello goes out while the state is null or this waiting state, never STATE_MESSAGE,
        // so messageSent does not switch the session to STATE_WAIT_ACK for it.
        filterState.state = State.STATE_HANDSHAKE_CLIENT_WAIT_HELLO_ACK;
        setSessionState(session, filterState.state.toString());
        session.setAttribute(AckFilter.FILTER_STATE_KEY, filterState);
    }

    public void messageReceived(final IoFilter.NextFilter nextFilter, final IoSession session, final Object message) throws Exception {
        final FilterState filterState = (FilterState) session.getAttribute(AckFilter.FILTER_STATE_KEY);
        final ByteMessage m = (ByteMessage) message;

        switch (filterState.state) {
            case STATE_HANDSHAKE_CLIENT_WAIT_HELLO_ACK:
                if (!"ACK".equals(m.getString())) {
                    throw new Exception("expected 'ACK' when handshaking, but received : " + m.getString());
                }

                if (this.context.getTraceLevel() >= SocketAdapterContext.TRACE_LEVEL_TRACE) {
                    logger.debug(this.context.getAdapterName() + " | AckClientFilter | <RECV> "
                            + "HELLO ACK : " + m.hexDump());
                }

                filterState.state = State.STATE_MESSAGE;
                setSessionState(session, filterState.state.toString());

                // Later filters learn of the session only now, because AckFilter.sessionCreated
                // and this sessionOpened do not pass those events on.
                nextFilter.sessionCreated(session);
                nextFilter.sessionOpened(session);

                break;

            // Nothing is replied or forwarded here: the 'ACK' only confirms content this side
            // sent, and any other text throws.
            case STATE_WAIT_ACK:
                if (this.context.getTraceLevel() >= SocketAdapterContext.TRACE_LEVEL_TRACE) {
                    logger.debug(this.context.getAdapterName() + " | AckClientFilter | <RECV> ACK : " + m);
                }

                if (!"ACK".equals(m.getString())) {
                    throw new Exception("expected 'ACK', but encounterred : " + m.getString());
                }

                filterState.state = State.STATE_MESSAGE;
                setSessionState(session, filterState.state.toString());

                break;

            // sendAckMessage first sets STATE_SEND_ACK, and the state is then put back to
            // STATE_MESSAGE so the next exchange can start; the written 'ACK' is 3 bytes reading
            // 'ACK', so messageSent skips it.
            case STATE_SEND_ACK:
            case STATE_MESSAGE:
                if (this.context.getTraceLevel() >= SocketAdapterContext.TRACE_LEVEL_DEBUG) {
                    logger.debug(this.context.getAdapterName() + " | AckClientFilter | <RECV> : " + m.hexDump());
                }

                sendAckMessage(session);

                filterState.state = State.STATE_MESSAGE;
                setSessionState(session, filterState.state.toString());
                nextFilter.messageReceived(session, message);
                break;

            // Of the five states, only STATE_HANDSHAKE_SERVER_WAIT_HELLO, which belongs to the
            // server side, lands here.
            default:
                throw new Exception("<RECV> invalid message during handshake .. : " + m);
        }
    }
}
