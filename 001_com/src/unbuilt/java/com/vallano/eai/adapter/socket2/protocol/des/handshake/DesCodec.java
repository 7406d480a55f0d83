/*
 * Wraps a DES key in one encrypting and one decrypting Cipher, each built with the provider's
 * default mode and padding for "DES". The DES filters build a new codec for each message from the
 * session key, calling encrypt on writes and decrypt on reads.
 */
package com.vallano.eai.adapter.socket2.protocol.des.handshake;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;

/**
 * Codec
 */
	public class DesCodec {
	  Cipher ecipher;
	  Cipher dcipher;
	  
	  public DesCodec(SecretKey key) {
		 try {
		     ecipher = Cipher.getInstance("DES");
		     dcipher = Cipher.getInstance("DES");
		     ecipher.init(Cipher.ENCRYPT_MODE, key);
		     dcipher.init(Cipher.DECRYPT_MODE, key);	 
		 }
		 catch (NoSuchPaddingException e) {
		 }
		 catch (NoSuchAlgorithmException e) {
		 }
		 catch (InvalidKeyException e) {
		 }
	   }
	  
	  public byte[] encrypt(byte[] utf8) {
		  try {
	      byte[] enc = ecipher.doFinal(utf8);
	      return enc;
		  }
		  catch (BadPaddingException e) {
		  }
		  catch (IllegalBlockSizeException e) {
		  }
		  
		  // Reached only when doFinal threw BadPaddingException or IllegalBlockSizeException, so
		  // the caller gets null instead of an exception.
		  return null;

	  }

	  public byte[] decrypt(byte[] dec) {
		  try {
			  byte[] utf8 = dcipher.doFinal(dec);
			  return utf8;
		  }
		    catch (BadPaddingException e) {}
		    catch (IllegalBlockSizeException e) {}

		  return null;
	  }
	}
