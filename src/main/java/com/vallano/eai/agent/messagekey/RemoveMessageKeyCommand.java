package com.vallano.eai.agent.messagekey;

import com.vallano.eai.agent.AgentUtil;
import com.vallano.eai.agent.command.Command;
import com.vallano.eai.agent.command.CommandException;
import com.vallano.eai.common.messagekey.MessageKeyManager;
import com.vallano.eai.common.messagekey.MessageKeyVO;
import com.vallano.eai.common.util.Logger;

/**
 * Message Key(Service Command Name) command.
 * Removes a message key.
 */
public class RemoveMessageKeyCommand extends Command {

	/**
	 * Default constructor.
	 */
	public RemoveMessageKeyCommand(){
		super("RemoveMessageKeyCommand");
	}
	
	/**
	 * Removes the Message Key(Service Command Name) from the map.
	 * The argument has the form "name,exrTp".
	 * 
	 * @return String
	 */
	@Override
	public Object execute() throws CommandException {
		Logger logger = Logger.getLogger(Logger.LOGGER_DEFAULT);

		if (logger.isInfo()) {
			logger.info(name + " is executed");
		}
		
		// Expects a String of the form "name,exrTp"; null or a non-String fails here with
		// RECEAIMCM001.
		if (!(args instanceof String)) {
			String rspErrorCode = "RECEAIMCM001";
			String msg = makeException(rspErrorCode, null);
			if (logger.isError()) {
				logger.error(msg);
			}
			throw new CommandException(msg);
		}
		try {
			String keyName = null;
			MessageKeyManager manager = MessageKeyManager.getInstance();

			keyName = (String) args;
			if (keyName != null) {
				// Fewer than two comma-separated parts throws ArrayIndexOutOfBoundsException,
				// reported as RECEAIMCM002; parts after the second are ignored. An empty exrTp
				// (MessageKeyVO's default) is kept as the second part.
				String[] keys = keyName.split(",", -1);
				// Joined with no separator to match the key built by add and update, e.g. "A,B"
				// gives "AB".
				String keyCode = keys[0] + keys[1];
				manager.removeMessageKey(keyCode);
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
	 * Sends the message key as execute takes it, "name,exrTp" (the VO's empty exrTp, so the key
	 * is the name, as the add command's main builds it), to every server.
	 */
	public static void main(String[] args) throws Exception {
		String selectedName = null;
		String updateData = null;
		if (args.length == 1) selectedName = args[0];
		
		if (null == selectedName || selectedName.length() == 0) {
			selectedName = "HttpAdapter_STD_IN_TEST";
		}
		
		MessageKeyManager.getInstance();
		MessageKeyVO vo = new MessageKeyVO(selectedName);
		
		if (vo != null) {
			System.out.println("RemoveMessageKeyCommand ] vo is not null.... remove start");
			Command command = new RemoveMessageKeyCommand();
			command.setArgs(vo.getName() + "," + vo.getExrTp());
			AgentUtil.broadcast(command);
		} else {
			System.out.println(RemoveMessageKeyCommand.class.getSimpleName() + " ] main() vo is null");
		}
	}
}
