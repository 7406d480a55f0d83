/*
 * Removes one transformation function from the FunctionManager singleton when an agent command
 * runs. execute casts a String args to the function name and calls remove with it. Any other args
 * type fails with RECEAIMCM001. An exception from remove is logged with its stack trace and
 * rethrown as a CommandException coded RECEAIMCM002. main only initializes the manager and
 * broadcasts a command with an empty name.
 */
package com.vallano.eai.agent.transformer;

import com.vallano.eai.agent.AgentUtil;
import com.vallano.eai.agent.command.Command;
import com.vallano.eai.agent.command.CommandException;
import com.vallano.eai.common.util.Logger;
import com.vallano.eai.transformer.function.FunctionManager;

/**
 * 변환함수 정보를 삭제한다.(FunctionManager에서 주어진
 * 변환함수 명의 정보를 삭제한다.)
 * @param args String
 * @return Object success
 * @throws CommandException
 */
public class RemoveTransformFuncCommand extends Command {
	
	public RemoveTransformFuncCommand() {
		super("RemoveTransformFuncCommand");
	}
	
	public Object execute() throws CommandException {
		Logger logger = Logger.getLogger(Logger.LOGGER_DEFAULT);
		if (logger.isInfo()) {
			logger.info(this.name + " is executed");
		}
		if (!(args instanceof String)) {
			String rspErrorCode = "RECEAIMCM001";
			String msg = makeException(rspErrorCode, null);
			if (logger.isError()) {
				logger.error(msg);
			}
			throw new CommandException(msg);
		} else {
			
			try {
				FunctionManager manager = FunctionManager.getInstance();
				
				String functionName = (String)args;
				
				// Any String, empty or blank included, reaches remove, and nothing is logged after
				// a removal.
				if (functionName != null) {
					manager.remove(functionName);
				}
				return "success";
			} catch (Exception e) {
				String rspErrorCode = "RECEAIMCM002";
				String msg = makeException(rspErrorCode, e);
				if (logger.isError()) {
					logger.error(msg, e);
				}
				throw new CommandException(msg);
			}
		}
	}
	
	public static void main(String[] args) throws Exception {
		FunctionManager.getInstance();
		
		Command command =  new RemoveTransformFuncCommand();
		command.setArgs("");
		AgentUtil.broadcast(command);
	}
	
}
