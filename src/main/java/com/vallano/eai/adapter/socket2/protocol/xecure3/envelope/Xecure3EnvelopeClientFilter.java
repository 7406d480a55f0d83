/*
 * Client-side envelope filter that runs a short handshake before letting application traffic
 * through. sessionOpened creates a per-session XC_v3, sets the state to STATE_HANDSHAKE and sends
 * a plain start string. Inbound messages then move the state HANDSHAKE to FINAL to MESSAGE. The
 * first two inbound messages are consumed here and never forwarded. Only in MESSAGE are payloads
 * passed through xc.envdec going in and xc.envenc going out. Any XCException logs the error,
 * raises an SMS alert, closes xc, removes the session from the adapter's pool and closes the
 * session before rethrowing.
 */
package com.vallano.eai.adapter.socket2.protocol.xecure3.envelope;

import com.vallano.eai.adapter.socket2.common.SMSLogger;
import com.vallano.eai.adapter.socket2.protocol.ByteMessage;
import com.vallano.eai.adapter.socket2.protocol.ISocketAdapter;
import com.vallano.eai.adapter.socket2.protocol.xecure.XecureErrorMessage;
import com.vallano.eai.adapter.socket2.protocol.xecure3.Xecure3Constants;
import com.sf.xc3.XCException;
import com.sf.xc3.XC_v3;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.mina.common.IoFilter;
import org.apache.mina.common.IoSession;
import com.vallano.eai.adapter.socket2.config.SocketAdapterContext;

public class Xecure3EnvelopeClientFilter extends Xecure3EnvelopeFilter {

	public Xecure3EnvelopeClientFilter(ISocketAdapter adapter) {
		super(adapter);
	}

	public void sessionOpened(NextFilter nextFilter, IoSession session)
			throws Exception {
		// Stored on the session so that messageReceived, filterWrite and the error cleanup all use
		// the same instance.
		XC_v3 xc = new XC_v3();
		session.setAttribute(Xecure3Constants.XECURE3, xc);
		
		FilterState filterState = (FilterState) session
				.getAttribute(FILTER_STATE_KEY);
		if (filterState == null) {
			filterState = new FilterState();
			session.setAttribute(FILTER_STATE_KEY, filterState);
		}
		// Any state left from an earlier FilterState is reset, so every open starts the handshake
		// again.
		filterState.state = State.STATE_HANDSHAKE;

		setSessionState(session, filterState.state.toString());
		
		String KeyInit_Message = "START KB ENVELOPE HANDSHAKE";
		
		// This write goes through filterWrite while the state is STATE_HANDSHAKE, so it is sent as
		// a plain String-based ByteMessage without envenc.
		session.write(KeyInit_Message);
	}
	
	public void messageReceived(NextFilter nextFilter, IoSession session,
			Object message) throws Exception {
		ByteMessage m = (ByteMessage) message;

		FilterState filterState = (FilterState) session
				.getAttribute(FILTER_STATE_KEY);

		XC_v3 xc = (XC_v3) session.getAttribute(Xecure3Constants.XECURE3);

		try {
			switch (filterState.state) {
			// The first reply only advances the state and is dropped, not forwarded downstream.
			case STATE_HANDSHAKE:
				filterState.state = State.STATE_FINAL;
				setSessionState(session, filterState.state.toString());
				break;
			case STATE_FINAL:
				if (context.getTraceLevel() >= SocketAdapterContext.TRACE_LEVEL_TRACE) {
					logger.debug(context.getAdapterName()
							+ " | Xecure3EnvelopeClientFilter | <messageReceived STATE_FINAL> ");
				}
				
				filterState.state = State.STATE_MESSAGE;
				setSessionState(session, filterState.state.toString());
				
				// Downstream filters and the handler learn of the session only here, after two
				// inbound messages, so application traffic cannot start before the handshake ends.
				// The message that triggered this is dropped.
				nextFilter.sessionCreated(session);
				nextFilter.sessionOpened(session);
				break;
			case STATE_MESSAGE:
				if (context.getTraceLevel() >= SocketAdapterContext.TRACE_LEVEL_TRACE) {
					logger.debug(context.getAdapterName()
							+ " | Xecure3EnvelopeClientFilter | <messageReceived STATE_MESSAGE> ");
				}
				
				// The certificate, key and password are reread from the context's file paths on
				// every message. The envdec result replaces the message that is forwarded.
				m = new ByteMessage(xc.envdec(m.getBytes(), readFile(context.getXecure3ClientCert()), readFile(context.getXecure3CertKey()), context.getXecure3CertPassword()));
				nextFilter.messageReceived(session, m);
				break;
			default:
				throw new Exception(
						"<RECV> invalid message during handshake .. : " + m);
			}
		} catch (XCException e) {
			String xcMessage = "";
			// Takes the first negative number in the exception text as a lookup key, so text
			// containing "-37" gives the key "-37". With no match, the extra text stays empty.
			Pattern pattern = Pattern
			.compile("(\\-[0-9]+)");
			Matcher matcher = pattern.matcher(e
					.getMessage());
			if (matcher.find()) {
				String key = matcher.group(1);
				xcMessage = XecureErrorMessage
						.getErrorMessage(key);
			}
			
			this.adapter.addRecentError(new StringBuilder(context.getAdapterName()).append(" | xecure error - ").append(e.getMessage()).append(" | ").append(xcMessage).toString(), e);

			logger.error(new StringBuilder(context.getAdapterName()).append(" | xecure error - ").append(e.getMessage()).append(" | ").append(xcMessage).toString(), e);
			errLogger.error(new StringBuilder(context.getAdapterName()).append(" | xecure error - ").append(e.getMessage()).append(" | ").append(xcMessage).toString(), e);
			
			SMSLogger.loggingSMS4Soc(context.getAdapterName(), context.getDescription(), "RECEAINNA012");
			// The order is: close the filter path, release xc, drop the session from the adapter's
			// pool, then close the session.
			nextFilter.filterClose(session);

			if (xc != null) {
				xc.close();
			}
			adapter.getSessionPool().remove(session);
			session.close();
			
			throw new XCException(new StringBuilder(context.getAdapterName()).append(" | xecure error - ").append(e.getMessage()).append(" | ").append(xcMessage).toString());
		}
	}
	
	public void filterWrite(NextFilter nextFilter, IoSession session, WriteRequest writeRequest) throws Exception {

		ByteMessage m = null;
		// A byte[], a ByteMessage or a String is accepted. Any other type is rejected before state
		// is checked.
		if (writeRequest.getMessage() instanceof byte[]) {
			m = new ByteMessage((byte[]) writeRequest.getMessage());
		} else if (writeRequest.getMessage() instanceof ByteMessage) {
			m = (ByteMessage) writeRequest.getMessage();
		}else if (writeRequest.getMessage() instanceof String) {
			m = new ByteMessage((String) writeRequest.getMessage());
		}else {
			throw new Exception("Unknown data format");
		}

		FilterState filterState = (FilterState) session
				.getAttribute(FILTER_STATE_KEY);
		
		XC_v3 xc = (XC_v3) session.getAttribute(Xecure3Constants.XECURE3);

		try {
			// Only in STATE_MESSAGE is the payload enveloped, using the server certificate.
			// Handshake writes pass through unchanged.
			if(State.STATE_MESSAGE.equals(filterState.state)) {
				m = new ByteMessage(xc.envenc(m.getBytes(), readFile(context.getXecure3ServerCert())));
			}
		} catch (XCException e) {
			String xcMessage = "";
			Pattern pattern = Pattern
			.compile("(\\-[0-9]+)");
			Matcher matcher = pattern.matcher(e
					.getMessage());
			if (matcher.find()) {
				String key = matcher.group(1);
				xcMessage = XecureErrorMessage
						.getErrorMessage(key);
			}
			
			this.adapter.addRecentError(new StringBuilder(context.getAdapterName()).append(" | xecure error - ").append(e.getMessage()).append(" | ").append(xcMessage).toString(), e);

			logger.error(new StringBuilder(context.getAdapterName()).append(" | xecure error - ").append(e.getMessage()).append(" | ").append(xcMessage).toString(), e);
			errLogger.error(new StringBuilder(context.getAdapterName()).append(" | xecure error - ").append(e.getMessage()).append(" | ").append(xcMessage).toString(), e);
			
			SMSLogger.loggingSMS4Soc(context.getAdapterName(), context.getDescription(), "RECEAINNA012");
			nextFilter.filterClose(session);

			if (xc != null) {
				xc.close();
			}
			adapter.getSessionPool().remove(session);
			session.close();
			
			throw new XCException(new StringBuilder(context.getAdapterName()).append(" | xecure error - ").append(e.getMessage()).append(" | ").append(xcMessage).toString());
		}
       
        // A new WriteRequest carries the possibly replaced message but keeps the caller's future
        // and destination, so write completion is still reported to the original writer.
        nextFilter.filterWrite(session,
				new IoFilter.WriteRequest(m, writeRequest.getFuture(), writeRequest
						.getDestination()));
	}
}
