/*
 * Removes one adapter group by name from the AdapterManager singleton. execute() accepts only a
 * String group name as args, looks the group up, stops it and then unregisters it; a name with no
 * registered group is skipped and still yields "success". A wrong argument type fails with a
 * CommandException before the manager is touched, and any exception from lookup, stop or removal
 * is logged and rethrown as a CommandException. main() builds such a command for a name from the
 * command line, or a default, and passes it to AgentUtil.broadcast.
 */
package com.vallano.eai.agent.adapter;

import com.vallano.eai.adapter.AdapterGroupVO;
import com.vallano.eai.adapter.AdapterManager;
import com.vallano.eai.agent.AgentUtil;
import com.vallano.eai.agent.command.Command;
import com.vallano.eai.agent.command.CommandException;
import com.vallano.eai.common.util.Logger;

public class RemoveAdapterGroupCommand extends Command {
	/**
	 * constructor
	 */
	public RemoveAdapterGroupCommand() {
		super ("RemoveAdapterGroupCommand");
	}


	/**
	 * Operation execution Method
	 * @return	executed result
	 * @exception	CommandException
	 */
	public Object execute() throws CommandException {
		Logger logger = Logger.getLogger(Logger.LOGGER_DEFAULT);
		if (logger.isInfo()) {
			logger.info (name + " is executed");
		}
		
		// A null args also fails here, since instanceof is false for null.
		if (!(args instanceof String)) {
			String rspErrorCode = "RECEAIMCM001";
			Exception cause = null;
			String errorRemark = makeException(rspErrorCode, cause);
			if (logger.isError()) {
				logger.error(errorRemark);
			}
			throw new CommandException(errorRemark);
		}
		AdapterManager aMgr = AdapterManager.getInstance();
		try {
			String adapterGroupName = (String)args;
			System.out.println("adapterGroupName : " + adapterGroupName);
			AdapterGroupVO gvo = aMgr.getAdapterGroupVO(adapterGroupName);
			if(gvo != null){
				// Stop runs before removal, so if stop() throws, the group stays registered and
				// the outer catch reports the failure.
				gvo.stop();
				aMgr.removeAdapterGroupVO(adapterGroupName);
			}
		} catch (Exception e) {
			String rspErrorCode = "RECEAIMCM002";
			String errorRemark = makeException(rspErrorCode, e);
			if (logger.isError()) {
				logger.error(errorRemark, e);
			}
			// Only the message text travels in the CommandException; the cause goes to the log
			// alone.
			throw new CommandException(errorRemark);
		}
		return "success";
	}


	public static void main(String[] args) throws Exception {
		String selectedName = null;
		String updateData = null;

		// Only a single argument is read; zero or two or more arguments fall back to the default
		// name.
		if (args.length == 1) {
			selectedName = args[0];
		}

		if (selectedName == null || selectedName.length() == 0)
			selectedName = "SNAAdapter_HOST_IN_TEST";

		// The returned manager is discarded; only the call itself matters here.
		AdapterManager.getInstance();
		AdapterGroupVO vo = new AdapterGroupVO(selectedName);

		if(vo != null){
			System.out.println("RemoveAdapterGroupCommand ] vo is not null.... remove start");
			Command command = new RemoveAdapterGroupCommand();
			// execute() expects the group name as a String
			command.setArgs(selectedName);
			AgentUtil.broadcast(command);
		}
		else {
			System.out.println("RemoveAdapterGroupCommand ] main() vo is null");
		}
	}
}
