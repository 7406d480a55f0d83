/*
 * Carries one TSEAICM01 row between UnifBwkTpDAO and its callers: the DAO fills it from result
 * rows and reads it back to bind insert and update values.
 */
package com.vallano.eai.common.unifbwk;

import java.io.Serializable;

/**
 * Fields start out null and the setters store whatever they are given, so an SQL NULL column read
 * with getString shows up here as null, not as an empty string.
 */
public class UnifBwkTpVO implements Serializable{
	/** 업무구분코드 */
	private String bwkClsCd;
	/** 업무유형명 */
	private String bwkGrpNm;
	/** 업무유형설명 */
	private String bwkGrpDesc;
	//trackAsisKey1Name
	private String trackAsisKey1Name;
	//trackAsisKey2Name
	private String trackAsisKey2Name;
	
	public UnifBwkTpVO() {
	}

	public void setBwkClsCd(String bwkClsCd) {
		this.bwkClsCd = bwkClsCd;
	}

	public String getBwkClsCd() {
		return bwkClsCd;
	}

	public void setBwkGrpNm(String bwkGrpNm) {
		this.bwkGrpNm = bwkGrpNm;
	}

	public String getBwkGrpNm() {
		return bwkGrpNm;
	}

	public void setBwkGrpDesc(String bwkGrpDesc) {
		this.bwkGrpDesc = bwkGrpDesc;
	}

	public String getBwkGrpDesc() {
		return bwkGrpDesc;
	}

	public void setTrackAsisKey1Name(String trackAsisKey1Name) {
		this.trackAsisKey1Name = trackAsisKey1Name;
	}

	public String getTrackAsisKey1Name() {
		return trackAsisKey1Name;
	}

	public void setTrackAsisKey2Name(String trackAsisKey2Name) {
		this.trackAsisKey2Name = trackAsisKey2Name;
	}

	public String getTrackAsisKey2Name() {
		return trackAsisKey2Name;
	}
	
	
}
