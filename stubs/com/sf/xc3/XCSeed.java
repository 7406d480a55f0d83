// Stand-in for com.sf.xc3.XCSeed of the SoftForum XecureConnect library: SEED (KISA, 128-bit) in CBC
// mode over data the callers have already padded to whole 16-byte blocks, done with Bouncy Castle's
// SEEDEngine. Argument order as its callers in this package pass it: (data, iv, key).
package com.sf.xc3;

import org.bouncycastle.crypto.engines.SEEDEngine;
import org.bouncycastle.crypto.modes.CBCBlockCipher;
import org.bouncycastle.crypto.modes.CBCModeCipher;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.crypto.params.ParametersWithIV;

public class XCSeed {

	public byte[] CBCEncrypt(byte[] data, byte[] iv, byte[] key) throws XCException {
		return cbc(true, data, iv, key);
	}

	public byte[] CBCDecrypt(byte[] data, byte[] iv, byte[] key) throws XCException {
		return cbc(false, data, iv, key);
	}

	private static byte[] cbc(boolean encrypt, byte[] data, byte[] iv, byte[] key) throws XCException {
		if (data == null || key == null || iv == null)
			throw new XCException("SEED CBC: null input");
		if (data.length % 16 != 0)
			throw new XCException("SEED CBC: data length " + data.length + " is not a multiple of 16");
		byte[] k = new byte[16];
		System.arraycopy(key, 0, k, 0, Math.min(16, key.length));
		byte[] v = new byte[16];
		System.arraycopy(iv, 0, v, 0, Math.min(16, iv.length));
		CBCModeCipher cipher = CBCBlockCipher.newInstance(new SEEDEngine());
		cipher.init(encrypt, new ParametersWithIV(new KeyParameter(k), v));
		byte[] out = new byte[data.length];
		for (int off = 0; off < data.length; off += 16)
			cipher.processBlock(data, off, out, off);
		return out;
	}
}
