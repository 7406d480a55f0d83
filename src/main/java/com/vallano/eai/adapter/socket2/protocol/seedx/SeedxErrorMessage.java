/*
 * Looks up descriptive text for SEEDX error codes and returns "Unknown Error." for any code
 * missing from the table.
 */
package com.vallano.eai.adapter.socket2.protocol.seedx;

import java.util.Hashtable;

/**
 * Seedx 관련 메시지 처리
 */
public class SeedxErrorMessage {

	static Hashtable<String, String > hash = new Hashtable<String, String>();
	
	static {
		hash.put("-1910", "ERR_POLICY_RESERVED_CN | 이미 등록되어 있은 CN 입니다.");
		
		
	}
	
	public static String getErrorMessage(String arg) {
				
		String message = hash.get(arg);
		
		if(message == null){
			return "Unknown Error.";
		}
		else {
			return message;
		}
	}
	
	public static String getErrorMessage(int arg) {
		// Converts the number to its decimal string, so -1910 looks up the key "-1910".
		return getErrorMessage(String.valueOf(arg));
	}	
}
