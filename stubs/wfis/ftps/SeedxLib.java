// Stand-in for wfis.ftps.SeedxLib (a SEED library shipped as a jar, no Maven artifact), written
// from the socket2 SEEDX filters. Called members only.
// SEED/CBC/PKCS7 with a zero IV (Bouncy Castle); the vendor's key is not in the code, so the key
// is a placeholder of 16 zero bytes: both ends of this stand-in agree, no real peer would.
package wfis.ftps;

import java.util.Arrays;

import org.bouncycastle.crypto.BufferedBlockCipher;
import org.bouncycastle.crypto.engines.SEEDEngine;
import org.bouncycastle.crypto.modes.CBCBlockCipher;
import org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.crypto.params.ParametersWithIV;

public class SeedxLib {

	// placeholder key value
	private static final byte[] KEY = new byte[16];

	public static byte[] encryptDataForEZW(byte[] data) throws Exception {
		return process(true, data);
	}

	public static byte[] decryptDataForEZW(byte[] data) throws Exception {
		return process(false, data);
	}

	private static byte[] process(boolean encrypt, byte[] data) throws Exception {
		BufferedBlockCipher cipher = new PaddedBufferedBlockCipher(CBCBlockCipher.newInstance(new SEEDEngine()));
		cipher.init(encrypt, new ParametersWithIV(new KeyParameter(KEY), new byte[16]));
		byte[] out = new byte[cipher.getOutputSize(data.length)];
		int len = cipher.processBytes(data, 0, data.length, out, 0);
		len += cipher.doFinal(out, len);
		return Arrays.copyOf(out, len);
	}
}
