/*
 * Carries one TSEAIFR06 row: a service name, a process sequence number, and route and adapter
 * action names, built by B2BExtractDAO and cached by B2BExtractManager.
 */
package com.vallano.eai.common.b2bextractor;

import java.io.Serializable;

public class B2BExtractVO implements Serializable {
	private String eaiSvcCd;
	/**
	 * With eaiSvcCd this identifies a row; the DAO and cache key a row as the name followed by
	 * this number.
	 */
	private int svcPssSeq;
	private String routeActionName;
	private String adapterActionName;
	
	/** full constructor */

	public B2BExtractVO(String eaiSvcCd, int svcPssSeq, String routeActionName, String adapterActionName) {
		// Parameters follow the select column order, so the DAO passes the four columns straight
		// through.
		this.eaiSvcCd = eaiSvcCd;
		this.svcPssSeq = svcPssSeq;
		this.routeActionName = routeActionName;
		this.adapterActionName = adapterActionName;
	}

	public void setEaiSvcCd(String eaiSvcCd) {
		this.eaiSvcCd = eaiSvcCd;
	}

	public String getEaiSvcCd() {
		return eaiSvcCd;
	}
	public String getAdapterActionName() {
		return adapterActionName;
	}
	public void setAdapterActionName(String adapterActionName) {
		this.adapterActionName = adapterActionName;
	}
	public String getRouteActionName() {
		return routeActionName;
	}
	public void setRouteActionName(String routeActionName) {
		this.routeActionName = routeActionName;
	}
	public int getSvcPssSeq() {
		return svcPssSeq;
	}
	public void setSvcPssSeq(int svcPssSeq) {
		this.svcPssSeq = svcPssSeq;
	}


	
}
