/*
 * Reloads, one by one, each B2B service whose key appears in a Vector argument, using the manager
 * from B2BServiceManager.getInstance(). Anything other than a Vector, including null, fails with
 * RECEAIMCM001.
 */
package com.vallano.eai.agent.b2bservice;

import com.vallano.eai.agent.command.Command;
import com.vallano.eai.agent.command.CommandException;
import com.vallano.eai.common.b2bservice.B2BServiceManager;
import com.vallano.eai.common.util.Logger;

import java.util.Vector;

/**
 * Reloads every B2B service whose key is in the given list.
 */
public class ReloadB2BServiceListCommand extends Command {

	public ReloadB2BServiceListCommand() {
		super("ReloadB2BServiceListCommand");
	}

	@Override
	public Object execute() throws CommandException {

		Logger logger = Logger.getLogger(Logger.LOGGER_DEFAULT);
		if (logger.isInfo())
			logger.info(this.name + " is executed");

		if (!(this.args instanceof Vector<?>)) {
			String rspErrorCode = "RECEAIMCM001";
			String msg = makeException(rspErrorCode, null);
			if (logger.isError())
				logger.error(msg);
			throw new CommandException(msg);
		}

		B2BServiceManager manager = B2BServiceManager.getInstance();
		try {

			@SuppressWarnings("unchecked")
			Vector<String> messageVt = (Vector<String>) this.args;
			String key = "";
			// Keys are reloaded in Vector order and null entries are skipped; an empty Vector
			// reloads nothing and still returns success. If one reload throws, earlier keys stay
			// reloaded and the rest are not tried.
			for (int i = 0; i < messageVt.size(); i++) {
				key = messageVt.get(i);
				if (key != null) {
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
			throw new CommandException(msg);
		}
	}
}
