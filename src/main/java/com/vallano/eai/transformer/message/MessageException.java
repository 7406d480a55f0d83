package com.vallano.eai.transformer.message;

import com.vallano.eai.transformer.TransformerException;

/**
 * A message could not be built, read or written by its layout.
 */
public class MessageException extends TransformerException {

	private static final long serialVersionUID = 1L;

	public MessageException(String message) {
		super(message);
	}

	public MessageException(String message, Throwable cause) {
		super(message, cause);
	}

	/**
	 * The message's dump on a new line for an exception text; "" when there is no message or it
	 * cannot be printed.
	 */
	protected String dumpMessage(Message m) {
		if (m == null) {
			return "";
		}
		// A failing toString is reported inside the returned text instead of thrown, so building
		// an exception message never hides the error it describes.
		try {
			return "\n" + m.toString();
		} catch (Exception e) {
			return "\n(message dump failed - " + e.getMessage() + ")";
		}
	}
}
