/*
 * Byte lengths shared by the payload codec: a 142-byte common header whose leading 4-byte field
 * holds the frame length.
 */
package com.vallano.eai.adapter.socket2.protocol.inisafenatn.codec;

public class InisafeNatnPayloadConstants {
	public static final int TWR_TRAN_LENGTH = 460;
	
	public static final int COMMON_LENGTH = 142;
	
	public static final int UN_ENC_LENGTH = TWR_TRAN_LENGTH - TWR_TRAN_LENGTH;
	
	public static final int COMMON_LL_LENGTH = 4;

	public static final int ENCRYPTED_LL_LENGTH = 4;


}
