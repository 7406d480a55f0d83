/*
 * Overwrites an adapter mapping entry in the shared B2BAdapterMapManager with the B2BAdapterMapVO
 * carried in args. The steps match the add command: a type check, then setB2BAdapterMap keyed by
 * the object's EAI service code, then "success". A wrong type or any exception ends in
 * CommandException.
 */
package com.vallano.eai.agent.b2badaptermapping;

import com.vallano.eai.agent.command.Command;
import com.vallano.eai.agent.command.CommandException;
import com.vallano.eai.common.b2badaptermapping.B2BAdapterMapManager;
import com.vallano.eai.common.b2badaptermapping.B2BAdapterMapVO;
import com.vallano.eai.common.util.Logger;

/**
 * 전문메핑 갱신하는 커맨드
 * 
 *
 */
public class UpdateB2BAdapterMapCommand extends Command {

	/**
	 * 생성자
	 */
	public UpdateB2BAdapterMapCommand() {
		super("UpdateB2BAdapterMapCommand");
	}

	/**
	 * args으로 전송받고 전문메팽정보를갱신한다.
	 */
	@Override
	public Object execute() throws CommandException {
		Logger logger = Logger.getLogger(Logger.LOGGER_DEFAULT);
		
		if (logger.isInfo()) {
			logger.info(name + " is executed");
		}
		
		if (!(args instanceof B2BAdapterMapVO)) {
			String rspErrorCode = "RECEAIMCM001";
			String msg = makeException(rspErrorCode, null);
			
			if (logger.isError()) {
				logger.error(msg);
			}
			throw new CommandException(msg);
		}
		
		
		B2BAdapterMapVO b2bAdptVO = null;
		B2BAdapterMapManager manager = B2BAdapterMapManager.getInstance();
		String key ="";
		
		try {
			b2bAdptVO = (B2BAdapterMapVO) args;
			if (b2bAdptVO != null) {
				
				key = b2bAdptVO.getEaiSvcCd();
				
				// The key rule matches the add command, which also keys by getEaiSvcCd alone.
				manager.setB2BAdapterMap(key, b2bAdptVO);
	         }
			return "success";
		} catch (Exception e) {
			String rspErrorCode = "RECEAIMCM002";
			String msg = makeException(rspErrorCode, e);
			if (logger.isError()) {
				logger.error(msg, e);
			}
			throw new CommandException(msg);
		}
		
	}
}
