/*
 * Checked exception for filter failures; the no-argument form uses a fixed message.
 */
package com.vallano.eai.inbound.filter;

public class AdapterFilterException extends Exception {
	public AdapterFilterException() {
		super("FilterException is occured.");
	}
	
	public AdapterFilterException(String msg) {
		super(msg);
	}
}
