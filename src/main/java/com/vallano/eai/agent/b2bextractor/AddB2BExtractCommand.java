/*
 * Adds one extraction entry to the shared B2BExtractManager cache and includes a small
 * command-line driver. execute requires a B2BExtractVO in args, keys it by its EAI service code
 * followed by its process sequence, and returns "success". main builds such an object from its
 * arguments and hands the command to AgentUtil.broadcast instead of executing it locally.
 */
package com.vallano.eai.agent.b2bextractor;

import com.vallano.eai.agent.AgentUtil;
import com.vallano.eai.agent.command.Command;
import com.vallano.eai.agent.command.CommandException;
import com.vallano.eai.common.b2bextractor.B2BExtractManager;
import com.vallano.eai.common.b2bextractor.B2BExtractVO;
import com.vallano.eai.common.util.Logger;

/**
 * 전문추출정보 추가시 실행 커맨드
 * 
 *
 */
public class AddB2BExtractCommand extends Command {

	/**
	 * 생성자
	 */
	public AddB2BExtractCommand() {
		super("AddB2BExtractCommand");
	}

	/**
	 * args로 전송받은 전문추출정보를 메뉴얼 캐쉬에 추가하는 메소드
	 */
	@Override
	public Object execute() throws CommandException {
		Logger logger = Logger.getLogger(Logger.LOGGER_DEFAULT);
		
		if (logger.isInfo()) {
			logger.info(name + " is executed");
		}
		
		if (!(args instanceof B2BExtractVO)) {
			String rspErrorCode = "RECEAIMCM001";
			String msg = makeException(rspErrorCode, null);
			
			if (logger.isError()) {
				logger.error(msg);
			}
			throw new CommandException(msg);
		}
		
		B2BExtractVO b2bExtractVO = null;
		B2BExtractManager manager = B2BExtractManager.getInstance();
		String key ="";
		
		try {
			b2bExtractVO = (B2BExtractVO) args;
			if (b2bExtractVO != null) {
				// The key is plain string concatenation with no separator: service code "SVC01"
				// with sequence 3 gives "SVC013".
				key = b2bExtractVO.getEaiSvcCd()+b2bExtractVO.getSvcPssSeq();
				manager.setB2BExtract(key, b2bExtractVO);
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
		// main needs at least three arguments, or the array access on the next line throws. The
		// value 1 is passed as the second constructor argument.
		B2BExtractManager.getInstance();
		
		B2BExtractVO vo = new B2BExtractVO(args[0], 1, args[1], args[2]) ;
		
		if (vo != null) {
			System.out.println("add start....");
			Command command = new AddB2BExtractCommand();
			command.setArgs(vo);
			AgentUtil.broadcast(command);
		} else {
			System.out.println("AddB2BExtractCommand ] main() vo is null");
		}
}
}
