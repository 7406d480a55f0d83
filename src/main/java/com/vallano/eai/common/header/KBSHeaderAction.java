/*
 * Converts a message between a 62-byte header layout and an 80-byte CAP header layout, leaving the
 * body after the header unchanged. headerToCap moves the 62-byte header's fields into CAP
 * positions and fills the gaps with fixed EBCDIC bytes. capToHeader picks the same fields back out
 * and drops those filler positions. The four add/delete overrides only choose a direction, so a
 * message going one way is widened and the reverse way narrowed.
 */
package com.vallano.eai.common.header;

/**
 * 헤더(62Byte)와 CAP 헤더(80Byte)를 상호 변환한다.
 * 
 * 
 */
public class KBSHeaderAction extends HeaderActionSupport{
	
	/** 전체 헤더 사이즈 */ 
	private static final int HEADER_LENGTH = 62;
	
	/** CAP 헤더 사이즈 */
	private static final int CAP_LENGTH = 80;
	
	public KBSHeaderAction() {
		//헤더 길이 설정
		super.setHeaderLength(HEADER_LENGTH);
	}
	
	/**
	 * Both addHeaderAD and deleteHeaderDA widen to CAP, while deleteHeaderAD and addHeaderDA
	 * narrow back; orgData and headerLength are ignored.
	 */
	@Override
	public byte[] addHeaderAD(byte[] orgData, byte[] message) {
		return headerToCap(message);
	}
	
	@Override
	public byte[] deleteHeaderAD(byte[] message, int headerLength) {
		return capToHeader(message);
	}
	
	@Override
	public byte[] addHeaderDA(byte[] orgData, byte[] message) {
		return capToHeader(message);
	}
	
	@Override
	public byte[] deleteHeaderDA(byte[] message, int headerLength) {
		return headerToCap(message);
	}

	/**
	 * Header -> CAP 변환
	 * @param message
	 * @return
	 */
	public byte[] headerToCap(byte[] message){

		// The output grows by 18 bytes: a 90-byte input yields 90 - 62 + 80 = 108 bytes.
		int msg_size = message.length - HEADER_LENGTH + CAP_LENGTH;
		byte[] retHeader = new byte[msg_size];
		byte[] capHeader = new byte[CAP_LENGTH];
		
		// The input must hold at least 66 bytes, because a later copy reads offsets 62 to 65;
		// shorter input makes System.arraycopy throw IndexOutOfBoundsException.
		System.arraycopy(message, 0, capHeader, 0, 8);
		capHeader[8] = 0x40; // EBCDIC Space
		capHeader[9] = (byte) 0xE3; // EBCDIC 'T'
		capHeader[10] = (byte) 0xF2; // EBCDIC '2'
		capHeader[11] = (byte) 0xF5; // EBCDIC '5'
		capHeader[12] = (byte) 0xF2; // EBCDIC '2'
		capHeader[13] = (byte) 0xF7; // EBCDIC '7'
		capHeader[14] = (byte) 0xF0; // EBCDIC '0'
		capHeader[15] = (byte) 0xF0; // EBCDIC '0'
		capHeader[16] = (byte) 0xF0; // EBCDIC '0'
		System.arraycopy(message, 8, capHeader, 17, 3);
		System.arraycopy(message, 11, capHeader, 20, 2);
		System.arraycopy(message, 13, capHeader, 22, 4);
		// The first four body bytes go into CAP positions 26 to 29 and also stay in the body
		// appended below.
		System.arraycopy(message, 62, capHeader, 26, 4);
		
		capHeader[30] = (byte) 0xF0; // EBCDIC '0'
		capHeader[31] = (byte) 0xF0; // EBCDIC '0'
		capHeader[32] = (byte) 0xF0; // EBCDIC '0'
		System.arraycopy(message, 17, capHeader, 33, 2);
		System.arraycopy(message, 19, capHeader, 35, 4);
		System.arraycopy(message, 23, capHeader, 39, 4);
		System.arraycopy(message, 27, capHeader, 43, 4);
		capHeader[47] = (byte) 0xF0; // EBCDIC '0'
		capHeader[48] = (byte) 0xF0; // EBCDIC '0'
		System.arraycopy(message, 31, capHeader, 49, 1);
		// Header bytes 32 to 61 fill the last 30 CAP positions, 50 to 79, so every CAP position
		// has been set by this point.
		System.arraycopy(message, 32, capHeader, 50, 30);
		
		//합침
		System.arraycopy(capHeader, 0, retHeader, 0, CAP_LENGTH); //전문헤더(80Byte)
		System.arraycopy(message, HEADER_LENGTH, retHeader, CAP_LENGTH, message.length - HEADER_LENGTH); //BODY
		
		return retHeader;
	}
	
	/**
	 * CAP -> Header 변환
	 * @param message
	 * @return
	 */
	public byte[] capToHeader(byte[] message){

		// The output shrinks by 18 bytes: a 108-byte CAP message yields 108 + 62 - 80 = 90 bytes,
		// and input shorter than 80 bytes fails here or in the copies below.
		int msg_size = message.length + HEADER_LENGTH - CAP_LENGTH;
		byte[] retHeader = new byte[msg_size];
		byte[] header = new byte[HEADER_LENGTH];
		
		// These copies invert headerToCap field by field, so header bytes 0 to 61 survive a round
		// trip, while CAP bytes 8 to 16, 26 to 32 and 47 to 48 are discarded.
		System.arraycopy(message, 0, header, 0, 8);
		System.arraycopy(message, 17, header, 8, 3);
		System.arraycopy(message, 20, header, 11, 2);
		System.arraycopy(message, 22, header, 13, 4);
		System.arraycopy(message, 33, header, 17, 2);
		System.arraycopy(message, 35, header, 19, 4);
		System.arraycopy(message, 39, header, 23, 4);
		System.arraycopy(message, 43, header, 27, 4);
		System.arraycopy(message, 49, header, 31, 1);
		System.arraycopy(message, 50, header, 32, 30);
		
		//합침
		System.arraycopy(header, 0, retHeader, 0, HEADER_LENGTH); //전문헤더(62Byte)
		System.arraycopy(message, CAP_LENGTH, retHeader, HEADER_LENGTH, message.length - CAP_LENGTH); //BODY
		
		return retHeader;
	}
	
	public static void main(String[] args) throws Exception {

		//규격호출하기
		String actionName = "com.vallano.eai.common.header.KBSHeaderAction";
		HeaderAction action = HeaderActionFactory.createAction(actionName);
		
		//전문설정
		Object[] bizObjs = new Object[1];
		// The 90-byte sample is long enough for either direction: at least 66 bytes for
		// headerToCap and 80 for capToHeader.
		bizObjs[0] = "123456789012345678901234567890123456789012345678901234567890123456789012345678901234567890".getBytes();
		
		Object bizObj = null;
		if (bizObjs != null && bizObjs.length > 0) {
			bizObj = bizObjs[0];
		}
		byte[] orgData = null;
		
		String sendRecvString = "R";
		String commandString = "02";
		System.out.println("orgData=>" + new String(orgData == null ? "".getBytes() : orgData));
		System.out.println("message=>" + new String(bizObj == null ? "".getBytes() : (byte[]) bizObj));
		System.out.println("sendRecv=>" + sendRecvString);
		System.out.println("commandType=>" + commandString);
		
		//수행하기
		byte[] header = action.excute(orgData, (byte[]) bizObj, sendRecvString, commandString);
		System.out.println("header=>" + new String(header));
	}
}
