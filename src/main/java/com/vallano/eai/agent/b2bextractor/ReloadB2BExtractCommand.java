/*
 * Reloads extraction entries in the shared B2BExtractManager, either all of them or one named by a
 * key. execute takes a String in args: the exact value ALL reloads everything, and any other
 * string is passed whole to reload(key). main builds a B2BExtractVO from its arguments only to
 * take its service code, then broadcasts a reload for that code through AgentUtil.
 */
package com.vallano.eai.agent.b2bextractor;

import com.vallano.eai.agent.AgentUtil;
import com.vallano.eai.agent.command.Command;
import com.vallano.eai.agent.command.CommandException;
import com.vallano.eai.common.b2bextractor.B2BExtractManager;
import com.vallano.eai.common.b2bextractor.B2BExtractVO;
import com.vallano.eai.common.util.Logger;

/**
 * 전문추출정보를 갱신할 시 실행되는
 * 커맨드
 * 
 *
 */
public class ReloadB2BExtractCommand extends Command {

	/**
	 * 생성자
	 */
	public ReloadB2BExtractCommand() {
		super("ReloadB2BExtractCommand");
	}

	/**
	 * Unlike the adapter reload, the key is not split, so whatever string arrives is handed to the
	 * manager unchanged.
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
			B2BExtractManager manager = B2BExtractManager.getInstance();
			String keyName = (String) args;
			if (keyName != null) {
				if ("ALL".equals(keyName)) {
					manager.reload();

					if (logger.isWarn()) {
						logger.warn(name + "] all rule Reload.");
					}
				} else {
					manager.reload(keyName);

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

	
	/**
	 * 테스트용 메소드
	 * @param args
	 * @throws Exception
	 */
	public static void main(String[] args) throws Exception {
		B2BExtractManager.getInstance();
		
		// Three arguments are required, or this line throws. Only the service code of the built
		// object is sent.
		B2BExtractVO vo = new B2BExtractVO(args[0], 1, args[1], args[2]) ;
		
		if (vo != null) {
			System.out.println("add start....");
			Command command = new com.vallano.eai.agent.b2bextractor.ReloadB2BExtractCommand();
			command.setArgs(vo.getEaiSvcCd());
			AgentUtil.broadcast(command);
		} else {
			System.out.println("AddB2BExtractCommand ] main() vo is null");
		}
}
}
