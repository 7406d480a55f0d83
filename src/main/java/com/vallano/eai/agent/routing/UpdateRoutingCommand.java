/*
 * Replaces a routing entry in the RoutingManager singleton with the RoutingVO passed as args,
 * through the same setRoutingVO call that AddRoutingCommand uses. execute validates the argument
 * type, then stores the VO. Errors are logged and rethrown as CommandException. main fills a
 * RoutingVO with a name and an asynchronous routing path, broadcasts it through AgentUtil, then
 * prints the values it sent.
 */
package com.vallano.eai.agent.routing;

import com.vallano.eai.agent.AgentUtil;
import com.vallano.eai.agent.command.Command;
import com.vallano.eai.agent.command.CommandException;
import com.vallano.eai.common.routing.RoutingManager;
import com.vallano.eai.common.routing.RoutingVO;
import com.vallano.eai.common.util.Logger;

public class UpdateRoutingCommand extends Command {
	public UpdateRoutingCommand()
	{
		super("UpdateRoutingCommand");
	}

	public Object execute()	throws CommandException {
		// 로거 선언 및 로그 기록
		Logger logger = Logger.getLogger(Logger.LOGGER_DEFAULT);
		if (logger.isInfo()) {
			logger.info(this.name + " is executed");
		}

		// Null args fail this check too and are reported with RECEAIMCM001.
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
		String updateData = null;

		// The first argument is the name whenever at least one is given, but the path is read only
		// when there are exactly two. With three arguments the path falls back to its default. For
		// example, args {"X"} sends name X with path com.vallano.eai.common.FlowRouterQueue_test.
		if(args.length>=1) selectedName = args[0];

		if(args.length==2){
			updateData = args[1];
		}

		if(selectedName==null || selectedName.length()==0) selectedName="BASEFC";
		if(updateData==null || updateData.length()==0) updateData="com.vallano.eai.common.FlowRouterQueue_test";

		RoutingManager rtManager = RoutingManager.getInstance();
		RoutingVO vo = new RoutingVO();
		System.out.println("Routing Name  : "+selectedName);
		System.out.println("UpdateData : "+updateData);

		if(vo!=null){
			vo.setName(selectedName);
			vo.setAsynRoutingPath(updateData);
			Command command = new UpdateRoutingCommand();
			command.setArgs(vo);
			AgentUtil.broadcast(command);
			System.out.println("=========Update RoutingVO Data=========");
			System.out.println("Routing Name :\t "+vo.getName());
			System.out.println("AsynRoutingPath  :\t"+vo.getAsynRoutingPath());
		}else{
			System.out.println("UpdateRoutingCommand] main() - vo is null");
		}

	}

}
