/*
 * Merges a BizKeyVO argument into the manager from BizKeyManager.getInstance(), keyed by
 * getEaiSvcCd() + getExrClsNm(). When an entry already exists under that key, only the argument's
 * first field is appended to it; otherwise the whole argument is stored. A main method builds a
 * BizKeyVO from a name and broadcasts this command through AgentUtil.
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
 * Adds a biz key, or appends its field to an already registered biz key.
 */
public class AddBizKeyCommand extends Command {

	public AddBizKeyCommand() {
		super("AddBizKeyCommand");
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
				BizKeyFldVO fvo = bizVO.getBizKeyFld(0);// 1개의 값만을 가지며, 이
														// 값은 추가하는 값이다.
				BizKeyVO current = manager.getBizKey(key);
				if (current != null) {
					// Appends to the object returned by getBizKey, so the change is made on that
					// object rather than through a set call; fields after index 0 of the argument
					// are ignored.
					current.addBizKeyFld(fvo.getColPssSeq(), 
							fvo.getMsgTp(),
							fvo.getBwkColNm(), 
							fvo.getMsgFldStartSityVal(),
							fvo.getMsgFldLen());
				} else {
					// With no current entry the argument object itself is stored, including all of
					// its fields.
					manager.setBizKey(key, bizVO);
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

		if (args.length == 1) {
			selectedName = args[0];
		}

		// With no argument, or more than one, the built-in default name is used.
		if (selectedName == null || selectedName.length() == 0) {
			selectedName = "CRMCUSTINFOMCI_Svr10200AK_TEST";
		}

		BizKeyManager.getInstance();

		BizKeyVO vo = new BizKeyVO(selectedName);

		if (vo != null) {

			System.out.println("add start....");

			Command command = new AddBizKeyCommand();
			command.setArgs(vo);
			AgentUtil.broadcast(command);
		} else {
			System.out.println("AddBizKeyCommand ] main() vo is null");
		}

	}

}
