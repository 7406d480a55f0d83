package com.sf.xc3;

/**
 * Stand-in for com.sf.xc3.Base64 of the SoftForum XecureConnect library, as the socket2 Xecure filters
 * call it: standard Base64 (RFC 4648, with padding) through java.util.Base64; decoding skips line
 * breaks and other whitespace.
 */
public class Base64 {

	public static byte[] encode(byte[] data) {
		return java.util.Base64.getEncoder().encode(data);
	}

	public static byte[] decode(byte[] data) {
		return java.util.Base64.getMimeDecoder().decode(data);
	}

	public static byte[] decode(String data) {
		return java.util.Base64.getMimeDecoder().decode(data);
	}
}
