/*
 * Adds a routing entry to the RoutingManager singleton from a RoutingVO passed as the command's
 * args. execute checks the argument type first, then hands the VO to setRoutingVO. Any exception
 * there is logged and rethrown as a CommandException with RECEAIMCM002. main builds a RoutingVO
 * named from the command-line argument and broadcasts the command through AgentUtil.
 */
package com.vallano.eai.agent.routing;

import com.vallano.eai.agent.AgentUtil;
import com.vallano.eai.agent.command.Command;
import com.vallano.eai.agent.command.CommandException;
import com.vallano.eai.common.routing.RoutingManager;
import com.vallano.eai.common.routing.RoutingVO;
import com.vallano.eai.common.util.Logger;

public class AddRoutingCommand extends Command {
	public AddRoutingCommand()
	{
		super("AddRoutingCommand");
	}

	public Object execute()	throws CommandException {
		// 로거 선언 및 로그 기록
		Logger logger = Logger.getLogger(Logger.LOGGER_DEFAULT);
		if (logger.isInfo()) {
			logger.info(this.name + " is executed");
		}

		// A null or non-RoutingVO argument fails this test, so it is rejected with RECEAIMCM001
		// before the manager is touched.
		if (!(args instanceof RoutingVO)) {
			String rspErrorCode = "RECEAIMCM001";
			String msg = makeException(rspErrorCode, null);
			if (logger.isError()) logger.error(msg);
			throw new CommandException(msg);
		}

		try {
			RoutingManager rtManager = RoutingManager.getInstance();
			RoutingVO rtVO = null;

			rtVO = (RoutingVO)args;

			if (rtVO != null) {
				rtManager.setRoutingVO(rtVO);
			}
		} catch (Exception e) {
			String rspErrorCode = "RECEAIMCM002";
			String msg = makeException(rspErrorCode, e);

			if (logger.isError()) {
				logger.error(msg, e);
			}

			throw new CommandException(msg);
		}
		return "success";
	}

	public static void main(String[] args) throws Exception {
		String selectedName = null;

		// Only exactly one argument is taken as the name; with none, or with two or more, the name
		// falls back to ALL_TEST.
		if(args.length==1) selectedName = args[0];

		if(selectedName==null || selectedName.length()==0) selectedName="ALL_TEST";

		RoutingManager rtManager = RoutingManager.getInstance();
		RoutingVO vo = new RoutingVO();
		vo.setName(selectedName);

		if(vo!=null){
			System.out.println("add start....");
			Command command = new AddRoutingCommand();
			command.setArgs(vo);
			AgentUtil.broadcast(command);
		}else{
			System.out.println("AddRoutingCommand ] main() vo is null");
		}

	}

}
