/*
 * Combines a 150-byte STDHeader and an 850-byte STDCommon, plus optional STDMsg and STDData parts,
 * into one message and writes it out as XML or as fixed-width bytes. setSTDMessage parses the
 * first 1000 bytes of an incoming string into the header and common parts. Each serializer that
 * takes a body first computes a total length and stores it through setStndMesgLen. The fixed forms
 * also store the body length in STDData. They then write header, common, msg, data, body and an @@
 * trailer in that order. The setters must run before the parts are rendered, or the output carries
 * a stale length.
 */
package com.vallano.eai.common.stdmessage;

import com.vallano.eai.common.util.MessageUtil;
import com.vallano.eai.transformer.function.util.CodeConversion;

import java.io.ByteArrayOutputStream;
import java.io.Serializable;

public class STDMessage implements Serializable, Cloneable, STDMessageKeys {
	private static final long serialVersionUID = 1L;

	/**
	 * Created eagerly, unlike the optional parts, so the serializers call it without a null check.
	 */
	private STDHeader stdheader = new STDHeader(); // 전문 Header 부분

	private STDCommon stdcommon = new STDCommon(); // 전문 Common 부분

	// 처리용 전문의 확장부분에 대한 변수정의
	private STDExt stdext = null;

	/**
	 * Optional. When present, its getTotalLength is added to the computed total and its fixed form
	 * follows the common part.
	 */
	private STDMsg stdmsg = null;

	/**
	 * Optional. When present, it adds 10 to the total and receives the body length through
	 * setDataHedrLen before it is rendered.
	 */
	private STDData stddata = null; // Message Data 부분

	// 전송데이타 정보
	private String dataLen = "0";

	// EAI 거래명
	private String eAITranName;

	// BWK
	private String bwkSvcKey;

	public STDMessage() {
	}

	public void setEAITranName(String name) {
		eAITranName = name;
	}

	public String getEAITranName() {
		return eAITranName;
	}

	public void setDataLen(String dataLen) {
		this.dataLen = dataLen;
	}

	public String getDataLen() {
		return dataLen;
	}

	public void setBwkSvcKey(String bwkSvcKey) {
		this.bwkSvcKey = bwkSvcKey;
	}

	public String getBwkSvcKey() {
		return bwkSvcKey;
	}

	public static void main(String[] arg) {
	}

	public STDHeader getSTDHeader() {
		return stdheader;
	}

	public void setSTDHeader(STDHeader stdheader) {
		this.stdheader = stdheader;
	}

	public STDCommon getSTDCommon() {
		return stdcommon;
	}

	public void setSTDCommon(STDCommon stdcommon) {
		this.stdcommon = stdcommon;
	}

	public STDExt getSTDExt() {
		return stdext;
	}

	public void setSTDExt(STDExt stdext) {
		this.stdext = stdext;
	}

	public STDMsg getSTDMsg() {
		return stdmsg;
	}

	public void setSTDMsg(STDMsg stdmsg) {
		this.stdmsg = stdmsg;
	}

	public STDData getSTDData() {
		return stddata;
	}

	public void setSTDData(STDData stddata) {
		this.stddata = stddata;
	}

	/**
	 * Splits the input by bytes: bytes 0..149 go to the header and the next 850 to the common
	 * part. The default-charset encoding must be at least 1000 bytes long, or System.arraycopy
	 * throws IndexOutOfBoundsException.
	 */
	public void setSTDMessage(String std) {
		byte[] stdheadertemp = new byte[STDHeader.HEADER_MAX_LENGTH];
		byte[] stdcommontemp = new byte[850];

		System.arraycopy(std.getBytes(), 0, stdheadertemp, 0, STDHeader.HEADER_MAX_LENGTH);
		System.arraycopy(std.getBytes(), STDHeader.HEADER_MAX_LENGTH, stdcommontemp, 0, 850);

		stdheader.setSTDHeader(new String(stdheadertemp));
		stdcommon.setSTDCommons(new String(stdcommontemp));
	}

	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("[").append("STD-Message").append("]");
		sb.append(stdheader.toString());
		sb.append(stdcommon.toString());
		return sb.toString();
	}

	public String toXMLString() {
		return toXMLString("");
	}

	public String toXMLString(String msg) {
		StringBuffer sb = new StringBuffer();
		// For example, a 98-byte body gives 1002 + 98 = 1100, which is written into the header
		// before it is rendered.
		int stndMesgLen = 1002 + msg.getBytes().length;
		stdheader.setStndMesgLen(Integer.toString(stndMesgLen));

		// XML Header
		sb.append("<?xml version=\"1.0\" encoding=\"euc-kr\" ?>");

		sb.append("<").append("STD-Message").append(">");
		sb.append(stdheader.toXMLString());
		sb.append(stdcommon.toXMLString());
		sb.append("<").append("INDIVIDUAL").append(">");
		sb.append(MessageUtil.removeXMLHeader(msg));
		sb.append("</").append("INDIVIDUAL").append(">");
		sb.append("</").append("STD-Message").append(">");
		return sb.toString();
	}

	public byte[] toXMLBytes(byte[] msg) {
		StringBuffer sb = new StringBuffer();
		// For example, a 100-byte body gives 1002 + 100 - 9 = 1093.
		int stndMesgLen = 1002 + msg.length - 9;
		stdheader.setStndMesgLen(Integer.toString(stndMesgLen));

		// XML Header
		sb.append("<?xml version=\"1.0\" encoding=\"euc-kr\" ?>");

		sb.append("<").append("STD-Message").append(">");
		sb.append(stdheader.toXMLString());
		sb.append(stdcommon.toXMLString());
		sb.append("<").append("INDIVIDUAL").append(">");
		sb.append(MessageUtil.removeXMLHeader(new String(msg)));
		sb.append("</").append("INDIVIDUAL").append(">");
		sb.append("</").append("STD-Message").append(">");
		return sb.toString().getBytes();
	}

	/**
	 * Writes only the header and the common part. It does not recompute stndMesgLen, so the header
	 * carries whatever length was last set.
	 */
	public String toFixedString() {
		StringBuffer sb = new StringBuffer(1002);
		sb.append(stdheader.toFixedString());
		sb.append(stdcommon.toFixedString());
		return sb.toString();
	}

	public String toFixedString(String msg) {
		StringBuffer sb = new StringBuffer(500);
		// For example, with stdext and stdmsg null, stddata set and a 200-byte body, the total is
		// 1002 + 0 + 0 + 10 + 200 = 1212. The body is measured in default-charset bytes, not
		// chars.
		int stndMesgLen = 1002 + (stdext == null ? 0 : 610) + (stdmsg == null ? 0 : stdmsg.getTotalLength()) + (stddata == null ? 0 : 10) + msg.getBytes().length;
		stdheader.setStndMesgLen(Integer.toString(stndMesgLen));
		if (stddata != null) {
			stddata.setDataHedrLen(Integer.toString(msg.getBytes().length));
		}
		sb.append(stdheader.toFixedString());
		sb.append(stdcommon.toFixedString());
		if (stdmsg != null) {
			sb.append(stdmsg.toFixedString());
		}
		if (stddata != null) {
			sb.append(stddata.toFixedString());
		}
		sb.append(msg);
		sb.append("@@");
		return sb.toString();
	}

	/**
	 * Byte form of toFixedString(String). It uses the same length formula, encodes each part with
	 * the default charset and writes the body bytes unchanged before the @@ trailer.
	 */
	public byte[] toFixedBytes(byte[] msg) throws Exception {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		try {
			int stndMesgLen = 1002 + (stdext == null ? 0 : 610) + (stdmsg == null ? 0 : stdmsg.getTotalLength()) + (stddata == null ? 0 : 10) + msg.length;
			stdheader.setStndMesgLen(Integer.toString(stndMesgLen));

			bos.write(stdheader.toFixedString().getBytes());
			bos.write(stdcommon.toFixedString().getBytes());
			if (stdmsg != null) {
				bos.write(stdmsg.toFixedString().getBytes());
			}
			if (stddata != null) {
				stddata.setDataHedrLen(Integer.toString(msg.length));
				bos.write(stddata.toFixedString().getBytes());
			}
			bos.write(msg);
			bos.write("@@".getBytes());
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
	 * Writes each part through its toEbcdic method and the trailer through CodeConversion.ascToSE.
	 * The body bytes are written as given, with no conversion.
	 */
	public byte[] toFixedEbcdicBytes(byte[] msg) throws Exception {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		try {
			int stndMesgLen = 1002 + (stdext == null ? 0 : 610) + (stdmsg == null ? 0 : stdmsg.getTotalLength()) + (stddata == null ? 0 : 10) + msg.length;
			stdheader.setStndMesgLen(Integer.toString(stndMesgLen));
			if (stddata != null) {
				stddata.setDataHedrLen(Integer.toString(msg.length));
			}

			bos.write(stdheader.toEbcdic());
			bos.write(stdcommon.toEbcdic());
			if (stdmsg != null) {
				bos.write(stdmsg.toEbcdic());
			}
			if (stddata != null) {
				bos.write(stddata.toEbcdic());
			}
			bos.write(msg);
			bos.write(CodeConversion.ascToSE("@@".getBytes()));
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

}
