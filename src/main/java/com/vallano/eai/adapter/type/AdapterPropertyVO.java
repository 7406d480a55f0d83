package com.vallano.eai.adapter.type;

import java.io.Serializable;

/**
 * Adapter 의 Property 정보를 가진 VO. 
 * 
 */
public class AdapterPropertyVO implements Serializable {

	/** 어댑터 코드 */
	private String code;
	/** 입출력구분코드
	 * I : Inbound
	 * O : Outbound */
	private String ioGubun;
	/** property명 */
	private String propName;
	/** property설명 */
	private String propDesc;
	
	/**
	 * All fields stay null until they are set, and toString prints null for them.
	 */
	public AdapterPropertyVO() {}
	
	/**
	 * 어댑터 코드를 반환<BR>
	 *
	 * @return String 어댑터 코드
	 */
	public String getCode() {
		return code;
	}

	/**
	 * 어댑터 코드를 설정<BR>
	 *
	 * @param code
	 *            어댑터 코드
	 */
	public void setCode(String code) {
		this.code = code;
	}

	/**
	 * 입출력 구분을 반환<BR>
	 *
	 * @return String 입출력 구분
	 */
	public String getIOGubun() {
		// AdapterTypeDAO copies this value straight from the database column. Only "I" and "O" are
		// compared there.
		return ioGubun;
	}

	/**
	 * 입출력 구분 설정<BR>
	 *
	 * @param ioGubun
	 *            입출력 구분
	 */
	public void setIOGubun(String ioGubun) {
		this.ioGubun = ioGubun;
	}

	/**
	 * property명을 반환<BR>
	 *
	 * @return String property명
	 */
	public String getPropName() {
		return propName;
	}

	/**
	 * property명을 설정<BR>
	 *
	 * @param propName
	 *            property명
	 */
	public void setPropName(String propName) {
		this.propName = propName;
	}

	/**
	 * property설명을 반환<BR>
	 *
	 * @return String property설명
	 */
	public String getPropDesc() {
		return propDesc;
	}

	/**
	 * property설명을 설정<BR>
	 *
	 * @param propDesc
	 *            property설명
	 */
	public void setPropDesc(String propDesc) {
		this.propDesc = propDesc;
	}
	
	/**
	 * 내부 변수 형태를 보여줌
	 * 
	 * @return <CODE>String</CODE> 내부 변수 형태
	 */	
	@Override
	public String toString() {
		// Output has the form "AdapterPropertyVO[ code=..., ioGubun=..., propName=...,
		// propDesc=... ]".
		StringBuffer sb = new StringBuffer();

		sb.append("AdapterPropertyVO[ code=").append(code);
		sb.append(", ioGubun=").append(ioGubun);
		sb.append(", propName=").append(propName);
		sb.append(", propDesc=").append(propDesc);
		sb.append(" ]");
		return sb.toString();
	}

}
