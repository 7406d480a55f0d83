/*
 * Removes one C2R service entry from the C2RServiceManager singleton, using the key passed as a
 * String argument. An argument that is null or not a String is rejected with the first error code.
 * Any exception from removeC2RServiceVO is logged and rethrown as a CommandException with the
 * second; otherwise the command returns "success".
 */
package com.vallano.eai.agent.c2rservice;

import com.vallano.eai.agent.command.Command;
import com.vallano.eai.agent.command.CommandException;
import com.vallano.eai.common.c2rservice.C2RServiceManager;
import com.vallano.eai.common.util.Logger;

public class RemoveC2RServiceCommand extends Command {

	
	public RemoveC2RServiceCommand() {
		super("RemoveC2RServiceCommand");


	}



	public Object execute() throws CommandException {
		Logger logger = Logger.getLogger(Logger.LOGGER_DEFAULT);
		if(logger.isInfo())
		    logger.info(this.name+" is executed");

		if(!(args instanceof String)) {
			String rspErrorCode = "RECEAIMCM001";
			String msg = makeException(rspErrorCode, null);
			if(logger.isError()) logger.error(msg);
			throw new CommandException(msg);
		}
		String key = null;
		C2RServiceManager manager = C2RServiceManager.getInstance();
		try {
			key = (String)args;
			if(key != null) {
				// To match an entry stored by the add command, the key must be in the same form:
				// getC2rExtnlInstiCd followed directly by getSvcPssSeq.
				manager.removeC2RServiceVO(key);	
			}

			return "success";
		} catch (Exception e) {
			String rspErrorCode = "RECEAIMCM002";
			String msg = makeException(rspErrorCode, e);
			if(logger.isError()) logger.error(msg, e);
			
			throw new CommandException(msg);
			
		}

		
	}

}
