/*
 * Holder for one lcno rule, which LogicalChannelHandler uses to pick a logical channel from raw
 * message bytes.
 */
package com.vallano.eai.common.lcno;

import java.io.Serializable;

/**
 * 조직 Code 명 조직 Code 메시지 식별 정보의 시작 번지점 메시지 식별 정보의 길이 메시지 식별 정보 비교 내용 LCNO 정보의 시작
 * 바이트 번지점 LCNO 정보의 길이
 */
public class LogicalChannelVO implements Serializable {
	
	private String orgCdNm;
	
	/**
	 * Byte offset of the identifying field; with msgIdfLen it selects the bytes compared to
	 * msgIdfCprVl, and a mismatch yields the unspecified lcno.
	 */
	private int msgIdfLct;
	
	private int msgIdfLen;
	
	private String msgIdfCprVl;
	
	/**
	 * Byte offset of the channel number field, read for lcnoIdfLen bytes, then trimmed and parsed;
	 * a value below 1 is rejected.
	 */
	private int lcnoIdfLct;
	
	private int lcnoIdfLen;
	
	private String lcTpCd;
	
	/**
	 * With lcCnt it spans channels lcStrtNo to lcStrtNo+lcCnt-1, so 10 and 5 give 10 to 14; the
	 * first character of lcTpCd then filters that range.
	 */
	private int lcStrtNo;
	
	private int lcCnt;

	public LogicalChannelVO() {
		
	}

	public LogicalChannelVO(String orgCdNm) {
		this.orgCdNm = orgCdNm;
	}

	public int getLcnoIdfLct() {
		return lcnoIdfLct;
	}

	public void setLcnoIdfLct(int i) {
		lcnoIdfLct = i;
	}

	public int getLcnoIdfLen() {
		return lcnoIdfLen;
	}

	public void setLcnoIdfLen(int i) {
		lcnoIdfLen = i;
	}

	public int getLcCnt() {
		return lcCnt;
	}

	public void setLcCnt(int i) {
		lcCnt = i;
	}

	public int getLcStrtNo() {
		return lcStrtNo;
	}

	public void setLcStrtNo(int i) {
		lcStrtNo = i;
	}

	public String getLcTpCd() {
		return lcTpCd;
	}

	public void setLcTpCd(String string) {
		lcTpCd = string;
	}

	public String getMsgIdfCprVl() {
		return msgIdfCprVl;
	}

	public void setMsgIdfCprVl(String string) {
		msgIdfCprVl = string;
	}

	public int getMsgIdfLct() {
		return msgIdfLct;
	}

	public void setMsgIdfLct(int i) {
		msgIdfLct = i;
	}

	public int getMsgIdfLen() {
		return msgIdfLen;
	}

	public void setMsgIdfLen(int i) {
		msgIdfLen = i;
	}

	public String getOrgCdNm() {
		return orgCdNm;
	}

	public void setOrgCdNm(String string) {
		orgCdNm = string;
	}

}
