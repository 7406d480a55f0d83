/*
 * Shared constant names: property keys for asynchronous logging, log step numbers compared with a
 * message's log sequence, and key and flag strings.
 */
package com.vallano.eai.common.logger;

public interface Keys {
	
	/** 정책 로그인포  **/
	public static final String EAI_LOGINFO = "EAILogInfo"; 

	/** 비동기 로깅 **/
	public static final String LOG_CONNECTION_FACTORY = "log.connection.factory";
	public static final String LOG_QUEUE = "log.queue";
	public static final String LOG_LISTENER_INITIAL_COUNT = "log.listener.initial.count";
	public static final String LOG_LISTENER_MAX_COUNT = "log.listener.max.count";
	public static final String LOG_LISTENER_CHECK_PERIOD = "log.listener.check.period";
	
	/** LOG SEQ **/
	public static final int LOG_SEQ_1  = 100;
	/**
	 * DBLogTransactionLogger's level 2 rule compares against steps 100, 200 and 400 only.
	 */
	public static final int LOG_SEQ_2  = 200;
	public static final int LOG_SEQ_3  = 300;
	public static final int LOG_SEQ_4  = 400;
	public static final int LOG_SEQ_9  = 900;
	
	/** LOG_ALT_KEY **/
	public static final String LOG_ALT_KEY1 = "LOG_ALT_KEY1";
	public static final String LOG_ALT_KEY2 = "LOG_ALT_KEY2";
	
	public static final String ERROR_MESSAGE = "ERROR_MESSAGE";
	
	public static final String TRUE = "TRUE";
	public static final String FALSE = "FALSE";
}
