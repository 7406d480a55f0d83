/*
 * Prepends the fixed six-character text 2C0003 to a message on both add paths. The constructor
 * registers a header length of 6, so excute in HeaderActionSupport strips six leading bytes on the
 * matching delete paths.
 */
package com.vallano.eai.common.header;

/**
 * CSS-KIS/FDS
 * HeaderAction 구현체
 */
public class CSSKISHeaderAction extends HeaderActionSupport{
	
	/**
	 * Must equal the length of the header string in addHeader, since adding uses that string's
	 * length while deleting uses this value.
	 */
	private static final int HEADER_LENGTH = 6;
	
    public CSSKISHeaderAction() {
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
        
    	String header =  "2C0003";
    	int headerLength = header.length();
        int msgLength = message.length + headerLength;
        byte[] retHeader = new byte[msgLength];
        
        System.arraycopy(header.getBytes(), 0, retHeader, 0, headerLength);
        // Copies the whole message after the header; for a 10-byte message the result is 16 bytes,
        // 2C0003 followed by the body.
        System.arraycopy(message, 0, retHeader, headerLength, retHeader.length - headerLength);
        
        return retHeader;
    }
    
    public static void main(String[] args) throws Exception {
    	String actionName = "com.vallano.eai.common.header.CSSKISHeaderAction";
    	HeaderAction action = HeaderActionFactory.createAction(actionName);
    	
    	Object[] bizObjs = new Object[1];
    	bizObjs[0] = "1234567890".getBytes();
    	
    	Object bizObj = null;
    	if (bizObjs != null && bizObjs.length > 0 ) {    	    	
    		bizObj = bizObjs[0];    		
    	}
    	
    	byte[] orgData = null;
    	
    	System.out.println("orgData=>" + new String((orgData==null? "".getBytes():orgData)));
    	System.out.println("message=>" + new String( (bizObj==null? "".getBytes():(byte[]) bizObj )));
    	System.out.println("sendRecv=>S");
    	System.out.println("commandType=>02");
		
    	// With S and 02, excute routes to addHeaderAD and then addHeader; orgData may be null
    	// because addHeader never reads it.
    	byte[] header = action.excute(orgData, ((byte[]) bizObj), "S", "02");
    	
    	System.out.println("header=>" + new String(header));
    		
    }
}
