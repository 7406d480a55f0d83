/*
 * Runs a client login handshake from one process method: sessionOpened calls it with no message,
 * and messageReceived calls it with the received ByteMessage. In the send state it writes the
 * configured login packet and moves to the receive state. In the receive state it checks that the
 * reply starts with the configured expected response, then marks the session STATE_MESSAGE and
 * only then fires sessionCreated and sessionOpened to the next filter. After that, messages pass
 * straight through. Errors are logged, raised as an SMS alert and rethrown; a missing or wrong
 * reply also closes the session.
 */
package com.vallano.eai.adapter.socket2.protocol.login.handshake;

import com.vallano.eai.adapter.socket2.common.CommonLib;
import com.vallano.eai.adapter.socket2.common.SMSLogger;
import com.vallano.eai.adapter.socket2.protocol.ByteMessage;
import com.vallano.eai.adapter.socket2.protocol.ISocketAdapter;

import org.apache.mina.common.IoSession;
import com.vallano.eai.adapter.socket2.config.SocketAdapterContext;

public class LoginClientFilter extends LoginFilter {

	public LoginClientFilter(ISocketAdapter adapter) {
		super(adapter);
	}
	
	public void sessionOpened(NextFilter nextFilter, IoSession session) throws Exception {
		process(nextFilter, session, null);
	}
	
	public void messageReceived(NextFilter nextFilter, IoSession session, Object message) throws Exception {
		// The cast is outside process, so a payload of another type throws here without the
		// logging and alert in the catch block.
		ByteMessage m = (ByteMessage) message;
		process(nextFilter, session, m);
	}
	
	protected void process(NextFilter nextFilter, IoSession session, ByteMessage message) throws Exception {
		try {
			FilterState filterState = (FilterState) session.getAttribute(FILTER_STATE_KEY);
			if (filterState == null) {
				filterState = new FilterState();
				session.setAttribute(FILTER_STATE_KEY, filterState);
			}
			
			switch(filterState.state) {
			case STATE_LOGIN_SEND:
				filterState.state = State.STATE_LOGIN_SEND;
				session.setAttribute(SESSION_STATE, filterState.state.toString());
				
				// Send login packet
				ByteMessage data = getHexToByte(context.getLoginSend());
				if (context.getTraceLevel() >= SocketAdapterContext.TRACE_LEVEL_DEBUG) logger.debug(context.getAdapterName() + " | LoginClientFilter | <SEND> LOGIN_SEND" + CommonLib.hexDump(data.getBytes()));
				session.write(data.getBytes());
				// The state advances once the write is issued, so the next received message is
				// treated as the login reply.
				filterState.state = State.STATE_LOGIN_RECV;
				setSessionState(session, filterState.state.toString());
				break;
				
			case STATE_LOGIN_RECV:
				if (context.getTraceLevel() >= SocketAdapterContext.TRACE_LEVEL_DEBUG) logger.debug(context.getAdapterName() + " | LoginClientFilter | <RECV> LOGIN_RECV response");
		
				byte[] recv = null;
				// sessionOpened passes null, so reaching the receive state with no message is
				// rejected and the session is closed.
				if (message == null) {
					session.close();
					throw new Exception("<RECV> invalid message during handshake .. : " + message);
				} else {
					recv = message.getBytes();
				}
				
				// ======================================
				// 연결 성공 여부를 응답값과 대조
				// ======================================
				ByteMessage loginRecv = getHexToByte(context.getLoginRecv());

				// Prefix match: expected "OK0x0D" decodes to 'O','K',13, so a reply "OK\r..."
				// passes and "NO..." fails. The received bytes are decoded with the platform
				// default charset.
				if (!new String(recv).startsWith(loginRecv.getString())) {
					session.close();
					throw new Exception("<RECV> invalid message during handshake .. : " + message);
				}
				
				// handshake end.
				filterState.state = State.STATE_MESSAGE;
				setSessionState(session, filterState.state.toString());
				
				if (context.getTraceLevel() >= SocketAdapterContext.TRACE_LEVEL_DEBUG) adapter.addRecentLog(context.getAdapterName() + " | LoginClientFilter | handshake finished ...");
				if (context.getTraceLevel() >= SocketAdapterContext.TRACE_LEVEL_DEBUG) logger.debug(context.getAdapterName() + " | LoginClientFilter | handshake finished ...");
				
				// The next filter sees the session created and opened only after login succeeds.
				nextFilter.sessionCreated(session);
				nextFilter.sessionOpened(session);
				break;

			case STATE_MESSAGE:
				nextFilter.messageReceived(session, message);
				break;
				
			// Catches every state not named above.
			default:
				throw new Exception("<RECV> invalid message during handshake .. : " + message);
			}
		} catch(Exception e) {
			adapter.addRecentError(context.getAdapterName() + " | login error - " + e.getMessage(), e);
			logger.error(context.getAdapterName() + " | login error - " + e.getMessage(), e);
			errLogger.error(context.getAdapterName() + " | login error - " + e.getMessage(), e);
			//SMS 전송을 위한 코드
			SMSLogger.loggingSMS4Soc(context.getAdapterName(), context.getDescription(), "RECEAINNA012");			
			// Rethrown with the adapter name as a prefix and the cause chained.
			throw new Exception(context.getAdapterName() + " | login error - " + e.getMessage(), e);
		}
	}
	
	// "0xNN" 표기를 해당 바이트로 변환
	private ByteMessage getHexToByte(String line){
		// Trace: "AB0x0DCD" appends "AB", then byte 13, leaves "CD" in line, finds no more markers
		// and appends "CD".
		ByteMessage data = new ByteMessage();
		while(line.indexOf("0x") != -1) {
			data.append(line.substring(0, line.indexOf("0x")));
			// Each "0x" needs two more characters; fewer throw StringIndexOutOfBoundsException,
			// and non-hex digits throw NumberFormatException.
			String s2 = line.substring(line.indexOf("0x"), line.indexOf("0x") + 4);
			// Values above 0x7F wrap on the cast: "0xFF" parses to 255 and is stored as byte -1,
			// the same bit pattern.
			data.append((byte) Integer.parseInt(s2.substring(2), 16));
			line = line.substring(line.indexOf("0x") + 4);
		}
		// The text after the last marker, or the whole string if it has none, is appended
		// unchanged.
		data.append(line);
		return data;
	}
}
