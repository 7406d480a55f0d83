/*
 * Pairs a service code with its description; B2BMapDAO builds one for each page row from columns 2
 * and 3.
 */
package com.vallano.eai.common.kesamapping;

import java.io.Serializable;

/**
 * <p> Title: B2BMapListVO </p>
 * <p> Description: B2BMap List Value Object </p>
 */
public class B2BMapListVO implements Serializable {
	private String eaiSvcCd;
	private String eaiSvcDesc;

	/**
	 * Chains to the one-argument constructor, so both fields start as empty strings, not null.
	 */
	public B2BMapListVO() {
		this("");
	}

	public B2BMapListVO(String eaiSvcCd) {
		this.eaiSvcCd = eaiSvcCd;
		this.eaiSvcDesc = "";
	}

	public B2BMapListVO(String eaiSvcCd, String eaiSvcDesc) {
		this.eaiSvcCd = eaiSvcCd;
		this.eaiSvcDesc = eaiSvcDesc;
	}

	public void setEaiSvcCd(String eaiSvcCd) {
		this.eaiSvcCd = eaiSvcCd;
	}

	public String getEaiSvcCd() {
		return eaiSvcCd;
	}

	public void setEaiSvcDesc(String eaiSvcDesc) {
		this.eaiSvcDesc = eaiSvcDesc;
	}

	public String getEaiSvcDesc() {
		return eaiSvcDesc;
	}
}
