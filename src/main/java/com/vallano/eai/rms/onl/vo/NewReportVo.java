/*
 * Mutable report row for one service: string fields identify the service and its date, and int
 * fields accumulate traffic counts. The add methods raise a success or fail count together with
 * its matching total. resetCount clears every count but keeps the identifying strings. copyData
 * overwrites this row with another row's values. Setting the service name also derives applCode,
 * subType1 and subType2 from fixed positions inside the name. Nothing here is synchronized, so
 * concurrent updates to one instance need outside coordination.
 */
package com.vallano.eai.rms.onl.vo;

public class NewReportVo {

	private String statcYmd;	
	private String eaiMoniSvcDstcd;
	private String eaiBzwkDstcd;
	private String eaiSvcName;
	private String intfacSendTranCd;
	private String screnNo;
	private String testAutonYn;
	
	/**
	 * The whole count equals success plus fail only while the three are changed through
	 * addSuccess, addFail, resetCount or copyData; each plain setter writes one field alone and
	 * can break that sum.
	 */
	private int eaiTranSucssNoitm;
	private int eaiTranFailNoitm;
	private int eaiTranWholNoitm;
	/**
	 * tasTotal follows the same rule against tasSuccess and tasFail: only addTasSuccess and
	 * addTasFail move the total together with its part.
	 */
	private int tasSuccess;
	private int tasFail;
	private int tasTotal;
	
	private String adapter1;
	private String adapter2;
	private String osidInstiNo;
	private String eaiDesc;
	
	private String applCode;
	private String subType1;
	private String subType2;
	
	/**
	 * These four service counts are independent of each other and of the transaction counts: each
	 * has its own add method, and none updates another.
	 */
	private int eaiSvcCount;
	private int eaiSvcCountSuccess;
	private int eaiSvcCountTas;
	private int eaiSvcCountSuccessTas;
	
	
	/**
	 * kfmPos and kjnPos start at 0 and change only through their setters, resetCount and copyData.
	 */
	private int kfmPos = 0;
	private int kjnPos = 0;
	
	/**
	 * Example: with success 5, fail 2 and whole 7, addSuccess(3) gives success 8, fail 2 and whole
	 * 10. A negative count subtracts from both fields, and int sums wrap silently on overflow.
	 */
	public void addSuccess(int count){
		this.eaiTranSucssNoitm += count;
		this.eaiTranWholNoitm += count;
	}
	
	public void addFail(int count){
		this.eaiTranFailNoitm += count;
		this.eaiTranWholNoitm += count;
	}
	
	public void addTasSuccess(int count){
		this.tasSuccess += count;
		this.tasTotal += count;
	}
	
	public void addTasFail(int count){
		this.tasFail += count;
		this.tasTotal += count;
	}
	
	public void addEaiSvcCount(int count){
		this.eaiSvcCount += count;
	}
	
	public void addEaiSvcCountSuccess(int count){
		this.eaiSvcCountSuccess += count;
	}
	
	public void addEaiSvcCountTas(int count){
		this.eaiSvcCountTas += count;
	}
	
	public void addEaiSvcCountSuccessTas(int count){
		this.eaiSvcCountSuccessTas += count;
	}
	
	/**
	 * Only the numeric fields are cleared. The date, service and adapter strings, plus the derived
	 * applCode, subType1 and subType2, keep their values.
	 */
	public void resetCount(){
	    eaiTranSucssNoitm = 0;
	    eaiTranFailNoitm = 0;
	    eaiTranWholNoitm = 0;
	    tasSuccess = 0;
	    tasFail = 0;
	    tasTotal = 0;
	    eaiSvcCount = 0;
	    eaiSvcCountSuccess = 0;
	    eaiSvcCountTas = 0;
	    eaiSvcCountSuccessTas = 0;
	    kfmPos = 0;
	    kjnPos = 0;
	}
	
	/**
	 * param must be non-null and must carry a non-null service name, because the name goes through
	 * setEaiSvcName, which calls length() on it. screnNo and eaiDesc are not assigned here, so
	 * this row keeps its own values for those two fields.
	 */
	public void copyData(NewReportVo param) {
		
		this.statcYmd = param.getStatcYmd();
		this.eaiMoniSvcDstcd = param.getEaiMoniSvcDstcd();
		this.eaiBzwkDstcd = param.getEaiBzwkDstcd();
		// The setter recomputes applCode and the two sub-types from the name. The assignments
		// further down then replace them with param's stored values, so after the call they match
		// param whatever the name would derive.
		this.setEaiSvcName(param.getEaiSvcName());
		this.intfacSendTranCd = param.getIntfacSendTranCd();
		this.testAutonYn = param.getTestAutonYn();
		this.eaiTranSucssNoitm = param.getEaiTranSucssNoitm();
		this.eaiTranFailNoitm = param.getEaiTranFailNoitm();
		this.eaiTranWholNoitm = param.getEaiTranWholNoitm();
		this.adapter1 = param.getAdapter1();
		this.adapter2 = param.getAdapter2();
		this.osidInstiNo = param.getOsidInstiNo();
		this.tasSuccess = param.getTasSuccess();
		this.tasFail = param.getTasFail();
		this.tasTotal = param.getTasTotal();
		this.applCode = param.getApplCode();
		this.subType1 = param.getSubType1();
		this.subType2 = param.getSubType2();
		this.eaiSvcCount = param.getEaiSvcCount();
		this.eaiSvcCountSuccess = param.getEaiSvcCountSuccess();
		this.eaiSvcCountTas = param.getEaiSvcCountTas();
		this.eaiSvcCountSuccessTas = param.getEaiSvcCountSuccessTas();
		
		this.kfmPos = param.getKfmPos();
		this.kjnPos = param.getKjnPos();
	}

	public int getEaiSvcCount() {
		return eaiSvcCount;
	}

	public void setEaiSvcCount(int eaiSvcCount) {
		this.eaiSvcCount = eaiSvcCount;
	}

	public int getEaiSvcCountSuccess() {
		return eaiSvcCountSuccess;
	}

	public void setEaiSvcCountSuccess(int eaiSvcCountSuccess) {
		this.eaiSvcCountSuccess = eaiSvcCountSuccess;
	}

	public int getEaiSvcCountTas() {
		return eaiSvcCountTas;
	}

	public void setEaiSvcCountTas(int eaiSvcCountTas) {
		this.eaiSvcCountTas = eaiSvcCountTas;
	}

	public int getEaiSvcCountSuccessTas() {
		return eaiSvcCountSuccessTas;
	}

	public void setEaiSvcCountSuccessTas(int eaiSvcCountSuccessTas) {
		this.eaiSvcCountSuccessTas = eaiSvcCountSuccessTas;
	}

	public int getTasSuccess() {
		return tasSuccess;
	}

	public void setTasSuccess(int tasSuccess) {
		this.tasSuccess = tasSuccess;
	}

	public int getTasFail() {
		return tasFail;
	}

	public void setTasFail(int tasFail) {
		this.tasFail = tasFail;
	}

	public int getTasTotal() {
		return tasTotal;
	}

	public void setTasTotal(int tasTotal) {
		this.tasTotal = tasTotal;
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
	
	public String getApplCode() {
		return applCode;
	}
	
	public void setApplCode(String applCode) {
		this.applCode = applCode;
	}
	
	public String getSubType1() {
		return subType1;
	}
	
	public void setSubType1(String subType1) {
		this.subType1 = subType1;
	}
	
	public String getSubType2() {
		return subType2;
	}
	
	public void setSubType2(String subType2) {
		this.subType2 = subType2;
	}

	public String getStatcYmd() {
		return statcYmd;
	}

	public void setStatcYmd(String statcYmd) {
		this.statcYmd = statcYmd;
	}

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

	/**
	 * Stores the name and, for names longer than 8 characters, rederives applCode, subType1 and
	 * subType2. A null name throws NullPointerException. A name of 8 characters or fewer leaves
	 * the three derived fields at their previous values.
	 */
	public void setEaiSvcName(String eaiSvcName) {
		this.eaiSvcName = eaiSvcName;
		int len = eaiSvcName.length();
		// The length limit keeps every substring below in range: with len at least 9, the slice
		// from len-6 to len-3 starts at index 3 or later.
		if(eaiSvcName.length() > 8){
			this.applCode = eaiSvcName.substring(0, 3);
			// 0 ~ 2(3 - 1) : 3개를 가져옴.
			if(applCode.equals(eaiSvcName.substring(len-6, len-3))){
				this.subType1 = "개설";
			} else {
				this.subType1 = "취급";
			} 
			// Checks the single character at index len-3. In "ABCXYZABCS01" that is index 9, "S",
			// giving "요청"; any other character gives "응답".
			if("S".equals(eaiSvcName.substring(len-3, len-2))){
				this.subType2 = "요청";
			} else {
				this.subType2 = "응답";
			}
		}
	}

	public String getIntfacSendTranCd() {
		return intfacSendTranCd;
	}

	public void setIntfacSendTranCd(String intfacSendTranCd) {
		this.intfacSendTranCd = intfacSendTranCd;
	}

	public String getTestAutonYn() {
		return testAutonYn;
	}

	public void setTestAutonYn(String testAutonYn) {
		this.testAutonYn = testAutonYn;
	}

	public int getEaiTranSucssNoitm() {
		return eaiTranSucssNoitm;
	}

	public void setEaiTranSucssNoitm(int eaiTranSucssNoitm) {
		this.eaiTranSucssNoitm = eaiTranSucssNoitm;
	}

	public int getEaiTranFailNoitm() {
		return eaiTranFailNoitm;
	}

	public void setEaiTranFailNoitm(int eaiTranFailNoitm) {
		this.eaiTranFailNoitm = eaiTranFailNoitm;
	}

	public int getEaiTranWholNoitm() {
		return eaiTranWholNoitm;
	}

	public void setEaiTranWholNoitm(int eaiTranWholNoitm) {
		this.eaiTranWholNoitm = eaiTranWholNoitm;
	}

	public String getAdapter1() {
		return adapter1;
	}

	public void setAdapter1(String adapter1) {
		this.adapter1 = adapter1;
	}

	public String getAdapter2() {
		return adapter2;
	}

	public void setAdapter2(String adapter2) {
		this.adapter2 = adapter2;
	}

	public String getOsidInstiNo() {
		return osidInstiNo;
	}

	public void setOsidInstiNo(String osidInstiNo) {
		this.osidInstiNo = osidInstiNo;
	}
	public String getScrenNo() {
		return screnNo;
	}

	public void setScrenNo(String screnNo) {
		this.screnNo = screnNo;
	}

	public String getEaiDesc() {
		return eaiDesc;
	}

	public void setEaiDesc(String eaiDesc) {
		this.eaiDesc = eaiDesc;
	}
	
}
