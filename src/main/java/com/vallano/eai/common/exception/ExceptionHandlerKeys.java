/*
 * Holds the configuration group name, the connection factory and queue keys, and a transaction
 * classification key used for exception handling.
 */
package com.vallano.eai.common.exception;

public interface ExceptionHandlerKeys {

	public static final String GROUP_NAME                             = "ExceptionHandler";
	public static final String EXCEPTION_HANDLER_CONNECTION_FACTORY   = "exceptionhandler.connection.factory";
	public static final String EXCEPTION_HANDLER_QUEUE                = "exceptionhandler.queue";
	public static final String TRANS_CLASSIFY = "transClassify";
}
