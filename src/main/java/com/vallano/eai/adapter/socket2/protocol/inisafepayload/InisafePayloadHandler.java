/*
 * Base handler for payload-protocol adapters; it takes all behaviour from ProtocolHandler and only
 * passes the adapter to it.
 */
package com.vallano.eai.adapter.socket2.protocol.inisafepayload;

import com.vallano.eai.adapter.socket2.protocol.ISocketAdapter;
import com.vallano.eai.adapter.socket2.protocol.ProtocolHandler;

public class InisafePayloadHandler extends ProtocolHandler {
    public InisafePayloadHandler(ISocketAdapter adapter) {
        super(adapter);
    }
}
