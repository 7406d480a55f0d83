/*
 * Drops one layout definition from the LayoutManager singleton when an agent command asks for it.
 * execute requires a String argument. A name with visible characters is passed to remove and a
 * removal warning is logged. A null, empty or blank name only logs a warning asking for the name
 * to be checked. Both outcomes return success, so the return value does not tell them apart.
 */
package com.vallano.eai.agent.transformer;

import com.vallano.eai.agent.AgentUtil;
import com.vallano.eai.agent.command.Command;
import com.vallano.eai.agent.command.CommandException;
import com.vallano.eai.common.util.Logger;
import com.vallano.eai.transformer.layout.LayoutManager;

/**
 * Layout정보를 메모리에서 삭제한다.(LayoutManager에서 주어진
 * layout이름의 정보를 삭제한다. 이름이 비어있으면 경고만 남긴다.)
 * @param args String
 * @return Object success
 * @throws CommandException
 */
public class RemoveLayoutCommand extends Command {
	
	public RemoveLayoutCommand() {
		super("RemoveLayoutCommand");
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
				
				// trim() is used only for this test, and remove receives the name untrimmed. " L1
				// " is passed with its spaces, while "   " counts as blank.
				if (layoutName != null && layoutName.trim().length() > 0) {
					manager.remove(layoutName);
					if (logger.isWarn()) {
						logger.warn("ReloadLayoutCommand ] " + layoutName + " 에 대한 Layout 정보가 메모리에서 삭제되었습니다.");
					}
				} else {
					if (logger.isWarn()) {
						logger.warn("ReloadLayoutCommand ] Layout 명을 확인하세요 [" + layoutName + "]");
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
		
		Command command =  new RemoveLayoutCommand();
		command.setArgs("");
		AgentUtil.broadcast(command);
	}
	
}
