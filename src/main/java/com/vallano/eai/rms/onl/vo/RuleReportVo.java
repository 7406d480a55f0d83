/*
 * Data holder for one service's rule counts: a goal count and a registered count, plus a finish
 * flag and several code strings. The schema id is not stored in the object; it is looked up from
 * DataSourceContextHolder each time it is requested.
 */
package com.vallano.eai.rms.onl.vo;

import com.vallano.eai.rms.common.datasource.DataSourceContextHolder;

public class RuleReportVo {
	/**
	 * The fields are package-private, so other classes in this package can read and write them
	 * directly, bypassing the accessors.
	 */
	String eaiMoniSvcDstcd;
	String eaiBzwkDstcd;
	String eaiSvcName;
	String uapplCd;
	String eaiBzwkDomnDstcd;
	int eaiRlGoalNoitm;
	int eaiRlRegiNoitm;
	String eaiRlFnshYn; 
	
	
	public String getEaiMoniSvcDstcd() {
		return eaiMoniSvcDstcd;
	}
	public void setEaiMoniSvcDstcd(String eaiMoniSvcDstcd) {
		this.eaiMoniSvcDstcd = eaiMoniSvcDstcd;
	}
	public String getEaiBzwkDstcd() {
		return eaiBzwkDstcd;
	}
	public void setEaiBzwkDstcd(String eaiBzwkDstcd) {
		this.eaiBzwkDstcd = eaiBzwkDstcd;
	}
	public String getEaiSvcName() {
		return eaiSvcName;
	}
	public void setEaiSvcName(String eaiSvcName) {
		this.eaiSvcName = eaiSvcName;
	}
	public String getUapplCd() {
		return uapplCd;
	}
	public void setUapplCd(String uapplCd) {
		this.uapplCd = uapplCd;
	}
	public String getEaiBzwkDomnDstcd() {
		return eaiBzwkDomnDstcd;
	}
	public void setEaiBzwkDomnDstcd(String eaiBzwkDomnDstcd) {
		this.eaiBzwkDomnDstcd = eaiBzwkDomnDstcd;
	}
	public int getEaiRlGoalNoitm() {
		return eaiRlGoalNoitm;
	}
	public void setEaiRlGoalNoitm(int eaiRlGoalNoitm) {
		this.eaiRlGoalNoitm = eaiRlGoalNoitm;
	}
	public int getEaiRlRegiNoitm() {
		return eaiRlRegiNoitm;
	}
	public void setEaiRlRegiNoitm(int eaiRlRegiNoitm) {
		this.eaiRlRegiNoitm = eaiRlRegiNoitm;
	}
	public String getEaiRlFnshYn() {
		return eaiRlFnshYn;
	}
	public void setEaiRlFnshYn(String eaiRlFnshYn) {
		this.eaiRlFnshYn = eaiRlFnshYn;
	}
	
	/**
	 * Matches the signature of PersistentVo.getSchemaId, although this class does not declare that
	 * interface. The value comes from whichever data source type the holder returns at call time,
	 * so two calls can give different schemas if that selection changes in between.
	 */
	public String getSchemaId() {
		return DataSourceContextHolder.getDataSourceType().getSchema();
	}
}
