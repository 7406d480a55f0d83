/*
 * Holds the 39 fields of a fixed-width 190-byte common header as strings, parses them out of a
 * received message, and writes them back as a fixed-width string. Parsing runs setJBInHeader, then
 * setToArrayCommons to make sure the scratch array exists, then byte slicing into jbInHeaders by
 * the widths in msgLen, then setToCommonsArray to copy the slots into the named fields.
 * toFixedString walks the same msgLen order to rebuild the header from the fields, and toString
 * lists them one per line. The field order in both array copy methods, in msgLen and in
 * toFixedString must stay identical, because every position is matched only by index.
 */
package com.vallano.eai.common.jbmessage;

import com.vallano.eai.common.util.StringUtil;

import java.io.Serializable;

/**
 * CLASS NAME : JBInHeader DESCRIPTION : 전문중 공통 헤더
 */
public class JBInHeader implements Serializable, Cloneable, JBMessageKeys {
    private static final long serialVersionUID = 1L;

    /** HEADER 전체 길이 */
    public final static int JB_IN_HEADER_MAX_LENGTH = 190;

    /**
     * Byte width of each header field in wire order, 39 entries, one per ih field from ihInstNo to
     * ihFiller. A field's start offset is the sum of the widths before it: for example, ihHostSeq
     * starts at 3+4+6+6 = 19 and spans 8 bytes, and ihLength starts at 109 and spans 5.
     */
    public static final int[] msgLen = { 3, 4, 6, 6, 8, 8, 8, 8, 8, 6, 6, 3, 8, 8, 9, 6, 1, 1, 1, 1, 5, 5, 5, 6, 9, 3,
            6,

            5, 3, 1, 2, 4, 6, 1, 1, 3, 7, 1, 8

    };

    /**
     * Scratch array indexed like msgLen, created lazily by setToArrayCommons and filled by
     * setJBInHeader; the setters never write to it, so it reflects only the last parse.
     */
    private String[] jbInHeaders;

    /**
     * Every field starts as an empty string, so toString and toFixedString work on a header that
     * was never parsed; after a parse each holds its raw slice with the padding kept, not trimmed.
     */
    private String	ihInstNo	= "";		/* 기관코드					*/
	private String	ihBrn		= "";		/* 거래점번호					*/
	private String	ihTelr		= "";		/* 텔러번호					*/
	private String	ihTermId	= "";		/* 단말번호					*/
	private String	ihHostSeq	= "";	/* Host Sequence 번호 		*/
	private String	ihBisDate	= "";		/* 영업일자					*/
	private String	ihSysDate	= "";		/* 시스템일자				*/
	private String	ihInTime	= "";		/* Host Input time			*/
	private String	ihOutTime	= "";		/* Host Output time			*/
	private String	ihTxCode	= "";		/* 거래코드					*/
	private String	ihBrnSeq	= "";		/* 지점별 당일 Seq			*/
	private String	ihSysCode	= "";		/* 시스템구분코드			*/
	private String	ihHostServ	= "";		/* 서버명					*/
	private String	ihHostProg	= "";		/* 프로그램명				*/
	/**
	 * Spans 9 bytes from offset 90, as wide as ihPrevGath, the widest fields in the header.
	 */
	private String	ihGath		= "";		/* 전표번호					*/
	private String	ihAprvTelr	= "";		/* 승인책임자 행번			*/
	private String	ihPostFlag	= "";		/* 계정처리 여부			*/
	private String	ihRtnFlag	= "";		/* 조회구분코드				*/
	private String	ihEodFlag	= "";		/* 마감후 여부				*/
	private String	ihTpFlag	= "";		/* TP MS/SS flag ~ 공동망 	*/
	/**
	 * Bytes 109 to 113 of the header; toFixedString formats it with '0' like the other two length
	 * fields.
	 */
	private String	ihLength	= "";		/* Input data length		*/
	private String	ihAcctLength= ""; /* acct length				*/
	private String	ihGlLength	= ""; 	/* gl length				*/
	private String	ihSubTeller	= "";		/* sub teller id			*/
	private String	ihPrevGath	= "";		/* pre gath no				*/
	private String	ihTimer	= "";		/* host 처리 max time			*/
	private String	ihAprvTelr2	= "";		/* 차상위책임자행번			*/
	private String	ihAprvSeq	= "";		/* 책임자승인 일련번호		*/
	private String	ihPinStat	= "";		/* PIN-PAD 작동상태			*/
	private String	ihAprvAgent	= "";		/* 차상위대행승인여부		*/
	private String	ihTxDivCode	= "";		/* 거래 구분코드			*/
	private String	ihOrgBrn	= "";		/* 실거래점번호				*/
	private String	ihOrgTelr	= "";		/* 일반/휴일텔러 일경우		*/
	private String	ihSysType	= "";		/* 시스템 타입				*/
	private String	ihLoginType	= "";		/* 로그인 타입				*/
	private String	ihEwcType	= "";		/* 통합단말 거래 여부		*/
	private String	ihAprvCardNo= "";		/* 승인카드 숫자			*/
	private String	ihAprvGubun	= "";		/* 승인구분					*/
	/**
	 * Last field, bytes 182 to 189, which closes the 190-byte header.
	 */
	private String	ihFiller	= "";		/* 필러						*/
    
    /**
     * 초기화
     */
    private void setToArrayCommons()
    {
        // The array is created once per instance, with one slot per msgLen entry, and reused on
        // later parses.
        if (this.jbInHeaders == null) {
            this.jbInHeaders = new String[msgLen.length];
        }
        
        // Slot order must match msgLen and setToCommonsArray exactly; the current field values
        // written here are overwritten by the loop in setJBInHeader, which fills all 39 slots.
        int i = 0;
        this.jbInHeaders[i++] = this.ihInstNo;
        this.jbInHeaders[i++] = this.ihBrn;
        this.jbInHeaders[i++] = this.ihTelr;
        this.jbInHeaders[i++] = this.ihTermId;
        this.jbInHeaders[i++] = this.ihHostSeq;
        this.jbInHeaders[i++] = this.ihBisDate;
        this.jbInHeaders[i++] = this.ihSysDate;
        this.jbInHeaders[i++] = this.ihInTime;
        this.jbInHeaders[i++] = this.ihOutTime;
        this.jbInHeaders[i++] = this.ihTxCode;
        this.jbInHeaders[i++] = this.ihBrnSeq;
        this.jbInHeaders[i++] = this.ihSysCode;
        this.jbInHeaders[i++] = this.ihHostServ;
        this.jbInHeaders[i++] = this.ihHostProg;
        this.jbInHeaders[i++] = this.ihGath;
        this.jbInHeaders[i++] = this.ihAprvTelr;
        this.jbInHeaders[i++] = this.ihPostFlag;
        this.jbInHeaders[i++] = this.ihRtnFlag;
        this.jbInHeaders[i++] = this.ihEodFlag;
        this.jbInHeaders[i++] = this.ihTpFlag;
        this.jbInHeaders[i++] = this.ihLength;
        this.jbInHeaders[i++] = this.ihAcctLength;
        this.jbInHeaders[i++] = this.ihGlLength;
        this.jbInHeaders[i++] = this.ihSubTeller;
        this.jbInHeaders[i++] = this.ihPrevGath;
        this.jbInHeaders[i++] = this.ihTimer;
        this.jbInHeaders[i++] = this.ihAprvTelr2;
        this.jbInHeaders[i++] = this.ihAprvSeq;
        this.jbInHeaders[i++] = this.ihPinStat;
        this.jbInHeaders[i++] = this.ihAprvAgent;
        this.jbInHeaders[i++] = this.ihTxDivCode;
        this.jbInHeaders[i++] = this.ihOrgBrn;
        this.jbInHeaders[i++] = this.ihOrgTelr;
        this.jbInHeaders[i++] = this.ihSysType;
        this.jbInHeaders[i++] = this.ihLoginType;
        this.jbInHeaders[i++] = this.ihEwcType;
        this.jbInHeaders[i++] = this.ihAprvCardNo;
        this.jbInHeaders[i++] = this.ihAprvGubun;
        // i ends at 39 here, the length of msgLen, so every slot has been assigned.
        this.jbInHeaders[i++] = this.ihFiller;
    }

    /**
     * Copies every slot of jbInHeaders back into the named fields, in the order setToArrayCommons
     * wrote them, so the parsed slices become visible through the getters.
     */
    private void setToCommonsArray()
    {
        // With no array yet nothing has been parsed, so the fields keep their current values.
        if (jbInHeaders == null) {
            return;
        }
        
        // Reads msgLen.length slots; setToArrayCommons is the only place the array is created, and
        // it sizes the array that way.
        int i = 0;
        this.ihInstNo = jbInHeaders[i++];
        this.ihBrn = jbInHeaders[i++];
        this.ihTelr = jbInHeaders[i++];
        this.ihTermId = jbInHeaders[i++];
        this.ihHostSeq = jbInHeaders[i++];
        this.ihBisDate = jbInHeaders[i++];
        this.ihSysDate = jbInHeaders[i++];
        this.ihInTime = jbInHeaders[i++];
        this.ihOutTime = jbInHeaders[i++];
        this.ihTxCode = jbInHeaders[i++];
        this.ihBrnSeq = jbInHeaders[i++];
        this.ihSysCode = jbInHeaders[i++];
        this.ihHostServ = jbInHeaders[i++];
        this.ihHostProg = jbInHeaders[i++];
        this.ihGath = jbInHeaders[i++];
        this.ihAprvTelr = jbInHeaders[i++];
        this.ihPostFlag = jbInHeaders[i++];
        this.ihRtnFlag = jbInHeaders[i++];
        this.ihEodFlag = jbInHeaders[i++];
        this.ihTpFlag = jbInHeaders[i++];
        this.ihLength = jbInHeaders[i++];
        this.ihAcctLength = jbInHeaders[i++];
        this.ihGlLength = jbInHeaders[i++];
        this.ihSubTeller = jbInHeaders[i++];
        this.ihPrevGath = jbInHeaders[i++];
        this.ihTimer = jbInHeaders[i++];
        this.ihAprvTelr2 = jbInHeaders[i++];
        this.ihAprvSeq = jbInHeaders[i++];
        this.ihPinStat = jbInHeaders[i++];
        this.ihAprvAgent = jbInHeaders[i++];
        this.ihTxDivCode = jbInHeaders[i++];
        this.ihOrgBrn = jbInHeaders[i++];
        this.ihOrgTelr = jbInHeaders[i++];
        this.ihSysType = jbInHeaders[i++];
        this.ihLoginType = jbInHeaders[i++];
        this.ihEwcType = jbInHeaders[i++];
        this.ihAprvCardNo = jbInHeaders[i++];
        this.ihAprvGubun = jbInHeaders[i++];
        // Index 38 is the last slot, matching the last width in msgLen.
        this.ihFiller = jbInHeaders[i++];
    }
    
    /**
     * Parses the first 190 bytes of msg into this header and returns this instance, or returns
     * null when msg is too short, in which case no field is changed. Bytes past offset 190 are
     * ignored, and a null msg throws NullPointerException at the length check.
     */
    public JBInHeader setJBInHeader(String msg)
    {
        // Length is measured in bytes from the platform default charset, not in chars, because the
        // field widths are byte counts; a 190-char string with multi-byte characters passes, while
        // one that encodes to 189 bytes is rejected.
        if (msg.getBytes().length < JB_IN_HEADER_MAX_LENGTH) {
            return null;
        }

        // Makes sure jbInHeaders exists before the loop writes into it by index.
        setToArrayCommons();
        
        // beginIndex is the current field's byte offset; endIndex runs one field ahead and becomes
        // the next beginIndex.
        int beginIndex = 0;
        int endIndex = msgLen[0];

        // Trace of the first passes: idx 0 copies bytes 0 to 2, then begin=3 and end=7; idx 1
        // copies bytes 3 to 6, then begin=7 and end=13; the last pass, idx 38, copies bytes 182 to
        // 189 and skips the advance.
        for(int idx = 0; idx < msgLen.length; idx++)
        {
            byte[] dest = new byte[msgLen[idx]];
            // Copies exactly msgLen[idx] bytes; since the widths sum to 190 and the length check
            // passed, the copy never runs past the end of the byte view.
            System.arraycopy(msg.getBytes(), beginIndex, dest, 0, msgLen[idx]);

            // Decodes the slice with the default charset and keeps any padding spaces or zeros as
            // they are.
            this.jbInHeaders[idx] = new String(dest);

            // Skips the advance on the last field, where msgLen[idx + 1] would be out of bounds.
            if(idx < msgLen.length-1)
            {
                beginIndex = endIndex;
                endIndex = endIndex + msgLen[idx + 1];
            }
        }
        
        // The fields are replaced only after every slot is filled, so they all change together
        // from the same message.
        setToCommonsArray();

        // Returning this lets callers chain the parse; a null return signals only the too-short
        // case.
        return this;
    }
    
    /**
     * Renders one labelled line per field in wire order, with each value in brackets so leading or
     * trailing spaces stay visible; it reads the fields directly and does not touch jbInHeaders.
     */
    public String toString()
    {
        StringBuffer sb = new StringBuffer();
        sb.append("\n" + "IH_INST_NO" + "( 기관코드                   )" + " = [" + ihInstNo + "]");
        sb.append("\n" + "IH_BRN" + "( 거래점번호                   )" + " = [" + ihBrn + "]");
        sb.append("\n" + "IH_TELR" + "( 텔러번호                   )" + " = [" + ihTelr + "]");
        sb.append("\n" + "IH_TERM_ID" + "( 단말번호                   )" + " = [" + ihTermId + "]");
        sb.append("\n" + "IH_HOST_SEQ" + "( Host Sequence 번호         )" + " = [" + ihHostSeq + "]");
        sb.append("\n" + "IH_BIS_DATE" + "( 영업일자                   )" + " = [" + ihBisDate + "]");
        sb.append("\n" + "IH_SYS_DATE" + "( 시스템일자                 )" + " = [" + ihSysDate + "]");
        sb.append("\n" + "IH_IN_TIME" + "( Host Input time            )" + " = [" + ihInTime + "]");
        sb.append("\n" + "IH_OUT_TIME" + "( Host Output time           )" + " = [" + ihOutTime + "]");
        sb.append("\n" + "IH_TX_CODE" + "( 거래코드                   )" + " = [" + ihTxCode + "]");
        sb.append("\n" + "IH_BRN_SEQ" + "( 지점별 당일 Seq            )" + " = [" + ihBrnSeq + "]");
        sb.append("\n" + "IH_SYS_CODE" + "( 시스템구분코드             )" + " = [" + ihSysCode + "]");
        sb.append("\n" + "IH_HOST_SERV" + "( 서버명                     )" + " = [" + ihHostServ + "]");
        sb.append("\n" + "IH_HOST_PROG" + "( 프로그램명                 )" + " = [" + ihHostProg + "]");
        sb.append("\n" + "IH_GATH" + "( 전표번호                   )" + " = [" + ihGath + "]");
        sb.append("\n" + "IH_APRV_TELR" + "( 승인책임자 행번            )" + " = [" + ihAprvTelr + "]");
        sb.append("\n" + "IH_POST_FLAG" + "( 계정처리 여부              )" + " = [" + ihPostFlag + "]");
        sb.append("\n" + "IH_RTN_FLAG" + "( 조회구분코드               )" + " = [" + ihRtnFlag + "]");
        sb.append("\n" + "IH_EOD_FLAG" + "( 마감후 여부                )" + " = [" + ihEodFlag + "]");
        sb.append("\n" + "IH_TP_FLAG" + "( TP MS/SS flag ~ 공동망     )" + " = [" + ihTpFlag + "]");
        sb.append("\n" + "IH_LENGTH" + "( Input data length          )" + " = [" + ihLength + "]");
        sb.append("\n" + "IH_ACCT_LENGTH" + "( acct length                )" + " = [" + ihAcctLength + "]");
        sb.append("\n" + "IH_GL_LENGTH" + "( gl length                  )" + " = [" + ihGlLength + "]");
        sb.append("\n" + "IH_SUB_TELLER" + "( sub teller id              )" + " = [" + ihSubTeller + "]");
        sb.append("\n" + "IH_PREV_GATH" + "( pre gath no                )" + " = [" + ihPrevGath + "]");
        sb.append("\n" + "IH_TIMER" + "( host 처리 max time         )" + " = [" + ihTimer + "]");
        sb.append("\n" + "IH_APRV_TELR2" + "( 차상위책임자행번           )" + " = [" + ihAprvTelr2 + "]");
        sb.append("\n" + "IH_APRV_SEQ" + "( 책임자승인 일련번호        )" + " = [" + ihAprvSeq + "]");
        sb.append("\n" + "IH_PIN_STAT" + "( PIN-PAD 작동상태           )" + " = [" + ihPinStat + "]");
        sb.append("\n" + "IH_APRV_AGENT" + "( 차상위대행승인여부         )" + " = [" + ihAprvAgent + "]");
        sb.append("\n" + "IH_TX_DIV_CODE" + "( 거래 구분코드              )" + " = [" + ihTxDivCode + "]");
        sb.append("\n" + "IH_ORG_BRN" + "( 실거래점번호                 )" + " = [" + ihOrgBrn + "]");
        sb.append("\n" + "IH_ORG_TELR" + "( 일반/휴일텔러 일경우       )" + " = [" + ihOrgTelr + "]");
        sb.append("\n" + "IH_SYS_TYPE" + "( 시스템 타입                )" + " = [" + ihSysType + "]");
        sb.append("\n" + "IH_LOGIN_TYPE" + "( 로그인 타입                )" + " = [" + ihLoginType + "]");
        sb.append("\n" + "IH_EWC_TYPE" + "( 통합단말 거래 여부         )" + " = [" + ihEwcType + "]");
        sb.append("\n" + "IH_APRV_CARD_NO" + "( 승인카드 숫자              )" + " = [" + ihAprvCardNo + "]");
        sb.append("\n" + "IH_APRV_GUBUN" + "( 승인구분                   )" + " = [" + ihAprvGubun + "]");
        sb.append("\n" + "IH_FILLER" + "( 필러                       )" + " = [" + ihFiller + "]");
        
        return sb.toString();
    }

    /**
     * Rebuilds the wire form from the fields in msgLen order, passing each value and its width to
     * StringUtil.stringFormat; it does not reuse the parsed bytes, so values changed through
     * setters are included.
     */
    public String toFixedString() {
        StringBuffer sb = new StringBuffer();
        
        // i advances once per field, so each call gets the width at the same index as its position
        // in the header.
        int i = 0;
        sb.append( StringUtil.stringFormat( ihInstNo, false, ' ', msgLen[i++]) );
        sb.append( StringUtil.stringFormat( ihBrn, false, ' ', msgLen[i++]) );
        sb.append( StringUtil.stringFormat( ihTelr, false, ' ', msgLen[i++]) );
        sb.append( StringUtil.stringFormat( ihTermId, false, ' ', msgLen[i++]) );
        // Fields formatted with true and '0' (ihHostSeq, ihTxCode, the three length fields,
        // ihPrevGath, ihTimer, ihAprvSeq, ihAprvGubun) differ from the rest, which use false and a
        // space; moving a field between the two groups changes its wire layout.
        sb.append( StringUtil.stringFormat( ihHostSeq, true, '0', msgLen[i++]) );
        sb.append( StringUtil.stringFormat( ihBisDate, false, ' ', msgLen[i++]) );
        sb.append( StringUtil.stringFormat( ihSysDate, false, ' ', msgLen[i++]) );
        sb.append( StringUtil.stringFormat( ihInTime, false, ' ', msgLen[i++]) );
        sb.append( StringUtil.stringFormat( ihOutTime, false, ' ', msgLen[i++]) );
        sb.append( StringUtil.stringFormat( ihTxCode, true, '0', msgLen[i++]) );
        sb.append( StringUtil.stringFormat( ihBrnSeq, false, ' ', msgLen[i++]) );
        sb.append( StringUtil.stringFormat( ihSysCode, false, ' ', msgLen[i++]) );
        sb.append( StringUtil.stringFormat( ihHostServ, false, ' ', msgLen[i++]) );
        sb.append( StringUtil.stringFormat( ihHostProg, false, ' ', msgLen[i++]) );
        sb.append( StringUtil.stringFormat( ihGath, false, ' ', msgLen[i++]) );
        sb.append( StringUtil.stringFormat( ihAprvTelr, false, ' ', msgLen[i++]) );
        sb.append( StringUtil.stringFormat( ihPostFlag, false, ' ', msgLen[i++]) );
        sb.append( StringUtil.stringFormat( ihRtnFlag, false, ' ', msgLen[i++]) );
        sb.append( StringUtil.stringFormat( ihEodFlag, false, ' ', msgLen[i++]) );
        sb.append( StringUtil.stringFormat( ihTpFlag, false, ' ', msgLen[i++]) );
        // ihLength, ihAcctLength and ihGlLength sit back to back at offsets 109, 114 and 119, 5
        // bytes each.
        sb.append( StringUtil.stringFormat( ihLength, true, '0', msgLen[i++]) );
        sb.append( StringUtil.stringFormat( ihAcctLength, true, '0', msgLen[i++]) );
        sb.append( StringUtil.stringFormat( ihGlLength, true, '0', msgLen[i++]) );
        sb.append( StringUtil.stringFormat( ihSubTeller, false, ' ', msgLen[i++]) );
        sb.append( StringUtil.stringFormat( ihPrevGath, true, '0', msgLen[i++]) );
        sb.append( StringUtil.stringFormat( ihTimer, true, '0', msgLen[i++]) );
        sb.append( StringUtil.stringFormat( ihAprvTelr2, false, ' ', msgLen[i++]) );
        sb.append( StringUtil.stringFormat( ihAprvSeq, true, '0', msgLen[i++]) );
        sb.append( StringUtil.stringFormat( ihPinStat, false, ' ', msgLen[i++]) );
        sb.append( StringUtil.stringFormat( ihAprvAgent, false, ' ', msgLen[i++]) );
        sb.append( StringUtil.stringFormat( ihTxDivCode, false, ' ', msgLen[i++]) );
        sb.append( StringUtil.stringFormat( ihOrgBrn, false, ' ', msgLen[i++]) );
        sb.append( StringUtil.stringFormat( ihOrgTelr, false, ' ', msgLen[i++]) );
        sb.append( StringUtil.stringFormat( ihSysType, false, ' ', msgLen[i++]) );
        sb.append( StringUtil.stringFormat( ihLoginType, false, ' ', msgLen[i++]) );
        sb.append( StringUtil.stringFormat( ihEwcType, false, ' ', msgLen[i++]) );
        sb.append( StringUtil.stringFormat( ihAprvCardNo, false, ' ', msgLen[i++]) );
        // A single byte at offset 181, yet formatted with true and '0' like the numeric fields.
        sb.append( StringUtil.stringFormat( ihAprvGubun, true, '0', msgLen[i++]) );
        // After this call i equals 39; adding a field means adding it here, in msgLen and in both
        // array copy methods, at the same position.
        sb.append( StringUtil.stringFormat( ihFiller, false, ' ', msgLen[i++]) );

        return sb.toString();
    }
        
    /**
     * Plain accessors follow, one pair per field; setters store the value as given without
     * checking its length, so the width is applied only in toFixedString, and they do not refresh
     * jbInHeaders.
     */
    public String getIhInstNo() {
        return ihInstNo;
    }
    public void setIhInstNo( String ihInstNo) {
        this.ihInstNo = ihInstNo;
    }
    
    public String getIhBrn() {
        return ihBrn;
    }
    public void setIhBrn( String ihBrn) {
        this.ihBrn = ihBrn;
    }
    
    public String getIhTelr() {
        return ihTelr;
    }
    public void setIhTelr( String ihTelr) {
        this.ihTelr = ihTelr;
    }
    
    public String getIhTermId() {
        return ihTermId;
    }
    public void setIhTermId( String ihTermId) {
        this.ihTermId = ihTermId;
    }
    
    /**
     * After a parse this is the raw 8-byte slice from offset 19; toFixedString formats it with
     * '0'.
     */
    public String getIhHostSeq() {
        return ihHostSeq;
    }
    public void setIhHostSeq( String ihHostSeq) {
        this.ihHostSeq = ihHostSeq;
    }
    
    public String getIhBisDate() {
        return ihBisDate;
    }
    public void setIhBisDate( String ihBisDate) {
        this.ihBisDate = ihBisDate;
    }
    
    public String getIhSysDate() {
        return ihSysDate;
    }
    public void setIhSysDate( String ihSysDate) {
        this.ihSysDate = ihSysDate;
    }
    
    public String getIhInTime() {
        return ihInTime;
    }
    public void setIhInTime( String ihInTime) {
        this.ihInTime = ihInTime;
    }
    
    public String getIhOutTime() {
        return ihOutTime;
    }
    public void setIhOutTime( String ihOutTime) {
        this.ihOutTime = ihOutTime;
    }
    
    public String getIhTxCode() {
        return ihTxCode;
    }
    public void setIhTxCode( String ihTxCode) {
        this.ihTxCode = ihTxCode;
    }
    
    public String getIhBrnSeq() {
        return ihBrnSeq;
    }
    public void setIhBrnSeq( String ihBrnSeq) {
        this.ihBrnSeq = ihBrnSeq;
    }
    
    public String getIhSysCode() {
        return ihSysCode;
    }
    public void setIhSysCode( String ihSysCode) {
        this.ihSysCode = ihSysCode;
    }
    
    public String getIhHostServ() {
        return ihHostServ;
    }
    public void setIhHostServ( String ihHostServ) {
        this.ihHostServ = ihHostServ;
    }
    
    public String getIhHostProg() {
        return ihHostProg;
    }
    public void setIhHostProg( String ihHostProg) {
        this.ihHostProg = ihHostProg;
    }
    
    public String getIhGath() {
        return ihGath;
    }
    public void setIhGath( String ihGath) {
        this.ihGath = ihGath;
    }
    
    public String getIhAprvTelr() {
        return ihAprvTelr;
    }
    public void setIhAprvTelr( String ihAprvTelr) {
        this.ihAprvTelr = ihAprvTelr;
    }
    
    public String getIhPostFlag() {
        return ihPostFlag;
    }
    public void setIhPostFlag( String ihPostFlag) {
        this.ihPostFlag = ihPostFlag;
    }
    
    public String getIhRtnFlag() {
        return ihRtnFlag;
    }
    public void setIhRtnFlag( String ihRtnFlag) {
        this.ihRtnFlag = ihRtnFlag;
    }
    
    public String getIhEodFlag() {
        return ihEodFlag;
    }
    public void setIhEodFlag( String ihEodFlag) {
        this.ihEodFlag = ihEodFlag;
    }
    
    public String getIhTpFlag() {
        return ihTpFlag;
    }
    public void setIhTpFlag( String ihTpFlag) {
        this.ihTpFlag = ihTpFlag;
    }
    
    /**
     * Returns the raw 5-byte slice from offset 109 as a string; any numeric reading is left to the
     * caller.
     */
    public String getIhLength() {
        return ihLength;
    }
    public void setIhLength( String ihLength) {
        this.ihLength = ihLength;
    }
    
    public String getIhAcctLength() {
        return ihAcctLength;
    }
    public void setIhAcctLength( String ihAcctLength) {
        this.ihAcctLength = ihAcctLength;
    }
    
    public String getIhGlLength() {
        return ihGlLength;
    }
    public void setIhGlLength( String ihGlLength) {
        this.ihGlLength = ihGlLength;
    }
    
    public String getIhSubTeller() {
        return ihSubTeller;
    }
    public void setIhSubTeller( String ihSubTeller) {
        this.ihSubTeller = ihSubTeller;
    }
    
    public String getIhPrevGath() {
        return ihPrevGath;
    }
    public void setIhPrevGath( String ihPrevGath) {
        this.ihPrevGath = ihPrevGath;
    }
    
    public String getIhTimer() {
        return ihTimer;
    }
    public void setIhTimer( String ihTimer) {
        this.ihTimer = ihTimer;
    }
    
    public String getIhAprvTelr2() {
        return ihAprvTelr2;
    }
    public void setIhAprvTelr2( String ihAprvTelr2) {
        this.ihAprvTelr2 = ihAprvTelr2;
    }
    
    public String getIhAprvSeq() {
        return ihAprvSeq;
    }
    public void setIhAprvSeq( String ihAprvSeq) {
        this.ihAprvSeq = ihAprvSeq;
    }
    
    public String getIhPinStat() {
        return ihPinStat;
    }
    public void setIhPinStat( String ihPinStat) {
        this.ihPinStat = ihPinStat;
    }
    
    public String getIhAprvAgent() {
        return ihAprvAgent;
    }
    public void setIhAprvAgent( String ihAprvAgent) {
        this.ihAprvAgent = ihAprvAgent;
    }
    
    public String getIhTxDivCode() {
        return ihTxDivCode;
    }
    public void setIhTxDivCode( String ihTxDivCode) {
        this.ihTxDivCode = ihTxDivCode;
    }
    
    public String getIhOrgBrn() {
        return ihOrgBrn;
    }
    public void setIhOrgBrn( String ihOrgBrn) {
        this.ihOrgBrn = ihOrgBrn;
    }
    
    public String getIhOrgTelr() {
        return ihOrgTelr;
    }
    public void setIhOrgTelr( String ihOrgTelr) {
        this.ihOrgTelr = ihOrgTelr;
    }
    
    public String getIhSysType() {
        return ihSysType;
    }
    public void setIhSysType( String ihSysType) {
        this.ihSysType = ihSysType;
    }
    
    public String getIhLoginType() {
        return ihLoginType;
    }
    public void setIhLoginType( String ihLoginType) {
        this.ihLoginType = ihLoginType;
    }
    
    public String getIhEwcType() {
        return ihEwcType;
    }
    public void setIhEwcType( String ihEwcType) {
        this.ihEwcType = ihEwcType;
    }
    
    public String getIhAprvCardNo() {
        return ihAprvCardNo;
    }
    public void setIhAprvCardNo( String ihAprvCardNo) {
        this.ihAprvCardNo = ihAprvCardNo;
    }
    
    public String getIhAprvGubun() {
        return ihAprvGubun;
    }
    public void setIhAprvGubun( String ihAprvGubun) {
        this.ihAprvGubun = ihAprvGubun;
    }
    
    public String getIhFiller() {
        return ihFiller;
    }
    /**
     * ihFiller is the last msgLen slot, so a value set here is formatted to the final 8-byte width
     * in toFixedString.
     */
    public void setIhFiller( String ihFiller) {
        this.ihFiller = ihFiller;
    }
    
}
