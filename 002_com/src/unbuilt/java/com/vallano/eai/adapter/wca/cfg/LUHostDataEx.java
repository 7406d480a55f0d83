/*
 * Holds one row of the LU host table (adapter server name, its IP name and a description),
 * matching the columns the LUHostQueryEx statements read and write.
 */
package com.vallano.eai.adapter.wca.cfg;

import java.io.Serializable;

public class LUHostDataEx implements Serializable {
	
	private String sSNAAdptrSevrName;
	private String sSNAAdptrSevrIPName;
	private String sSNAAdptrSevrCtnt;	
		
	/**
	 * Each setter stores null as an empty string and trims anything else, so a getter returns null
	 * only if its setter was never called.
	 */
	public void setSNAAdptrSevrName(String sSNAAdptrSevrName) {
 		if(sSNAAdptrSevrName == null) {
 			sSNAAdptrSevrName="";
 		}
		this.sSNAAdptrSevrName = sSNAAdptrSevrName.trim();
	}	
	
	public String getSNAAdptrSevrName() {
		return sSNAAdptrSevrName;
	}
		
	public void setSNAAdptrSevrIPName(String sSNAAdptrSevrIPName) {
 		if(sSNAAdptrSevrIPName == null) {
 			sSNAAdptrSevrIPName="";
 		}
		this.sSNAAdptrSevrIPName = sSNAAdptrSevrIPName.trim();
	}
	
	public String getSNAAdptrSevrIPName() {
		return sSNAAdptrSevrIPName;
	}
		
	public void setSNAAdptrSevrCtnt(String sSNAAdptrSevrCtnt) {
 		if(sSNAAdptrSevrCtnt == null) {
 			sSNAAdptrSevrCtnt="";
 		}
		this.sSNAAdptrSevrCtnt = sSNAAdptrSevrCtnt.trim();
	}
	
	public String getSNAAdptrSevrCtnt() {
		return sSNAAdptrSevrCtnt;
	}
	
	/**
	 * Builds a one-line summary with Korean field labels, for logging.
	 */
	public String toString() {
		
		StringBuffer sb = new StringBuffer();
		sb.append("LUHostData[ 어뎁터 서버 이름 =" + sSNAAdptrSevrName);
		sb.append(", 어뎁터 서버 IP =" + sSNAAdptrSevrIPName);
		sb.append(", 어뎁터 서버 설명 =" + sSNAAdptrSevrCtnt);	
		sb.append(" ]");

		return sb.toString();
	}
}
