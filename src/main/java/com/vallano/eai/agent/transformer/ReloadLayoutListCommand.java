/*
 * Reloads each layout named in a Vector argument through the LayoutManager singleton. execute
 * rejects any args that is not a Vector with RECEAIMCM001. Otherwise it walks the Vector in index
 * order, calls reload for each name and logs a warning per name. main broadcasts a command
 * carrying an empty Vector, for which the loop runs zero times and success is returned.
 */
package com.vallano.eai.agent.transformer;

import com.vallano.eai.agent.AgentUtil;
import com.vallano.eai.agent.command.Command;
import com.vallano.eai.agent.command.CommandException;
import com.vallano.eai.common.util.Logger;
import com.vallano.eai.transformer.layout.LayoutManager;

import java.util.Vector;

/**
 * Layout정보를 reload한다.(Vector로 주어진 각 layout이름에 대해
 * LayoutManager에 load되어있는 layout정보를 reload한다.)
 * @param args Vector
 * @return Object success
 * @throws CommandException
 */
public class ReloadLayoutListCommand extends Command {
	
	public ReloadLayoutListCommand() {
		super("ReloadLayoutListCommand");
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
				LayoutManager manager = LayoutManager.getManager();
				
				Vector layoutNameVt = (Vector)args;
				String layoutName = "";
				// Names are reloaded one at a time with no rollback. For ["A", 5, "B"], A is
				// reloaded, the cast of 5 throws ClassCastException, B is never reached, and the
				// call fails with RECEAIMCM002. Null elements are skipped.
				for(int i = 0; i < layoutNameVt.size(); i++){
					layoutName = (String)layoutNameVt.get(i);
				
					if (layoutName != null) {
						manager.reload(layoutName);
						if (logger.isWarn()) {
							logger.warn("ReloadLayoutListCommand ] " + layoutName + " Layout info Reload.");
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
		Vector vt = new Vector();
		
		Command command =  new ReloadLayoutListCommand();
		command.setArgs(vt);
		AgentUtil.broadcast(command);
	}
	
}
