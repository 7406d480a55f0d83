package com.vallano.eai.common.header;

import com.vallano.eai.transformer.util.IConv;

/**
 * EBCDIC Hexa to String Hexa HeaderAction
 * 
 *
 */
public class InterBankE2AHexaHeaderAction extends HeaderActionSupport{
	private static final int HEADER_LENGTH = 0; //지우지마라
	
	public InterBankE2AHexaHeaderAction() {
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
	 * <pre>
	 * Key									         Size		Unit		Description
	 * ------------------------------------------------------------------------------------------------
	 * 전문 길이										  4         기타         자신을 제외한 전문 기입
	 * </pre>
	 * 
	 * @param orgData
	 * @param message
	 * @return
	 */
	public byte[] addHeader(byte[] orgData, byte[] message) {
		byte[] full = null;
		
		//Convert
		full = IConv.ebcdicHexaToASCIIHexa(message);

		// The first 4 bytes of the converted message must be decimal digits that give the body
		// length; otherwise parseInt throws NumberFormatException.
		byte[] lengthBytes = new byte[4];
		System.arraycopy(full, 0, lengthBytes, 0, lengthBytes.length);
		
		String msgSize = new String(lengthBytes);
		int ll = 0;
		ll = Integer.parseInt(msgSize);
		
		// 길이가 0보다 크고 데이터 길이보다 실제 데이터가 큰 경우
		// 실제 데이터 길이에 맞게 버퍼를 설정함.
		if (ll > 0 && ll <= (full.length - lengthBytes.length)) {
			byte[] ascii = new byte[ll + lengthBytes.length];
			System.arraycopy(full, 0, ascii, 0, ascii.length);
			full = ascii;
		}

		return full;
	}
	/**
	 * @param args
	 * @throws Exception 
	 */
	public static void main(String[] args) throws Exception {
		String actionName = "com.vallano.eai.common.header.InterBankE2AHexaHeaderAction";
	}
}
