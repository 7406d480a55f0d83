/*
 * Command that, on execute, takes a message key string from its args and asks the ErrorCodeManager
 * singleton to reload that key, returning "success". Its main builds an ErrorCodeVO from two
 * command-line values, puts the VO's key into the command and broadcasts it.
 */
package com.vallano.eai.agent.errorcode;

import com.vallano.eai.agent.AgentUtil;
import com.vallano.eai.agent.command.Command;
import com.vallano.eai.agent.command.CommandException;
import com.vallano.eai.common.errorcode.ErrorCodeManager;
import com.vallano.eai.common.errorcode.ErrorCodeVO;
import com.vallano.eai.common.util.Logger;

public class AddErrorCodeCommand extends Command{

	public AddErrorCodeCommand(String name) {
		super(name);
	}

	public Object execute() throws CommandException {
		Logger logger = Logger.getLogger(Logger.LOGGER_DEFAULT);
		if(logger.isInfo())
			logger.info(name + " is executed");

		// Args must be a String key. Anything else, including null, fails with code RECEAIMCM001
		// before the manager is fetched.
		if(!(args instanceof String)){
			String rspErrorCode = "RECEAIMCM001";
			String msg = makeException(rspErrorCode, null);
			if(logger.isError())
				logger.error(msg);
			throw new CommandException(msg);
		}
		String key = (String) args;

		try {

			ErrorCodeManager manager = ErrorCodeManager.getInstance();
			manager.reload(key);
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

		// Two arguments are required, or an ArrayIndexOutOfBoundsException ends main. Only
		// getMsgKey() is set as args, which matches the String check in execute.
		ErrorCodeVO vo = new ErrorCodeVO(args[0], args[1]);
		Command command = new AddErrorCodeCommand("AddErrorCodeCommand");
		command.setArgs(vo.getMsgKey());
		AgentUtil.broadcast(command);
	}

}
