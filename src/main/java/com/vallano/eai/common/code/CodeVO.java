/*
 * Serializable holder for one code row, filled through its setters.
 */
package com.vallano.eai.common.code;

import java.io.Serializable;

/**
 * TSEAICM20 한 행의 코드: 코드, 코드명, 상위 코드그룹.
 */
public class CodeVO implements Serializable {

	private static final long serialVersionUID = 1L;
	private String code;
	private String codeName;
	private String parentCodeGroup;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getCodeName() {
		return codeName;
	}

	public void setCodeName(String codeName) {
		this.codeName = codeName;
	}

	/**
	 * Only a setter is defined for the parent code group.
	 */
	public void setParentCodeGroup(String parentCodeGroup) {
		this.parentCodeGroup = parentCodeGroup;
	}
}
