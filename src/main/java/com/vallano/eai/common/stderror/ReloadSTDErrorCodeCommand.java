/*
 * Agent command that reloads the standard error codes from the database through
 * STDErrorCodeManager.reload. It returns "success", or logs the failure and rethrows it as a
 * CommandException.
 */
package com.vallano.eai.common.stderror;

import com.vallano.eai.agent.AgentUtil;
import com.vallano.eai.agent.command.Command;
import com.vallano.eai.agent.command.CommandException;
import com.vallano.eai.common.util.Logger;

public class ReloadSTDErrorCodeCommand extends Command{


	public ReloadSTDErrorCodeCommand() {
		super("ReloadSTDErrorCodeCommand");
	}
	
	
	/**
	 * The manager's reload is synchronized, so this waits for any reload already in progress
	 * before its own runs.
	 */
	public Object execute() throws CommandException {
		Logger logger = Logger.getLogger(Logger.LOGGER_DEFAULT);
		if(logger.isInfo()) logger.info(name + " is executed");
		STDErrorCodeManager manager = STDErrorCodeManager.getInstance();
		try {
			manager.reload();
		} catch (Exception e) {
			// Every failure is reported under this single response code, with the cause passed to
			// makeException.
			String rspErrorCode= "RECEAIMCM002";
			String msg = makeException(rspErrorCode, e);
			if(logger.isError()) logger.error(msg, e);
			throw new CommandException(msg);
		}
		
		if(logger.isInfo()) logger.info(name + " is finished");
		
		return "success";
	}


	/**
	 * Builds one command and passes it to AgentUtil.broadcast.
	 */
	public static void main(String[] args) throws Exception{
		Command command = new ReloadSTDErrorCodeCommand();
		AgentUtil.broadcast(command);
	}
	
}
