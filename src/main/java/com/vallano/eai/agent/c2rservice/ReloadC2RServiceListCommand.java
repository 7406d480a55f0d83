/*
 * Reloads a list of C2R service keys, passed as a Vector, one at a time through the
 * C2RServiceManager singleton. Each non-null element is cast to String, reloaded and logged at
 * warn level. An empty Vector returns "success" without calling the manager.
 */
package com.vallano.eai.agent.c2rservice;

import com.vallano.eai.agent.command.Command;
import com.vallano.eai.agent.command.CommandException;
import com.vallano.eai.common.c2rservice.C2RServiceManager;
import com.vallano.eai.common.util.Logger;

import java.util.Vector;

public class ReloadC2RServiceListCommand extends Command {


	public ReloadC2RServiceListCommand() {
		super("ReloadC2RServiceListCommand");


	}



	public Object execute() throws CommandException {
		Logger logger = Logger.getLogger(Logger.LOGGER_DEFAULT);
		if(logger.isInfo())
		    logger.info(this.name+" is executed");
		
		if(!(args instanceof Vector)) {
			String rspErrorCode = "RECEAIMCM001";
			String msg = makeException(rspErrorCode, null);
			if(logger.isError()) logger.error(msg);
			throw new CommandException(msg);
		}
		
		C2RServiceManager manager = C2RServiceManager.getInstance();	
		
		try {
			Vector messageVt = (Vector)args;
			String key = "";
			// Keys are reloaded in order and are not rolled back. For ["A","B",7], "A" and "B"
			// stay reloaded when the cast of 7 throws ClassCastException, which then becomes the
			// second error code.
			for(int i = 0 ; i < messageVt.size() ; i++){
				key = (String)messageVt.get(i);
				
				if(key != null) {
					manager.reload(key);
					if(logger.isWarn())
						logger.warn(this.name+"] "+key+" Reload.");
				}
			}

			return "success";
		} catch (Exception e) {
			String rspErrorCode = "RECEAIMCM002";
			String msg = makeException(rspErrorCode, e);
			if(logger.isError()) logger.error(msg, e);
			
			throw new  CommandException(msg);
			
		}


		
	}

	

}
