/*
 * Drives the server side of the acknowledged exchange. On open the session waits for a hello. If
 * its text equals the configured response type, the server replies 'ACK', passes sessionCreated
 * and sessionOpened on to later filters and enters the content phase. Otherwise it sends a NACK
 * text, removes the session from the adapter's pool, closes it and throws. In the content phase
 * each received message is acknowledged and forwarded, while an awaited 'ACK' for content this
 * side sent only resets the state.
 */
package com.vallano.eai.adapter.socket2.protocol.fixedheader.ack;

import com.vallano.eai.adapter.socket2.protocol.ByteMessage;
import com.vallano.eai.adapter.socket2.protocol.ISocketAdapter;

import org.apache.mina.common.IoFilter;
import org.apache.mina.common.IoSession;
import com.vallano.eai.adapter.socket2.config.SocketAdapterContext;

public class AckServerFilter extends AckFilter {

    public AckServerFilter(final ISocketAdapter adapter) {
        super(adapter);
    }

    @Override
    public void sessionOpened(final IoFilter.NextFilter nextFilter, final IoSession session) throws Exception {
        // The open event is not forwarded here; later filters see it only after a valid hello.
        final FilterState filterState = (FilterState) session.getAttribute(AckFilter.FILTER_STATE_KEY);

        // wait handshake message from client at first
        filterState.state = State.STATE_HANDSHAKE_SERVER_WAIT_HELLO;
        setSessionState(session, filterState.state.toString());
        session.setAttribute(AckFilter.FILTER_STATE_KEY, filterState);
    }

    public void messageReceived(final IoFilter.NextFilter nextFilter, final IoSession session, final Object message) throws Exception {
        final FilterState filterState = (FilterState) session.getAttribute(AckFilter.FILTER_STATE_KEY);
        final ByteMessage m = (ByteMessage) message;

        switch (filterState.state) {
            case STATE_HANDSHAKE_SERVER_WAIT_HELLO:

                if (this.context.getTraceLevel() >= SocketAdapterContext.TRACE_LEVEL_TRACE) {
                    logger.debug(this.context.getAdapterName() + " | AckServerFilter | <RECV> " + "HELLO : " + m);
                }

                if (m.getString().equals(this.context.getResponseType())) {
                    // The 'ACK' is written before the state becomes STATE_MESSAGE, and later
                    // filters are opened while the state is still STATE_SEND_ACK.
                    sendAckMessage(session);

                    nextFilter.sessionCreated(session);
                    nextFilter.sessionOpened(session);

                    filterState.state = State.STATE_MESSAGE;
                    setSessionState(session, filterState.state.toString());

                    break;
                }

                // The session is taken out of the adapter's session pool before it is closed, and
                // the exception that follows reports the bad hello.
                session.write(new ByteMessage("NACK PROTOCOL VIOLATION"));
                adapter.getSessionPool().remove(session);
                session.close();
                throw new Exception("invalid handshake message. close connection");

            // An 'ACK' for content sent earlier is not forwarded, and any other text here throws.
            case STATE_WAIT_ACK:
                if (this.context.getTraceLevel() >= SocketAdapterContext.TRACE_LEVEL_TRACE) {
                    logger.debug(this.context.getAdapterName() + " | AckServerFilter | <RECV> ACK : " + m);
                }

                if (!"ACK".equals(m.getString())) {
                    throw new Exception("expected 'ACK', but encounterred : " + m.getString());
                }

                filterState.state = State.STATE_MESSAGE;
                setSessionState(session, filterState.state.toString());

                break;

            // STATE_SEND_ACK is treated as content too, because sendAckMessage leaves that state
            // in place until the reset below.
            case STATE_SEND_ACK:
            case STATE_MESSAGE:
                if (this.context.getTraceLevel() >= SocketAdapterContext.TRACE_LEVEL_DEBUG) {
                    logger.debug(this.context.getAdapterName() + " | AckServerFilter | <RECV> : " + m.hexDump());
                }

                sendAckMessage(session);

                filterState.state = State.STATE_MESSAGE;
                setSessionState(session, filterState.state.toString());
                nextFilter.messageReceived(session, message);
                break;

            // Of the five states, only STATE_HANDSHAKE_CLIENT_WAIT_HELLO_ACK, a client-side state,
            // lands here.
            default:
                throw new Exception("<RECV> invalid message during handshake .. : " + m);
        }
    }
}
