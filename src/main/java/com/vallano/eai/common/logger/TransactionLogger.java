package com.vallano.eai.common.logger;

import com.vallano.eai.common.message.EAIMessage;

import java.util.Properties;

/**
 * 로깅 인터페이스
 */
public interface TransactionLogger{

	/**
	 * Number of log calls received since the last resetCount.
	 */
	public int logCount();
    public int errCount();
    
    public void resetCount();
    /**
     * 
     * @param message EAIMessage
     * @param prop Properties
     * @throws EAILogException 
     */
    public void log(EAIMessage message, Properties prop) throws EAILogException;

}
