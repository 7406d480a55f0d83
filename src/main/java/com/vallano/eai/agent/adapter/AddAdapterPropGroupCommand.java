/*
 * Stores an adapter property group in AdapterPropManager under the group's own name, and main
 * broadcasts one to every server.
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

public class AddAdapterPropGroupCommand extends Command {

	public AddAdapterPropGroupCommand() {
		super("AddAdapterPropGroupCommand");
	}

	/**
	 * 넘어온 AdapterPropGroupVO를 그룹명으로 등록한다. SNA 기본 그룹이면 softlink에 변경을 알린다.
	 */
	@Override
	public Object execute() throws CommandException {
		Logger logger  = Logger.getLogger(Logger.LOGGER_DEFAULT);
		
	    // Only a group with exactly this name, compared case-sensitively, triggers
	    // notifyAllSoftlink after it is stored.
	    final String SNA_PROP_GROUP_NAME ="SNAAdapter{DEFAULT}";
		if (logger.isInfo()) {
			logger.info(name + " is executed");
		}
		
		// A non-AdapterPropGroupVO argument, null included, fails with RECEAIMCM001 before the
		// manager is touched.
		if (!(args instanceof AdapterPropGroupVO)) {
		
			String rspErrorCode = "RECEAIMCM001";
						
			String msg = makeException(rspErrorCode, null);
			if (logger.isError()) {
				logger.error(msg);
			}

			throw new CommandException(msg);
		}
		
		try {

			AdapterPropManager manager = AdapterPropManager.getInstance();

			AdapterPropGroupVO vo = null;
			
			if (args != null) {
				vo = (AdapterPropGroupVO) args;
				String grpName = vo.getName();
				
				EAIServerManager.getInstance().getLocalServerName();
			    
				// Any exception from storing or from the softlink notification is wrapped as
				// RECEAIMCM002. A notification failure is therefore reported even though the group
				// was already stored.
				manager.setAdapterPropGroupVO(grpName, vo);
				
			    if(SNA_PROP_GROUP_NAME.equals(grpName))
			    {
			        RuntimeUtil snaUtil = RuntimeUtil.getInstance();
			        snaUtil.notifyAllSoftlink();
			    }	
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
	 * Uses the argument when exactly one non-empty argument is given, and ALL_TEST otherwise.
	 */
	public static void main(String[] args) throws Exception {
		
		String selectedName = null;
		
		if (args.length == 1) {
			selectedName = args[0];
		} 
		if (selectedName == null || selectedName.length() == 0) {
			selectedName = "ALL_TEST";
		}
		
		AdapterPropManager.getInstance();
		AdapterPropGroupVO vo = new AdapterPropGroupVO(selectedName);
		
		if (vo != null) {
			
			System.out.println("add start....");

			Command command = new AddAdapterPropGroupCommand();
			command.setArgs(vo);
			
			AgentUtil.broadcast(command);
		} else {
			
			System.out.println("AddAdapterPropGroupCommand ] main() vo is null");
		}
	}
}
