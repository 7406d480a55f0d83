/*
 * Reloads routing rules in the RoutingManager singleton: all of them, or only the rule whose name
 * is the command's String argument. execute rejects a non-String argument with RECEAIMCM001, then
 * chooses the full or the keyed reload. Exceptions from either reload are logged and rethrown as
 * CommandException with RECEAIMCM002. main wraps a name in a RoutingVO, reads it back and
 * broadcasts it.
 */
package com.vallano.eai.agent.routing;

import com.vallano.eai.agent.AgentUtil;
import com.vallano.eai.agent.command.Command;
import com.vallano.eai.agent.command.CommandException;
import com.vallano.eai.common.routing.RoutingManager;
import com.vallano.eai.common.routing.RoutingVO;
import com.vallano.eai.common.util.Logger;

/**
 * Reloads one routing rule by name, or every rule with "ALL".
 */
public class ReloadRoutingCommand extends Command {
	public ReloadRoutingCommand()
	{
		super("ReloadRoutingCommand");
	}

	public Object execute()	throws CommandException {
		// 로거 선언 및 로그 기록
		Logger logger = Logger.getLogger(Logger.LOGGER_DEFAULT);
		if (logger.isInfo()) {
			logger.info(this.name + " is executed");
		}

		// A RoutingVO fails this check, which is why main sends vo.getName() rather than the VO
		// itself.
		if (!(args instanceof String)) {
			String rspErrorCode = "RECEAIMCM001";
			String msg = makeException(rspErrorCode, null);
			if (logger.isError()) logger.error(msg);
			throw new CommandException(msg);
		}

		try {
			RoutingManager rtManager = RoutingManager.getInstance();
			String keyName = null;

			keyName = (String)args;

			if (keyName != null) {
				// The comparison is exact and case-sensitive. "ALL" reloads everything, while
				// "all" or "ALL_TEST" goes to reload(keyName) as an ordinary rule name.
				if ("ALL".equals(keyName)) {
					rtManager.reload();

					if (logger.isWarn()) {
						logger.warn(name + "] all rule Reload.");
					}
				} else {
					rtManager.reload(keyName);

					if (logger.isWarn()) {
						logger.warn(name + "] " + keyName + " Reload.");
					}
				}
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

		// With no argument the name becomes ALL_TEST, which is not "ALL", so a keyed reload is
		// requested.
		if(args.length==1) selectedName = args[0];

		if(selectedName==null || selectedName.length()==0) selectedName="ALL_TEST";

		RoutingManager rtManager = RoutingManager.getInstance();
		RoutingVO vo = new RoutingVO();
		vo.setName(selectedName);

		if(vo!=null){
			System.out.println("add start....");
			Command command = new ReloadRoutingCommand();
			command.setArgs(vo.getName());
			AgentUtil.broadcast(command);
		}else{
			System.out.println("AddRoutingCommand ] main() vo is null");
		}

	}

}
