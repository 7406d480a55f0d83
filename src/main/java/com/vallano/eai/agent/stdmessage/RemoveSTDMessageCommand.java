/*
 * Removes one standard message definition from the STDMessageManager singleton, taking either an
 * STDMessage or its key String as args. Both forms end in a removeSTDMessage call with a key; the
 * STDMessage form supplies its BwkSvcKey. Any other argument type gets RECEAIMCM001. Exceptions
 * from the removal are logged and rethrown as CommandException with RECEAIMCM002. main sends an
 * STDMessage built from the command-line key.
 */
package com.vallano.eai.agent.stdmessage;

import com.vallano.eai.agent.AgentUtil;
import com.vallano.eai.agent.command.Command;
import com.vallano.eai.agent.command.CommandException;
import com.vallano.eai.common.stdmessage.STDMessage;
import com.vallano.eai.common.stdmessage.STDMessageManager;
import com.vallano.eai.common.util.Logger;

public class RemoveSTDMessageCommand  extends Command {
	public RemoveSTDMessageCommand()
	{
		super("RemoveSTDMessageCommand");
	}

	public Object execute()	throws CommandException {
		// 로거 선언 및 로그 기록
		Logger logger = Logger.getLogger(Logger.LOGGER_DEFAULT);
		if (logger.isInfo()) {
			logger.info(this.name + " is executed");
		}

		// Rejects args only when it is neither type, so null, which is an instance of neither, is
		// rejected here.
		if (!(args instanceof STDMessage) && !(args instanceof String)) {
			String rspErrorCode = "RECEAIMCM001";
			String msg = makeException(rspErrorCode, null);
			if (logger.isError()) logger.error(msg);
			throw new CommandException(msg);
		}

		try {
			STDMessage stdmessage = null;
			STDMessageManager thisSTDMessageManager = STDMessageManager.getInstance();
			String key;

			// Both branches remove the same entry when the String equals the message's BwkSvcKey,
			// so callers can send either form.
			if (args instanceof STDMessage) {
				stdmessage = (STDMessage)args;
				if (stdmessage != null) {
					thisSTDMessageManager.removeSTDMessage(stdmessage.getBwkSvcKey());
				}
			} else if (args instanceof String) {
				key = (String)args;
				if (key != null) {
					thisSTDMessageManager.removeSTDMessage(key);
				}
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

		if(args.length==1) selectedName = args[0];

		if(selectedName==null || selectedName.length()==0) selectedName="0210400000_TEST";

		STDMessageManager thisSTDMessageManager = STDMessageManager.getInstance();
		STDMessage vo = new STDMessage();
		vo.setBwkSvcKey(selectedName);

		if(vo!=null){
			System.out.println("RemoveSTDMessageCommand ] vo is not null.... remove start");
			Command command = new RemoveSTDMessageCommand();
			command.setArgs(vo);
			AgentUtil.broadcast(command);
		}else{
			System.out.println("RemoveSTDMessageCommand ] main() vo is null");
		}
	}
}
