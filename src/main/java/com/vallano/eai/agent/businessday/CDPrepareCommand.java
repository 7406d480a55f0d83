package com.vallano.eai.agent.businessday;

import com.vallano.eai.agent.AgentUtil;
import com.vallano.eai.agent.command.Command;

/**
 * 일자전환 단계를 Prepare로 바꾸는 command (DCPrepareLoader).
 * 로더가 TSEAICM03 BUSINESS_DAY_CHANGE.CHANGE_STATUS 를 'P' 로 바꾼 뒤 각 서버에 보낸다. args는 쓰지 않는다.
 */
public class CDPrepareCommand extends ChangeStatusCommand {
	private static final long serialVersionUID = 1L;

	public CDPrepareCommand()
	{
		// The stage code is 'P'. The rest of the behaviour is inherited from ChangeStatusCommand
		// unchanged.
		super("CDPrepareCommand", "P");
	}

	public static void main(String[] args) throws Exception {
		Command command = new CDPrepareCommand();

		AgentUtil.broadcast(command);
	}
}
