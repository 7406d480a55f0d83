/*
 * Static entry point that passes messages and counter queries to one DBLogTransactionLogger
 * created when the class loads.
 */
package com.vallano.eai.common.logger;

import com.vallano.eai.common.message.EAIMessage;
import com.vallano.eai.common.util.Logger;

import java.util.Properties;

public class EAILogSender{
	
	static Logger logger = Logger.getLogger(Logger.LOGGER_DEFAULT);
	
	/**
	 * This instance is shared by every caller, so its counts are totals across all of them.
	 */
	static TransactionLogger txLogger;
	
	static{
		try {
			txLogger = new DBLogTransactionLogger();
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
		}
	}
   
	public static int logCount(){ return txLogger.logCount(); }
	public static int errCount(){ return txLogger.errCount(); }
    
	public static void resetCount(){ txLogger.resetCount(); }
	
	public static void send(EAIMessage message, Properties prop) throws EAILogException{
		txLogger.log(message,prop);
	}

	
}
