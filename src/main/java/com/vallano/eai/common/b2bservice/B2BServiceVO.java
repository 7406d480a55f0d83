/*
 * Holds the routing settings for one processing step of a B2B external institution: the receiving
 * system, its interface type, conversion choices for normal and error responses, the next step's
 * sequence, a timeout and header options. Callers fill it through the setters and read it through
 * the getters. The boolean helpers turn coded string flags into decisions: "1" for the conversion
 * and fail-over flags, "SYNC" or "AKON" for the interface type, and a positive value for the
 * timeout. All fields are Strings or ints, so the object can be serialized as it stands.
 */
package com.vallano.eai.common.b2bservice;

import com.vallano.eai.common.message.EAIMessageKeys;

import java.io.Serializable;

/**
 * B2B 연계관리 Process Service value object
 */
@SuppressWarnings("serial")
public class B2BServiceVO implements EAIMessageKeys, Serializable {
    private String b2bExtnlInstiCd;  //B2B외부기관코드
    /**
     * The int fields svcPssSeq, nxtSvcPssSeq and tmoVl read as 0 until a setter runs, so an unset
     * timeout makes hasTimeOut report false.
     */
    private int    svcPssSeq;        //서비스처리순번
    private String psvItfTp;         //수동인터페이스유형
    private String psvBwkSysNm;      //수동업무시스템명
    private String psvSysID;         //수신시스템ID
    private String psvSysSvcCd;      //수신시스템서비스코드
    private String psvSysItfTp;      //수신시스템인터페이스유형
    private String flOvrCls;         //장애전환구분
    private String cnvEn;            //전문변환여부
    private String cnvMsgID;         //변환전문(명)ID
    private String bsRspMsgCprVl;    //기본응답전문구분값
    private String bsRspCnvEn;       //기본응답전문변환여부
    private String bsRspCnvMsgID;    //기본응답전문(명)ID
    private String errRspMsgCprVl;   //에러응답전문구분값 
    private String errRspCnvEn;      //에러응답전문변환여부
    private String errRspCnvMsgID;   //에러응답전문(명)ID
    private int    nxtSvcPssSeq;     //다음서비스처리순번
    private String outbRtnNm;        //출력아이템명
    private int    tmoVl;            //타임아웃값
    private String   cpnsSvcPssCd;      //보상서비스처리코드
    private String   supplDelYn;    	//보완삭제여부
    private String   hdrCtrlDstcd;		//헤더관제생성여부
    private String   hdrRefClsName;     //헤더Ref항목구분ID

    /**
     * @return supplDelYn
     */
    public String getSupplDelYn() {
		return supplDelYn;
	}

	public void setSupplDelYn(String supplDelYn) {
		this.supplDelYn = supplDelYn;
	}

	/**
     * @return hdrCtrlDstcd
     */
    public String getHdrCtrlDstcd() {  
		return hdrCtrlDstcd;
	}

	/**
     * @param hdrCtrlDstcd
     */
    public void setHdrCtrlDstcd(String hdrCtrlDstcd) {
		this.hdrCtrlDstcd = hdrCtrlDstcd;
	}

	/**
     * @return hdrRefClsName
     */
    public String getHdrRefClsName() {
		return hdrRefClsName;
	}

	public void setHdrRefClsName(String hdrRefClsName) {
		this.hdrRefClsName = hdrRefClsName;
	}

	public String getB2bExtnlInstiCd()
    {
        return b2bExtnlInstiCd;
    }

    public void setB2bExtnlInstiCd(String b2bExtnlInstiCd)
    {
        this.b2bExtnlInstiCd = b2bExtnlInstiCd;
    }

    public String getBsRspCnvEn()
    {
        return bsRspCnvEn;
    }
    
    /**
     * True only for exactly "1": "0", "Y" or " 1" give false. It calls equals on the field, so
     * bsRspCnvEn must be set first, since a null field throws NullPointerException.
     */
    public boolean isBsRspCnvEn() {
        return bsRspCnvEn.equals("1");
    }

    public void setBsRspCnvEn(String bsRspCnvEn)
    {
        this.bsRspCnvEn = bsRspCnvEn;
    }

    public String getBsRspCnvMsgID()
    {
        return bsRspCnvMsgID;
    }

    public void setBsRspCnvMsgID(String bsRspCnvMsgID)
    {
        this.bsRspCnvMsgID = bsRspCnvMsgID;
    }

    public String getBsRspMsgCprVl()
    {
        return bsRspMsgCprVl;
    }

    public void setBsRspMsgCprVl(String bsRspMsgCprVl)
    {
        this.bsRspMsgCprVl = bsRspMsgCprVl;
    }

    public String getCnvEn()
    {
        return cnvEn;
    }
    
    /**
     * This is the same exact "1" test as isBsRspCnvEn, applied to the general conversion flag,
     * with the same need for a non-null value.
     */
    public boolean isCnvEn() {
        return cnvEn.equals("1");
    }

    public void setCnvEn(String cnvEn)
    {
        this.cnvEn = cnvEn;
    }

    public String getCnvMsgID()
    {
        return cnvMsgID;
    }

    public void setCnvMsgID(String cnvMsgID)
    {
        this.cnvMsgID = cnvMsgID;
    }

    public String getCpnsSvcPssCd() {
		return cpnsSvcPssCd;
	}

	public void setCpnsSvcPssCd(String cpnsSvcPssCd) {
		this.cpnsSvcPssCd = cpnsSvcPssCd;
	}

	public String getErrRspCnvEn()
    {
        return errRspCnvEn;
    }

    /**
     * This is the error-response counterpart of isBsRspCnvEn. Only "1" counts as convert, and
     * errRspCnvEn must be non-null.
     */
    public boolean isErrRspCnvEn() {
        return errRspCnvEn.equals("1");
    }

    public void setErrRspCnvEn(String errRspCnvEn)
    {
        this.errRspCnvEn = errRspCnvEn;
    }

    public String getErrRspCnvMsgID()
    {
        return errRspCnvMsgID;
    }

    public void setErrRspCnvMsgID(String errRspCnvMsgID)
    {
        this.errRspCnvMsgID = errRspCnvMsgID;
    }

    public String getErrRspMsgCprVl()
    {
        return errRspMsgCprVl;
    }

    public void setErrRspMsgCprVl(String errRspMsgCprVl)
    {
        this.errRspMsgCprVl = errRspMsgCprVl;
    }

    public String getFlOvrCls()
    {
        return flOvrCls;
    }

    /**
     * Fail-over is on only when flOvrCls is exactly "1". Any other code means no fail-over, and a
     * null field throws.
     */
    public boolean hasFailOver() {
        return flOvrCls.equals("1");
    }
    
    public void setFlOvrCls(String flOvrCls)
    {
        this.flOvrCls = flOvrCls;
    }

    public int getNxtSvcPssSeq()
    {
        return nxtSvcPssSeq;
    }

    public void setNxtSvcPssSeq(int nxtSvcPssSeq)
    {
        this.nxtSvcPssSeq = nxtSvcPssSeq;
    }

    public String getOutbRtnNm()
    {
        return outbRtnNm;
    }

    public void setOutbRtnNm(String outbRtnNm)
    {
        this.outbRtnNm = outbRtnNm;
    }

    public String getPsvBwkSysNm()
    {
        return psvBwkSysNm;
    }

    public void setPsvBwkSysNm(String psvBwkSysNm)
    {
        this.psvBwkSysNm = psvBwkSysNm;
    }

    public String getPsvItfTp()
    {
        return psvItfTp;
    }

    /**
     * The match is exact and case-sensitive: "SYNC" gives true and "sync" gives false. A psvItfTp
     * that is neither "SYNC" nor "AKON" makes both this and isAckItfTp false.
     */
    public boolean isSyncItfTp() {
        return psvItfTp.equals("SYNC");
    }
    
    /**
     * True only for the literal "AKON". It needs psvItfTp to be set, like isSyncItfTp.
     */
    public boolean isAckItfTp() {
        return psvItfTp.equals("AKON");
    }
    public void setPsvItfTp(String psvItfTp)
    {
        this.psvItfTp = psvItfTp;
    }

    public String getPsvSysID()
    {
        return psvSysID;
    }

    public void setPsvSysID(String psvSysID)
    {
        this.psvSysID = psvSysID;
    }

    public String getPsvSysItfTp()
    {
        return psvSysItfTp;
    }

    public void setPsvSysItfTp(String psvSysItfTp)
    {
        this.psvSysItfTp = psvSysItfTp;
    }

    public String getPsvSysSvcCd()
    {
        return psvSysSvcCd;
    }

    public void setPsvSysSvcCd(String psvSysSvcCd)
    {
        this.psvSysSvcCd = psvSysSvcCd;
    }

    public int getTmoVl()
    {
        return tmoVl;
    }
    
    /**
     * Only a strictly positive value counts as a timeout: 30 gives true, while 0 or -5 give false.
     */
    public boolean hasTimeOut() {
        if(tmoVl > 0) {
            return true;
        }
        return false;
    }
    public void setTmoVl(int tmoVl)
    {
        this.tmoVl = tmoVl;
    }

    public int getSvcPssSeq()
    {
        return svcPssSeq;
    }

    /**
     * The parameter is named seq but sets svcPssSeq, the step's own sequence, not nxtSvcPssSeq.
     */
    public void setSvcPssSeq(int seq)
    {
        this.svcPssSeq = seq;
    }
}
