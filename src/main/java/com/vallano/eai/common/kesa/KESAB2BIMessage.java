/*
 * Holds the B2B individual-part fields of a KESA message and renders them two ways: toString gives
 * an XML fragment wrapped in INDIVIDUAL tags, and toFixedString gives a fixed-width record.
 * Version, system ID and institution code start with defaults. The other fields stay null until
 * they are set one by one or all at once through setAllMesssageValue. toString turns null fields
 * into empty elements without touching the object, while toFixedString writes empty strings back
 * into the null fields before formatting.
 */
package com.vallano.eai.common.kesa;

import com.vallano.eai.common.util.StringUtil;
import com.vallano.eai.transformer.util.XmlUtil;

import java.io.Serializable;

public class KESAB2BIMessage implements Serializable, KESAMessageKeys {

	/**
	 * Lookup key of the owning header; neither toString nor toFixedString outputs it.
	 */
	private String bwkSvcKey					;
	
	private String bVerInfo 		= "V1.00"	;   // Version
	private String bSysID			= "ABC"		;   // 전문송신시스템ID
	private String bBizCode			= "00000000";   // 데이타교환기관코드
	private String bTranSeq						;   // 전문일련번호
	private String bTranCode					;   // 당발거래구분코드
	private String bSecuCode					;   // 전문보안코드
	private String bTemp							;	// 예비정보
	
	public String getBwkSvcKey() {
		return bwkSvcKey;
	}
	public void setBwkSvcKey(String bwkSvcKey) {
		this.bwkSvcKey = bwkSvcKey;
	}
	
	public String getBBizCode() {
		return bBizCode;
	}
	public void setBBizCode(String bizCode) {
		bBizCode = bizCode;
	}
	public String getBSecuCode() {
		return bSecuCode;
	}
	public void setBSecuCode(String secuCode) {
		bSecuCode = secuCode;
	}
	public String getBSysID() {
		return bSysID;
	}
	public void setBSysID(String sysID) {
		bSysID = sysID;
	}
	public String getBTemp() {
		return bTemp;
	}
	public void setBTemp(String temp) {
		bTemp = temp;
	}
	public String getBTranCode() {
		return bTranCode;
	}
	public void setBTranCode(String tranCode) {
		bTranCode = tranCode;
	}
	public String getBTranSeq() {
		return bTranSeq;
	}
	public void setBTranSeq(String tranSeq) {
		bTranSeq = tranSeq;
	}
	public String getBVerInfo() {
		return bVerInfo;
	}
	public void setBVerInfo(String verInfo) {
		bVerInfo = verInfo;
	}
	public String toString(){
		StringBuffer sb = new StringBuffer();
		sb.append("<").append("INDIVIDUAL").append(">");
		// Each value goes through XmlUtil.escapeTags after null is mapped to "", so an unset field
		// yields an empty element such as <Vsnno></Vsnno> rather than failing.
		sb.append("<").append("Vsnno").append(">").append(XmlUtil.escapeTags(bVerInfo==null?"":bVerInfo)).append("</").append("Vsnno").append(">");
		sb.append("<").append("SysIDCd").append(">").append(XmlUtil.escapeTags(bSysID==null?"":bSysID)).append("</").append("SysIDCd").append(">");
		sb.append("<").append("B2BExtnlInstiCd").append(">").append(XmlUtil.escapeTags(bBizCode==null?"":bBizCode)).append("</").append("B2BExtnlInstiCd").append(">");
		sb.append("<").append("B2BTranSerno").append(">").append(XmlUtil.escapeTags(bTranSeq==null?"":bTranSeq)).append("</").append("B2BTranSerno").append(">");
		sb.append("<").append("OsidTranDstcd").append(">").append(XmlUtil.escapeTags(bTranCode==null?"":bTranCode)).append("</").append("OsidTranDstcd").append(">");
		sb.append("<").append("ScurtyMdulCd").append(">").append(XmlUtil.escapeTags(bSecuCode==null?"":bSecuCode)).append("</").append("ScurtyMdulCd").append(">");
		sb.append("<").append("SpareInfo1Ctnt").append(">").append(XmlUtil.escapeTags(bTemp==null?"":bTemp)).append("</").append("SpareInfo1Ctnt").append(">");
		
		sb.append("</").append("INDIVIDUAL").append(">");
		return sb.toString();
	}
	
	/**
	 * Overwrites all seven fields including the defaulted ones, so passing null here clears a
	 * default such as "V1.00".
	 */
	public void setAllMesssageValue(String bVerInfo, 
			String bSysID, String bBizCode, String bTranSeq, String bTranCode, 
			String bSecuCode, String bTemp){
		this.bVerInfo = bVerInfo;
		this.bSysID = bSysID;
		this.bBizCode = bBizCode;
		this.bTranSeq = bTranSeq;
		this.bTranCode = bTranCode;
		this.bSecuCode = bSecuCode;
		this.bTemp = bTemp;
	}
	
	public String toFixedString(){
	StringBuffer sb = new StringBuffer();
		
		// Nulls are replaced on the object itself, so after this call the getters return "" where
		// they returned null before.
		if(bVerInfo   == null) bVerInfo = "";
		if(bSysID 	  == null) bSysID = "";
		if(bBizCode   == null) bBizCode = "";
		if(bTranSeq   == null) bTranSeq = "";
		if(bTranCode  == null) bTranCode = "";
		if(bSecuCode  == null) bSecuCode = "";
		if(bTemp      == null) bTemp = "";
		
		// Field widths are 6, 3, 8, 12, 6, 6 and 9, so the record totals 50 characters when each
		// stringFormat call returns exactly its width with space fill.
		sb.append(StringUtil.stringFormat(bVerInfo, false, ' ', 6 ));
		sb.append(StringUtil.stringFormat(bSysID,   false, ' ', 3 ));
		sb.append(StringUtil.stringFormat(bBizCode, false, ' ', 8 ));
		sb.append(StringUtil.stringFormat(bTranSeq, false, ' ', 12 ));
		sb.append(StringUtil.stringFormat(bTranCode, false, ' ', 6 ));
		sb.append(StringUtil.stringFormat(bSecuCode, false, ' ', 6 ));
		sb.append(StringUtil.stringFormat(bTemp, false, ' ', 9 ));
		
		return sb.toString();
	}
}
