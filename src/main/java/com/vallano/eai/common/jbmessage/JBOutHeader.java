/*
 * Maps a 190-byte fixed-width output header to 32 string fields and back again. setJBOutHeader
 * slices the message's bytes at the widths listed in msgLen and places each slice in the
 * jbOutHeaders scratch array in field order. It then copies the array into the named fields.
 * toFixedString walks the same widths in the same order to pad the fields back into one string,
 * and toString prints them one per line. msgLen, both array-copy helpers and toFixedString share
 * one field order, so a field added, removed or moved must be changed in all four places and in
 * JB_OUT_HEADER_MAX_LENGTH.
 */
package com.vallano.eai.common.jbmessage;

import com.vallano.eai.common.util.StringUtil;

import java.io.Serializable;

/**
 * Holds one header as plain strings. Parsing keeps the padding bytes exactly as received, and
 * setters store any value, null included, without checking its width. Serialization covers both
 * the named fields and the scratch array, since neither is transient.
 */
public class JBOutHeader implements Serializable,Cloneable,JBMessageKeys {

    private static final long serialVersionUID = 1L;
    /**
     * Equals the sum of the msgLen widths (3+4+6+...+20+15 = 190). It is both the header size and
     * the smallest byte count setJBOutHeader accepts. Longer messages are accepted, and bytes past
     * 190 are ignored. Keep it equal to the sum when a width changes.
     */
    public static final int    JB_OUT_HEADER_MAX_LENGTH = 190;

    // *************************************************************************
    // 속성
    // ************************************************************************* 
    // 각 헤더 필드의 바이트 길이 (순서대로)
    public static final int[] msgLen       = {3,4,6,6,8,8,8,8,8,6,6,3,8,8,9,6,1,1,1,1,5,5,1,1,6,2,8,4,9,5,20,15};

    /**
     * Scratch array with one slot per msgLen entry, in field order; it stays null until the first
     * setJBOutHeader call. Setters write only the named fields, and toString and toFixedString
     * read only the fields, so after a setter this array can hold an older value.
     */
    private String[] jbOutHeaders;
    
    /**
     * Bytes 0 to 2 of the header, the first msgLen entry.
     */
    private String ohInstNo      = ""; /* OH_INST_NO   */ /* 기관코드      */
    private String ohBrn         = ""; /* OH_BRN       */ /* 거래점번호    */
    private String ohTelr        = ""; /* OH_TELR      */ /* 텔러번호      */
    private String ohTermId      = ""; /* OH_TERM_ID   */ /* 단말번호      */
    /**
     * Bytes 19 to 26; toFixedString formats it with '0' as the pad character.
     */
    private String ohHostSeq     = ""; /* OH_HOST_SEQ  */ /* Host Sequence */
    private String ohBisDate     = ""; /* OH_BIS_DATE  */ /* 영업일자      */
    private String ohSysDate     = ""; /* OH_SYS_DATE  */ /* ?시스템일자   */
    private String ohInTime      = ""; /* OH_IN_TIME   */ /* Host Input time    */
    private String ohOutTime     = ""; /* OH_OUT_TIME  */ /* ?Host OutPut time  */
    /**
     * Bytes 59 to 64, also '0'-padded on output.
     */
    private String ohTxCode      = ""; /* OH_TX_CODE   */ /* 거래코드   */
    private String ohBrnSeq      = ""; /* OH_BRN_SEQ   */ /* 지점별 당일 Seq   */
    private String ohSysCode     = ""; /* OH_SYS_CODE  */ /* 시스템구분코드   */
    private String ohHostServ    = ""; /* OH_HOST_SERV */ /* 서버명   */
    private String ohHostProg    = ""; /* OH_HOST_PROG */ /* 프로그램명   */
    private String ohGath        = ""; /* OH_GATH      */ /* 전표번호   */
    private String ohAprvTelr    = ""; /* OH_APRV_TELR */ /* 승인책임자 행번  */
    /**
     * Bytes 105 to 108 hold the four one-byte flags: this one and the next three.
     */
    private String ohPostFlag    = ""; /* OH_POST_FLAG */ /* 계정처리 여부     */
    private String ohRtnFlag     = ""; /* OH_RTN_FLAG  */ /* 조회구분 코드     */
    private String ohEodFlag     = ""; /* OH_EOD_FLAG  */ /* 마감후 여부   */
    private String ohTpFlag      = ""; /* OH_TP_FLAG   */ /* TP MS/SS flag - 공동망 */
    /**
     * Bytes 109 to 113. Both this and ohCount at 114 to 118 are '0'-padded on output.
     */
    private String ohLength      = ""; /* OH_LENGTH    */ /* Output data length    */
    private String ohCount       = ""; /* OH_COUNT     */ /* Output Data 갯수      */
    private String ohOutCode     = ""; /* OH_OUT_CODE  */ /* System Output Code       */
    private String ohProcSta     = ""; /* OH_PROC_STA */ /* 처리결과 상태  */
    /**
     * Bytes 121 to 126. This field and the five after it, up to ohAprvSeq at 150 to 154, are all
     * '0'-padded on output.
     */
    private String ohErrorCode   = ""; /* OH_ERROR_CODE */ /* 에러처리시 에러번호                */
    private String ohChargeCode  = ""; /* OH_CHARGE_CODE */ /* 수수료코드                         */
    private String ohChargeAmt   = ""; /* OH_CHARGE_AMT  */ /* 수수료금액                         */
    private String ohCustInfo    = ""; /* OH_CUST_INFO   */ /* 고객정보                       */
    private String ohPrevGath    = ""; /* OH_PREV_GATH   */ /* Previous 전표번호         */
    private String ohAprvSeq     = ""; /* OH_APRV_SEQ    */ /* 책임자승인 Sequence       */
    /**
     * Bytes 155 to 174, the widest field at 20 bytes; parsing keeps any padding as received.
     */
    private String ohCustName    = ""; /* OH_CUST_NAME   */ /* 고객성명       */
    /**
     * Bytes 175 to 189, the last 15 of the 190.
     */
    private String ohFiller      = ""; /* OH_FILLER        */ /* 사용가능 Dummy  */
                        
    
    // *************************************************************************
    // 생성자
    // ************************************************************************* 
    /**
     * JBOutHeader 생성자 입니다.
     */
    public JBOutHeader() {
        
    }

    // *************************************************************************
    // Method 입니다.
    // ************************************************************************* 

    private void setToArrayCommons() {
        // Creates the 32-slot array on first use. setJBOutHeader depends on this, because its loop
        // writes into jbOutHeaders and would throw on a null array.
        if (jbOutHeaders == null) {
            jbOutHeaders = new String[msgLen.length];
        }
        
        // Copies the current field values into the slots in msgLen order. On the parsing path
        // every slot is overwritten afterwards, so only the allocation above matters there.
        int i = 0;
        jbOutHeaders[i++] = ohInstNo  ;
        jbOutHeaders[i++] = ohBrn   ;
        jbOutHeaders[i++] = ohTelr    ;
        jbOutHeaders[i++] = ohTermId  ;
        jbOutHeaders[i++] = ohHostSeq ;
        jbOutHeaders[i++] = ohBisDate ;
        jbOutHeaders[i++] = ohSysDate ;
        jbOutHeaders[i++] = ohInTime  ;
        jbOutHeaders[i++] = ohOutTime ;
        jbOutHeaders[i++] = ohTxCode  ;
        jbOutHeaders[i++] = ohBrnSeq  ;
        jbOutHeaders[i++] = ohSysCode ;
        jbOutHeaders[i++] = ohHostServ;
        jbOutHeaders[i++] = ohHostProg;
        jbOutHeaders[i++] = ohGath    ;
        jbOutHeaders[i++] = ohAprvTelr;
        jbOutHeaders[i++] = ohPostFlag;
        jbOutHeaders[i++] = ohRtnFlag ;
        jbOutHeaders[i++] = ohEodFlag ;
        jbOutHeaders[i++] = ohTpFlag  ;
        jbOutHeaders[i++] = ohLength  ;
        jbOutHeaders[i++] = ohCount   ;
        jbOutHeaders[i++] = ohOutCode ;
        jbOutHeaders[i++] = ohProcSta ;
        jbOutHeaders[i++] = ohErrorCode   ;
        jbOutHeaders[i++] = ohChargeCode  ;
        jbOutHeaders[i++] = ohChargeAmt   ;
        jbOutHeaders[i++] = ohCustInfo    ;
        jbOutHeaders[i++] = ohPrevGath    ;
        jbOutHeaders[i++] = ohAprvSeq     ;
        jbOutHeaders[i++] = ohCustName    ;
        jbOutHeaders[i++] = ohFiller      ;

    }

    /**
     * Copies the slots back into the fields in the same order setToArrayCommons used. An index out
     * of step here would shift every later field into the wrong member.
     */
    private void setToCommonsArray(){
        // Leaves the fields untouched while the array has never been created.
        if (jbOutHeaders == null) return;

        int i = 0;
        ohInstNo    = jbOutHeaders[i++];
        ohBrn     = jbOutHeaders[i++];
        ohTelr      = jbOutHeaders[i++];
        ohTermId    = jbOutHeaders[i++];
        ohHostSeq   = jbOutHeaders[i++];
        ohBisDate   = jbOutHeaders[i++];
        ohSysDate   = jbOutHeaders[i++];
        ohInTime    = jbOutHeaders[i++];
        ohOutTime   = jbOutHeaders[i++];
        ohTxCode    = jbOutHeaders[i++];
        ohBrnSeq    = jbOutHeaders[i++];
        ohSysCode   = jbOutHeaders[i++];
        ohHostServ  = jbOutHeaders[i++];
        ohHostProg  = jbOutHeaders[i++];
        ohGath      = jbOutHeaders[i++];
        ohAprvTelr  = jbOutHeaders[i++];
        ohPostFlag  = jbOutHeaders[i++];
        ohRtnFlag   = jbOutHeaders[i++];
        ohEodFlag   = jbOutHeaders[i++];
        ohTpFlag    = jbOutHeaders[i++];
        ohLength    = jbOutHeaders[i++];
        ohCount     = jbOutHeaders[i++];
        ohOutCode   = jbOutHeaders[i++];
        ohProcSta   = jbOutHeaders[i++];
        ohErrorCode = jbOutHeaders[i++];
        ohChargeCode = jbOutHeaders[i++];
        ohChargeAmt = jbOutHeaders[i++];
        ohCustInfo  = jbOutHeaders[i++];
        ohPrevGath  = jbOutHeaders[i++];
        ohAprvSeq   = jbOutHeaders[i++];
        ohCustName  = jbOutHeaders[i++];
        ohFiller    = jbOutHeaders[i++];
    }
    
    /**
     * 문자열을 기준으로 JBOutHeader를 각 변수에 설정합니다.
     * JBOutHeader 최대 크기보다 문자열의 크기가 작은 경우, null 객체를 반환합니다.
     * 
     * @param msg	문자열
     * @return		JBOutHeader
     */
    public JBOutHeader setJBOutHeader (String msg) {

    	// Measures bytes in the platform default charset, not characters, so the msgLen widths are
    	// byte counts. A 189-byte message returns null before any field changes, and a null msg
    	// throws NullPointerException from getBytes.
    	if ( msg.getBytes().length < JB_OUT_HEADER_MAX_LENGTH )
    	    return null;
    		
        // Ensures the array exists before the loop writes into it; the field values copied in here
        // are all overwritten below.
        setToArrayCommons();
        
    	// cntStart is the offset of the current field and cntEnd the offset just past it. For
    	// field 0 they start at 0 and 3.
    	int i = 0, 
	        cntStart = 0, cntEnd = msgLen[i];
		
		// Runs once per width, 32 times, filling slots 0 to 31.
		for (i=0;i < msgLen.length;i++) {
    		byte[] tmp = new byte[msgLen[i]]; 
            // Copies msgLen[i] bytes starting at cntStart. For example, at i = 4 cntStart is 19,
            // so bytes 19 to 26 become ohHostSeq.
            System.arraycopy(msg.getBytes(), cntStart, tmp, 0, msgLen[i]);
			// Decodes the slice with the default charset and stores it untrimmed, so padding
			// spaces or zeros remain part of the value.
			jbOutHeaders[i] = new String(tmp);
    		
    		// Moves the window forward by the next width. The last field (i = 31) has no next
    		// width, and this guard keeps msgLen[i+1] inside the array. Trace: after i = 0,
    		// cntStart = 3 and cntEnd = 7; after i = 1, cntStart = 7 and cntEnd = 13.
    		if( i < msgLen.length -1 ) {
    			cntStart = cntEnd;
    			cntEnd += msgLen[i+1];
    		}
    	}
        
		// 배열 값을 각 필드로 재설정.
		setToCommonsArray();

		// Returns the same instance, so a caller can chain calls or compare the result against the
		// null returned for short input.
		return this;
    }
	
    // ******************************************************************
    //                         etc
    // ****************************************************************** 
    @Override
    public String toString(){
        // Builds a multi-line dump that starts with a line break: one line per field, giving code
        // name, label and bracketed value. A null field prints as null, because
        // StringBuffer.append writes that text.
        StringBuffer sb = new StringBuffer();
        
        sb.append("\n").append("OH_INST_NO")   .append("( 기관코드                 )" ).append(" = [").append(this.ohInstNo)  .append("]");
        sb.append("\n").append("OH_BRN")    	.append("( 거래점번                 )" ).append(" = [").append(this.ohBrn)   .append("]");
        sb.append("\n").append("OH_TELR")      .append("( 텔러번호                 )" ).append(" = [").append(this.ohTelr)     .append("]");
        sb.append("\n").append("OH_TERM_ID")   .append("( 단말번호                 )" ).append(" = [").append(this.ohTermId)  .append("]");
        sb.append("\n").append("OH_HOST_SEQ")  .append("( Host Sequence 번호       )" ).append(" = [").append(this.ohHostSeq) .append("]");
        sb.append("\n").append("OH_BIS_DATE")  .append("( 영업일자                 )" ).append(" = [").append(this.ohBisDate) .append("]");
        sb.append("\n").append("OH_SYS_DATE")  .append("( ?시스템일자              )" ).append(" = [").append(this.ohSysDate) .append("]");
        sb.append("\n").append("OH_IN_TIME")   .append("( Host Input time          )" ).append(" = [").append(this.ohInTime)  .append("]");
        sb.append("\n").append("OH_OUT_TIME")  .append("( ?Host Output time        )" ).append(" = [").append(this.ohOutTime) .append("]");
        sb.append("\n").append("OH_TX_CODE")   .append("( 거래코드                 )" ).append(" = [").append(this.ohTxCode)  .append("]");
        sb.append("\n").append("OH_BRN_SEQ")   .append("( 지점별 당일 Seq          )" ).append(" = [").append(this.ohBrnSeq)  .append("]");
        sb.append("\n").append("OH_SYS_CODE")  .append("( 시스템구분코드           )" ).append(" = [").append(this.ohSysCode) .append("]");
        sb.append("\n").append("OH_HOST_SERV") .append("( 서버명                   )" ).append(" = [").append(this.ohHostServ) .append("]");
        sb.append("\n").append("OH_HOST_PROG") .append("( 프로그램명               )" ).append(" = [").append(this.ohHostProg) .append("]");
        sb.append("\n").append("OH_GATH")      .append("( 전표번호                 )" ).append(" = [").append(this.ohGath)     .append("]");
        sb.append("\n").append("OH_APRV_TELR") .append("( 승인책임자 행번          )" ).append(" = [").append(this.ohAprvTelr) .append("]");
        sb.append("\n").append("OH_POST_FLAG") .append("( 계정처리 여부            )" ).append(" = [").append(this.ohPostFlag) .append("]");
        sb.append("\n").append("OH_RTN_FLAG")  .append("( 조회구분 코드            )" ).append(" = [").append(this.ohRtnFlag)  .append("]");
        sb.append("\n").append("OH_EOD_FLAG")  .append("( 마감후 여부              )" ).append(" = [").append(this.ohEodFlag)  .append("]");
        sb.append("\n").append("OH_TP_FLAG")   .append("( TP MS/SS flag - 공동망   )" ).append(" = [").append(this.ohTpFlag)   .append("]");
        sb.append("\n").append("OH_LENGTH")    .append("( Output data length       )" ).append(" = [").append(this.ohLength)   .append("]");
        sb.append("\n").append("OH_COUNT")     .append("( Output Data 갯수         )" ).append(" = [").append(this.ohCount)    .append("]");
        sb.append("\n").append("OH_OUT_CODE")  .append("( System Output Code       )" ).append(" = [").append(this.ohOutCode)  .append("]");
        sb.append("\n").append("OH_PROC_STA")  .append("( 처리결과 상태            )" ).append(" = [").append(this.ohProcSta)  .append("]");
        sb.append("\n").append("OH_ERROR_CODE").append("( 에러처리시 에러번호      )" ).append(" = [").append(this.ohErrorCode).append("]");
        sb.append("\n").append("OH_CHARGE_CODE").append("( 수수료코드               )" ).append(" = [").append(this.ohChargeCode).append("]");
        sb.append("\n").append("OH_CHARGE_AMT") .append("( 수수료금액               )" ).append(" = [").append(this.ohChargeAmt) .append("]");
        sb.append("\n").append("OH_CUST_INFO")  .append("( 고객정보                 )" ).append(" = [").append(this.ohCustInfo)  .append("]");
        sb.append("\n").append("OH_PREV_GATH")  .append("( Previous 전표번호        )" ).append(" = [").append(this.ohPrevGath)  .append("]");
        sb.append("\n").append("OH_APRV_SEQ")   .append("( 책임자승인 Sequence      )" ).append(" = [").append(this.ohAprvSeq)   .append("]");
        sb.append("\n").append("OH_CUST_NAME")  .append("( 고객성명                 )" ).append(" = [").append(this.ohCustName)  .append("]");
        sb.append("\n").append("OH_FILLER")     .append("( 사용가능 Dummy           )" ).append(" = [").append(this.ohFiller)  .append("]");
        
        return sb.toString();
    }

    /**
     * Formats each field with StringUtil.stringFormat to its msgLen width, in the order
     * setJBOutHeader reads them. The result lines up with those offsets as long as stringFormat
     * yields exactly the width it is given. The flag is true exactly where the pad character is
     * '0'.
     */
    public String toFixedString() {
        StringBuffer sb = new StringBuffer();

        // i walks msgLen in step with the lines below; each line must keep its position, or every
        // later width shifts.
        int i=0;
        sb.append(StringUtil.stringFormat(ohInstNo     , false, ' ', msgLen[i++]));
        sb.append(StringUtil.stringFormat(ohBrn     , false, ' ', msgLen[i++]));
        sb.append(StringUtil.stringFormat(ohTelr       , false, ' ', msgLen[i++]));
        sb.append(StringUtil.stringFormat(ohTermId     , false, ' ', msgLen[i++]));
        // Only ohHostSeq, ohTxCode, ohLength, ohCount and ohErrorCode through ohAprvSeq take '0'
        // as the pad; every other field takes ' '.
        sb.append(StringUtil.stringFormat(ohHostSeq    , true , '0', msgLen[i++]));
        sb.append(StringUtil.stringFormat(ohBisDate    , false, ' ', msgLen[i++]));
        sb.append(StringUtil.stringFormat(ohSysDate    , false, ' ', msgLen[i++]));
        sb.append(StringUtil.stringFormat(ohInTime     , false, ' ', msgLen[i++]));
        sb.append(StringUtil.stringFormat(ohOutTime    , false, ' ', msgLen[i++]));
        sb.append(StringUtil.stringFormat(ohTxCode     , true , '0', msgLen[i++]));
        sb.append(StringUtil.stringFormat(ohBrnSeq     , false, ' ', msgLen[i++]));
        sb.append(StringUtil.stringFormat(ohSysCode    , false, ' ', msgLen[i++]));
        sb.append(StringUtil.stringFormat(ohHostServ   , false, ' ', msgLen[i++]));
        sb.append(StringUtil.stringFormat(ohHostProg   , false, ' ', msgLen[i++]));
        sb.append(StringUtil.stringFormat(ohGath       , false, ' ', msgLen[i++]));
        sb.append(StringUtil.stringFormat(ohAprvTelr   , false, ' ', msgLen[i++]));
        sb.append(StringUtil.stringFormat(ohPostFlag   , false, ' ', msgLen[i++]));
        sb.append(StringUtil.stringFormat(ohRtnFlag    , false, ' ', msgLen[i++]));
        sb.append(StringUtil.stringFormat(ohEodFlag    , false, ' ', msgLen[i++]));
        sb.append(StringUtil.stringFormat(ohTpFlag     , false, ' ', msgLen[i++]));
        sb.append(StringUtil.stringFormat(ohLength     , true , '0', msgLen[i++]));
        sb.append(StringUtil.stringFormat(ohCount      , true , '0', msgLen[i++]));
        sb.append(StringUtil.stringFormat(ohOutCode    , false, ' ', msgLen[i++]));
        sb.append(StringUtil.stringFormat(ohProcSta    , false, ' ', msgLen[i++]));
        sb.append(StringUtil.stringFormat(ohErrorCode  , true , '0', msgLen[i++]));
        sb.append(StringUtil.stringFormat(ohChargeCode , true , '0', msgLen[i++]));
        sb.append(StringUtil.stringFormat(ohChargeAmt  , true , '0', msgLen[i++]));
        sb.append(StringUtil.stringFormat(ohCustInfo   , true , '0', msgLen[i++]));
        sb.append(StringUtil.stringFormat(ohPrevGath   , true , '0', msgLen[i++]));
        sb.append(StringUtil.stringFormat(ohAprvSeq    , true , '0', msgLen[i++]));
        // Name and filler close the header at widths 20 and 15, ending at byte 190.
        sb.append(StringUtil.stringFormat(ohCustName   , false, ' ', msgLen[i++]));
        sb.append(StringUtil.stringFormat(ohFiller     , false, ' ', msgLen[i++]));

        return sb.toString();
    }
    
	// *************************************************************************
	//                              getter / setter
	// ************************************************************************* 
    public String getOhInstNo () {
        // Returns the value as parsed, padding included, or as last set; nothing trims or checks
        // it.
        return this.ohInstNo;
    }
    /**
     * Stores the value as given, null or overlong included; widths apply only when toFixedString
     * formats it.
     */
    public void setOhInstNo (String ohInstNo) {
        this.ohInstNo = ohInstNo;
    }
    public String getOhBrn () {
        return this.ohBrn;
    }
    public void setOhBrn (String ohBrn) {
        this.ohBrn = ohBrn;
    }
    public String getOhTelr () {
        return this.ohTelr;
    }
    public void setOhTelr (String ohTelr) {
        this.ohTelr = ohTelr;
    }
    public String getOhTermId () {
        return this.ohTermId;
    }
    public void setOhTermId (String ohTermId) {
        this.ohTermId = ohTermId;
    }
    public String getOhHostSeq () {
        return this.ohHostSeq;
    }
    public void setOhHostSeq (String ohHostSeq) {
        this.ohHostSeq = ohHostSeq;
    }
    public String getOhBisDate () {
        return this.ohBisDate;
    }
    public void setOhBisDate (String ohBisDate) {
        this.ohBisDate = ohBisDate;
    }
    public String getOhSysDate () {
        return this.ohSysDate;
    }
    public void setOhSysDate (String ohSysDate) {
        this.ohSysDate = ohSysDate;
    }
    public String getOhInTime () {
        return this.ohInTime;
    }
    public void setOhInTime (String ohInTime) {
        this.ohInTime = ohInTime;
    }
    public String getOhOutTime () {
        return this.ohOutTime;
    }
    public void setOhOutTime (String ohOutTime) {
        this.ohOutTime = ohOutTime;
    }
    public String getOhTxCode () {
        return this.ohTxCode;
    }
    public void setOhTxCode (String ohTxCode) {
        this.ohTxCode = ohTxCode;
    }
    public String getOhBrnSeq () {
        return this.ohBrnSeq;
    }
    public void setOhBrnSeq (String ohBrnSeq) {
        this.ohBrnSeq = ohBrnSeq;
    }
    public String getOhSysCode () {
        return this.ohSysCode;
    }
    public void setOhSysCode (String ohSysCode) {
        this.ohSysCode = ohSysCode;
    }
    public String getOhHostServ () {
        return this.ohHostServ;
    }
    public void setOhHostServ (String ohHostServ) {
        this.ohHostServ = ohHostServ;
    }
    public String getOhHostProg () {
        return this.ohHostProg;
    }
    public void setOhHostProg (String ohHostProg) {
        this.ohHostProg = ohHostProg;
    }
    public String getOhGath () {
        return this.ohGath;
    }
    public void setOhGath (String ohGath) {
        this.ohGath = ohGath;
    }
    public String getOhAprvTelr () {
        return this.ohAprvTelr;
    }
    public void setOhAprvTelr (String ohAprvTelr) {
        this.ohAprvTelr = ohAprvTelr;
    }
    public String getOhPostFlag () {
        return this.ohPostFlag;
    }
    public void setOhPostFlag (String ohPostFlag) {
        this.ohPostFlag = ohPostFlag;
    }
    public String getOhRtnFlag () {
        return this.ohRtnFlag;
    }
    public void setOhRtnFlag (String ohRtnFlag) {
        this.ohRtnFlag = ohRtnFlag;
    }
    public String getOhEodFlag () {
        return this.ohEodFlag;
    }
    public void setOhEodFlag (String ohEodFlag) {
        this.ohEodFlag = ohEodFlag;
    }
    public String getOhTpFlag () {
        return this.ohTpFlag;
    }
    public void setOhTpFlag (String ohTpFlag) {
        this.ohTpFlag = ohTpFlag;
    }
    public String getOhLength () {
        return this.ohLength;
    }
    /**
     * The length is kept as text; nothing here checks that it is numeric or matches any data after
     * the header.
     */
    public void setOhLength (String ohLength) {
        this.ohLength = ohLength;
    }
    public String getOhCount () {
        return this.ohCount;
    }
    public void setOhCount (String ohCount) {
        this.ohCount = ohCount;
    }
    public String getOhOutCode () {
        return this.ohOutCode;
    }
    public void setOhOutCode (String ohOutCode) {
        this.ohOutCode = ohOutCode;
    }
    public String getOhProcSta () {
        return this.ohProcSta;
    }
    public void setOhProcSta (String ohProcSta) {
        this.ohProcSta = ohProcSta;
    }
    public String getOhErrorCode () {
        return this.ohErrorCode;
    }
    /**
     * Stored as text; toFixedString formats it to 6 bytes with '0' as the pad.
     */
    public void setOhErrorCode (String ohErrorCode) {
        this.ohErrorCode = ohErrorCode;
    }
    public String getOhChargeCode () {
        return this.ohChargeCode;
    }
    public void setOhChargeCode (String ohChargeCode) {
        this.ohChargeCode = ohChargeCode;
    }
    public String getOhChargeAmt () {
        return this.ohChargeAmt;
    }
    public void setOhChargeAmt (String ohChargeAmt) {
        this.ohChargeAmt = ohChargeAmt;
    }
    public String getOhCustInfo () {
        return this.ohCustInfo;
    }
    public void setOhCustInfo (String ohCustInfo) {
        this.ohCustInfo = ohCustInfo;
    }
    public String getOhPrevGath () {
        return this.ohPrevGath;
    }
    public void setOhPrevGath (String ohPrevGath) {
        this.ohPrevGath = ohPrevGath;
    }
    public String getOhAprvSeq () {
        return this.ohAprvSeq;
    }
    public void setOhAprvSeq (String ohAprvSeq) {
        this.ohAprvSeq = ohAprvSeq;
    }
    public String getOhCustName () {
        return this.ohCustName;
    }
    /**
     * A name longer than 20 bytes is stored whole here. How it is cut or padded is left to
     * stringFormat in toFixedString.
     */
    public void setOhCustName (String ohCustName) {
        this.ohCustName = ohCustName;
    }
    public String getOhFiller () {
        return this.ohFiller;
    }
    /**
     * Stored like every other field and written by toFixedString as the final 15 bytes of the
     * header.
     */
    public void setOhFiller (String ohFiller) {
        this.ohFiller = ohFiller;
    }

}
