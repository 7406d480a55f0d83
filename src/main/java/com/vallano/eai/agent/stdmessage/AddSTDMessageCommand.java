/*
 * Adds a standard message definition to the STDMessageManager singleton from an STDMessage passed
 * as the command's args. execute rejects a missing or differently typed argument with
 * RECEAIMCM001, then calls addSTDMessage. Any exception is logged and turned into a
 * CommandException with RECEAIMCM002. main builds an STDMessage keyed by BwkSvcKey from the single
 * command-line argument and broadcasts it through AgentUtil.
 */
package com.vallano.eai.agent.stdmessage;

import com.vallano.eai.agent.AgentUtil;
import com.vallano.eai.agent.command.Command;
import com.vallano.eai.agent.command.CommandException;
import com.vallano.eai.common.stdmessage.STDMessage;
import com.vallano.eai.common.stdmessage.STDMessageManager;
import com.vallano.eai.common.util.Logger;

public class AddSTDMessageCommand  extends Command {
	public AddSTDMessageCommand()
	{
		super("AddSTDMessageCommand");
	}

	/**
	 * Returns "success" once addSTDMessage returns. What happens to a key that already exists is
	 * decided inside the manager, not here.
	 */
	public Object execute()	throws CommandException {
		// 로거 선언 및 로그 기록
		Logger logger = Logger.getLogger(Logger.LOGGER_DEFAULT);
		if (logger.isInfo()) {
			logger.info(this.name + " is executed");
		}

		if (!(args instanceof STDMessage)) {
			String rspErrorCode = "RECEAIMCM001";
			String msg = makeException(rspErrorCode, null);
			if (logger.isError()) logger.error(msg);
			throw new CommandException(msg);
		}

		try {
			STDMessage stdmessage = null;
			STDMessageManager thisSTDMessageManager = STDMessageManager.getInstance();

			stdmessage = (STDMessage)args;

			if (stdmessage != null) {
				thisSTDMessageManager.addSTDMessage(stdmessage);
			}
		} catch (Exception e) {
			String rspErrorCode = "RECEAIMCM002";
			String msg = makeException(rspErrorCode, e);

			if (logger.isError()) {
				logger.error(msg, e);
			}

			throw new CommandException(msg);
		}
		return "success";
	}


	public static void main(String[] args) throws Exception {
		String selectedName = null;

		// Exactly one argument sets the key; otherwise 0210400000_TEST is used.
		if(args.length==1) selectedName = args[0];

		if(selectedName==null || selectedName.length()==0) selectedName="0210400000_TEST";

		STDMessageManager thisSTDMessageManager = STDMessageManager.getInstance();
		STDMessage vo = new STDMessage();
		vo.setBwkSvcKey(selectedName);

		if(vo!=null){
			System.out.println("add start....");
			Command command = new AddSTDMessageCommand();
			command.setArgs(vo);
			AgentUtil.broadcast(command);
		}else{
			System.out.println("AddSTDMessageCommand ] main() vo is null");
		}

	}
}
