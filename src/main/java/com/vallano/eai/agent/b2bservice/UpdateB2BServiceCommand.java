/*
 * Stores the B2BServiceVO argument in the manager from B2BServiceManager.getInstance() under
 * getB2bExtnlInstiCd() + getSvcPssSeq(), with the same call and key that AddB2BServiceCommand
 * uses, so its body matches that command's. Wrong or null arguments give RECEAIMCM001; failures
 * while storing give RECEAIMCM002.
 */
package com.vallano.eai.agent.b2bservice;

import com.vallano.eai.agent.command.Command;
import com.vallano.eai.agent.command.CommandException;
import com.vallano.eai.common.b2bservice.B2BServiceManager;
import com.vallano.eai.common.b2bservice.B2BServiceVO;
import com.vallano.eai.common.util.Logger;

/**
 * Replaces the stored B2B service with the given one.
 */
public class UpdateB2BServiceCommand extends Command {

	public UpdateB2BServiceCommand() {
		super("UpdateB2BServiceCommand");
	}

	@Override
	public Object execute() throws CommandException {

		Logger logger = Logger.getLogger(Logger.LOGGER_DEFAULT);
		if (logger.isInfo())
			logger.info(this.name + " is executed");

		if (!(this.args instanceof B2BServiceVO)) {
			String rspErrorCode = "RECEAIMCM001";
			String msg = makeException(rspErrorCode, null);
			if (logger.isError())
				logger.error(msg);
			throw new CommandException(msg);
		}

		B2BServiceVO b2bServiceVO = null;
		B2BServiceManager manager = B2BServiceManager.getInstance();
		String key = "";
		try {
			b2bServiceVO = (B2BServiceVO) this.args;
			if (b2bServiceVO != null) {
				key = b2bServiceVO.getB2bExtnlInstiCd() + b2bServiceVO.getSvcPssSeq();

				// setB2BServiceVO is called whether or not the key already exists; no lookup is
				// made first.
				manager.setB2BServiceVO(key, b2bServiceVO);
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
