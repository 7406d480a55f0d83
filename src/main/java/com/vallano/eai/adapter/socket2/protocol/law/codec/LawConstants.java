/*
 * Byte markers and field sizes of the Law frame layout, shared by its encoders and decoder.
 */
package com.vallano.eai.adapter.socket2.protocol.law.codec;

public class LawConstants {

	public static final byte EOF = 0x1f;
	public static final byte EOG = 0x1d;
	public static final byte EOD = 0x1c;

	public static final int LL_FIELD_OFFSET_LENGTH = 1;
	public static final int LL_FIELD_LENGTH = 10;
	/**
	 * 1 + 10 + 15 + 4 = 30 bytes, the header the decoder reads before scanning for EOD.
	 */
	public static final int COMMON_LENGTH = LL_FIELD_OFFSET_LENGTH + LL_FIELD_LENGTH + 15 + 4;
}
