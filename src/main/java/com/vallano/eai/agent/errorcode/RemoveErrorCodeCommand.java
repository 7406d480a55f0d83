/*
 * Command that removes one message key from the ErrorCodeManager singleton on execute and returns
 * "success", or throws a CommandException. Its main wraps a single command-line value in an
 * ErrorCodeVO and broadcasts the command carrying that VO's key.
 */
package com.vallano.eai.agent.errorcode;

import com.vallano.eai.agent.AgentUtil;
import com.vallano.eai.agent.command.Command;
import com.vallano.eai.agent.command.CommandException;
import com.vallano.eai.common.errorcode.ErrorCodeManager;
import com.vallano.eai.common.errorcode.ErrorCodeVO;
import com.vallano.eai.common.util.Logger;

public class RemoveErrorCodeCommand extends Command{

	public RemoveErrorCodeCommand(String name) {
		super(name);
	}

	public Object execute() throws CommandException {
		Logger logger = Logger.getLogger(Logger.LOGGER_DEFAULT);
		if(logger.isInfo())
			logger.info(name + " is executed");

		// Non-String or null args are rejected with code RECEAIMCM001 before the manager is
		// touched.
		if(!(args instanceof String)){
			String rspErrorCode = "RECEAIMCM001";
			String msg = makeException(rspErrorCode, null);
			if(logger.isError())
				logger.error(msg);
			throw new CommandException(msg);
		}
		String msgKey = (String) args;

		try {

			ErrorCodeManager manager = ErrorCodeManager.getInstance();
			manager.removeMessage(msgKey);
			return "success";
		} catch (Exception e) {
			String rspErrorCode = "RECEAIMCM002";
			String msg = makeException(rspErrorCode, e);
			if(logger.isError())
				logger.error(msg, e);
			throw new CommandException(msg);
		}
	}

	public static void main(String[] args) throws Exception{

		// Only args[0] is read here, while the add and update commands read two values. Calling
		// main with no arguments throws ArrayIndexOutOfBoundsException.
		ErrorCodeVO vo = new ErrorCodeVO(args[0]);
		Command command = new RemoveErrorCodeCommand("RemoveErrorCodeCommand");
		command.setArgs(vo.getMsgKey());
		AgentUtil.broadcast(command);
	}

}
