package com.vallano.eai.transformer.util;

import com.vallano.eai.adapter.http.HttpMemoryLogger;

/**
 * The transformer's last 20 transaction and error messages and running counts, in memory only;
 * kept by adapter/http/HttpMemoryLogger under the name "transformer".
 */
public class MemoryLogger {

	/**
	 * Every method delegates under this one key.
	 */
	static final String NAME = "transformer";

	public static boolean isMemoryLogEnabled() {
		return HttpMemoryLogger.isMemoryLogEnabled(NAME);
	}

	public static String[] getTransactions() {
		return HttpMemoryLogger.getTransactions(NAME);
	}

	public static void txlog(String message) {
		HttpMemoryLogger.txlog(NAME, message);
	}

	public static long getErrorCount() {
		return HttpMemoryLogger.getErrorCount(NAME);
	}

	public static String[] getErrors() {
		return HttpMemoryLogger.getErrors(NAME);
	}

	public static void error(String message) {
		HttpMemoryLogger.error(NAME, message);
	}

	/**
	 * Same as error(String), with the stack trace of t appended after " | ".
	 */
	public static void error(String message, Throwable t) {
		// The message and the trace of t go to the same error list as error(String).
		HttpMemoryLogger.error(NAME, message, t);
	}
}
