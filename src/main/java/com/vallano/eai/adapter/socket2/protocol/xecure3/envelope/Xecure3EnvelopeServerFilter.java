/*
 * Wraps each session's traffic in Xecure3 envelope encryption on the server side of a MINA filter
 * chain. onPreAdd loads the server certificate, key and password from the adapter context into an
 * XC_v3 object stored under the session attribute "XECURE3", and makes sure a FilterState exists;
 * messageReceived and filterWrite then share both through the session. A received "START KB
 * ENVELOPE HANDSHAKE" message starts a walk through HANDSHAKE, then FINAL, then MESSAGE. After
 * that, inbound bytes are decrypted and forwarded, and outbound bytes are encrypted with the
 * client certificate. Xecure failures are logged, reported and rethrown as XCException.
 */
package com.vallano.eai.adapter.socket2.protocol.xecure3.envelope;

import com.vallano.eai.adapter.socket2.common.SMSLogger;
import com.vallano.eai.adapter.socket2.protocol.ByteMessage;
import com.vallano.eai.adapter.socket2.protocol.ISocketAdapter;
import com.vallano.eai.adapter.socket2.protocol.xecure.XecureErrorMessage;
import com.sf.xc3.XCException;
import com.sf.xc3.XC_v3;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.mina.common.IoFilter;
import org.apache.mina.common.IoFilterChain;
import org.apache.mina.common.IoSession;
import com.vallano.eai.adapter.socket2.config.SocketAdapterContext;

public class Xecure3EnvelopeServerFilter extends Xecure3EnvelopeFilter {
	
	/**
	 * Raw bytes of the server certificate file, read in onPreAdd and passed to the XC_v3
	 * constructor.
	 */
	protected byte[] cert;
	/**
	 * Raw bytes of the certificate key file, loaded together with cert.
	 */
	protected byte[] key;

	public Xecure3EnvelopeServerFilter(ISocketAdapter adapter) {
		super(adapter);
	}

	/**
	 * Runs when the filter is added to a session's chain, so each session gets its own XC_v3 built
	 * from freshly read files and the configured password. An existing FilterState is kept rather
	 * than replaced, so adding the filter again does not reset the handshake progress.
	 */
	@Override
	public void onPreAdd(IoFilterChain parent, String name, IoFilter.NextFilter nextFilter) throws Exception {
		cert = readFile(context.getXecure3ServerCert().toString());
		key = readFile(context.getXecure3CertKey().toString());
		/////////////////////////
		IoSession session = parent.getSession();
		XC_v3 xc = new XC_v3( cert, key, context.getXecure3CertPassword().toString() );
		session.setAttribute("XECURE3", xc);
		/////////////////////////
		FilterState filterState = (FilterState) session.getAttribute( FILTER_STATE_KEY );
		if ( null == filterState ) {
			filterState = new FilterState();
			session.setAttribute( FILTER_STATE_KEY, filterState );
		}
	}

	@Override
	public void messageReceived(IoFilter.NextFilter nextFilter, IoSession session, Object message) throws Exception {
		ByteMessage m = (ByteMessage) message;
		XC_v3 xc = null; 
		FilterState filterState = (FilterState) session.getAttribute( FILTER_STATE_KEY );
		// The handshake marker must be the whole message, decoded with the platform charset; any
		// other content leaves the state as it was. Because the state is set before the switch,
		// this same message falls straight into the HANDSHAKE case.
		if ("START KB ENVELOPE HANDSHAKE".equals(new String(m.getBytes()))) {
			filterState.state = State.STATE_HANDSHAKE;
			session.setAttribute("SESSION_STATE", filterState.state.toString());
		}
		try {
			xc = (XC_v3) session.getAttribute("XECURE3");
			/////////////////////////
			switch ( filterState.state ) {
			// The marker message ends here: it only moves the state to FINAL and is not passed on.
			case STATE_HANDSHAKE:
				if(context.getTraceLevel() >= SocketAdapterContext.TRACE_LEVEL_TRACE){
					logger.debug(new StringBuilder(String.valueOf(context.getAdapterName())).append(" | Xecure3EnvelopeServerFilter | <STATE_HANDSHAKE> ").toString());
				}
				filterState.state = State.STATE_FINAL;
				setSessionState(session, filterState.state.toString());
				break;
			// The first message after the marker is consumed here as well. Downstream filters see
			// sessionCreated and sessionOpened only at this point, not at connect time, and the
			// state then switches to MESSAGE.
			case STATE_FINAL:
				if(context.getTraceLevel() >= SocketAdapterContext.TRACE_LEVEL_TRACE){
					logger.debug(new StringBuilder(String.valueOf(context.getAdapterName())).append(" | Xecure3EnvelopeServerFilter | <STATE_FINAL> ").toString());
				}
				nextFilter.sessionCreated( session );
				nextFilter.sessionOpened( session );
				filterState.state = State.STATE_MESSAGE;
				setSessionState(session, filterState.state.toString());
				break;
			case STATE_MESSAGE:
				if(context.getTraceLevel() >= SocketAdapterContext.TRACE_LEVEL_TRACE){
					logger.debug(new StringBuilder(String.valueOf(context.getAdapterName())).append(" | Xecure3EnvelopeServerFilter | <STATE_MESSAGE> ").toString());
				}
				
				// Certificate, key and password are read from the context again for every message,
				// and the decrypted bytes replace m before forwarding.
				m = new ByteMessage(xc.envdec(m.getBytes(), readFile(context.getXecure3ServerCert()) , readFile(context.getXecure3CertKey()), context.getXecure3CertPassword()));
				nextFilter.messageReceived( session, m );
				break;
			// Any other state rejects the message; this plain Exception is not an XCException, so
			// it bypasses the reporting below.
			default:
				throw new Exception("<RECV> invalid message during handshake .. : " + m);
			}
		} catch (XCException e) {
			String xcMessage="";
			// Takes the first hyphen-prefixed number from the Xecure message, for example "-1234"
			// from "code -1234 failed", and looks up its text; with no match the suffix stays
			// empty.
			Matcher matcher = Pattern.compile("(\\-[0-9]+)").matcher(e.getMessage());
			if(matcher.find()){
				String key = matcher.group(1);
				xcMessage = XecureErrorMessage.getErrorMessage(key);
			}
			// The same composed text goes to the adapter's recent-error list, both loggers and an
			// SMS alert with a fixed code. The rethrown XCException carries only that text.
			adapter.addRecentError(new StringBuilder(String.valueOf(context.getAdapterName())).append(" | xecure error - ").append(e.getMessage()).append(" | ").append(xcMessage).toString(), e);
			logger.error(new StringBuilder(String.valueOf(context.getAdapterName())).append(" | xecure error - ").append(e.getMessage()).append(" | ").append(xcMessage).toString(),e);
			errLogger.error(new StringBuilder(String.valueOf(context.getAdapterName())).append(" | xecure error - ").append(e.getMessage()).append(" | ").append(xcMessage).toString(),e);
			SMSLogger.loggingSMS4Soc(context.getAdapterName(), context.getDescription(), "RECEAINNA012");
			throw new XCException(new StringBuilder(String.valueOf(context.getAdapterName())).append(" | xecure error - ").append(e.getMessage()).append(" | ").append(xcMessage).toString());
		}

	}
	
	/**
	 * Turns the outgoing payload into a ByteMessage and encrypts it once the handshake is done. It
	 * then passes a new WriteRequest downstream that keeps the caller's future and destination.
	 */
	@Override
	public void filterWrite(IoFilter.NextFilter nextFilter, IoSession session, IoFilter.WriteRequest writeRequest) throws Exception {
		ByteMessage m = null;

		// Accepts byte[], ByteMessage or String payloads so that the encryption step always works
		// on a ByteMessage; any other type fails before encryption.
		if(writeRequest.getMessage() instanceof byte[]) {
			m = new ByteMessage((byte[])writeRequest.getMessage());
		} else if (writeRequest.getMessage() instanceof ByteMessage){
			m = (ByteMessage)writeRequest.getMessage();
		} else if (writeRequest.getMessage() instanceof String){
			m =  new ByteMessage((String)writeRequest.getMessage());
		} else {
			throw new Exception("Unknown data format");
		}
		
		FilterState filterState = (FilterState) session.getAttribute( FILTER_STATE_KEY );
		XC_v3 xc = (XC_v3) session.getAttribute("XECURE3");
		
		// Only writes made in the MESSAGE state are encrypted, using the client certificate file;
		// writes made earlier, such as handshake replies, go out as plain bytes.
		try {
			// message -> encrypted
			if (State.STATE_MESSAGE.equals(filterState.state)) {
				m = new ByteMessage(xc.envenc(m.getBytes(), readFile(context.getXecure3ClientCert())));
			}
		} catch (Exception e) {
			String Message="";
			Matcher matcher = Pattern.compile("(\\-[0-9]+)").matcher(e.getMessage());
			if(matcher.find()){
				String key = matcher.group(1);
				Message = XecureErrorMessage.getErrorMessage(key);
			}
			adapter.addRecentError(new StringBuilder(String.valueOf(context.getAdapterName())).append(" | xecure error - ").append(e.getMessage()).append(" | ").append(Message).toString(), e);
			logger.error(new StringBuilder(String.valueOf(context.getAdapterName())).append(" | xecure error - ").append(e.getMessage()).append(" | ").append(Message).toString(),e);
			errLogger.error(new StringBuilder(String.valueOf(context.getAdapterName())).append(" | xecure error - ").append(e.getMessage()).append(" | ").append(Message).toString(),e);
			
			SMSLogger.loggingSMS4Soc(context.getAdapterName(), context.getDescription(), "RECEAINNA012");
			
			// After reporting, an encryption failure tears the session down in order: close
			// downstream, release the XC_v3, remove the session from the adapter's pool, close the
			// session, then throw.
			nextFilter.filterClose(session);
			if(xc != null){
				xc.close();
			}
			adapter.getSessionPool().remove(session);
			session.close();
			throw new XCException(new StringBuilder(String.valueOf(context.getAdapterName())).append(" | xecure error - ").append(e.getMessage()).append(" | ").append(Message).toString());
		}
		
		// write
		nextFilter.filterWrite(session, new IoFilter.WriteRequest(m, writeRequest.getFuture(), writeRequest.getDestination()));
	}

}
