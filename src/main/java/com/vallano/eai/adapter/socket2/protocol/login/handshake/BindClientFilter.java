/*
 * Runs a client-side bind handshake as a per-session state machine kept in a session attribute.
 * When the session opens, it sends a login packet built from configured text, then parses the
 * reply into two IP/port sets, and from then on passes messages through. The reply's address is
 * written into the first stopped LAZY adapter of the same group before the next filter sees
 * sessionOpened, so downstream filters only learn of the session once the handshake has finished.
 * Any failure is logged, raised as an SMS alert and rethrown.
 */
package com.vallano.eai.adapter.socket2.protocol.login.handshake;

import com.vallano.eai.adapter.socket2.common.CommonLib;
import com.vallano.eai.adapter.socket2.common.Env;
import com.vallano.eai.adapter.socket2.common.SMSLogger;
import com.vallano.eai.adapter.socket2.config.SocketAdapterManager;
import com.vallano.eai.adapter.socket2.protocol.ByteMessage;
import com.vallano.eai.adapter.socket2.protocol.ISocketAdapter;

import org.apache.mina.common.IoSession;
import com.vallano.eai.adapter.socket2.config.SocketAdapterContext;

/**
 * Bind Filter
 * 로그인 메시지를 한번 보내고, 응답에서 받은 접속 정보(IP/포트)를
 * 대기 중인 LAZY 어댑터에 설정한다.
 */
public class BindClientFilter extends BindFilter {

	public BindClientFilter(ISocketAdapter adapter) {
		super(adapter);
	}
	
	/**
	 * Passes a null message so the call made in the send state emits the login packet; the next
	 * filter's sessionOpened is held back until the reply arrives.
	 */
	public void sessionOpened(NextFilter nextFilter, IoSession session) throws Exception {
		process(nextFilter, session, null);
	}
	
	public void messageReceived(NextFilter nextFilter, IoSession session, Object message) throws Exception {
		ByteMessage m = (ByteMessage) message;
		process(nextFilter, session, m);
	}
	
	protected void process(NextFilter nextFilter, IoSession session, ByteMessage message) throws Exception {
		try {
			// State lives on the session, so each connection runs its own handshake; it is created
			// lazily on the first event.
			FilterState filterState = (FilterState) session.getAttribute(FILTER_STATE_KEY);
			if (filterState == null) {
				filterState = new FilterState();
				session.setAttribute(FILTER_STATE_KEY, filterState);
			}
			
			switch(filterState.state) {
			case STATE_BIND_SEND:
				filterState.state = State.STATE_BIND_SEND;
				session.setAttribute(SESSION_STATE, filterState.state.toString());
				
				// Send login packet
				ByteMessage data = new ByteMessage();
				String s = context.getLoginSend();
							
				// Each "0x" plus the two characters after it becomes one raw byte, and the text
				// between is appended as is; e.g. "AB0x0DCD" yields "AB", byte 0x0D, "CD". A "0x"
				// without two hex digits after it makes substring or parseInt throw.
				while(s.indexOf("0x") != -1) {
					data.append(s.substring(0, s.indexOf("0x")));
					String s2 = s.substring(s.indexOf("0x"), s.indexOf("0x") + 4);
					data.append((byte) Integer.parseInt(s2.substring(2), 16));
					s = s.substring(s.indexOf("0x") + 4);
				}
				data.append(s);
				if (context.getTraceLevel() >= SocketAdapterContext.TRACE_LEVEL_DEBUG) logger.debug(context.getAdapterName() + " | LoginClientFilter | <SEND> LOGIN_SEND" + CommonLib.hexDump(data.getBytes()));
				session.write(data.getBytes());
				
				// SEND -> RECV
				filterState.state = State.STATE_BIND_RECV;
				setSessionState(session, filterState.state.toString());
				break;
				
			case STATE_BIND_RECV:
				if (context.getTraceLevel() >= SocketAdapterContext.TRACE_LEVEL_DEBUG) logger.debug(context.getAdapterName() + " | LoginClientFilter | <RECV> LOGIN_RECV response");
		
				// The reply arrives only through messageReceived; a null here ends in the catch
				// block below.
				if (message == null) {
					throw new Exception("LOGIN_RECV message is null");
				}
				// ======================================
				// 응답에서 IP/포트 정보 파싱
				// ======================================
				int offset = 12; 
				
				byte[] firstIp = message.getBytes(offset, 16);
				offset += 16;
				byte[] firstTPort = message.getBytes(offset, 4);
				offset += 4;
				byte[] firstRPort = message.getBytes(offset, 4);
				offset += 4; 
				byte[] secondIp = message.getBytes(offset, 16);
				offset += 16;
				byte[] secondTPort = message.getBytes(offset, 4);
				offset += 4;
				byte[] secondRPort = message.getBytes(offset, 4);
				offset += 4;
				
				// IP bytes become text in the platform charset, padding bytes included.
				String[] sIp = {new String(firstIp),new String(secondIp)};
				int[] iTport = new int[2];
				int[] iRport = new int[2];
			
				// 4바이트 빅엔디언 포트 값
				for(int i=0;i<4;i++) {
					iTport[0] += (firstTPort[i] & 0xFF)  * Math.pow(256, (4-i-1));
					iRport[0] += (firstRPort[i] & 0xFF) * Math.pow(256, (4-i-1));
					iTport[1] += (secondTPort[i] & 0xFF) * Math.pow(256, (4-i-1));
					iRport[1] += (secondRPort[i] & 0xFF) * Math.pow(256, (4-i-1));
				}
				
				logger.debug("firstIp  = " + sIp[0]);
				logger.debug("tport    = " + iTport[0]);
				logger.debug("rport    = " + iRport[0]);
				logger.debug("secondIp = " + sIp[1]); 
				logger.debug("tport    = " + iTport[1]);
				logger.debug("rport    = " + iRport[1]); 
				
				// handshake end.
				filterState.state = State.STATE_MESSAGE;
				setSessionState(session, filterState.state.toString());
				
				if (context.getTraceLevel() >= SocketAdapterContext.TRACE_LEVEL_DEBUG) adapter.addRecentLog(context.getAdapterName() + " | LoginClientFilter | handshake finished ...");
				if (context.getTraceLevel() >= SocketAdapterContext.TRACE_LEVEL_DEBUG) logger.debug(context.getAdapterName() + " | LoginClientFilter | handshake finished ...");

				// 중지 상태인 LAZY 어댑터의 접속 정보를 응답 값으로 변경
				int index = 0;
				
				ISocketAdapter[] adapters = SocketAdapterManager.getInstance().getSocketAdapters(adapter.getContext().getAdapterGroupName());
				if (adapters == null) adapters = new ISocketAdapter[0];
				
				for (int i=0; i<adapters.length; i++) {
					// Only the first stopped LAZY adapter is changed, since the loop breaks after
					// it. The bind type picks the T port for DELIVER or the R port for REPORT, and
					// on Windows nothing is changed.
					if ("LAZY".equals(adapters[i].getContext().getProtocol()) && adapters[i].getState() == ISocketAdapter.State.STOPPED) {
						index ++;
						if (!Env.isWindows()) {
							if ("DELIVER".equals(context.getBindType())) {
								adapters[i].getContext().setHostName(sIp[index]);
								adapters[i].getContext().setPortNumber(iTport[index]);
							} else if ("REPORT".equals(context.getBindType())) {
								adapters[i].getContext().setHostName(sIp[index]);
								adapters[i].getContext().setPortNumber(iRport[index]);								
							}
						}
						break;
					}
				}				
				
				// Only now is the session open forwarded downstream.
				nextFilter.sessionOpened(session);
				break;
				
			case STATE_MESSAGE:
				// After the handshake every message passes straight through.
				nextFilter.messageReceived(session, message);
				break;
				
			default:
				throw new Exception("<RECV> invalid message during handshake .. : " + message);
			}
		} catch(Exception e) {
			adapter.addRecentError(context.getAdapterName() + " | login error - " + e.getMessage(), e);
			logger.error(context.getAdapterName() + " | login error - " + e.getMessage(), e);
			errLogger.error(context.getAdapterName() + " | login error - " + e.getMessage(), e);
			//SMS 전송을 위한 코드
			SMSLogger.loggingSMS4Soc(context.getAdapterName(), context.getDescription(), "RECEAINNA012");						
			throw new Exception(context.getAdapterName() + " | login error - " + e.getMessage(), e);
		}
	}
}
