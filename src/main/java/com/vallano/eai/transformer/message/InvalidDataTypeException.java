package com.vallano.eai.transformer.message;

/**
 * The data given to (or held by) a message is not of the type its layout needs.
 */
public class InvalidDataTypeException extends MessageException {

	private static final long serialVersionUID = 1L;

	/** the data that was refused (or a note of where it was read) */
	private transient Object data;

	public InvalidDataTypeException(String message, Object data) {
		super(message);
		this.data = data;
	}

	public InvalidDataTypeException(String message, Object data, Throwable cause) {
		super(message, cause);
		this.data = data;
	}

	/**
	 * Returns null once the exception has been serialized and read back, because data is
	 * transient.
	 */
	public Object getData() {
		return data;
	}
}
