/*
 * Reloads standard message definitions in the STDMessageManager singleton: all of them when args
 * is "ALL", otherwise only the one whose key equals args. The argument must be a String; any other
 * type gets RECEAIMCM001. Reload failures are logged and rethrown as CommandException with
 * RECEAIMCM002. main always broadcasts the "ALL" form.
 */
package com.vallano.eai.agent.stdmessage;

import com.vallano.eai.agent.AgentUtil;
import com.vallano.eai.agent.command.Command;
import com.vallano.eai.agent.command.CommandException;
import com.vallano.eai.common.stdmessage.STDMessageManager;
import com.vallano.eai.common.util.Logger;

public class ReloadSTDMessageCommand extends Command {
	public ReloadSTDMessageCommand() {
		super("ReloadSTDMessageCommand");
	}

	public Object execute() throws CommandException {
		// 로거 선언 및 로그 기록
		Logger logger = Logger.getLogger(Logger.LOGGER_DEFAULT);
		if (logger.isInfo()) {
			logger.info(this.name + " is executed");
		}

		if (!(args instanceof String)) {
			String rspErrorCode = "RECEAIMCM001";
			String msg = makeException(rspErrorCode, null);
			if (logger.isError()) logger.error(msg);
			throw new CommandException(msg);
		}

		try {
			STDMessageManager thisSTDMessageManager = STDMessageManager.getInstance();
			String keyName = null;

			keyName = (String)args;

			if (keyName != null) {
				// Matching is exact, so only the literal "ALL" triggers the full reload. A key
				// such as "0210400000" reloads only that entry.
				if ("ALL".equals(keyName)) {
					thisSTDMessageManager.reload();

					if (logger.isWarn()) {
						logger.warn(name + "] all rule Reload.");
					}
				} else {
					thisSTDMessageManager.reload(keyName);

					if (logger.isWarn()) {
						logger.warn(name + "] " + keyName + " Reload.");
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

	public static void main(String[] args) throws Exception {
		Command command = new ReloadSTDMessageCommand();
		command.setArgs("ALL");

		AgentUtil.broadcast(command);
	}

}
