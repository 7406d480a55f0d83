/*
 * Serializable holder for one error code, its message text and its handling note, filled by
 * ErrorCodeDAO and stored by ErrorCodeManager.
 */
package com.vallano.eai.common.errorcode;

import com.vallano.eai.common.util.NullControl;

import java.io.Serializable;

public class ErrorCodeVO implements Serializable{

    /**
     * ERROR MESSAGE 코드
     */
    private String msgKey;
    
    /**
     * ERROR MESSAGE 코드 설명
     */
    private String msgTxt;
    
    /**
     * ERROR MESSAGE 코드 취급방법 설명
     */  
    private String msgEtc;
	
    public ErrorCodeVO(){
    	// Chains to the two-argument constructor, so key and text start as empty strings while
    	// msgEtc stays null.
    	this("");
    }

    public ErrorCodeVO(String msgKey){
    	this(msgKey, "");
    }

    public ErrorCodeVO(String msgKey, String msgTxt){
    	this.msgKey = msgKey;
    	this.msgTxt = msgTxt;
    }

	/**
	 * Sets the messageCode.
	 * @param messageCode
	 */
	public void setMsgKey(String messageCode) {
	    this.msgKey = messageCode;
	}
	public String getMsgKey() {
		return this.msgKey;
	}

	public void setMsgTxt(String messageString) {
	    this.msgTxt = messageString;
	}
	public String getMsgTxt() {
		return this.msgTxt;
	}

	public void setMsgEtc(String messageExplain) {
	    this.msgEtc = messageExplain;
	}
	public String getMsgEtc() {
		// The stored note is passed through NullControl.trimSpace on every read, while the field
		// itself keeps the value as it was set.
		return NullControl.trimSpace(this.msgEtc);
	}

}
