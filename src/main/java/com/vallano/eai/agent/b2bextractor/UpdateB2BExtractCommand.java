/*
 * Replaces an extraction entry in the shared B2BExtractManager with the B2BExtractVO carried in
 * args. It uses the same key rule as the add command: service code followed by process sequence.
 * execute rejects any other argument type with RECEAIMCM001 and turns any exception from the
 * manager into RECEAIMCM002. main builds the object from three command-line arguments, broadcasts
 * the update through AgentUtil and then prints the service code.
 */
package com.vallano.eai.agent.b2bextractor;

import com.vallano.eai.agent.AgentUtil;
import com.vallano.eai.agent.command.Command;
import com.vallano.eai.agent.command.CommandException;
import com.vallano.eai.common.b2bextractor.B2BExtractManager;
import com.vallano.eai.common.b2bextractor.B2BExtractVO;
import com.vallano.eai.common.util.Logger;

/**
 * 전문추출정보 갱신 시 실행되는 커맨드
 * 
 *
 */
public class UpdateB2BExtractCommand extends Command {

	/**
	 * 생성자
	 */
	public UpdateB2BExtractCommand() {
		super("UpdateB2BExtractCommand");
	}

	/**
	 * The method returns "success" after storing. A null args fails the instanceof check just like
	 * any wrong type.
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
				
				// For service code "SVC01" and sequence 1 the key is "SVC011", the same key an add
				// of that object would use.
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
		
		B2BExtractManager.getInstance();
		
		B2BExtractVO b2bExtractVO = new B2BExtractVO(args[0], 1, args[1], args[2]) ;
		
		if (b2bExtractVO != null) {
			Command command = new UpdateB2BExtractCommand();
			command.setArgs(b2bExtractVO);
			AgentUtil.broadcast(command);
			System.out.println("=========Update B2BExtract Data=========");
			System.out.println("B2BExtract :\t " + b2bExtractVO.getEaiSvcCd());
		} else {
			System.out.println("UpdateB2BExtractCommand] main() - B2BExtractVO is null");
		}
	}
}
