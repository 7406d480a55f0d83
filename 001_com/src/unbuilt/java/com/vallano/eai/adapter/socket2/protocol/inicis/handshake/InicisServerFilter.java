/*
 * Decrypts incoming messages for the Inicis server. In message state, each ByteMessage from the
 * codec is decrypted with the shared InicisCodec, loaded from the context's key path and password,
 * and then passed on. Any message that arrives in handshake state is rejected.
 */
package com.vallano.eai.adapter.socket2.protocol.inicis.handshake;

import com.vallano.eai.adapter.socket2.protocol.ByteMessage;
import com.vallano.eai.adapter.socket2.protocol.ISocketAdapter;

import org.apache.mina.common.IoFilter;
import org.apache.mina.common.IoSession;

public class InicisServerFilter extends InicisFilter {

	public InicisServerFilter(ISocketAdapter adapter) {
		super(adapter);
	}

	@Override
	public void messageReceived(IoFilter.NextFilter nextFilter, IoSession session,
			Object message) throws Exception {
        FilterState filterState = (FilterState) session.getAttribute(FILTER_STATE_KEY);
        
        // The cast requires the codec filter ahead of this one to deliver ByteMessage objects.
        ByteMessage m = (ByteMessage) message;
        
        byte[] decrypted;
    	switch (filterState.state) {

        case STATE_MESSAGE:
        	
        	decrypted = InicisCodec.getInstance( context.getInicisKeyPath(), context.getInicisKeyPass() ).decrypt(m.getBytes());
        	
        	if( decrypted == null || decrypted.length == 0 ) {
        		throw new Exception("received message is invalid - check if message is encrypted : " + m.hexDump() );
        	} else {
        		// The decrypted bytes replace the content of the same ByteMessage instead of
        		// creating a new one.
        		m.setBytes(decrypted);
        		nextFilter.messageReceived(session, m);
        	}
            break;
        case STATE_HANDSHAKE:
        default:
            throw new Exception("<RECV> invalid message during handshake .. : " + m.hexDump() );
        }
	}


}
