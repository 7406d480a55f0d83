package com.vallano.eai.adapter.socket2.protocol.asiana.codec;

/**
 * The header carries a 4-byte EBCDIC length field at offset 10, and every frame ends with a 2-byte
 * tail.
 */
public class AsianaConstants {
	
	// fixed length (nnnn) = 50
	public static final int COMMON_PART_LENGTH = 50;
	// LL Field Offset
	public static final int LL_FILED_OFFSET_LENGTH = 10;
	// Packet Header Length Field Length
	public static final int LL_FIELD_LENGTH = 4;
	
	// TAIL
	public static final int TAIL_LENGTH = 2;
	public static final byte[] TAIL = new byte[] {(byte)0xFF, (byte)0xEF};

}
