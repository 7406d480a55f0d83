/*
 * Command that reloads a single flow-control queue receiver, named by a String argument, through
 * the FCQueueReceiverManager singleton and returns "success". Any failure from the manager becomes
 * a CommandException that carries only the original message.
 */
package com.vallano.eai.agent.fcqueuereceiver;

import com.vallano.eai.agent.command.Command;
import com.vallano.eai.agent.command.CommandException;
import com.vallano.eai.common.util.Logger;
import com.vallano.eai.flowcontrol.jms.FCQueueReceiverManager;

/**
 * Reloads one flow-control queue receiver by name.
 */
public class ReloadFCReceiverCommand extends Command { 

	public ReloadFCReceiverCommand() {
		super("ReloadFCReceiverCommand");
	}

	public Object execute() throws CommandException {
		Logger logger = Logger.getLogger(Logger.LOGGER_DEFAULT);
		if (logger.isInfo()) {
			logger.info(name + " is executed");
		}
		// A non-String or null argument is rejected with code RECEAIMCM001 before the manager is
		// fetched.
		if (!(args instanceof String)) {
			String rspErrorCode = "RECEAIMCM001";
			String msg = makeException(rspErrorCode, null);
			if (logger.isError()) {
				logger.error(msg);
			}
			throw new CommandException(msg);
		}
		try {
			FCQueueReceiverManager manager = FCQueueReceiverManager.getInstance();
			String queRcverName = (String)args;
			if (logger.isInfo()) {
				// The receiver name is logged before the reload so that a failed reload can be
				// traced to its name.
				logger.info(name + " Reload[" + queRcverName + "]");
			}
			if (queRcverName != null) {
				manager.loadFCQueueReceiver(queRcverName);
			}
			return "success";
		} catch (Exception e) {
			if (logger.isError()) {
				logger.error(e.getMessage(), e);
			}
			throw new CommandException(e.getMessage());
		}
	}

	public static void main(String[] args) throws Exception {}
}
