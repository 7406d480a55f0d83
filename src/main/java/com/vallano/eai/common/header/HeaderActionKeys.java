package com.vallano.eai.common.header;

/**
 * HeaderAction을 위한 상수 모음.
 */
public class HeaderActionKeys {
    
    /**
     * 02 송신시 헤더 추가, 수신시 헤더 삭제
     */
    public final static String ADD_DELETE_HEADER = "02";
    
    /**
     * 01 송신시 헤더 삭제, 수신시 헤더 추가
     */
    public final static String DELETE_ADD_HEADER = "01";
    
    /**
     * 전문 송신 구분
     */
    public final static String MESSAGE_SEND = "S";
    
    /**
     * 전문 수신 구분
     */
    public final static String MESSAGE_RECV = "R";
    
    /**
     * These flags are character codes, not booleans.
     */
    public final static String SUPPORT_Y = "1";
    
    public final static String SUPPORT_N = "0";
    
	
}
