/*
 * Command that stores one EAIMessage in the shared EAIMessageManager under its EAI service code,
 * after setting its service sequence to 1. execute rejects any argument that is not an EAIMessage
 * with RECEAIMCM001 and reports any later failure as RECEAIMCM002, logging the stack trace. main
 * builds a message from a command-line service code and hands the command to AgentUtil.broadcast.
 */
package com.vallano.eai.agent.eaimessage;

import com.vallano.eai.agent.AgentUtil;
import com.vallano.eai.agent.command.Command;
import com.vallano.eai.agent.command.CommandException;
import com.vallano.eai.common.message.EAIMessage;
import com.vallano.eai.common.message.EAIMessageManager;
import com.vallano.eai.common.server.EAIServerManager;
import com.vallano.eai.common.util.Logger;

/**
 *  동적으로 RIL정보를 메모리에 추가하는 Command
 */
public class AddEAIMessageCommand extends Command 
{

	/**
	* Default constructor
	*/
	public AddEAIMessageCommand()
	{
	   super("AddEAIMessageCommand");
	}
	
	/**
	* execute
	*/
	public Object execute() throws CommandException {
		
		
		Logger logger = Logger.getLogger(Logger.LOGGER_DEFAULT);
		if(logger.isInfo()) logger.info(new StringBuilder(this.name).append(" is executed").toString());

		// instanceof is false for null, so a missing argument also takes this path, and {2}
		// renders as null.
		if(!(args instanceof EAIMessage))//인스턴스 검증
		{
		    String rspErrorCode = "RECEAIMCM001";
		    String msg = makeException(rspErrorCode, null);
		    if(logger.isError()) logger.error(msg);
		    throw new CommandException(msg);
		}

        try 
        {
        	EAIMessage eaiMsg = null;
		    EAIMessageManager manager = EAIMessageManager.getInstance();
		    eaiMsg = (EAIMessage)args;
		    
		    EAIServerManager.getInstance().getLocalServerName();
		    
		    if(eaiMsg != null)
		    {
		    	if(logger.isInfo()) logger.info(new StringBuilder(this.name).append(" is executed - [").append(eaiMsg.getEAISvcCd()).append("]").toString());
		        // Whatever sequence the caller set is overwritten with 1 before the message is
		        // stored.
		        eaiMsg.setSvcPssSeq(1);
		        manager.setEAIMessage(eaiMsg.getEAISvcCd(),  eaiMsg);
		    }

		    return "success";

		}
        catch(Exception e)
		{
		    String rspErrorCode = "RECEAIMCM002";
		    String msg = makeException(rspErrorCode, e);
		    // The original exception is only logged; the thrown CommandException holds just the
		    // formatted text.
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
		
		// Only exactly one argument is used; none or several fall back to the built-in test
		// service code.
		if(args.length == 1)
		{
			selectedName = args[0];
		}
		
		if(selectedName == null || selectedName.length() == 0)
		{
			selectedName = "CRMCUSTINFOMCI_Svr10200_TEST";
		}

		EAIMessageManager.getInstance();
        
        EAIMessage vo = new EAIMessage();
  
        	vo.setEAISvcCd(selectedName);

        	if(vo != null)
        	{

        		System.out.println("add start....");
        		Command command = new AddEAIMessageCommand();
        		command.setArgs(vo);
        		AgentUtil.broadcast(command);
        	}
        	else
        	{
        		System.out.println("AddEAIMessageCommand ] main() vo is null");
        	}
	}
}
