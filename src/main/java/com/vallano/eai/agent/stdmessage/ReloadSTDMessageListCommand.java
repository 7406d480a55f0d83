/*
 * Reloads a list of standard message definitions in the STDMessageManager singleton, one
 * reload(key) call for each entry of a Vector of String keys passed as args. A non-Vector argument
 * is rejected with RECEAIMCM001. main wraps the command-line arguments in a Vector and broadcasts
 * it.
 */
package com.vallano.eai.agent.stdmessage;

import com.vallano.eai.agent.AgentUtil;
import com.vallano.eai.agent.command.Command;
import com.vallano.eai.agent.command.CommandException;
import com.vallano.eai.common.stdmessage.STDMessageManager;
import com.vallano.eai.common.util.Logger;

import java.util.Vector;

public class ReloadSTDMessageListCommand extends Command {
	public ReloadSTDMessageListCommand()
	{
		super("ReloadSTDMessageListCommand");
	}

	public Object execute()	throws CommandException {
		// 로거 선언 및 로그 기록
		Logger logger = Logger.getLogger(Logger.LOGGER_DEFAULT);
		if (logger.isInfo()) {
			logger.info(this.name + " is executed");
		}

		if (!(args instanceof Vector)) {
			String rspErrorCode = "RECEAIMCM001";
			String msg = makeException(rspErrorCode, null);
			if (logger.isError()) logger.error(msg);
			throw new CommandException(msg);
		}

		try {
			STDMessageManager thisSTDMessageManager = STDMessageManager.getInstance();
			Vector messageVt = null;
			String key = "";

			messageVt = (Vector)args;

			// Keys are reloaded in Vector order, null entries are skipped, and an empty Vector
			// returns "success" without reloading anything. A non-String element throws
			// ClassCastException, which is reported as RECEAIMCM002 after the keys before it have
			// already been reloaded. For {"A", 7}, A is reloaded and then the command fails.
			for (int i=0; i<messageVt.size(); i++) {
				key = (String)messageVt.get(i);
				if (key != null) {
					thisSTDMessageManager.reload(key);

					if (logger.isWarn()) {
						logger.warn(name + "] " + key + " Reload.");
					}
				}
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

	/**
	 * Sends the STD message keys given on the command line, as a Vector, to every server.
	 */
	public static void main(String[] args) throws Exception {
		Command command = new ReloadSTDMessageListCommand();
		command.setArgs(new Vector(java.util.Arrays.asList(args)));

		AgentUtil.broadcast(command);
	}
}
