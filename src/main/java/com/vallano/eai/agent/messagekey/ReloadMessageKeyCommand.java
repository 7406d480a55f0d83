/*
 * Reloads message keys in MessageKeyManager from a String argument: "ALL" calls the no-argument
 * reload, and any other string reloads just that key. Either path logs a warning naming what was
 * reloaded. Failures inside the manager are wrapped as RECEAIMCM002. The main method broadcasts an
 * "ALL" reload.
 */
package com.vallano.eai.agent.messagekey;

import com.vallano.eai.agent.AgentUtil;
import com.vallano.eai.agent.command.Command;
import com.vallano.eai.agent.command.CommandException;
import com.vallano.eai.common.messagekey.MessageKeyManager;
import com.vallano.eai.common.util.Logger;

/**
 * Message Key(Service Command Name) command.
 * Reloads message keys.
 */
public class ReloadMessageKeyCommand extends Command {

	/**
	 * Default constructor.
	 */
	public ReloadMessageKeyCommand(){
		super("ReloadMessageKeyCommand");
	}
	
	/**
	 * Reloads the Message Key(Service Command Name) data.
	 * 
	 * @return String
	 */
	@Override
	public Object execute() throws CommandException{
		Logger logger = Logger.getLogger(Logger.LOGGER_DEFAULT);
		
		if (logger.isInfo()){
			logger.info(name + " is executed");
		}
		// Null fails this test too, so only a non-null String reaches the reload logic.
		if (! (args instanceof String)){
			String rspErrorCode = "RECEAIMCM001";
			String msg = makeException(rspErrorCode, null);
			if (logger.isError()){
				logger.error(msg);
			}
			throw new CommandException(msg);
		}
		try{
			MessageKeyManager manager = MessageKeyManager.getInstance();
			
			String keyName = (String) args; 
			if (keyName != null) {
				// The match is case-sensitive: "all" is passed to reload(keyName) as a single key
				// name.
				if ("ALL".equals(keyName)) {	// reload all
					manager.reload();
					if (logger.isWarn()) {
						logger.warn(name + "] all rule Reload.");
					}
				} else {						// reload a single key
					manager.reload(keyName);
					if (logger.isWarn()) {
						logger.warn(name + "] " + keyName + " Reload.");
					}
				}
			} else {	// reload all
				manager.reload();
				if (logger.isWarn()) {
					logger.warn(name + "] all rule Reload.");
				}
			}
			
			return "success";
		}catch (Exception e){
			String rspErrorCode = "RECEAIMCM002";
			String msg = makeException(rspErrorCode, e);
			if (logger.isError()){
				logger.error(msg, e);
			}
			throw new CommandException(msg);
		}
	}
	
	/**
	 * Takes no command-line arguments and always sends "ALL".
	 */
	public static void main(String[] args) throws Exception{
		Command command = new ReloadMessageKeyCommand();
		command.setArgs("ALL");
		AgentUtil.broadcast(command);
	}
}
