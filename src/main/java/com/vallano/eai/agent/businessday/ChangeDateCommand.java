/*
 * Sets the business day from a yyyyMMdd String argument and marks the change status as committed.
 * When run from the command line, the class broadcasts itself with the date argument.
 */
package com.vallano.eai.agent.businessday;

import com.vallano.eai.agent.AgentUtil;
import com.vallano.eai.agent.command.Command;
import com.vallano.eai.agent.command.CommandException;
import com.vallano.eai.common.businessday.BusinessDayManager;
import com.vallano.eai.common.util.Logger;

/**
 * 영업일자를 args(String, yyyyMMdd)로 바꾸고 일자전환 단계를 Commit('C')으로 바꾸는 command.
 * IOMapLoader가 TSEAICM03 BUSINESS_DAY_CHANGE 의 BUSINESS_DAY 와 CHANGE_STATUS('C')를 바꾼 뒤 각 서버에 보낸다.
 */
public class ChangeDateCommand extends Command {
	private static final long serialVersionUID = 1L;

	public ChangeDateCommand()
	{
		super("ChangeDateCommand");
	}

	public Object execute() throws CommandException {
		Logger logger = Logger.getLogger(Logger.LOGGER_DEFAULT);
		if (logger.isInfo()) {
			logger.info(this.name + " is executed");
		}

		// Any argument that is not a String, including null, fails with RECEAIMCM001 before any
		// state changes.
		if (!(args instanceof String)) {
			String rspErrorCode = "RECEAIMCM001";
			String msg = makeException(rspErrorCode, null);
			if (logger.isError()) logger.error(msg);
			throw new CommandException(msg);
		}

		try {
			BusinessDayManager manager = BusinessDayManager.getInstance();
			// The day is set before the status, so if setBusinessDay throws, the status stays as
			// it was.
			manager.setBusinessDay((String)args);
			manager.setChangeStatus("C");

			if (logger.isWarn()) {
				logger.warn(name + "] business day changed - " + args);
			}
		} catch (Exception e) {
			String rspErrorCode = "RECEAIMCM002";
			String msg = makeException(rspErrorCode, e);
			if (logger.isError()) logger.error(msg, e);
			throw new CommandException(msg);
		}
		return "success";
	}

	/**
	 * java ChangeDateCommand [영업일자 yyyyMMdd]
	 */
	public static void main(String[] args) throws Exception {
		// Without an argument the class prints usage and broadcasts nothing.
		if (args.length < 1) {
			System.out.println("Usage> java ChangeDateCommand [영업일자]");
			return;
		}
		Command command = new ChangeDateCommand();
		command.setArgs(args[0]);

		AgentUtil.broadcast(command);
	}
}
