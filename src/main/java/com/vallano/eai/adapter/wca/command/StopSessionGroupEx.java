/*
 * Validates a stop request for a session group and answers with the string success. execute
 * requires the inherited args to be a SessionGroupDataEx. Any other type, or null args, produces a
 * logged CommandException built from RECEAIMCM001. Unlike the commands that change session groups,
 * this class makes no SNAAdapterManager call.
 */
package com.vallano.eai.adapter.wca.command;

import com.vallano.eai.adapter.wca.cfg.SessionGroupDataEx;
import com.vallano.eai.adapter.wca.global.WCADefine;
import com.vallano.eai.agent.command.Command;
import com.vallano.eai.agent.command.CommandException;
import com.vallano.eai.common.util.Logger;

public class StopSessionGroupEx extends Command {

	public StopSessionGroupEx() {
		// The name passed to Command is StopSessionGroup, without the class's Ex suffix.
		super("StopSessionGroup");
	}

	/**
	 * Checks the args type only; no further action is taken.
	 */
	public Object execute() throws CommandException {

		Logger adapter_logger = Logger.getLogger(WCADefine.ADAPTER_LOGGER_NAME);
		// command start
		adapter_logger.warn(new StringBuilder().append("DeleteSessionGroupEx:execute> Start Execute Command, Command = ").append(name).toString());
		
		// args data type error
		if (args instanceof SessionGroupDataEx == false) {
			String rspErrorCode = "RECEAIMCM001";
			String msg = makeException(rspErrorCode, null);

			adapter_logger.error(new StringBuilder().append("DeleteSessionGroupEx:execute> Invalid Data Type, Msg = ").append(msg).toString());
			throw new CommandException(msg);
		}

		try {
			SessionGroupDataEx data = (SessionGroupDataEx)args;
			
			// Callers get the same success string that the other session group commands return.
			return "success";
		} catch (Exception e) {
			String rspErrorCode = "RECEAIMCM002";
			String msg = makeException(rspErrorCode, e);

			adapter_logger.error(new StringBuilder().append("InsertSessionGroupEx:execute> Exception Occur, Msg = ").append(msg).toString(), e);
			throw new CommandException(msg);
		}
	}
}
