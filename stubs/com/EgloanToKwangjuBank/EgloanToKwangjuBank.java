// Stand-in for com.EgloanToKwangjuBank.EgloanToKwangjuBank (a bank's SEED jar, no Maven artifact),
// written from socket2 EgseedCodec. Called members only.
// EncJar: SEED/ECB over the platform-charset bytes zero-padded to 16, returned as Base64 text;
// DesJar reverses it and leaves the zero padding as NUL characters (EgseedCodec strips them).
// The vendor's key is not in the code: placeholder of 16 zero bytes (Bouncy Castle SEED).
package com.EgloanToKwangjuBank;

import java.util.Arrays;
import java.util.Base64;

import org.bouncycastle.crypto.BlockCipher;
import org.bouncycastle.crypto.engines.SEEDEngine;
import org.bouncycastle.crypto.params.KeyParameter;

public class EgloanToKwangjuBank {

	// placeholder key value
	private static final byte[] KEY = new byte[16];

	public String EncJar(String plain) {
		byte[] data = plain.getBytes();
		byte[] padded = Arrays.copyOf(data, ((data.length + 15) / 16) * 16);
		return Base64.getEncoder().encodeToString(process(true, padded));
	}

	public String DesJar(String encoded) {
		return new String(process(false, Base64.getDecoder().decode(encoded.trim())));
	}

	private static byte[] process(boolean encrypt, byte[] data) {
		if (data.length % 16 != 0) {
			throw new IllegalArgumentException("SEED data length is not a multiple of 16: " + data.length);
		}
		BlockCipher engine = new SEEDEngine();
		engine.init(encrypt, new KeyParameter(KEY));
		byte[] out = new byte[data.length];
		for (int i = 0; i < data.length; i += 16) {
			engine.processBlock(data, i, out, i);
		}
		return out;
	}
}
