/*
 * Decrypts each inbound message on the client side of a SEED channel and hands it on. A message
 * that arrives in any state other than STATE_MESSAGE is rejected. SeedFilter supplies outbound
 * encryption and the per-session state.
 */
package com.vallano.eai.adapter.socket2.protocol.seed.handshake;

import com.vallano.eai.adapter.socket2.protocol.ByteMessage;
import com.vallano.eai.adapter.socket2.protocol.ISocketAdapter;

import org.apache.mina.common.IoSession;

public class SeedClientFilter extends SeedFilter {

	public SeedClientFilter(ISocketAdapter adapter) {
		super(adapter);
	}

	@Override
	public void messageReceived(NextFilter nextFilter, IoSession session,
			Object message) throws Exception {
		process(nextFilter, session, message);
	}
	
	private void process(NextFilter nextFilter, IoSession session, Object message) throws Exception {
		
		// Relies on SeedFilter.sessionCreated having stored this state on the session; without it
		// this lookup yields null and the switch fails.
		FilterState filterState = (FilterState)session.getAttribute(FILTER_STATE_KEY);	
		ByteMessage byteMessage = (ByteMessage)message;
			
		switch(filterState.state){
			case STATE_MESSAGE :
				// decoding
				byte dec[] = SeedCodec.decrypt(byteMessage.getBytes());
				// The received ByteMessage is updated in place, so the next filter sees the
				// decrypted bytes in the same object.
				byteMessage.setBytes(dec);
				
				nextFilter.messageReceived(session, byteMessage);
			break;

			default :
	            throw new Exception("<RECV> invalid message during handshake .. : " + byteMessage);
		}
	}


}
