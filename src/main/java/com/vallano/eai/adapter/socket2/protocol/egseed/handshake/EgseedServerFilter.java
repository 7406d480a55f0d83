/*
 * Inbound half of the encrypted link. Each decoded frame is decrypted in place and forwarded, and
 * anything received outside message mode is rejected with a hex dump of its bytes.
 */
package com.vallano.eai.adapter.socket2.protocol.egseed.handshake;

import com.vallano.eai.adapter.socket2.protocol.ByteMessage;
import com.vallano.eai.adapter.socket2.protocol.ISocketAdapter;

import org.apache.mina.common.IoSession;

public class EgseedServerFilter extends EgseedFilter {
	public EgseedServerFilter(ISocketAdapter adapter) {
		super(adapter);
	}

	public void messageReceived(NextFilter nextFilter, IoSession session, Object message) throws Exception {
		FilterState filterState = (FilterState) session.getAttribute(FILTER_STATE_KEY);
		ByteMessage m = (ByteMessage) message;

		switch(filterState.state) {
		case STATE_MESSAGE:
			byte[] plain = EgseedCodec.decrypt(m.getBytes());
			// An empty result means nothing usable came out of decryption. The exception stops the
			// frame instead of handing the handler an empty message.
			if (plain == null || plain.length == 0) {
				throw new Exception("received message is invalid - check if message is encrypted : " + m.hexDump());
			}
			
			m.setBytes(plain);
			nextFilter.messageReceived(session, m);
			return;
		default:
			throw new Exception("<RECV> invalid message during handshake .. : " + m.hexDump());
		}
	}
}
