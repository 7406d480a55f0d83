package com.vallano.eai.transformer;

/**
 * Base of the transformer's exceptions. Unchecked: layouts, messages and transforms throw it (and
 * its subclasses) without declaring it.
 */
public class TransformerException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public TransformerException(String message) {
		super(message);
	}

	/**
	 * Keeps the cause, so the original failure and its stack trace stay reachable.
	 */
	public TransformerException(String message, Throwable cause) {
		super(message, cause);
	}
}
