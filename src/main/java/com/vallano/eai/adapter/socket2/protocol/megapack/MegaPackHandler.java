/*
 * MegaPack protocol handler that adds nothing of its own and relies on ProtocolHandler for the
 * given adapter.
 */
package com.vallano.eai.adapter.socket2.protocol.megapack;

import com.vallano.eai.adapter.socket2.protocol.ISocketAdapter;
import com.vallano.eai.adapter.socket2.protocol.ProtocolHandler;

public class MegaPackHandler extends ProtocolHandler {
    public MegaPackHandler(ISocketAdapter adapter) {
        super(adapter);
    }
}
