package com.vallano.eai.common.header;

/**
 * [OTP 전문]
 */
public class OTPHeaderAction extends HeaderActionSupport{
	
	/**
	    길이:  10 Byte
	    "OPT       "
		
	OPT             => 'OPT' + 공백
	*/
	
	/** 전체 헤더 사이즈 */ 
	private static final int HEADER_LENGTH = 19;
	/** OPT 헤더 사이즈 */ 
	private static final int OPT_HEADER_LENGTH = 10;
	
	/**
	 * The header length is registered as 19, but addHeader prepends only the 10-byte
	 * OPT_HEADER_LENGTH.
	 */
	public OTPHeaderAction() {
		//헤더 길이 설정
		super.setHeaderLength(HEADER_LENGTH);
	}
	@Override
	public byte[] addHeaderDA(byte[] orgData, byte[] message) {
		return addHeader(orgData, message);
	}
	
	@Override
	public byte[] addHeaderAD(byte[] orgData, byte[] message) {
		return addHeader(orgData, message);
	}

	/**
	 * 기본 헤더 추가기능
	 * @param orgData
	 * @param message
	 * @return
	 */
	public byte[] addHeader(byte[] orgData, byte[] message) {
		// For example, a 30-byte body yields 40 bytes, with "OPT" and 7 spaces in front.
		int msgLength = message.length + OPT_HEADER_LENGTH;
		String otpHeader = "OPT       ";
		
		byte[] retHeader = new byte[msgLength];
		//전문헤더(10Byte)
		System.arraycopy(otpHeader.getBytes(), 0, retHeader, 0, OPT_HEADER_LENGTH);
		//BODY
		System.arraycopy(message, 0, retHeader, OPT_HEADER_LENGTH, retHeader.length - OPT_HEADER_LENGTH);
		return retHeader;
	}

	/**
	 * @param args
	 * @throws Exception 
	 */
	public static void main(String[] args) throws Exception {
		String actionName = "com.vallano.eai.common.header.OTPHeaderAction";
	}
}
