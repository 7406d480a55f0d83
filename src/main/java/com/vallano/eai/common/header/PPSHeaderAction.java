package com.vallano.eai.common.header;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

/**
 * <pre>
 * 항목명		속성		  크기		    항목설명
 * Length 	Number		4		string 전문 길이
 * Time 	Number		14		string 전송일시 (yyyyMMddHHmmss)
 * Type 	Number		12		string 일련번호
 * Tcode 	Number		4		string TL AL H0 HL 
 * Ccode 	Number		4		string T210 
 * FileIdx 	Number		8		byte EDI ID 
 * SrcCode 	Number		5		string, EDI 송수신 시 15byte Fix 예) POS_SRC_CODE + 000000000 (Dummy Data) 
 * DstCode 	Number		5		string, EDI 송수신 시 15byte Fix 예) POS_SRC_CODE + 000000000 (Dummy Data) 
 * Info 	Number		4		bin, FILLER 
 * MserType Number		1		bin Recv : 0 , Send : 1 
 * </pre>
 * 
 */

public class PPSHeaderAction extends HeaderActionSupport {

	/** 헤더 사이즈 */
	private static final int HEADER_LENGTH = 100;

	/**
	 * This is a static counter shared by all instances and not synchronized, so concurrent callers
	 * can receive the same sequence number.
	 */
	private static int mCount = 0;

	public PPSHeaderAction() {
		// 헤더 길이 설정
		super.setHeaderLength(HEADER_LENGTH);
	}

	private static int getIncMCount() {
		// Wraps so the value stays within 1..99999 and never exceeds 5 digits in the 12-byte Type
		// field.
		if (mCount >= 99999) {
			mCount = 0;
		}
		mCount++;
		return mCount;
	}

	@Override
	public byte[] addHeaderDA(byte[] orgData, byte[] message) {
		byte[] full = null;
		byte[] body = null;
		byte[] reqMessage = null;

		reqMessage = orgData;

		body = message;

		full = new byte[HEADER_LENGTH + body.length];

		byte[] header = new byte[HEADER_LENGTH];

		// Echoes the 100-byte request header, which requires orgData to have at least 100 bytes,
		// then sets bytes 38..41 to '0'.
		System.arraycopy(reqMessage, 0, header, 0, HEADER_LENGTH);
		java.util.Arrays.fill(header, 38, 42, (byte) 0x30);

		// 헤더 붙임
		System.arraycopy(header, 0, full, 0, HEADER_LENGTH); // 전문헤더(100Byte)
		System.arraycopy(body, 0, full, HEADER_LENGTH, full.length
				- HEADER_LENGTH);

		// 길이를 설정
		byte[] len = Integer.toString(full.length).getBytes();
		// Zero-pads the total length into 4 digits, so 150 becomes "0150". A total over 9999 makes
		// the offset negative and throws.
		java.util.Arrays.fill(full, 0, 4, (byte) 0x30);
		System.arraycopy(len, 0, full, 4 - len.length, len.length);
		return full;
	}

	@Override
	public byte[] addHeaderAD(byte[] orgData, byte[] message) {
		byte[] full = null;
		byte[] body = message;
		full = new byte[HEADER_LENGTH + body.length];
		byte[] sec = new byte[HEADER_LENGTH];
		java.util.Arrays.fill(sec, 0, HEADER_LENGTH, (byte) 0x20);

		byte[] length = Integer.toString(body.length + HEADER_LENGTH)
				.getBytes();
		java.util.Arrays.fill(sec, 0, 4, (byte) 0x30);
		System.arraycopy(length, 0, sec, 4 - length.length, length.length);

		byte[] date = new SimpleDateFormat("yyyyMMddHHmmss")
				.format(new java.util.Date()).getBytes();
		// Bytes 4..17 hold the send time as yyyyMMddHHmmss.
		System.arraycopy(date, 0, sec, 4, 14);

		byte[] seq = Integer.toString(getIncMCount()).getBytes();
		java.util.Arrays.fill(sec, 18, 30, (byte) 0x30);
		// The sequence is right-aligned into bytes 18..29, so 42 becomes ten zeros followed by
		// "42".
		System.arraycopy(seq, 0, sec, 30 - seq.length, seq.length);

		byte[] m_type = new byte[] { (byte) 0x30, (byte) 0x32, (byte) 0x30,
				(byte) 0x30 };
		System.arraycopy(m_type, 0, sec, 30, 4);

		byte[] t_code = new byte[] { (byte) 0x58, (byte) 0x32, (byte) 0x30,
				(byte) 0x33 };
		System.arraycopy(t_code, 0, sec, 34, 4);

		byte[] c_code = new byte[] { (byte) 0x31, (byte) 0x33, (byte) 0x37,
				(byte) 0x30, (byte) 0x31, (byte) 0x30, (byte) 0x30, (byte) 0x30 };
		System.arraycopy(c_code, 0, sec, 42, 8);

		byte[] i_code = new byte[] { (byte) 0x30, (byte) 0x30, (byte) 0x30,
				(byte) 0x30, (byte) 0x32 };
		System.arraycopy(i_code, 0, sec, 50, 5);

		byte[] s_code = new byte[] { (byte) 0x53, (byte) 0x46, (byte) 0x58,
				(byte) 0x20 };
		System.arraycopy(s_code, 0, sec, 55, 4);

		byte[] sr_type = new byte[] { (byte) 0x31 };
		// Byte 68 is the send/receive flag, and its value is '1'.
		System.arraycopy(sr_type, 0, sec, 68, 1);

		System.arraycopy(sec, 0, full, 0, HEADER_LENGTH);
		System.arraycopy(body, 0, full, HEADER_LENGTH, body.length);

		return full;
	}

	/**
	 * @param args
	 * @throws Exception
	 */
	public static void main(String[] args) throws Exception {

		String actionName = "com.vallano.eai.common.header.PPSHeaderAction";
	}
}
