/*
 * Sets the conditional routing info list of one service pass in a cached EAI message to null. The
 * ServiceMessage in args supplies the service code, which fetches the EAIMessage from the
 * EAIMessageManager singleton, and a 1-based pass sequence, which picks the pass. The changed pass
 * is stored back at the same index and the message is passed to updateEAIMessage. Wrong argument
 * types fail with RECEAIMCM001, and anything thrown later with RECEAIMCM002.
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

public class RemoveRtgInfoCommand extends Command{

	public RemoveRtgInfoCommand() {
		super("RemoveRtgInfoCommand");
	}

	@Override
	public Object execute() throws CommandException {

		Logger logger = Logger.getLogger(Logger.LOGGER_DEFAULT);
		if(logger.isInfo()){
			logger.info(name+" is executed");
		}
		String msg = "";
		String rspErrorCode = "";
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
				if(eaiMsg != null){
					// Pass sequence 1 selects index 0. A null pass here makes the next call throw,
					// which ends in RECEAIMCM002.
					ServiceMessage current = eaiMsg.getSvcMsg(svcMsg.getSvcPssSeq() - 1);
					ArrayList tempRtgInfo = null;	
					current.setCondPerRtgInfo(tempRtgInfo);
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

	/**
	 * Builds and broadcasts a RemoveRtgInfoCommand, so running this class clears routing info.
	 */
	public static void main(String[] args) throws Exception {
		String selectedName = null;
		String updateData = null;
		// Only a single argument is read; any other count falls back to the default service code.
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
			Command command = new RemoveRtgInfoCommand();
			command.setArgs(msg);
			AgentUtil.broadcast(command);
		}else{
			System.out.println("RemoveRefMsgsCommand ] main() msg is null");
		}	
	}

}
