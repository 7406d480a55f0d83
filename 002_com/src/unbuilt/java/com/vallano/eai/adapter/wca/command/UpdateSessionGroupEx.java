/*
 * Modifies a session group: execute requires the inherited args value to be a SessionGroupDataEx
 * and forwards it to updateLuGroupInfoEx on the SNAAdapterManager singleton. A wrong argument type
 * raises code RECEAIMCM001, and any exception from the update raises RECEAIMCM002, each as a
 * CommandException to the caller.
 */
package com.vallano.eai.adapter.wca.command;

import com.vallano.eai.adapter.wca.cfg.SNAAdapterManager;
import com.vallano.eai.adapter.wca.cfg.SessionGroupDataEx;
import com.vallano.eai.adapter.wca.global.WCADefine;
import com.vallano.eai.agent.command.Command;
import com.vallano.eai.agent.command.CommandException;
import com.vallano.eai.common.util.Logger;

public class UpdateSessionGroupEx extends Command {
	
	public UpdateSessionGroupEx() {
		 super("UpdateSessionGroup");
	 }
	 
	@Override
	public void execute() throws CommandException {

		Logger adapter_logger = Logger.getLogger(WCADefine.ADAPTER_LOGGER_NAME);
		adapter_logger.warn("UpdateSessionGroupEx:execute> Start Execute Command, Command = " + name);
		
		// 1. 인자값이 정상적인지 체크한다.
		 if ( !(args instanceof SessionGroupDataEx) ) {
			 // A null args is also rejected here, because instanceof is false for null.
			 String rspErrorCode = "RECEAIMCM001";
			 String msg = makeException(rspErrorCode, null);
			 adapter_logger.error("UpdateSessionGroupEx:execute> Invalid Data Type, Msg = " + msg);
			 throw new CommandException(msg);
		 }
		 
		 try {
			 SessionGroupDataEx data = (SessionGroupDataEx)args;
			 
			 //2. 세션그룹 정보를 수정한다.
			 SNAAdapterManager.getInstance().updateLuGroupInfoEx(data);
			 
		}catch(Exception e) {
			 String rspErrorCode = "RECEAIMCM002";
			 String msg = makeException(rspErrorCode, e);
			 adapter_logger.error("InsertSessionGroupEx:execute> Exception Occur, Msg = " + msg);
			 // Only the message text goes into the CommandException, so this printout is where the
			 // original exception's stack trace can be seen.
			 e.printStackTrace();
			 throw new CommandException(msg);
		 }
		 
	}

}
