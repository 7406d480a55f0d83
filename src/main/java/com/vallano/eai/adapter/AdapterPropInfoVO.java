/*
 * A serializable holder for four strings describing one adapter property: the adapter code, the
 * input/output code, the property name and the property description. All four are set by the
 * constructor and each can be read or replaced through its own getter and setter.
 */
package com.vallano.eai.adapter;

import java.io.Serializable;

/**
 * Adapter Configuration VO
 *
 */
public class AdapterPropInfoVO implements Serializable{ 
	
	
	//어댑터코드
	private String adptrCd;

	//어댑터입출력구분코드
	private String adptrIODstcd;

	//어댑터프로퍼티명
	private String adptrPrptyName;

	// 어댑터프로퍼티설명
	private String adptrPrptyDesc;

	
	/**
	 * Stores the arguments exactly as passed, so any of them may be null.
	 */
	public AdapterPropInfoVO(String adptrCd,String adptrIODstcd,String adptrPrptyName, String adptrPrptyDesc ){
		this.adptrCd = adptrCd;
		this.adptrIODstcd = adptrIODstcd;
		this.adptrPrptyName = adptrPrptyName;
		this.adptrPrptyDesc = adptrPrptyDesc;
	}

	public String getAdptrCd() {
		return adptrCd;
	}

	public void setAdptrCd(String adptrCd) {
		this.adptrCd = adptrCd;
	}

	public String getAdptrIODstcd() {
		return adptrIODstcd;
	}

	public void setAdptrIODstcd(String adptrIODstcd) {
		this.adptrIODstcd = adptrIODstcd;
	}

	public String getAdptrPrptyDesc() {
		return adptrPrptyDesc;
	}

	public void setAdptrPrptyDesc(String adptrPrptyDesc) {
		this.adptrPrptyDesc = adptrPrptyDesc;
	}

	public String getAdptrPrptyName() {
		return adptrPrptyName;
	}

	public void setAdptrPrptyName(String adptrPrptyName) {
		this.adptrPrptyName = adptrPrptyName;
	}

	
}
