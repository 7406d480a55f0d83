/*
 * Serializable holder for one mapping field of a service: the external institution code, business
 * value, adapter group and adapter name taken from one table row, with plain getters and setters.
 */
package com.vallano.eai.common.b2badaptermapping;

import java.io.Serializable;

public class B2BAdapterMapFldVO implements Serializable {

	private String b2bExtnlInstiCd;
	private String bzwkVal;
	private String adapterGroupName;
	private String adapterName;

	/**
	 * Arguments are in the same order the DAO and the manager pass them to addB2BAdapterMapFld.
	 */
	public B2BAdapterMapFldVO(String b2bExtnlInstiCd, String bzwkVal, String adapterGroupName, String adapterName) {
		this.b2bExtnlInstiCd = b2bExtnlInstiCd;
		this.bzwkVal = bzwkVal;
		this.adapterGroupName = adapterGroupName;
		this.adapterName = adapterName;
	}
	
	public String getB2bExtnlInstiCd() {
		return b2bExtnlInstiCd;
	}
	public void setB2bExtnlInstiCd(String b2bExtnlInstiCd) {
		this.b2bExtnlInstiCd = b2bExtnlInstiCd;
	}
	public void setBzwkVal(String bzwkVal) {
		this.bzwkVal = bzwkVal;
	}
	public String getBzwkVal() {
		return bzwkVal;
	}
	public void setAdapterGroupName(String adapterGroupName) {
		this.adapterGroupName = adapterGroupName;
	}
	public String getAdapterGroupName() {
		return adapterGroupName;
	}
	public void setAdapterName(String adapterName) {
		this.adapterName = adapterName;
	}
	public String getAdapterName() {
		return adapterName;
	}

}
