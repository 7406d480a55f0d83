/*
 * Checked exception for crypt failures; the no-argument form supplies a fixed message.
 */
package com.vallano.eai.common.security;

public class CryptException extends Exception {
	
	public CryptException() {
		super("CryptException is occured.");
	}
	
	public CryptException(String arg) {
		super(arg);
	}
}
