/*
 * Plain data holder with four string fields and two int counts. Each field has a getter and a
 * setter, with no checks, defaults or derived values.
 */
package com.vallano.eai.rms.onl.vo;

public class PeakTransactionVO {
    private String baseInfo;
    private String bzwkGroupName;
    private String eaiGroupCoCd;
    private String baseYMS;
    /**
     * Both counts are int and stay 0 until set, so an unset count reads the same as a real zero.
     */
    private int prcssNoitm;
    private int tpsNoitm;
    
    public String getBaseInfo() {
        return baseInfo;
    }
    public void setBaseInfo(String baseInfo) {
        this.baseInfo = baseInfo;
    }
    public String getBzwkGroupName() {
        return bzwkGroupName;
    }
    public void setBzwkGroupName(String bzwkGroupName) {
        this.bzwkGroupName = bzwkGroupName;
    }
    public String getEaiGroupCoCd() {
        return eaiGroupCoCd;
    }
    public void setEaiGroupCoCd(String eaiGroupCoCd) {
        this.eaiGroupCoCd = eaiGroupCoCd;
    }
    public String getBaseYMS() {
        return baseYMS;
    }
    public void setBaseYMS(String baseYMS) {
        this.baseYMS = baseYMS;
    }
    public int getPrcssNoitm() {
        return prcssNoitm;
    }
    public void setPrcssNoitm(int prcssNoitm) {
        this.prcssNoitm = prcssNoitm;
    }
    public int getTpsNoitm() {
        return tpsNoitm;
    }
    public void setTpsNoitm(int tpsNoitm) {
        this.tpsNoitm = tpsNoitm;
    }
    
    
}
