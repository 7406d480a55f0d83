/*
 * Serializable record pairing an EAI service name with the date string read from the SplizValdYmd
 * column; BusinessDayDAO uses the no-argument constructor and fills both fields through the
 * setters.
 */
package com.vallano.eai.common.businessday;

import java.io.Serializable;

public class BusinessDayVO implements Serializable {
	private String eAISvcName; 	//전문 아이디 
	public String getEAISvcName() {
		return eAISvcName;
	}
	public void setEAISvcName(String svcName) {
		eAISvcName = svcName;
	}
	public String getTelgmValdYmd() {
		return telgmValdYmd;
	}
	public void setTelgmValdYmd(String telgmValdYmd) {
		this.telgmValdYmd = telgmValdYmd;
	}


	private String telgmValdYmd; 	 //전문 일자

	public BusinessDayVO(String eAISvcName){
		this.eAISvcName = eAISvcName; 
	}
	
	public BusinessDayVO(){
		
	}

}
