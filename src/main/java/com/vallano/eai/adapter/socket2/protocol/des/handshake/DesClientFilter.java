/*
 * Client side of the DES handshake. It holds back the session-opened event until the server's
 * first message arrives, takes that message as the raw DES key, and then decrypts every later
 * message with that key. The inherited filterWrite encrypts outgoing data once the state is
 * STATE_MESSAGE.
 */
package com.vallano.eai.adapter.socket2.protocol.des.handshake;

import com.vallano.eai.adapter.socket2.protocol.ByteMessage;
import com.vallano.eai.adapter.socket2.protocol.ISocketAdapter;

import javax.crypto.spec.SecretKeySpec;

import org.apache.mina.common.IoSession;
import com.vallano.eai.adapter.socket2.config.SocketAdapterContext;

/**
 * Client Des Filter
 * 클라이언트에 적당한 필터
 */
public class DesClientFilter extends DesFilter {
	public DesClientFilter(ISocketAdapter adapter) {
		super(adapter);
	}

	/**
	 * 클라이언트 측에서는 session opened 메시지를 했을 때 
	 * client가 키를 교환할 수 있는 상태가 아니기 때문에
	 * handshake 중단
	 */
	public void sessionOpened(NextFilter nextFilter, IoSession session)
		throws Exception {
	}

	public void messageReceived(NextFilter nextFilter, IoSession session, Object message) throws Exception {
		FilterState filterState = (FilterState)session.getAttribute(FILTER_STATE_KEY);

		ByteMessage m = (ByteMessage)message;
		
		switch (filterState.state) {
			case STATE_HANDSHAKE:
				// The whole payload becomes the key, which matches the server sending its key's
				// getEncoded() bytes as its first message.
				filterState.secretKey = new SecretKeySpec(m.getBytes(), "DES");
				filterState.state = State.STATE_MESSAGE;
				setSessionState(session, filterState.state.toString());
				// Forwards the sessionOpened event that the empty override held back, so later
				// filters see the session open only after the key is set.
				nextFilter.sessionOpened(session);
				break;

			case STATE_MESSAGE:
					DesCodec des = new DesCodec(filterState.secretKey);
					byte[] decrypted = des.decrypt(m.getBytes());
					m = new ByteMessage(decrypted);

					if (context.getTraceLevel() >= SocketAdapterContext.TRACE_LEVEL_DEBUG)
						logger.debug(context.getAdapterName()+" | DesClientFilter | <RECV> after decrypt : "+m.hexDump());
					nextFilter.messageReceived(session, m);
				break;

			default:
				throw new Exception("<RECV> invalid message during handshake .. : "+m);
		} 

	}

}
