/*
 * Converts the leading part of a message from ASCII hex text to EBCDIC hex through IConv. Both add
 * directions call the same addHeader, and the registered header length is 0, so no bytes are
 * treated as a header to strip.
 */
package com.vallano.eai.common.header;

import com.vallano.eai.common.util.CommonLib;
import com.vallano.eai.transformer.util.IConv;

/**
 * Ascii Hexa to EBCDIC Hexa HeaderAction
 * 
 *
 */
public class POSCOA2EHeaderAction extends HeaderActionSupport{
	private static final int HEADER_LENGTH = 0; //지우지마라

	
	public POSCOA2EHeaderAction() {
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
	 * 
	 * 전문이 52Byte보다 길면 앞 52Byte만 변환하고, 아니면 전체를 변환한다.
	 * 
	 * @param orgData
	 * @param message
	 * @return
	 */
	public byte[] addHeader(byte[] orgData, byte[] message) {
		byte[] full = message;
		
		byte[] header = null;
		// For messages over 52 bytes, only the first 52 are converted, and the result is written
		// back into the caller's own array. The input is therefore changed in place, and the bytes
		// after the first 52 stay as they were.
		if (message.length > 52) {
			header = new byte[52];
			System.arraycopy(message, 0, header, 0, header.length);
			header = IConv.asciiHexaToEBCDICHexa(header);
			System.arraycopy(header, 0, full, 0, header.length);
			return full;
		} else {
			// At 52 bytes or fewer, the whole message is converted and the converted array is
			// returned instead of the input.
			full = IConv.asciiHexaToEBCDICHexa(full);
			return full;
		}
	}

	/**
	 * @param args
	 * @throws Exception 
	 */
	public static void main(String[] args) throws Exception {
		String actionName = "com.vallano.eai.common.header.POSCOA2EHeaderAction";
		
		System.out.println(actionName);
				
		POSCOA2EHeaderAction action = new POSCOA2EHeaderAction();
		
		// The first sample is long enough to take the partial branch; the second is short enough
		// to be converted whole.
		byte[] msg = "111111111111111111111111111111111111111111111111112233333"
				.getBytes();
		byte[] res = action.addHeader(msg, msg);
		System.out.println(CommonLib.getDumpMessage(res));
		
		byte[] msg2 = "11111111111111111111111111111111111111111111111111"
			.getBytes();
		
		byte[] res2 = action.addHeader(msg2, msg2);
		System.out.println(CommonLib.getDumpMessage(res2));
	}
}
