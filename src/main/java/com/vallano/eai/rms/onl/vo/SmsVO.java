/*
 * Monitoring message that carries a service name and a list of message lines on top of
 * MonitorDataVo.
 */
package com.vallano.eai.rms.onl.vo;

import java.util.List;

@SuppressWarnings("serial")
public class SmsVO  extends MonitorDataVo {

	private String service;
	private List<String> message;	
	
	public String getService() {
		return service;
	}
	public void setService(String service) {
		this.service = service;
	}
	
	public List<String> getMessage() {
		return message;
	}
	public void setMessage(List<String> message) {
		this.message = message;
	}
	
	/**
	 * Prints only the two fields declared here; inherited fields are left out.
	 */
	@Override
	public String toString() {
		return "SmsVO [service=" + service + ", message=" + message + "]";
	}
	
	

}
