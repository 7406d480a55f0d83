/*
 * Refreshes one code group in the CodeGroupManager singleton through reload(key), with the group
 * name passed as a String argument. main builds that argument from args[0] through CodeGroupVO and
 * hands the command to AgentUtil.broadcast. execute logs that it ran, checks the argument type,
 * and returns "success" or throws a CommandException that carries makeException's message.
 */
package com.vallano.eai.agent.code;

import com.vallano.eai.agent.AgentUtil;
import com.vallano.eai.agent.command.Command;
import com.vallano.eai.agent.command.CommandException;
import com.vallano.eai.common.code.CodeGroupManager;
import com.vallano.eai.common.code.CodeGroupVO;
import com.vallano.eai.common.util.Logger;

public class UpdateCodeGroupCommand extends Command {

	public UpdateCodeGroupCommand(String name) {
		super(name);
	}




	public Object execute() throws CommandException {
		Logger logger = Logger.getLogger(Logger.LOGGER_DEFAULT);
		if(logger.isInfo())
		    logger.info(name+" is executed");

		if(!(args instanceof String)) {
			String rspErrorCode = "RECEAIMCM001";
			String msg = makeException(rspErrorCode, null);
			if(logger.isError()) logger.error(msg);
			throw new CommandException(msg);
		}

		String key = (String)args;
		try {
			CodeGroupManager manager = CodeGroupManager.getInstance();
			manager.reload(key);
			return "success";
		} catch (Exception e) {
			String rspErrorCode = "RECEAIMCM002"; 
			String msg = makeException(rspErrorCode, e);
			if(logger.isError()) logger.error(msg, e);
			throw new CommandException(msg);
		}


	}

	public static void main(String[] args) throws Exception {
		CodeGroupVO vo = new CodeGroupVO(args[0]);

		Command command = new UpdateCodeGroupCommand("UpdateCodeGroupCommand");
		// setArgs must receive the String from getCodeGroup, not the CodeGroupVO itself, because
		// execute rejects any other argument type.
		command.setArgs(vo.getCodeGroup());
		AgentUtil.broadcast(command);
	}

}
