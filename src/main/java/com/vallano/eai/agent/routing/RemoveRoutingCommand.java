/*
 * Removes one routing entry from the RoutingManager singleton, identified by the String name given
 * as the command's args. execute rejects any other argument type with RECEAIMCM001. A failing
 * removeRoutingVO call becomes a CommandException with RECEAIMCM002. main takes the name from the
 * single command-line argument, or uses ALL_TEST, and broadcasts the command through AgentUtil.
 */
package com.vallano.eai.agent.routing;

import com.vallano.eai.agent.AgentUtil;
import com.vallano.eai.agent.command.Command;
import com.vallano.eai.agent.command.CommandException;
import com.vallano.eai.common.routing.RoutingManager;
import com.vallano.eai.common.routing.RoutingVO;
import com.vallano.eai.common.util.Logger;

public class RemoveRoutingCommand extends Command {
	public RemoveRoutingCommand()
	{
		super("RemoveRoutingCommand");
	}

	public Object execute()	throws CommandException {
		// 로거 선언 및 로그 기록
		Logger logger = Logger.getLogger(Logger.LOGGER_DEFAULT);
		if (logger.isInfo()) {
			logger.info(this.name + " is executed");
		}

		// Unlike AddRoutingCommand, this command takes the bare name, not a RoutingVO; a VO passed
		// here is rejected with RECEAIMCM001.
		if (!(args instanceof String)) {
			String rspErrorCode = "RECEAIMCM001";
			String msg = makeException(rspErrorCode, null);
			if (logger.isError()) logger.error(msg);
			throw new CommandException(msg);
		}

		try {
			RoutingManager rtManager = RoutingManager.getInstance();
			String key = null;

			key = (String)args;

			if (key != null) {
				rtManager.removeRoutingVO(key);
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

	/**
	 * Sends the routing name (a String, as execute takes) to every server.
	 */
	public static void main(String[] args) throws Exception {
		String selectedName = null;
		String updateData = null;

		// A name is read only when exactly one argument is given; in every other case ALL_TEST is
		// removed.
		if(args.length==1) selectedName = args[0];

		if(selectedName==null || selectedName.length()==0) selectedName="ALL_TEST";

		RoutingManager rtManager = RoutingManager.getInstance();
		RoutingVO vo = new RoutingVO();
		vo.setName(selectedName);

		if(vo!=null){
			System.out.println("RemoveRoutingCommand ] vo is not null.... remove start");
			Command command = new RemoveRoutingCommand();
			command.setArgs(vo.getName());
			AgentUtil.broadcast(command);
		}else{
			System.out.println("RemoveRoutingCommand ] main() vo is null");
		}

	}

}
