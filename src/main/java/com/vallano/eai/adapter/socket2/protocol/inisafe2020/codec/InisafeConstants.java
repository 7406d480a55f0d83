/*
 * Fixed byte sizes of the frame layout, the common part and its two length fields, shared by the
 * encoder and decoder.
 */
package com.vallano.eai.adapter.socket2.protocol.inisafe2020.codec;

public class InisafeConstants {
	/** 200 length */
	public static final int COMMON_PART_LENGTH = 200;

	/** 5 length ex)00029 */
	public static final int COMMON_LL_LENGTH = 5;

	/** 4 length ex)0029 */
	public static final int ENCRYPTED_LL_LENGTH = 4;
	
}
