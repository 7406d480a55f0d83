/*
 * Server-side handler that keeps the base open behaviour and, on close, checks the closed
 * session's peer against the client adapters in the same group.
 */
package com.vallano.eai.adapter.socket2.protocol.inisafepayload;

import com.vallano.eai.adapter.socket2.config.SocketAdapterManager;
import com.vallano.eai.adapter.socket2.protocol.ISocketAdapter;

import java.net.InetSocketAddress;

import org.apache.mina.common.IoSession;

public class InisafePayloadServerHandler extends InisafePayloadHandler {

    public InisafePayloadServerHandler(ISocketAdapter adapter) {
        super(adapter);
    }
    
    @Override
    public void sessionOpened(IoSession session) throws Exception {
        super.sessionOpened(session);
    }

    @Override
    public void sessionClosed(IoSession session) throws Exception {
        super.sessionClosed(session);

        // Skips the check when no adapters are registered under the group name.
        ISocketAdapter[] adapters = SocketAdapterManager.getInstance().getSocketAdapters(adapter.getContext().getAdapterGroupName());
        
        if (adapters == null) {
            return;
        }
        
        for (int i=0; i<adapters.length; i++) {
            if (adapters[i].getContext().isClient()) {
                // getHostName may do a reverse name lookup on the peer address. The method returns
                // at the first client adapter whose configured host name differs, while matching
                // clients let the loop continue.
                String remoteIp = ((InetSocketAddress)session.getRemoteAddress()).getHostName();
                if (! remoteIp.equals(adapters[i].getContext().getHostName())) {
                    return;
                }
            }
        }
    }
}
