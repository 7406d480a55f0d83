/*
 * Implements MessageLogger for an FMLMessage; doLog prints two banner lines and the result of
 * getLogMessage() to standard output rather than through the "transformer" logger.
 */
package com.vallano.eai.transformer.message.logger;

import com.vallano.eai.common.util.Logger;
import com.vallano.eai.transformer.layout.Item;
import com.vallano.eai.transformer.message.FMLMessage;

public class FMLMessageLogger implements MessageLogger {
	private static Logger logger = Logger.getLogger("transformer");
	private FMLMessage message;
	public FMLMessageLogger(FMLMessage message)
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
	
	public String getLogMessage() {
		return null;
	}
	
	/**
	 * Delegates to getLogMessage(), so the flag does not change the result.
	 */
	public String getLogMessage(boolean ebcdic) {
		return getLogMessage();
	}

	public String toString(Item item) throws Exception {
		return null;
	}
}
