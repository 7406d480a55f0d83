/*
 * Builds a RouteAction from a fully qualified class name by reflection, logging and wrapping any
 * failure.
 */
package com.vallano.eai.flowcontrol.action;

import com.vallano.eai.common.util.Logger;

public class RouteActionFactory
{
	static Logger logger = Logger.getLogger(Logger.LOGGER_DEFAULT);
	
	public static RouteAction createAction(String actionName) throws com.vallano.eai.flowcontrol.action.RouteActionException {
		RouteAction action = null;
		try {
			Class cl = Class.forName(actionName);
			action = (RouteAction) cl.newInstance();
	
		}catch(Exception e)
		{
			if(logger.isError())logger.error(e.getMessage(),e);
			// The cause is logged here but not chained, so the caller sees only the class name.
			throw new RouteActionException("Cannot create a RouteAction. - "+actionName);
		}
		
		return action;
	}	
}
