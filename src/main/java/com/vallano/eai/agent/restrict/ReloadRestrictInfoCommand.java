/*
 * Reloads every restriction rule held by the RestrictInfoManager singleton when executed, and main
 * broadcasts the command through AgentUtil. Any exception during the reload is logged and rethrown
 * as a CommandException carrying the message built from code RECEAIMCM002.
 */
package com.vallano.eai.agent.restrict;

import com.vallano.eai.agent.AgentUtil;
import com.vallano.eai.agent.command.Command;
import com.vallano.eai.agent.command.CommandException;
import com.vallano.eai.common.restrict.RestrictInfoManager;
import com.vallano.eai.common.util.Logger;

public class ReloadRestrictInfoCommand extends Command {
	public ReloadRestrictInfoCommand()
	{
		super("ReloadRestrictInfoCommand");
	}

	/**
	 * Does not read args, so the "ALL" set in main does not change what is reloaded. Returns
	 * "success" only when reload completes without an exception. Logs at warn level rather than
	 * info.
	 */
	public Object execute()	throws CommandException {
		// 로거 선언 및 로그 기록
		Logger logger = Logger.getLogger(Logger.LOGGER_DEFAULT);
		if (logger.isWarn()) {
			logger.warn(this.name + " is executed");
		}

		try {
			RestrictInfoManager rtManager = RestrictInfoManager.getInstance();
			rtManager.reload();

			if (logger.isWarn()) {
				logger.warn(name + "] all rule Reload.");
			}
		} catch (Exception e) {
			String rspErrorCode = "RECEAIMCM002";
			String msg = makeException(rspErrorCode, e);

			if (logger.isError()) {
				logger.error(msg, e);
			}

			throw new CommandException(msg);
		}
		return "success";
	}

	public static void main(String[] args) throws Exception {
		Command command = new ReloadRestrictInfoCommand();
		command.setArgs("ALL");

		AgentUtil.broadcast(command);

	}

}
