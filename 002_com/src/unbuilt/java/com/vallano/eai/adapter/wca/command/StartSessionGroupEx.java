/*
 * Runs under the command name StartSessionGroup: execute verifies that the inherited args value is
 * a SessionGroupDataEx and casts it to a local inside a try block. An argument of any other type,
 * or null, ends with code RECEAIMCM001, thrown as a CommandException.
 */
package com.vallano.eai.adapter.wca.command;

import com.vallano.eai.adapter.wca.cfg.SessionGroupDataEx;
import com.vallano.eai.adapter.wca.global.WCADefine;
import com.vallano.eai.agent.command.Command;
import com.vallano.eai.agent.command.CommandException;
import com.vallano.eai.common.util.Logger;

public class StartSessionGroupEx extends Command {
	
	public StartSessionGroupEx() {
		 super("StartSessionGroup");
	 }
	 
	@Override
	public void execute() throws CommandException {

		Logger adapter_logger = Logger.getLogger(WCADefine.ADAPTER_LOGGER_NAME);
		adapter_logger.warn("DeleteSessionGroupEx:execute> Start Execute Command, Command = " + name);
		
		// 1. 인자값이 정상적인지 체크한다.
		 if ( !(args instanceof SessionGroupDataEx) ) {
			 // Null args fail here too, because instanceof is false for null.
			 String rspErrorCode = "RECEAIMCM001";
			 String msg = makeException(rspErrorCode, null);
			 adapter_logger.error("DeleteSessionGroupEx:execute> Invalid Data Type, Msg = " + msg);
			 throw new CommandException(msg);
		 }
		 
		 try {
			 SessionGroupDataEx data = (SessionGroupDataEx)args;
			 
		}catch(Exception e) {
			 // Any exception raised inside the try block is turned into code RECEAIMCM002 and
			 // rethrown as a CommandException that carries only the built message.
			 String rspErrorCode = "RECEAIMCM002";
			 String msg = makeException(rspErrorCode, e);
			 adapter_logger.error("InsertSessionGroupEx:execute> Exception Occur, Msg = " + msg);
			 e.printStackTrace();
			 throw new CommandException(msg);
		 }
	}


}
