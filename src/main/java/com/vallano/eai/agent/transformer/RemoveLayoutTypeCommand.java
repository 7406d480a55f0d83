/*
 * Removes one layout type from the LayoutTypeManager singleton in response to an agent command.
 * execute rejects args that are not a String with RECEAIMCM001, passes the string to remove, and
 * wraps any exception with RECEAIMCM002. Any String, even empty or blank, reaches remove as is,
 * and nothing is logged after a removal.
 */
package com.vallano.eai.agent.transformer;

import com.vallano.eai.agent.AgentUtil;
import com.vallano.eai.agent.command.Command;
import com.vallano.eai.agent.command.CommandException;
import com.vallano.eai.common.util.Logger;
import com.vallano.eai.transformer.layout.LayoutTypeManager;

/**
 * LayoutType 정보를 삭제한다.(LayoutTypeManager에서 주어진
 * layoutType의 정보를 삭제한다.)
 * @param args String
 * @return Object success
 * @throws CommandException
 */
public class RemoveLayoutTypeCommand extends Command {
	
	public RemoveLayoutTypeCommand() {
		super("RemoveLayoutTypeCommand");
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
				
				// An empty string, as main sends, passes this test and is handed to remove as a
				// type name.
				if (layoutTypeName != null) {
					manager.remove(layoutTypeName);
					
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
		
		Command command =  new RemoveLayoutTypeCommand();
		command.setArgs("");
		AgentUtil.broadcast(command);
	}
	
}
