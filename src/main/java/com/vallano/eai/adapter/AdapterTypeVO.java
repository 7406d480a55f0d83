package com.vallano.eai.adapter;

import com.vallano.eai.adapter.type.AdapterPropertyVO;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Holds an adapter type's code and name plus its property descriptors; the no-arg constructor
 * gives empty strings and an empty list, never null.
 */
public class AdapterTypeVO implements Serializable{
	private String adptrCd;		//어댑터 Code
                       
    private String adptrName;	//어댑터  Name
    
	private ArrayList propInfo;	//어댑터 Property 정보 목록
	
	public AdapterTypeVO() 
	{
		this("", "");
	}
	
	public AdapterTypeVO(String adptrCd, String adptrName)
	{
		this.adptrCd = adptrCd;
		this.adptrName = adptrName;
		this.propInfo = new ArrayList();
	}

	/**
	 * @return the AdptrCd
	 */
	public String getAdptrCd() {
		return adptrCd;
	}

	/**
	 * @param adptrCd the AdptrCd to set
	 */
	public void setAdptrCd(String adptrCd) {
		this.adptrCd = adptrCd;
	}

	/**
	 * @return the AdptrName
	 */
	public String getAdptrName() {
		return adptrName;
	}

	/**
	 * @param adptrName the AdptrName to set
	 */
	public void setAdptrName(String adptrName) {
		this.adptrName = adptrName;
	}

	/**
	 * @return the PropInfo
	 */
	public ArrayList getPropInfo() {
		return propInfo;
	}

	/**
	 * @param propInfo the PropInfo to set
	 */
	public void setPropInfo(ArrayList propInfo) {
		this.propInfo = propInfo;
	}
	
	
	/**
	 * 어댑터 Property 정보를 목록에 추가한다.
	 * 
	 * @param adptrCd 어댑터 코드
	 * @param adptrIODstcd
	 * @param adptrPrptyName
	 * @param adptrPrptyDesc
	 */
	public void addAdapterPropInfo(String adptrCd, String adptrIODstcd, String adptrPrptyName, String adptrPrptyDesc)
	{
		// Appends without checking for duplicates, so the same property name can appear twice;
		// throws if setPropInfo was given null.
		AdapterPropInfoVO vo = new AdapterPropInfoVO (adptrCd, adptrIODstcd, adptrPrptyName,  adptrPrptyDesc);
		propInfo.add(vo);
	}

	/*
	 * adapter.type (002 AdapterTypeDAO, AdapterTypeManager) 에서 쓰는 이름: 코드, 명, Property 목록
	 */
	public String getCode() {
		return adptrCd;
	}

	public void setCode(String code) {
		this.adptrCd = code;
	}

	public String getName() {
		return adptrName;
	}

	public void setName(String name) {
		this.adptrName = name;
	}

	public ArrayList getProperties() {
		return propInfo;
	}

	/**
	 * 어댑터 Property 정보(AdapterPropertyVO)를 목록에 추가한다.
	 */
	public void addPropertyVO(AdapterPropertyVO vo) {
		propInfo.add(vo);
	}

}
