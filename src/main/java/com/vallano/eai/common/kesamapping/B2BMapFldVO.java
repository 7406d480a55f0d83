/*
 * Holds one mapping row: a field name, a default flag and two column names, all as strings that
 * the constructor or setters give. B2BMapDAO builds one of these from columns 2 to 5 of each
 * result row.
 */
package com.vallano.eai.common.kesamapping;

import java.io.Serializable;

/**
 * <p> Title: B2BMapFldVO </p>
 * <p> Description: B2BMap Field Value Object </p>
 */

public class B2BMapFldVO implements Serializable {
	private String b2bFldNm;
	/**
	 * Kept as a String, not a boolean; its stored text is handed back as is.
	 */
	private String isDefault;
	private String bwkColNm1;
	private String bwkColNm2;
	
	public B2BMapFldVO(String b2bFldNm, String isDefault, String bwkColNm1, String bwkColNm2) {
		this.b2bFldNm = b2bFldNm;
		this.isDefault = isDefault;
		this.bwkColNm1 = bwkColNm1;
		this.bwkColNm2 = bwkColNm2;
	}
	
	public void setB2bFldNm(String b2bFldNm) {
		this.b2bFldNm = b2bFldNm;
	}

	public String getB2bFldNm() {
		return b2bFldNm;
	}

	public void setIsDefault(String isDefault) {
		this.isDefault = isDefault;
	}

	public String getIsDefault() {
		return isDefault;
	}

	public void setBwkColNm1(String bwkColNm1) {
		this.bwkColNm1 = bwkColNm1;
	}

	public String getBwkColNm1() {
		return bwkColNm1;
	}

	public void setBwkColNm2(String bwkColNm2) {
		this.bwkColNm2 = bwkColNm2;
	}

	public String getBwkColNm2() {
		return bwkColNm2;
	}


}
