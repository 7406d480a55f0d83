/*
 * Client-side receive step of the tcseed filter: in the message state, each received ByteMessage
 * has its bytes run through ts.Decrypt and is forwarded, while any other state aborts with an
 * exception.
 */
package com.vallano.eai.adapter.socket2.protocol.tcseed.handshake;

import com.vallano.eai.adapter.socket2.protocol.ByteMessage;
import com.vallano.eai.adapter.socket2.protocol.ISocketAdapter;

import org.apache.mina.common.IoSession;

public class TcseedClientFilter extends TcseedFilter{

	public TcseedClientFilter(ISocketAdapter parent) {
		super(parent);
	}

	@Override
	public void messageReceived(NextFilter nextFilter, IoSession session,
			Object message) throws Exception {
 
		FilterState filterState = (FilterState)session.getAttribute(FILTER_STATE_KEY);
		
		ByteMessage bmessage = (ByteMessage) message;
		
		switch (filterState.state) {
		case STATE_MESSAGE :
			byte[] bdecry = ts.Decrypt(bmessage.getBytes());
			// A null or empty result means the payload could not be processed, so the exception
			// carries a hex dump of the raw message for tracing.
			if(bdecry == null || bdecry.length == 0){
				throw new Exception("TcseedClientFilter received message is invalid - check if message is encrypted : "+bmessage.hexDump());
			}
			
			bmessage.setBytes(bdecry);
			nextFilter.messageReceived(session, bmessage);
			break;
			
		default :
			throw new Exception("<RECV> invalid message during handshake .. : "+bmessage);
			
		}
	}
		
}
