/*
 * Makes AdapterPropManager reload its property groups, either all of them or the one named by the
 * String argument. main broadcasts a reload of all groups to every server.
 */
package com.vallano.eai.agent.adapter;

import com.vallano.eai.adapter.AdapterPropManager;
import com.vallano.eai.agent.AgentUtil;
import com.vallano.eai.agent.command.Command;
import com.vallano.eai.agent.command.CommandException;
import com.vallano.eai.common.util.Logger;

public class ReloadAdapterPropGroupCommand extends Command {

	public ReloadAdapterPropGroupCommand() {
		super("ReloadAdapterPropGroupCommand");
	}

	@Override
	public Object execute() throws CommandException {
		
		Logger logger  = Logger.getLogger(Logger.LOGGER_DEFAULT);
		
		if (logger.isInfo()) {
			logger.info(name + " is executed");
		}
		
		if (!(args instanceof String)) {
		
			String rspErrorCode = "RECEAIMCM001";
						
			String msg = makeException(rspErrorCode, null);
			if (logger.isError()) {
				logger.error(msg);
			}

			throw new CommandException(msg);
		}
		
		try {
			AdapterPropManager manager = AdapterPropManager.getInstance();

			String keyName = (String) args;

			if (keyName != null) {
				// Only the exact, case-sensitive value ALL reloads every group. Any other string
				// is passed to reload as a single key.
				if ("ALL".equals(keyName)) {
					manager.reload();

					if (logger.isWarn()) {
						logger.warn(name + "] all rule Reload.");
					}
				}
				else {
					manager.reload(keyName);

					if (logger.isWarn()) {					
						logger.warn(name + "] " + keyName + " is Reload.");
					}
				}
			}

			return "success";
		} catch (Exception e) {
			
			// Reload failures are wrapped with RECEAIMCM002. A non-String argument has already
			// failed with RECEAIMCM001 above.
			String rspErrorCode = "RECEAIMCM002";
			
			String msg = makeException(rspErrorCode, e);
			if (logger.isError()) {
				logger.error(msg, e);
			}

			throw new CommandException(msg);
		}
	}

	public static void main(String[] args) throws Exception {
		Command command = new ReloadAdapterPropGroupCommand();
		command.setArgs("ALL");
		AgentUtil.broadcast(command);
	}
}
