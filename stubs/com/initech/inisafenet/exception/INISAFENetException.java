// Stand-in for com.initech.inisafenet.exception.INISAFENetException (Initech INISAFE Net, no Maven
// artifact): the checked exception of the HandShakeManager stand-ins. Called members only.
package com.initech.inisafenet.exception;

public class INISAFENetException extends Exception {

	public INISAFENetException(String message) {
		super(message);
	}

	public INISAFENetException(String message, Throwable cause) {
		super(message, cause);
	}
}
