/*
 * Exception raised when a Function fails during execute; it carries the argument array the
 * function was called with, so a catcher can report the inputs along with the message and the
 * optional cause.
 */
package com.vallano.eai.transformer.function;

public class ExecutionException extends Exception {
	private Object[] parameters;

	public ExecutionException(String message, Object[] parameters) {
		this(message, parameters, null);
	}

	public ExecutionException(String message, Object[] parameters, Throwable cause) {
		super(message, cause);
		this.parameters = parameters;
	}

	public boolean hasParameters() {
		if(parameters != null) return true;
		else return false;
	}
	
	/**
	 * Throws NullPointerException when no parameter array was given, so call hasParameters first.
	 */
	public int getParameterLength() {
		return parameters.length;
	}
	
	public Object[] getParameters() {
		return parameters;
	}
}
