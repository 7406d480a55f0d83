/*
 * Protocol handler base for Inisafe adapters. Its doSessionClosed tears down every adapter in the
 * same group: started clients have their session pool shut down and are stopped forcibly, while
 * non-client adapters only have their pool shut down.
 */
package com.vallano.eai.adapter.socket2.protocol.inisafe;

import com.vallano.eai.adapter.socket2.config.SocketAdapterManager;
import com.vallano.eai.adapter.socket2.protocol.ISocketAdapter;
import com.vallano.eai.adapter.socket2.protocol.ProtocolHandler;

import org.apache.mina.common.IoSession;

public class InisafeHandler extends ProtocolHandler {

	public InisafeHandler(ISocketAdapter adapter) {
		super(adapter);
	}
	
        protected void doSessionClosed(IoSession session) throws Exception {
    		ISocketAdapter[] adapters = SocketAdapterManager.getInstance().getSocketAdapters(this.adapter.getContext().getAdapterGroupName());
    		
    		for( int i=0; i<adapters.length; i++ ) {
    			if( adapters[i].getContext().isClient() ) {
    				// forcely stop the client
    				if( adapters[i].getState() == ISocketAdapter.State.STARTED ) {
    					adapters[i].getSessionPool().shutdown();
    					adapters[i].stopForcely();
    				}
    			}
    			else {
    				adapters[i].getSessionPool().shutdown();
    			}
    		}
        }
		
}
