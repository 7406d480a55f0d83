package com.vallano.eai.common.header;

import com.vallano.eai.transformer.util.IConv;

/**
 * ebcdic -> ascii(by hexa)
 * HeaderAction 구현체
 */
public class E2AHexaHeaderAction extends HeaderActionSupport{
	
	/**
	 * A zero length means nothing is stripped on receive.
	 */
	private static final int HEADER_LENGTH = 0;

    public E2AHexaHeaderAction() {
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
        
        // The whole message is converted from EBCDIC hexa to ASCII hexa, and no header is added.
        full = IConv.ebcdicHexaToASCIIHexa(message);
        
        return full;
    }
	
	public static void main(String[] args) throws Exception {
		String actionName = "com.vallano.eai.common.header.E2AHexaHeaderAction";		
	}

}
