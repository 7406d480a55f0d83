package com.vallano.eai.common.message;

import com.vallano.eai.common.stdmessage.STDMessage;
import com.vallano.eai.common.util.MessageUtil;

import java.io.Serializable;
import java.util.ArrayList;

/**
 *  EAI Business Tier(채널서비스, ECA 등)의 Http Eai Message를 Bean으로 구현한 클래스
 */
public class EAIMessage implements EAIMessageKeys, Serializable,
		Comparable<EAIMessage> {
	/** VM Instance Name */
	private String eAISvrInstNm;
	/** EAI Service ID */
	private String eAISvcCd;
	/** 서비스 처리 환경 */
	private String svcTmEn;
	/** 서비스 처리 조직 정보 */
	private String svcOgNo;
	/** 서비스 처리 사용 구분 */
	private String svcTsmtUsgTp;
	/** 서비스 처리 구분 */
	private String svcPssTp;
	/** 업무 FLOW Control Root Nm */
	private String flwCntlRtnNm;
	/** 서비스 응답할 수신 거래 처리 통합 Type */
	private String unifTp;
	/** 단건 서비스 여부 */
	private String sngSvcCls;
	/** 현재 서비스 처리 중인 순번 : Default => 1 */
	private int svcPssSeq;
	/** 로그 처리 순번 */
	private int logPssSno;
	/** 서비스 추적 로그 여부 */
	private String svcWlColLogYn;
	/** 트랜잭션 구분 */
	private String bwkCls;
	/** 표준전문유형 */
	private String stdMsgUsgCls;
	/** 단일시스템 여부 */
	private String sngSysItfTp;
	/** 선행 전문 ID */
	private String lydMsgID;
	private String rspErrCd;
	private String rspErrMsg;
	/** 메시지 수신 시간(ms) */
	private long msgRcvTm;
	/** 메시지 처리 완료 시간(ms) */
	private long msgPssTm;
	/** 서버 Log Level(EAI 설정) */
	private int svrLogLvl;
	/** 서비스별 Log Level(EAI 설정) */
	private int svcLogLvl;	
	/** EAI에서 변환된 업무시스템용 메시지 리스트 */
	private ArrayList svcMsgs = new ArrayList();
	/** 표준전문 */
	private STDMessage stdMsg = null;
	private Object[] bizMsg = null;

	private String errEAISvcName;
	private String dmndErrChngIDName;
	private String dmndErrFldName;
	private String rspnsErrChngIDName;
	private String rspnsErrFldName;
	private String eAISvcDesc;
	private String simYn;
	private boolean correctTransform;
	/**
	 * Initialize Constructor
	 */
	public EAIMessage() {
		// svcPssSeq is 1-based: 1 refers to svcMsgs index 0.
		this.svcPssSeq = 1;
		// Transformation is assumed correct until some step sets it false.
		this.correctTransform = true;
	}
	
	public Object[] getBizMsg() {
		return this.bizMsg;
	}
	
	public void setBizMsg(Object[] bizMsg) {
		this.bizMsg = bizMsg;
	}
	
	/**
	 * @return Returns the bwkCls.
	 */
	public String getBwkCls() {
		return bwkCls;
	}
	/**
	 * @param bwkCls The bwkCls to set.
	 */
	public void setBwkCls(String bwkCls) {
		this.bwkCls = bwkCls;
	}
	/**
	 * @return Returns the eAISvcCd.
	 */
	public String getEAISvcCd() {
		return eAISvcCd;
	}
	/**
	 * @param svcCd The eAISvcCd to set.
	 */
	public void setEAISvcCd(String svcCd) {
		eAISvcCd = svcCd;
	}
	/**
	 * @return Returns the eAISvrInstNm.
	 */
	public String getEAISvrInstNm() {
		return eAISvrInstNm;
	}
	/**
	 * @param svrInstNm The eAISvrInstNm to set.
	 */
	public void setEAISvrInstNm(String svrInstNm) {
		eAISvrInstNm = svrInstNm;
	}
	
    public String getFlwCntlRtnNm() {
        return this.flwCntlRtnNm;
    }
 
    public void setFlwCntlRtnNm(String flwCntlRtnNm) {
        this.flwCntlRtnNm = flwCntlRtnNm;
    }
	
	/**
	 * 표준전문을 반환한다.
	 */
	public STDMessage getStdMsg() {
		return stdMsg;
	}
	/**
	 * @param stdMsg The stdMsg to set.
	 */
	public void setStdMsg(STDMessage stdMsg) {
		this.stdMsg = stdMsg;
	}
	/**
	 * @return Returns the logPssSno.
	 */
	public int getLogPssSno() {
		return logPssSno;
	}
	/**
	 * @param logPssSno The logPssSno to set.
	 */
	public void setLogPssSno(int logPssSno) {
		this.logPssSno = logPssSno;
	}
	/**
	 * @return Returns the lydMsgID.
	 */
	public String getLydMsgID() {
		return lydMsgID;
	}
	/**
	 * @param lydMsgID The lydMsgID to set.
	 */
	public void setLydMsgID(String lydMsgID) {
		this.lydMsgID = lydMsgID;
	}
	/**
	 * @return Returns the msgPssTm.
	 */
	public long getMsgPssTm() {
		return msgPssTm;
	}
	/**
	 * @param msgPssTm The msgPssTm to set.
	 */
	public void setMsgPssTm(long msgPssTm) {
		this.msgPssTm = msgPssTm;
	}
	/**
	 * @return Returns the msgRcvTm.
	 */
	public long getMsgRcvTm() {
		return msgRcvTm;
	}
	/**
	 * @param msgRcvTm The msgRcvTm to set.
	 */
	public void setMsgRcvTm(long msgRcvTm) {
		this.msgRcvTm = msgRcvTm;
	}
	/**
	 * @return Returns the rspErrCd.
	 */
	public String getRspErrCd() {
		return rspErrCd;
	}
	/**
	 * @param rspErrCd The rspErrCd to set.
	 */
	public void setRspErrCd(String rspErrCd) {
		this.rspErrCd = rspErrCd;
		
		// Only a 12-character code beginning "RE" or "RF", or exactly "RIBEAI999999", is copied
		// into the standard message and marks its result as "ER"; other codes only set this field.
		if(this.stdMsg!=null && rspErrCd!=null && rspErrCd.length()==12 && (rspErrCd.startsWith("RE") || rspErrCd.startsWith("RF")
        		|| rspErrCd.equals("RIBEAI999999"))){
			
			// Order matters: stdMsg must be set before this setter or the standard message is not
			// updated.
			this.stdMsg.getSTDCommon().setErrCd(MessageUtil.getTobeCode(rspErrCd));
			this.stdMsg.getSTDCommon().setProcsRsltDvcd("ER");
		}
	}
	/**
	 * @return Returns the rspErrMsg.
	 */
	public String getRspErrMsg() {
		return rspErrMsg;
	}
	/**
	 * @param rspErrMsg The rspErrMsg to set.
	 */
	public void setRspErrMsg(String rspErrMsg) {
		this.rspErrMsg = rspErrMsg;
	}
	
	/**
	 * @return Returns the sngSvcCls.
	 */
	public String getSngSvcCls() {
		return sngSvcCls;
	}
	/**
	 * @param sngSvcCls The sngSvcCls to set.
	 */
	public void setSngSvcCls(String sngSvcCls) {
		this.sngSvcCls = sngSvcCls;
	}
	/**
	 * @return Returns the sngSysItfTp.
	 */
	public String getSngSysItfTp() {
		return sngSysItfTp;
	}
	/**
	 * @param sngSysItfTp The sngSysItfTp to set.
	 */
	public void setSngSysItfTp(String sngSysItfTp) {
		this.sngSysItfTp = sngSysItfTp;
	}
	/**
	 * @return Returns the stdMsgUsgCls.
	 */
	public String getStdMsgUsgCls() {
		return stdMsgUsgCls;
	}
	/**
	 * @param stdMsgUsgCls The stdMsgUsgCls to set.
	 */
	public void setStdMsgUsgCls(String stdMsgUsgCls) {
		this.stdMsgUsgCls = stdMsgUsgCls;
	}
	/**
	 * @return Returns the svcLogLvl.
	 */
	public int getSvcLogLvl() {
		return svcLogLvl;
	}
	/**
	 * @param svcLogLvl The svcLogLvl to set.
	 */
	public void setSvcLogLvl(int svcLogLvl) {
		this.svcLogLvl = svcLogLvl;
	}
	/**
	 * @return Returns the svcMsgs.
	 */
	public ArrayList getSvcMsgs() {
		return svcMsgs;
	}
	/**
	 * @param svcMsgs The svcMsgs to set.
	 */
	public void setSvcMsgs(ArrayList svcMsgs) {
		// Replaces the list reference itself; passing null makes later add, get and size calls
		// throw.
		this.svcMsgs = svcMsgs;
	}
	/**
	 * @param svcMsgs The svcMsgs to set.
	 */
	public void setSvcMsgs(int pos, ServiceMessage svcMsgs) {
		// Overwrites an existing slot; pos must already be in range, since set does not extend the
		// list.
		this.svcMsgs.set(pos, svcMsgs);
	}
	
	/**
	 * 업무 서비스 메시지 리스트로 서비스 메시지를 추가한다.	 
	 */
	public void addSvcMsg(Object svcMsg) {
		this.svcMsgs.add(svcMsg);
	}
	
	/**
	 * 업무 서비스 메시지를 모두 제거한다.
	 */
	public void removeSvcMsgs() {
		this.svcMsgs.clear();
	}
	
	/**
	 * 업무 서비스  전문을 삭제한다.
	 */
	public void removeSvcMsg(int pos) {
		this.svcMsgs.remove(pos);
	}
	
	/**
	 * 현재 업무 서비스 메시지를 반환한다.
	 */
	public ServiceMessage getCurrentSvcMsg() {
		// Uses 1-based svcPssSeq: seq 1 returns index 0, and seq greater than size throws
		// IndexOutOfBoundsException.
		if (this.getSvcPssSeq() > 0){
			return (ServiceMessage) this.svcMsgs.get(this.getSvcPssSeq()-1);
		}else{
			throw new RuntimeException("EAIMessage] Invalid SvcPssSeq. - "+svcPssSeq);
		}
	}
	
	/**
	 * 다음 업무 서비스 메시지를 반환한다.
	 */
	public ServiceMessage getNextSvcMsg() {
		// Because seq is 1-based, index seq is the next message; with 3 messages and seq 3 there
		// is none, so null is returned.
		if (this.getSvcPssSeq() >= svcMsgs.size()){
			return null;
		}else{
			return (ServiceMessage) this.svcMsgs.get(getSvcPssSeq());
		}
	}
	
	/**
	 * 업무 서비스 메시지를 반환한다.
	 */
	public ServiceMessage getSvcMsg(int i) {
		// Indexes are 0-based; a negative i is not checked and throws from the list.
		if (i >= this.svcMsgs.size()) {
			return null;
		}
		return (ServiceMessage) this.svcMsgs.get(i);
	}
	
	/**
	 * @return Returns the svcOgNo.
	 */
	public String getSvcOgNo() {
		return svcOgNo;
	}
	/**
	 * @param svcOgNo The svcOgNo to set.
	 */
	public void setSvcOgNo(String svcOgNo) {
		this.svcOgNo = svcOgNo;
	}
	/**
	 * @return Returns the svcPssSeq.
	 */
	public int getSvcPssSeq() {
		return svcPssSeq;
	}
	/**
	 * 현재 서비스 처리 순번을 설정한다.	 
	 */
	public void setSvcPssSeq(int svcPssSeq) {
		this.svcPssSeq = svcPssSeq;
	}
	/**
	 * @return Returns the svcPssTp.
	 */
	public String getSvcPssTp() {
		return svcPssTp;
	}
	/**
	 * @param svcPssTp The svcPssTp to set.
	 */
	public void setSvcPssTp(String svcPssTp) {
		this.svcPssTp = svcPssTp;
	}
	/**
	 * @return Returns the svcTmEn.
	 */
	public String getSvcTmEn() {
		return svcTmEn;
	}
	/**
	 * @param svcTmEn The svcTmEn to set.
	 */
	public void setSvcTmEn(String svcTmEn) {
		this.svcTmEn = svcTmEn;
	}
	/**
	 * @return Returns the svcTsmtUsgTp.
	 */
	public String getSvcTsmtUsgTp() {
		return svcTsmtUsgTp;
	}
	/**
	 * @param svcTsmtUsgTp The svcTsmtUsgTp to set.
	 */
	public void setSvcTsmtUsgTp(String svcTsmtUsgTp) {
		this.svcTsmtUsgTp = svcTsmtUsgTp;
	}
	/**
	 * @return Returns the svcWlColLogYn.
	 */
	public String getSvcWlColLogYn() {
		return svcWlColLogYn;
	}
	/**
	 * @param svcWlColLogYn The svcWlColLogYn to set.
	 */
	public void setSvcWlColLogYn(String svcWlColLogYn) {
		this.svcWlColLogYn = svcWlColLogYn;
	}
	/**
	 * @return Returns the svrLogLvl.
	 */
	public int getSvrLogLvl() {
		return svrLogLvl;
	}
	/**
	 * @param svrLogLvl The svrLogLvl to set.
	 */
	public void setSvrLogLvl(int svrLogLvl) {
		this.svrLogLvl = svrLogLvl;
	}
	/**
	 * @return Returns the unifTp.
	 */
	public String getUnifTp() {
		return unifTp;
	}
	/**
	 * @param unifTp The unifTp to set.
	 */
	public void setUnifTp(String unifTp) {
		this.unifTp = unifTp;
	}
	public String getErrEAISvcName() {
		return errEAISvcName;
	}
	
	public String getDmndErrChngIDName() {
		return dmndErrChngIDName;
	}
	
	public String getDmndErrFldName() {
		return dmndErrFldName;
	}
	
	public String getRspnsErrChngIDName() {
		return rspnsErrChngIDName;
	}
	
	public String getRspnsErrFldName() {
		return rspnsErrFldName;
	}
	
	public void setErrEAISvcName(String errEAISvcName) {
		this.errEAISvcName = errEAISvcName;
	}
	
	public void setDmndErrChngIDName(String dmndErrChngIDName) {
		this.dmndErrChngIDName = dmndErrChngIDName;
	}
	
	public void setDmndErrFldName(String dmndErrFldName) {
		this.dmndErrFldName = dmndErrFldName;
	}
	
	public void setRspnsErrChngIDName(String rspnsErrChngIDName) {
		this.rspnsErrChngIDName = rspnsErrChngIDName;
	}
	
	public void setRspnsErrFldName(String rspnsErrFldName) {
		this.rspnsErrFldName = rspnsErrFldName;
	}
	public void setEAISvcDesc(String eAISvcDesc) {
		this.eAISvcDesc = eAISvcDesc;
	}
	public String getEAISvcDesc() {
		return eAISvcDesc;
	}
	public String getSimYn() {
		return simYn;
	}
	public void setSimYn(String simYn) {
		this.simYn = simYn;
	}
	public boolean isCorrectTransform() {
		return correctTransform;
	}
	public void setCorrectTransform(boolean correctTransform) {
		this.correctTransform = correctTransform;
	}
	
	/**
	 * msgRcvTm을 비교한다.
	 */
	public int compareTo(EAIMessage m){
		// Orders by receive time only, so two messages received in the same millisecond compare as
		// equal even if other fields differ.
		if(getMsgRcvTm()>m.getMsgRcvTm()){
			return 1;
		}else if(getMsgRcvTm()==m.getMsgRcvTm()){
			return 0;
		}else{
			return -1;
		}
	}
}
