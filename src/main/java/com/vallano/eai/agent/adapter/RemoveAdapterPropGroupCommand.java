/*
 * Removes an adapter property group by name from the AdapterPropManager singleton. When the
 * removed name exactly equals SNA_PROP_GROUP_NAME, it afterwards calls
 * RuntimeUtil.notifyAllSoftlink. As in the other commands, args must be a String, so a null or
 * wrong type is rejected with a CommandException. Any exception from removal or notification is
 * logged and rethrown as a CommandException. main() broadcasts such a command for a name from the
 * command line, defaulting to a test name.
 */
package com.vallano.eai.agent.adapter;

import com.vallano.eai.adapter.AdapterPropGroupVO;
import com.vallano.eai.adapter.AdapterPropManager;
import com.vallano.eai.adapter.wca.util.RuntimeUtil;
import com.vallano.eai.agent.AgentUtil;
import com.vallano.eai.agent.command.Command;
import com.vallano.eai.agent.command.CommandException;
import com.vallano.eai.common.util.Logger;

public class RemoveAdapterPropGroupCommand extends Command {
	/**
	 * constructor
	 */
	public RemoveAdapterPropGroupCommand() {
		super ("RemoveAdapterPropGroupCommand");
	}


	/**
	 * Operation execution Method
	 * @return	executed result
	 * @exception	CommandException
	 */
	public Object execute() throws CommandException {
		Logger logger = Logger.getLogger(Logger.LOGGER_DEFAULT);

		// Local to each call; the comparison below is case-sensitive, so "SNAAdapter{default}"
		// would not trigger the notification.
		String SNA_PROP_GROUP_NAME = "SNAAdapter{DEFAULT}";

		if (logger.isInfo()) {
			logger.info (name + " is executed");
		}
		
		if (!(args instanceof String)) {
			String rspErrorCode = "RECEAIMCM001";
			Exception cause = null;
			String errorRemark = makeException(rspErrorCode, cause);
			if (logger.isError()) {
				logger.error(errorRemark);
			}
			throw new CommandException(errorRemark);
		}
		try {
			AdapterPropManager manager = AdapterPropManager.getInstance();
			String key = null;

			if (args != null) {
				key =(String) args;
				// Removal comes first; if it throws, the catch below is reached and no
				// notification is sent.
				manager.removeAdapterPropGroupVO(key);

				System.out.println("RemoveAdapterPropGroupCommand grpName ] "+ key);

				// For example, key "SNAAdapter{DEFAULT}" removes the group and then notifies,
				// while any other key only removes it.
				if(SNA_PROP_GROUP_NAME.equals(key)){
					RuntimeUtil snaUtil = RuntimeUtil.getInstance();
					snaUtil.notifyAllSoftlink();
				}

			}
		} catch (Exception e) {
			String rspErrorCode = "RECEAIMCM002";
			String errorRemark = makeException(rspErrorCode, e);
			if (logger.isError()) {
				logger.error(errorRemark, e);
			}
			// The original exception is logged with its stack trace, but the CommandException
			// carries only the formatted remark.
			throw new CommandException(errorRemark);
		}
		return "success";
	}


	public static void main(String[] args) throws Exception {
		String selectedName = null;
		String updateData = null;

		// Exactly one argument is read as the group name; any other count leaves the default.
		if (args.length == 1) {
			selectedName = args[0];
		}
		if (selectedName == null || selectedName.length() == 0)
			selectedName = "ALL_TEST";

		AdapterPropManager.getInstance();

		AdapterPropGroupVO vo = new AdapterPropGroupVO(selectedName);

		if(vo != null){
			System.out.println("RemoveAdapterPropGroupCommand ] vo is not null.... remove start");
			Command command = new RemoveAdapterPropGroupCommand();
			// execute() expects the group name as a String
			command.setArgs(selectedName);
			AgentUtil.broadcast(command);				
		}
		else {
			System.out.println("RemoveAdapterPropGroupCommand ] main() vo is null");
		}
	}
}
