/*
 * Serializable holder of the node, instance, adapter group and adapter names of one WCA entry.
 */
package com.vallano.eai.adapter.wca.cfg;

import java.io.Serializable;

public class WcaInfoDataEx implements Serializable {

	public String sEaiNodeName = "";
	public String sEaiInstanceName = "";
	public String sAdapterGroupName = "";
	public String sAdapterName = "";

	/**
	 * Trims both names; a null argument keeps the empty-string default.
	 */
	public WcaInfoDataEx(String sAdapterGroupName, String sAdapterName) {
		if(sAdapterGroupName != null) this.sAdapterGroupName = sAdapterGroupName.trim();
		if(sAdapterName != null) this.sAdapterName = sAdapterName.trim();
	}
	
	/**
	 * Builds a bracketed label holding the adapter group name and then the adapter name.
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("WCA \uc815\ubcf4 [ \uc5b4\ub311\ud130 \uadf8\ub8f9 \uc774\ub984 =").append(this.sAdapterGroupName);
		sb.append(", \uc5b4\ub311\ud130 \uc774\ub984 =").append(this.sAdapterName).append(" ]");
		
		return sb.toString();
	}
}
