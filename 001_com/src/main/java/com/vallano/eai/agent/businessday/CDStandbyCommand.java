package com.vallano.eai.agent.businessday;

import com.vallano.eai.agent.AgentUtil;
import com.vallano.eai.agent.command.Command;
import com.vallano.eai.agent.command.CommandException;
import com.vallano.eai.common.businessday.BusinessDayManager;
import com.vallano.eai.common.util.Logger;

/**
 * 일자전환 단계를 Standby로 바꾸는 command (DCServiceLoader가 일자전환 대상 서비스 적재 후).
 * 로더가 TSEAICM03 BUSINESS_DAY_CHANGE.CHANGE_STATUS 를 'S' 로 바꾼 뒤 각 서버에 보낸다. args는 쓰지 않는다.
 */
public class CDStandbyCommand extends Command {
	private static final long serialVersionUID = 1L;

	public CDStandbyCommand()
	{
		super("CDStandbyCommand");
	}

	public Object execute() throws CommandException {
		Logger logger = Logger.getLogger(Logger.LOGGER_DEFAULT);
		if (logger.isInfo()) {
			logger.info(this.name + " is executed");
		}

		try {
			BusinessDayManager manager = BusinessDayManager.getInstance();
			manager.setChangeStatus("S");

			if (logger.isWarn()) {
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

	public static void main(String[] args) throws Exception {
		Command command = new CDStandbyCommand();

		AgentUtil.broadcast(command);
	}
}
