/*
 * Passes an EAIServerVO to the EAIServerManager singleton's setEAIServer. execute accepts only an
 * EAIServerVO in args, while main fills a new VO with a server name, prints the chosen values and
 * broadcasts the command through AgentUtil.
 */
package com.vallano.eai.agent.eaiserver;

import com.vallano.eai.agent.AgentUtil;
import com.vallano.eai.agent.command.Command;
import com.vallano.eai.agent.command.CommandException;
import com.vallano.eai.common.server.EAIServerManager;
import com.vallano.eai.common.server.EAIServerVO;
import com.vallano.eai.common.util.Logger;

/*
 * @see
 * Manager에서 관리하고 있는 EAIServer를 업데이트 하도록 지시하는 command 클래스
 */
public class UpdateEAIServerCommand extends Command {

	public UpdateEAIServerCommand() {
		super("UpdateEAIServerCommand");
	}
	@Override
	public Object execute() throws CommandException {
		Logger logger = Logger.getLogger(Logger.LOGGER_DEFAULT);
		
		if(logger.isInfo()) { logger.info(this.name + " is executed"); }
		// args의 타입 확인
		if(!(this.args instanceof EAIServerVO)) {
			// A null or non-EAIServerVO args is rejected with this code before the manager is
			// fetched.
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
				manager.setEAIServer(vo);
			}
			
			return "success";
		}catch(Exception e) {
			// Exceptions from setEAIServer are logged with their cause and rethrown as a
			// CommandException carrying the makeException text.
			String rspErrorCode = "RECEAIMCM002";
			String msg = makeException(rspErrorCode, e);
			if(logger.isError()) { logger.error(msg,e); }
		throw new CommandException(msg);
		}
	}

	public static void main(String[] args) throws Exception {
		String selectedName = null;
		String updateData = null;
		
		if(args.length >= 1)
			selectedName = args[0];
		// The second argument is read only when exactly two are given; with three or more,
		// updateData falls back to its default.
		if(args.length == 2)
			updateData = args[1];	//Update 데이터
		if(selectedName == null || selectedName.length() == 0)
			selectedName = "ALL";
		
		if(updateData == null || updateData.length() == 0)
			updateData = "weblogic";
		
		EAIServerManager.getInstance();
		EAIServerVO msg = new EAIServerVO();
		
		System.out.println("EAI Server 인스턴스명  : " + selectedName);
		System.out.println("UpdateData : " + updateData);
		
		if(msg != null) {
			// The VO from the no-argument constructor gets its name here before it becomes the
			// command's args.
			msg.setName(selectedName);				//EAIServer 인스턴스명
			Command command = new UpdateEAIServerCommand();
			command.setArgs(msg);
			AgentUtil.broadcast(command);
			
			System.out.println("=========Update EAIServerVO Data=========");
			System.out.println("EAI Server 인스턴스명  :\t " + msg.getName());

		}else{
			System.out.println("UpdateEAIServerCommand] main() -msg is null");
		}
	}


}
