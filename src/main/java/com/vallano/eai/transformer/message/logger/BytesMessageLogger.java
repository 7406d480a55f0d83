/*
 * Turns the byte array held by a BytesMessage into text and writes it at debug level to the shared
 * "transformer" logger. doLog writes two banner lines and then the text from getLogMessage(). A
 * checked InvalidDataTypeException from reading the data is rethrown unchecked, so it surfaces
 * from doLog.
 */
package com.vallano.eai.transformer.message.logger;

import com.vallano.eai.common.util.Logger;
import com.vallano.eai.transformer.message.BytesMessage;
import com.vallano.eai.transformer.message.InvalidDataTypeException;
import com.vallano.eai.transformer.util.IConv;

public class BytesMessageLogger implements MessageLogger {
	private static Logger logger = Logger.getLogger("transformer");
	private BytesMessage message;
	public BytesMessageLogger(BytesMessage message)
	{
		this.message = message;
	}

	public void doLog() {
		if (logger.isDebugEnabled()) {
			logger.debug(getClass().getName() + "> !!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
		}
		
		if (logger.isDebugEnabled()){
			logger.debug(getClass().getName()+
					"> You are currently using the default built-in message logger.");
			
		}
		
		// The guard means the bytes are decoded only when debug output is enabled.
		if (logger.isDebugEnabled()){
			logger.debug(getLogMessage());
		}	    
	}
	
	public String getLogMessage() {
		byte[] buff = null;
		try {
			buff = (byte[]) message.getData();
			// Decodes with the platform default charset.
			return new String(buff);
		} catch (InvalidDataTypeException e) {
			throw new RuntimeException("BytesMessageLogger] Cannot make LogMessage. - " + e.getMessage());
		}  
	}
	
	public String getLogMessage(boolean ebcdic) {
		byte[] buff = null;
		try {
			buff = (byte[]) message.getData();
			// The flag's value is not read; this overload always decodes through
			// IConv.ebcdicToASCII.
			return IConv.ebcdicToASCII(buff);
		} catch (InvalidDataTypeException e) {
			throw new RuntimeException("BytesMessageLogger] Cannot make LogMessage. - " + e.getMessage());
		}  
	}
}
