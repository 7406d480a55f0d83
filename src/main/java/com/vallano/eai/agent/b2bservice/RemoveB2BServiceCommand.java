/*
 * Removes one entry from the manager returned by B2BServiceManager.getInstance(), using the String
 * argument as the key. Non-String or null arguments fail with RECEAIMCM001, and an exception from
 * the removal becomes RECEAIMCM002.
 */
package com.vallano.eai.agent.b2bservice;

import com.vallano.eai.agent.command.Command;
import com.vallano.eai.agent.command.CommandException;
import com.vallano.eai.common.b2bservice.B2BServiceManager;
import com.vallano.eai.common.util.Logger;

/**
 * Removes the B2B service with the given key from the B2BServiceManager.
 */
public class RemoveB2BServiceCommand extends Command {

	public RemoveB2BServiceCommand() {
		super("RemoveB2BServiceCommand");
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

		String key = null;
		B2BServiceManager manager = B2BServiceManager.getInstance();
		try {
			key = (String) this.args;
			if (key != null) {
				// No trimming or conversion is done; Add and Update store under
				// getB2bExtnlInstiCd() + getSvcPssSeq(), and this removes by whatever string is
				// passed.
				manager.removeB2BServiceVO(key);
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
