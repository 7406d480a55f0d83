/*
 * Decrypts inbound messages on the server side with a codec built from the context's key path and
 * password, then passes the same ByteMessage on with decrypted bytes; anything received outside
 * STATE_MESSAGE is rejected.
 */
package com.vallano.eai.adapter.socket2.protocol.inicis.handshake;

import com.vallano.eai.adapter.socket2.protocol.ByteMessage;
import com.vallano.eai.adapter.socket2.protocol.ISocketAdapter;

import org.apache.mina.common.IoSession;

public class InicisServerFilter extends InicisFilter {
	public InicisServerFilter(ISocketAdapter adapter) {
		super(adapter);
	}

	@Override
	public void messageReceived(NextFilter nextFilter, IoSession session, Object message) throws Exception {
		FilterState filterState = (FilterState) session.getAttribute(InicisFilter.FILTER_STATE_KEY);
		// The codec ahead of this filter has to deliver ByteMessage objects.
		ByteMessage m = (ByteMessage) message;
		switch (filterState.state) {
		case STATE_MESSAGE:
			byte[] decrypted = InicisCodec.getInstance(context.getInicisKeyPath(), context.getInicisKeyPass()).decrypt(m.getBytes());
			// A null or empty decryption result aborts with a hex dump of the received bytes
			// instead of passing them on.
			if (decrypted == null || decrypted.length == 0) {
				throw new Exception("received message is invalid - check if message is encrypted : " + m.hexDump());
			} else {
				m.setBytes(decrypted);
				nextFilter.messageReceived(session, m);
			}
			break;
		default:
			throw new Exception("<RECV> invalid message during handshake .. : " + m.hexDump());
		}
	}	
}
