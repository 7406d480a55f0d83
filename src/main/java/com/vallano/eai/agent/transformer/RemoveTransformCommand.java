/*
 * Deletes one transform definition from the TransformManager singleton when an agent command asks
 * for it. execute checks that args is a String, then removes the named transform and logs a
 * warning. For a null or whitespace-only name it removes nothing and logs a warning asking for the
 * name to be checked. Success is returned in both cases. Only a non-String args (RECEAIMCM001) or
 * an exception from the manager (RECEAIMCM002) yields a CommandException.
 */
package com.vallano.eai.agent.transformer;

import com.vallano.eai.agent.AgentUtil;
import com.vallano.eai.agent.command.Command;
import com.vallano.eai.agent.command.CommandException;
import com.vallano.eai.common.util.Logger;
import com.vallano.eai.transformer.transform.TransformManager;

/**
 * Transform 정보를 삭제한다.(TransformManager에서 주어진
 * Transform 명의 정보를 삭제한다. 이름이 비어있으면 경고만 남긴다.)
 * @param args String
 * @return Object success
 * @throws CommandException
 */
public class RemoveTransformCommand extends Command {
	
	public RemoveTransformCommand() {
		super("RemoveTransformCommand");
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
				TransformManager manager = TransformManager.getManager();
				
				String transformName = (String)args;
				// The blank test trims, but remove gets the name as given, surrounding spaces
				// included.
				if (transformName != null && transformName.trim().length() > 0) {
					manager.remove(transformName);
					if (logger.isWarn()) {
						logger.warn("RemoveTransformCommand ] " + transformName + " 에 대한 Transform 정보가 삭제되었습니다.");
					}
				} else {
					if (logger.isWarn()) {
						logger.warn("ReloadLayoutCommand ] Transform 명을 확인하세요 [" + transformName + "]");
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
		TransformManager.getManager();
		
		Command command =  new RemoveTransformCommand();
		command.setArgs("");
		AgentUtil.broadcast(command);
	}
	
}
