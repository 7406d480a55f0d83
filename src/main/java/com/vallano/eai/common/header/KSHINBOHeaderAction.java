package com.vallano.eai.common.header;

import com.vallano.eai.common.util.Utillity;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Arrays;

/**
 * <pre>
 * 항목명		속성		  크기		    항목설명
 * NET_MSG_LENGTH	C		8		Message 전체 크기
 * RES_CODE	 	C		4		응답 code
 * SYSTEM_ID	 	C		3		BLS
 * FILLER1		C		12		공란
 * FLOW_ID 		C		2		요청 : 01, 응답 : 02
 * FILLER2 		C		1		공란
 * SERVICE_CODE 	C		6		서비스 코드
 * IO 			C		1		응답 : 2
 * FORMAT_ID 		C		2		공란
 * FILLER3		C		10		공란
 * USER_ID		C		8		사용자 ID       (요청전문에서 추출)   
 * CERT			C		1		사용자 인증키 여부 (yes : 1, no: 0)
 * IP 			C		21		서버 IP
 * FILLER4		C		2		요청 : TXNSBSLUD   응답 : TXNSBSLACP
 * TRAN_DATE	C		8		전송일자
 * TRAN_SEQ 	C		8		전송일련번호 (요청전문에서 추출) 
 * FILLER5		C		14		공란
 * </pre>
 * 
 *
 */
public class KSHINBOHeaderAction extends HeaderActionSupport {

	/** 헤더 사이즈 */
	private static final int HEADER_LENGTH = 100;

	public KSHINBOHeaderAction() {
		// 헤더 길이 설정
		super.setHeaderLength(HEADER_LENGTH);
	}

	@Override
	public byte[] addHeaderDA(byte[] orgData, byte[] message) {
		// Requires orgData to have at least 100 bytes, since its first 100 bytes seed the header
		// and fields not set below keep the request's values, such as TRAN_SEQ.
		byte[] header = new byte[HEADER_LENGTH];
		byte[] full = null;

		full = new byte[HEADER_LENGTH + message.length];

		/**
		 * <pre>
		 * 항목명		속성		  크기		    항목설명
		 * NET_MSG_LENGTH	C		8		Message 전체 크기
		 * RES_CODE	 	C		4		응답 code
		 * SYSTEM_ID	 	C		3		BLS
		 * FILLER1		C		12		공란
		 * FLOW_ID 		C		2		요청 : 01, 응답 : 02
		 * FILLER2 		C		1		공란
		 * SERVICE_CODE 	C		6		서비스 코드
		 * IO 			C		1		응답 : 2
		 * FORMAT_ID 		C		2		공란
		 * FILLER3		C		10		공란
		 * USER_ID		C		8		사용자 ID       (요청전문에서 추출)   
		 * CERT			C		1		사용자 인증키 여부 (yes : 1, no: 0)
		 * IP 			C		21		서버 IP
		 * FILLER4		C		2		요청 : TXNSBSLUD   응답 : TXNSBSLACP
		 * TRAN_DATE	C		8		전송일자
		 * TRAN_SEQ 	C		8		전송일련번호 (요청전문에서 추출) 
		 * FILLER5		C		14		공란
		 * </pre>
		 */

		byte[] body = message;
		System.arraycopy(orgData, 0, header, 0, HEADER_LENGTH); // 원본헤더를 복사를한다.

		// NET_MSG_LENGTH
		byte[] msgSize = Utillity.fillZero(Integer.toString(full.length), 8).getBytes();
		System.arraycopy(msgSize, 0, header, 0, 8);
		// RECS_CODE
		byte[] RES_CODE = "0000".getBytes();
		System.arraycopy(RES_CODE, 0, header, 8, 4);
		// SYSTEM_ID
		byte[] SYSTEM_ID = "BLS".getBytes();
		System.arraycopy(SYSTEM_ID, 0, header, 12, 3);
		// FLOW_ID
		byte[] FLOW_ID = "02".getBytes();
		System.arraycopy(FLOW_ID, 0, header, 25, 2);
		// SERVICE_CODE

		String tmpSERVICE_CODE = "";
		// If the body has fewer than 23 bytes, the String constructor throws and the placeholder
		// "DD????" keeps the field at 6 bytes.
		try {
			tmpSERVICE_CODE = "DD" + new String(body, 19, 4);
		} catch (Exception ex) {
			tmpSERVICE_CODE = "DD????";
		}
		byte[] SERVICE_CODE = tmpSERVICE_CODE.getBytes();
		System.arraycopy(SERVICE_CODE, 0, header, 27, 6);

		// IO
		byte[] IO = "2".getBytes();
		System.arraycopy(IO, 0, header, 33, 1);
		// FORMAT_ID
		byte[] FORMAT_ID = "01".getBytes();
		System.arraycopy(FORMAT_ID, 0, header, 34, 2);
		// USER_ID
		byte[] USER_ID = "WAPUSER".getBytes();
		// The value is 7 bytes in an 8-byte field, so byte 53 keeps the value it had in the
		// request.
		System.arraycopy(USER_ID, 0, header, 46, USER_ID.length);
		// CERT
		byte[] CERT = "0".getBytes();
		System.arraycopy(CERT, 0, header, 54, 1);

		// IP
		String tmpIP = "";
		// Each call does a DNS lookup, so it blocks on resolution. The resolved text is copied at
		// its own length starting at offset 55, and it must fit the 21-byte IP field.
		try {
			tmpIP = InetAddress.getByName("www.host.example")
					.getHostAddress();
		} catch (UnknownHostException exHost) {
			tmpIP = "203.0.113.5";
		}
		byte[] IP = tmpIP.getBytes();
		System.arraycopy(IP, 0, header, 55, IP.length);
		// TRAN_DATE
		String tmpTRAN_DATE = Utillity.getDateStamp();
		byte[] TRAN_DATE = tmpTRAN_DATE.getBytes();
		System.arraycopy(TRAN_DATE, 0, header, 78, TRAN_DATE.length);

		// 전문생성
		System.arraycopy(header, 0, full, 0, HEADER_LENGTH);
		System.arraycopy(message, 0, full, HEADER_LENGTH, body.length);
		return full;
	}

	@Override
	public byte[] addHeaderAD(byte[] orgData, byte[] message) {
		byte[] header = new byte[HEADER_LENGTH];
		byte[] full = null;

		// The first 15 bytes of the message are dropped as a temporary prefix, matching the 15
		// spaces that deleteHeaderAD prepends. A message shorter than 15 bytes makes the array
		// size negative.
		int bodySize = message.length - 15;
		full = new byte[HEADER_LENGTH + bodySize];
		byte[] bodyMsg = new byte[bodySize];
		System.arraycopy(message, 15, bodyMsg, 0, bodySize);

		byte[] body = bodyMsg;

		/**
		 * <pre>
		 * 항목명		속성		  크기		    항목설명
		 * NET_MSG_LENGTH	C		8		Message 전체 크기
		 * RES_CODE	 	C		4		응답 code
		 * SYSTEM_ID	 	C		3		BLS
		 * FILLER1		C		12		공란
		 * FLOW_ID 		C		2		요청 : 01, 응답 : 02
		 * FILLER2 		C		1		공란
		 * SERVICE_CODE C		6		서비스 코드
		 * IO 			C		1		응답 : 2
		 * FORMAT_ID	C		2		공란
		 * FILLER3		C		10		공란
		 * USER_ID		C		8		사용자 ID       (요청전문에서 추출)   
		 * CERT			C		1		사용자 인증키 여부 (yes : 1, no: 0)
		 * IP 			C		21		서버 IP
		 * FILLER4		C		2		요청 : TXNSBSLUD   응답 : TXNSBSLACP
		 * TRAN_DATE	C		8		전송일자
		 * TRAN_SEQ 	C		8		전송일련번호 (요청전문에서 추출) 
		 * FILLER5		C		14		공란
		 * </pre>
		 */

		// 자리수를 SET한다.
		java.util.Arrays.fill(header, 0, HEADER_LENGTH, (byte) 0x20);
		// NET_MSG_LENGTH
		byte[] msgSize = Utillity.fillZero(
				Integer.toString(full.length), 8).getBytes();
		System.arraycopy(msgSize, 0, header, 0, 8);
		// RECS_CODE
		byte[] RES_CODE = "0000".getBytes();
		System.arraycopy(RES_CODE, 0, header, 8, 4);
		// SYSTEM_ID
		byte[] SYSTEM_ID = "BLS".getBytes();
		System.arraycopy(SYSTEM_ID, 0, header, 12, 3);
		// FLOW_ID
		byte[] FLOW_ID = "01".getBytes();
		System.arraycopy(FLOW_ID, 0, header, 25, 2);
		// SERVICE_CODE
		String tmpSERVICE_CODE = "";
		try {
			tmpSERVICE_CODE = "DD" + new String(body, 19, 4);
		} catch (Exception ex) {
			tmpSERVICE_CODE = "DD????";
		}
		byte[] SERVICE_CODE = tmpSERVICE_CODE.getBytes();
		System.arraycopy(SERVICE_CODE, 0, header, 27, 6);

		// IO
		byte[] IO = "1".getBytes();
		System.arraycopy(IO, 0, header, 33, 1);
		// FORMAT_ID
		byte[] FORMAT_ID = "01".getBytes();
		System.arraycopy(FORMAT_ID, 0, header, 34, 2);
		// USER_ID
		byte[] USER_ID = "WAPUSER".getBytes();
		System.arraycopy(USER_ID, 0, header, 46, USER_ID.length);
		// CERT
		byte[] CERT = "0".getBytes();
		System.arraycopy(CERT, 0, header, 54, 1);

		// IP
		String tmpIP = "";
		try {
			tmpIP = InetAddress.getByName("www.host.example")
					.getHostAddress();
		} catch (UnknownHostException exHost) {
			// Unlike the DA path, this fallback writes a literal word instead of an address.
			tmpIP = "hostname";
		}
		byte[] IP = tmpIP.getBytes();
		System.arraycopy(IP, 0, header, 55, IP.length);
		// TRAN_DATE
		String tmpTRAN_DATE = Utillity.getDateStamp();
		byte[] TRAN_DATE = tmpTRAN_DATE.getBytes();
		System.arraycopy(TRAN_DATE, 0, header, 78, TRAN_DATE.length);
		// TRAN_SEQ
		String tmpTRAN_SEQ = new StringBuilder("GB").append(
				Utillity.fillZero(Long.toString(new Object().hashCode()), 6))
				.toString();
		byte[] TRAN_SEQ = tmpTRAN_SEQ.getBytes();
		System.arraycopy(TRAN_SEQ, 0, header, 86, TRAN_SEQ.length);

		// 전문생성
		System.arraycopy(header, 0, full, 0, HEADER_LENGTH);
		System.arraycopy(bodyMsg, 0, full, HEADER_LENGTH, body.length);
		System.out.println("full][" + new String(full) + "]");
		return full;
	}

	@Override
	public byte[] deleteHeaderAD(byte[] message, int headerLength) {
		int msgLength = message.length - headerLength;

		final int TMP_HEADER_SIZE = 15;

		// Strips the header and replaces it with a 15-space prefix that addHeaderAD later removes.
		// A message no longer than the header is returned unchanged.
		if (msgLength > 0) {
			byte[] retHeader = new byte[msgLength + TMP_HEADER_SIZE];
			byte[] tmpHeader = new byte[TMP_HEADER_SIZE];
			tmpHeader = "               ".getBytes();
			System.arraycopy(tmpHeader, 0, retHeader, 0, TMP_HEADER_SIZE);
			System.arraycopy(message, headerLength, retHeader, TMP_HEADER_SIZE, msgLength);
			return retHeader;
		}
		return message;
	}
}
