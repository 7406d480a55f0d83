/*
 * Applies an update to WCA settings. execute requires the inherited args to be a WcaInfoDataEx,
 * passes it to updateWcaInfo on the SNAAdapterManager singleton, and returns success. Wrong or
 * null args fail with RECEAIMCM001 before any manager call. Any exception from the update is
 * logged with its cause and turned into a CommandException carrying a RECEAIMCM002 message.
 */
package com.vallano.eai.adapter.wca.command;

import com.vallano.eai.adapter.wca.cfg.SNAAdapterManager;
import com.vallano.eai.adapter.wca.cfg.WcaInfoDataEx;
import com.vallano.eai.adapter.wca.global.WCADefine;
import com.vallano.eai.agent.command.Command;
import com.vallano.eai.agent.command.CommandException;
import com.vallano.eai.common.util.Logger;

public class UpdateWcaInfoEx extends Command {
	
	public UpdateWcaInfoEx() {
		// The name passed to Command is UpdateWcaInfo, without the class's Ex suffix.
		super("UpdateWcaInfo");
	}

	/**
	 * Updates the WCA info given as args through the adapter manager.
	 */
	public Object execute() throws CommandException {
		Logger adapter_logger = Logger.getLogger(WCADefine.ADAPTER_LOGGER_NAME);
		// command start
		adapter_logger.warn(new StringBuilder().append("UpdateWcaInfoEx:execute> Start Execute Command, Command = ").append(name).toString());
		
		// args data type error
		if (args instanceof WcaInfoDataEx == false) {
			String rspErrorCode = "RECEAIMCM001";
			String msg = makeException(rspErrorCode, null);

			adapter_logger.error(new StringBuilder().append("UpdateWcaInfoEx:execute> Invalid Data Type, Msg = ").append(msg).toString());
			throw new CommandException(msg);
		}

		try {
			WcaInfoDataEx data = (WcaInfoDataEx)args;
			// Both checked and unchecked exceptions from this call land in the catch below.
			SNAAdapterManager.getInstance().updateWcaInfo(data);
			
			return "success";
		} catch (Exception e) {
			String rspErrorCode = "RECEAIMCM002";
			// The thrown CommandException gets only this message, so callers see the code text but
			// not the original exception.
			String msg = makeException(rspErrorCode, e);

			adapter_logger.error(new StringBuilder().append("UpdateWcaInfoEx:execute> Exception Occur, Msg = ").append(msg).toString(), e);
			throw new CommandException(msg);
		}
	}
}
