// Stand-in for kr.co.extrus.exafe.ie2e.ExafeiE2E (Extrus exafe E2E, no Maven artifact), written
// from socket2 InicisCodec. Called members only.
// InitCert reads the key and certificate files and derives the SEED key as SHA-256 of
// (key file | cert file | pass code), first 16 bytes. Decryption takes Base64 text of
// SEED/CBC/PKCS7 ciphertext (zero IV, Bouncy Castle) and returns the plain text.
package kr.co.extrus.exafe.ie2e;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import org.bouncycastle.crypto.BufferedBlockCipher;
import org.bouncycastle.crypto.engines.SEEDEngine;
import org.bouncycastle.crypto.modes.CBCBlockCipher;
import org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.crypto.params.ParametersWithIV;

public class ExafeiE2E {

	private byte[] key;

	public void InitCert(String keyFile, String certFile, String passCode) throws Exception {
		MessageDigest md = MessageDigest.getInstance("SHA-256");
		md.update(Files.readAllBytes(Paths.get(keyFile)));
		md.update(Files.readAllBytes(Paths.get(certFile)));
		md.update(passCode.getBytes());
		key = Arrays.copyOf(md.digest(), 16);
	}

	public String Decryption(String encoded) throws Exception {
		if (key == null) {
			throw new IllegalStateException("InitCert was not called");
		}
		byte[] data = Base64.getDecoder().decode(encoded.trim());
		BufferedBlockCipher cipher = new PaddedBufferedBlockCipher(CBCBlockCipher.newInstance(new SEEDEngine()));
		cipher.init(false, new ParametersWithIV(new KeyParameter(key), new byte[16]));
		byte[] out = new byte[cipher.getOutputSize(data.length)];
		int len = cipher.processBytes(data, 0, data.length, out, 0);
		len += cipher.doFinal(out, len);
		return new String(out, 0, len);
	}
}
