/*
 * Replaces the conditional routing info list of one service pass in a cached EAI message. The
 * ServiceMessage in args gives the service code, the 1-based pass sequence and the new list. The
 * pass is fetched from the EAIMessage held by the EAIMessageManager singleton, given the list, and
 * put back at the index of its own sequence, and the message is stored again through
 * setEAIMessage. Args that are not a ServiceMessage fail with RECEAIMCM001, and later exceptions
 * with RECEAIMCM002.
 */
package com.vallano.eai.agent.eaimessage;

import com.vallano.eai.agent.AgentUtil;
import com.vallano.eai.agent.command.Command;
import com.vallano.eai.agent.command.CommandException;
import com.vallano.eai.common.message.EAIMessage;
import com.vallano.eai.common.message.EAIMessageManager;
import com.vallano.eai.common.message.ServiceMessage;
import com.vallano.eai.common.util.Logger;

import java.util.ArrayList;

/**
 * Works on the conditional routing info of one service pass in the cache.
 */
public class UpdateRtgInfoCommand extends Command {

	public UpdateRtgInfoCommand() {
		super("UpdateRtgInfoCommand");
	}
	
	@Override	
	public Object execute() throws CommandException {
		Logger logger = Logger.getLogger(Logger.LOGGER_DEFAULT);
		if(logger.isInfo()){
			logger.info(this.name+" is executed");
		}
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
		try{
			
			ServiceMessage svcMsg = (ServiceMessage)this.args;
			EAIMessage eaiMsg = null;
			EAIMessageManager manager = EAIMessageManager.getInstance();
			if(svcMsg  != null){
				String eaiCode = svcMsg.getEAISvcCd();
				eaiMsg = manager.getEAIMessage(eaiCode);
				if(eaiMsg != null){
					ServiceMessage current = new ServiceMessage();
					// Sequence 1 maps to index 0. A null pass here makes the setter call throw,
					// ending in RECEAIMCM002.
					current = eaiMsg.getSvcMsg(svcMsg.getSvcPssSeq() - 1);
					// The list is passed on as received, so a null list in args clears the pass's
					// routing info just as RemoveRtgInfoCommand does.
					ArrayList rtgInfo = svcMsg.getCondPerRtgInfo();
					// The incoming routing info replaces the cached list of this pass.
					current.setCondPerRtgInfo(rtgInfo);
					eaiMsg.setSvcMsgs(current.getSvcPssSeq()-1, current);
					manager.setEAIMessage(eaiCode, eaiMsg);
				}
			}
			return "success";
		}catch(Exception e){
			rspErrorCode = "RECEAIMCM002";
			msg = makeException(rspErrorCode, e);
			if(logger.isError()){
				logger.error(msg, e);
			}
			throw new CommandException(msg);
		}
	}	
	
	public static void main(String[] args) throws Exception {	
		String selectedName = null;	
		String updateData = null;	
		// args[0] is read for one or more arguments, and args[1] only for exactly two. Blank
		// values fall back to the defaults.
		if(args.length >= 1){	
			selectedName = args[0];	
		}	
		if(args.length == 2){	
			updateData = args[1];	
		}	
		if(selectedName == null || selectedName.length() == 0){	
			selectedName = "CRMCUSTINFOMCI_Svr10200";	
		}	
		if(updateData == null || updateData.length() == 0){	
			updateData = "refTest";	
		}	
	
		ServiceMessage msg = new ServiceMessage();	
		if(msg != null){	
			String[] refMsg = new String[1];	
			refMsg[0] = updateData;	
			msg.setEAISvcCd(selectedName);	
			msg.setSvcPssSeq(1);	
			msg.setRefMsgIDs(refMsg);	
	
			Command command = new UpdateRefMsgsCommand();	
			command.setArgs(msg);	
			AgentUtil.broadcast(command);	
		}else{	
			System.out.println("UpdateRefMsgsCommand] main() - msg is null");	
		}	
	}	

}
