/*
 * Registers and starts an adapter group that holds only the adapters meant for this server, and
 * main broadcasts such a command for a named group to every server. execute checks that args is an
 * AdapterGroupVO, filters its adapters against the local server name, starts the group and hands
 * it to AdapterManager.
 */
package com.vallano.eai.agent.adapter;

import com.vallano.eai.adapter.AdapterGroupVO;
import com.vallano.eai.adapter.AdapterManager;
import com.vallano.eai.adapter.AdapterVO;
import com.vallano.eai.agent.AgentUtil;
import com.vallano.eai.agent.command.Command;
import com.vallano.eai.agent.command.CommandException;
import com.vallano.eai.common.server.EAIServerManager;
import com.vallano.eai.common.util.Logger;

import java.util.Iterator;
import java.util.Vector;

public class AddAdapterGroupCommand extends Command {

	public AddAdapterGroupCommand() {
		super("AddAdapterGroupCommand");
	}

	@Override
	public Object execute() throws CommandException {
		
		Logger logger  = Logger.getLogger(Logger.LOGGER_DEFAULT);
		
		if (logger.isInfo()) {
			logger.info(name + " is executed");
		}
		
		// A wrong argument type, null included, fails with error code RECEAIMCM001. Failures while
		// starting or registering use RECEAIMCM002.
		if (!(args instanceof AdapterGroupVO)) {
		
			String rspErrorCode = "RECEAIMCM001";
						
			String msg = makeException(rspErrorCode, null);
			if (logger.isError()) {
				logger.error(msg);
			}

			throw new CommandException(msg);
		}
		
		AdapterManager manager = AdapterManager.getInstance();

		AdapterGroupVO vo = (AdapterGroupVO) args;
		Vector vt = new Vector();
		
		String localServerName = EAIServerManager.getInstance().getLocalServerName();
		Iterator it = vo.getAdapters();
		
		// Keeps adapters whose server instance name is ALL or the local name. For local server S1
		// and adapters on ALL, S1 and S2, only the S2 adapter is removed. Names are collected
		// first and removed after the loop, so the group is not changed while its iterator is
		// walked.
		while (it.hasNext()) {
			AdapterVO avo = (AdapterVO) it.next();
			
			if (!"ALL".equals(avo.getEaiSevrInstncName())
			        && !localServerName.equals(avo.getEaiSevrInstncName())) {
				vt.add(avo.getName());
			} 
		}
		
		for (int i = 0; i < vt.size(); i++) {
			vo.removeAdapterVO((String) vt.get(i));
		}
		
		if (vo != null) {
			try {
				// The group is started before it is added, so a group whose start throws is never
				// registered.
				vo.start();
				manager.addAdapterGroupVO(vo);
				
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
				logger.debug("AddAdapterGroupCommand] execute. - vo is null");
			}
		}
		
		return "success"; 
	}

	public static void main(String[] args) throws Exception {
		String selectedName = null;
		
		if (args.length == 1) {
			selectedName = args[0];
		} 
		if (selectedName == null || selectedName.length() == 0) {
			selectedName = "SNAAdapter_HOST_IN_TEST";
		}
		
		AdapterGroupVO vo = new AdapterGroupVO(selectedName);
		
		if (vo != null) {
			
			System.out.println("add start....");
			
			Command command = new AddAdapterGroupCommand();
			command.setArgs(vo);
			
			AgentUtil.broadcast(command);
		} else {
			
			System.out.println("AddAdapterGroupCommand ] main() vo is null");
		}
	}
}
