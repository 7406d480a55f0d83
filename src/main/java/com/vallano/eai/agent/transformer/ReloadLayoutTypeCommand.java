/*
 * Reloads layout type definitions held by the LayoutTypeManager singleton when an agent command
 * arrives. execute needs a String argument: "ALL" triggers the full reload(), any other string
 * reloads only that type, and each path logs a warning. There are two failure codes: RECEAIMCM001
 * when args is not a String, null included, and RECEAIMCM002 wrapping any exception raised while
 * reloading. main initializes the manager and broadcasts a command with an empty string argument.
 */
package com.vallano.eai.agent.transformer;

import com.vallano.eai.agent.AgentUtil;
import com.vallano.eai.agent.command.Command;
import com.vallano.eai.agent.command.CommandException;
import com.vallano.eai.common.util.Logger;
import com.vallano.eai.transformer.layout.LayoutTypeManager;

/**
 * LayoutType 정보를 reload한다.(LayoutTypeManager에 로딩되어있는 layoutType
 * 정보를 reload한다. "ALL"이 지정되어있는 경우, 메모리에 로딩되어있는 전체
 * layoutType정보를 reload하고, 그렇지 않은 경우, 지정된 layoutType정보만
 * reload한다.)
 * @param args String
 * @return Object success
 * @throws CommandException
 */
public class ReloadLayoutTypeCommand extends Command {
	
	public ReloadLayoutTypeCommand() {
		super("ReloadLayoutTypeCommand");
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
				LayoutTypeManager manager = LayoutTypeManager.getInstance();
				
				String layoutTypeName = (String)args;
				
				if (layoutTypeName != null) {
					// Only the exact text "ALL" selects the full reload. An empty string, as main
					// sends, is not "ALL", so it goes to reload(String) as a type name.
					if ("ALL".equals(layoutTypeName)) {
						manager.reload();
						if (logger.isWarn()) {
							logger.warn("ReloadLayoutTypeCommand ] all LayoutType info Reload.");
						}
					} else {
						manager.reload(layoutTypeName);
						if (logger.isWarn()) {
							logger.warn("ReloadLayoutTypeCommand ] " + layoutTypeName + " LayoutType info Reload.");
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
		LayoutTypeManager.getInstance();
		
		Command command =  new ReloadLayoutTypeCommand();
		command.setArgs("");
		AgentUtil.broadcast(command);
	}
	
}
