/*
 * Updates one reference message ID of a service pass in a cached EAI message. The ServiceMessage
 * in args names the service and the 1-based pass, and carries a reference ID array. The cached
 * pass is fetched from the EAIMessage held by the EAIMessageManager singleton, one slot of its
 * array is overwritten, and the message is stored again with setEAIMessage. main sends a
 * one-element array, so by default it replaces slot 0.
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
 * 1. 개요 : 서비스 인스턴스간 참조정보 변경시 실행되는 Command
 * </PRE>
 */
@SuppressWarnings("unused")
public class UpdateRefMsgsCommand extends Command {

	public UpdateRefMsgsCommand() {
		super("UpdateRefMsgsCommand");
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
					current = eaiMsg.getSvcMsg(svcMsg.getSvcPssSeq() - 1);	
					String[] refMsg = svcMsg.getRefMsgIDs();	
					String[] currentRefMsg = current.getRefMsgIDs();	
					// Only the last incoming slot is copied, into the same index of the cached
					// array. With 3 incoming IDs, slot 2 is replaced and slots 0 and 1 keep their
					// cached values. An empty incoming array, a null array, or a cached array
					// shorter than the incoming one throws here and ends in RECEAIMCM002.
					currentRefMsg[refMsg.length-1] = refMsg[refMsg.length-1];	
					current.setRefMsgIDs(currentRefMsg);	
					// The index comes from the cached pass's own sequence, not the incoming one.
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
