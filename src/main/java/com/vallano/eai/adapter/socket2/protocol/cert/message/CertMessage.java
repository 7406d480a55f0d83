/*
 * A message made of a fixed header of COMMON_HEADER_LENGTH plus INDIVIDUAL_HEADER_LENGTH bytes
 * (458 by default) and a body kept in the inherited value field. The first LL_LENGTH bytes of the
 * header hold a length field computed at construction.
 */
package com.vallano.eai.adapter.socket2.protocol.cert.message;

import com.vallano.eai.adapter.socket2.common.CommonLib;
import com.vallano.eai.adapter.socket2.protocol.ByteMessage;

public class CertMessage extends ByteMessage {
	public static int LL_LENGTH = 9;
	public static int COMMON_HEADER_LENGTH = 223;
	public static int INDIVIDUAL_HEADER_LENGTH = 235;
	
	byte[] header;
	
	public CertMessage() {
		this(new byte[0]);
	}
	
	public CertMessage(String body) {
		// String.getBytes() uses the platform default charset.
		this(body.getBytes());
	}
	
	public CertMessage(byte[] body) {
		this(new byte[COMMON_HEADER_LENGTH+INDIVIDUAL_HEADER_LENGTH], body);
	}
	
	public CertMessage(byte[] header, byte[] body) {
		this.header = header;
		this.value = body;

        // The length counts everything after the length field. For an empty body: 223 - 9 + 235 +
        // 0 = 449.
        String ll = CommonLib.getFormatString(
                   (COMMON_HEADER_LENGTH-LL_LENGTH+INDIVIDUAL_HEADER_LENGTH+body.length), LL_LENGTH);

		// The header must be at least LL_LENGTH bytes long, and so must the formatted string, or
		// arraycopy throws.
		System.arraycopy( ll.getBytes(), 0, header, 0, LL_LENGTH);
	}
	
	public byte[] getHeader() {
		return header;
	}

	/**
	 * Only the body is dumped; the header is left out.
	 */
	public String hexDump() {
		return CommonLib.hexDump(value);
	}
	
	public String toString() {
		StringBuffer sb = new StringBuffer();
		
		sb.append("CertMessage - [");
		sb.append(new String(value));
		sb.append("]");
		
		return sb.toString();
	}
}
