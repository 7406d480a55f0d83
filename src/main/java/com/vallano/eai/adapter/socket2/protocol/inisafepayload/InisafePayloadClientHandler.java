/*
 * Client-side protocol handler that adds nothing to the shared payload handler and only passes the
 * adapter up.
 */
package com.vallano.eai.adapter.socket2.protocol.inisafepayload;

import com.vallano.eai.adapter.socket2.protocol.ISocketAdapter;

public class InisafePayloadClientHandler extends InisafePayloadHandler {

    public InisafePayloadClientHandler(ISocketAdapter adapter) {
        super(adapter);
    }
    
}
