/*
 * Removes one extraction entry from the shared B2BExtractManager cache. execute accepts only a
 * String key in args, passes it unchanged to removeB2BExtract and returns "success". main
 * broadcasts a removal through AgentUtil for a service code built from its arguments.
 */
package com.vallano.eai.agent.b2bextractor;

import com.vallano.eai.agent.AgentUtil;
import com.vallano.eai.agent.command.Command;
import com.vallano.eai.agent.command.CommandException;
import com.vallano.eai.common.b2bextractor.B2BExtractManager;
import com.vallano.eai.common.b2bextractor.B2BExtractVO;
import com.vallano.eai.common.util.Logger;

/**
 * 전문추출정보를 삭제할 시 실행하는 커맨드 
 * 
 *
 */
public class RemoveB2BExtractCommand extends Command {

	/**
	 * 생성자
	 */
	public RemoveB2BExtractCommand() {
		super("RemoveB2BExtractCommand");
	}

	/**
	 * args로 전송받은 전문추출정보를 메뉴얼캐쉬에서 삭제하는 메소드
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
		
		String key = null;
		B2BExtractManager manager = B2BExtractManager.getInstance();
		
		try {
			 // The key is used exactly as given. The add command stores entries under service code
			 // plus process sequence, for example "SVC01" and 3 as "SVC013", so a caller removing
			 // such an entry must send that combined string.
			 key = (String)args;
			if (key != null) {
				manager.removeB2BExtract(key);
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
		
		B2BExtractVO vo = new B2BExtractVO(args[0], 1, args[1], args[2]) ;
		
		if (vo != null) {
			System.out.println("RemoveB2BExtractCommand ] vo is not null.... remove start");
			Command command = new RemoveB2BExtractCommand();
			// Only the service code is sent as the key, without the process sequence.
			command.setArgs(vo.getEaiSvcCd());
			AgentUtil.broadcast(command);
		} else {
			System.out.println("RemoveB2BExtractCommand ] main() vo is null");
		}
}
}
