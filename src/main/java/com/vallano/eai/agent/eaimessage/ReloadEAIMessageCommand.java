/*
 * Command that reloads cached EAIMessage definitions in EAIMessageManager. Its String argument is
 * either the exact word ALL, which reloads every entry, or one EAI service code to reload alone.
 * main broadcasts the ALL form through AgentUtil.broadcast.
 */
package com.vallano.eai.agent.eaimessage;

import com.vallano.eai.agent.AgentUtil;
import com.vallano.eai.agent.command.Command;
import com.vallano.eai.agent.command.CommandException;
import com.vallano.eai.common.message.EAIMessageManager;
import com.vallano.eai.common.util.Logger;

public class ReloadEAIMessageCommand extends Command 
{

   	/**
	* ReloadEAIMessageCommand
	*/
	public ReloadEAIMessageCommand()
	{
	   super("ReloadEAIMessageCommand");
	}
	
	/**
	* execute
	*/
	public Object execute() throws CommandException 
	{
		
		Logger logger = Logger.getLogger(Logger.LOGGER_DEFAULT);
		if(logger.isInfo()) logger.info(new StringBuilder(this.name).append(" is executed").toString());

		// Anything other than a String, null included, is rejected with RECEAIMCM001.
		if(!(args instanceof String))//인스턴스 검증
		{
		    String rspErrorCode = "RECEAIMCM001";
		    String msg = makeException(rspErrorCode, null);
		    if(logger.isError()) logger.error(msg);
		    throw new CommandException(msg);
		}

        try 
        {
	    	EAIMessageManager manager = EAIMessageManager.getInstance();
        	String keyName = (String)args;

	    	if(keyName != null)
	    	{
	    		// The comparison uses equals, so "all" or " ALL" is treated as a service code, not
	    		// as the reload-everything keyword.
	    		if("ALL".equals(keyName))
	    		{
	    		    manager.reload();
	        	    if(logger.isWarn()) logger.warn(new StringBuilder(this.name).append("] all rule Reload.").toString());
	    		}
	    		else
	    		{
	    		    manager.reload(keyName);
	        	    if(logger.isWarn()) logger.warn(new StringBuilder(this.name).append("] ").append(keyName).append(" Reload.").toString());
	    		}

	    	}

	    	return "success";
		}
        catch(Exception e)
		{
		    // A reload failure is reported as RECEAIMCM002 with the cause's message.
		    String rspErrorCode = "RECEAIMCM002";
		    String msg = makeException(rspErrorCode, e);
		    if(logger.isError()) logger.error(msg, e);
		    throw new CommandException(msg);
		}
	}

	
	/**
	* Main method
	* @param args {@link String}[]
	*/
	public static void main(String[] args) throws Exception 
	{
		Command command = new ReloadEAIMessageCommand();
		command.setArgs("ALL");

		AgentUtil.broadcast(command);

	}
}
