package com.vallano.eai.common.header;

/**
 * 공백 15 bytes 헤더를 붙이는 Action
 * HeaderAction 구현체
 */
public class BBGHeaderAction extends HeaderActionSupport{
	
	/**
	 * Fifteen ASCII spaces precede the message; on receive, 15 bytes are stripped.
	 */
	private static final int HEADER_LENGTH = 15;

    public BBGHeaderAction() {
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
        
		//return data 15 bytes header + message
        full = new byte[HEADER_LENGTH + message.length];
        byte[] header = new byte[HEADER_LENGTH];
        //헤더는 공백으로 채운다
        for(int i=0;i<HEADER_LENGTH;i++){
            header[i] = ' ';
        }
        
        //copy 15 bytes -> message sum(header, body)
        System.arraycopy(header, 0, full, 0, HEADER_LENGTH);

        // The body follows right after the header; a null message throws here.
        System.arraycopy( message, 0, full, HEADER_LENGTH , message.length );
        
        return full;
    }
	
	/**
	 * This is a manual check; it prints 15 spaces followed by 12345.
	 */
	public static void main(String[] args) throws Exception {
		String actionName = "com.vallano.eai.common.header.BBGHeaderAction";
		BBGHeaderAction action = new BBGHeaderAction();
		byte[] res = action.addHeader("12345".getBytes(), "12345".getBytes());
		
		System.out.println(new String(res));
	}

}
