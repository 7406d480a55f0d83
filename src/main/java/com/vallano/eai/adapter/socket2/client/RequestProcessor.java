/*
 * Prints each response an adapter receives, tagged with the adapter name and the three characters
 * at positions 18–20 of the response, and returns null.
 */
package com.vallano.eai.adapter.socket2.client;

import com.vallano.eai.adapter.EAIException;
import com.vallano.eai.adapter.socket2.protocol.IRequestProcessor;

/**
 * Socket Client Request Processor
 */
class RequestProcessor implements IRequestProcessor {

	String adapterName;
	
	public RequestProcessor(String adapterName) {
		this.adapterName = adapterName;
	}
	
    /**
     * do nothing, print only
     */
	public synchronized byte[] handle(byte[] response) throws EAIException {
		// A name such as AS_L01 passes; characters 3–5 of it ("L01") are compared with response
		// characters 18–20, and a match prints just OK. A response shorter than 21 characters
		// throws StringIndexOutOfBoundsException in substring.
		if(adapterName.trim().matches("AS_[L|N][0-9]{2}")) {
			if(adapterName.substring(3, 6).equals(new String(response).substring(18, 21))) System.out.println(adapterName + " OK");
			else System.out.println(adapterName + " " + new String(response).substring(18, 21) + " <RECV> " + new String(response));
		}
		else {
			System.out.println(adapterName + " " + new String(response).substring(18, 21) + " <RECV> " + new String(response));
		}
		
		return null;
	}
	
}
