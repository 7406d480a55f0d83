/*
 * Decrypts each inbound message on the client side of a SEEDX channel with
 * SeedxLib.decryptDataForEZW and passes it on. When debug tracing is enabled, it logs the
 * decrypted bytes. A message received in any state other than STATE_MESSAGE raises an exception.
 * SeedxFilter supplies outbound encryption and the per-session state.
 */
package com.vallano.eai.adapter.socket2.protocol.seedx.handshake;

import com.vallano.eai.adapter.socket2.protocol.ByteMessage;
import com.vallano.eai.adapter.socket2.protocol.ISocketAdapter;

import org.apache.mina.common.IoSession;

import wfis.ftps.SeedxLib;
import com.vallano.eai.adapter.socket2.config.SocketAdapterContext;

public class SeedxClientFilter extends SeedxFilter {

	public SeedxClientFilter(ISocketAdapter adapter) {
		super(adapter);
	}

	@Override
	public void messageReceived(NextFilter nextFilter, IoSession session,
			Object message) throws Exception {

		process(nextFilter, session, message);
		
	}
	
	private void process(NextFilter nextFilter, IoSession session, Object message) throws Exception {
		
		// Depends on SeedxFilter.sessionCreated having stored this state; a missing attribute
		// makes the switch fail.
		FilterState filterState = (FilterState)session.getAttribute(FILTER_STATE_KEY);	
		ByteMessage byteMessage = (ByteMessage)message;
			
		switch(filterState.state){
			case STATE_MESSAGE :
				// decoding
				byte dec[] = SeedxLib.decryptDataForEZW(byteMessage.getBytes());
				// Replaces the bytes of the received ByteMessage in place, so the log line and the
				// next filter both see the decrypted data.
				byteMessage.setBytes(dec);
				// The hex dump is built only when the trace level is at least debug, so lower
				// levels skip that cost.
				if(context.getTraceLevel() >= SocketAdapterContext.TRACE_LEVEL_DEBUG)logger.debug(context.getAdapterName() + " | SeedxClientFilter | <RECV> after decrypt : "+ byteMessage.hexDump() );
				nextFilter.messageReceived(session, byteMessage);
			break;

			default :
	            throw new Exception("<RECV> invalid message during handshake .. : " + byteMessage);
		}
	}


}
