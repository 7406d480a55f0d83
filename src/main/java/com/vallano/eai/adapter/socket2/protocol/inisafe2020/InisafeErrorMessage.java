/*
 * Maps error codes to readable messages, with a single entry; unknown codes give "Unknown Error.".
 */
package com.vallano.eai.adapter.socket2.protocol.inisafe2020;

import java.util.Hashtable;

public class InisafeErrorMessage {
	
	static Hashtable<String, String> hash = new Hashtable<String, String>();
	static {
		
		hash.put("-1910",	"ERR_POLICY_RESERVED_CN | 이미 등록되어 있은 CN 입니다.");
		
	}
	
	public static String getErrorMessage(String errCode) {
		
		String msg = hash.get(errCode);
		if (msg == null) { return "Unknown Error."; }
		return msg;
	}
	
	/**
	 * The int is converted to its decimal string, so -1910 finds the "-1910" entry.
	 */
	public static String getErrorMessage(int errCode) {
		return getErrorMessage(String.valueOf(errCode));
	}
}
