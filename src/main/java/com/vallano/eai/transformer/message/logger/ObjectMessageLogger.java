/*
 * Implements MessageLogger for an ObjectMessage; doLog prints two banner lines and the result of
 * getLogMessage() to standard output rather than through the "transformer" logger held in the
 * static field.
 */
package com.vallano.eai.transformer.message.logger;

import com.vallano.eai.common.util.Logger;
import com.vallano.eai.transformer.layout.Item;
import com.vallano.eai.transformer.message.ObjectMessage;

public class ObjectMessageLogger implements MessageLogger {
	private static Logger logger = Logger.getLogger("transformer");
	private ObjectMessage message;
	public ObjectMessageLogger(ObjectMessage message)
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
	 * Both overloads return the same value; the flag is passed nowhere.
	 */
	public String getLogMessage(boolean ebcdic) {
		return getLogMessage();
	}

	public String toString(Item item) throws Exception {
		return null;
	}
}
