/*
 * Adapter service types. getValue matches names case-insensitively, and null or unmatched names
 * give UNKNOWN.
 */
package com.vallano.eai.adapter.http.dynamic;

public enum HttpAdapterServiceType {
	STANDARD, CHNL, PASS, REST, UNKNOWN;
	
	public static HttpAdapterServiceType getValue(String value) {
		try {
			return HttpAdapterServiceType.valueOf(value.toUpperCase());
		} catch (Exception e) {
			return UNKNOWN;
		}
	}
}
