/*
 * Maps numeric error codes to message text through a static table, filled once at class load and
 * keyed by the code as a string. Any code missing from the table yields "Unknown Error."
 */
package com.vallano.eai.adapter.socket2.protocol.egseed;

import java.util.Hashtable;

public class EgseedErrorMessage {
	static Hashtable<String, String> hash = new Hashtable<String, String>();
	
	static {
		hash.put("-1910", "ERR_POLICY_RESERVED_CN | 이미 등록되어 있은 CN 입니다.");
	}
	
	public static String getErrorMessage(String k) {
		String msg = hash.get(k);
		if (msg == null) {
			return "Unknown Error.";
		}
		
		return msg;
	}
	
	public static String getErrorMessage(int k) {
		return getErrorMessage(String.valueOf(k));
	}
}
