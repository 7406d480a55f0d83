/*
 * Keeps an on/off flag per adapter name for one service, in a map the constructor creates;
 * setAdapter adds or replaces a flag and getAdapter reads it back.
 */
package com.vallano.eai.rms.onl.vo;

import java.util.HashMap;

public class AdaptersStatusVO extends MonitorDataVo {
	
	private static final long serialVersionUID = 7923019414430933138L;
	

	
	private String service = "";
	
	private HashMap<String, Boolean> adapters = null;
	
	
	public AdaptersStatusVO() {
		adapters = new HashMap<String, Boolean>();
	}
	
	public void setAdapter(String adapterName, Boolean status) {	
		adapters.put(adapterName, status);
	}
	
	/**
	 * Returns false for a name that was never set, so an unknown adapter reads the same as one set
	 * to false.
	 */
	public boolean getAdapter(String adapterName) {
		if(!adapters.containsKey(adapterName)) {
			return false;
		}
		return adapters.get(adapterName).booleanValue();
	}
	

	/**
	 * @return the service
	 */
	public String getService() {
		return service;
	}

	/**
	 * @param service the service to set
	 */
	public void setService(String service) {
		this.service = service;
	}

	/**
	 * @return the adapters
	 */
	public HashMap getAdaptersStatus() {
		// Returns the same map the setters write to, typed as a raw HashMap.
		return adapters;
	}
	
	public String toString() {	
		StringBuffer sb = new StringBuffer();
		sb.append("[AdaptersStatusVO:");
		for (String key : adapters.keySet()) { 
			sb.append(key+"="+adapters.get(key)+",");
		}
		sb.append("]");
		return "";
	} 
	
}
