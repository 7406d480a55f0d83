/*
 * Pairs an error action code with its message text; STDErrorCodeVO builds one per error code, and
 * either field may be null when the outer join finds no action row.
 */
package com.vallano.eai.common.stderror;

import java.io.Serializable;

public class ActnCodeVO implements Serializable {
	
	
	private String errActCd;
	private String actnMsgCtnt;
	

	public ActnCodeVO(String errActCd, String actnMsgCtnt) {
		this.errActCd = errActCd;
		this.actnMsgCtnt = actnMsgCtnt;
	}

	public String getErrActCd() {
		return errActCd;
	}

	public void setErrActCd(String errActCd) {
		this.errActCd = errActCd;
	}

	public String getActnMsgCtnt() {
		return actnMsgCtnt;
	}

	public void setActnMsgCtnt(String actnMsgCtnt) {
		this.actnMsgCtnt = actnMsgCtnt;
	}

	
	
}
