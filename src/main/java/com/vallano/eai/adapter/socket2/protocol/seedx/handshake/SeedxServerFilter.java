/*
 * Decrypts each inbound message on the server side of a SEEDX channel and passes the updated
 * message on. When trace logging is enabled, it logs the bytes before and after decryption. A
 * message in any other state raises an exception. SeedxFilter supplies outbound encryption and the
 * session state.
 */
package com.vallano.eai.adapter.socket2.protocol.seedx.handshake;

import com.vallano.eai.adapter.socket2.protocol.ByteMessage;
import com.vallano.eai.adapter.socket2.protocol.ISocketAdapter;

import org.apache.mina.common.IoSession;

import wfis.ftps.SeedxLib;
import com.vallano.eai.adapter.socket2.config.SocketAdapterContext;

public class SeedxServerFilter extends SeedxFilter {

	public SeedxServerFilter(ISocketAdapter adapter) {
		super(adapter);
	}

	@Override
	public void messageReceived(NextFilter nextFilter, IoSession session,
			Object message) throws Exception {

		process(nextFilter, session, message);
	}
	
	private void process(NextFilter nextFilter, IoSession session, Object message) throws Exception {
		
		FilterState filterState = (FilterState)session.getAttribute(FILTER_STATE_KEY);	
		ByteMessage byteMessage = (ByteMessage)message;

		switch(filterState.state){
			case STATE_MESSAGE :
				// This needs TRACE level, unlike the client's DEBUG check, and dumps the raw bytes
				// here because setBytes below replaces them.
				if(context.getTraceLevel() >= SocketAdapterContext.TRACE_LEVEL_TRACE)logger.debug(context.getAdapterName() + " | SeedxServerFilter | messageReceived() " + byteMessage.hexDump() );
				// decoding
				byte dec[] = SeedxLib.decryptDataForEZW(byteMessage.getBytes());
				// Overwrites the bytes of the received ByteMessage itself, so both the following
				// log line and the next filter see the decrypted form.
				byteMessage.setBytes(dec);
				if(context.getTraceLevel() >= SocketAdapterContext.TRACE_LEVEL_TRACE)logger.debug(context.getAdapterName() + " | SeedxServerFilter | messageReceived() - after decrypt - " + byteMessage.hexDump() );
				nextFilter.messageReceived(session, byteMessage);
			break;

			default :
	            // Any state other than STATE_MESSAGE ends processing of this message with an
	            // exception that includes the message text.
	            throw new Exception("<RECV> invalid message during handshake .. : " + byteMessage);
		}
	}


}
