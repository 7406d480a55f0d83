/*
 * Prepends a 30-byte text header built per call from a path code, a server name, the current time
 * of day, two single-character codes and eight blanks. The same header is added on both add paths,
 * and the delete paths strip the first 30 bytes.
 */
package com.vallano.eai.common.header;

import com.vallano.eai.common.util.StringUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * HeaderAction 구현체
 * 
 */
public class CYUHeaderAction extends HeaderActionSupport{
	
	
	/**
	 * The header pieces sum to 30: 1 + 7 + 12 + 1 + 1 + 8.
	 */
	private static final int HEADER_LENGTH = 30;
	
	private static int mCount = 0;
	
    
    public CYUHeaderAction() {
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
        
    	String tranOccurPath = "E"; //진행경로구분코드
    	String serverName = "EAISVR1"; //장치서버명
    	String sysMinHMSUnit = ""; //시스템시분초밀리초
    	String tranSysDstcd = "1";	//거래시스템구분코드
    	String tranLogRecrdEonot = "2"; //거래로그기록대상아니오구분코드
    	String Blnk0 = "        ";
    	
    	//30 bytes 헤더 + 메세지
    	int msgLength = HEADER_LENGTH + message.length;
    	
    	SimpleDateFormat sdf = new SimpleDateFormat("HHmmssSSS");
    	// HHmmssSSS gives 9 characters; stringFormat is asked for width 12 with space fill, which
    	// the 30-byte total depends on.
    	sysMinHMSUnit = StringUtil.stringFormat(sdf.format(new Date()), false, ' ', 12);
    
		StringBuffer sb = new StringBuffer(HEADER_LENGTH);
		
		sb.append(tranOccurPath);
		sb.append(serverName);
		sb.append(sysMinHMSUnit);
		sb.append(tranSysDstcd);
		sb.append(tranLogRecrdEonot);
		sb.append(Blnk0);
		
		byte[] retHeader = new byte[msgLength];
        
        // Copies exactly HEADER_LENGTH bytes of the header text, so a shorter text throws
        // IndexOutOfBoundsException and a longer one is truncated.
        System.arraycopy(sb.toString().getBytes(), 0, retHeader, 0, HEADER_LENGTH);
        System.arraycopy(message, 0, retHeader, HEADER_LENGTH, retHeader.length - HEADER_LENGTH);
        
        return retHeader;
    }
    
    public static void main(String[] args) throws Exception {
    	String actionName = "com.vallano.eai.common.header.CYUHeaderAction";
    	HeaderAction action = HeaderActionFactory.createAction(actionName);
    	
    	Object[] bizObjs = new Object[1];
    	bizObjs[0] = "EEAISVR1135201896   12        1234567890".getBytes();
    	
    	Object bizObj = null;
    	if (bizObjs != null && bizObjs.length > 0 ) {    	    	
    		bizObj = bizObjs[0];    		
    	}
    	
    	byte[] orgData = null;
    	
    	System.out.println("orgData=>" + new String((orgData==null? "".getBytes():orgData)));
    	System.out.println("message=>" + new String( (bizObj==null? "".getBytes():(byte[]) bizObj )));
    	System.out.println("sendRecv=>R");
    	System.out.println("commandType=>02");
		
    	// Receive plus 02 selects deleteHeaderAD: the 40-byte sample loses its first 30 bytes,
    	// leaving the last 10.
    	byte[] header = action.excute(orgData, ((byte[]) bizObj), "R", "02");
    	
    	System.out.println("header=>" + new String(header));
    		
    }
}
