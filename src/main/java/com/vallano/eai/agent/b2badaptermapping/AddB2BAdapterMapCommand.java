/*
 * Adds one adapter mapping entry to the shared B2BAdapterMapManager cache when the agent runs this
 * command. execute checks that the args set on the command is a B2BAdapterMapVO and stores it
 * under its EAI service code. It then returns the string "success". A wrong argument type and any
 * failure while storing both end in CommandException, each with its own response code.
 */
package com.vallano.eai.agent.b2badaptermapping;

import com.vallano.eai.agent.command.Command;
import com.vallano.eai.agent.command.CommandException;
import com.vallano.eai.common.b2badaptermapping.B2BAdapterMapManager;
import com.vallano.eai.common.b2badaptermapping.B2BAdapterMapVO;
import com.vallano.eai.common.util.Logger;

/**
 * 전문맵핑정보 추가 시 하는 커맨드
 * 
 *
 */
public class AddB2BAdapterMapCommand extends Command {

	/**
	 * 생성자
	 */
	public AddB2BAdapterMapCommand() {
		super("AddB2BAdapterMapCommand");
	}

	/**
	 * args로 전송받은 전문매핑정보를 메뉴얼 캐쉬에 추가하는 메소드
	 */
	@Override
	public Object execute() throws CommandException {
		Logger logger = Logger.getLogger(Logger.LOGGER_DEFAULT);
		
		if (logger.isInfo()) {
			logger.info(name + " is executed");
		}
		
		// A null args also fails this check, because instanceof is false for null, so it is
		// rejected with RECEAIMCM001.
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
