/*
 * Report row for one service that pairs identifying strings (business, service, transaction code,
 * adapter group names) with planned and done counts, plus success, error and total figures in a
 * plain set and a tas set. Several getters substitute placeholders for missing strings. copyVo
 * produces an independent row holding the same raw field values. Calling setDefault on such a copy
 * keeps its identifying strings but zeroes its counts and clears ruleResult and bizType.
 */
package com.vallano.eai.rms.onl.vo;

public class TestReportVo {

	private String bizCode;
	private String bizName;
	private String eaiSvcCode;
	private String eaiSvcDesc;
	private String tranCd;
	
	private String gstatSysAdptrBzwkGroupName;
	private String psvSysAdptrBzwkGroupName;
	
	/**
	 * cntPlan and cntDone are ints. The count total, error and success figures below are doubles,
	 * so they can hold fractional values.
	 */
	private int cntPlan;
	private int cntDone;
	private String ruleResult;
	
	private int cntTestPlan;
	private int cntTestDone;
	private double countTotal;
	private double countError;
	private double countSuccess;
	
	//tas
	private int cntTestPlanTas;
	private int cntTestDoneTas;
	private double countTotalTas;
	private double countErrorTas;
	private double countSuccessTas;
	
	
	
	private int kfmPos;
	private int kjnPos;
	
	private String bizType; 
	
	
	/**
	 * A null bizCode is returned as an empty string, so callers never receive null from this
	 * getter. bizName has no such guard and can return null.
	 */
	public String getBizCode() {
		if(bizCode == null) {
			return "";
		}
		return bizCode;
	}
	public void setBizCode(String bizCode) {
		this.bizCode = bizCode;
	}
	public String getBizName() {
		
		return bizName;
	}
	public void setBizName(String bizName) {
		this.bizName = bizName;
	}
	/**
	 * A null code is returned as "". The stored field stays null, which is the value copyVo
	 * carries over.
	 */
	public String getEaiSvcCode() {
		
		if(eaiSvcCode == null) {
			return "";
		}
		return eaiSvcCode;
	}
	
	public void setEaiSvcCode(String eaiSvcCode) {
		this.eaiSvcCode = eaiSvcCode;
	}
	public String getEaiSvcDesc() {
		return eaiSvcDesc;
	}
	public void setEaiSvcDesc(String eaiSvcDesc) {
		this.eaiSvcDesc = eaiSvcDesc;
	}
	/**
	 * A null or empty tranCd is returned as a single space " ", not "". This differs from the
	 * other guarded getters in this class.
	 */
	public String getTranCd() {
		
		if(tranCd == null || "".equals(tranCd)) {
			return " ";
		}
		return tranCd;
	}
	public void setTranCd(String tranCd) {
		this.tranCd = tranCd;
	}
	
	

	/**
	 * Both adapter group name getters return "" in place of null.
	 */
	public String getGstatSysAdptrBzwkGroupName() {
		if(gstatSysAdptrBzwkGroupName == null){
			return "";
		}
		return gstatSysAdptrBzwkGroupName;
	}
	public void setGstatSysAdptrBzwkGroupName(String gstatSysAdptrBzwkGroupName) {
		this.gstatSysAdptrBzwkGroupName = gstatSysAdptrBzwkGroupName;
	}
	public String getPsvSysAdptrBzwkGroupName() {
		if(psvSysAdptrBzwkGroupName == null){
			return "";
		}
		return psvSysAdptrBzwkGroupName;
	}
	public void setPsvSysAdptrBzwkGroupName(String psvSysAdptrBzwkGroupName) {
		this.psvSysAdptrBzwkGroupName = psvSysAdptrBzwkGroupName;
	}
	public int getCntPlan() {
		return cntPlan;
	}
	public void setCntPlan(int cntPlan) {
		this.cntPlan = cntPlan;
	}
	public int getCntDone() {
		return cntDone;
	}
	public void setCntDone(int cntDone) {
		this.cntDone = cntDone;
	}
	public String getRuleResult() {
		return ruleResult;
	}
	public void setRuleResult(String ruleResult) {
		this.ruleResult = ruleResult;
	}
	
	
	
	public int getKfmPos() {
		return kfmPos;
	}
	public void setKfmPos(int kfmPos) {
		this.kfmPos = kfmPos;
	}
	public int getKjnPos() {
		return kjnPos;
	}
	public void setKjnPos(int kjnPos) {
		this.kjnPos = kjnPos;
	}
	public int getCntTestPlan() {
		return cntTestPlan;
	}
	public void setCntTestPlan(int cntTestPlan) {
		this.cntTestPlan = cntTestPlan;
	}
	public int getCntTestDone() {
		return cntTestDone;
	}
	
	public void setCntTestDone(int cntTestDone) {
		this.cntTestDone = cntTestDone;
	}
	public String getBizType() {
		return bizType;
	}
	public void setBizType(String bizType) {
		this.bizType = bizType;
	}
	public double getCountTotal() {
		return countTotal;
	}
	public void setCountTotal(double countTotal) {
		this.countTotal = countTotal;
	}
	public double getCountError() {
		return countError;
	}
	public void setCountError(double countError) {
		this.countError = countError;
	}
	public double getCountSuccess() {
		return countSuccess;
	}
	public void setCountSuccess(double countSuccess) {
		this.countSuccess = countSuccess;
	}
	public int getCntTestPlanTas() {
		return cntTestPlanTas;
	}
	public void setCntTestPlanTas(int cntTestPlanTas) {
		this.cntTestPlanTas = cntTestPlanTas;
	}
	public int getCntTestDoneTas() {
		return cntTestDoneTas;
	}
	public void setCntTestDoneTas(int cntTestDoneTas) {
		this.cntTestDoneTas = cntTestDoneTas;
	}
	public double getCountTotalTas() {
		return countTotalTas;
	}
	public void setCountTotalTas(double countTotalTas) {
		this.countTotalTas = countTotalTas;
	}
	public double getCountErrorTas() {
		return countErrorTas;
	}
	public void setCountErrorTas(double countErrorTas) {
		this.countErrorTas = countErrorTas;
	}
	public double getCountSuccessTas() {
		return countSuccessTas;
	}
	public void setCountSuccessTas(double countSuccessTas) {
		this.countSuccessTas = countSuccessTas;
	}
	/**
	 * Copies all 23 fields straight from the fields rather than through the getters. Nulls
	 * therefore stay null in the copy instead of becoming "" or " ". String values are shared
	 * between the two objects, while the numbers are copied by value.
	 */
	public TestReportVo copyVo(){
		TestReportVo vo = new TestReportVo();
		vo.bizCode = this.bizCode;
		vo.bizName = this.bizName;
		vo.eaiSvcCode = this.eaiSvcCode;
		vo.eaiSvcDesc = this.eaiSvcDesc;
		vo.tranCd = this.tranCd;
		
		vo.gstatSysAdptrBzwkGroupName = this.gstatSysAdptrBzwkGroupName;
		vo.psvSysAdptrBzwkGroupName = this.psvSysAdptrBzwkGroupName;
		
		vo.cntPlan = this.cntPlan;
		vo.cntDone = this.cntDone;
		vo.ruleResult = this.ruleResult;
		
		vo.cntTestPlan = this.cntTestPlan;
		vo.cntTestDone = this.cntTestDone;
		
		vo.cntTestPlanTas = this.cntTestPlanTas;
		vo.cntTestDoneTas = this.cntTestDoneTas;
		
		// kfmPos and kjnPos are read without "this.", but they still come from this object,
		// because vo's fields are only ever reached through "vo.".
		vo.kfmPos = kfmPos;
		vo.kjnPos = kjnPos;
		
		vo.bizType = this.bizType;
		
		vo.countTotal = this.countTotal;
		vo.countError = this.countError;
		vo.countSuccess = this.countSuccess;
		
		vo.countTotalTas = this.countTotalTas;
		vo.countErrorTas = this.countErrorTas;
		vo.countSuccessTas = this.countSuccessTas;
		
		return vo;
	}
	
	/**
	 * Clears every count and position to 0 or 0.0, and sets ruleResult and bizType to "". bizCode,
	 * bizName, eaiSvcCode, eaiSvcDesc, tranCd and both group names are left untouched.
	 */
	public void setDefault(){
		this.cntPlan = 0;
		this.cntDone = 0;
		this.ruleResult = "";
		
		this.cntTestPlan = 0;
		this.cntTestDone = 0;
		
		this.cntTestPlanTas = 0;
		this.cntTestDoneTas = 0;
		
		this.kfmPos = 0;
		this.kjnPos = 0;
		
		this.bizType = "";
		
		this.countTotal = 0;
		this.countError = 0;
		this.countSuccess = 0;
		
		this.countTotalTas = 0;
		this.countErrorTas = 0;
		this.countSuccessTas = 0;
		
	}
	
}
