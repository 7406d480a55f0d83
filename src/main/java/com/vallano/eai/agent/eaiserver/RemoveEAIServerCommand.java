/*
 * Removes an EAI server by name through the EAIServerManager singleton. execute takes the name as
 * a String in args and calls removeEAIServer, while main takes the name from its single argument
 * or a default, wraps it in an EAIServerVO and broadcasts the command through AgentUtil.
 */
package com.vallano.eai.agent.eaiserver;

import com.vallano.eai.agent.AgentUtil;
import com.vallano.eai.agent.command.Command;
import com.vallano.eai.agent.command.CommandException;
import com.vallano.eai.common.server.EAIServerManager;
import com.vallano.eai.common.server.EAIServerVO;
import com.vallano.eai.common.util.Logger;

public class RemoveEAIServerCommand extends Command {

	public RemoveEAIServerCommand() {
		super("RemoveEAIServerCommand");
	}
	
	@Override
	public Object execute() throws CommandException {
		Logger logger = Logger.getLogger(Logger.LOGGER_DEFAULT);
		
		if(logger.isInfo()) { logger.info(this.name + " is executed"); }
		// args의 타입 확인
		if(!(this.args instanceof String)) {
			// An args that is null or not a String ends here with this error code instead of
			// reaching the manager.
			String rspErrorCode = "RECEAIMCM001";
			String msg = makeException(rspErrorCode, null);
			if(logger.isError()) { logger.error(msg); }
			throw new CommandException(msg);
		}
		try {
			EAIServerManager manager = EAIServerManager.getInstance();
			String name = null;
			name = (String)this.args;
			
			if(name != null) {
				manager.removeEAIServer(name);
			}
			
			return "success";
		}catch(Exception e) {
			// Failures inside removeEAIServer are logged with the cause and rethrown as a
			// CommandException.
			String rspErrorCode = "RECEAIMCM002";
			String msg = makeException(rspErrorCode, e);
			if(logger.isError()) { logger.error(msg,e); }
		throw new CommandException(msg);
		}
	}

	public static void main(String[] args) throws Exception {
		String selectedName = null;
		String updateData = null;
		
		// With two or more arguments the first is ignored and the default name is used.
		if(args.length == 1)
			selectedName = args[0];
		
		if(selectedName == null || selectedName.length() == 0)
			selectedName = "ALL_TEST";
		
		EAIServerManager.getInstance();
		
		EAIServerVO vo = new EAIServerVO(selectedName);
		
		if(vo != null){
			System.out.println("RemoveEAIServerCommand ] vo is not null.... remove start");
			Command command = new RemoveEAIServerCommand();
			// execute expects the name string, so only vo.getName() is passed on.
			command.setArgs(vo.getName());
			AgentUtil.broadcast(command);
			
		}else{
			System.out.println("RemoveEAIServerCommand ] main() vo is null");
		}
	}

}
