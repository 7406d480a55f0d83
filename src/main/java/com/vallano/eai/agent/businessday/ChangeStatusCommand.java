/*
 * Shared base for commands that only move the business-day change status to a value fixed by the
 * subclass constructor. Any failure from the manager becomes a CommandException with code
 * RECEAIMCM002.
 */
package com.vallano.eai.agent.businessday;

import com.vallano.eai.agent.command.Command;
import com.vallano.eai.agent.command.CommandException;
import com.vallano.eai.common.businessday.BusinessDayManager;
import com.vallano.eai.common.util.Logger;

/**
 * 일자전환 단계(BusinessDayManager changeStatus)를 정해진 값으로 바꾸는 command (CDStandby, CDPrepare, CDFinish).
 * args는 쓰지 않는다.
 */
abstract class ChangeStatusCommand extends Command {
	private static final long serialVersionUID = 1L;

	/**
	 * A one-letter status code ('S', 'P' or 'F') supplied by the subclass.
	 */
	private final String status;

	ChangeStatusCommand(String name, String status)
	{
		super(name);
		this.status = status;
	}

	public Object execute() throws CommandException {
		Logger logger = Logger.getLogger(Logger.LOGGER_DEFAULT);
		if (logger.isInfo()) {
			logger.info(this.name + " is executed");
		}

		try {
			BusinessDayManager manager = BusinessDayManager.getInstance();
			manager.setChangeStatus(status);

			if (logger.isWarn()) {
				// Logs the status read back from the manager, not the field, which confirms the
				// value that took effect.
				logger.warn(name + "] change status - " + manager.getChangeStatus());
			}
		} catch (Exception e) {
			String rspErrorCode = "RECEAIMCM002";
			String msg = makeException(rspErrorCode, e);
			if (logger.isError()) logger.error(msg, e);
			throw new CommandException(msg);
		}
		return "success";
	}
}
