/*
 * Removes a property group from PropManager by the String name given as args and prints that name
 * to standard output. When the name is exactly "SNAAdapter{DEFAULT}", it calls
 * RuntimeUtil.notifyAllSoftlink after the removal. Wrong-typed or null args raise RECEAIMCM001; a
 * failure in removal or notification raises RECEAIMCM002. The main method sends the name rather
 * than the VO because execute accepts only a String.
 */
package com.vallano.eai.agent.property;

import com.vallano.eai.adapter.wca.util.RuntimeUtil;
import com.vallano.eai.agent.AgentUtil;
import com.vallano.eai.agent.command.Command;
import com.vallano.eai.agent.command.CommandException;
import com.vallano.eai.common.property.PropGroupVO;
import com.vallano.eai.common.property.PropManager;
import com.vallano.eai.common.util.Logger;

/**
 * Property command.
 * Removes a property group.
 */
public class RemovePropertyCommand extends Command {

	/**
	 * Default constructor.
	 */
	public RemovePropertyCommand(){
		super("RemovePropertyCommand");
	}
	
	/**
	 * Removes the property group from the map.
	 * 
	 * @return String
	 */
	@Override
	public Object execute() throws CommandException{
		Logger logger = Logger.getLogger(Logger.LOGGER_DEFAULT);
		// Compared with equals, so only this exact, case-sensitive name triggers the notification.
		String SNA_PROP_GROUP_NAME = "SNAAdapter{DEFAULT}";

		if (logger.isInfo()){
			logger.info(name + " is executed");
		}
		if (! (args instanceof String)){
			String rspErrorCode = "RECEAIMCM001";
			String msg = makeException(rspErrorCode, null);
			if (logger.isError()){
				logger.error(msg);
			}
			throw new CommandException(msg);
		}
		try{
			PropManager manager = PropManager.getInstance();
			String propertyName=null;
			if(args!=null){
				propertyName = (String)args;
				manager.removePropGroupVO(propertyName);
				System.out.println("RemovePropertyCommand grpName ] "+propertyName);
				
				if(SNA_PROP_GROUP_NAME.equals(propertyName)) {
					RuntimeUtil snaUtil = RuntimeUtil.getInstance();
					// If notifying fails, the group has already been removed, but the command
					// still reports RECEAIMCM002.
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
	
	/**
	 * Sends the property group name (a String, as execute takes) to every server.
	 */
	public static void main(String[] args) throws Exception{
		String selectedName = null;
		String updateData = null;
		// Only exactly one argument is read; any other count falls back to "ALL_TEST".
		if(args.length==1)selectedName = args[0];
		if(null==selectedName || selectedName.length()==0){
			selectedName = "ALL_TEST";
		}
		
		PropManager.getInstance();	
		// Only this VO's name is used below.
		PropGroupVO vo = new PropGroupVO(selectedName);
		
		if(vo!=null){
			System.out.println("RemovePropertyCommand ] vo is not null.... remove start");
			Command command = new RemovePropertyCommand();
			command.setArgs(vo.getName());
			AgentUtil.broadcast(command);
		}else{
			System.out.println(RemovePropertyCommand.class.getSimpleName() + " ] main() vo is null");
		}
	}
}
