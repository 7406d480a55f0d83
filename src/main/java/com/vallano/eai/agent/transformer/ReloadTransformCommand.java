/*
 * Reloads transform definitions kept by the TransformManager singleton when an agent command asks
 * for it. execute takes a String argument. It runs the full reload() for the exact value "ALL" and
 * reload(name) for anything else, then logs a warning naming what was reloaded. An args value that
 * is not a String fails with RECEAIMCM001. Any exception thrown by the manager is logged with its
 * stack trace and rethrown with RECEAIMCM002.
 */
package com.vallano.eai.agent.transformer;

import com.vallano.eai.agent.AgentUtil;
import com.vallano.eai.agent.command.Command;
import com.vallano.eai.agent.command.CommandException;
import com.vallano.eai.common.util.Logger;
import com.vallano.eai.transformer.transform.TransformManager;

/**
 * Transform 정보를 reload한다.(TransformManager에 로딩되어있는
 * Transform 정보를 reload한다. "ALL"이 지정되어있는 경우, 메모리에
 * 로딩되어있는 전체 Transform정보를 reload하고, 그렇지 않은 경우,
 * 지정된 Transform 정보만 reload한다.)
 * @param args String
 * @return Object success
 * @throws CommandException
 */
public class ReloadTransformCommand extends Command {
	
	public ReloadTransformCommand() {
		super("ReloadTransformCommand");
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
				
				if (transformName != null) {
					// Case matters here: "ALL" reloads everything, while "All" or "all" is sent to
					// reload(String) as if it were a transform name.
					if ("ALL".equals(transformName)) {
						manager.reload();
						if (logger.isWarn()) {
							logger.warn("ReloadTransformCommand ] all Transform info Reload.");
						}
					} else {
						manager.reload(transformName);
						if (logger.isWarn()) {
							logger.warn("ReloadTransformCommand ] " + transformName + " Transform info Reload.");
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
		TransformManager.getManager();
		
		Command command =  new ReloadTransformCommand();
		command.setArgs("");
		AgentUtil.broadcast(command);
	}
	
}
