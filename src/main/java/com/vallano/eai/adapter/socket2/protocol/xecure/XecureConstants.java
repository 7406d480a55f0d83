package com.vallano.eai.adapter.socket2.protocol.xecure;

/**
 * Shared literals and sizes for the Xecure handshake and framing.
 */
public class XecureConstants {
	
	public static final String XECURE = "XECURE";
	
	public static final byte[] WELCOME = "|0001|THIS IS LOTTO DELIVERY DAEMON v1.0|".getBytes();
	public static final byte[] KEY_INIT_MESSAGE = "KEY_INIT".getBytes();
	public static final byte[] KEY_FINAL_MESSAGE = "KEY_FINAL".getBytes();
	
	// tail와 header 부분은 msgLength에 포함되지 않는다.
	public final static int HEADER_LENGTH = 24;
	
	public final static int TAIL_LENGTH = 2;
	
	// codec factory 인스턴스들을 관리한다.
	public final static String CODEC_KEY = "XECURE_CODEC_KEY";
	
	// Xecure FixedHeader Type 의 인증부분과 메시지 교환부분의 식별 문자열
	public final static String FIXED_HEADER_HANDSHAKE = "XC100|"; 
	
	public final static String FIXED_HEADER_MESSAGE = "XC200|";	  
	/**
	 * Both FIXED_HEADER markers are six characters, matching this length.
	 */
	public final static int FIXED_HEADER_PART_LEHGTH = 6;
	
	
}
