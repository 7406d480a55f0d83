/*
 * Stores a PropGroupVO in PropManager under its own name, as the add command does, and then runs
 * two follow-ups in order: a log-level reload for names beginning with "FileLogger{", and
 * RuntimeUtil.notifyAllSoftlink for the exact name "SNAAdapter{DEFAULT}". Both follow-ups run
 * after the store. Wrong-typed or null args give RECEAIMCM001; any failure in storing or in either
 * follow-up gives RECEAIMCM002, even when the store has already been done. The main method builds
 * a group holding one property and broadcasts it.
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
 * Updates a property group.
 */
public class UpdatePropertyCommand extends Command {

	/**
	 * Default constructor.
	 */
	public UpdatePropertyCommand(){
		super("UpdatePropertyCommand");
	}
	
	/**
	 * Updates the property group in the map.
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
				EAIServerManager.getInstance().getLocalServerName();
				String grpName = vO.getName();
				manager.setPropGroupVO(grpName, vO);
				
				// log level set
				if (grpName.startsWith("FileLogger{")) { 
					Logger.reloadLogLevel(grpName);
				}
				
				if(SNA_PROP_GROUP_NAME.equals(grpName)){
					RuntimeUtil snaUtil = RuntimeUtil.getInstance();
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
	 * The first argument sets the group name and the second sets the value; both may be taken
	 * from the command line. The defaults are ALL and "false".
	 */
	public static void main(String[] args) throws Exception{
		String selectedName = null;
		String updateData = null;
		// With three or more arguments, the name is read but the value falls back to "false".
		if(args.length>=1)selectedName = args[0];
		if(args.length==2)updateData = args[1];
		if(null==selectedName || selectedName.length()==0)selectedName = "ALL";
		if(null==updateData || updateData.length()==0)updateData = "false";
		
		PropManager.getInstance();
		PropGroupVO vo = new PropGroupVO();
		System.out.println("Property Group  : " + selectedName);
		System.out.println("UpdateData : "+updateData); 
		if(vo!=null){
			vo.setName(selectedName);
			
			// This is the only property the broadcast group carries.
			vo.setProperty("HTTP_CONNECTION_STALE_CHECKING_ENABLED", updateData); 		  		
			Command command = new UpdatePropertyCommand();
			command.setArgs(vo);
			AgentUtil.broadcast(command);
			// These lines print the locally built VO after the broadcast call, not a result from
			// any server.
			System.out.println("=========Update PropGroupVO Data=========");
			System.out.println("Property Group :\t " + vo.getName());
			System.out.println("HTTP_CONNECTION_STALE_CHECKING_ENABLED  :\t"+vo.getProperty("HTTP_CONNECTION_STALE_CHECKING_ENABLED"));
		}else{
			System.out.println(UpdatePropertyCommand.class.getSimpleName() + "] main() - vo is null");
		}
	}
}
