/*
 * One standard error code with its internal cause text and an ActnCodeVO holding its action code
 * and message.
 */
package com.vallano.eai.common.stderror;

import java.io.Serializable;

public class STDErrorCodeVO implements Serializable {
	
	
	private String errCd;
	private String isdErrCasCt;
	private ActnCodeVO actnCode;
	
	

	/**
	 * Always creates an ActnCodeVO, even when both action values are null because the join found
	 * no action row, so getActnCode never returns null after construction.
	 */
	public STDErrorCodeVO(String errCd, String isdErrCasCt, String errActCd, String actnMsgCtnt) {
		this.errCd = errCd;
		this.isdErrCasCt = isdErrCasCt;
		this.actnCode=new ActnCodeVO(errActCd,actnMsgCtnt);
	}
	
	public String getErrCd() {
		return errCd;
	}

	public void setErrCd(String errCd) {
		this.errCd = errCd;
	}

	public String getIsdErrCasCt() {
		return isdErrCasCt;
	}

	public void setIsdErrCasCt(String isdErrCasCt) {
		this.isdErrCasCt = isdErrCasCt;
	}

	public ActnCodeVO getActnCode() {
		return actnCode;
	}

	public void setActnCode(ActnCodeVO actnCode) {
		this.actnCode = actnCode;
	}

}
