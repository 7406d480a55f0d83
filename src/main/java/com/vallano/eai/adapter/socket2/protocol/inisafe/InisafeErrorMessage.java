/*
 * Maps Inisafe error codes to text. The int overload looks up its decimal string, so -1910 finds
 * the "-1910" entry, and unmapped codes give "Unknown Error.".
 */
package com.vallano.eai.adapter.socket2.protocol.inisafe;

import java.util.Hashtable;

public class InisafeErrorMessage {
	static Hashtable<String, String> hash = new Hashtable<String, String>();

	static {
		hash.put("-1910",	"ERR_POLICY_RESERVED_CN | 이미 등록되어 있은 CN 입니다.");
	}

	public static String getErrorMessage(String key) {
		String value = hash.get(key);
		if (value == null) {
			return "Unknown Error.";
		}
		return value;

	}

	public static String getErrorMessage(int key) {
		return getErrorMessage(String.valueOf(key));
	}
}
