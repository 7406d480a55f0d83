package com.vallano.eai.adapter.http;

/**
 * HTTP 메소드 구분 (REST 송수신 어댑터에서 사용)
 */
public enum HttpMethodType {
	GET,
	POST,
	PUT,
	DELETE,
	UNKNOWN;

	/**
	 * 대소문자 구분없이 메소드명을 변환한다. null 또는 알 수 없는 값은 UNKNOWN.
	 */
	public static HttpMethodType getValue(String value) {
		try {
			// A null value throws on trim, and the catch maps it to UNKNOWN.
			return valueOf(value.trim().toUpperCase());
		} catch (Exception e) {
			return UNKNOWN;
		}
	}
}
