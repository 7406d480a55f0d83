/*
 * Holds one service routing rule as a serializable bean, with a getter and setter for each column
 * plus boolean helpers that read the flag and type fields. The helpers isCnvEn, isBsRspCnvEn,
 * isErrRspCnvEn and hasFailOver return true only when their string field equals "1", while
 * isSyncItfTp and isAckItfTp compare psvItfTp with fixed codes. hasTimeOut instead tests whether
 * tmoVl is positive. Each string helper calls equals on its own field, so that field must be set
 * before the helper is used, or a NullPointerException follows.
 */
package com.vallano.eai.common.c2rservice;

import com.vallano.eai.common.message.EAIMessageKeys;

import java.io.Serializable;

/**
 * TSEAIHE04 테이블의 서비스 라우팅 규칙을 Mapping하는 VO
 */
public class C2RServiceVO implements EAIMessageKeys, Serializable {
    private String c2rExtnlInstiCd;
    /**
     * Primitive int, so it reads 0 until a setter assigns it; the same holds for nxtSvcPssSeq and
     * tmoVl.
     */
    private int svcPssSeq;
    private String psvItfTp;
	private String psvBwkSysNm;
    private String psvSysID;
    private String psvSysSvcCd;
    private String psvSysItfTp;
	private String flOvrCls;
    /**
     * Read by isCnvEn, where only the exact string "1" counts as on; "0", "Y" or an empty value
     * all count as off.
     */
    private String cnvEn;
    private String cnvMsgID;
    private String bsRspMsgCprVl;
    private String bsRspCnvEn;
    private String bsRspCnvMsgID;
    private String errRspMsgCprVl;
    private String errRspCnvEn;
    private String errRspCnvMsgID;
	/**
	 * Stored as a plain sequence number, so this class does not check that it points at an
	 * existing rule.
	 */
	private int nxtSvcPssSeq;
    private String outbRtnNm;
    /**
     * Only positive values make hasTimeOut true, so both 0 and negative numbers mean no timeout.
     */
    private int tmoVl;
	private String cpnsSvcPssCd;
	private String supplDelYn;
	private String hdrCtrlDstcd;
	private String hdrRefClsName;
	
	public String getSupplDelYn() {
		return supplDelYn;
	}
	public void setSupplDelYn(String supplDelYn) {
		this.supplDelYn = supplDelYn;
	}
	public String getHdrCtrlDstcd() {
		return hdrCtrlDstcd;
	}
	public void setHdrCtrlDstcd(String hdrCtrlDstcd) {
		this.hdrCtrlDstcd = hdrCtrlDstcd;
	}
	public String getHdrRefClsName() {
		return hdrRefClsName;
	}
	public void setHdrRefClsName(String hdrRefClsName) {
		this.hdrRefClsName = hdrRefClsName;
	}
	public String getC2rExtnlInstiCd() {
        return c2rExtnlInstiCd;
    }
    public void setC2rExtnlInstiCd(String c2rExtnlInstiCd) {
        this.c2rExtnlInstiCd = c2rExtnlInstiCd;
    }
    public String getBsRspCnvEn() {
        return bsRspCnvEn;
    }
    /**
     * Compares the stored value with "1", for example "1" gives true and "0" gives false, and an
     * unset field throws NullPointerException.
     */
    public boolean isBsRspCnvEn() {
        return bsRspCnvEn.equals("1");
    }
    
    public void setBsRspCnvEn(String bsRspCnvEn) {
        this.bsRspCnvEn = bsRspCnvEn;
    }
    public String getBsRspCnvMsgID() {
        return bsRspCnvMsgID;
    }
    public void setBsRspCnvMsgID(String bsRspCnvMsgID) {
        this.bsRspCnvMsgID = bsRspCnvMsgID;
    }
    public String getBsRspMsgCprVl() {
        return bsRspMsgCprVl;
    }
    public void setBsRspMsgCprVl(String bsRspMsgCprVl) {
        this.bsRspMsgCprVl = bsRspMsgCprVl;
    }
    public String getCnvEn() {
        return cnvEn;
    }
    
    public boolean isCnvEn() {
        return cnvEn.equals("1");
    }
    
    public void setCnvEn(String cnvEn) {
        this.cnvEn = cnvEn;
    }
    public String getCnvMsgID() {
        return cnvMsgID;
    }
    public void setCnvMsgID(String cnvMsgID) {
        this.cnvMsgID = cnvMsgID;
    }
    public String getCpnsSvcPssCd() {
        return cpnsSvcPssCd;
    }
    public void setCpnsSvcPssCd(String cpnsSvcPssCd) {
        this.cpnsSvcPssCd = cpnsSvcPssCd;
    }
	public String getErrRspCnvEn() {
		return errRspCnvEn;
	}
	
	/**
	 * Same test as isBsRspCnvEn, applied to the error-response flag.
	 */
	public boolean isErrRspCnvEn() {
		return errRspCnvEn.equals("1");
	}
	
	public void setErrRspCnvEn(String errRspCnvEn) {
		this.errRspCnvEn = errRspCnvEn;
	}
	public String getErrRspCnvMsgID() {
		return errRspCnvMsgID;
	}
	public void setErrRspCnvMsgID(String errRspCnvMsgID) {
		this.errRspCnvMsgID = errRspCnvMsgID;
	}
	public String getErrRspMsgCprVl() {
        return errRspMsgCprVl;
    }
    public void setErrRspMsgCprVl(String errRspMsgCprVl) {
        this.errRspMsgCprVl = errRspMsgCprVl;
    }
    public String getFlOvrCls() {
        return flOvrCls;
    }
    /**
     * True only when flOvrCls is exactly "1"; the field must be set first.
     */
    public boolean hasFailOver() {
        return flOvrCls.equals("1");
    }
    public void setFlOvrCls(String flOvrCls) {
        this.flOvrCls = flOvrCls;
    }
    
    public int getNxtSvcPssSeq() {
        return nxtSvcPssSeq;
    }
    public void setNxtSvcPssSeq(int nxtSvcPssSeq) {
        this.nxtSvcPssSeq = nxtSvcPssSeq;
    }
    public String getOutbRtnNm() {
        return outbRtnNm;
    }
    public void setOutbRtnNm(String outbRtnNm) {
        this.outbRtnNm = outbRtnNm;
    }
    public String getPsvBwkSysNm() {
        return psvBwkSysNm;
    }
    public void setPsvBwkSysNm(String psvBwkSysNm) {
        this.psvBwkSysNm = psvBwkSysNm;
    }
    public String getPsvItfTp() {
        return psvItfTp;
    }
    /**
     * Case-sensitive match, so "sync" or " SYNC" with a space returns false.
     */
    public boolean isSyncItfTp() {
        return psvItfTp.equals("SYNC");
    }
    /**
     * Exact match on the literal code, so a value differing in case or padding returns false.
     */
    public boolean isAckItfTp() {
    	return psvItfTp.equals("AKON");
    }
    public void setPsvItfTp(String psvItfTp) {
        this.psvItfTp = psvItfTp;
    }
    public String getPsvSysID() {
        return psvSysID;
    }
    public void setPsvSysID(String psvSysID) {
        this.psvSysID = psvSysID;
    }
    public String getPsvSysItfTp() {
        return psvSysItfTp;
    }
    public void setPsvSysItfTp(String psvSysItfTp) {
        this.psvSysItfTp = psvSysItfTp;
    }
    public String getPsvSysSvcCd() {
        return psvSysSvcCd;
    }
    public void setPsvSysSvcCd(String psvSysSvcCd) {
        this.psvSysSvcCd = psvSysSvcCd;
    }
    public int getTmoVl() {
        return tmoVl;
    }
    /**
     * For example, tmoVl 30 gives true, while 0 or -1 gives false.
     */
    public boolean hasTimeOut() {
        if ( tmoVl > 0)
            return true;
        return false;
    }
    public void setTmoVl(int tmoVl) {
        this.tmoVl = tmoVl;
    }
    public int getSvcPssSeq() {
        return svcPssSeq;
    }
    public void setSvcPssSeq(int seq) {
        this.svcPssSeq = seq;
    }
    
}
