package com.vallano.eai.adapter.socket.common;

/**
 * Failure of the socket adapter engine (length field, framing, connection), carrying the
 * formatted message of its error code.
 */
public class SocketAdapterException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * Only the message text is kept; no cause exception is attached.
	 */
	public SocketAdapterException(String message) {
		super(message);
	}
}
