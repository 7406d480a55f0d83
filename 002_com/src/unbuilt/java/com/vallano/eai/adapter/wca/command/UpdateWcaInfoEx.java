/*
 * Updates adapter information: execute requires the inherited args value to be a WcaInfoDataEx and
 * passes it to updateWcaInfo on the SNAAdapterManager singleton. A wrong argument type raises code
 * RECEAIMCM001, and any exception from the update raises RECEAIMCM002, both thrown as a
 * CommandException.
 */
package com.vallano.eai.adapter.wca.command;

import com.vallano.eai.adapter.wca.cfg.SNAAdapterManager;
import com.vallano.eai.adapter.wca.cfg.WcaInfoDataEx;
import com.vallano.eai.adapter.wca.global.WCADefine;
import com.vallano.eai.agent.command.Command;
import com.vallano.eai.agent.command.CommandException;
import com.vallano.eai.common.util.Logger;

public class UpdateWcaInfoEx extends Command {
	
	public UpdateWcaInfoEx() {
		 super("UpdateWcaInfo");
	 }
	 
	@Override
	public void execute() throws CommandException {

		Logger adapter_logger = Logger.getLogger(WCADefine.ADAPTER_LOGGER_NAME);
		adapter_logger.warn("UpdateWcaInfoEx:execute> Start Execute Command, Command = " + name);
		
		// 1. 인자값이 정상적인지 체크한다.
		 if ( !(args instanceof WcaInfoDataEx) ) {
			 // Null args also end here, since instanceof is false for null.
			 String rspErrorCode = "RECEAIMCM001";
			 String msg = makeException(rspErrorCode, null);
			 adapter_logger.error("UpdateWcaInfoEx:execute> Invalid Data Type, Msg = " + msg);
			 throw new CommandException(msg);
		 }
		 
		 try {
			 WcaInfoDataEx data = (WcaInfoDataEx)args;
			 
			 // ADAPTER Info Update
			 SNAAdapterManager.getInstance().updateWcaInfo(data);
			 
		}catch(Exception e) {
			 String rspErrorCode = "RECEAIMCM002";
			 String msg = makeException(rspErrorCode, e);
			 adapter_logger.error("UpdateWcaInfoEx:execute> Exception Occur, Msg = " + msg);
			 // The CommandException receives only the built message, so the original stack trace
			 // survives only in this standard error output.
			 e.printStackTrace();
			 throw new CommandException(msg);
		 }
	}

}
