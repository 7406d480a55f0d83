/*
 * Reloads property groups in PropManager from a String argument: "ALL" reloads every group, and
 * any other string reloads the group of that name. A single-group reload may do more: a name
 * starting with "FileLogger{" also reloads the log level, and a name starting with "RMS_PROPS"
 * also refreshes the Spring context returned by RmsContext.getInstance. The "ALL" path does
 * neither. The main method broadcasts "ALL".
 */
package com.vallano.eai.agent.property;

import com.vallano.eai.agent.AgentUtil;
import com.vallano.eai.agent.command.Command;
import com.vallano.eai.agent.command.CommandException;
import com.vallano.eai.common.property.PropManager;
import com.vallano.eai.common.util.Logger;

import java.lang.reflect.Method;

import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * Property command.
 * Reloads property groups.
 */
public class ReloadPropertyCommand extends Command {

	/**
	 * Default constructor.
	 */
	public ReloadPropertyCommand(){
		super("ReloadPropertyCommand");
	}
	
	/**
	 * Reloads the property map.
	 * 
	 * @return String
	 */
	@Override
	public Object execute() throws CommandException{
		Logger logger = Logger.getLogger(Logger.LOGGER_DEFAULT);
		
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
			
			String keyName = (String) args; 
			if (keyName != null) {
				if ("ALL".equals(keyName)) {	// reload all
					manager.reload();
					if (logger.isWarn()) {
						logger.warn(name + "] all rule Reload.");
					}
				} else {						// reload a single group
					manager.reload(keyName);
					
					// log level reload
					if (keyName.startsWith("FileLogger{")) {
						Logger.reloadLogLevel(keyName);
					}
					// refresh the RMS client context
					if (keyName.startsWith("RMS_PROPS")) {
						// The class is looked up by name at run time; if it is absent,
						// ClassNotFoundException reaches the catch as RECEAIMCM002 after the group
						// was already reloaded.
						Class clazz = Class.forName("com.vallano.eai.rms.client.context.RmsContext");
						Method method = clazz.getMethod("getInstance");
						ClassPathXmlApplicationContext context = (ClassPathXmlApplicationContext)method.invoke(null, null);
						context.refresh();
					}
					
					if (logger.isWarn()) {
						logger.warn(name + "] " + keyName + " Reload.");
					}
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
		Command command = new ReloadPropertyCommand();
		command.setArgs("ALL");
		AgentUtil.broadcast(command);
	}
}
