package com.vallano.eai.agent.businessday;

import com.vallano.eai.agent.AgentUtil;
import com.vallano.eai.agent.command.Command;

/**
 * 일자전환 단계를 Finish로 바꾸는 command (DCFinishLoader가 TSEAIDC01을 비운 뒤).
 * 로더가 TSEAICM03 BUSINESS_DAY_CHANGE.CHANGE_STATUS 를 'F' 로 바꾼 뒤 각 서버에 보낸다. args는 쓰지 않는다.
 */
public class CDFinishCommand extends ChangeStatusCommand {
	private static final long serialVersionUID = 1L;

	public CDFinishCommand()
	{
		// Only the stage code differs from the other stage commands. execute() is inherited from
		// ChangeStatusCommand.
		super("CDFinishCommand", "F");
	}

	public static void main(String[] args) throws Exception {
		// No args are set, because ChangeStatusCommand ignores them.
		Command command = new CDFinishCommand();

		AgentUtil.broadcast(command);
	}
}
