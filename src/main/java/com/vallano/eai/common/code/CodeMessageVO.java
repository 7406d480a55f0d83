/*
 * Holds one message: its key, text and extra note, and can be serialized. The note is set only
 * through setMsgEtc, because no constructor fills it.
 */
package com.vallano.eai.common.code;

import com.vallano.eai.common.util.NullControl;

import java.io.Serializable;

/**
 * EAI Code와 Message에 해당하는 Value Object
 * 
 *
 */
public class CodeMessageVO implements Serializable {
	
    private String msgKey;	//에러코드
    private String msgTxt;	//에러메시지
    private String msgEtc;  //기타내용(코멘트)
    
    /**
     * Chains to a blank key and blank text, and the note stays null.
     */
    public CodeMessageVO () {
    	this("");
    }
    
    public CodeMessageVO(String msgKey) {
		this(msgKey, "");
	}
    
    public CodeMessageVO(String msgKey, String msgTxt) {
    	this.msgKey = msgKey;
    	this.msgTxt = msgTxt;
    }
    public void setMsgKey(String msgKey){
    	this.msgKey = msgKey;
    }
    public String getMsgKey(){
    	return msgKey;
    }
  
    public void setMsgTxt(String msgTxt){
    	this.msgTxt = msgTxt;
    }
    public String getMsgTxt(){
    	return msgTxt;
    }
    
    public void setMsgEtc(String msgEtc){
    	this.msgEtc = msgEtc;
    }
    /**
     * Returns the note through NullControl.trimSpace rather than the field as stored.
     */
    public String getMsgEtc(){
    	return NullControl.trimSpace(msgEtc);
    }
}
