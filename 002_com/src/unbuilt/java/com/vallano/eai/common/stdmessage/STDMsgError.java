/*
 * Holds the six fields of a standard error block, stored as a 930-byte fixed-width record, and
 * converts between that record and the individual fields. setSTDMsgErrors cuts an incoming string
 * into byte ranges, using the widths in msgLen, and stores them in the stdMsgErrors array. If the
 * message or action field is blank, it fills that field from STDErrorCodeManager using the code in
 * the first field, then copies the array back into the named fields. The output methods read those
 * named fields: toString gives a labeled dump, toXMLString an element with attributes, and
 * toFixedString and toEbcdic rebuild the fixed-width layout.
 */
package com.vallano.eai.common.stdmessage;

import com.vallano.eai.common.stderror.STDErrorCodeManager;
import com.vallano.eai.common.stderror.STDErrorCodeVO;
import com.vallano.eai.common.util.StringUtil;
import com.vallano.eai.transformer.util.IConv;

import java.io.ByteArrayOutputStream;
import java.io.Serializable;

@SuppressWarnings("serial")
public class STDMsgError implements Serializable, Cloneable, STDMessageKeys{
	private static final long serialVersionUID = 1L;
	/**
	 * Sum of the six widths in msgLen, which is 930; setSTDMsgErrors accepts only input whose
	 * default-charset byte length equals this value.
	 */
	public static final int MSG_MAX_LENGTH = 10+200+300+200+200+20;

	private int[] msgLen = new int[]{10,200,300,200,200,20}; //Length 열만 들어있어야 함(first,last 사용금지)
	/**
	 * Working copy of the six fields, in msgLen order. It is null until setToArrayCommons or
	 * setStdMsgErrors fills it; the parsing pass writes into it before setToCommonsArray copies it
	 * back.
	 */
	private String[] stdMsgErrors;

	private String outputMsgCd         = "";                // 출력메시지코드       10
	private String outputMsgCtnt       = "";                // 출력메시지내용     200
	private String outputMsgDesc       = "";                // 출력메시지설명     300
	private String errMngmCtnt         = "";                // 오류조치내용       200
	private String errLoctCtnt         = "";                // 오류위치내용       200
	private String errOccuItemNm       = "";                // 오류발생항목명       20

	/**
	 * Copies the named fields into stdMsgErrors, creating the array on first use. It writes
	 * indexes 0 to 5, so the array must hold at least six entries.
	 */
	private void setToArrayCommons() {
		if(stdMsgErrors==null) stdMsgErrors = new String[msgLen.length];
		{
			int i = 0;
			stdMsgErrors[i++] = outputMsgCd;
			stdMsgErrors[i++] = outputMsgCtnt;
			stdMsgErrors[i++] = outputMsgDesc;
			stdMsgErrors[i++] = errMngmCtnt;
			stdMsgErrors[i++] = errLoctCtnt;
			stdMsgErrors[i++] = errOccuItemNm;
		}
	}
	/**
	 * Reverse of setToArrayCommons; while the array is null it does nothing and leaves the fields
	 * as they are.
	 */
	private void setToCommonsArray() {
		if(stdMsgErrors==null) return;
		{
			int i = 0;
			outputMsgCd = stdMsgErrors[i++];
			outputMsgCtnt = stdMsgErrors[i++];
			outputMsgDesc = stdMsgErrors[i++];
			errMngmCtnt = stdMsgErrors[i++];
			errLoctCtnt = stdMsgErrors[i++];
			errOccuItemNm = stdMsgErrors[i++];
		}
	}

	/**
	 * msg를 field로 분리하여 stdMsgErrors에 저장
	 *
	 * @param msg
	 * @return 길이가 MSG_MAX_LENGTH가 아니면 null
	 */
	public STDMsgError setSTDMsgErrors(String msg) {
		// Length is counted in bytes of the platform default charset, so a 930-character string
		// that contains multibyte characters is rejected. On rejection nothing is parsed or
		// changed.
		if(msg.getBytes().length!=MSG_MAX_LENGTH) return null;

		STDErrorCodeManager manager = STDErrorCodeManager.getInstance();
		STDErrorCodeVO vo = null;

		setToArrayCommons();

		// idx1 and idx2 are the start and end byte offsets of the current field; with the default
		// widths the fields start at 0, 10, 210, 510, 710 and 910.
		int idx1 = 0, idx2 = msgLen[0];
		for(int idx=0; idx < msgLen.length; idx++) {
			byte[] bytes = new byte[msgLen[idx]];
			System.arraycopy(msg.getBytes(), idx1, bytes, 0, msgLen[idx]);
			// A blank message field is filled from the error-code table. stdMsgErrors[0] was
			// already set earlier in this pass, so the lookup uses the newly read code, trimmed.
			// Without a match the blank bytes are kept.
			if(idx==1 && new String(bytes)!=null && "".equals(new String(bytes).trim())) {
				vo = manager.getSTDErrorCode(stdMsgErrors[0].trim());
				if(vo != null) stdMsgErrors[idx] = vo.getIsdErrCasCt();
				else stdMsgErrors[idx] = new String(bytes);
			} else if(idx==3 && new String(bytes)!=null && "".equals(new String(bytes).trim())) {
				// In the same way, a blank action field takes the action message of the code's
				// action entry, if both the entry and its message exist.
				vo = manager.getSTDErrorCode(stdMsgErrors[0].trim());
				if(vo != null && vo.getActnCode()!=null && vo.getActnCode().getActnMsgCtnt()!=null) stdMsgErrors[idx] = vo.getActnCode().getActnMsgCtnt();
				else stdMsgErrors[idx] = new String(bytes);
			} else {
				stdMsgErrors[idx] = new String(bytes);
			}

			// The window advances only when another field follows, so msgLen[idx+1] is never read
			// past the end.
			if(idx<msgLen.length-1) {
				idx1 = idx2;
				idx2 += msgLen[idx+1];
			}
		}

		// Fields are not trimmed, so each one keeps the trailing spaces of its fixed width.
		setToCommonsArray();


		return this;
	}

	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("\n> ").append("MSGERROR");

		sb.append("\n").append("OUTPUT_MSG_CD").append("( 출력메시지코드       )").append(" = [").append(outputMsgCd).append("]");
		sb.append("\n").append("OUTPUT_MSG_CTNT").append("( 출력메시지내용       )").append(" = [").append(outputMsgCtnt).append("]");
		sb.append("\n").append("OUTPUT_MSG_DESC").append("( 출력메시지설명       )").append(" = [").append(outputMsgDesc).append("]");
		sb.append("\n").append("ERR_MNGM_CTNT").append("( 오류조치내용         )").append(" = [").append(errMngmCtnt).append("]");
		sb.append("\n").append("ERR_LOCT_CTNT").append("( 오류위치내용         )").append(" = [").append(errLoctCtnt).append("]");
		sb.append("\n").append("ERR_OCCU_ITEM_NM").append("( 오류발생항목명       )").append(" = [").append(errOccuItemNm).append("]");
		return sb.toString();
	}

	public String toXMLString() {
		StringBuffer sb = new StringBuffer();
		sb.append("<").append("MSGERROR").append(">");

		sb.append(" ").append("OUTPUT_MSG_CD").append("=\"").append(outputMsgCd).append("\"");
		sb.append(" ").append("OUTPUT_MSG_CTNT").append("=\"").append(outputMsgCtnt).append("\"");
		sb.append(" ").append("OUTPUT_MSG_DESC").append("=\"").append(outputMsgDesc).append("\"");
		sb.append(" ").append("ERR_MNGM_CTNT").append("=\"").append(errMngmCtnt).append("\"");
		sb.append(" ").append("ERR_LOCT_CTNT").append("=\"").append(errLoctCtnt).append("\"");
		sb.append(" ").append("ERR_OCCU_ITEM_NM").append("=\"").append(errOccuItemNm).append("\"");

		sb.append("/>");
		sb.append("</").append("MSGERROR").append(">");
		return sb.toString();
	}

	/**
	 * Rebuilds the fixed layout by passing each field to StringUtil.stringFormat with the widths
	 * from msgLen, in the same order that setSTDMsgErrors reads them.
	 */
	public String toFixedString() {
		StringBuffer sb = new StringBuffer();

		sb.append(StringUtil.stringFormat(outputMsgCd, false, ' ', 10));
		sb.append(StringUtil.stringFormat(outputMsgCtnt, false, ' ', 200));
		sb.append(StringUtil.stringFormat(outputMsgDesc, false, ' ', 300));
		sb.append(StringUtil.stringFormat(errMngmCtnt, false, ' ', 200));
		sb.append(StringUtil.stringFormat(errLoctCtnt, false, ' ', 200));
		sb.append(StringUtil.stringFormat(errOccuItemNm, false, ' ', 20));

		return sb.toString();
	}

	/**
	 * Same layout as toFixedString, but each formatted field is converted by IConv.asciiToEBCDIC
	 * and appended in order. Any failure is rethrown, and the stream is closed in every case.
	 */
	public byte[] toEbcdic() throws Exception {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		try{
			bos.write(IConv.asciiToEBCDIC(StringUtil.stringFormat(outputMsgCd, false, ' ', 10)));
			bos.write(IConv.asciiToEBCDIC(StringUtil.stringFormat(outputMsgCtnt, false, ' ', 200)));
			bos.write(IConv.asciiToEBCDIC(StringUtil.stringFormat(outputMsgDesc, false, ' ', 300)));
			bos.write(IConv.asciiToEBCDIC(StringUtil.stringFormat(errMngmCtnt, false, ' ', 200)));
			bos.write(IConv.asciiToEBCDIC(StringUtil.stringFormat(errLoctCtnt, false, ' ', 200)));
			bos.write(IConv.asciiToEBCDIC(StringUtil.stringFormat(errOccuItemNm, false, ' ', 20)));

			return bos.toByteArray();
		} catch(Exception e) {
			throw e;
		} finally {
			try{bos.close();}catch(Exception e){}
		}
	}

	/**
	 * Setters accept null; this replaces each null field with an empty string, since toString
	 * would otherwise print the word null.
	 */
	public void initNull() {
		if(outputMsgCd==null) outputMsgCd = "";
		if(outputMsgCtnt==null) outputMsgCtnt = "";
		if(outputMsgDesc==null) outputMsgDesc = "";
		if(errMngmCtnt==null) errMngmCtnt = "";
		if(errLoctCtnt==null) errLoctCtnt = "";
		if(errOccuItemNm==null) errOccuItemNm = "";
	}

	//---------------------Getter,Setter--------------------------------

	public int[] getMsgLen() {
		return msgLen;
	}
	/**
	 * The length check still uses MSG_MAX_LENGTH and the copy helpers use six indexes, so a
	 * replacement array needs six entries that sum to 930.
	 */
	public void setMsgLen(int[] msgLen) {
		this.msgLen = msgLen;
	}
	public String[] getStdMsgErrors() {
		return stdMsgErrors;
	}
	/**
	 * The named fields are not updated from this array, and setSTDMsgErrors later overwrites its
	 * first six entries before parsing.
	 */
	public void setStdMsgErrors(String[] stdMsgErrors) {
		this.stdMsgErrors = stdMsgErrors;
	}
	public String getOutputMsgCd() {
		return outputMsgCd;
	}
	public void setOutputMsgCd(String outputMsgCd) {
		this.outputMsgCd = outputMsgCd;
	}
	public String getOutputMsgCtnt() {
		return outputMsgCtnt;
	}
	public void setOutputMsgCtnt(String outputMsgCtnt) {
		this.outputMsgCtnt = outputMsgCtnt;
	}
	public String getOutputMsgDesc() {
		return outputMsgDesc;
	}
	public void setOutputMsgDesc(String outputMsgDesc) {
		this.outputMsgDesc = outputMsgDesc;
	}
	public String getErrMngmCtnt() {
		return errMngmCtnt;
	}
	public void setErrMngmCtnt(String errMngmCtnt) {
		this.errMngmCtnt = errMngmCtnt;
	}
	public String getErrLoctCtnt() {
		return errLoctCtnt;
	}
	public void setErrLoctCtnt(String errLoctCtnt) {
		this.errLoctCtnt = errLoctCtnt;
	}
	public String getErrOccuItemNm() {
		return errOccuItemNm;
	}
	public void setErrOccuItemNm(String errOccuItemNm) {
		this.errOccuItemNm = errOccuItemNm;
	}
}
