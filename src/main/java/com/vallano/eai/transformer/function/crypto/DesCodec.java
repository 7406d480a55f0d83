/*
 * Builds one encrypt cipher and one decrypt cipher from the key once; each call runs doFinal,
 * which resets that cipher for the next call.
 */
package com.vallano.eai.transformer.function.crypto;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * DES (CBC, PKCS5 padding, zero IV) with the given 8-byte key; the single-DES sibling of Des3Codec.
 */
public class DesCodec {
	Cipher ecipher;
	Cipher dcipher;

	public DesCodec(byte[] raw) throws GeneralSecurityException {
		// DESKeySpec uses the first 8 bytes of raw and throws InvalidKeyException when fewer are
		// given.
		SecretKey secKey = SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(raw));
		IvParameterSpec ips = new IvParameterSpec(new byte[8]);
		ecipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
		dcipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
		ecipher.init(Cipher.ENCRYPT_MODE, secKey, ips);
		dcipher.init(Cipher.DECRYPT_MODE, secKey, ips);
	}

	public byte[] encrypt(byte[] data) throws Exception {
		return ecipher.doFinal(data);
	}

	public byte[] decrypt(byte[] data) throws Exception {
		return dcipher.doFinal(data);
	}
}
