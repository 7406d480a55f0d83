/*
 * Holds one flow-control row and builds the string keys the row cache uses: a code, an underscore,
 * then a control name.
 */
package com.vallano.eai.common.restrict;

import java.io.Serializable;

/**
 * 제어 정보  VO
 */
public class RestrictInfoVO implements Serializable {
	
	/**
	 * 캐쉬 키 생성에 사용하는 제어 구분 상수 
	 */
	private final int DSTCD_FLAG_SVC = 1;
	/**
	 * Key prefixes for instance (2) and channel (3) lookups. They only find a row whose code
	 * column reads "2" or "3" after trimming; for example, code " 2 " with name "INST" is stored
	 * as "2_INST", which is what getEAICtrlInstKey("INST") builds.
	 */
	private final int DSTCD_FLAG_IST = 2;
	private final int DSTCD_FLAG_CNL = 3;
	private String FLAG = "_"; 
	
	/**
	 * 반입/반출 제어명
	 */
	private String eAICtrlName;
	
	/**
	 * 반입/반출 제어명 구분 코드
	 */
	private String eAICtrlNameDstcd;
	
	/**
	 * 반입/반출 제어 설명 내용
	 */
	private String eAICtrlDsticCtnt;
	
	/**
	 * 제어 처리 일시
	 */
	private String ctrlPrcssYMS;
	
	/**
	 * 전송 제어 처리명
	 */
	private String tranCtrlPrcssName;

	public String getCtrlPrcssYMS() {
		return ctrlPrcssYMS;
	}

	public void setCtrlPrcssYMS(String ctrlPrcssYMS) {
		this.ctrlPrcssYMS = ctrlPrcssYMS;
	}

	public String getEAICtrlDsticCtnt() {
		return eAICtrlDsticCtnt;
	}

	public void setEAICtrlDsticCtnt(String ctrlDsticCtnt) {
		eAICtrlDsticCtnt = ctrlDsticCtnt;
	}

	public String getEAICtrlName() {
		return eAICtrlName;
	}

	public void setEAICtrlName(String ctrlName) {
		eAICtrlName = ctrlName;
	}

	public String getEAICtrlNameDstcd() {
		return eAICtrlNameDstcd;
	}

	/**
	 * Trimming makes padded column values match the prefixes built from the flags; a null code
	 * throws NullPointerException here.
	 */
	public void setEAICtrlNameDstcd(String ctrlNameDstcd) {
		eAICtrlNameDstcd = ctrlNameDstcd.trim();
	}

	public String getTranCtrlPrcssName() {
		return tranCtrlPrcssName;
	}

	public void setTranCtrlPrcssName(String tranCtrlPrcssName) {
		this.tranCtrlPrcssName = tranCtrlPrcssName;
	}

	/**
	 * Empty name and code, so the manager can use a fresh instance only to build lookup keys.
	 */
	public RestrictInfoVO() {
		this("","");
	}
	
	
	public RestrictInfoVO(String name, String dstcd) {
		eAICtrlName = name; 
		eAICtrlNameDstcd = dstcd.trim();
	}

	public String getEAICtrlKey() {
		return new StringBuilder(String.valueOf( eAICtrlNameDstcd )).append(FLAG).append(eAICtrlName).toString();
	}
	

	/**
	 * 서비스 제어 구분의 캐쉬 키값을 생성한다. 
	 * @return String 
	 */
	public String getEAICtrlServiceKey(String eAICtrlName) {
		// The parameter shadows the field, so the key is built from the argument rather than from
		// this object's own name.
		return new StringBuilder(String.valueOf( DSTCD_FLAG_SVC )).append(FLAG).append(eAICtrlName).toString();
	}
	
	public String getEAICtrlInstKey(String IstName) {
		return new StringBuilder(String.valueOf( DSTCD_FLAG_IST )).append(FLAG).append(IstName).toString();
	}

	public String getEAICtrlChnlKey(String eAICtrlName) {
		return new StringBuilder(String.valueOf( DSTCD_FLAG_CNL )).append(FLAG).append(eAICtrlName).toString();
	}

}
