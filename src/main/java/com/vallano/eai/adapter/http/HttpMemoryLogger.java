/*
 * Keeps in-memory logs for each adapter group: a counter and a 20-entry CircularQueue of recent
 * messages, one pair for transactions and one for errors. Entries are created lazily by the check
 * methods, so reading a count or a record list for an unknown group creates empty entries for it.
 * Writers truncate the message, update the counter under the class lock, then add the record after
 * releasing it.
 */
package com.vallano.eai.adapter.http;

import com.vallano.eai.transformer.util.CircularQueue;
import com.vallano.eai.adapter.socket2.common.ExceptionStackTrace;

import java.util.LinkedHashMap;

public class HttpMemoryLogger{

	/**
	 * Messages longer than this many characters are cut to their first 500000 characters before
	 * being stored.
	 */
	static final int MAX_LOG_MESSAGE_SIZE = 500000;
	static LinkedHashMap<String,CircularQueue> txQueues = new LinkedHashMap<String,CircularQueue>();
	static LinkedHashMap<String,CircularQueue> errorQueues = new LinkedHashMap<String,CircularQueue>();
	static LinkedHashMap<String,Long> errorCounts  = new LinkedHashMap<String,Long>();
	static LinkedHashMap<String,Long> txCounts  = new LinkedHashMap<String,Long>();
	/**
	 * Creates a 20-slot queue for the group only when none exists yet.
	 */
	private static void checkTxQueue(String adapterGroupName){
		if(txQueues.get(adapterGroupName) == null)
			txQueues.put(adapterGroupName, new CircularQueue(20));
	}
	private static void checkErrorQueue(String adapterGroupName){
		if(errorQueues.get(adapterGroupName) == null)
			errorQueues.put(adapterGroupName,new CircularQueue(20));
	}
	private static void checkErrorCount(String adapterGroupName){
		if(errorCounts.get(adapterGroupName) == null)
			errorCounts.put(adapterGroupName,new Long(0));
	}
	private static void checkTxCount(String adapterGroupName){
		if(txCounts.get(adapterGroupName) == null)
			txCounts.put(adapterGroupName,new Long(0));
	}
	
	
	public static boolean isMemoryLogEnabled(String adapterGroupName){
		// Returns true whatever group name is passed.
		return true;
	}
	public static long getTransactionCount(String adapterGroupName){
		// Registers a zero count for a new group first, so an unknown name reads as 0.
		checkTxCount(adapterGroupName);
		if(txCounts.get(adapterGroupName) == null)
			return 0;
		return txCounts.get(adapterGroupName).longValue();
	}
	public static String[] getTransactions(String adapterGroupName){
		checkTxQueue(adapterGroupName);
		return txQueues.get(adapterGroupName).getRecords();
	}
	public static void txlog(String adapterGroupName,String message){
		if(message == null)
			return;
		if(message.length() > MAX_LOG_MESSAGE_SIZE)
			message = message.substring(0, MAX_LOG_MESSAGE_SIZE);
		synchronized(HttpMemoryLogger.class){
			checkTxCount(adapterGroupName);
			checkTxQueue(adapterGroupName);
			Long l = txCounts.get(adapterGroupName);
			// The boxed count is incremented and the new Long replaces the old map value, e.g. 4
			// becomes 5.
			txCounts.put(adapterGroupName,l=(l+1));
		}
		// The record is added after the lock is released; the queue itself was created while the
		// lock was held.
		txQueues.get(adapterGroupName).addRecord(message);
	}


	public static long getErrorCount(String adapterGroupName){
		checkErrorCount(adapterGroupName);
		if(errorCounts.get(adapterGroupName) == null)
			return 0;
		return errorCounts.get(adapterGroupName).longValue();
	}

	public static String[] getErrors(String adapterGroupName){
		checkErrorQueue(adapterGroupName);
		return errorQueues.get(adapterGroupName).getRecords();
	}

	public static void error(String adapterGroupName,String message ){
		if(message == null)
			return;
		if(message.length() > MAX_LOG_MESSAGE_SIZE)
			message = message.substring(0, MAX_LOG_MESSAGE_SIZE);
		synchronized(HttpMemoryLogger.class){
			checkErrorCount(adapterGroupName);
			checkErrorQueue(adapterGroupName);
			Long l = errorCounts.get(adapterGroupName);
			errorCounts.put(adapterGroupName,l=(l+1));
		}
		errorQueues.get(adapterGroupName).addRecord(message);
	}
	
	
	public static void error(String adapterGroupName,String message,Throwable t ){
		if(message == null)
			return;
		if(message.length() > MAX_LOG_MESSAGE_SIZE)
			message = message.substring(0, MAX_LOG_MESSAGE_SIZE);
		synchronized(HttpMemoryLogger.class){
			checkErrorCount(adapterGroupName);
			checkErrorQueue(adapterGroupName);
			Long l = errorCounts.get(adapterGroupName);
			errorCounts.put(adapterGroupName,l=(l+1));
		}
		// Stores the message, then " | ", then the stack-trace dump, so the stored record can
		// exceed MAX_LOG_MESSAGE_SIZE.
		errorQueues.get(adapterGroupName).addRecord(message+" | "+ExceptionStackTrace.dump(t));
	}

}
