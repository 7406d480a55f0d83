/*
 * Sets the status flag of one adapter inside a group already held by AdapterManager. The group
 * name, adapter name and status are read from a Properties argument. main broadcasts such a change
 * to every server.
 */
package com.vallano.eai.agent.adapter;

import com.vallano.eai.adapter.AdapterManager;
import com.vallano.eai.adapter.AdapterVO;
import com.vallano.eai.agent.AgentUtil;
import com.vallano.eai.agent.command.Command;
import com.vallano.eai.agent.command.CommandException;
import com.vallano.eai.common.util.Logger;

import java.util.Properties;

public class ChangeAdapterStatusCommand extends Command {

	public ChangeAdapterStatusCommand() {
		super("ChangeAdapterStatusCommand");
	}

	@Override
	public Object execute() throws CommandException {
		
		Logger logger  = Logger.getLogger(Logger.LOGGER_DEFAULT);
		
		if (logger.isInfo()) {
			logger.info(name + " is executed");
		}
		
		// Anything but a Properties object, null included, fails with RECEAIMCM001.
		if (!(args instanceof Properties)) {
		
			String rspErrorCode = "RECEAIMCM001";
						
			String msg = makeException(rspErrorCode, null);
			if (logger.isError()) {
				logger.error(msg);
			}

			throw new CommandException(msg);
		}
		
		AdapterManager manager = AdapterManager.getInstance();

		Properties prop = (Properties) args;
		if (prop != null) {
			try {
				String adapterGrpName = prop.getProperty("adapterGroupName");
				String adapterName = prop.getProperty("adapterName");
				// Boolean.valueOf yields true only for "true" in any letter case. A missing or
				// other value, such as "yes", sets the status to false.
				boolean status = Boolean.valueOf(prop.getProperty("status")).booleanValue();

				// A missing group or adapter shows up as an exception here, such as a
				// NullPointerException when either lookup returns null, and is reported as
				// RECEAIMCM002.
				AdapterVO vo = manager.getAdapterGroupVO(adapterGrpName).getAdapterVO(adapterName);
				vo.setStatus(status);
			} catch (Exception e) {
				
				String rspErrorCode = "RECEAIMCM002";
				
				String msg = makeException(rspErrorCode, e);
				if (logger.isError()) {
					logger.error(msg, e);
				}

				throw new CommandException(msg);
			}
		} else {
			
			if (logger.isDebug()) {
				logger.debug("ChangeAdapterStatusCommand] execute. - vo is null");
			}
		}
		
		return "success"; 
	}

	public static void main(String[] args) throws Exception {
		
		String selectedName = null;
		String adpName = null;
		
		// The first argument names the group. The adapter name is taken only when exactly two
		// arguments are given, and either one falls back to SNAAdapter_HOST_IN_TEST. The status
		// sent is always false.
		if (args.length >= 1) {
			selectedName = args[0];
		} 
		if (selectedName == null || selectedName.length() == 0) {
			selectedName = "SNAAdapter_HOST_IN_TEST";
		}

		if (args.length == 2) {
			adpName = args[1];
		} 
		if (adpName == null || adpName.length() == 0) {
			adpName = "SNAAdapter_HOST_IN_TEST";
		}
		
		Properties prop = new Properties();
		prop.setProperty("adapterGroupName", selectedName);
		prop.setProperty("adapterName", adpName);
		prop.setProperty("status", "false");
		
		if (prop != null) {
			
			System.out.println("add start....");
			
			Command command = new ChangeAdapterStatusCommand();
			command.setArgs(prop);
			
			AgentUtil.broadcast(command);
		} else {
			
			System.out.println("ChangeAdapterStatusCommand ] main() vo is null");
		}
	}
}
