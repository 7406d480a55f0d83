/*
 * Serializable holder for one domain row's name and description, filled by SysDomainDAO and passed
 * to its insert and update methods.
 */
package com.vallano.eai.common.sysDomain;

import com.vallano.eai.common.util.NullControl;

import java.io.Serializable;

public class SysDomainVO implements Serializable {
    private String sysDomainNm;
    private String sysDomainDesc;

    public void setSysDomainNm(String sysDomainNm) {
        this.sysDomainNm = sysDomainNm;
    }

    public String getSysDomainNm() {
        return sysDomainNm;
    }

  	//시스템(도메인) 설명
	public void setSysDomainDesc(String sysDomainDesc) {
		this.sysDomainDesc = sysDomainDesc;
	}

	/**
	 * Returns the stored description passed through NullControl.trimSpace, so the value read back
	 * can differ from what the setter stored.
	 */
	public String getSysDomainDesc() {
		return NullControl.trimSpace(sysDomainDesc);
	}   
}
