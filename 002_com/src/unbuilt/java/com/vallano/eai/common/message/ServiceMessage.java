package com.vallano.eai.common.message;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 전문서비스의 모든 정보를 가지고 있다.
 * ( 전문구성 별표 )
 * 이것은 서비스코드에 따른 전문 조립에 대한 정보를 가지고 있다.
 * 
 */

public class ServiceMessage implements EAIMessageKeys, Serializable{

	private String eAISvcCd;						//EAI서비스 코드
	private int svcPssSeq;							//서비스처리 순번(default :0)
	private String psvItfTp;
	private String psvBwkSysNm;
	private String psvSysID;
	private String psvSysSvcCd;
	private String psvSysItfTp;
	private String flOvrCls;
	private String cnvEn;
	private String cnvMsgID;

	private String[] refMsgIDs;
	private String rspMsgRefID;
	private String bsRspMsgCprVl;
	private String bsRspCnvEn;
	private String bsRspCnvMsgID;
	private String errRspMsgCprVl;
	private String errRspCnvEn;
	private String errRspCnvMsgID;
	private String keyMgtMsgVl;
	private ArrayList condPerRtgInfo;
	private int nxtSvcPssSeq;
	private String outbRtnNm;
	private int tmoVl;
	private String cpnsSvcPssCd;
	private String tmRefMsgID;
	private String supplDelYn;

	private String hdrCtrlDstcd;
	private String hdrRefClsName;

	/**
	 * @return Returns the bsRspCnvEn.
	 */
	public String getBsRspCnvEn() {
		return bsRspCnvEn;
	}

	/**
	 * Treats the flag as set only when it is exactly "1". Any other value, including "Y" or
	 * "true", reads as false. Throws NullPointerException if setBsRspCnvEn was never called.
	 */
	public boolean isBsRspCnvEn() {
		return bsRspCnvEn.equals("1");
	}

	/**
	 * @param bsRspCnvEn The bsRspCnvEn to set.
	 */
	public void setBsRspCnvEn(String bsRspCnvEn) {
		this.bsRspCnvEn = bsRspCnvEn;
	}
	/**
	 * @return Returns the bsRspCnvMsgID.
	 */
	public String getBsRspCnvMsgID() {
		return bsRspCnvMsgID;
	}
	/**
	 * @param bsRspCnvMsgID The bsRspCnvMsgID to set.
	 */
	public void setBsRspCnvMsgID(String bsRspCnvMsgID) {
		this.bsRspCnvMsgID = bsRspCnvMsgID;
	}
	/**
	 * @return Returns the bsRspMsgCprVl.
	 */
	public String getBsRspMsgCprVl() {
		return bsRspMsgCprVl;
	}
	/**
	 * @param bsRspMsgCprVl The bsRspMsgCprVl to set.
	 */
	public void setBsRspMsgCprVl(String bsRspMsgCprVl) {
		this.bsRspMsgCprVl = bsRspMsgCprVl;
	}
	/**
	 * @return Returns the cnvEn.
	 */
	public String getCnvEn() {
		return cnvEn;
	}

	/**
	 * Returns true only for the exact string "1". Throws NullPointerException while cnvEn is null.
	 */
	public boolean isCnvEn() {
		return cnvEn.equals("1");
	}

	/**
	 * @param cnvEn The cnvEn to set.
	 */
	public void setCnvEn(String cnvEn) {
		this.cnvEn = cnvEn;
	}
	/**
	 * @return Returns the cnvMsgID.
	 */
	public String getCnvMsgID() {
		return cnvMsgID;
	}
	/**
	 * @param cnvMsgID The cnvMsgID to set.
	 */
	public void setCnvMsgID(String cnvMsgID) {
		this.cnvMsgID = cnvMsgID;
	}
	/**
	 * @return Returns the condPerRtgInfo.
	 */
	public ArrayList getCondPerRtgInfo() {
		return condPerRtgInfo;
	}

	/**
	 * Returns false for both a null list and an empty one, so callers can test this instead of
	 * checking for null themselves.
	 */
	public boolean hasCondPerRtgInfo() {
		if (condPerRtgInfo == null || condPerRtgInfo.size() <= 0)
			return false;
		else
			return true;
	}

	/**
	 * @param condPerRtgInfo The condPerRtgInfo to set.
	 */
	public void setCondPerRtgInfo(ArrayList condPerRtgInfo) {
		this.condPerRtgInfo = condPerRtgInfo;
	}
	/**
	 * @return Returns the cpnsSvcPssCd.
	 */
	public String getCpnsSvcPssCd() {
		return cpnsSvcPssCd;
	}
	/**
	 * @param cpnsSvcPssCd The cpnsSvcPssCd to set.
	 */
	public void setCpnsSvcPssCd(String cpnsSvcPssCd) {
		this.cpnsSvcPssCd = cpnsSvcPssCd;
	}
	/**
	 * @return Returns the errRspCnvEn.
	 */
	public String getErrRspCnvEn() {
		return errRspCnvEn;
	}

	/**
	 * Returns true only for the exact string "1". Throws NullPointerException while errRspCnvEn is
	 * null.
	 */
	public boolean isErrRspCnvEn() {
		return errRspCnvEn.equals("1");
	}

	/**
	 * @param errRspCnvEn The errRspCnvEn to set.
	 */
	public void setErrRspCnvEn(String errRspCnvEn) {
		this.errRspCnvEn = errRspCnvEn;
	}
	/**
	 * @return Returns the errRspCnvMsgID.
	 */
	public String getErrRspCnvMsgID() {
		return errRspCnvMsgID;
	}
	/**
	 * @param errRspCnvMsgID The errRspCnvMsgID to set.
	 */
	public void setErrRspCnvMsgID(String errRspCnvMsgID) {
		this.errRspCnvMsgID = errRspCnvMsgID;
	}
	/**
	 * @return Returns the errRspMsgCprVl.
	 */
	public String getErrRspMsgCprVl() {
		return errRspMsgCprVl;
	}
	/**
	 * @param errRspMsgCprVl The errRspMsgCprVl to set.
	 */
	public void setErrRspMsgCprVl(String errRspMsgCprVl) {
		this.errRspMsgCprVl = errRspMsgCprVl;
	}
	/**
	 * @return Returns the flOvrCls.
	 */
	public String getFlOvrCls() {
		return flOvrCls;
	}

	/**
	 * Fail-over is on only when flOvrCls is exactly "1". A null value throws NullPointerException
	 * rather than returning false.
	 */
	public boolean hasFailOver() {
		return flOvrCls.equals("1");
	}

	/**
	 * @param flOvrCls The flOvrCls to set.
	 */
	public void setFlOvrCls(String flOvrCls) {
		this.flOvrCls = flOvrCls;
	}
	/**
	 * @return Returns the keyMgtMsgVl.
	 */
	public String getKeyMgtMsgVl() {
		return keyMgtMsgVl;
	}
	/**
	 * @param keyMgtMsgVl The keyMgtMsgVl to set.
	 */
	public void setKeyMgtMsgVl(String keyMgtMsgVl) {
		this.keyMgtMsgVl = keyMgtMsgVl;
	}
	/**
	 * @return Returns the nxtSvcPssSeq.
	 */
	public int getNxtSvcPssSeq() {
		return nxtSvcPssSeq;
	}
	/**
	 * @param nxtSvcPssSeq The nxtSvcPssSeq to set.
	 */
	public void setNxtSvcPssSeq(int nxtSvcPssSeq) {
		this.nxtSvcPssSeq = nxtSvcPssSeq;
	}
	/**
	 * @return Returns the outbRtnNm.
	 */
	public String getOutbRtnNm() {
		return outbRtnNm;
	}
	/**
	 * @param outbRtnNm The outbRtnNm to set.
	 */
	public void setOutbRtnNm(String outbRtnNm) {
		this.outbRtnNm = outbRtnNm;
	}
	/**
	 * @return Returns the psvBwkSysNm.
	 */
	public String getPsvBwkSysNm() {
		return psvBwkSysNm;
	}
	/**
	 * @param psvBwkSysNm The psvBwkSysNm to set.
	 */
	public void setPsvBwkSysNm(String psvBwkSysNm) {
		this.psvBwkSysNm = psvBwkSysNm;
	}
	/**
	 * @return Returns the psvItfTp.
	 */
	public String getPsvItfTp() {
		return psvItfTp;
	}

	/**
	 * Uses a case-sensitive match against "SYNC", so "sync" is not treated as synchronous. Throws
	 * NullPointerException if psvItfTp is unset.
	 */
	public boolean isSyncItfTp() {
		return psvItfTp.equals("SYNC");
	}

	/**
	 * Uses a case-sensitive match against "AKON". Throws NullPointerException if psvItfTp is
	 * unset.
	 */
	public boolean isAckItfTp() {
		return psvItfTp.equals("AKON");
	}

	/**
	 * @param psvItfTp The psvItfTp to set.
	 */
	public void setPsvItfTp(String psvItfTp) {
		this.psvItfTp = psvItfTp;
	}
	/**
	 * @return Returns the psvSysID.
	 */
	public String getPsvSysID() {
		return psvSysID;
	}
	/**
	 * @param psvSysID The psvSysID to set.
	 */
	public void setPsvSysID(String psvSysID) {
		this.psvSysID = psvSysID;
	}
	/**
	 * @return Returns the psvSysItfTp.
	 */
	public String getPsvSysItfTp() {
		return psvSysItfTp;
	}
	/**
	 * @param psvSysItfTp The psvSysItfTp to set.
	 */
	public void setPsvSysItfTp(String psvSysItfTp) {
		this.psvSysItfTp = psvSysItfTp;
	}
	/**
	 * @return Returns the psvSysSvcCd.
	 */
	public String getPsvSysSvcCd() {
		return psvSysSvcCd;
	}
	/**
	 * @param psvSysSvcCd The psvSysSvcCd to set.
	 */
	public void setPsvSysSvcCd(String psvSysSvcCd) {
		this.psvSysSvcCd = psvSysSvcCd;
	}
	/**
	 * @return Returns the refMsgIDs.
	 */
	public String[] getRefMsgIDs() {
		return refMsgIDs;
	}
	/**
	 * @param refMsgIDs The refMsgIDs to set.
	 */
	public void setRefMsgIDs(String[] refMsgIDs) {
		this.refMsgIDs = refMsgIDs;
	}
	/**
	 * @return Returns the rspMsgRefID.
	 */
	public String getRspMsgRefID() {
		return rspMsgRefID;
	}
	/**
	 * @param rspMsgRefID The rspMsgRefID to set.
	 */
	public void setRspMsgRefID(String rspMsgRefID) {
		this.rspMsgRefID = rspMsgRefID;
	}
	/**
	 * @return Returns the tmoVl.
	 */
	public int getTmoVl() {
		return tmoVl;
	}

	/**
	 * Only a positive tmoVl counts as a timeout. Zero, which is the default for an unset int, and
	 * negative values both mean no timeout.
	 */
	public boolean hasTimeOut() {
		if (tmoVl > 0)
			return true;
		else
			return false;
	}

	/**
	 * @param tmoVl The tmoVl to set.
	 */
	public void setTmoVl(int tmoVl) {
		this.tmoVl = tmoVl;
	}
	
	/**
	 * @return Returns the tmRefMsgID.
	 */
	public String getTmRefMsgID() {
		return tmRefMsgID;
	}
	/**
	 * @param tmrefMsgID The tmRefMsgID to set.
	 */
	public void setTmRefMsgID(String tmrefMsgID) {
		this.tmRefMsgID = tmrefMsgID;
	}
	
	/**
	 * gets the EAI service code
	 * @return EAI service code
	 */
	public String getEAISvcCd() {
		return eAISvcCd;
	}
	
	
	/**
	 * sets the EAI service code
	 * @param svcCd
	 */
	public void setEAISvcCd(String svcCd) {
		this.eAISvcCd = svcCd;
	}
	
	/**
	 * gets the sequence of service process
	 * @return sequence of service process
	 */
	public int getSvcPssSeq() {
		return this.svcPssSeq;
	}
	
	/**
	 * sets the sequence of service process
	 * @param seq sequence of service process
	 */
	public void setSvcPssSeq(int seq) {
		this.svcPssSeq = seq;
	}
	
	public String getHdrCtrlDstcd() {
		return hdrCtrlDstcd;
	}

	public void setHdrCtrlDstcd(String hdrCtrlDstcd) {
		this.hdrCtrlDstcd = hdrCtrlDstcd;
	}

	public String getHdrRefClsName(){
		return this.hdrRefClsName;
	}
	
	public void setHdrRefClsName(String name) {
		this.hdrRefClsName = name;
	}
	
	public String getSupplDelYn() {
		return supplDelYn;
	}

	public void setSupplDelYn(String supplDelYn) {
		this.supplDelYn = supplDelYn;
	}
}
