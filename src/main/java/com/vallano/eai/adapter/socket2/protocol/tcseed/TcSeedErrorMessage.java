/*
 * Maps TC SEED error codes to text from a static table; int codes become their decimal string, so
 * -1910 looks up "-1910", and any code not in the table gives "Unknown Error."
 */
package com.vallano.eai.adapter.socket2.protocol.tcseed;

import java.util.Hashtable;

public class TcSeedErrorMessage {
	static Hashtable<String,String> hash = new Hashtable<String,String>();
	
	static {
		hash.put("-1910","ERR_POLICY_RESERVED_CN | 이미 등록되어 있은 CN 입니다.");
	}
	
	public static String getErrorMessage(String code) {
		String msg = hash.get(code);
		return (msg == null) ? "Unknown Error." : msg;
	}
	public static String getErrorMessage(int code) {
		return getErrorMessage(String.valueOf(code));
	}	
	
}
