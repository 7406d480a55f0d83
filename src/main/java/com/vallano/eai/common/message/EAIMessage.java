/*
 * Carries the state of one request as it moves through processing: service codes, timing, log
 * levels, error details, the standard message, the business payload and an ordered list of service
 * messages. The field svcPssSeq is a 1-based cursor into that list: getCurrentSvcMsg reads the
 * element at svcPssSeq - 1 and getNextSvcMsg reads the one after it. setRspErrCd also writes some
 * error codes into the common header of stdMsg, so stdMsg must be set first for that to take
 * effect. EAIMessageManager keeps instances of this class as cached templates and hands out deep
 * copies, which depends on this class being Serializable.
 */
package com.vallano.eai.common.message;

import com.vallano.eai.common.exception.ExceptionUtil;
import com.vallano.eai.common.stdmessage.STDMessage;
import com.vallano.eai.common.util.MessageUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Implementing EAIMessageKeys lets the constants in that interface, such as ER and NR, be used
 * here without qualification; Comparable orders instances by msgRcvTm alone.
 */
public class EAIMessage implements EAIMessageKeys,Serializable,Comparable<EAIMessage>  {
	private String eAISvrInstNm;
	private String eAISvcCd;
	private String svcTmEn;
	private String svcOgNo;
	private String svcTsmtUsgTp;
	private String svcPssTp;
	private String flwCntlRtnNm;
	private String unifTp;
	private String sngSvcCls;
	/**
	 * Starts at 1 because the cursor is 1-based; a value of 0 or below makes getCurrentSvcMsg
	 * throw.
	 */
	private int svcPssSeq = 1;
	private int logPssSno;
	private String svcWlColLogYn;
	private String bwkCls;
	private String stdMsgUsgCls;
	private String sngSysItfTp;
	private String lydMsgID;
	private String rspErrCd;
	private String rspErrMsg;
	/**
	 * Read by compareTo, so it decides the order when a collection of these messages is sorted.
	 */
	private long msgRcvTm;
	private long msgPssTm;
	private int svrLogLvl;
	private int svcLogLvl;
	
	/**
	 * svcMsg에 처리된 serviceMessage
	 */
	private ArrayList svcMsgs = new ArrayList<>();

	
	/**
	 * 표준전문 Object
	 */
	private STDMessage stdMsg;				
	/**
	 * 실무전문 Object : List, Ojbect, String 종류가 있을수 있음
	 */
	private Object[] bizMsg;
	
	/**
	 * ERRTOAPP 인경우
	 * EAI입장에서의 업무서비스이름
	 */
	private String errEAISvcName; 
	
	/**
	 * ERRTOAPP 인경우
	 * 요구전문의 변경ID 를 통한 값
	 */
	private String dmndErrChngIDName; 

	/**
	 * ERRTOAPP 인경우
	 * 요구전문의 변경ID 와 요구전문 구조체의 필드명+로 이루어진 값(DB에서 직접조회)
	 */
	private String dmndErrFldName; 
	
	/**
	 * ERRTOAPP 인경우
	 * (요구전문의 변경ID - 1) 와 응답전문 구조체의 필드명으로 이루어진 값(DB에서 직접조회)
	 */
	private String rspnsErrChngIDName; 

	/**
	 * ERRTOAPP 인경우
	 * 응답전문의 변경ID 와 응답전문 구조체의 필드명으로 이루어진 값(DB에서 직접조회)
	 */
	private String rspnsErrFldName;

	private String eAISvcDesc;

	private String simYn; //Simulate 여부 반환값
	
	private boolean correctTransform;
	
	/**
	 * Sets correctTransform to true, which the field would not otherwise default to; it also sets
	 * svcPssSeq to 1 again, matching its field initializer.
	 */
	public EAIMessage() {
		super();
		svcPssSeq = 1;
		correctTransform = true;
	}

	public Object[] getBizMsg() {
		return bizMsg;
	}

	public void setBizMsg(Object[] bizMsg) {
		this.bizMsg = bizMsg;
	}

	public String getBwkCls() {
		return bwkCls;
	}
	public void setBwkCls(String bwkCls) {
		this.bwkCls = bwkCls;
	}
	public String getEAISvcCd() {
		return eAISvcCd;
	}
	public void setEAISvcCd(String svcCd) {
		eAISvcCd = svcCd;
	}
	public String getEAISvrInstNm() {
		return eAISvrInstNm;
	}
	public void setEAISvrInstNm(String svrInstNm) {
		eAISvrInstNm = svrInstNm;
	}
	public String getFlwCntlRtnNm() {
		return flwCntlRtnNm;
	}
	public void setFlwCntlRtnNm(String flwCntlRtnNm) {
		this.flwCntlRtnNm = flwCntlRtnNm;
	}

	public STDMessage getStdMsg() {
		return stdMsg;
	}
	public void setStdMsg(STDMessage stdMsg) {
		this.stdMsg = stdMsg;
	}

	public int getLogPssSno() {
		return logPssSno;
	}
	public void setLogPssSno(int logPssSno) {
		this.logPssSno = logPssSno;
	}

	public String getLydMsgID() {
		return lydMsgID;
	}
	public void setLydMsgID(String lydMsgID) {
		this.lydMsgID = lydMsgID;
	}

	public long getMsgPssTm() {
		return msgPssTm;
	}

	public void setMsgPssTm(long msgPssTm) {
		this.msgPssTm = msgPssTm;
	}

	public long getMsgRcvTm() {
		return msgRcvTm;
	}
	public void setMsgRcvTm(long msgRcvTm) {
		this.msgRcvTm = msgRcvTm;
	}
	public String getRspErrCd() {
		return rspErrCd;
	}

	/**
	 * Always stores the code. Only when stdMsg is present, the code has exactly
	 * ExceptionUtil.CODE_LENGTH characters and it starts with "RE" or "RF" or equals
	 * BWK_FAILMSG_CODE is the header changed. In that case the code is converted by
	 * MessageUtil.getTobeCode, and the header result is marked ER. Any other code, including
	 * ESBEAI codes, leaves the header as it is, and nothing here ever sets it back to NR.
	 */
	public void setRspErrCd(String rspErrCd) {
		this.rspErrCd = rspErrCd;
		if(stdMsg != null && rspErrCd != null && rspErrCd.length() == ExceptionUtil.CODE_LENGTH) {
			if(rspErrCd.startsWith("RE")
					|| rspErrCd.startsWith("RF")
					|| rspErrCd.equals("RIBEAI999999")
			        ) {
				stdMsg.getSTDCommon().setErrCd(MessageUtil.getTobeCode(rspErrCd));
				stdMsg.getSTDCommon().setProcsRsltDvcd("ER");
			}
		}
	}
	public String getRspErrMsg() {
		return rspErrMsg;
	}
	public void setRspErrMsg(String rspErrMsg) {
		this.rspErrMsg = rspErrMsg;
	}
	public String getSngSvcCls() {
		return sngSvcCls;
	}
	public void setSngSvcCls(String sngSvcCls) {
		this.sngSvcCls = sngSvcCls;
	}
	public String getSngSysItfTp() {
		return sngSysItfTp;
	}
	public void setSngSysItfTp(String sngSysItfTp) {
		this.sngSysItfTp = sngSysItfTp;
	}
	public String getStdMsgUsgCls() {
		return stdMsgUsgCls;
	}
	public void setStdMsgUsgCls(String stdMsgUsgCls) {
		this.stdMsgUsgCls = stdMsgUsgCls;
	}

	public int getSvcLogLvl() {
		return svcLogLvl;
	}
	public void setSvcLogLvl(int svcLogLvl) {
		this.svcLogLvl = svcLogLvl;
	}
	
	/**
	 * Returns the list object itself, so any change a caller makes to it alters this message's
	 * sequence.
	 */
	public ArrayList getSvcMsgs() {
		return svcMsgs;
	}
	/**
	 * Replaces the list reference; passing null would make every later add, get or clear on
	 * svcMsgs throw a NullPointerException.
	 */
	public void setSvcMsgs(ArrayList svcMsgs) {
		this.svcMsgs = svcMsgs;
	}
	/**
	 * 지정한 위치의 Service Message를 Setting한다.
	 * @param pos
	 * @param svcMsgs
	 */
	public void setSvcMsgs(int pos, ServiceMessage svcMsgs) {
		// ArrayList.set only replaces an existing element, so pos must be below the current size;
		// it never grows the list.
		this.svcMsgs.set(pos, svcMsgs);
	}
	
	/**
	 * svcMsgs 목록에 추가한다.
	 * @param svcMsg
	 */
	public void addSvcMsg(Object svcMsg) {
		// Accepts any Object, but getCurrentSvcMsg, getNextSvcMsg and getSvcMsg cast elements to
		// ServiceMessage, so anything read through them must be one.
		svcMsgs.add(svcMsg);
	}
	
	/**
	 * 현재 목록에 저장된 serviceMessage들을 전부 삭제한다.
	 */
	public void removeSvcMsgs() {
		svcMsgs.clear();
	}
	
	/**
	 * index 에 존재하는 serviceMessage를 제거한다.
	 * @param pos index
	 */
	public void removeSvcMsg(int pos) {
		// Shifts later elements down by one without adjusting svcPssSeq, so the cursor may then
		// point at a different message.
		svcMsgs.remove(pos);
	}
	
	/**
	 * 현재 처리하려는 Service Message를 반환한다.<br>
	 * svcPssSeq에 맞게 반환한다.
	 * @return
	 */
	public ServiceMessage getCurrentSvcMsg() {
		// Maps the 1-based cursor to a list index: svcPssSeq 1 reads index 0. A value of 0 or
		// below throws here; a value above the list size makes ArrayList throw
		// IndexOutOfBoundsException.
		if (getSvcPssSeq() > 0)
			return (ServiceMessage) svcMsgs.get(getSvcPssSeq() - 1);
		else
			throw new RuntimeException("EAIMessage] Invalid SvcPssSeq. - " + svcPssSeq);
	}
	
	/**
	 * 다음에 실행하려는 Service Message를 반환한다.
	 */
	public ServiceMessage getNextSvcMsg() {
		// Index svcPssSeq is the element after the current one. With three messages, svcPssSeq 2
		// returns index 2, and svcPssSeq 3 returns null because there is no next message.
		if (getSvcPssSeq() >= svcMsgs.size())
			return null;
		else 
			return (ServiceMessage) svcMsgs.get(getSvcPssSeq());
	}
	
	public ServiceMessage getSvcMsg(int i) {
		// Takes a 0-based index, unlike the cursor. It returns null past the end, but a negative
		// index still makes ArrayList throw.
		if (i >= svcMsgs.size())
			return null;
		else 
			return (ServiceMessage) svcMsgs.get(i);
	}
	public String getSvcOgNo() {
		return svcOgNo;
	}
	public void setSvcOgNo(String svcOgNo) {
		this.svcOgNo = svcOgNo;
	}
	public int getSvcPssSeq() {
		return svcPssSeq;
	}
	/**
	 * No range check is done; validity is tested only when getCurrentSvcMsg or getNextSvcMsg reads
	 * the list.
	 */
	public void setSvcPssSeq(int svcPssSeq) {
		this.svcPssSeq = svcPssSeq;
	}
	public String getSvcPssTp() {
		return svcPssTp;
	}
	public void setSvcPssTp(String svcPssTp) {
		this.svcPssTp = svcPssTp;
	}
	public String getSvcTmEn() {
		return svcTmEn;
	}
	public void setSvcTmEn(String svcTmEn) {
		this.svcTmEn = svcTmEn;
	}
	public String getSvcTsmtUsgTp() {
		return svcTsmtUsgTp;
	}
	public void setSvcTsmtUsgTp(String svcTsmtUsgTp) {
		this.svcTsmtUsgTp = svcTsmtUsgTp;
	}
	public String getSvcWlColLogYn() {
		return svcWlColLogYn;
	}
	public void setSvcWlColLogYn(String svcWlColLogYn) {
		this.svcWlColLogYn = svcWlColLogYn;
	}
	public int getSvrLogLvl() {
		return svrLogLvl;
	}
	public void setSvrLogLvl(int svrLogLvl) {
		this.svrLogLvl = svrLogLvl;
	}
	
	public String getUnifTp() {
		return unifTp;
	}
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


	/**
	 * @param eAISvcDesc The eAISvcDesc to set.
	 */
	public void setEAISvcDesc(String eAISvcDesc) {
		this.eAISvcDesc = eAISvcDesc;
	}
	/**
	 * @return Returns the eAISvcDesc.
	 */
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

	@Override
	public int compareTo(EAIMessage m) {
		// Returns 1, 0 or -1 from receive times alone, so sorting puts the earliest received
		// message first. Two different messages with equal times compare as 0.
		if(this.getMsgRcvTm() > m.getMsgRcvTm())
			return 1;
		else if(this.getMsgRcvTm() == m.getMsgRcvTm())
			return 0;
		else
			return -1;
	}

	@Override
	public String toString() {
		// Includes svcMsgs and stdMsg through their own toString, and bizMsg through
		// Arrays.toString, which prints its elements only one level deep.
		return "EAIMessage [eAISvrInstNm=" + eAISvrInstNm + ", eAISvcCd="
				+ eAISvcCd + ", svcTmEn=" + svcTmEn + ", svcOgNo=" + svcOgNo
				+ ", svcTsmtUsgTp=" + svcTsmtUsgTp + ", svcPssTp=" + svcPssTp
				+ ", flwCntlRtnNm=" + flwCntlRtnNm + ", unifTp=" + unifTp
				+ ", sngSvcCls=" + sngSvcCls + ", svcPssSeq=" + svcPssSeq
				+ ", logPssSno=" + logPssSno + ", svcWlColLogYn="
				+ svcWlColLogYn + ", bwkCls=" + bwkCls + ", stdMsgUsgCls="
				+ stdMsgUsgCls + ", sngSysItfTp=" + sngSysItfTp + ", lydMsgID="
				+ lydMsgID + ", rspErrCd=" + rspErrCd + ", rspErrMsg="
				+ rspErrMsg + ", msgRcvTm=" + msgRcvTm + ", msgPssTm="
				+ msgPssTm + ", svrLogLvl=" + svrLogLvl + ", svcLogLvl="
				+ svcLogLvl + ", svcMsgs=" + svcMsgs + ", stdMsg=" + stdMsg
				+ ", bizMsg=" + Arrays.toString(bizMsg) + ", errEAISvcName="
				+ errEAISvcName + ", dmndErrChngIDName=" + dmndErrChngIDName
				+ ", dmndErrFldName=" + dmndErrFldName
				+ ", rspnsErrChngIDName=" + rspnsErrChngIDName
				+ ", rspnsErrFldName=" + rspnsErrFldName + ", eAISvcDesc="
				+ eAISvcDesc + ", simYn=" + simYn + ", correctTransform="
				+ correctTransform + "]";
	}
}
