/*
 * Command that removes one EAIMessage from EAIMessageManager. The argument may be an EAIMessage,
 * whose EAI service code becomes the key, or the service code as a String. execute looks the key
 * up and calls removeEAIMessage only when an entry exists, so removing an absent code still
 * returns "success". main broadcasts an EAIMessage built from a command-line or default service
 * code.
 */
package com.vallano.eai.agent.eaimessage;

import com.vallano.eai.agent.AgentUtil;
import com.vallano.eai.agent.command.Command;
import com.vallano.eai.agent.command.CommandException;
import com.vallano.eai.common.message.EAIMessage;
import com.vallano.eai.common.message.EAIMessageManager;
import com.vallano.eai.common.util.Logger;

/**
 *  동적으로 RIL정보를 메모리에서 제거하는 Command
 */
public class RemoveEAIMessageCommand extends Command 
{

   	/**
	* RemoveEAIMessageCommand
	*/
	public RemoveEAIMessageCommand()
	{
	   super("RemoveEAIMessageCommand");
	}
	
	/**
	* execute
	*/
	public Object execute() throws CommandException 
	{
		
		
		Logger logger = Logger.getLogger(Logger.LOGGER_DEFAULT);
		if(logger.isInfo() )logger.info(new StringBuilder(this.name).append(" is executed").toString());

		// Both types are accepted; null or any other type is rejected with RECEAIMCM001.
		if(!(args instanceof EAIMessage) && !(args instanceof String))//인스턴스 검증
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
    	    String key = null;
    	    
    	    if (args instanceof EAIMessage)
    	    {
    		    eaiMsg = (EAIMessage)args;
    		    key = eaiMsg.getEAISvcCd();
    	    }
    	    else if (args instanceof String)
    	    {
    	    	key = (String)args;    	    	
    	    }


    	    // The lookup guards the removal: an unknown key leaves the manager unchanged.
    	    EAIMessage current = manager.getEAIMessage(key);
            if(current != null)
            {
                manager.removeEAIMessage(key);
            }

			return "success";
		}
        catch(Exception e)
		{
		    // A lookup or removal failure is reported as RECEAIMCM002 with the cause's message.
		    String rspErrorCode = "RECEAIMCM002";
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
		
		// Only exactly one argument is used; otherwise the built-in test service code is removed.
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
  
        	// Only the service code is set, since execute reads nothing else from an EAIMessage
        	// argument.
        	vo.setEAISvcCd(selectedName);

        	if(vo != null)
        	{
        		System.out.println("RemoveEAIMessageCommand ] vo is not null.... remove start");
        		Command command = new RemoveEAIMessageCommand();
        		command.setArgs(vo);
        		AgentUtil.broadcast(command);
        	}
        	else
        	{
        		System.out.println("RemoveEAIMessageCommand ] main() vo is null");
        	}
	}

}
