/*
 * Reloads the business-day change targets into BusinessDayManager on each server. The argument has
 * to be a String, but it only appears in the log, because reload() always reloads everything.
 */
package com.vallano.eai.agent.businessday;

import com.vallano.eai.agent.AgentUtil;
import com.vallano.eai.agent.command.Command;
import com.vallano.eai.agent.command.CommandException;
import com.vallano.eai.common.businessday.BusinessDayManager;
import com.vallano.eai.common.util.Logger;

/**
 * 일자전환 대상 서비스(TSEAIDC01)를 BusinessDayManager에 다시 읽어들이는 command.
 * args는 String 이어야 하며(로더는 "ALL"을 보낸다), 관리자는 전체 reload만 제공하므로 항상 전체를 읽는다.
 */
public class ReloadBusinessDayCommand extends Command {
	private static final long serialVersionUID = 1L;

	public ReloadBusinessDayCommand()
	{
		super("ReloadBusinessDayCommand");
	}

	public Object execute() throws CommandException {
		Logger logger = Logger.getLogger(Logger.LOGGER_DEFAULT);
		if (logger.isInfo()) {
			logger.info(this.name + " is executed");
		}

		// A null or non-String argument fails with RECEAIMCM001, and nothing is reloaded.
		if (!(args instanceof String)) {
			String rspErrorCode = "RECEAIMCM001";
			String msg = makeException(rspErrorCode, null);
			if (logger.isError()) logger.error(msg);
			throw new CommandException(msg);
		}

		try {
			BusinessDayManager manager = BusinessDayManager.getInstance();
			// Any exception from the reload is wrapped as RECEAIMCM002, with the cause logged.
			manager.reload();

			if (logger.isWarn()) {
				logger.warn(name + "] " + args + " Reload.");
			}
		} catch (Exception e) {
			String rspErrorCode = "RECEAIMCM002";
			String msg = makeException(rspErrorCode, e);
			if (logger.isError()) logger.error(msg, e);
			throw new CommandException(msg);
		}
		return "success";
	}

	public static void main(String[] args) throws Exception {
		Command command = new ReloadBusinessDayCommand();
		// The argument is set to "ALL" so the String check in execute passes on every server.
		command.setArgs("ALL");

		AgentUtil.broadcast(command);
	}
}
