/*
 * Implements the client side of the key exchange using fixed-header framing. sessionOpened
 * initialises a fresh XC_v3 with mode 1 and stores it as "XECURE". It sends keyInit's Base64
 * output for remoteCert in a frame tagged "XC100|" and then waits in STATE_KEY_FINAL.
 * messageReceived strips the length field and header part from the peer's reply, Base64-decodes it
 * and passes it to keyFinal. It then switches to STATE_MESSAGE and only then fires sessionCreated
 * and sessionOpened downstream. Later frames go through the inherited decrypt. On connector errors
 * both methods report the failure and rethrow, but they do not close the session.
 */
package com.vallano.eai.adapter.socket2.protocol.xecure.fixedheader.handshake;

import com.vallano.eai.adapter.socket2.common.SMSLogger;
import com.vallano.eai.adapter.socket2.protocol.ByteMessage;
import com.vallano.eai.adapter.socket2.protocol.ISocketAdapter;
import com.vallano.eai.adapter.socket2.protocol.xecure.XecureConstants;
import com.vallano.eai.adapter.socket2.protocol.xecure.XecureErrorMessage;
import com.sf.xc3.Base64;
import com.sf.xc3.XCException;
import com.sf.xc3.XC_v3;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.mina.common.IoSession;
import com.vallano.eai.adapter.socket2.config.SocketAdapterContext;

public class XecureFixedHeaderClientFilter extends XecureFixedHeaderFilter {
	
	public XecureFixedHeaderClientFilter(ISocketAdapter adapter) {
		super(adapter);
	}

	@Override
	public void sessionOpened(NextFilter nextFilter, IoSession session)
			throws Exception {
		try {
			XC_v3 xc = new XC_v3();
			// A negative init result becomes a plain Exception that bypasses the XCException
			// reporting below.
			int ret = xc.init(password, context.getXecureConfigPath(), 1);
			if( ret < 0) {
				throw new Exception("cannot init xecure connector. ret="+ret+" : "+XecureErrorMessage.getErrorMessage(ret));
			}
			
			session.setAttribute("XECURE", xc);
			
			FilterState filterState = (FilterState) session.getAttribute(FILTER_STATE_KEY);
			if(filterState == null) {
				filterState = new FilterState();
				session.setAttribute(FILTER_STATE_KEY, filterState);
			}
			// STATE_KEY_INIT lasts only while keyInit runs and its frame is written.
			filterState.state = State.STATE_KEY_INIT;
			session.setAttribute("SESSION_STATE", filterState.state.toString());
			
			String base64 = xc.keyInit(remoteCert);
			
			if (context.getTraceLevel() >= SocketAdapterContext.TRACE_LEVEL_TRACE) {
				logger.debug(context.getAdapterName() + " | XecureFixedHeaderClientFilter | <SEND> KEY_INIT | "+ base64.substring(0, 40) +"...");
			}
			
			// The frame is a length field holding "0", left-padded by format, then "XC100|", then
			// the Base64 text of the key.
			session.write( format(base64.getBytes(), "XC100|".getBytes(), session)); // key_init
			
			// The state is advanced after the write, so the peer's answer is handled by the
			// STATE_KEY_FINAL branch.
			filterState.state = State.STATE_KEY_FINAL;
			setSessionState(session, filterState.state.toString());
			
		} catch (XCException e) {
			String xcMessage = "";
			Matcher matcher = Pattern.compile("(\\-[0-9]+)").matcher(e.getMessage());
			if(matcher.find()) {
				String key = matcher.group(1);
				xcMessage = XecureErrorMessage.getErrorMessage(key);
			}
			
			adapter.addRecentError(context.getAdapterName() + " | xecure error - " + e.getMessage() + " | " + xcMessage, e);
			logger.error(context.getAdapterName() + " | xecure error - " + e.getMessage() + " | " + xcMessage, e);
			errLogger.error(context.getAdapterName() + " | xecure error - " + e.getMessage() + " | " + xcMessage, e);
			
			SMSLogger.loggingSMS4Soc(context.getAdapterName(), context.getDescription(), "RECEAINNA012");
			
			throw new XCException(context.getAdapterName() + " | " + e.getMessage()+" | "+xcMessage);
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void messageReceived(NextFilter nextFilter, IoSession session,
			Object message) throws Exception {

		ByteMessage m = (ByteMessage) message;
        try {
			FilterState filterState = (FilterState) session.getAttribute(FILTER_STATE_KEY);
			XC_v3 xc = (XC_v3) session.getAttribute("XECURE");
			byte[] bytes;
			switch(filterState.state) {
			case STATE_KEY_FINAL :
				if (context.getTraceLevel() >= SocketAdapterContext.TRACE_LEVEL_TRACE) {
					logger.debug(context.getAdapterName() + " | XecureFixedHeaderClientFilter | <RECV> KEY_FINAL | "+ m);
				}
				// The state is set before keyFinal runs, so if keyFinal throws, the session is
				// left in STATE_MESSAGE.
				filterState.state = State.STATE_MESSAGE;
				setSessionState(session, filterState.state.toString());
				
				// Skips the length field plus the fixed header part. For example, a 4-byte length
				// field and a 6-byte "XC100|" part leave the Base64 body starting at byte 10.
				ByteMessage bm = new ByteMessage(m.getBytes(context.getLlFieldLength() + XecureConstants.FIXED_HEADER_PART_LEHGTH));
				m = bm;
				bytes = Base64.decode(m.getBytes());
				// keyFinal's return value is not used, and the client sends nothing further to
				// finish the exchange.
				xc.keyFinal(bytes);
				
				nextFilter.sessionCreated( session );
                nextFilter.sessionOpened( session );
				break;
			case STATE_MESSAGE :
				// An Exception thrown by decrypt is not an XCException, so it passes the handler
				// below without alerting.
				m = decrypt(m, session);
                nextFilter.messageReceived(session, m);
                break;
            // Covers STATE_KEY_INIT, for example a reply that arrives before sessionOpened has
            // advanced the state.
            default:
            	throw new Exception("<RECV> invalid message during handshake .. : " + m);
			}
		} catch (XCException e) {
			String xcMessage = "";
			Matcher matcher = Pattern.compile("(\\-[0-9]+)").matcher(e.getMessage());
			if(matcher.find()) {
				String key = matcher.group(1);
				xcMessage = XecureErrorMessage.getErrorMessage(key);
			}
			
			adapter.addRecentError(context.getAdapterName() + " | xecure error - " + e.getMessage() + " | " + xcMessage, e);
			logger.error(context.getAdapterName() + " | xecure error - " + e.getMessage() + " | " + xcMessage, e);
			errLogger.error(context.getAdapterName() + " | xecure error - " + e.getMessage() + " | " + xcMessage, e);
			
			SMSLogger.loggingSMS4Soc(context.getAdapterName(), context.getDescription(), "RECEAINNA012");
			
			throw new XCException(context.getAdapterName() + " | xecure error - " + e.getMessage()+" | "+xcMessage);
		}
		
	}

}
