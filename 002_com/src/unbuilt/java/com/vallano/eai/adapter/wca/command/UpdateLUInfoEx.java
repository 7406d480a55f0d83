package com.vallano.eai.adapter.wca.command;

import com.vallano.eai.adapter.wca.cfg.LUInfoDataEx;
import com.vallano.eai.adapter.wca.cfg.SNAAdapterManager;
import com.vallano.eai.adapter.wca.global.WCADefine;
import com.vallano.eai.agent.command.Command;
import com.vallano.eai.agent.command.CommandException;
import com.vallano.eai.common.util.Logger;

/**
 * Agent command that makes the adapter manager reload its LU information, taking an LUInfoDataEx
 * as its argument.
 */
public class UpdateLUInfoEx extends Command {

	/**
	 * Empty constructor used when the command is created.
	 */
	public UpdateLUInfoEx() {
		super("UpdateLUInfo");
	}

	/**
	 * Reloads the LU information through SNAAdapterManager.
	 */
	public void execute() throws CommandException {

		// Errors are logged only when that level is enabled on this logger.
		Logger adapter_logger = Logger.getLogger(WCADefine.ADAPTER_LOGGER_NAME);
		Logger.getLogger(Logger.LOGGER_ADAPTER);

		if( adapter_logger.isWarn() ) adapter_logger.warn( name + " is executed" );

		// 1. Check Parameter of the Command
		if ( !(args instanceof LUInfoDataEx) ) {
			// Make Error Code and throw CommandException
			String rspErrorCode = "RECEAIMCM001";
			String msg = makeException(rspErrorCode, null);
			if( adapter_logger.isError() )  adapter_logger.error( msg );
			throw new CommandException(msg);
		}

		// 2. Reload LU information
		SNAAdapterManager manager = SNAAdapterManager.getInstance();

		// The cast value is not passed on; loadLUInfos reloads everything without using it.
		LUInfoDataEx lu_data = (LUInfoDataEx)args;
		try {
			// A failure during the reload is wrapped as RECEAIMCM002, so callers only see a
			// CommandException.
			manager.loadLUInfos();
		} catch (Exception e) {
			// Make Error Code and throw CommandException
			String rspErrorCode = "RECEAIMCM002";
			String msg = makeException(rspErrorCode, e);
			if( adapter_logger.isError() ) adapter_logger.error( msg );
			e.printStackTrace();
			throw new CommandException(msg);
		}		
	}
}
