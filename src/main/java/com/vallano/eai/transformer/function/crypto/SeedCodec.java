package com.vallano.eai.transformer.function.crypto;

import org.bouncycastle.crypto.BufferedBlockCipher;
import org.bouncycastle.crypto.engines.SEEDEngine;
import org.bouncycastle.crypto.modes.CBCBlockCipher;
import org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.crypto.params.ParametersWithIV;

/**
 * SEED (KISA, 128-bit block; Bouncy Castle engine) in CBC mode with PKCS7 padding and a zero IV,
 * for the SEED algorithm of the Encrypt/Decrypt functions.
 */
public class SeedCodec {

	// placeholder key value (as the DES/DES3 keys of Encrypt/Decrypt)
	private static final byte[] KEY = new byte[16];

	/**
	 * The mode is chosen by the flag only. Both directions use the same key and IV.
	 */
	public byte[] encrypt(byte[] data) throws Exception {
		return process(true, data);
	}

	public byte[] decrypt(byte[] data) throws Exception {
		return process(false, data);
	}

	/**
	 * A new cipher is built on every call, so calls keep no state between them.
	 */
	private byte[] process(boolean encrypt, byte[] data) throws Exception {
		BufferedBlockCipher cipher = new PaddedBufferedBlockCipher(CBCBlockCipher.newInstance(new SEEDEngine()));
		cipher.init(encrypt, new ParametersWithIV(new KeyParameter(KEY), new byte[16]));
		// getOutputSize is only an upper bound. Encrypting adds 1 to 16 padding bytes, so 20 bytes
		// become 32 and 16 bytes also become 32. Decrypting returns fewer bytes once the padding
		// is removed, which is why the result may be trimmed below.
		byte[] out = new byte[cipher.getOutputSize(data.length)];
		int len = cipher.processBytes(data, 0, data.length, out, 0);
		// doFinal throws when decrypt input is not a whole number of 16-byte blocks, or when its
		// padding does not check out.
		len += cipher.doFinal(out, len);
		if (len == out.length) {
			return out;
		}
		byte[] result = new byte[len];
		System.arraycopy(out, 0, result, 0, len);
		return result;
	}
}
