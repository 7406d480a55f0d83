/*
 * Command that reloads a list of EAIMessage entries in EAIMessageManager, one for each EAI service
 * code held in its Vector argument. main broadcasts an empty Vector, which reloads nothing.
 */
package com.vallano.eai.agent.eaimessage;

import com.vallano.eai.agent.AgentUtil;
import com.vallano.eai.agent.command.Command;
import com.vallano.eai.agent.command.CommandException;
import com.vallano.eai.common.message.EAIMessageManager;
import com.vallano.eai.common.util.Logger;

import java.util.Vector;

public class ReloadEAIMessageListCommand extends Command 
{

   	/**
	* ReloadEAIMessageListCommand
	*/
	public ReloadEAIMessageListCommand()
	{
	   super("ReloadEAIMessageListCommand");
	}
	
	/**
	* execute
	*/
	public Object execute() throws CommandException 
	{
		
		Logger logger = Logger.getLogger(Logger.LOGGER_DEFAULT);
		if(logger.isInfo()) logger.info(new StringBuilder(this.name).append(" is executed").toString());

		if(!(args instanceof Vector))//인스턴스 검증
		{
		    String rspErrorCode = "RECEAIMCM001";
		    String msg = makeException(rspErrorCode, null);
		    if(logger.isError()) logger.error(msg);
		    throw new CommandException(msg);
		}

        try 
        {
	    	EAIMessageManager manager = EAIMessageManager.getInstance();
	    	Vector serviceVt =(Vector) args;

	    	String eaiSvcName = "";
	    	// Codes are reloaded in Vector order; an empty Vector just returns "success".
	    	for(int i =0; i < serviceVt.size(); i++){
	    	
	    		// Each element must be a String; any other type throws ClassCastException, which
	    		// ends the loop and is reported as RECEAIMCM002, while codes already reloaded stay
	    		// reloaded.
	    		eaiSvcName = (String)serviceVt.get(i);	    			
	    		
	    		// Null elements are skipped rather than treated as an error.
	    		if(eaiSvcName != null)
		    	{
		    	    manager.reload(eaiSvcName);
		            if(logger.isWarn()) logger.warn(new StringBuilder(this.name).append("] ").append(eaiSvcName).append(" Reload.").toString());
		    	}
	    		
	    	}

	    	return "success";
		}
        catch(Exception e)
		{
		    // This catch covers both a bad element cast and a failing reload; the loop stops at
		    // the first of either.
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
		Command command = new ReloadEAIMessageListCommand();
		Vector vt = new Vector();
		command.setArgs(vt);
		AgentUtil.broadcast(command);
	}
}
