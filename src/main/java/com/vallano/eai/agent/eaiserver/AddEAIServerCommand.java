/*
 * Registers an EAIServerVO with the EAIServerManager singleton. execute accepts only an
 * EAIServerVO in args and passes it to addEAIServer, while main builds a VO from a server name and
 * hands the command to AgentUtil.broadcast.
 */
package com.vallano.eai.agent.eaiserver;

import com.vallano.eai.agent.AgentUtil;
import com.vallano.eai.agent.command.Command;
import com.vallano.eai.agent.command.CommandException;
import com.vallano.eai.common.server.EAIServerManager;
import com.vallano.eai.common.server.EAIServerVO;
import com.vallano.eai.common.util.Logger;

/**
 * EAIServer 추가를 지시하는 command 클래스
 */
public class AddEAIServerCommand extends Command{

	public AddEAIServerCommand() {
		super("AddEAIServerCommand");
	}
	
	@Override
	public Object execute() throws CommandException {
		Logger logger = Logger.getLogger(Logger.LOGGER_DEFAULT);
		
		if(logger.isInfo()) { logger.info(this.name + " is executed"); }
		// args의 타입 확인
		if(!(this.args instanceof EAIServerVO)) {
			// Any args that is not an EAIServerVO, null included, is rejected before the manager
			// is fetched.
			String rspErrorCode = "RECEAIMCM001";
			String msg = makeException(rspErrorCode, null);
			if(logger.isError()) { logger.error(msg); }
			throw new CommandException(msg);
		}
		
		try {
			EAIServerManager manager = EAIServerManager.getInstance();
			EAIServerVO vo = null;
			vo = (EAIServerVO)this.args;
			if(vo != null) {
				manager.addEAIServer(vo);
			}
			return "success";
		}catch(Exception e) {
			// Failures from the manager are logged with their cause and rethrown as a
			// CommandException carrying the makeException text.
			String rspErrorCode = "RECEAIMCM002";
			String msg = makeException(rspErrorCode, e);
			if(logger.isError()) { logger.error(msg,e); }
		throw new CommandException(msg);
	}
}

	
	public static void main(String[] args) throws Exception {
		String selectedName = null;
		
		// 파라메터 조건 체크
		if(args.length == 1) {
			// A name is taken only when exactly one argument is given; otherwise, or when that
			// argument is empty, the default below is used.
			selectedName = args[0];
		}
		
		if(selectedName == null || selectedName.length() == 0) {
			selectedName = "ALL_TEST";
		}
		
		// EAIServerManager 인스턴스 생성
		EAIServerManager.getInstance();
		EAIServerVO vo = new EAIServerVO(selectedName);
		
		if(vo != null) {
				System.out.println("add start....");
				// Command 실행
				Command command = new AddEAIServerCommand();
				command.setArgs(vo);
				AgentUtil.broadcast(command);
		}else{
			System.out.println("AddEAIServerCommand ] main() vo is null");
		}
		
	}

}
