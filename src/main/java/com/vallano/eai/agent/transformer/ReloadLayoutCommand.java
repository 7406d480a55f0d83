/*
 * Reloads layout definitions held by the LayoutManager singleton in answer to an agent command.
 * execute requires args to be a String. "ALL" calls the no-argument reload, any other name reloads
 * that layout alone, and each path logs a warning. A non-String args, null included, gives
 * RECEAIMCM001, and any exception from the manager is logged with its cause and rethrown with code
 * RECEAIMCM002. main obtains the manager, then broadcasts a command whose argument is an empty
 * string.
 */
package com.vallano.eai.agent.transformer;

import com.vallano.eai.agent.AgentUtil;
import com.vallano.eai.agent.command.Command;
import com.vallano.eai.agent.command.CommandException;
import com.vallano.eai.common.util.Logger;
import com.vallano.eai.transformer.layout.LayoutManager;

/**
 * Layout정보를 reload한다.(LayoutManager에 load되어있는 layout정보를
 * reload한다. "ALL"이 주어지면 메모리에 로드되어있는 모든 layout을
 * reload하고, 그렇지 않은 경우, 주어진 layout의 정보만 reload한다.)
 * @param args String
 * @return Object success
 * @throws CommandException
 */
public class ReloadLayoutCommand extends Command {
	
	public ReloadLayoutCommand() {
		super("ReloadLayoutCommand");
	}
	
	public Object execute() throws CommandException {
		Logger logger = Logger.getLogger(Logger.LOGGER_DEFAULT);
		if (logger.isInfo()) {
			logger.info(this.name + " is executed");
		}
		if (!(args instanceof String)) {
			String rspErrorCode = "RECEAIMCM001";
			String msg = makeException(rspErrorCode, null);
			if (logger.isError()) {
				logger.error(msg);
			}
			throw new CommandException(msg);
		} else {
			
			try {
				LayoutManager manager = LayoutManager.getManager();
				
				String layoutName = (String)args;
				
				if (layoutName != null) {
					// The comparison is exact, so "all" or "All" is treated as a layout name and
					// passed to reload(String).
					if ("ALL".equals(layoutName)) {
						manager.reload();
						if (logger.isWarn()) {
							logger.warn("ReloadLayoutCommand ] all Layout info Reload.");
						}
					} else {
						manager.reload(layoutName);
						if (logger.isWarn()) {
							logger.warn("ReloadLayoutCommand ] " + layoutName + " Layout info Reload.");
						}
					}
				}
				return "success";
			} catch (Exception e) {
				String rspErrorCode = "RECEAIMCM002";
				String msg = makeException(rspErrorCode, e);
				if (logger.isError()) {
					logger.error(msg, e);
				}
				throw new CommandException(msg);
			}
		}
	}
	
	public static void main(String[] args) throws Exception {
		LayoutManager.getManager();
		
		Command command =  new ReloadLayoutCommand();
		command.setArgs("");
		AgentUtil.broadcast(command);
	}
	
}
