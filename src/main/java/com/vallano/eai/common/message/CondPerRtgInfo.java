package com.vallano.eai.common.message;

import java.io.Serializable;

/**
 * Serializable holder for one conditional routing rule. The constructor takes the result number
 * first, ahead of the three rule fields.
 */
public class CondPerRtgInfo implements Serializable{

	private String ruleGrpNm;
	private String ruleColNm;
	private String ruleCprTxt;
	private String rsultPrcssNo;
	
	public CondPerRtgInfo() {}
	
	/**
	 * The argument order differs from the field declaration order, so positional callers must pass
	 * rsultPrcssNo first.
	 */
	public CondPerRtgInfo(String rsultPrcssNo, String ruleGrpNm, String ruleColNm, String ruleCprTxt){
		this.rsultPrcssNo = rsultPrcssNo;
		this.ruleGrpNm = ruleGrpNm;
		this.ruleColNm = ruleColNm;
		this.ruleCprTxt = ruleCprTxt;
	}
	
	/**
	 * @param ruleGrpNm The ruleGrpNm to set.
	 */
	public void setRuleGrpNm(String ruleGrpNm) {
		this.ruleGrpNm = ruleGrpNm;
	}
	/**
	 * @return Returns the ruleGrpNm.
	 */
	public String getRuleGrpNm() {
		return ruleGrpNm;
	}
	/**
	 * @param ruleColNm The ruleColNm to set.
	 */
	public void setRuleColNm(String ruleColNm) {
		this.ruleColNm = ruleColNm;
	}
	/**
	 * @return Returns the ruleColNm.
	 */
	public String getRuleColNm() {
		return ruleColNm;
	}
	/**
	 * @param ruleCprTxt The ruleCprTxt to set.
	 */
	public void setRuleCprTxt(String ruleCprTxt) {
		this.ruleCprTxt = ruleCprTxt;
	}
	/**
	 * @return Returns the ruleCprTxt.
	 */
	public String getRuleCprTxt() {
		return ruleCprTxt;
	}

	public String getRsultPrcssNo() {
		return rsultPrcssNo;
	}

	public void setRsultPrcssNo(String rsultPrcssNo) {
		this.rsultPrcssNo = rsultPrcssNo;
	}
	

}
