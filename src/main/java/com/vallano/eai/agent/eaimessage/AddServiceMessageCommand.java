/*
 * Command that adds a new service step to an EAIMessage already held by EAIMessageManager. execute
 * requires a ServiceMessage argument and looks up the EAIMessage by the argument's EAI service
 * code. It passes the argument to addSvcMsg and then calls updateEAIMessage. main builds a
 * ServiceMessage from up to two command-line values and hands the command to AgentUtil.broadcast.
 */
package com.vallano.eai.agent.eaimessage;

import com.vallano.eai.agent.AgentUtil;
import com.vallano.eai.agent.command.Command;
import com.vallano.eai.agent.command.CommandException;
import com.vallano.eai.common.message.EAIMessage;
import com.vallano.eai.common.message.EAIMessageManager;
import com.vallano.eai.common.message.ServiceMessage;
import com.vallano.eai.common.util.Logger;

public class AddServiceMessageCommand extends Command 
{
    /**
	* AddServiceMessageCommand
	*/
	public AddServiceMessageCommand()
	{
	   super("AddServiceMessageCommand");
	}
	
	/**
	* execute
	*/
	public Object execute() throws CommandException {
		
		
		
		Logger logger = Logger.getLogger(Logger.LOGGER_DEFAULT);
		if(logger.isInfo()) logger.info(new StringBuilder(this.name).append(" is executed").toString());

		// A null argument also fails this check and is reported as RECEAIMCM001, with {2} rendered
		// as null.
		if(!(args instanceof ServiceMessage))//인스턴스 검증
		{
		    String rspErrorCode = "RECEAIMCM001";
		    String msg = makeException(rspErrorCode, null);

		    if(logger.isError()) logger.error(msg);
		    throw new CommandException(msg);
		}

        try 
        {
        	ServiceMessage svcMsg = null;
        	EAIMessage eaiMsg = null;
	    	EAIMessageManager manager = EAIMessageManager.getInstance();
	    	svcMsg = (ServiceMessage)args;
	        
	        if(svcMsg != null)
	        {
	        	String eaiCd = svcMsg.getEAISvcCd();
	        	eaiMsg = manager.getEAIMessage(eaiCd);

	        	// An unknown service code is not an error: nothing is added and "success" is still
	        	// returned.
	        	if ( eaiMsg != null ) {
	        		eaiMsg.addSvcMsg(svcMsg);
	        		manager.updateEAIMessage(eaiCd, eaiMsg);
	        	}
	        }
	        
	        return "success";
	    
		}
        catch(Exception e)
		{
		    String rspErrorCode = "RECEAIMCM002";
		    // Any failure from the manager or from addSvcMsg is reported as RECEAIMCM002 carrying
		    // the cause's message; the stack trace goes only to the log.
		    String msg = makeException(rspErrorCode, e);
		    if(logger.isError()) logger.error(msg, e);
		    throw new CommandException(msg);
		}
	}//end-execute
    
	
	/**
	* Main method
	* @param args {@link String}[]
	*/
	public static void main(String[] args) throws Exception 
	{	    	
		String selectedName = null;
		
		String updateData = null;
		
		// args[0] is used for one or more arguments, args[1] only for exactly two; empty or
		// missing values fall back to built-in defaults.
		if(args.length >= 1)
		{
			selectedName = args[0];
		}
		
		if(args.length == 2)
		{
			updateData = args[1];
		}
		
		if(selectedName == null || selectedName.length() == 0)
		{
			selectedName = "CRMCUSTINFOMCI_Svr10200";
		}
		
		if(updateData == null || updateData.length() == 0)
		{
			updateData = "HostOpenDeposit200.jpd_test";
		}
		
        ServiceMessage msg = new ServiceMessage();
  
        	msg.setEAISvcCd(selectedName);
        	msg.setRspMsgRefID(updateData);

        	if(msg != null)
        	{
        		System.out.println("add start....");
        		Command command = new AddServiceMessageCommand();
        		command.setArgs(msg);
        		AgentUtil.broadcast(command);        		
        	}
        	else
        	{
        		System.out.println("AddServiceMessageCommand ] main() vo is null");
        	}
		
	}

}
