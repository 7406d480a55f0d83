/*
 * Stores an adapter property group in the AdapterPropManager singleton under its own name, from an
 * AdapterPropGroupVO passed as args. When that name equals SNA_PROP_GROUP_NAME, it then calls
 * RuntimeUtil.notifyAllSoftlink. A null or wrong argument type fails with a CommandException
 * before the manager is used, and failures while storing or notifying are logged and rethrown as
 * one. main() builds a group with one HTTP_CONNECTION_STALE_CHECKING_ENABLED property, broadcasts
 * it, and prints the values it sent.
 */
package com.vallano.eai.agent.adapter;

import com.vallano.eai.adapter.AdapterPropGroupVO;
import com.vallano.eai.adapter.AdapterPropManager;
import com.vallano.eai.adapter.wca.util.RuntimeUtil;
import com.vallano.eai.agent.AgentUtil;
import com.vallano.eai.agent.command.Command;
import com.vallano.eai.agent.command.CommandException;
import com.vallano.eai.common.server.EAIServerManager;
import com.vallano.eai.common.util.Logger;

public class UpdateAdapterPropGroupCommand extends Command {
	/**
	 * constructor
	 */
	public UpdateAdapterPropGroupCommand() {
		super ("UpdateAdapterPropGroupCommand");
	}


	/**
	 * Operation execution Method
	 * @return	executed result
	 * @exception	CommandException
	 */
	public Object execute() throws CommandException {
		Logger logger = Logger.getLogger(Logger.LOGGER_DEFAULT);

		String SNA_PROP_GROUP_NAME = "SNAAdapter{DEFAULT}";

		if (logger.isInfo()) {
			logger.info (name + " is executed");
		}
		
		if (!(args instanceof AdapterPropGroupVO)) {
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
			AdapterPropGroupVO vO = null;

			if (args != null) {
				vO =(AdapterPropGroupVO) args;
				// The returned name is discarded.
				EAIServerManager.getInstance().getLocalServerName();
				String grpName = vO.getName();
				// The key is the group's own name, so a group named "ALL" replaces whatever is
				// stored under "ALL".
				manager.setAdapterPropGroupVO(grpName,vO);

				// Notification follows the store, so it is skipped when setAdapterPropGroupVO
				// throws.
				if(SNA_PROP_GROUP_NAME.equals(grpName)){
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
			throw new CommandException(errorRemark);
		}
		return "success";
	}


	public static void main(String[] args) throws Exception {
		String selectedName = null;
		String updateData = null;

		if (args.length >= 1) {
			selectedName = args[0];
		}
		// A second argument is taken as the property value only when exactly two arguments are
		// given; the defaults are group "ALL" and value "false".
		if (args.length == 2) {
			updateData = args[1];
		}

		if (selectedName == null || selectedName.length() == 0)
			selectedName = "ALL";
		if (updateData == null || updateData.length() == 0)
			updateData = "false";

		AdapterPropManager.getInstance();

		AdapterPropGroupVO vo = new AdapterPropGroupVO();
		System.out.println("Adapter Property Group  : "+selectedName);
		System.out.println("UpdateData : " +updateData);
		if (vo != null) {
			vo.setName(selectedName);
			// The value is stored as the raw argument text, for example "true" or "false", with no
			// parsing or checking.
			vo.setProperty("HTTP_CONNECTION_STALE_CHECKING_ENABLED",updateData);

			Command command = new UpdateAdapterPropGroupCommand();
			command.setArgs(vo);
			AgentUtil.broadcast(command);

			// The printout shows the locally built object; the result of the broadcast is not
			// checked.
			System.out.println("=========Update AdapterPropGroupVO Data=========");
			System.out.println("Adapter Property Group :\t "+ vo.getName());
			System.out.println("HTTP_CONNECTION_STALE_CHECKING_ENABLED  :\t"+ vo.getProperty("HTTP_CONNECTION_STALE_CHECKING_ENABLED"));
		}else{
			System.out.println("UpdateAdapterPropGroupCommand] main() - vo is null");
		}
	}
}
