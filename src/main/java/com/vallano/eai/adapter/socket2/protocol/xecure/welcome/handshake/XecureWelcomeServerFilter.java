/*
 * Runs the server side of the Xecure handshake on a session, then decrypts business frames for the
 * rest of the filter chain. On open it builds and initialises the session's XC_v3 object, sends
 * the framed WELCOME constant and moves straight to STATE_KEY_FINAL. The next received frame is
 * then read as the client's key-exchange data and passed to keyFinal, the resulting token is sent
 * back, and the session switches to STATE_MESSAGE. Downstream filters hear of the session only at
 * that point, so they see no handshake traffic.
 */
package com.vallano.eai.adapter.socket2.protocol.xecure.welcome.handshake;

import com.vallano.eai.adapter.socket2.common.SMSLogger;
import com.vallano.eai.adapter.socket2.protocol.ByteMessage;
import com.vallano.eai.adapter.socket2.protocol.ISocketAdapter;
import com.vallano.eai.adapter.socket2.protocol.xecure.XecureErrorMessage;
import com.vallano.eai.adapter.socket2.protocol.xecure.XecureConstants;
import com.sf.xc3.Base64;
import com.sf.xc3.XCException;
import com.sf.xc3.XC_v3;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.mina.common.IoSession;
import com.vallano.eai.adapter.socket2.config.SocketAdapterContext;

public class XecureWelcomeServerFilter extends XecureWelcomeFilter {
	
	public XecureWelcomeServerFilter(ISocketAdapter adapter) {
		super(adapter);
	}

	@Override
	public void sessionOpened(NextFilter nextFilter, IoSession session) throws Exception {		
		try {
			// cert, key and password are inherited fields. A negative init result aborts the open
			// through a plain Exception, which the XCException handler below does not log.
			XC_v3 xc = new XC_v3(cert, key, password);
			int ret = xc.init(password, context.getXecureConfigPath() , 2);
			
			if(ret < 0)
				throw new Exception("cannot init xecure connector. ret="
					+ ret + " : " 	+ XecureErrorMessage.getErrorMessage(ret));

			// Every encrypt and decrypt call reads this object from the "XECURE" attribute.
			xc.msgShort();
			session.setAttribute("XECURE", xc);
		
			// No FilterState is created here, so one must already be in the session.
			FilterState filterState = (FilterState)session.getAttribute(FILTER_STATE_KEY);			
			
			// The state is recorded before format is called because format picks the welcome frame
			// (24-byte header, CRLF) from the session state.
			filterState.state = State.STATE_WELCOME;
			setSessionState(session, filterState.state.toString());
			
			
			session.write(format(XecureConstants.WELCOME, session));
			
			// The state advances as soon as the write is queued, without waiting for a reply.
			// nextFilter.sessionOpened is not called here but only once the key exchange
			// completes.
			filterState.state = State.STATE_KEY_FINAL;
			setSessionState(session, filterState.state.toString());
			
		} catch(XCException e) {
			// Xecure failures get the description lookup, recording, logging and SMS alert, and
			// are rethrown without the "xecure error -" prefix.
			String xcMessage = "";
			
			Pattern p = Pattern.compile("(\\-[0-9]+)");
			Matcher mc = p.matcher(e.getMessage());
			if(mc.find()) {
				String key=mc.group(1);
				xcMessage = XecureErrorMessage.getErrorMessage(key);
			}
			adapter.addRecentError(context.getAdapterName() + " | xecure error - " + e.getMessage() + " | " + xcMessage, e);
			
			logger.error(context.getAdapterName() + " | xecure error - " + e.getMessage() + " | " + xcMessage, e);
			errLogger.error(context.getAdapterName() + " | xecure error - " + e.getMessage() + " | " + xcMessage, e);
			
			SMSLogger.loggingSMS4Soc(context.getAdapterName(), context.getDescription()
					, "RECEAINNA012");
			
			throw new XCException(context.getAdapterName() + " | " + e.getMessage() + " | " + xcMessage);
		}
	}
	

	@Override
	public void messageReceived(NextFilter nextFilter, IoSession session,
			Object message) throws Exception {
		// Messages must already be ByteMessage objects when they reach this filter.
		ByteMessage m = (ByteMessage)message;

		try {
			FilterState filterState = (FilterState)session.getAttribute(FILTER_STATE_KEY);
			XC_v3 xc = (XC_v3)session.getAttribute("XECURE");
			switch(filterState.state) {
			case STATE_KEY_FINAL : 
				// 클라이언트의 KEY_FINAL 메시지로 키를 설정하고 응답 송신 후 MESSAGE 상태로 전환
				if(context.getTraceLevel() >= SocketAdapterContext.TRACE_LEVEL_TRACE)
					logger.debug(context.getAdapterName() + " | XecureWelcomeServerFilter - <RECV> KEY_FINAL | " + m.hexDump());
				
				// The key data sits between the 30-byte header and the 3-byte "|\r\n" trailer, so
				// size - 7 - 23 - 3 bytes are decoded; a 133-byte frame yields 100 Base64 bytes.
				byte[] bytes = Base64.decode(m.getBytes(30, 
						m.size() - 7 - 23 - 3 ) );
				String token = xc.keyFinal(bytes, 2);
				filterState.key = token.getBytes();
				if(context.getTraceLevel() >= SocketAdapterContext.TRACE_LEVEL_TRACE)
					logger.debug(context.getAdapterName() + " | XecureWelcomeServerFilter - <SEND> KEY_FINAL | " 
							+ token.substring(0, 40) + "...");
				
				// The state is still STATE_KEY_FINAL here, so format applies the key-exchange
				// frame to the reply.
				session.write(format(filterState.key, session));
				
				filterState.state = State.STATE_MESSAGE;
				setSessionState(session, filterState.state.toString());
				
				// 여기서 nextFilter의 sessionCreated, sessionOpened 를 해줘야한다
				nextFilter.sessionCreated(session);
				nextFilter.sessionOpened(session);
				
				break;
			case STATE_MESSAGE : 
				nextFilter.messageReceived(session, decrypt(m, session));
				break;
			// A frame arriving in any other state is rejected.
			default : 
				throw new Exception("<RECV> invalid message during handshake .. : " + m);
			}
		} catch(XCException e) {
			String xcMessage = "";
			
			Pattern p = Pattern.compile("(\\-[0-9]+)");
			Matcher mc = p.matcher(e.getMessage());
			if(mc.find()) {
				String key=mc.group(1);
				xcMessage = XecureErrorMessage.getErrorMessage(key);
			}
			adapter.addRecentError(context.getAdapterName() + " | xecure error - " + e.getMessage() + " | " + xcMessage, e);
			
			logger.error(context.getAdapterName() + " | xecure error - " + e.getMessage() + " | " + xcMessage, e);
			errLogger.error(context.getAdapterName() + " | xecure error - " + e.getMessage() + " | " + xcMessage, e);
			
			SMSLogger.loggingSMS4Soc(context.getAdapterName(), context.getDescription()
					, "RECEAINNA012");
			
			throw new XCException(context.getAdapterName() + " | xecure error - " + e.getMessage() + " | " + xcMessage);
		}
	}

}
