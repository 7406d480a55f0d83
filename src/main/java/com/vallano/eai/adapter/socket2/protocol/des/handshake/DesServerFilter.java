/*
 * Server side of the DES handshake. When the session opens it generates a fresh DES key, sends the
 * encoded key bytes to the client and switches the session to STATE_MESSAGE. Every received
 * message is then decrypted with that key before it is passed on.
 */
package com.vallano.eai.adapter.socket2.protocol.des.handshake;

import com.vallano.eai.adapter.socket2.protocol.ByteMessage;
import com.vallano.eai.adapter.socket2.protocol.ISocketAdapter;

import javax.crypto.KeyGenerator;

import org.apache.mina.common.IoSession;
import com.vallano.eai.adapter.socket2.config.SocketAdapterContext;

/**
 * Server Des Session Filter
 */
public class DesServerFilter extends DesFilter {
	public DesServerFilter(ISocketAdapter adapter) {
		super(adapter);
	}

	/**
	 * 서버측에서는 session opened 될 때 handshake 를 시작해야 함.
	 */
	public void sessionOpened(NextFilter nextFilter, IoSession session) throws Exception { 
		FilterState filterState = (FilterState)session.getAttribute(FILTER_STATE_KEY);
		filterState.secretKey = KeyGenerator.getInstance("DES").generateKey();
		byte[] keyBytes = filterState.secretKey.getEncoded();
		// The key is written while the state is still STATE_HANDSHAKE, so the inherited
		// filterWrite sends it unencrypted. Setting the state first would encrypt the key with
		// itself.
		session.write(new ByteMessage(keyBytes));
		filterState.state = State.STATE_MESSAGE;
		setSessionState(session, filterState.state.toString());
		nextFilter.sessionOpened(session);
	}

	/**
	 * Session에서 key를 가져와서 decrypt 처리한다.
	 */
	public void messageReceived(NextFilter nextFilter, IoSession session, Object message) throws Exception {
		ByteMessage m = (ByteMessage)message;

		if (context.getTraceLevel() >= SocketAdapterContext.TRACE_LEVEL_TRACE)
			logger.debug(context.getAdapterName()+" | DesServerFilter | messageReceived() "+m.hexDump());

		FilterState filterState = (FilterState)session.getAttribute(FILTER_STATE_KEY);
		
		// There is no state check here, so the key set in sessionOpened is relied on for every
		// inbound message.
		DesCodec des = new DesCodec(filterState.secretKey);
		byte [] decrypted = des.decrypt(m.getBytes());
		m = new ByteMessage(decrypted);
		
		if (context.getTraceLevel() >= SocketAdapterContext.TRACE_LEVEL_TRACE)
			logger.debug(context.getAdapterName()+" | DesServerFilter | messageReceived() - after decrypt - "+m.hexDump());

		nextFilter.messageReceived(session, m);
	}
}
