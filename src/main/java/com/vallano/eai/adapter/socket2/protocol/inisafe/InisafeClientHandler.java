package com.vallano.eai.adapter.socket2.protocol.inisafe;

import com.vallano.eai.adapter.socket2.protocol.ISocketAdapter;

/**
 * Client-side handler; it adds no behaviour to InisafeHandler (as InisafePayloadClientHandler does for
 * InisafePayloadHandler).
 */
public class InisafeClientHandler extends InisafeHandler {

	public InisafeClientHandler(ISocketAdapter adapter) {
		super(adapter);
	}
}
