/*
 * Replaces a standard message definition in the STDMessageManager singleton with the STDMessage
 * passed as args, keyed by that message's own BwkSvcKey. execute checks the argument type, logs
 * the key being updated, then calls updateSTDMessage. Exceptions are logged and rethrown as
 * CommandException with RECEAIMCM002. main builds a message from a command-line key, broadcasts it
 * through AgentUtil and prints the key it sent.
 */
package com.vallano.eai.agent.stdmessage;

import com.vallano.eai.agent.AgentUtil;
import com.vallano.eai.agent.command.Command;
import com.vallano.eai.agent.command.CommandException;
import com.vallano.eai.common.stdmessage.STDMessage;
import com.vallano.eai.common.stdmessage.STDMessageManager;
import com.vallano.eai.common.util.Logger;

public class UpdateSTDMessageCommand  extends Command {
	public UpdateSTDMessageCommand()
	{
		super("UpdateSTDMessageCommand");
	}

	public Object execute()	throws CommandException {
		// 로거 선언 및 로그 기록
		Logger logger = Logger.getLogger(Logger.LOGGER_DEFAULT);
		if (logger.isInfo()) {
			logger.info(this.name + " is executed");
		}

		// Null args fail this instanceof test as well, so they are reported with RECEAIMCM001.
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
				if(logger.isInfo()) logger.info("-"+name+"] updated STDMessage ["+stdmessage.getBwkSvcKey()+"]");
				// The key and the new value come from the same object, so the entry replaced is
				// the one matching the message's current BwkSvcKey.
				thisSTDMessageManager.updateSTDMessage(stdmessage.getBwkSvcKey(), stdmessage);
			}else{
				if(logger.isWarn()) logger.warn("-"+name+"] STDMessage is NULL ...");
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
		String updateData = null;

		// The first argument is the key whenever at least one is given. The second is read only
		// when exactly two are given. The defaults are 0210400000 and ABCD. For example, args
		// {"K"} sends key K.
		if(args.length>=1) selectedName = args[0];

		if(args.length==2){
			updateData = args[1];
		}

		if(selectedName==null || selectedName.length()==0) selectedName="0210400000";
		if(updateData==null || updateData.length()==0) updateData="ABCD";

		STDMessageManager thisSTDMessageManager = STDMessageManager.getInstance();
		STDMessage msg = new STDMessage();
		System.out.println("업무 서비스 키  : "+selectedName);
		System.out.println("UpdateData : "+updateData);

		if(msg!=null){
			msg.setBwkSvcKey(selectedName);
			Command command = new UpdateSTDMessageCommand();
			command.setArgs(msg);
			AgentUtil.broadcast(command);
			System.out.println("=========Update STDMessage Data=========");
			System.out.println(" 업무 서비스 키  :\t "+msg.getBwkSvcKey());
		}else{
			System.out.println("UpdateSTDMessageCommand] main() - msg is null");
		}
	}
}
