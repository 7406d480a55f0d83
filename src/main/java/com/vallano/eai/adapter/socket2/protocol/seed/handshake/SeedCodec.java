package com.vallano.eai.adapter.socket2.protocol.seed.handshake;

/**
 * SEED cipher of the SEED filters: the transformer's SEED codec (Bouncy Castle, CBC, PKCS7, with
 * its placeholder key), called statically.
 */
public class SeedCodec {

	/**
	 * A new transformer codec is built on every call, so calls never share an instance.
	 */
	public static byte[] encrypt(byte[] data) throws Exception {
		return new com.vallano.eai.transformer.function.crypto.SeedCodec().encrypt(data);
	}

	public static byte[] decrypt(byte[] data) throws Exception {
		return new com.vallano.eai.transformer.function.crypto.SeedCodec().decrypt(data);
	}
}
