/*
 * Carries out a delete request for a session group. execute reads the inherited args, requires it
 * to be a SessionGroupDataEx, and hands it to deleteLuGroupInfoEx on the SNAAdapterManager
 * singleton. Args of the wrong type, null included because instanceof is false for null, fail with
 * code RECEAIMCM001. Any exception from the delete fails with RECEAIMCM002. Both failures are
 * logged and then thrown as a CommandException.
 */
package com.vallano.eai.adapter.wca.command;

import com.vallano.eai.adapter.wca.cfg.SNAAdapterManager;
import com.vallano.eai.adapter.wca.cfg.SessionGroupDataEx;
import com.vallano.eai.adapter.wca.global.WCADefine;
import com.vallano.eai.agent.command.Command;
import com.vallano.eai.agent.command.CommandException;
import com.vallano.eai.common.util.Logger;

public class DeleteSessionGroupEx extends Command {

	public DeleteSessionGroupEx() {
		// The command name given to Command is DeleteSessionGroup, without the Ex suffix of the
		// class.
		super("DeleteSessionGroup");
	}

	/**
	 * Deletes the session group given as args through the adapter manager.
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
			// delete session group
			SessionGroupDataEx data = (SessionGroupDataEx)args;
			// Any exception raised here, checked or unchecked, is caught below.
			SNAAdapterManager.getInstance().deleteLuGroupInfoEx(data);
			
			return "success";
		} catch (Exception e) {
			String rspErrorCode = "RECEAIMCM002";
			// Only the built message goes into the CommandException, so the original exception
			// survives only in the error log call.
			String msg = makeException(rspErrorCode, e);

			adapter_logger.error(new StringBuilder().append("InsertSessionGroupEx:execute> Exception Occur, Msg = ").append(msg).toString(), e);
			throw new CommandException(msg);
		}
	}
}
