/*
 * Outbound half of the encrypted link. Every write is turned into a ByteMessage and, while the
 * session's state is in message mode, replaced by its encrypted form before the codec frames it.
 */
package com.vallano.eai.adapter.socket2.protocol.egseed.handshake;

import com.vallano.eai.adapter.socket2.protocol.ByteMessage;
import com.vallano.eai.adapter.socket2.protocol.ISocketAdapter;

import org.apache.mina.common.IoSession;

public class EgseedClientFilter extends EgseedFilter {
	public EgseedClientFilter(ISocketAdapter adapter) {
		super(adapter);
	}
	
	public void filterWrite(NextFilter nextFilter, IoSession session, WriteRequest writeRequest) throws Exception {
		FilterState filterState = (FilterState) session.getAttribute(FILTER_STATE_KEY);
		
		ByteMessage m = null;

		if (writeRequest.getMessage() instanceof byte[]) {
			m = new ByteMessage((byte[])writeRequest.getMessage());
		} else if (writeRequest.getMessage() instanceof ByteMessage) {
			m = (ByteMessage) writeRequest.getMessage();
		} else if (writeRequest.getMessage() instanceof String) {
			m = new ByteMessage((String)writeRequest.getMessage());
		} else {
			throw new Exception("Unknown data format");
		}

		// Reads the state stored by sessionCreated in the base class; in any other state the bytes
		// go on unencrypted.
		if (filterState.state == State.STATE_MESSAGE) {
			byte[] encryptedMessage = EgseedCodec.encrypt(m.getBytes());
			m = new ByteMessage(encryptedMessage);
		}
		
		// A new WriteRequest keeps the caller's future and destination, so write completion still
		// reaches the original writer.
		nextFilter.filterWrite(session, new WriteRequest(m, writeRequest.getFuture(), writeRequest.getDestination()));
	}
}
