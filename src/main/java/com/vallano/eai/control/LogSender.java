/*
 * Stamps the given number onto the message with setLogPssSno, then hands the message and
 * altKeyProp to EAILogSender; failures become an Exception carrying the LS_CONTROL_ERROR code.
 */
package com.vallano.eai.control;

import com.vallano.eai.common.exception.ExceptionUtil;
import com.vallano.eai.common.logger.EAILogSender;
import com.vallano.eai.common.message.EAIMessage;

import java.util.Properties;

public class LogSender {
	
	static final String LS_CONTROL_ERROR = "RECEAIOLC001";
	
	public static void send(int logPssSno, EAIMessage eaiMsg, Properties altKeyProp) throws Exception{
		try {
			// The caller's message object is changed, and it stays changed even if sending fails.
			eaiMsg.setLogPssSno(logPssSno);			
			EAILogSender.send(eaiMsg, altKeyProp);
		} catch(Exception e) {
			throw new Exception(ExceptionUtil.getErrorCode(e, LS_CONTROL_ERROR));
		}
	}
}
