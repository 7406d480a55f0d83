/*
 * Reloads B2B services in the manager from B2BServiceManager.getInstance(): the String argument
 * names one key, and the exact value "ALL" reloads everything. Non-String or null arguments fail
 * with RECEAIMCM001, and exceptions from the reload become RECEAIMCM002.
 */
package com.vallano.eai.agent.b2bservice;

import com.vallano.eai.agent.command.Command;
import com.vallano.eai.agent.command.CommandException;
import com.vallano.eai.common.b2bservice.B2BServiceManager;
import com.vallano.eai.common.util.Logger;

/**
 * Reloads one B2B service by key, or all of them when the key is "ALL".
 */
public class ReloadB2BServiceCommand extends Command {

	public ReloadB2BServiceCommand() {
		super("ReloadB2BServiceCommand");
	}

	@Override
	public Object execute() throws CommandException {

		Logger logger = Logger.getLogger(Logger.LOGGER_DEFAULT);
		if (logger.isInfo())
			logger.info(this.name + " is executed");

		if (!(this.args instanceof String)) {
			String rspErrorCode = "RECEAIMCM001";
			String msg = makeException(rspErrorCode, null);
			if (logger.isError())
				logger.error(msg);
			throw new CommandException(msg);
		}

		try {
			B2BServiceManager manager = B2BServiceManager.getInstance();
			String key = "";
			key = (String) this.args;
			if (key != null) {
				// The match is case-sensitive, so "all" or " ALL" goes to reload(key) as an
				// ordinary key.
				if ("ALL".equals(key)) {
					manager.reload();
					if (logger.isWarn())
						logger.warn(this.name + "] all rule Reload.");
				} else {
					manager.reload(key);
					if (logger.isWarn())
						logger.warn(this.name + "] " + key + " Reload.");
				}
			}

			return "success";
		} catch (Exception e) {
			String rspErrorCode = "RECEAIMCM002";
			String msg = makeException(rspErrorCode, e);
			if (logger.isError())
				logger.error(msg, e);
			// Whatever the manager threw is rethrown as a CommandException carrying the
			// makeException message, without the original exception chained.
			throw new CommandException(msg);
		}
	}
}
