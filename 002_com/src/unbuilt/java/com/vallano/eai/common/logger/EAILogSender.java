package com.vallano.eai.common.logger;

import com.vallano.eai.common.message.EAIMessage;
import com.vallano.eai.common.util.Logger;

import java.util.Properties;

/**
 * Static facade that routes all log sends to one shared DBLogTransactionLogger instance.
 */
public class EAILogSender {

    static Logger logger = Logger.getLogger(Logger.LOGGER_DEFAULT);
    
    static TransactionLogger txLogger;
    
	static {
		try {
			// If loading fails, the error is only logged and txLogger stays null, so every later
			// call throws NullPointerException.
			txLogger = (TransactionLogger)Class.forName("com.vallano.eai.common.logger.DBLogTransactionLogger").newInstance();
		} catch (Exception e) {
  			logger.error(e.getMessage(), e);
		}
	}
	
	/**
	 * 전송 건수를 얻는다.
	 * @return 전송 건수
	 */
	public static int logCount() {
		return txLogger.logCount();
	}
	
	/**
	 * 에러 건수를 얻는다.
	 * @return 에러 건수
	 */
	public static int errCount() {
		return txLogger.errCount();
	}
	
	/**
	 * 전송/에러 건수를 초기화 한다.
	 */
	public static void resetCount() {
		txLogger.resetCount();
	}

	/**
	 * 트랜잭션 로거로 메시지를 전달하여 로깅한다.
	 * 
	 * @param message 로깅할 메시지
	 * @throws EAILogException 에러 발생 시
	 */
	public static void send(EAIMessage message, Properties prop)
	throws EAILogException {
        
		// Exceptions inside the logger are absorbed and counted, so this call normally returns
		// even when the DB write fails.
		txLogger.log(message, prop);
	}

}
