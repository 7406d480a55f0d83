/*
 * Command that removes one flow-control queue receiver, named by a String argument, from the
 * FCQueueReceiverManager singleton and returns "success". Unlike the add command, it applies no
 * server-name check, so the receiver is removed on whichever server runs it.
 */
package com.vallano.eai.agent.fcqueuereceiver;

import com.vallano.eai.agent.command.Command;
import com.vallano.eai.agent.command.CommandException;
import com.vallano.eai.common.util.Logger;
import com.vallano.eai.flowcontrol.jms.FCQueueReceiverManager;

public class RemoveFCReceiverCommand extends Command { 
	
	public RemoveFCReceiverCommand() {
		super("RemoveFCReceiverCommand");
	}
	
	public Object execute() throws CommandException {
		Logger logger = Logger.getLogger(Logger.LOGGER_DEFAULT);
		if (logger.isInfo()) {
			logger.info(name + " is executed");
		}
		// Non-String or null args fail with code RECEAIMCM001 before any removal.
		if (!(args instanceof String)) {
			String rspErrorCode = "RECEAIMCM001";
			String msg = makeException(rspErrorCode, null);
			if (logger.isError()) {
				logger.error(msg);
			}
			throw new CommandException(msg);
		}		
		try {
			String queRcverName = (String)args;
			FCQueueReceiverManager manager = FCQueueReceiverManager.getInstance();
			if (logger.isInfo()) {
				logger.info(name + " Remove[" + queRcverName + "]");
			}
			if (queRcverName != null) {
				manager.removeFCQueueReceiver(queRcverName);
			} else {
				// This exception is caught just below and rethrown with the same message.
				throw new CommandException("ReceiverName Error - " + queRcverName);
			}
			return "success";
		} catch (Exception e) {
			// Errors are logged with their stack trace, and only the message text is passed on.
			if (logger.isError()) {
				logger.error(e.getMessage(), e);
			}
			throw new CommandException(e.getMessage());
		}								
	}
		
	public static void main(String[] args) throws Exception {
	}
}
