/*
 * Removes one biz key from the manager returned by BizKeyManager.getInstance(), accepting either a
 * BizKeyVO, from which the key is derived, or a ready key String. Any other type, or null, fails
 * with RECEAIMCM001; an exception during removal becomes RECEAIMCM002. The main method builds a
 * BizKeyVO from a name and broadcasts the command through AgentUtil.
 */
package com.vallano.eai.agent.bizkey;

import com.vallano.eai.agent.AgentUtil;
import com.vallano.eai.agent.command.Command;
import com.vallano.eai.agent.command.CommandException;
import com.vallano.eai.common.bizkey.BizKeyManager;
import com.vallano.eai.common.bizkey.BizKeyVO;
import com.vallano.eai.common.util.Logger;

/**
 * Removes a biz key, given either as a BizKeyVO or as its key string.
 */
public class RemoveBizKeyCommand extends Command {

	public RemoveBizKeyCommand() {
		super("RemoveBizKeyCommand");
	}

	@Override
	public Object execute() throws CommandException {

		Logger logger = Logger.getLogger(Logger.LOGGER_DEFAULT);
		if (logger.isInfo())
			logger.info(this.name + " is executed");

		if (!(this.args instanceof BizKeyVO) && !(this.args instanceof String)) {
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
			if (this.args instanceof BizKeyVO) {
				bizVO = (BizKeyVO) this.args;
				// Same key as AddBizKeyCommand and UpdateBizKeyCommand: getEaiSvcCd() +
				// getExrClsNm().
				key = bizVO.getEaiSvcCd() + bizVO.getExrClsNm();
			} else if (this.args instanceof String) {
				key = (String) this.args;
			}

			// The earlier type check guarantees the argument is one of the two accepted types, so
			// key is always assigned by one of the branches above before removal.
			manager.removeBizKey(key);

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

		if (args.length == 1) {
			selectedName = args[0];
		}

		// Only a single argument is read; none or several fall back to the built-in default name.
		if (selectedName == null || selectedName.length() == 0) {
			selectedName = "CRMCUSTINFOMCI_Svr10200AK_TEST";
		}

		BizKeyManager.getInstance();

		BizKeyVO vo = new BizKeyVO(selectedName);
		
		if (vo != null) {
			
			System.out.println("RemoveBizKeyCommand ] vo is not null.... remove start");
			
			Command command = new RemoveBizKeyCommand();
			command.setArgs(vo);
			AgentUtil.broadcast(command);
		} else {
			System.out.println("RemoveBizKeyCommand ] main() vo is null");
		}
    }
}
