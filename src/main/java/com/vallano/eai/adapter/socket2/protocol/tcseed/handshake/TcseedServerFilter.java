/*
 * Server-side counterpart of the client filter with the same receive path: the FilterState stored
 * at session creation picks the branch, and in the message state the payload is replaced by the
 * result of ts.Decrypt before the next filter sees it.
 */
package com.vallano.eai.adapter.socket2.protocol.tcseed.handshake;

import com.vallano.eai.adapter.socket2.protocol.ByteMessage;
import com.vallano.eai.adapter.socket2.protocol.ISocketAdapter;

import org.apache.mina.common.IoSession;

public class TcseedServerFilter extends TcseedFilter{
	
	public TcseedServerFilter(ISocketAdapter parent) {
		super(parent);
	}

	@Override
	public void messageReceived(NextFilter nextFilter, IoSession session,
			Object message) throws Exception {
		FilterState filterState = (FilterState)session.getAttribute(FILTER_STATE_KEY);
		ByteMessage bmessage = (ByteMessage) message;
		switch (filterState.state) {
			case STATE_MESSAGE :
				byte[] binfo = ts.Decrypt(bmessage.getBytes());	
				if(binfo == null || binfo.length == 0){
					throw new Exception("TcseedServerFilter received message is invalid - check if message is encrypted : "+bmessage.hexDump());
				}
				
				// The same ByteMessage is reused with its bytes swapped, so the next filter
				// receives the output of ts.Decrypt in place of the raw bytes.
				bmessage.setBytes(binfo);
				nextFilter.messageReceived(session, bmessage);
				break;
			default :
				throw new Exception("<RECV> invalid message during handshake .. : "+bmessage);
		}
	}
	 
	
	 
}
