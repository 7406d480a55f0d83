/*
 * Reloads C2R service entries held by the C2RServiceManager singleton: either all of them or the
 * one key named by the String argument. execute rejects any argument that is not a String and
 * dispatches to reload() or reload(key). It logs the reload at warn level and returns "success".
 * Failures inside the manager are logged and rethrown as a CommandException with the second error
 * code.
 */
package com.vallano.eai.agent.c2rservice;

import com.vallano.eai.agent.command.Command;
import com.vallano.eai.agent.command.CommandException;
import com.vallano.eai.common.c2rservice.C2RServiceManager;
import com.vallano.eai.common.util.Logger;

public class ReloadC2RServiceCommand extends Command {


	public ReloadC2RServiceCommand() {
		super("ReloadC2RServiceCommand");

	}

	public Object execute() throws CommandException {
		Logger logger = Logger.getLogger(Logger.LOGGER_DEFAULT);
		if(logger.isInfo())
		    logger.info(this.name+" is executed");
		
		if(!(args instanceof String)) {
			String rspErrorCode = "RECEAIMCM001";
			String msg = makeException(rspErrorCode, null);
			if(logger.isError()) logger.error(msg);
			throw new CommandException(msg);
		}


		try {
			C2RServiceManager manager = C2RServiceManager.getInstance();
			String keyName = (String)args;
			
			if(keyName != null) {
				// "ALL" reloads every entry, otherwise only the given key
				if("ALL".equals(keyName)) {
					manager.reload();
					if(logger.isWarn())
						logger.warn(this.name+"] all rule Reload.");
				} else {
					manager.reload(keyName);
					if(logger.isWarn())
						logger.warn(this.name+"] "+keyName+" Reload.");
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
