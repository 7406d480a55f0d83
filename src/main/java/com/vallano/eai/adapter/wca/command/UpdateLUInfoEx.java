/*
 * Reloads all LU information on an update request. execute checks that the inherited args is a
 * LUInfoDataEx and then has the SNAAdapterManager singleton run loadLUInfos. The type check
 * decides whether the reload runs at all. A wrong or null args fails with RECEAIMCM001, and a
 * failing reload fails with RECEAIMCM002.
 */
package com.vallano.eai.adapter.wca.command;

import com.vallano.eai.adapter.wca.cfg.LUInfoDataEx;
import com.vallano.eai.adapter.wca.cfg.SNAAdapterManager;
import com.vallano.eai.adapter.wca.global.WCADefine;
import com.vallano.eai.agent.command.Command;
import com.vallano.eai.agent.command.CommandException;
import com.vallano.eai.common.util.Logger;

public class UpdateLUInfoEx extends Command {
	
	public UpdateLUInfoEx() {
		super("UpdateLUInfo");
	}
	
	@Override
	public Object execute() throws CommandException {
		
		Logger adapter_logger = Logger.getLogger(WCADefine.ADAPTER_LOGGER_NAME);
		Logger.getLogger(Logger.LOGGER_ADAPTER);
	
		// Logging here is guarded by level checks, so each message is built only when isWarn or
		// isError returns true.
		if (adapter_logger.isWarn())
			adapter_logger.warn(new StringBuilder().append(name).append(" is executed").toString());
	
		if (args instanceof LUInfoDataEx == false) {
			String rspErrorCode = "RECEAIMCM001";
			String msg = makeException(rspErrorCode, null);
	
			if (adapter_logger.isError())
				adapter_logger.error(msg);
				
			throw new CommandException(msg);
		}
	
		SNAAdapterManager manager = SNAAdapterManager.getInstance();
		LUInfoDataEx lu_data = (LUInfoDataEx)args;
	
		try {
			// reload all LU infos
			manager.loadLUInfos();
		
			return "success";
		} catch (Exception e) {
			String rspErrorCode = "RECEAIMCM002";
			String msg = makeException(rspErrorCode, e);
	
			if (adapter_logger.isError())
				adapter_logger.error(msg, e);
				
			throw new CommandException(msg);
		}
	}
}
