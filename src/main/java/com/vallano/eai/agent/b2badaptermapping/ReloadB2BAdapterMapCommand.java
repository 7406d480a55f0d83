/*
 * Reloads adapter mappings in the shared B2BAdapterMapManager, either all of them or one entry
 * named by a four-part key. execute expects a String in args. The literal ALL triggers a full
 * reload. Any other string is split on the pipe character, and its first four parts are passed to
 * the manager.
 */
package com.vallano.eai.agent.b2badaptermapping;

import com.vallano.eai.agent.command.Command;
import com.vallano.eai.agent.command.CommandException;
import com.vallano.eai.common.b2badaptermapping.B2BAdapterMapManager;
import com.vallano.eai.common.util.Logger;

/**
 * 전문맵핑정려를 리로드하는 커맨드
 * 
 *
 */
public class ReloadB2BAdapterMapCommand extends Command {

	/**
	 * 생성자
	 */
	public ReloadB2BAdapterMapCommand() {
		super("ReloadB2BAdapterMapCommand");
	}

	/**
	 * args로 전송된 전문매핑정보를 리로드 한다.
	 */
	@Override
	public Object execute() throws CommandException {
		Logger logger = Logger.getLogger(Logger.LOGGER_DEFAULT);
		
		if (logger.isInfo()) {
			logger.info(name + " is executed");
		}
		
		if (!(args instanceof String)) {
			String rspErrorCode = "RECEAIMCM001";
			String msg = makeException(rspErrorCode, null);
			
			if (logger.isError()) {
				logger.error(msg);
			}
			throw new CommandException(msg);
		}
		
		try {
			B2BAdapterMapManager manager = B2BAdapterMapManager.getInstance();
			String keyName = (String) args;
			if (keyName != null) {
				// The comparison is exact and case-sensitive, so "all" goes down the four-part
				// branch.
				if ("ALL".equals(keyName)) {
					manager.reload();

					if (logger.isWarn()) {
						logger.warn(name + "] all rule Reload.");
					}
				} else {
					// 키는 '|'로 구분된 4개 값
					String[] keys = keyName.split("[|]");

					// Fewer than four parts throws ArrayIndexOutOfBoundsException, which is
					// reported as RECEAIMCM002. split also drops trailing empty parts, so "A|B||"
					// gives only two parts. Parts after the fourth are ignored.
					manager.reload(keys[0], keys[1], keys[2], keys[3]);

					if (logger.isWarn()) {
						logger.warn(name + "] " + keyName + " Reload.");
					}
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
