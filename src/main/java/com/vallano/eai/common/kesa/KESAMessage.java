/*
 * Holds the common header fields of a KESA message, plus an optional individual-part object, and
 * renders them in two forms. The first is an XML envelope that wraps caller-supplied business
 * data; the second is a fixed-width string with one width per field. toString(String) delegates to
 * toString(String, String), passing the stored cTranLen as the length element.
 * toFixedStringWithIdv calls toFixedString and then appends an individual part chosen by
 * cHeadType. Both fixed-width methods write back into the fields, so calling them changes what
 * later calls see.
 */
package com.vallano.eai.common.kesa;

import com.vallano.eai.common.util.MessageUtil;
import com.vallano.eai.common.util.StringUtil;
import com.vallano.eai.transformer.util.XmlUtil;

import java.io.Serializable;

public class KESAMessage implements Serializable, Cloneable, KESAMessageKeys {

	/**
	 * Fixed value: serialized instances can be read back only while this number matches the one
	 * they were written with, so changing it makes earlier serialized forms fail to deserialize.
	 */
	private static final long serialVersionUID = 12345700L;
	
	/**
	 * Carried with the message, but neither toString nor toFixedString writes it.
	 */
	private String bwkSvcKey;
	/**
	 * Used as the TotalSvcLen value when toString is given business data only, and as the first
	 * fixed-width field (width 6).
	 */
	private String cTranLen;
	private String cVerInfo;
	private String cBzwkInitcd;
	private String cKESASeq;
	private String cTranClassify;
	private String cService;
	private String cDateTime;
	private String cReqServ;
	private String cRespServ;
	private String cRespCode;
	private String cChannel;
	private String cSysEnv;
	private String cHeadType;
	private String cTemp;
	
	/**
	 * The individual part of the header. toString appends this object's toString() output verbatim
	 * and unescaped, in the slot where a null value writes an empty INDIVIDUAL element. When
	 * cHeadType is KB, toFixedStringWithIdv casts it to KESAB2BIMessage.
	 */
	private Object kesaEachMsg;
	
	
	/**
	 * @param bwkSvcKey the bwkSvcKey to set
	 */
	public void setBwkSvcKey(String bwkSvcKey) {
		this.bwkSvcKey = bwkSvcKey;
	}
	
	/**
	 * @return the bwkSvcKey
	 */
	public String getBwkSvcKey() {
		return bwkSvcKey;
	}

	/**
	 * @param tranLen The cTranLen to set.
	 */
	public void setCTranLen(String tranLen) {
		cTranLen = tranLen;
	}
	
	/**
	 * @return Returns the cTranLen.
	 */
	public String getCTranLen() {
		return cTranLen;
	}

	/**
	 * @param bzwkInitcd The cBzwkInitcd to set.
	 */
	public void setCBzwkInitcd(String bzwkInitcd) {
		cBzwkInitcd = bzwkInitcd;
	}
	
	/**
	 * @return Returns the cBzwkInitcd.
	 */
	public String getCBzwkInitcd() {
		return cBzwkInitcd;
	}

	/**
	 * @return Returns the cChannel.
	 */
	public String getCChannel() {
		return cChannel;
	}

	/**
	 * @param channel The cChannel to set.
	 */
	public void setCChannel(String channel) {
		cChannel = channel;
	}

	/**
	 * @return Returns the cDateTime.
	 */
	public String getCDateTime() {
		return cDateTime;
	}

	/**
	 * @param dateTime The cDateTime to set.
	 */
	public void setCDateTime(String dateTime) {
		cDateTime = dateTime;
	}

	/**
	 * @return Returns the cHeadType.
	 */
	public String getCHeadType() {
		return cHeadType;
	}

	/**
	 * @param headType The cHeadType to set.
	 */
	public void setCHeadType(String headType) {
		cHeadType = headType;
	}

	/**
	 * @return Returns the cKESASeq.
	 */
	public String getCKESASeq() {
		return cKESASeq;
	}

	/**
	 * @param seq The cKESASeq to set.
	 */
	public void setCKESASeq(String seq) {
		cKESASeq = seq;
	}

	/**
	 * @return Returns the cReqServ.
	 */
	public String getCReqServ() {
		return cReqServ;
	}

	/**
	 * @param reqServ The cReqServ to set.
	 */
	public void setCReqServ(String reqServ) {
		cReqServ = reqServ;
	}

	/**
	 * @return Returns the cRespCode.
	 */
	public String getCRespCode() {
		return cRespCode;
	}

	/**
	 * @param respCode The cRespCode to set.
	 */
	public void setCRespCode(String respCode) {
		cRespCode = respCode;
	}

	/**
	 * @return Returns the cRespServ.
	 */
	public String getCRespServ() {
		return cRespServ;
	}

	/**
	 * @param respServ The cRespServ to set.
	 */
	public void setCRespServ(String respServ) {
		cRespServ = respServ;
	}

	/**
	 * @return Returns the cService.
	 */
	public String getCService() {
		return cService;
	}

	/**
	 * @param service The cService to set.
	 */
	public void setCService(String service) {
		cService = service;
	}

	/**
	 * @return Returns the cSysEnv.
	 */
	public String getCSysEnv() {
		return cSysEnv;
	}

	/**
	 * @param sysEnv The cSysEnv to set.
	 */
	public void setCSysEnv(String sysEnv) {
		cSysEnv = sysEnv;
	}

	/**
	 * @return Returns the cTemp.
	 */
	public String getCTemp() {
		return cTemp;
	}

	/**
	 * @param temp The cTemp to set.
	 */
	public void setCTemp(String temp) {
		cTemp = temp;
	}

	/**
	 * @return Returns the cTranClassify.
	 */
	public String getCTranClassify() {
		return cTranClassify;
	}

	/**
	 * @param tranClassify The cTranClassify to set.
	 */
	public void setCTranClassify(String tranClassify) {
		cTranClassify = tranClassify;
	}

	/**
	 * @return Returns the cVerInfo.
	 */
	public String getCVerInfo() {
		return cVerInfo;
	}

	/**
	 * @param verInfo The cVerInfo to set.
	 */
	public void setCVerInfo(String verInfo) {
		cVerInfo = verInfo;
	}

	
	/**
	 * @return Returns the kesaEachMsg.
	 */
	public Object getKesaEachMsg() {
		return kesaEachMsg;
	}

	/**
	 * @param kesaEachMsg The kesaEachMsg to set.
	 */
	public void setKesaEachMsg(Object kesaEachMsg) {
		this.kesaEachMsg = kesaEachMsg;
	}
	
	/**
	 * Uses the stored cTranLen as the length: with cTranLen "000150" the envelope carries
	 * <TotalSvcLen>000150</TotalSvcLen>, and a null cTranLen gives an empty element.
	 */
	public String toString(String xmlBizData) {
		return toString(xmlBizData, this.cTranLen);
	}
	
	/**
	 * Builds the XML envelope in the order header common part, individual part, then business
	 * data. Null header fields become empty elements. Field values are XML-escaped.
	 */
	public String toString(String xmlBizData, String bizDataLength) {
		StringBuffer sb = new StringBuffer();

		// The declaration only names euc-kr; this method returns a Java String, so whoever writes
		// it out as bytes must use that charset for the declaration to be true.
		sb.append("<?xml version=\"1.0\" encoding=\"euc-kr\" ?>");
		sb.append("<").append(KESA_MESSAGE).append(">");
		sb.append("<").append(KESA_HEADER).append(">");
		sb.append("<").append(KESA_COMMON).append(">");
		// bizDataLength takes the place of cTranLen here; cTranLen is neither read nor changed, so
		// the stored field and the emitted length can differ.
		sb.append("<").append(KESA_COMMON_CTRANLEN).append(">").append(XmlUtil.escapeTags(bizDataLength==null ? "" : bizDataLength)).append("</").append(KESA_COMMON_CTRANLEN).append(">");
		sb.append("<").append(KESA_COMMON_CVERINFO).append(">").append(XmlUtil.escapeTags(cVerInfo==null ? "" : cVerInfo)).append("</").append(KESA_COMMON_CVERINFO).append(">");
		sb.append("<").append(KESA_COMMON_CBZWKINITCD).append(">").append(XmlUtil.escapeTags(cBzwkInitcd==null ? "" : cBzwkInitcd)).append("</").append(KESA_COMMON_CBZWKINITCD).append(">");
		sb.append("<").append(KESA_COMMON_CKESASEQ).append(">").append(XmlUtil.escapeTags(cKESASeq==null ? "" : cKESASeq)).append("</").append(KESA_COMMON_CKESASEQ).append(">");
		sb.append("<").append(KESA_COMMON_CTRANCLASSIFY).append(">").append(XmlUtil.escapeTags(cTranClassify==null ? "" : cTranClassify)).append("</").append(KESA_COMMON_CTRANCLASSIFY).append(">");
		sb.append("<").append(KESA_COMMON_CSERVICE).append(">").append(XmlUtil.escapeTags(cService==null ? "" : cService)).append("</").append(KESA_COMMON_CSERVICE).append(">");
		sb.append("<").append(KESA_COMMON_CDATETIME).append(">").append(XmlUtil.escapeTags(cDateTime==null ? "" : cDateTime)).append("</").append(KESA_COMMON_CDATETIME).append(">");
		sb.append("<").append(KESA_COMMON_CREQSERV).append(">").append(XmlUtil.escapeTags(cReqServ==null ? "" : cReqServ)).append("</").append(KESA_COMMON_CREQSERV).append(">");
		sb.append("<").append(KESA_COMMON_CRESPSERV).append(">").append(XmlUtil.escapeTags(cRespServ==null ? "" : cRespServ)).append("</").append(KESA_COMMON_CRESPSERV).append(">");
		sb.append("<").append(KESA_COMMON_CRESPCODE).append(">").append(XmlUtil.escapeTags(cRespCode==null ? "" : cRespCode)).append("</").append(KESA_COMMON_CRESPCODE).append(">");
		sb.append("<").append(KESA_COMMON_CCHANNEL).append(">").append(XmlUtil.escapeTags(cChannel==null ? "" : cChannel)).append("</").append(KESA_COMMON_CCHANNEL).append(">");
		sb.append("<").append(KESA_COMMON_CSYSENV).append(">").append(XmlUtil.escapeTags(cSysEnv==null ? "" : cSysEnv)).append("</").append(KESA_COMMON_CSYSENV).append(">");
		sb.append("<").append(KESA_COMMON_CHEADTYPE).append(">").append(XmlUtil.escapeTags(cHeadType==null ? "" : cHeadType)).append("</").append(KESA_COMMON_CHEADTYPE).append(">");
		sb.append("<").append(KESA_COMMON_CTEMP).append(">").append(XmlUtil.escapeTags(cTemp==null ? "" : cTemp)).append("</").append(KESA_COMMON_CTEMP).append(">");
		sb.append("</").append(KESA_COMMON).append(">");
		
		// A non-null individual part must render its whole element itself, because the else branch
		// is the only place INDIVIDUAL tags are written.
		if (kesaEachMsg != null) {
			sb.append(kesaEachMsg.toString());
		} else {
			sb.append("<").append(KESA_INDIVIDUAL).append(">");
			sb.append("</").append(KESA_INDIVIDUAL).append(">");
		}
		
		sb.append("</").append(KESA_HEADER).append(">");
		// xmlBizData passes through MessageUtil.removeXMLHeader and is not escaped, so it goes in
		// as markup inside KESA-DATA. XML allows a declaration only at the very start of a
		// document.
		sb.append("<").append(KESA_DATA).append(">").append(MessageUtil.removeXMLHeader(xmlBizData)).append("</").append(KESA_DATA).append(">");
		sb.append("</").append(KESA_MESSAGE).append(">");

		return sb.toString();
	}
	
	
	/**
	 * Replaces each null header field with "" in place before formatting, so after a call no field
	 * is null. The fields are appended in the same order as the XML common part, and the width
	 * arguments add up to 150 (6+6+3+40+4+15+16+12+12+12+4+1+2+17).
	 */
	public String toFixedString() {
		StringBuffer sb = new StringBuffer();
		
		if (cTranLen == null) {
			cTranLen = "";
		}
		
		if (cVerInfo == null) {
			cVerInfo = "";
		}
		
		if (cBzwkInitcd == null) {
			cBzwkInitcd = "";
		}
		
		if (cKESASeq == null) {
			cKESASeq = "";
		}
		
		if (cTranClassify == null) {
			cTranClassify = "";
		}
		
		if (cService == null) {
			cService = "";
		}
		
		if (cDateTime == null) {
			cDateTime = "";
		}
		
		if (cReqServ == null) {
			cReqServ = "";
		}
		
		if (cRespServ == null) {
			cRespServ = "";
		}
		
		if (cRespCode == null) {
			cRespCode = "";
		}
		
		if (cChannel == null) {
			cChannel = "";
		}
		
		if (cSysEnv == null) {
			cSysEnv = "";
		}
		
		if (cHeadType == null) {
			cHeadType = "";
		}
		
		if (cTemp == null) {
			cTemp = "";
		}
		
		
		sb.append(StringUtil.stringFormat(cTranLen,			 			false,' ', 	6));
		sb.append(StringUtil.stringFormat(cVerInfo,			 			false,' ', 	6));
		sb.append(StringUtil.stringFormat(cBzwkInitcd,		 		false,' ', 	3));
		sb.append(StringUtil.stringFormat(cKESASeq,				 		false,' ', 	40));
		sb.append(StringUtil.stringFormat(cTranClassify, 			false,' ', 	4));
		sb.append(StringUtil.stringFormat(cService,						false,' ', 15));
		sb.append(StringUtil.stringFormat(cDateTime, 			 	false,' ', 16));
		sb.append(StringUtil.stringFormat(cReqServ,				 	false,' ', 12));
		sb.append(StringUtil.stringFormat(cRespServ,				 	false,' ', 12));
		sb.append(StringUtil.stringFormat(cRespCode,					false,' ', 12));
		sb.append(StringUtil.stringFormat(cChannel,						false,' ', 4));
		sb.append(StringUtil.stringFormat(cSysEnv,						false,' ', 1));
		sb.append(StringUtil.stringFormat(cHeadType,	 			 	false,' ', 2));
		sb.append(StringUtil.stringFormat(cTemp,				 			false,' ', 17));

		return sb.toString();
		
	}

	
	/**
	 * Dispatches on cHeadType. KB appends the stored individual part's fixed string; KJ rewrites
	 * cHeadType to KB and appends a new KESAB2BIMessage's fixed string; KT appends nothing after
	 * the common part; any other code returns "". cHeadType must be set before the call.
	 */
	public String toFixedStringWithIdv() {
		
		StringBuffer sb = new StringBuffer();

		if(cHeadType.equals(KESA_B2BI)) {
			sb.append(toFixedString());
			// Requires kesaEachMsg to be a non-null KESAB2BIMessage, otherwise the cast or the
			// call throws.
			sb.append(((KESAB2BIMessage)kesaEachMsg).toFixedString());				
		}
		else if(cHeadType.equals(KESA_J2EE)) {
			// Must come before toFixedString so the common part carries KB as its header type. The
			// change stays on this object, so a later call takes the KB branch and casts
			// kesaEachMsg instead.
			cHeadType = KESA_B2BI;
			
			sb.append(toFixedString());
			sb.append(new KESAB2BIMessage().toFixedString());				
		}
		else if(cHeadType.equals(KESA_TUXEDO)) {
			sb.append(toFixedString());
			/* tuxedo개별부 없음 */
		}
		
		return sb.toString();
	}	
	
	
	public void updateKesaEachMsg(String bwkSvcKey, Object obj) {

		// Replaces the individual part with obj; the bwkSvcKey argument leaves the bwkSvcKey field
		// as it was.
		this.kesaEachMsg = obj;

	}
	
	public void removeKesaEachMsg() {

		// After this, toString writes an empty INDIVIDUAL element and the KB branch of
		// toFixedStringWithIdv can no longer cast a part.
		this.kesaEachMsg = null;

	}	
	
	@Override
	public Object clone() {
		// Object.clone copies field by field, so kesaEachMsg is shared by the original and the
		// clone and changes to it show in both. The catch cannot fire while the class implements
		// Cloneable.
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			throw new InternalError(e.toString());
		}
	}
}
