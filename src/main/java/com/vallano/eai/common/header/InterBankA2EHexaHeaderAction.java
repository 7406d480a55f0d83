package com.vallano.eai.common.header;

import com.vallano.eai.transformer.util.IConv;

/**
 * ascii -> ebcdic(by hexa)
 * HeaderAction 구현체
 */
public class InterBankA2EHexaHeaderAction extends HeaderActionSupport{
	
	private static final int HEADER_LENGTH = 0;

    public InterBankA2EHexaHeaderAction() {
    	super.setHeaderLength(HEADER_LENGTH);
    }
	
    public byte[] addHeaderDA(byte[] orgData, byte[] message){
    	return addHeader(orgData, message);
    }
    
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
        
        // Converted messages shorter than 700 bytes are padded with 0x40, the EBCDIC space, up to
        // 700; longer ones pass through unchanged.
        int hostMessageSize = 700;
        full = IConv.asciiHexaToEBCDICHexa(message);
        
        /*
         * 700byte 미만인 전문은 EBCDIC 공백으로 700byte를 맞춘다.
         */
        if( full.length < hostMessageSize ) {
        	byte[] ebcdic = new byte[hostMessageSize];
        	System.arraycopy(full, 0, ebcdic, 0, full.length);
        	for(int i=full.length; i < hostMessageSize; i++ ) {
        		ebcdic[i]= (byte)0x40;
        	}
        	
        	return ebcdic;
        }
        
        return full;
    }
	
	public static void main(String[] args) throws Exception {
		String actionName = "com.vallano.eai.common.header.InterBankA2EHexaHeaderAction";
		
	}

}
