/*
 * Holds two DES ciphers built from one secret key, one set up for encryption and one for
 * decryption, both initialised in the constructor. Each of encrypt and decrypt runs a single
 * doFinal over the whole array and, on a padding or block-size error, logs it at info level and
 * returns null instead of throwing.
 */
package com.vallano.eai.adapter.socket2.protocol.des.handshake;

import com.vallano.eai.adapter.socket2.config.SocketLoggerManager;
import com.vallano.eai.common.util.Logger;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;

/**
 * DES Codec 
 * 
 */
public class DesCodec {
	/**
	 * Used only by encrypt; set to ENCRYPT_MODE in the constructor.
	 */
	Cipher ecipher;
	/**
	 * Used only by decrypt; set to DECRYPT_MODE with the same key as the encryption cipher.
	 */
	Cipher dcipher;
	private Logger logger = SocketLoggerManager.getInstance().getLogger();

	public DesCodec(SecretKey key) {
		try {
			// The bare algorithm name leaves the cipher mode and padding to the provider's
			// defaults.
			ecipher = Cipher.getInstance("DES");
			dcipher = Cipher.getInstance("DES");

			ecipher.init(Cipher.ENCRYPT_MODE, key);
			dcipher.init(Cipher.DECRYPT_MODE, key);

		} catch (NoSuchPaddingException e) {
			logger.info("NoSuchPaddingException" + e.toString());
		} catch (NoSuchAlgorithmException e) {
			logger.info("NoSuchAlgorithmException" + e.toString());
		} catch (InvalidKeyException e) {
			logger.info("InvalidKeyException" + e.toString());
		}
	}

	public byte[] encrypt(byte[] utf8) {
		try {
			// Encrypt
			byte[] enc = ecipher.doFinal(utf8);

			return enc;
		} catch (BadPaddingException e) {
			logger.info("BadPaddingException - " + e.toString());
		} catch (IllegalBlockSizeException e) {
			logger.info("IllegalBlockSizeException - " + e.toString());
		} 
		// Null is the only failure signal, so callers must check the result before using it.
		return null;
	}

	public byte[] decrypt(byte[] dec) {
		try {
			// Decrypt
			byte[] utf8 = dcipher.doFinal(dec);

			return utf8;
		} catch (BadPaddingException e) {
			logger.info("BadPaddingException - " + e.toString());
		} catch (IllegalBlockSizeException e) {
			logger.info("IllegalBlockSizeException - " + e.toString());
		} 
		// As with encrypt, null means the input could not be decrypted, for example when its
		// length is not a whole number of blocks.
		return null;
	}
}
