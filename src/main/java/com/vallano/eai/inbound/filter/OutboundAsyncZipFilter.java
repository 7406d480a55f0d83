/*
 * Compresses byte-array requests past the header; responses pass through ZipFilter unchanged.
 */
package com.vallano.eai.inbound.filter;

public class OutboundAsyncZipFilter extends ZipFilter {

	public Object requestPerform(Object message) throws AdapterFilterException {
		if(message instanceof byte[]) {
			return comp((byte[])message);
		}
		
		return message;
	}

}
