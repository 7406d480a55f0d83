package com.vallano.eai.common.bizkey;

import java.io.Serializable;

/**
 * Business Key Field Value Object
 */
@SuppressWarnings("serial")
public class BizKeyFldVO implements Serializable {

    private int    colPssSeq;           //컬럼처리순번  PK
    private String msgTp;               //전문구분값    PK
    private String bwkColNm;            //업무컬럼명
    /**
     * The start position and length stay 0 when the three-argument constructor is used.
     */
    private int    msgFldStartSityVal;  //전문항목시작위치값
    private int    msgFldLen;           //전문항목길이

    /**  
     * 업무키 아이템 정보  
     * @param colPssSeq 컬럼처리순번
     * @param msgTp     전문구분값
     * @param bwkColNm  업무컬럼명
     */
    public BizKeyFldVO(int colPssSeq, String msgTp, String bwkColNm) {
        this.colPssSeq = colPssSeq;
        this.msgTp = msgTp;
        this.bwkColNm = bwkColNm;
    }

    /**  
     * 업무키 아이템 정보 
     * @param colPssSeq            컬럼처리순번  PK
     * @param msgTp                전문구분값    PK
     * @param bwkColNm             업무컬럼명
     * @param msgFldStartSityVal   전문항목시작위치값
     * @param msgFldLen            전문항목길이
     */
    public BizKeyFldVO(int colPssSeq, String msgTp, String bwkColNm, int msgFldStartSityVal, int msgFldLen) {
        this.colPssSeq = colPssSeq;
        this.msgTp = msgTp;
        this.bwkColNm = bwkColNm;
        this.msgFldStartSityVal = msgFldStartSityVal;
        this.msgFldLen = msgFldLen;
    }

    public void setColPssSeq(int colPssSeq) {
        this.colPssSeq = colPssSeq;
    }

    public int getColPssSeq() {
        return colPssSeq;
    }

    public void setMsgTp(String msgTp) {
        this.msgTp = msgTp;
    }

    public String getMsgTp() {
        return msgTp;
    }

    public void setBwkColNm(String bwkColNm) {
        this.bwkColNm = bwkColNm;
    }

    public String getBwkColNm() {
        return bwkColNm;
    }

    public int getMsgFldStartSityVal() {
        return msgFldStartSityVal;
    }

    public void setMsgFldStartSityVal(int msgFldStartSityVal) {
        this.msgFldStartSityVal = msgFldStartSityVal;
    }

    public int getMsgFldLen() {
        return msgFldLen;
    }

    public void setMsgFldLen(int msgFldLen) {
        this.msgFldLen = msgFldLen;
    }

}
