/*
 * Compresses outgoing byte-array requests and decompresses byte-array responses; any other message
 * type is returned unchanged in either direction.
 */
package com.vallano.eai.inbound.filter;

public class OutboundSyncZipFilter extends ZipFilter {

	public Object requestPerform(Object message) throws AdapterFilterException {
		if(message instanceof byte[]) {
			return comp((byte[])message);
		}
		
		return message;
	}

	public Object responsePerform(Object message) throws AdapterFilterException {

		if(message instanceof byte[]) {
			return decomp((byte[])message);
		}
		
		return message;
	}
}
