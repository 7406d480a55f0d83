/*
 * Applies a changed basic service definition to the EAI message cache. execute expects a whole
 * EAIMessage as args and looks up the cached one by its service code. When one exists, the header
 * fields are copied onto the cached instance and it is stored again with setEAIMessage, so the
 * cached object is kept along with anything not copied. Otherwise the incoming message itself is
 * stored under that code. main builds a message with only the service code and service time field
 * set and broadcasts the command.
 */
package com.vallano.eai.agent.eaimessage;

import com.vallano.eai.agent.AgentUtil;
import com.vallano.eai.agent.command.Command;
import com.vallano.eai.agent.command.CommandException;
import com.vallano.eai.common.message.EAIMessage;
import com.vallano.eai.common.message.EAIMessageManager;
import com.vallano.eai.common.util.Logger;

/**
 * <PRE>
 * 1. 개요 : 서비스기본정의  변경시 실행되는 Command
 * </PRE>
 */
@SuppressWarnings("unused")
public class UpdateEAIMessageCommand extends Command {

	public UpdateEAIMessageCommand() {
		super("UpdateEAIMessageCommand");
	}

	@Override	
	public Object execute() throws CommandException {
		Logger logger = Logger.getLogger(Logger.LOGGER_DEFAULT);
		if (logger.isInfo())
			logger.info(this.name + " is executed");

		String msg = "";
		String rspErrorCode = "";

		if (!(this.args instanceof EAIMessage)) {
			rspErrorCode = "RECEAIMCM001";
			msg = makeException(rspErrorCode, null);
			if (logger.isError())
				logger.error(msg);
			throw new CommandException(msg);
		}

		try {
			EAIMessage eaiMsg = null;
			EAIMessageManager manager = EAIMessageManager.getInstance();
			eaiMsg = (EAIMessage) this.args;
			String eaiSvc = eaiMsg.getEAISvcCd();
			EAIMessage current = manager.getEAIMessage(eaiSvc);
			// Nineteen fields are copied. Any field of the cached message not listed here, such as
			// its service passes, is left as it was.
			if(current != null) {
				current.setEAISvrInstNm(eaiMsg.getEAISvrInstNm());
				current.setEAISvcCd(eaiMsg.getEAISvcCd());
				current.setSvcTmEn(eaiMsg.getSvcTmEn());
				current.setSvcTsmtUsgTp(eaiMsg.getSvcTsmtUsgTp());
				current.setSvcPssTp(eaiMsg.getSvcPssTp());
				current.setFlwCntlRtnNm(eaiMsg.getFlwCntlRtnNm());
				current.setUnifTp(eaiMsg.getUnifTp());
				current.setSvcWlColLogYn(eaiMsg.getSvcWlColLogYn());
				current.setBwkCls(eaiMsg.getBwkCls());
				current.setStdMsgUsgCls(eaiMsg.getStdMsgUsgCls());
				current.setSngSysItfTp(eaiMsg.getSngSysItfTp());
				current.setSvrLogLvl(eaiMsg.getSvrLogLvl());
				current.setSvcLogLvl(eaiMsg.getSvcLogLvl());
				current.setErrEAISvcName(eaiMsg.getErrEAISvcName());
				current.setDmndErrChngIDName(eaiMsg.getDmndErrChngIDName());
				current.setDmndErrFldName(eaiMsg.getDmndErrFldName());
				current.setRspnsErrChngIDName(eaiMsg.getRspnsErrChngIDName());
				current.setRspnsErrFldName(eaiMsg.getRspnsErrFldName());
				current.setSimYn(eaiMsg.getSimYn());
				manager.setEAIMessage(eaiSvc,current);
			}else {
				// On the first sight of a code, the incoming object becomes the cached entry as
				// is, with whatever it was built with.
				manager.setEAIMessage(eaiSvc,eaiMsg);
			}
			return "success";
		} catch (Exception e) {
			// Any failure, including one from setEAIMessage, is logged with its cause and rethrown
			// as RECEAIMCM002 carrying only the message text.
			rspErrorCode = "RECEAIMCM002";
			msg = makeException(rspErrorCode, e);
			if(logger.isError()){
				logger.error(msg, e);
			}
			throw new CommandException(msg);
		}	
	}

	/**
	 * args[0] is read when at least one argument is given, and args[1] only when exactly two are
	 * given. An absent or empty value falls back to its built-in default.
	 */
	public static void main(String args[]) throws Exception {
		String selectedName = null;
		String updateData = null;
		if(args.length >= 1) {
			selectedName = args[0];
		}
		if(args.length == 2) {
			updateData = args[1];
		}
		if(selectedName == null|| selectedName.length() == 0) {
			selectedName = "CRMCUSTINFOMCI_Svr10200";
		}
		if(updateData == null|| updateData.length() == 0) {
			// For example, running with only a service code stores SvcTmEn as N on the broadcast
			// message.
			updateData = "N";
		}
		EAIMessageManager.getInstance();
		EAIMessage msg = new EAIMessage();
		System.out.println("EAISvcCd : " + selectedName);
		System.out.println("UpdateData : " + updateData);
		if(msg != null) {
			msg.setEAISvcCd(selectedName);
			msg.setSvcTmEn(updateData);
			Command command = new UpdateEAIMessageCommand();
			command.setArgs(msg);
			AgentUtil.broadcast(command);
		} else {
			System.out.println("UpdateEAIMessageCommand] main() -msg is null");
		}
	}
}
