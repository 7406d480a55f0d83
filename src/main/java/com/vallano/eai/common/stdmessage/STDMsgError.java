/*
 * Holds the six error fields of a fixed-length message error block and converts between that
 * 930-byte layout and the fields. It also renders them as text, XML attributes, JSON, a padded
 * fixed string or EBCDIC bytes. Parsing goes through the stdMsgErrors array: the fields are copied
 * into it, each byte slice of the input overwrites one slot in msgLen order, and the array is
 * copied back into the fields. setSTDMsgErrors also fills blank content and action slots from
 * STDErrorCodeManager lookups keyed by the trimmed code, while setSTDMsgErrors2 keeps the slices
 * as they are.
 */
package com.vallano.eai.common.stdmessage;

import com.vallano.eai.common.stderror.STDErrorCodeManager;
import com.vallano.eai.common.stderror.STDErrorCodeVO;
import com.vallano.eai.common.util.StringUtil;
import com.vallano.eai.transformer.util.IConv;

import java.io.ByteArrayOutputStream;
import java.io.Serializable;

/**
 * 고정길이전문의 ERROR 정의
 */
public class STDMsgError implements Serializable, Cloneable, STDMessageKeys{

	private static final long serialVersionUID = 1L;

	/**
	 * 930 is the sum of msgLen (10+200+300+200+200+20), and both parse methods return null for any
	 * input whose byte length differs.
	 */
	public static final int MSG_MAX_LENGTH = 930;

	/**
	 * Byte width of each field in wire order: code, content, description, action, location, item
	 * name; the index is also the slot in stdMsgErrors.
	 */
	public static final int[] msgLen = { 10, 200, 300, 200, 200, 20 };

	// 배열목록 관리용 변수
	private String[] stdMsgErrors;

	/**
	 * Fields start as empty strings; setters accept null, which initNull turns back into "".
	 */
	private String outputMsgCd = ""; // 출력메시지코드
	private String outputMsgCtnt = ""; // 출력메시지내용
	private String outputMsgDesc = ""; // 출력메시지설명
	private String errMngmCtnt = ""; // 오류조치내용
	private String errLoctCtnt = ""; // 오류위치내용
	private String errOccuItemNm = ""; // 오류발생항목명

	/**
	 * Copies the fields into stdMsgErrors in msgLen order, allocating the array on first use, so
	 * the parsers always have an array to overwrite.
	 */
	private void setToArrayCommons() {

		if (stdMsgErrors == null) stdMsgErrors = new String[msgLen.length];

		int i = 0;

		stdMsgErrors[i++] = outputMsgCd;
		stdMsgErrors[i++] = outputMsgCtnt;
		stdMsgErrors[i++] = outputMsgDesc;
		stdMsgErrors[i++] = errMngmCtnt;
		stdMsgErrors[i++] = errLoctCtnt;
		stdMsgErrors[i++] = errOccuItemNm;

	}

	/**
	 * Reverse of setToArrayCommons; does nothing when the array was never allocated or set.
	 */
	private void setToCommonsArray() {

		if (stdMsgErrors == null) return;

		int i = 0;

		outputMsgCd = stdMsgErrors[i++];
		outputMsgCtnt = stdMsgErrors[i++];
		outputMsgDesc = stdMsgErrors[i++];
		errMngmCtnt = stdMsgErrors[i++];
		errLoctCtnt = stdMsgErrors[i++];
		errOccuItemNm = stdMsgErrors[i++];

	}

	public STDMsgError setSTDMsgErrors(String msg) {

		// The length is counted in bytes of msg.getBytes() (platform default charset), not
		// characters; on mismatch null is returned before any field or slot is touched.
		if (msg.getBytes().length != MSG_MAX_LENGTH) {
			return null;
		}

		STDErrorCodeManager manager = STDErrorCodeManager.getInstance();
		STDErrorCodeVO vo = null;

		setToArrayCommons();

		// The window walks the slices 0-10, 10-210, 210-510, 510-710, 710-910 and 910-930.
		int beginIndex = 0, endIndex = msgLen[0];
		for (int idx = 0; idx < msgLen.length; idx++) {
			byte bData[] = new byte[msgLen[idx]];
			System.arraycopy(msg.getBytes(), beginIndex, bData, 0, msgLen[idx]);

			// Content slot blank after trimming: slot 0 already holds the code slice parsed in the
			// first pass, so its trimmed value is looked up; a found entry supplies
			// getIsdErrCasCt(), otherwise the blank slice is kept.
			if (idx == 1 && (new String(bData) != null) && "".equals(new String(bData).trim())) {
				vo = manager.getSTDErrorCode(stdMsgErrors[0].trim());
				if (vo != null) stdMsgErrors[idx] = vo.getIsdErrCasCt();
				else stdMsgErrors[idx] = new String(bData);
			} else if (idx == 3 && (new String(bData) != null) && "".equals(new String(bData).trim())) {
				// Action slot blank: the action message replaces it only when the entry, its
				// action code and that message are all non-null.
				vo = manager.getSTDErrorCode(stdMsgErrors[0].trim());
				if (vo != null && (vo.getActnCode() != null) && (vo.getActnCode().getActnMsgCtnt() != null)) stdMsgErrors[idx] = vo.getActnCode().getActnMsgCtnt();
				else stdMsgErrors[idx] = new String(bData);
			} else {
				// Every other slot, and non-blank content or action slots, keep the raw slice with
				// its padding; nothing is trimmed.
				stdMsgErrors[idx] = new String(bData);
			}

			// The window is not advanced after the last slot, so endIndex ends at 930.
			if (idx < msgLen.length - 1) {
				beginIndex = endIndex;
				endIndex += msgLen[idx + 1];
			}

		}

		// Fields now mirror the parsed slots; returning this allows chaining.
		setToCommonsArray();

		return this;
	}

	/**
	 * Same slicing as setSTDMsgErrors but without error-code lookups, so blank content and action
	 * slots stay blank.
	 */
	public STDMsgError setSTDMsgErrors2(String msg) {

		if (msg.getBytes().length != MSG_MAX_LENGTH) {
			return null;
		}

		setToArrayCommons();

		int beginIndex = 0, endIndex = msgLen[0];
		for (int idx = 0; idx < msgLen.length; idx++) {
			byte bData[] = new byte[msgLen[idx]];
			System.arraycopy(msg.getBytes(), beginIndex, bData, 0, msgLen[idx]);
			stdMsgErrors[idx] = new String(bData);

			if (idx < msgLen.length - 1) {
				beginIndex = endIndex;
				endIndex += msgLen[idx + 1];
			}

		}

		setToCommonsArray();

		return this;
	}

	/**
	 * Multi-line dump; brackets around each value keep padding spaces visible.
	 */
	public String toString() {

		StringBuffer result = new StringBuffer();

		result.append("\n> ").append("MSGERROR");
		result.append("\n").append("OUTPUT_MSG_CD").append("( 출력메시지코드       )").append(" = ").append(
						"[").append(outputMsgCd).append("]");
		result.append("\n").append("OUTPUT_MSG_CTNT").append("( 출력메시지내용       )").append(" = ").append(
						"[").append(outputMsgCtnt).append("]");
		result.append("\n").append("OUTPUT_MSG_DESC").append("( 출력메시지설명       )").append(" = ").append(
						"[").append(outputMsgDesc).append("]");
		result.append("\n").append("ERR_MNGM_CTNT").append("( 오류조치내용         )").append(" = ")
						.append("[").append(errMngmCtnt).append("]");
		result.append("\n").append("ERR_LOCT_CTNT").append("( 오류위치내용         )").append(" = ").append(
						"[").append(errLoctCtnt).append("]");
		result.append("\n").append("ERR_OCCU_ITEM_NM").append("( 오류발생항목명       )").append(" = ").append(
						"[").append(errOccuItemNm).append("]");

		return result.toString();
	}

	public String toXMLString() {

		StringBuffer result = new StringBuffer();

		// Emits an open tag carrying the fields as attributes, followed by a separate closing tag;
		// values are inserted without escaping.
		result.append("<").append("MSGERROR");
		result.append(" ").append("OUTPUT_MSG_CD").append("=").append("\"").append(outputMsgCd).append("\"");
		result.append(" ").append("OUTPUT_MSG_CTNT").append("=").append("\"").append(outputMsgCtnt).append("\"");
		result.append(" ").append("OUTPUT_MSG_DESC").append("=").append("\"").append(outputMsgDesc).append("\"");
		result.append(" ").append("ERR_MNGM_CTNT").append("=").append("\"").append(errMngmCtnt).append("\"");
		result.append(" ").append("ERR_LOCT_CTNT").append("=").append("\"").append(errLoctCtnt).append("\"");
		result.append(" ").append("ERR_OCCU_ITEM_NM").append("=").append("\"").append(errOccuItemNm).append(
						"\"");
		result.append(">");
		result.append("</").append("MSGERROR").append(">");

		return result.toString();
	}

	/**
	 * Uses plain keys without the "-" prefix.
	 */
	public String toJSONString() {
		return toJSONString(false);
	}
	/**
	 * @param isAttr : 속성에 포함되는 경우에는 "-" 를 추가
	 */
	public String toJSONString(boolean isAttr) {

		// Builds one flat object with six string members in wire order, e.g. with isAttr true the
		// first member is "-OUTPUT_MSG_CD":"...".
		StringBuffer result = new StringBuffer();

		result.append("{");

		result.append("\"").append(isAttr ? "-" : "").append("OUTPUT_MSG_CD").append("\":").append("\"").append(
						outputMsgCd).append("\",");

		result.append("\"").append(isAttr ? "-" : "").append("OUTPUT_MSG_CTNT").append("\":").append("\"").append(
						outputMsgCtnt).append("\",");

		result.append("\"").append(isAttr ? "-" : "").append("OUTPUT_MSG_DESC").append("\":").append("\"").append(
						outputMsgDesc).append("\",");

		result.append("\"").append(isAttr ? "-" : "").append("ERR_MNGM_CTNT").append("\":").append("\"").append(
						errMngmCtnt).append("\",");

		result.append("\"").append(isAttr ? "-" : "").append("ERR_LOCT_CTNT").append("\":").append("\"").append(
						errLoctCtnt).append("\",");

		result.append("\"").append(isAttr ? "-" : "").append("ERR_OCCU_ITEM_NM").append("\":").append("\"")
						.append(errOccuItemNm).append("\"");

		result.append("}");

		return result.toString();

	}

	/**
	 * Rebuilds the layout with the same widths and order as msgLen, each field passed through
	 * StringUtil.stringFormat with a space fill.
	 */
	public String toFixedString() {

		StringBuffer result = new StringBuffer();

		result.append(StringUtil.stringFormat(this.outputMsgCd, false, ' ', 10));
		result.append(StringUtil.stringFormat(this.outputMsgCtnt, false, ' ', 200));
		result.append(StringUtil.stringFormat(this.outputMsgDesc, false, ' ', 300));
		result.append(StringUtil.stringFormat(this.errMngmCtnt, false, ' ', 200));
		result.append(StringUtil.stringFormat(this.errLoctCtnt, false, ' ', 200));
		result.append(StringUtil.stringFormat(this.errOccuItemNm, false, ' ', 20));

		return result.toString();
	}

	/**
	 * Formats each field exactly as toFixedString does, converts each piece with
	 * IConv.asciiToEBCDIC and concatenates them in wire order.
	 */
	public byte[] toEbcdic() throws Exception {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();

		try {
			bos.write(IConv.asciiToEBCDIC(StringUtil.stringFormat(this.outputMsgCd, false, ' ', 10)));
			bos.write(IConv.asciiToEBCDIC(StringUtil.stringFormat(this.outputMsgCtnt, false, ' ', 200)));
			bos.write(IConv.asciiToEBCDIC(StringUtil.stringFormat(this.outputMsgDesc, false, ' ', 300)));
			bos.write(IConv.asciiToEBCDIC(StringUtil.stringFormat(this.errMngmCtnt, false, ' ', 200)));
			bos.write(IConv.asciiToEBCDIC(StringUtil.stringFormat(this.errLoctCtnt, false, ' ', 200)));
			bos.write(IConv.asciiToEBCDIC(StringUtil.stringFormat(this.errOccuItemNm, false, ' ', 20)));

			return bos.toByteArray();
		} catch (Exception ex) {
			// The exception propagates unchanged; the finally block still closes the stream and
			// ignores any close error.
			throw ex;
		} finally {
			try {
				bos.close();
			} catch (Exception ex) {
			}
		}
	}

	/**
	 * Only the six fields are reset; stdMsgErrors is left as it is.
	 */
	public void initNull() {

		if (outputMsgCd == null) outputMsgCd = "";
		if (outputMsgCtnt == null) outputMsgCtnt = "";
		if (outputMsgDesc == null) outputMsgDesc = "";
		if (errMngmCtnt == null) errMngmCtnt = "";
		if (errLoctCtnt == null) errLoctCtnt = "";
		if (errOccuItemNm == null) errOccuItemNm = "";

	}

	public int[] getMsgLen() {
		return msgLen;
	}

	/**
	 * Returns the internal array itself; it is null until a parse or setStdMsgErrors, and later
	 * setter calls on the fields do not update it.
	 */
	public String[] getStdMsgErrors() {
		return stdMsgErrors;
	}

	/**
	 * Replacing the array leaves the fields unchanged; the next parse overwrites its first six
	 * slots with the current fields before slicing.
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
