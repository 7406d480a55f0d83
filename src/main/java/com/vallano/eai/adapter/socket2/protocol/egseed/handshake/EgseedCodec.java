/*
 * Wraps an external cipher class. Each call creates a new instance, turns the bytes into a String
 * with the platform default charset and turns the result back the same way.
 */
package com.vallano.eai.adapter.socket2.protocol.egseed.handshake;

import com.EgloanToKwangjuBank.EgloanToKwangjuBank;

public class EgseedCodec {
	public static byte[] encrypt(byte[] data) {
		EgloanToKwangjuBank sk = new EgloanToKwangjuBank();
		String enc = sk.EncJar(new String(data));
		
		return enc.getBytes();
	}
	
	public static byte[] decrypt(byte[] data) {
		EgloanToKwangjuBank sk = new EgloanToKwangjuBank();
		String dec = sk.DesJar(new String(data));
		
		// strip NUL characters
		dec = dec.replaceAll(new String(new byte[1]), "");
		
		return dec.getBytes();
	}
}
