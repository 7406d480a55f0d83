package com.vallano.eai.adapter.socket2.protocol.inisafenatn;

import com.vallano.eai.adapter.socket2.protocol.ISocketAdapter;

/**
 * Client-side handler; it adds no behaviour to InisafeNatnPayloadHandler (as InisafePayloadClientHandler does for
 * InisafePayloadHandler).
 */
public class InisafeNatnPayloadClientHandler extends InisafeNatnPayloadHandler {

	/**
	 * The adapter is passed through unchanged. All session handling is inherited.
	 */
	public InisafeNatnPayloadClientHandler(ISocketAdapter adapter) {
		super(adapter);
	}
}
