/*
 * Removes an adapter mapping entry from the shared B2BAdapterMapManager cache. execute accepts
 * either a B2BAdapterMapVO, whose EAI service code becomes the key, or a String key. In both cases
 * the manager is called with a key and a value object, and the command returns "success".
 */
package com.vallano.eai.agent.b2badaptermapping;

import com.vallano.eai.agent.command.Command;
import com.vallano.eai.agent.command.CommandException;
import com.vallano.eai.common.b2badaptermapping.B2BAdapterMapManager;
import com.vallano.eai.common.b2badaptermapping.B2BAdapterMapVO;
import com.vallano.eai.common.util.Logger;

/**
 * 전문맵핑정보를 제거하는 커맨드
 * 
 *
 */
public class RemoveB2BAdapterMapCommand extends Command {

	/**
	 * 생성자
	 */
	public RemoveB2BAdapterMapCommand() {
		super("RemoveB2BAdapterMapCommand");
	}
	
	/**
	 * args로 전송받은 전문매핑정보를 메뉴얼 캐쉬에서 삭제한다.
	 */
	@Override
	public Object execute() throws CommandException {
		Logger logger = Logger.getLogger(Logger.LOGGER_DEFAULT);
		
		if (logger.isInfo()) {
			logger.info(name + " is executed");
		}
		
		// Any other type, or null, is rejected with RECEAIMCM001 before any removal is attempted.
		if (!(args instanceof B2BAdapterMapVO) && !(args instanceof String)) {
			String rspErrorCode = "RECEAIMCM001";
			String msg = makeException(rspErrorCode, null);
			
			if (logger.isError()) {
				logger.error(msg);
			}
			throw new CommandException(msg);
		}
		
		B2BAdapterMapVO b2bAdptVO = null;
		B2BAdapterMapManager manager = B2BAdapterMapManager.getInstance();
		
		try {
			if (args instanceof B2BAdapterMapVO) {
				b2bAdptVO = (B2BAdapterMapVO) args;
				if (b2bAdptVO != null) {
					String eaiSvcCd = b2bAdptVO.getEaiSvcCd();

					manager.removeB2BAdapterMap(eaiSvcCd, b2bAdptVO);
				}
			} else if (args instanceof String) {
				String keyName = (String) args;
				if (keyName != null) {
					// With only a key, the current cached entry is looked up first so that
					// removeB2BAdapterMap receives a value object alongside the key.
					b2bAdptVO = manager.getB2BAdapterMap(keyName);
					manager.removeB2BAdapterMap(keyName, b2bAdptVO);
				}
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
