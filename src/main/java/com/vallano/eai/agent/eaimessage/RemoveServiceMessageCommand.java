/*
 * Handles removal of a service definition by dropping the service passes of the matching cached
 * EAI message. The ServiceMessage in args contributes only its service code, which selects the
 * EAIMessage in the EAIMessageManager singleton. removeSvcMsgs is called on it and the message is
 * handed back through updateEAIMessage. Args that are not a ServiceMessage, null included, fail
 * with RECEAIMCM001, and any later exception with RECEAIMCM002.
 */
package com.vallano.eai.agent.eaimessage;

import com.vallano.eai.agent.AgentUtil;
import com.vallano.eai.agent.command.Command;
import com.vallano.eai.agent.command.CommandException;
import com.vallano.eai.common.message.EAIMessage;
import com.vallano.eai.common.message.EAIMessageManager;
import com.vallano.eai.common.message.ServiceMessage;
import com.vallano.eai.common.util.Logger;

/**
 * <PRE>
 * 1. 개요 : 서비스정의가 삭제된 경우 실행되는 Command
 * </PRE>
 */
@SuppressWarnings("unused")
public class RemoveServiceMessageCommand extends Command {


	public RemoveServiceMessageCommand() {
		super("RemoveServiceMessageCommand");
	}

	@Override
	public Object execute() throws CommandException {
		Logger logger = Logger.getLogger(Logger.LOGGER_DEFAULT);
		if (logger.isInfo()) logger.info(new StringBuilder(String.valueOf(this.name)).append(" is executed").toString());

		String msg = "";
		String rspErrorCode = "";
		
		if(!(this.args instanceof ServiceMessage)){
			rspErrorCode = "RECEAIMCM001";
			msg = makeException(rspErrorCode, null);
			if(logger.isError()){
				logger.error(msg);
			}
			throw new CommandException(msg);
		}	
		
		try {
			ServiceMessage svcMsg = null;		
			EAIMessage eaiMsg = null;
			EAIMessageManager manager = EAIMessageManager.getInstance();
			svcMsg = (ServiceMessage) this.args;
			if (svcMsg != null ) { 
				String eaiCd = svcMsg.getEAISvcCd();
				// A code not in the cache skips the update and still reports success.
				eaiMsg = manager.getEAIMessage(eaiCd);
				if(eaiMsg != null) {
					eaiMsg.removeSvcMsgs();
					manager.updateEAIMessage(eaiCd, eaiMsg);
				}		
			}			
			return "success";
		} catch (Exception e) {
			// Every exception from the lookup or update is logged with its cause and rethrown as
			// RECEAIMCM002.
			rspErrorCode = "RECEAIMCM002";
			msg = makeException(rspErrorCode, e);
			if(logger.isError()){
				logger.error(msg, e);
			}
			throw new CommandException(msg);
		}	
	}
	
	public static void main(String args[]) throws Exception{
		
		String selectedName = null;
		String updateData = null;
		// The pass sequence set below is not read by execute; only the service code matters for
		// this command.
		if(args.length == 1){
			selectedName = args[0];	
		}
		if(selectedName == null|| selectedName.length() == 0){
			selectedName = "CRMCUSTINFOMCI_Svr10200";
		}
		ServiceMessage msg = new ServiceMessage();
		msg.setEAISvcCd(selectedName);
		msg.setSvcPssSeq(1);
		if(msg != null){
			System.out.println("RemoveServiceMessageCommand ] msg is not null.... remove start");	
			Command command = new RemoveServiceMessageCommand();
			command.setArgs(msg);	
			AgentUtil.broadcast(command);	
		}else {
			System.out.println("RemoveServiceMessageCommand ] main() msg is null");
		}
	}

}
