/*
 * Byte codes that label the content type of protocol records, split into an XM2 group and an SCP3
 * group; no two constants share a value.
 */
package com.sf.xc3;

import java.io.Serializable;

public class XCConst
	implements Serializable
{
	public static final byte XM2_CT_KEYINIT			= 0x01;
	public static final byte XM2_CT_KEYFINAL	    = 0x02;
	public static final byte XM2_CT_ALERT			= 0x03;
	public static final byte XM2_CT_NEW_PROFILE		= 10;

	/**
	 * SCP3 key exchange and session-resume codes take the 0x31 to 0x36 range.
	 */
	public static final byte SCP3_CT_KEY_INIT        = 0x31;
	public static final byte SCP3_CT_KEY_FINAL       = 0x32;
	public static final byte SCP3_CT_RESUME_INIT     = 0x33;
	public static final byte SCP3_CT_RESUME_FINAL    = 0x34;
	public static final byte SCP3_CT_NEW_PROFILE     = 0x35;
	public static final byte SCP3_CT_NOKEY           = 0x36;

	/**
	 * SCP3 message codes sit in a separate 0x4x range from the 0x3x handshake codes.
	 */
	public static final byte SCP3_CT_MESSAGE            = 0x41;
	public static final byte SCP3_CT_COMPRESSED_MESSAGE = 0x42;
	public static final byte SCP3_CT_LONG_MESSAGE       = 0x44;	// 이것도 메시지, 다만 데이터 length가 xx xx xx xx (4바이트)
}
