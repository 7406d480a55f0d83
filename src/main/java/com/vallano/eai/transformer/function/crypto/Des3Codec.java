/*
 * Wraps a pair of DESede ciphers in CBC mode with PKCS5 padding, both initialised once from the
 * same 24-byte key and IV. encrypt and decrypt each run a single doFinal on the prepared cipher,
 * so one instance can handle many calls in sequence, and output of one instance's encrypt can be
 * read back by decrypt on an instance built from the same key.
 */
package com.vallano.eai.transformer.function.crypto;

import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class Des3Codec {
	/**
	 * Both ciphers are set up in the constructor and keep their mode, key and IV for the object's
	 * whole life.
	 */
	Cipher ecipher;
	Cipher dcipher;

	public Des3Codec(byte[] raw) throws GeneralSecurityException {
		try {
			// DESedeKeySpec needs at least 24 key bytes and throws InvalidKeyException for a
			// shorter array.
			DESedeKeySpec t_spec = new DESedeKeySpec(raw);
			SecretKeyFactory secFactory = SecretKeyFactory.getInstance("DESede");
			SecretKey secKey = secFactory.generateSecret(t_spec);

			// The IV is eight zero bytes, so equal plaintext under equal key always yields equal
			// ciphertext.
			IvParameterSpec ips = new IvParameterSpec(new byte[8]);
			ecipher = Cipher.getInstance("DESede/CBC/PKCS5Padding");
			dcipher = Cipher.getInstance("DESede/CBC/PKCS5Padding");

			ecipher.init(Cipher.ENCRYPT_MODE, secKey, ips);
			dcipher.init(Cipher.DECRYPT_MODE, secKey, ips);
		} 
		catch (NoSuchPaddingException e) {
			// Listed exceptions are rethrown unchanged; others, such as a key-spec failure, still
			// leave through the declared GeneralSecurityException.
			throw e;
		}
		catch (NoSuchAlgorithmException e) {
			throw e;
		}
		catch (InvalidKeyException e) {
			throw e;
		} 
		catch (InvalidAlgorithmParameterException e) {
			throw e;
		} 
	}

	public byte[] encrypt(byte[] utf8) throws Exception {
		try	{
			// PKCS5 padding always adds 1 to 8 bytes, so 5 input bytes give 8 output bytes and 8
			// input bytes give 16.
			byte[] enc = ecipher.doFinal(utf8);
			return enc;
		}
		catch( BadPaddingException e ) {
			throw e;
		}
		catch( IllegalBlockSizeException e ) {
			throw e;
		}
	}

	public byte[] decrypt(byte[] dec) throws Exception {
		try	{
			// Input length must be a multiple of 8 or IllegalBlockSizeException is thrown; wrong
			// key or corrupt data usually ends in BadPaddingException.
			byte[] utf8 = dcipher.doFinal(dec);
			return utf8;
		}
		catch( BadPaddingException e ) {
			throw e;
		}
		catch( IllegalBlockSizeException e ) {
			throw e;
		}
	}
}
