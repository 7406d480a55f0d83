/*
 * Stores the C2RServiceVO passed as the argument in the C2RServiceManager singleton, using the
 * same key form and the same setC2RServiceVO call as the add command. execute rejects any argument
 * that is not a C2RServiceVO with the first error code. Any exception while building the key or
 * storing the object is logged and rethrown as a CommandException with the second.
 */
package com.vallano.eai.agent.c2rservice;

import com.vallano.eai.agent.command.Command;
import com.vallano.eai.agent.command.CommandException;
import com.vallano.eai.common.c2rservice.C2RServiceManager;
import com.vallano.eai.common.c2rservice.C2RServiceVO;
import com.vallano.eai.common.util.Logger;

public class UpdateC2RServiceCommand extends Command {


	public UpdateC2RServiceCommand() {
		super("UpdateC2RServiceCommand");

	}



	public Object execute() throws CommandException {
		Logger logger = Logger.getLogger(Logger.LOGGER_DEFAULT);
		if(logger.isInfo())
		    logger.info(this.name+" is executed");

		if(!(args instanceof C2RServiceVO)) {
			String rspErrorCode = "RECEAIMCM001";
			String msg = makeException(rspErrorCode, null);
			if(logger.isError()) logger.error(msg);
			throw new CommandException(msg);
		}

		
		C2RServiceVO c2rServiceVO = null;
		C2RServiceManager manager = C2RServiceManager.getInstance();
		String key = "";
		try {
			c2rServiceVO = (C2RServiceVO)args;
			if(c2rServiceVO != null) {
				// key: external institution code followed by service sequence
				key = c2rServiceVO.getC2rExtnlInstiCd() + c2rServiceVO.getSvcPssSeq();
				manager.setC2RServiceVO(key, c2rServiceVO);
			}
			return "success";
		} catch (Exception e) {
			String rspErrorCode = "RECEAIMCM002";
			String msg = makeException(rspErrorCode, e);
			if(logger.isError()) logger.error(msg, e);
			
			throw new  CommandException(msg);
			
		}

				
		
	}



}
