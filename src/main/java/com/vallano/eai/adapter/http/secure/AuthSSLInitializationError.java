/*
 * An Error subclass with an optional message, so callers need not declare it.
 */
package com.vallano.eai.adapter.http.secure;

public class AuthSSLInitializationError extends Error {
	public AuthSSLInitializationError() {
		super();
	}

	public AuthSSLInitializationError(String s) {
		super(s);
	}
}
