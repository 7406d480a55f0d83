// Stand-in for tcseed.tcseed_2 (a SEED library shipped as a jar, no Maven artifact), written from
// the socket2 TCSEED filters and TcSeedCodec. Called members only.
// Init_Key reads the key file; the 128-bit SEED key is the MD5 of its bytes (so any key file
// works and both ends using the same file agree). Encrypt/Decrypt: SEED/CBC/PKCS7, zero IV
// (Bouncy Castle).
package tcseed;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.Arrays;

import org.bouncycastle.crypto.BufferedBlockCipher;
import org.bouncycastle.crypto.engines.SEEDEngine;
import org.bouncycastle.crypto.modes.CBCBlockCipher;
import org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.crypto.params.ParametersWithIV;

public class tcseed_2 {

	private byte[] key;

	public void Init_Key(String keyPath) {
		try {
			key = MessageDigest.getInstance("MD5").digest(Files.readAllBytes(Paths.get(keyPath)));
		} catch (Exception e) {
			throw new IllegalStateException("tcseed key file cannot be read: " + keyPath, e);
		}
	}

	public byte[] Encrypt(byte[] data) {
		return process(true, data);
	}

	public byte[] Decrypt(byte[] data) {
		return process(false, data);
	}

	private byte[] process(boolean encrypt, byte[] data) {
		if (key == null) {
			throw new IllegalStateException("tcseed key is not initialised (Init_Key)");
		}
		try {
			BufferedBlockCipher cipher = new PaddedBufferedBlockCipher(CBCBlockCipher.newInstance(new SEEDEngine()));
			cipher.init(encrypt, new ParametersWithIV(new KeyParameter(key), new byte[16]));
			byte[] out = new byte[cipher.getOutputSize(data.length)];
			int len = cipher.processBytes(data, 0, data.length, out, 0);
			len += cipher.doFinal(out, len);
			return Arrays.copyOf(out, len);
		} catch (Exception e) {
			throw new IllegalStateException("tcseed " + (encrypt ? "encrypt" : "decrypt") + " failed: " + e.getMessage(), e);
		}
	}
}
