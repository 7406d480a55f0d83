package com.vallano.eai.common.util;

/**
 * Dumps for the IMS adapter's trace; the work is done by the socket adapter's
 * com.vallano.eai.adapter.socket.common.DiagLogger.
 */
public class DiagLogger {

	/** Writes a hex dump of the text (platform charset bytes) to the generic trace, line by line. */
	public static void logDump(String s) {
		// Everything, including the charset used, is decided in the socket adapter's DiagLogger.
		// This method adds nothing.
		com.vallano.eai.adapter.socket.common.DiagLogger.logDump(s);
	}
}
