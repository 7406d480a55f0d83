/*
 * Stores a PropGroupVO in PropManager under the group's own name. When that name is exactly
 * "SNAAdapter{DEFAULT}", RuntimeUtil.notifyAllSoftlink runs after the store, so the notification
 * follows the map update. Wrong-typed or null args raise RECEAIMCM001, and any failure while
 * storing or notifying raises RECEAIMCM002. The main method broadcasts an empty group named by its
 * single argument or "ALL_TEST".
 */
package com.vallano.eai.agent.property;

import com.vallano.eai.adapter.wca.util.RuntimeUtil;
import com.vallano.eai.agent.AgentUtil;
import com.vallano.eai.agent.command.Command;
import com.vallano.eai.agent.command.CommandException;
import com.vallano.eai.common.property.PropGroupVO;
import com.vallano.eai.common.property.PropManager;
import com.vallano.eai.common.server.EAIServerManager;
import com.vallano.eai.common.util.Logger;

/**
 * Property command.
 * Adds a property group.
 */
public class AddPropertyCommand extends Command {

	/**
	 * Default constructor.
	 */
	public AddPropertyCommand(){
		super("AddPropertyCommand");
	}
	
	/**
	 * Adds the property group to the map.
	 * 
	 * @return String
	 */
	@Override
	public Object execute() throws CommandException{
		Logger logger = Logger.getLogger(Logger.LOGGER_DEFAULT);
		String SNA_PROP_GROUP_NAME = "SNAAdapter{DEFAULT}";
		if (logger.isInfo()){
			logger.info(name + " is executed");
		}
		if (! (args instanceof PropGroupVO)){
			String rspErrorCode = "RECEAIMCM001";
			String msg = makeException(rspErrorCode, null);
			if (logger.isError()){
				logger.error(msg);
			}
			throw new CommandException(msg);
		}
		try{
			PropManager manager = PropManager.getInstance();
			PropGroupVO vO = null;		
			if(args!=null){
				vO = (PropGroupVO)args;
				String grpName = vO.getName();
				EAIServerManager.getInstance().getLocalServerName();
				manager.setPropGroupVO(grpName, vO);
				
				// The comparison is exact and case-sensitive; a name such as "SNAAdapter{TEST}"
				// stores the group without notifying.
				if(SNA_PROP_GROUP_NAME.equals(grpName)) {
					RuntimeUtil snaUtil = RuntimeUtil.getInstance();
					// An exception here surfaces as RECEAIMCM002 even though the group has already
					// been stored.
					snaUtil.notifyAllSoftlink();
				}
			}
			
			return "success";
		}catch (Exception e){
			String rspErrorCode = "RECEAIMCM002";
			String msg = makeException(rspErrorCode, e);
			if (logger.isError()){
				logger.error(msg, e);
			}
			throw new CommandException(msg);
		}
	}
	
	public static void main(String[] args) throws Exception{
		String selectedName = null;
		// Only exactly one argument is read; any other count uses "ALL_TEST".
		if(args.length==1)selectedName = args[0];
		
		if(null==selectedName || selectedName.length()==0){
			selectedName = "ALL_TEST";
		}
		
		PropManager.getInstance();	
		PropGroupVO vo = new PropGroupVO(selectedName);
		
		if(vo!=null){
			System.out.println("add start....");
			Command command = new AddPropertyCommand();
			command.setArgs(vo);
			AgentUtil.broadcast(command);
		}else{
			System.out.println(AddPropertyCommand.class.getSimpleName() + " ] main() vo is null");
		}
	}
}
