/*
 * Maps error code strings to message text in a static table; a code with no entry yields "Unknown
 * Error.", and the int overload converts the code to a string first.
 */
package com.vallano.eai.adapter.socket2.protocol.inisafenatn;

import java.util.Hashtable;

public class InisafeNatnErrorMessage {

	static Hashtable<String, String> hash = new Hashtable<String, String> ();
		
	static {
		hash.put("-1910", 	"ERR_POLICY_RESERVED_CN | 이미 등록되어 있은 CN 입니다.");	

	}
	
	public static String getErrorMessage(String key)	{
		String value	= hash.get(key);
		if (value == null) return "Unknown Error." ; else return value;
	}

	public static String getErrorMessage(int key)	{
		return getErrorMessage(String.valueOf(key));
	}

}
