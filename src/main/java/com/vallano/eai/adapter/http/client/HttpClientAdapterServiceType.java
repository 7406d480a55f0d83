/*
 * Maps a name, upper-cased, to a client type; null or unmatched input yields UNKNOWN.
 */
package com.vallano.eai.adapter.http.client;

public enum HttpClientAdapterServiceType {
	STANDARD,
    EXTORG,
    QUICS,
    REST,
    UNKNOWN;
	
	
	public static HttpClientAdapterServiceType getValue(String value) {
		try {
			return valueOf(value.toUpperCase());
		} catch (Exception e) {
			return UNKNOWN;
		}
	}
}
