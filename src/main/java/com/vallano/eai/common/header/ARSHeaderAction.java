package com.vallano.eai.common.header;

import java.util.Arrays;

/**
 * ARS 서버 전용 Action
 * HeaderAction 구현체
 */
public class ARSHeaderAction extends HeaderActionSupport{
	
	/**
	 * The header is 4 zero-padded length digits followed by HDR.
	 */
	private static final int HEADER_LENGTH = 7;

    public ARSHeaderAction() {
    	super.setHeaderLength(HEADER_LENGTH);
    }
	
    @Override
	public byte[] addHeaderDA(byte[] orgData, byte[] message){
    	return addHeader(orgData, message);
    }
    
    @Override
	public byte[] addHeaderAD(byte[] orgData, byte[] message){
    	return addHeader(orgData, message);
    }
    /*
     * 통신헤더를 붙인다.
     * @param orgData 통신의 원거리에서 받은 원시데이타 (본 클래스에서는 사용하지 않음)
     * @param message 서비스로부터 받은 원시 데이타
     * @return 헤더를 붙인 데이타
     */
    public byte[] addHeader(byte[] orgData, byte[] message){

        byte[] full = null;
        
		//return data 7 bytes header + message
        full = new byte[HEADER_LENGTH + message.length];
        byte[] header = new byte[HEADER_LENGTH];
        // HDR sits at offsets 4 to 6, just after the length field.
        byte[] hdr = {'H','D','R'};
        //HDR은 4 byte 위치에 둔다
        System.arraycopy(hdr, 0, header, 4, hdr.length);
        //copy 7 bytes -> message sum(Length, HDR, body)
        System.arraycopy(header, 0, full, 0, HEADER_LENGTH);
        System.arraycopy( message, 0, full, HEADER_LENGTH , message.length );
        
        //앞 4 byte는 '0'으로 채운 길이(HDR + body)
        byte[] len = Integer.toString(message.length+3). getBytes();
        // The length field is prefilled with ASCII '0' so the value is right-aligned and
        // zero-padded.
        java.util.Arrays.fill( full, 0, 4, (byte)0x30 );
        System.arraycopy( len, 0, full, 4-len.length, len.length );
        
        return full;
    }
	
	public static void main(String[] args) throws Exception {
		String actionName = "com.vallano.eai.common.header.ARSHeaderAction";
	}

}
