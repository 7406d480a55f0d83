package com.vallano.eai.common.bizkey;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * bw 업무영역 key 정보 가져오기 위한 Value Object
 *
 */
public class BizKeyVO implements Serializable{

    // EAI Service Code
    private String eaiSvcCd;

    // External Class Name
    private String exrClsNm;

    // Business Key Information
    private ArrayList alMsgFlds;


    /**
     * Public constructor.
     */
    public BizKeyVO() {
        this("");
    }


    /**
     * Public constructor.
     */
    public BizKeyVO(String eaiSvcCd) {
        this(eaiSvcCd, "");
    }


    /**
     * Public constructor.
     */
    public BizKeyVO(String eaiSvcCd, String exrClsNm) {
        this.eaiSvcCd  = eaiSvcCd;
        this.exrClsNm  = exrClsNm;

        alMsgFlds = new ArrayList();
    }


    /**
     * set EAI Service Code
     */
    public void setEaiSvcCd(String eaiSvcCd) {
        this.eaiSvcCd  = eaiSvcCd;
    }


    /**
     * get EAI Service Code
     */
    public String getEaiSvcCd() {
        return eaiSvcCd;
    }


    /**
     *  set External Class Name
     */
    public void setExrClsNm(String exrClsNm) {
        this.exrClsNm  = exrClsNm;
    }


    /**
     * get External Class Name
     */
    public String getExrClsNm() {
        return exrClsNm;
    }


    /**
     * 전문에 대한 Business key field 정보
     *
     * @param key 순서
     * @return BizKeyFldVO Key Field 정보
     */
    public BizKeyFldVO getBizKeyFld(int key) {
        // ArrayList.get throws IndexOutOfBoundsException for an index outside 0..size-1, so the
        // null check only catches a stored null. The index is 0-based, while the sequence numbers
        // given by addBizKeyFld start at 1.
        BizKeyFldVO vo = (BizKeyFldVO)alMsgFlds.get(key);
        if(vo == null) {
            return null;
        }
        return vo;
    }


    /**
     * 전문에 대한 Business key field add
     *
     * @param msgTp 전문타입
     * @param bwkColNm Key Column Name
     * @param msgFldStartSituVal 해당 전문 offset
     * @param msgFldLen 해당 전문 길이
     */
    public void addBizKeyFld(String msgTp, String bwkColNm, int msgFldStartSituVal, int msgFldLen) {
        // The sequence number is the list position plus one, so the first field added gets 1 and
        // the third gets 3.
        int alSize = alMsgFlds.size();
        alMsgFlds.add(new BizKeyFldVO(alSize + 1, msgTp, bwkColNm, msgFldStartSituVal, msgFldLen));
    }


    /**
     * 전문에 대한 Business key field add
     *
     * @param msgTp 전문타입
     * @param bwkColNm Key Column Name
     * @param msgFldStartSituVal 해당 전문 offset
     * @param msgFldLen 해당 전문 길이
     */
    public void addBizKeyFld(String msgTp, String bwkColNm, String msgFldStartSituVal, String msgFldLen) {
        int fldStartVal = 0;
        int fldLen      = 0;

        // A start value that does not parse, including null, is swallowed and becomes 0. A bad row
        // therefore still adds a field at offset 0 instead of failing.
        try {
            fldStartVal = Integer.parseInt(msgFldStartSituVal);
        } catch(Exception e) {
            // Start Location Value Error
        }

        // A length that does not parse becomes 0 in the same way.
        try {
            fldLen = Integer.parseInt(msgFldLen);
        } catch(Exception e) {
            // Field Length Value Error
        }

        addBizKeyFld(msgTp, bwkColNm, fldStartVal, fldLen);
    }


    /**
     * 전문에 대한 Business key field add
     *
     * @param colPssSeq 해당 전문에 대한 필드처리순번
     * @param msgTp 전문타입
     * @param bwkColNm Key Column Name
     * @param msgFldStartSituVal 해당 전문 offset
     * @param msgFldLen 해당 전문 길이
     */
    public void addBizKeyFld(int colPssSeq, String msgTp, String bwkColNm, int msgFldStartSituVal, int msgFldLen) {
        // The caller's sequence number is stored as given, with no check for order or duplicates.
        // Mixing this overload with the auto-numbered one can repeat numbers.
        alMsgFlds.add(new BizKeyFldVO(colPssSeq, msgTp, bwkColNm, msgFldStartSituVal, msgFldLen));
    }


    /**
     * 전문에 대한 Business key field add
     *
     * @param colPssSeq 해당 전문에 대한 필드처리순번
     * @param msgTp 전문타입
     * @param bwkColNm Key Column Name
     * @param msgFldStartSituVal 해당 전문 offset
     * @param msgFldLen 해당 전문 길이
     */
    public void addBizKeyFld(int colPssSeq, String msgTp, String bwkColNm, String msgFldStartSituVal, String msgFldLen) {
        int fldStartVal = 0;
        int fldLen      = 0;

        // 전문 offset을 int 값으로 변환
        try {
            fldStartVal = Integer.parseInt(msgFldStartSituVal);
        } catch(Exception e) {
            // Start Location Value Error
        }

        // 전문길이를 int 값으로 변환
        try {
            fldLen = Integer.parseInt(msgFldLen);
        } catch(Exception e) {
            // Field Length Value Error
        }

        addBizKeyFld(colPssSeq, msgTp, bwkColNm, fldStartVal, fldLen);
    }


    /**
     * key Field Length
     */
    public int getBizKeyFldLength() {
        return alMsgFlds.size();
    }

}
