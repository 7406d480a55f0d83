package com.vallano.eai.transformer.util;

import com.vallano.eai.adapter.socket2.common.ExceptionStackTrace;

/**
 * Keeps the transformer's last 20 transaction and error messages and running counts, in memory
 * only (the shape of adapter/http/HttpMemoryLogger, with one queue of each kind).
 */
public class MemoryLogger {

	/**
	 * Longer messages are cut to this many characters before being stored.
	 */
	static final int MAX_LOG_MESSAGE_SIZE = 500000;
	static final CircularQueue txQueue = new CircularQueue(20);
	static final CircularQueue errorQueue = new CircularQueue(20);
	static long txCount = 0;
	static long errorCount = 0;

	public static boolean isMemoryLogEnabled() {
		return true;
	}

	public static synchronized long getTransactionCount() {
		return txCount;
	}

	public static String[] getTransactions() {
		return txQueue.getRecords();
	}

	public static void txlog(String message) {
		if (message == null)
			return;
		if (message.length() > MAX_LOG_MESSAGE_SIZE)
			message = message.substring(0, MAX_LOG_MESSAGE_SIZE);
		synchronized (MemoryLogger.class) {
			txCount++;
		}
		txQueue.addRecord(message);
	}

	public static synchronized long getErrorCount() {
		return errorCount;
	}

	public static String[] getErrors() {
		return errorQueue.getRecords();
	}

	public static void error(String message) {
		if (message == null)
			return;
		if (message.length() > MAX_LOG_MESSAGE_SIZE)
			message = message.substring(0, MAX_LOG_MESSAGE_SIZE);
		synchronized (MemoryLogger.class) {
			errorCount++;
		}
		errorQueue.addRecord(message);
	}

	/**
	 * Same as error(String), with the stack trace of t appended after " | ".
	 */
	public static void error(String message, Throwable t) {
		if (message == null)
			return;
		if (message.length() > MAX_LOG_MESSAGE_SIZE)
			message = message.substring(0, MAX_LOG_MESSAGE_SIZE);
		synchronized (MemoryLogger.class) {
			errorCount++;
		}
		errorQueue.addRecord(message + " | " + ExceptionStackTrace.dump(t));
	}
}
