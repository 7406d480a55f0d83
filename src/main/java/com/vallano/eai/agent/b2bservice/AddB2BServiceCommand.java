/*
 * Stores the B2BServiceVO argument in the manager returned by B2BServiceManager.getInstance(),
 * under a key derived from the VO. A wrong argument type fails with RECEAIMCM001, and any
 * exception while storing is wrapped as RECEAIMCM002.
 */
package com.vallano.eai.agent.b2bservice;

import com.vallano.eai.agent.command.Command;
import com.vallano.eai.agent.command.CommandException;
import com.vallano.eai.common.b2bservice.B2BServiceManager;
import com.vallano.eai.common.b2bservice.B2BServiceVO;
import com.vallano.eai.common.util.Logger;

/**
 * Registers the given B2B service in the B2BServiceManager.
 */
public class AddB2BServiceCommand extends Command {

	public AddB2BServiceCommand() {
		super("AddB2BServiceCommand");
	}

	@Override
	public Object execute() throws CommandException {

		Logger logger = Logger.getLogger(Logger.LOGGER_DEFAULT);
		if (logger.isInfo())
			logger.info(this.name + " is executed");

		// instanceof is false for null, so a missing argument is rejected here as well as one of
		// the wrong type.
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
				// The key is getB2bExtnlInstiCd() + getSvcPssSeq(); UpdateB2BServiceCommand builds
				// the same key, so an update with the same two values stores under this same key.
				key = b2bServiceVO.getB2bExtnlInstiCd() + b2bServiceVO.getSvcPssSeq();

				manager.setB2BServiceVO(key, b2bServiceVO);
			}

			return "success";
		} catch (Exception e) {
			String rspErrorCode = "RECEAIMCM002";
			String msg = makeException(rspErrorCode, e);
			if (logger.isError())
				logger.error(msg, e);
			// The original exception reaches makeException and the log but is not passed to the
			// CommandException.
			throw new CommandException(msg);
		}
	}
}
