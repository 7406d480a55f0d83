/*
 * Serializable holder for an adapter's group name, adapter name, and EAI node and instance names,
 * all public fields that start as empty strings.
 */
package com.vallano.eai.adapter.wca.cfg;

import java.io.Serializable;

public class WcaInfoDataEx implements Serializable { 
	
	public String sEaiNodeName = "";
	public String sEaiInstanceName = "";
	public String sAdapterGroupName = ""; //Adapter Group Name
	public String sAdapterName = "";   //Adapter Name
	
	/**
	 * Trims both names; a null argument leaves that field as the empty string.
	 */
	public WcaInfoDataEx(String sAdapterGroupName, String sAdapterName)
	{
		if(sAdapterGroupName != null)
			this.sAdapterGroupName = sAdapterGroupName.trim();

		if(sAdapterName != null)
			this.sAdapterName = sAdapterName.trim();
	}
	
	/**
	 * Prints only the adapter group and adapter names, not the node or instance names.
	 */
	public String toString()
	{
		StringBuffer sb = new StringBuffer();

		sb.append("WCA Info [ ");
		sb.append("AdapterGroupName =").append(this.sAdapterGroupName);
		sb.append(", AdapterName =").append(this.sAdapterName);
		sb.append(" ]");
		return sb.toString();
	}
}
