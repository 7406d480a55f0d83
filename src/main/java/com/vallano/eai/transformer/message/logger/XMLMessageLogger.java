/*
 * Implements MessageLogger for an XMLMessage: getLogMessage() reads the message text as EUC-KR,
 * and doLog prints two banner lines plus that text to standard output.
 */
package com.vallano.eai.transformer.message.logger;

import com.vallano.eai.common.util.Logger;
import com.vallano.eai.transformer.message.XMLMessage;

public class XMLMessageLogger implements MessageLogger {
	private static Logger logger = Logger.getLogger("transformer");
	private XMLMessage message;
	public XMLMessageLogger(XMLMessage message)
	{
		this.message = message;
	}

	public void doLog() {
		System.out.println(getClass().getName()
				+ "> !!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
		System.out.println(getClass().getName()
				+ "> You are currently using the default built-in message logger.");
		System.out.println(getLogMessage());
	}
	
	/**
	 * Delegates to getLogMessage(), so the EBCDIC flag has no effect on XML output.
	 */
	public String getLogMessage(boolean ebcdic) {
		return getLogMessage();
	}
	
	public String getLogMessage() {
		try {
			return message.getDataText("euc-kr");
		} catch (Exception e) {
			throw new RuntimeException("XMLMessageLogger] Cannot make LogMessage. - " + e.getMessage());
		}  
	}
}
