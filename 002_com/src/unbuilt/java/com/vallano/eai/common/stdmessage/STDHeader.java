/*
 * Holds the thirteen fields of a 150-byte fixed-width message header as strings and converts
 * between that layout and several other forms. setSTDHeader slices an incoming 150-byte string
 * into the stdHeaders array using the widths in msgLen, then copies the array into the named
 * fields. toFixedString and toEbcdic go the other way: they format each named field to its msgLen
 * width in the same order, and toEbcdic also converts each field to EBCDIC. toString and
 * toXMLString render the same fields for logs or as attributes of one HEDR element. msgLen, both
 * array copy methods and every serializer match fields only by position, so their order must stay
 * in step.
 */
package com.vallano.eai.common.stdmessage;

import com.vallano.eai.common.util.StringUtil;
import com.vallano.eai.transformer.util.IConv;

import java.io.ByteArrayOutputStream;
import java.io.Serializable;

public class STDHeader implements Serializable, Cloneable, STDMessageKeys {
	private static final long serialVersionUID = 1L;

	/**
	 * Total header width in bytes, equal to the sum of the msgLen widths
	 * (8+1+36+1+3+39+3+3+4+8+3+3+38 = 150). Changing one width without the other makes parsing
	 * overrun the input or ignore trailing bytes.
	 */
	public static final int HEADER_MAX_LENGTH = 150;

	/**
	 * Byte width of each field, in wire order. Index i here is slot i of stdHeaders and the i-th
	 * field written by toFixedString and toEbcdic.
	 */
	public static final int msgLen[] = { 8, // STND_MESG_LEN : 표준전문길이
		1, // ENCD_CMPI_DVCD : 암호화압축구분코드
		36, // GUID : 트랜잭션 고유번호
		1, // MESG_DMAN_DVCD : 전문요청구분
		3, // MESG_VER_NO : 전문버전번호
		39, // FRST_TRNM_IPAD : 최초전송 IP주소
		3, // FRST_TRNM_SYS_CD : 최초 전송시스템코드
		3, // TRNM_SYS_CD : 전송시스템코드
		4, // TRNM_NODE_NO : 전송노드번호
		8, // MCI_SESN_ID : MCI세션ID
		3, // GNRZ_TMOT_TKTM : 총괄타임아웃시간
		3, // TX_TMOT_TKTM : 거래타임아웃시간
		38 // HEDR_SPR_CTNT : 헤더예비내용
	};

	/**
	 * Scratch array used during parsing, with one slot per msgLen entry. It is created on first
	 * use and reused by later calls on the same instance.
	 */
	private String[] stdHeaders; // Total 150 Length

	// 처리를 위한 변수
	private String stndMesgLen = ""; // 표준전문길이
	private String encdCmpiDvcd = ""; // 암호화압축구분코드
	private String guid = ""; // GUID
	private String mesgDmanDvcd = ""; // 전문요청구분
	private String mesgVerNo = "";// 전문버전번호
	private String frstTrnmIpad = ""; // 최초전송IP주소
	private String frstTrnmSysCd = ""; // 최초전송시스템코드
	private String trnmSysCd = ""; // 전송시스템코드
	private String trnmNodeNo = ""; // 전송노드번호
	private String mciSesnId = ""; // MCI세션ID
	private String gnrzTmotTktm = ""; // 총괄타임아웃시간
	private String txTmotTktm = ""; // 거래타임아웃시간
	private String hedrSprCtnt = ""; // 예비내용

	public STDHeader() {
	}

	public static void main(String[] arg) {
	}

	/**
	 * Allocates stdHeaders on first use and loads it with the current field values in msgLen
	 * order. When setSTDHeader calls this, its parse loop overwrites every slot, so there the
	 * call's lasting effect is the allocation.
	 */
	private void setToArrayHeaders() {
		if (stdHeaders == null) {
			stdHeaders = new String[msgLen.length];
		}

		int i = 0;
		stdHeaders[i++] = stndMesgLen; // STND_MESG_LEN : 표준전문길이
		stdHeaders[i++] = encdCmpiDvcd; // ENCD_CMPI_DVCD : 암호화압축구분코드

		stdHeaders[i++] = guid; // GUID : GUID
		stdHeaders[i++] = mesgDmanDvcd; // MESG_DMAN_DVCD : 전문요청구분
		stdHeaders[i++] = mesgVerNo; // MESG_VER_NO : 전문버전번호

		stdHeaders[i++] = frstTrnmIpad; // FRST_TRNM_IPAD : 최초전송 IP주소
		stdHeaders[i++] = frstTrnmSysCd; // FRST_TRNM_SYS_CD : 최초 전송시스템코드
		stdHeaders[i++] = trnmSysCd; // TRNM_SYS_CD : 전송시스템코드
		stdHeaders[i++] = trnmNodeNo; // TRNM_NODE_NO : 전송노드번호
		stdHeaders[i++] = mciSesnId; // MCI_SESN_ID : MCI세션ID
		stdHeaders[i++] = gnrzTmotTktm; // GNRZ_TMOT_TKTM : 총괄타임아웃시간
		stdHeaders[i++] = txTmotTktm; // TX_TMOT_TKTM : 거래타임아웃시간
		stdHeaders[i++] = hedrSprCtnt; // HEDR_SPR_CTNT : 헤더예비내용
	}

	/**
	 * Copies the parsed slots back into the named fields by position. It does nothing if no parse
	 * has allocated the array. The assignment order must match msgLen, or values land in the wrong
	 * fields.
	 */
	private void setToHeadersArray() {
		if (stdHeaders == null) {
			return;
		}

		int i = 0;

		stndMesgLen = stdHeaders[i++]; // STND_MESG_LEN : 표준전문길이
		encdCmpiDvcd = stdHeaders[i++]; // ENCD_CMPI_DVCD : 암호화압축구분코드

		guid =  stdHeaders[i++]; // GUID : GUID
		mesgDmanDvcd = stdHeaders[i++]; // MESG_DMAN_DVCD : 전문요청구분
		mesgVerNo = stdHeaders[i++]; // MESG_VER_NO : 전문버전번호

		frstTrnmIpad = stdHeaders[i++]; // FRST_TRNM_IPAD : 최초전송 IP주소
		frstTrnmSysCd = stdHeaders[i++]; // FRST_TRNM_SYS_CD : 최초 전송시스템코드
		trnmSysCd = stdHeaders[i++]; // TRNM_SYS_CD : 전송시스템코드
		trnmNodeNo = stdHeaders[i++]; // TRNM_NODE_NO : 전송노드번호
		mciSesnId = stdHeaders[i++]; // MCI_SESN_ID : MCI세션ID
		gnrzTmotTktm = stdHeaders[i++]; // GNRZ_TMOT_TKTM : 총괄타임아웃시간
		txTmotTktm = stdHeaders[i++]; // TX_TMOT_TKTM : 거래타임아웃시간
		hedrSprCtnt = stdHeaders[i++]; // HEDR_SPR_CTNT : 헤더예비내용
	}

	/**
	 * Parses a header string whose default-charset encoding must be exactly 150 bytes. Any other
	 * length returns null and leaves the fields unchanged. On success it returns this.
	 */
	public STDHeader setSTDHeader(String str) {
		if (str.getBytes().length != HEADER_MAX_LENGTH) {
			return null;
		}

		setToArrayHeaders();

		// from is the start offset of field i and to is the start of field i+1. After the 8-byte
		// field, from=8 and to=9; after the 1-byte field, from=9 and to=45, which bounds the
		// 36-byte GUID.
		int from = 0;
		int to = msgLen[0];

		for (int i = 0; i < msgLen.length; i++) {
			byte[] temp = new byte[msgLen[i]];
			// Copies msgLen[i] bytes starting at from. The length check keeps this in bounds
			// because the widths sum to 150.
			System.arraycopy(str.getBytes(), from, temp, 0, msgLen[i]);
			stdHeaders[i] = new String(temp);
			// Stops the look-ahead at the last field, where msgLen[i + 1] would be past the end of
			// the array.
			if (i < msgLen.length - 1) {
				from = to;
				to = to + msgLen[i + 1];
			}
		}

		// Moves the parsed values into the named fields that the getters and serializers read.
		setToHeadersArray();

		return this;
	}

	/**
	 * Builds a multi-line log dump. Each line holds a field code, its Korean label followed by
	 * space padding, and the value in brackets; a null field prints as null.
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("\n> ").append("HEDR");
		sb.append("\n").append("STND_MESG_LEN").append("(").append("표준전문길이").append("       )").append(" = [").append(stndMesgLen).append("]");
		sb.append("\n").append("ENCD_CMPI_DVCD").append("(").append("암호화압축구분코드").append(" )").append(" = [").append(encdCmpiDvcd).append("]");
		sb.append("\n").append("GUID").append("(").append("GUID").append("             )").append(" = [").append(guid).append("]");
		sb.append("\n").append("MESG_DMAN_DVCD").append("(").append("전문요청구분코드").append("   )").append(" = [").append(mesgDmanDvcd).append("]");
		sb.append("\n").append("MESG_VER_NO").append("(").append("전문버전번호").append("       )").append(" = [").append(mesgVerNo).append("]");
		sb.append("\n").append("FRST_TRNM_IPAD").append("(").append("최초전송IP주소").append("     )").append(" = [").append(frstTrnmIpad).append("]");
		sb.append("\n").append("FRST_TRNM_SYS_CD").append("(").append("최초전송시스템코드").append(" )").append(" = [").append(frstTrnmSysCd).append("]");
		sb.append("\n").append("TRNM_SYS_CD").append("(").append("전송시스템코드").append("     )").append(" = [").append(trnmSysCd).append("]");
		sb.append("\n").append("TRNM_NODE_NO").append("(").append("전송노드번호").append("       )").append(" = [").append(trnmNodeNo).append("]");
		sb.append("\n").append("MCI_SESN_ID").append("(").append("MCI세션ID").append("        )").append(" = [").append(mciSesnId).append("]");
		sb.append("\n").append("GNRZ_TMOT_TKTM").append("(").append("총괄타임아웃시간").append("   )").append(" = [").append(gnrzTmotTktm).append("]");
		sb.append("\n").append("TX_TMOT_TKTM").append("(").append("거래타임아웃시간").append("   )").append(" = [").append(txTmotTktm).append("]");
		sb.append("\n").append("HEDR_SPR_CTNT").append("(").append("헤더예비내용").append("       )").append(" = [").append(hedrSprCtnt).append("]");
		return sb.toString();
	}

	/**
	 * Renders the header as one self-closing HEDR element with one attribute per field in msgLen
	 * order. Values go between the quotes unmodified. STDMessage places this inside its
	 * STD-Message element.
	 */
	public String toXMLString() {
		StringBuffer sb = new StringBuffer();
		sb.append("<").append("HEDR");
		sb.append(" ").append("STND_MESG_LEN").append("=\"").append(stndMesgLen).append("\"");
		sb.append(" ").append("ENCD_CMPI_DVCD").append("=\"").append(encdCmpiDvcd).append("\"");
		sb.append(" ").append("GUID").append("=\"").append(guid).append("\"");
		sb.append(" ").append("MESG_DMAN_DVCD").append("=\"").append(mesgDmanDvcd).append("\"");
		sb.append(" ").append("MESG_VER_NO").append("=\"").append(mesgVerNo).append("\"");
		sb.append(" ").append("FRST_TRNM_IPAD").append("=\"").append(frstTrnmIpad).append("\"");
		sb.append(" ").append("FRST_TRNM_SYS_CD").append("=\"").append(frstTrnmSysCd).append("\"");
		sb.append(" ").append("TRNM_SYS_CD").append("=\"").append(trnmSysCd).append("\"");
		sb.append(" ").append("TRNM_NODE_NO").append("=\"").append(trnmNodeNo).append("\"");
		sb.append(" ").append("MCI_SESN_ID").append("=\"").append(mciSesnId).append("\"");
		sb.append(" ").append("GNRZ_TMOT_TKTM").append("=\"").append(gnrzTmotTktm).append("\"");
		sb.append(" ").append("TX_TMOT_TKTM").append("=\"").append(txTmotTktm).append("\"");
		sb.append(" ").append("HEDR_SPR_CTNT").append("=\"").append(hedrSprCtnt).append("\"");
		sb.append("/>");
		return sb.toString();
	}

	/**
	 * Passes each field to StringUtil.stringFormat with its msgLen width, read through the running
	 * index i, so the append order must match msgLen. The length field and the two timeout fields
	 * use true with '0' fill; all others use false with ' ' fill.
	 */
	public String toFixedString() {
		StringBuffer sb = new StringBuffer(500);

		int i = 0;
		// STND_MESG_LEN : 표준전문길이
		sb.append(StringUtil.stringFormat(stndMesgLen, true, '0', msgLen[i++]));
		// ENCD_CMPI_DVCD : 암호화압축구분코드
		sb.append(StringUtil.stringFormat(encdCmpiDvcd, false, ' ', msgLen[i++]));
		// GUID : GUID
		sb.append(StringUtil.stringFormat(guid, false, ' ', msgLen[i++]));
		// MESG_DMAN_DVCD : 전문요청구분
		sb.append(StringUtil.stringFormat(mesgDmanDvcd, false, ' ', msgLen[i++]));
		// MESG_VER_NO : 전문버전번호
		sb.append(StringUtil.stringFormat(mesgVerNo, false, ' ', msgLen[i++]));

		// FRST_TRNM_IPAD : 최초전송 IP주소
		sb.append(StringUtil.stringFormat(frstTrnmIpad, false, ' ', msgLen[i++]));
		// FRST_TRNM_SYS_CD : 최초 전송시스템코드
		sb.append(StringUtil.stringFormat(frstTrnmSysCd, false, ' ', msgLen[i++]));
		// TRNM_SYS_CD : 전송시스템코드
		sb.append(StringUtil.stringFormat(trnmSysCd, false, ' ', msgLen[i++]));
		// TRNM_NODE_NO : 전송노드번호
		sb.append(StringUtil.stringFormat(trnmNodeNo, false, ' ', msgLen[i++]));
		// MCI_SESN_ID : MCI세션ID
		sb.append(StringUtil.stringFormat(mciSesnId, false, ' ', msgLen[i++]));
		// GNRZ_TMOT_TKTM : 총괄타임아웃시간
		sb.append(StringUtil.stringFormat(gnrzTmotTktm, true, '0', msgLen[i++]));
		// TX_TMOT_TKTM : 거래타임아웃시간
		sb.append(StringUtil.stringFormat(txTmotTktm, true, '0', msgLen[i++]));
		// HEDR_SPR_CTNT : 헤더예비내용
		sb.append(StringUtil.stringFormat(hedrSprCtnt, false, ' ', msgLen[i++]));

		return sb.toString();
	}

	/**
	 * Formats the fields as toFixedString does, but converts each one with IConv.asciiToEBCDIC
	 * before writing it. Conversion failures propagate to the caller. The finally block closes the
	 * in-memory stream and ignores any error from close.
	 */
	public byte[] toEbcdic() throws Exception {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		int i = 0;
		try {
			// STND_MESG_LEN : 표준전문길이
			bos.write(IConv.asciiToEBCDIC(StringUtil.stringFormat(stndMesgLen, true, '0', msgLen[i++])));
			// ENCD_CMPI_DVCD : 암호화압축구분코드
			bos.write(IConv.asciiToEBCDIC(StringUtil.stringFormat(encdCmpiDvcd, false, ' ', msgLen[i++])));
			// GUID : GUID
			bos.write(IConv.asciiToEBCDIC(StringUtil.stringFormat(guid, false, ' ', msgLen[i++])));
			// MESG_DMAN_DVCD : 전문요청구분
			bos.write(IConv.asciiToEBCDIC(StringUtil.stringFormat(mesgDmanDvcd, false, ' ', msgLen[i++])));
			// MESG_VER_NO : 전문버전번호
			bos.write(IConv.asciiToEBCDIC(StringUtil.stringFormat(mesgVerNo, false, ' ', msgLen[i++])));

			// FRST_TRNM_IPAD : 최초전송 IP주소
			bos.write(IConv.asciiToEBCDIC(StringUtil.stringFormat(frstTrnmIpad, false, ' ', msgLen[i++])));
			// FRST_TRNM_SYS_CD : 최초 전송시스템코드
			bos.write(IConv.asciiToEBCDIC(StringUtil.stringFormat(frstTrnmSysCd, false, ' ', msgLen[i++])));
			// TRNM_SYS_CD : 전송시스템코드
			bos.write(IConv.asciiToEBCDIC(StringUtil.stringFormat(trnmSysCd, false, ' ', msgLen[i++])));
			// TRNM_NODE_NO : 전송노드번호
			bos.write(IConv.asciiToEBCDIC(StringUtil.stringFormat(trnmNodeNo, false, ' ', msgLen[i++])));
			// MCI_SESN_ID : MCI세션ID
			bos.write(IConv.asciiToEBCDIC(StringUtil.stringFormat(mciSesnId, false, ' ', msgLen[i++])));
			// GNRZ_TMOT_TKTM : 총괄타임아웃시간
			bos.write(IConv.asciiToEBCDIC(StringUtil.stringFormat(gnrzTmotTktm, true, '0', msgLen[i++])));
			// TX_TMOT_TKTM : 거래타임아웃시간
			bos.write(IConv.asciiToEBCDIC(StringUtil.stringFormat(txTmotTktm, true, '0', msgLen[i++])));
			// HEDR_SPR_CTNT : 헤더예비내용
			bos.write(IConv.asciiToEBCDIC(StringUtil.stringFormat(hedrSprCtnt, false, ' ', msgLen[i++])));
			return bos.toByteArray();
		} catch (Exception e) {
			throw e;
		} finally {
			try {
				bos.close();
			} catch (Exception ignore) {				
			}
		}
	}

	/**
	 * Replaces each null field with an empty string. Setters accept null, and StringBuffer.append
	 * renders a null String as the text null. Calling this before the renderers keeps that text
	 * out of their output.
	 */
	public void initNull() {
		if (stndMesgLen == null) {
			stndMesgLen = "";
		}
		if (encdCmpiDvcd == null) {
			encdCmpiDvcd = "";
		}
		if (guid == null) {
			guid = "";
		}
		if (mesgDmanDvcd == null) {
			mesgDmanDvcd = "";
		}
		if (mesgVerNo == null) {
			mesgVerNo = "";
		}
		if (frstTrnmIpad == null) {
			frstTrnmIpad = "";
		}
		if (frstTrnmSysCd == null) {
			frstTrnmSysCd = "";
		}
		if (trnmSysCd == null) {
			trnmSysCd = "";
		}
		if (trnmNodeNo == null) {
			trnmNodeNo = "";
		}
		if (mciSesnId == null) {
			mciSesnId = "";
		}
		if (gnrzTmotTktm == null) {
			gnrzTmotTktm = "";
		}
		if (txTmotTktm == null) {
			txTmotTktm = "";
		}
		if (hedrSprCtnt == null) {
			hedrSprCtnt = "";
		}
	}

	public String getStndMesgLen() {
		return stndMesgLen;
	}

	/**
	 * STDMessage's toXMLString(String), toXMLBytes, toFixedString(String), toFixedBytes and
	 * toFixedEbcdicBytes each overwrite this value with a computed total before serializing.
	 */
	public void setStndMesgLen(String stndMesgLen) {
		this.stndMesgLen = stndMesgLen;
	}

	public String getEncdCmpiDvcd() {
		return encdCmpiDvcd;
	}

	public void setEncdCmpiDvcd(String encdCmpiDvcd) {
		this.encdCmpiDvcd = encdCmpiDvcd;
	}

	public String getGuid() {
		return guid;
	}

	public void setGuid(String guid) {
		this.guid = guid;
	}

	public String getMesgDmanDvcd() {
		return mesgDmanDvcd;
	}

	public void setMesgDmanDvcd(String mesgDmanDvcd) {
		this.mesgDmanDvcd = mesgDmanDvcd;
	}

	public String getMesgVerNo() {
		return mesgVerNo;
	}

	public void setMesgVerNo(String mesgVerNo) {
		this.mesgVerNo = mesgVerNo;
	}

	public String getFrstTrnmIpad() {
		return frstTrnmIpad;
	}

	public void setFrstTrnmIpad(String frstTrnmIpad) {
		this.frstTrnmIpad = frstTrnmIpad;
	}

	public String getFrstTrnmSysCd() {
		return frstTrnmSysCd;
	}

	public void setFrstTrnmSysCd(String frstTrnmSysCd) {
		this.frstTrnmSysCd = frstTrnmSysCd;
	}

	public String getTrnmSysCd() {
		return trnmSysCd;
	}

	public void setTrnmSysCd(String trnmSysCd) {
		this.trnmSysCd = trnmSysCd;
	}

	public String getTrnmNodeNo() {
		return trnmNodeNo;
	}

	public void setTrnmNodeNo(String trnmNodeNo) {
		this.trnmNodeNo = trnmNodeNo;
	}

	public String getMciSesnId() {
		return mciSesnId;
	}

	public void setMciSesnId(String mciSesnId) {
		this.mciSesnId = mciSesnId;
	}

	public String getGnrzTmotTktm() {
		return gnrzTmotTktm;
	}

	public void setGnrzTmotTktm(String gnrzTmotTktm) {
		this.gnrzTmotTktm = gnrzTmotTktm;
	}

	public String getTxTmotTktm() {
		return txTmotTktm;
	}

	public void setTxTmotTktm(String txTmotTktm) {
		this.txTmotTktm = txTmotTktm;
	}

	public String getHedrSprCtnt() {
		return hedrSprCtnt;
	}

	public void setHedrSprCtnt(String hedrSprCtnt) {
		this.hedrSprCtnt = hedrSprCtnt;
	}

}
