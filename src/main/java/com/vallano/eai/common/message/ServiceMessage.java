package com.vallano.eai.common.message;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Plain holder for one service processing step's settings. The is/has helpers compare against
 * fixed codes and assume the field was set, so a null value there throws NullPointerException.
 */
public class ServiceMessage implements EAIMessageKeys, Serializable{
	private String eAISvcCd;			//eai service 코드
	private int svcPssSeq;				//service 처리 순번 넘버 
	private String psvItfTp;			//수동적 interface의 type 
	private String psvBwkSysNm;			//수동적 bw 시스템명 (상대유효종결번호)- 변환을 위한 key
	private String psvSysID;				//수동적 시스템 id
	private String psvSysSvcCd;			//수동적 시스템 서비스 코드(ITEM_NO)
	private String psvSysItfTp;			//수동적 시스템 interface의 type
	private String flOvrCls;				//failover 구분
	private String cnvEn;					//변환 활성화 여부
	private String cnvMsgID;				//변환 메시지 ID
	private String[] refMsgIDs;				//Data Mapper 참조 메세지 ID
	private String rspMsgRefID;			//응답 메시지 참조 ID(데이터매퍼 컴포넌트용)
	private String bsRspMsgCprVl;			//기본 응답 메시지 구성값(...) : NONE / INCC / FULL
	private String bsRspCnvEn;	// 기본 응답 변환 활성화 여부	
	private String bsRspCnvMsgID;			// 기본 응답 변환 메시지 ID	
	private String errRspMsgCprVl;		//오류 응답 메시지 구성값(...)	
	private String errRspCnvEn;		// 오류 응답  변환  활성화	여부
	private String errRspCnvMsgID;			// 오류 응답 변환  ID	
	private String keyMgtMsgVl;			// 필드 키 관리 메시지 값
	private ArrayList condPerRtgInfo;		//조건 처리 라우팅 정보
	private int nxtSvcPssSeq;			//다음 service 처리 순번	
	private String outbRtnNm;			//아웃바운드 라우팅명
	private int tmoVl;					//time out
	private String cpnsSvcPssCd;			// 보상서비스처리코드		
	private String tmRefMsgID;			// Time out 시 참조메시지 ID	
	private String supplDelYn;			// 연계배달 여부 		
	private String hdrCtrlDstcd;			// 헤더 조작 구분 코드
	private String hdrRefClsName;		// 헤더 조작 클래스

	
	private String restOption;
	

	public String getRestOption() {
		return restOption;
	}
	public void setRestOption(String restOption) {
		this.restOption = restOption;
	}
	/**
	 * 
	 * 
	 * @return Returns the bsRspCnvEn.
	 */
	public String getBsRspCnvEn() {
		return bsRspCnvEn;
	}
	/**
	 * True only for the exact string "1". Any other value, including empty, counts as off. Throws
	 * if bsRspCnvEn is null.
	 */
	public boolean isBsRspCnvEn() {
		return bsRspCnvEn.equals("1") ;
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
	 * 
	 * 
	 * @return Returns the cnvEn.
	 */
	public String getCnvEn() {
		return cnvEn;
	}
	/**
	 * Same "1" rule as the other flags. Throws if cnvEn was never set.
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
	 * @return true if condPerRtgInfo has entries.
	 */
	public boolean hasCondPerRtgInfo() {
		if ( condPerRtgInfo!=null && condPerRtgInfo.size() > 0 ) {
			return true;
		}else{
			return false;
		}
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
	 * 
	 * 
	 * @return Returns the errRspCnvEn.
	 */
	public String getErrRspCnvEn() {
			return errRspCnvEn;
	}
	/**
	 * "1" means enabled. Throws when errRspCnvEn is null.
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
	 * Failover is on only when flOvrCls is exactly "1". Throws if it is null.
	 */
	public boolean hasFailOver()
	{
		return flOvrCls.equals("1") ;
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
	 * Exact, case-sensitive match on "SYNC". Throws if psvItfTp is null.
	 */
	public boolean isSyncItfTp()
	{
		return psvItfTp.equals("SYNC") ;
	}
	/**
	 * Exact match on "AKON". A value that is neither this nor "SYNC" makes both checks false.
	 */
	public boolean isAckItfTp()
	{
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
	/** timeout 이 설정됨.*/
	public boolean hasTimeOut() {
		if ( tmoVl > 0){
			return true;
		}else{
			return false;
		}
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
	 * @param tmRefMsgID The tmRefMsgID to set.
	 */
	public void setTmRefMsgID(String tmRefMsgID) {
		this.tmRefMsgID = tmRefMsgID;
	}
	
	public String getEAISvcCd() {
		return eAISvcCd;
	}
	public void setEAISvcCd(String svcCd) {
		eAISvcCd = svcCd;
	}
	public int getSvcPssSeq() {
		return svcPssSeq;
	}
	public void setSvcPssSeq(int seq) {
		svcPssSeq = seq;
	}
	public String getHdrCtrlDstcd() {
		return hdrCtrlDstcd;
	}
	public void setHdrCtrlDstcd(String hdrCtrlDstcd) {
		this.hdrCtrlDstcd = hdrCtrlDstcd;
	}
	public String getHdrRefClsName() {
		return hdrRefClsName;
	}
	public void setHdrRefClsName(String hdrRefClsName) {
		this.hdrRefClsName = hdrRefClsName;
	}
	public String getSupplDelYn() {
		return supplDelYn;
	}
	public void setSupplDelYn(String supplDelYn) {
		this.supplDelYn = supplDelYn;
	}
}
