package com.vallano.eai.common.header;

import com.vallano.eai.common.util.Logger;

/**
 * 시스템간 HEADER 전처리를 위한 추상클래스
 */
abstract class HeaderActionSupport implements HeaderAction
{
	/**
	 * Each subclass sets this in its constructor; receive paths strip exactly this many bytes.
	 */
	private int HEADER_LENGTH = 0;
	
    static Logger logger = Logger.getLogger(Logger.LOGGER_DEFAULT);
    
    /**
     * This is an ordinary method named like the interface, not a constructor; it does nothing.
     */
    public void HeaderAction(){        
    }
    
    public int getHeaderLength(){
    	return HEADER_LENGTH;
    }
    public void setHeaderLength(int headerLength){
    	HEADER_LENGTH = headerLength;
    }

    /*
     * 서버간 또는 서버->공통클래스간의 헤더등을 붙이거나 제거한다.
     * @param orgData 원거리에서 받은 원시데이타
     * @param message 클라이언트가 전달한 실제 전문 값 (bizSendMessage)
     * @param sendRecv 서버와의 I/O형태(S - Send, R - Receive)
     * @param commandType addhaeder(02) -> deleteHeader , deleteHeader(01) ->addhaeder
     * @return HEADER ADD/DELETE 된 message
     */
    public byte[] excute(byte[] orgData, byte[] message, String sendRecv, String commandType){
    	
    	//addhaeder(02) -> deleteHeader , deleteHeader(01) ->addhaeder
    	//전문 송신시(S)
    	//전문 수신시(R)
    	
    	if("02".equals(commandType)){//addhaeder -> deleteHeader		
    		if("S".equals(sendRecv)){//전문 송신시     
        		return addHeaderAD( orgData, message );
        	}else if("R".equals(sendRecv)){//전문 수신시 	          
        		return deleteHeaderAD( message, this.getHeaderLength() );
        	}else{
        		return message;
        	}
    	}else if("01".equals(commandType)){//deleteHeader -> addhaeder
    		if("S".equals(sendRecv)){//전문 송신시     
        		return deleteHeaderDA( message, this.getHeaderLength() );//송신전문 헤더 삭제
        	}else if("R".equals(sendRecv)){//전문 수신시 	          
        		return addHeaderDA( orgData, message );//수신전문 헤더 추가
        	}else{
        		return message;
        	}
    	}else{
    		return message;
    	}
    }
    
    /*
     * 수신 전문의 헤더를 제거한다.
     * @param message 서버로부터 받은 전문인데이타
     * @param headerLength 헤더길이
     * @return 헤더가 제거된 데이타
     */
    public byte[] deleteHeaderAD(byte[] message, int headerLength){
    	return deleteHeader(message, headerLength);
    }
    
    /*
     * 송신 전문의 헤더를 제거한다.
     * @param message 서버로부터 받은 전문인데이타
     * @param headerLength 헤더길이
     * @return 헤더가 제거된 데이타
     */
    public byte[] deleteHeaderDA(byte[] message, int headerLength){
    	return deleteHeader(message, headerLength);
    }
    
    /*
     * 헤더삭제
     * @param message 전문인데이타
     * @return 헤더가 제거된 데이타
     */
    public byte[] deleteHeader(byte[] message, int headerLength){
    	
		// If the message is not longer than the header, it is returned as is rather than emptied.
		// For example, 30 bytes with a header length of 30 gives 0, so the original is returned.
		int msgLength = message.length - headerLength;
        if(msgLength > 0){
	        byte[] retHeader = new byte[msgLength];
	        
	        System.arraycopy(message, headerLength, retHeader, 0, retHeader.length);        
	        return retHeader;
        }else{
        	return message;
        }
    }
    
    /*
     * 서버에서 IF한 데이타에 헤더를 추가한다.
     * @param orgData 원거리에서 받은 원시데이타
     * @param message 서버로부터 받은 원시 데이타
     * @return 헤더를 붙인 데이타
     */
    public abstract byte[] addHeaderDA(byte[] orgData, byte[] message);

    /*
     * 머지된 데이타를 헤더를 붙어 서비스로 전달한다.
     * @param orgData 원거리에서 받은 원시데이타
     * @param message 서버로부터 받은 원시 데이타
     * @return 헤더를 붙인 데이타
     */
    public abstract byte[] addHeaderAD(byte[] orgData, byte[] message);
}
