/*
 * Base filter that records the adapter group and name for subclasses and provides a logger. Both
 * perform methods return null, so any direction a subclass does not override yields null.
 */
package com.vallano.eai.inbound.filter;

import com.vallano.eai.common.util.Logger;

public class AdapterFilterSupport implements AdapterFilter
{

	protected String adapterGroupName;
	protected String adapterName;
	protected Logger logger = Logger.getLogger(Logger.LOGGER_DEFAULT);
	
	public void setAdapterInfo(String adapterGroupName, String adapterName){
		this.adapterGroupName = adapterGroupName;
		this.adapterName      = adapterName;
	}
	
	
	public Object requestPerform(Object message) throws AdapterFilterException
	{
		return null;
	}

	public Object responsePerform(Object message) throws AdapterFilterException
	{
		return null;
	}
}
