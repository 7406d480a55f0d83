/*
 * Runs the client side of the Xecure key exchange on a MINA session before application data
 * passes. On open it initializes an XC_v3 connector, stores it under the session attribute XECURE
 * and sets the session's FilterState to STATE_WELCOME. The server's welcome triggers keyInit and a
 * reply. The next message completes keyFinal, and only then are sessionCreated and sessionOpened
 * forwarded to the next filter. Later messages are decrypted and passed on, and Xecure failures
 * are logged, raised as an SMS alert and rethrown.
 */
package com.vallano.eai.adapter.socket2.protocol.xecure.welcome.handshake;

import com.vallano.eai.adapter.socket2.common.SMSLogger;
import com.vallano.eai.adapter.socket2.protocol.ByteMessage;
import com.vallano.eai.adapter.socket2.protocol.ISocketAdapter;
import com.vallano.eai.adapter.socket2.protocol.xecure.XecureErrorMessage;
import com.vallano.eai.adapter.socket2.protocol.xecure.XecureFilter;
import com.sf.xc3.Base64;
import com.sf.xc3.XCException;
import com.sf.xc3.XC_v3;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.mina.common.IoFilter;
import org.apache.mina.common.IoSession;
import com.vallano.eai.adapter.socket2.config.SocketAdapterContext;

public class XecureWelcomeClientFilter extends XecureWelcomeFilter {
	
	public XecureWelcomeClientFilter(ISocketAdapter adapter) {
		super(adapter);	
	}
	
	public void sessionOpened(IoFilter.NextFilter nextFilter, IoSession session)
			throws Exception {
		try {
			XC_v3 xc = new XC_v3();
			// A negative return is reported as a plain Exception, which the XCException handler
			// below does not catch, so it is neither logged nor alerted here.
			int ret = xc.init(super.password, super.context.getXecureConfigPath(),
					1);
			if (ret < 0)
				throw new Exception("cannot init xecure connector. ret=" + ret
						+ " : " + XecureErrorMessage.getErrorMessage(ret));

			xc.msgShort();

			session.setAttribute("XECURE", xc);
			// Expects a FilterState to be stored already under FILTER_STATE_KEY for this session.
			XecureFilter.FilterState filterState = (XecureFilter.FilterState) session.getAttribute(FILTER_STATE_KEY);
			filterState.state = XecureFilter.State.STATE_WELCOME;
			super.setSessionState(session, filterState.state.toString());
		}catch(XCException e) {
			String xcMessage = "";
			// Takes the first negative number in the message, such as -123, to look up readable
			// error text. Without a match the text stays empty.
			Pattern p = Pattern.compile("(\\-[0-9]+)");
			Matcher m = p.matcher(e.getMessage());
			if(m.find()) {
				String key = m.group(1);
				xcMessage = XecureErrorMessage.getErrorMessage(key);
			}
			adapter.addRecentError(context.getAdapterName() +" | xecure error - " + e.getMessage() + " | " + xcMessage, e);
			super.logger.error(context.getAdapterName() + " | xecure error - " + e.getMessage()+ " | " + xcMessage, e);
			super.errLogger.error(context.getAdapterName() + " | xecure error - " + e.getMessage()+ " | " + xcMessage, e);
			SMSLogger.loggingSMS4Soc(context.getAdapterName(), context.getDescription(), "RECEAINNA012");
			
			// Rethrown with the adapter name prefixed.
			throw new XCException(context.getAdapterName() + " | " + e.getMessage() + " | " + xcMessage);
		}
	}

	public void messageReceived(IoFilter.NextFilter nextFilter, IoSession session,
			Object message) throws Exception {

		ByteMessage byteMessage = (ByteMessage) message;
		try {
			XecureFilter.FilterState filterState = (XecureFilter.FilterState) session.getAttribute(FILTER_STATE_KEY);
			XC_v3 xc = (XC_v3) session.getAttribute("XECURE");
	
			switch (filterState.state) {
			case STATE_WELCOME:
				// The state is set before the reply is written. KEY_INIT and KEY_FINAL share the
				// STATE_KEY_ prefix, so the encoder's prefix test picks handshake framing
				// whichever of the two it sees.
				filterState.state = XecureFilter.State.STATE_KEY_INIT;
				setSessionState(session, filterState.state.toString());
	
				String base64 = xc.keyInit(super.remoteCert);				
				// The decoded token is used only by the trace line below.
				byte[] token = Base64.decode(base64);
				
				// if trace
				if (super.context.getTraceLevel() >= SocketAdapterContext.TRACE_LEVEL_TRACE)
					super.logger.debug(context.getAdapterName()+" | XecureWelcomeClientFilter - KEY_INIT | " + base64.substring(0, 40) + "..., token[" + new String(token)
							+ "]");
				
				// The Base64 text, not the decoded token, is framed and sent.
				session.write(super.format(base64.getBytes(), session));
	
				filterState.state = XecureFilter.State.STATE_KEY_FINAL;
				setSessionState(session, filterState.state.toString());
				break;
			case STATE_KEY_FINAL:
	
				if (super.context.getTraceLevel() >= SocketAdapterContext.TRACE_LEVEL_TRACE)
					super.logger.debug(context.getAdapterName()+" | XecureWelcomeClientFilter - <RECV> KEY_FINAL | " + byteMessage);
	
				filterState.state = XecureFilter.State.STATE_MESSAGE; 
				// Offset 30 skips the 7-byte length and the 23-byte header. For example, a
				// 133-byte frame hands 100 Base64 bytes to keyFinal.
				setSessionState(session, filterState.state.toString());
				// 헤더와 마지막 |\r\n 을 제거해줌
				xc.keyFinal(Base64.decode(byteMessage.getBytes(30, byteMessage.size() - 7 - 23 - 3)));

				// The next filters see the session only here, after keyFinal succeeds, because
				// sessionOpened above does not forward the open event.
				nextFilter.sessionCreated(session);
				nextFilter.sessionOpened(session);
				break;	        
			case STATE_MESSAGE: 
				// Application data is decrypted before it reaches the next filter.
				nextFilter.messageReceived(session, decrypt(byteMessage, session));
				break;
			// Also reached for STATE_KEY_INIT, which lasts only inside the welcome case, and for
			// any other unhandled state.
			default:
				throw new Exception("<RECV> invalid message during handshake .. : "
					+ byteMessage); 
			}
		}catch(XCException e) {
			// Same handling as in sessionOpened, except the rethrown text also contains "xecure
			// error".
			String xcMessage = "";
			Pattern p = Pattern.compile("(\\-[0-9]+)");
			Matcher m = p.matcher(e.getMessage());
			if(m.find()) {
				String key = m.group(1);
				xcMessage = XecureErrorMessage.getErrorMessage(key);
			}
			adapter.addRecentError(context.getAdapterName() +" | xecure error - " + e.getMessage() + " | " + xcMessage, e);
			super.logger.error(context.getAdapterName() + " | xecure error - " + e.getMessage()+ " | " + xcMessage, e);
			super.errLogger.error(context.getAdapterName() + " | xecure error - " + e.getMessage()+ " | " + xcMessage, e);
			SMSLogger.loggingSMS4Soc(context.getAdapterName(), context.getDescription(), "RECEAINNA012");
			
			throw new XCException(context.getAdapterName() + " | xecure error - " + e.getMessage() + " | " + xcMessage);
		}
	}

}
