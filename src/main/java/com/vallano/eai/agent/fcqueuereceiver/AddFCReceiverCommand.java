/*
 * Command that registers a flow-control queue receiver, passed as an FCQueueReceiverVO, with the
 * FCQueueReceiverManager singleton. It only does so when the VO's server instance name equals the
 * local server name from EAIServerManager. When the names differ, it does nothing and still
 * returns "success".
 */
package com.vallano.eai.agent.fcqueuereceiver;

import com.vallano.eai.agent.command.Command;
import com.vallano.eai.agent.command.CommandException;
import com.vallano.eai.common.server.EAIServerManager;
import com.vallano.eai.common.util.Logger;
import com.vallano.eai.flowcontrol.jms.FCQueueReceiverManager;
import com.vallano.eai.flowcontrol.jms.FCQueueReceiverVO;

public class AddFCReceiverCommand extends Command { 
	
	public AddFCReceiverCommand() {
		super("AddFCReceiverCommand");
	}
	
	public Object execute() throws CommandException {
		Logger logger = Logger.getLogger(Logger.LOGGER_DEFAULT);
		if (logger.isInfo()) {
			logger.info(name + " is executed");
		}
		// A wrong or null argument fails with a plain message that includes the argument, not with
		// a coded one.
		if (!(args instanceof FCQueueReceiverVO)) {
			throw new CommandException("Invalid Args - " + args);
		}	
		try {
			// Only the receiver belonging to this server instance is added
			String localServerName = EAIServerManager.getInstance().getLocalServerName();
			FCQueueReceiverVO vo = null;
			FCQueueReceiverManager manager = FCQueueReceiverManager.getInstance();
			vo = (FCQueueReceiverVO) args;
			
			// For example, with local name SRV1, a VO for SRV2 is skipped. The caller still gets
			// "success" and cannot tell the two outcomes apart.
			if (localServerName.equals(vo.getEaiSevrInstncName())) {
				if (logger.isInfo()) {
					logger.info(name + " ADD[" + vo.getQueueName() + "]");
				}
				if (vo != null) {
					manager.setFCQueueReceiver(vo);
				}			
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
