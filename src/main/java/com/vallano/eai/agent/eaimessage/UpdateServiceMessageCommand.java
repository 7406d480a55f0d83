/*
 * Applies an incoming ServiceMessage to the EAIMessage that the EAIMessageManager singleton holds
 * under that message's EAI service code. execute either overwrites the stored service message at
 * the position given by the process sequence or appends the new one, then stores the EAIMessage
 * back in the manager. main builds a sample ServiceMessage and hands the command to
 * AgentUtil.broadcast instead of calling execute itself.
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
 * Service Message update 명령을 수행하는 command 클래스.
 */
public class UpdateServiceMessageCommand extends Command{
	public UpdateServiceMessageCommand() {
		super("UpdateServiceMessageCommand");
	}

	@Override
	public Object execute() throws CommandException {
		Logger logger = Logger.getLogger(Logger.LOGGER_DEFAULT);
		
		if(logger.isInfo()) { logger.info(this.name + " is executed"); }
		
		// args의 타입 확인
		if(!(this.args instanceof ServiceMessage)) {
			// A null or wrongly typed args fails here, before the manager is touched, and
			// makeException turns this code into the text that is logged and thrown.
			String rspErrorCode = "RECEAIMCM001";
			String msg = makeException(rspErrorCode, null);
			if(logger.isError()) { logger.error(msg); }
			throw new CommandException(msg);
		}
		
		try {
			ServiceMessage svcMsg = (ServiceMessage)this.args;
			EAIMessage eaiMsg = null;
			EAIMessageManager manager = EAIMessageManager.getInstance();
			
			if(svcMsg != null) {
				// EAIMessage에서 update하려는 ServiceMessage를 구한다.
				String eaiCode = svcMsg.getEAISvcCd();
				eaiMsg = manager.getEAIMessage(eaiCode);
				// Process sequences are one-based while the index is zero-based, so a sequence of
				// 2 reads index 1; current is null when there is no EAIMessage or getSvcMsg
				// returns null.
				ServiceMessage current = eaiMsg != null ? eaiMsg.getSvcMsg(svcMsg.getSvcPssSeq() - 1) : null;
				
				if(eaiMsg != null) {
					// ServiceMessage 내용을 변경한후 EAIMesesage에 재설정해준다.
					if(current != null) {
						// Fields are copied one by one onto the stored object rather than
						// replacing it, so a new ServiceMessage field is only updated once its
						// setter call is added here.
						current.setPsvItfTp(svcMsg.getPsvItfTp());
						current.setPsvBwkSysNm(svcMsg.getPsvBwkSysNm());
						current.setPsvSysID(svcMsg.getPsvSysID());
						current.setPsvSysSvcCd(svcMsg.getPsvSysSvcCd());
						current.setPsvSysItfTp(svcMsg.getPsvSysItfTp());
						current.setFlOvrCls(svcMsg.getFlOvrCls());
						current.setCnvEn(svcMsg.getCnvEn());
						current.setCnvMsgID(svcMsg.getCnvMsgID());								
						current.setRspMsgRefID(svcMsg.getRspMsgRefID());
						current.setBsRspMsgCprVl(svcMsg.getBsRspMsgCprVl());
						current.setBsRspCnvEn(svcMsg.getBsRspCnvEn());
						current.setBsRspCnvMsgID(svcMsg.getBsRspCnvMsgID());
						current.setErrRspMsgCprVl(svcMsg.getErrRspMsgCprVl());
						current.setErrRspCnvEn(svcMsg.getErrRspCnvEn());
						current.setErrRspCnvMsgID(svcMsg.getErrRspCnvMsgID());
						current.setNxtSvcPssSeq(svcMsg.getNxtSvcPssSeq());
						current.setOutbRtnNm(svcMsg.getOutbRtnNm());
						current.setTmoVl(svcMsg.getTmoVl());
						current.setCpnsSvcPssCd(svcMsg.getCpnsSvcPssCd());
						current.setTmRefMsgID(svcMsg.getTmRefMsgID());
						current.setEAISvcCd(svcMsg.getEAISvcCd());
						current.setSvcPssSeq(svcMsg.getSvcPssSeq());
						current.setSupplDelYn(svcMsg.getSupplDelYn());
						current.setHdrCtrlDstcd(svcMsg.getHdrCtrlDstcd());
						current.setHdrRefClsName(svcMsg.getHdrRefClsName());
						// The sequence copied above is the same one used for the lookup, so this
						// writes back to the slot that was read, for example sequence 2 to index
						// 1.
						eaiMsg.setSvcMsgs(current.getSvcPssSeq() - 1, current);
					}else{
						// With no stored entry at that position, the incoming message is appended
						// rather than placed at its sequence index.
						eaiMsg.addSvcMsg(svcMsg);
					}
					// This runs only when an EAIMessage exists for the code; without one, nothing
					// is stored and the method still returns success.
					manager.setEAIMessage(eaiCode, eaiMsg);
				}
			}
			
			return "success";
		}catch(Exception e) {
			// Any failure during the lookup or update is logged with its cause and rethrown as a
			// CommandException built from the makeException text.
			String rspErrorCode = "RECEAIMCM002";
			String msg = makeException(rspErrorCode, e);
			if(logger.isError()) { logger.error(msg,e); }
			throw new CommandException(msg);
		}
	}
	
	
	public static void main(String[] args) throws Exception {
		String selectedName = null;
		String updateData = null;
		
		// 파라메터 조건 체크
		if(args.length >= 1) {
			selectedName = args[0];
		}
		// The second argument is read only when exactly two are given, so with three arguments the
		// default reference ID below is used.
		if(args.length == 2) {
			updateData = args[1];
		}

		if(selectedName == null || selectedName.length() == 0) {
			selectedName = "CRMCUSTINFOMCI_Svr10200";
		}
		if(updateData == null || updateData.length() == 0) {
			updateData = "HostOpenDeposit200.jpd_test_999";
		}
		
		//ServiceMessage 인스턴스 생성
		ServiceMessage Svcmsg = new ServiceMessage();
		if(Svcmsg != null) {
			Svcmsg.setEAISvcCd(selectedName);
			Svcmsg.setRspMsgRefID(updateData);
			Svcmsg.setSvcPssSeq(2);
			
			// UpdateServiceMessageCommand 실행
			Command command = new UpdateServiceMessageCommand();
			command.setArgs(Svcmsg);
			AgentUtil.broadcast(command);
		}else{
			System.out.println("UpdateServiceMessageCommand] main() - msg is null");
		}
	}
}
