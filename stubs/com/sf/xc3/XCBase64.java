// Stand-in for com.sf.xc3.XCBase64 of the SoftForum XecureConnect library: standard Base64 (RFC 4648,
// with padding) through java.util.Base64; decoding skips line breaks and other whitespace.
package com.sf.xc3;

public class XCBase64 {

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
