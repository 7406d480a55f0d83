/*
 * Reloads the standard error code data held by the shared STDErrorCodeManager instance when the
 * command executes, logging its start and end; main builds one of these commands and hands it to
 * AgentUtil.broadcast.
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

	public void execute() throws CommandException {
		Logger logger = Logger.getLogger(Logger.LOGGER_DEFAULT);
		if (logger.isInfo()) { logger.info(name + " is executed"); }
		
		STDErrorCodeManager errorHandler = STDErrorCodeManager.getInstance();
		try {
			// reload catches and prints any failure from its own init step, so a failed load is
			// not rethrown from reload and does not reach this catch block.
			errorHandler.reload();
		} catch (Exception e) {
			String rsp = "RECEAIMCM002";
			// The code RECEAIMCM002 and the cause go to makeException to build the text that is
			// both logged and carried by the CommandException.
			String msg = makeException(rsp, e);
			if (logger.isError()) { logger.error(msg); }
			e.printStackTrace();
			throw new CommandException(msg);
		}
		if (logger.isInfo()) { logger.info(name + " is finished"); }
	}
	
	public static void main(String[] args) throws Exception {
    	Command command = new ReloadSTDErrorCodeCommand();
		AgentUtil.broadcast(command);

	}

}
