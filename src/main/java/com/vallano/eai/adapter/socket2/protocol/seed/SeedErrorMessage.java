/*
 * Maps response error codes, keyed by their decimal text, to readable messages held in a static
 * table that is filled once when the class loads.
 */
package com.vallano.eai.adapter.socket2.protocol.seed;

import java.util.Hashtable;

/**
 * 응답 에러코드별 에러 메시지 테이블
 */
public class SeedErrorMessage {
	static Hashtable<String, String> hash = new Hashtable<String, String>();
	static{
		hash.put("-1910","ERR_POLICY_RESERVED_CN | 이미 등록되어 있은 CN 입니다." );
	}
	
	public static String getErrorMessage(String key ){
		String value = hash.get(key);
		if( value == null ) value = "Unknown Error.";
		return value;
	}
	
	/**
	 * The int form is looked up by its decimal text, so -1910 finds the same entry as "-1910".
	 */
	public static String getErrorMessage( int key ){
		return getErrorMessage(String.valueOf(key));
	}
}
