/*
 * Edits, in place, the fields of the biz key already held by the manager from
 * BizKeyManager.getInstance(), copying values from the BizKeyVO argument. The key is getEaiSvcCd()
 * + getExrClsNm(); each argument field picks its target by its column sequence, and nothing is
 * added or replaced in the manager itself. The main method builds a VO from a name, overrides its
 * exrClsNm and broadcasts the command via AgentUtil.
 */
package com.vallano.eai.agent.bizkey;

import com.vallano.eai.agent.AgentUtil;
import com.vallano.eai.agent.command.Command;
import com.vallano.eai.agent.command.CommandException;
import com.vallano.eai.common.bizkey.BizKeyFldVO;
import com.vallano.eai.common.bizkey.BizKeyManager;
import com.vallano.eai.common.bizkey.BizKeyVO;
import com.vallano.eai.common.util.Logger;

/**
 * Updates the fields of a registered biz key with the values of the given one.
 */
public class UpdateBizKeyCommand extends Command {

	public UpdateBizKeyCommand() {
		super("UpdateBizKeyCommand");
	}

	@Override
	public Object execute() throws CommandException {

		Logger logger = Logger.getLogger(Logger.LOGGER_DEFAULT);
		if (logger.isInfo())
			logger.info(this.name + " is executed");

		if (!(this.args instanceof BizKeyVO)) {
			String rspErrorCode = "RECEAIMCM001";
			String msg = makeException(rspErrorCode, null);
			if (logger.isError())
				logger.error(msg);
			throw new CommandException(msg);
		}

		BizKeyVO bizVO = null;
		BizKeyManager manager = BizKeyManager.getInstance();
		String key = "";

		try {
			bizVO = (BizKeyVO) this.args;

			if (bizVO != null) {

				key = bizVO.getEaiSvcCd() + bizVO.getExrClsNm();

				BizKeyVO current = manager.getBizKey(key);// 변경해야 할 대상

				int length = bizVO.getBizKeyFldLength();
				BizKeyFldVO fVO = null;
				BizKeyFldVO currentfVO = null;
				for (int i = 0; i < length; i++) {
					fVO = bizVO.getBizKeyFld(i); // update에 필요한 pk, 비교대상
					// getColPssSeq() is 1-based: a field with sequence 1 updates current field 0,
					// and sequence 3 updates field 2. If no entry exists for the key, current is
					// null and the resulting NullPointerException is reported as RECEAIMCM002;
					// fields copied before an exception keep their new values.
					currentfVO = current.getBizKeyFld(fVO.getColPssSeq()-1);
					
					// pk인 colPssSeq는 update하지 않는다
					currentfVO.setBwkColNm(fVO.getBwkColNm());
					currentfVO.setMsgTp(fVO.getMsgTp());
					currentfVO.setMsgFldStartSityVal(fVO.getMsgFldStartSityVal());
					currentfVO.setMsgFldLen(fVO.getMsgFldLen());
				}
			}

			return "success";
		} catch (Exception e) {
			String rspErrorCode = "RECEAIMCM002";
			String msg = makeException(rspErrorCode, e);
			if (logger.isError())
				logger.error(msg, e);
			throw new CommandException(msg);
		}
	}

	public static void main(String[] args) throws Exception {

		String selectedName = null;
		String updateData = null;

		// args[0] is the name and args[1] the new exrClsNm; the second is read only when exactly
		// two arguments are given.
		if (args.length >= 1) {
			selectedName = args[0];
		}
		
		if (args.length == 2) {
			updateData = args[1];
		}

		if (selectedName == null || selectedName.length() == 0) {
			selectedName = "CRMCUSTINFOMCI_Svr10200AK";
		}
		
		if (updateData == null || updateData.length() == 0) {
			updateData = "TR";
		}

		BizKeyManager.getInstance();

		BizKeyVO bizVO = new BizKeyVO(selectedName);
		
		System.out.println("bizKey : " + selectedName);
		System.out.println("UpdateData : " + updateData);

		if (bizVO != null) {
			
			// Changing exrClsNm also changes the key execute computes, so with the default "TR"
			// the lookup key is getEaiSvcCd() + "TR".
			bizVO.setExrClsNm(updateData);

			Command command = new UpdateBizKeyCommand();
			command.setArgs(bizVO);
			AgentUtil.broadcast(command);
			
			System.out.println("=========Update BizKey Data=========");
			System.out.println("bizKey :\t " + bizVO.getEaiSvcCd());
			System.out.println("exrClsNm :\t" + bizVO.getExrClsNm());
			
		} else {
			System.out.println("UpdateBizKeyCommand] main() - bizVO is null");
		}

	}

}
