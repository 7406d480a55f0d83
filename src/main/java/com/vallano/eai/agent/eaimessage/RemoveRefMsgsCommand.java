/*
 * Clears the reference message IDs of one service pass inside a cached EAI message. execute
 * expects a ServiceMessage as args. Its service code picks the EAIMessage from the
 * EAIMessageManager singleton, and its pass sequence, counted from 1, picks the pass to change.
 * The changed pass is written back and the whole message is re-registered with updateEAIMessage.
 * Bad input fails with code RECEAIMCM001 and any later exception with RECEAIMCM002. main builds
 * such a ServiceMessage and hands the command to AgentUtil.broadcast.
 */
package com.vallano.eai.agent.eaimessage;

import com.vallano.eai.agent.AgentUtil;
import com.vallano.eai.agent.command.Command;
import com.vallano.eai.agent.command.CommandException;
import com.vallano.eai.common.message.EAIMessage;
import com.vallano.eai.common.message.EAIMessageManager;
import com.vallano.eai.common.message.ServiceMessage;
import com.vallano.eai.common.util.Logger;

@SuppressWarnings("unused")
public class RemoveRefMsgsCommand extends Command{
	
	public RemoveRefMsgsCommand(){
		super("RemoveRefMsgsCommand");
	}	
	
	@Override
	public Object execute() throws CommandException {
		Logger logger = Logger.getLogger(Logger.LOGGER_DEFAULT);
		if(logger.isInfo()){	
			logger.info(name+" is executed");	
		}	
		String msg = "";	
		String rspErrorCode = "";	
		// Also rejects null args, since instanceof is false for null.
		if(!(args instanceof ServiceMessage)){	
			rspErrorCode = "RECEAIMCM001";	
			msg = makeException(rspErrorCode, null);	
			if(logger.isError()){	
				logger.error(msg);	
			}	
			throw new CommandException(msg);	
		}	
		try{	
			ServiceMessage svcMsg = null;	
			EAIMessage eaiMsg = null;	
			EAIMessageManager manager = EAIMessageManager.getInstance();	
			svcMsg = (ServiceMessage)args;	
			if(svcMsg != null){	
				String eaiCd = svcMsg.getEAISvcCd();	
				eaiMsg = manager.getEAIMessage(eaiCd);	
				// An unknown service code leaves the cache untouched and still returns success.
				if(eaiMsg != null){
					// Sequence 1 maps to index 0. If the lookup yields null, the next call throws
					// and the catch turns it into RECEAIMCM002.
					ServiceMessage current = eaiMsg.getSvcMsg(svcMsg.getSvcPssSeq() - 1);
					String[] tempRefMsgIDs = null;	
					current.setRefMsgIDs(tempRefMsgIDs);
					eaiMsg.setSvcMsgs(svcMsg.getSvcPssSeq() - 1, current);
					manager.updateEAIMessage(eaiCd, eaiMsg);	
					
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
		if(args.length == 1){	
			selectedName = args[0];	
		}	
		if(selectedName == null || selectedName.length() == 0){
			selectedName = "CRMCUSTINFOMCI_Svr10200";	
		}	
	
		ServiceMessage msg = new ServiceMessage();
		msg.setEAISvcCd(selectedName);
		msg.setSvcPssSeq(1);
		if(msg != null){	
			System.out.println("RemoveRefMsgsCommand ] msg is not null.... remove start");	
			Command command = new RemoveRefMsgsCommand();
			command.setArgs(msg);	
			AgentUtil.broadcast(command);	
		}else{	
			System.out.println("RemoveRefMsgsCommand ] main() msg is null");	
		}	
	
	}	
}
