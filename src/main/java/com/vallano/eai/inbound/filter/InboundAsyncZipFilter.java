package com.vallano.eai.inbound.filter;

/**
 * Only decompresses requests; responses pass through unchanged from ZipFilter.
 */
public class InboundAsyncZipFilter extends ZipFilter {

	public Object requestPerform(Object message) throws AdapterFilterException {
		if(message instanceof byte[]) {
			// byte[]형식이면 decompress시킨 후 해당 메시지 반환
			return decomp((byte[])message);
		}
		
		// byte[]형식이 아니면 Filtering하지 않고 해당 메시지 반환
		return message;
	}

	
}
