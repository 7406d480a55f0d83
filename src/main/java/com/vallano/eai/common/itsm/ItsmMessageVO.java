/*
 * Holder for one ITSM message row, filled column by column by ItsmMessageDAO and keyed by its
 * service name.
 */
package com.vallano.eai.common.itsm;

import java.io.Serializable;

public class ItsmMessageVO  implements Serializable {
	private String eAISvcName;

	private String iTSMTagetYn;

	/**
	 * 	임계값
	 */
	private int crtcVal;

	private String lastModfiYMS;

	public ItsmMessageVO() {
		// A no-argument instance starts with an empty service name rather than null, and crtcVal
		// stays 0 until it is set.
		this("");
	}

	public ItsmMessageVO(String eAISvcName) {
		this.eAISvcName = eAISvcName;
	}

	public int getCrtcVal() {
		return crtcVal;
	}
	public void setCrtcVal(int crtcVal) {
		this.crtcVal = crtcVal;
	}
	public String getEAISvcName() {
		return eAISvcName;
	}
	public void setEAISvcName(String svcName) {
		eAISvcName = svcName;
	}
	public String getITSMTagetYn() {
		return iTSMTagetYn;
	}
	public void setITSMTagetYn(String tagetYn) {
		iTSMTagetYn = tagetYn;
	}
	public String getLastModfiYMS() {
		return lastModfiYMS;
	}
	public void setLastModfiYMS(String lastModfiYMS) {
		this.lastModfiYMS = lastModfiYMS;
	}
}
