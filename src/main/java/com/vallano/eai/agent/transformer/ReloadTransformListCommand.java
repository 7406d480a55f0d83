/*
 * Reloads a batch of transforms, each named by one element of a Vector argument, through the
 * TransformManager singleton. execute refuses a non-Vector args with RECEAIMCM001. Otherwise it
 * reloads the names in index order and returns success once all are done. main broadcasts the
 * command with a new empty Vector, so the loop does nothing.
 */
package com.vallano.eai.agent.transformer;

import com.vallano.eai.agent.AgentUtil;
import com.vallano.eai.agent.command.Command;
import com.vallano.eai.agent.command.CommandException;
import com.vallano.eai.common.util.Logger;
import com.vallano.eai.transformer.transform.TransformManager;

import java.util.Vector;

/**
 * Transform 정보를 reload한다.(Vector로 주어진 각 Transform 명에 대해
 * TransformManager에 로딩되어있는 Transform 정보를 reload한다.)
 * @param args Vector
 * @return Object success
 * @throws CommandException
 */
public class ReloadTransformListCommand extends Command {
	
	public ReloadTransformListCommand() {
		super("ReloadTransformListCommand");
	}
	
	public Object execute() throws CommandException {
		Logger logger = Logger.getLogger(Logger.LOGGER_DEFAULT);
		if (logger.isInfo()) {
			logger.info(this.name + " is executed");
		}
		if (!(args instanceof Vector)) {
			String rspErrorCode = "RECEAIMCM001";
			String msg = makeException(rspErrorCode, null);
			if (logger.isError()) {
				logger.error(msg);
			}
			throw new CommandException(msg);
		} else {
			
			try {
				TransformManager manager = TransformManager.getManager();
				
				String transformName = "";
				Vector transformVt = (Vector)args;
				String layoutName = "";
				// Each reload takes effect as soon as it runs, so a failure part way leaves
				// earlier transforms reloaded. With ["T1", "T2"] where the reload of T2 throws, T1
				// stays reloaded and the caller still gets a CommandException coded RECEAIMCM002.
				// A null element is skipped, and a non-String element fails its cast the same way.
				for(int i = 0; i < transformVt.size(); i++){
					transformName = (String)transformVt.get(i);
					if (transformName != null) {
						manager.reload(transformName);
						if (logger.isWarn()) {
							logger.warn("ReloadTransformListCommand ] " + transformName + " all Transform info Reload.");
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
		
		Command command =  new ReloadTransformListCommand();
		command.setArgs(new Vector());
		AgentUtil.broadcast(command);
	}
	
}
