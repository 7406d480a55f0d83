// Stand-in for com.lormerex.scphost.ScpHostEcod (Lormerex SCP host field encoder, a vendor JNI
// library), which no Maven registry serves. Only the members the project calls (transformer
// SCPEncode/SCPDecode). It really transforms the bytes, reversibly and keeping the length (fixed-length
// host fields): AES in CTR mode (JDK) with a placeholder zero key and zero counter; the bytes before the
// offset are copied unchanged.
package com.lormerex.scphost;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class ScpHostEcod {

	// placeholder key value
	private static final byte[] KEY = new byte[16];

	public byte[] ScpEncode(byte[] data, int offset) throws Exception {
		return transform(Cipher.ENCRYPT_MODE, data, offset);
	}

	public byte[] ScpDecode(byte[] data, int offset) throws Exception {
		return transform(Cipher.DECRYPT_MODE, data, offset);
	}

	private static byte[] transform(int mode, byte[] data, int offset) throws Exception {
		if (offset < 0 || offset > data.length) {
			throw new IllegalArgumentException("offset " + offset + " out of 0.." + data.length);
		}
		Cipher cipher = Cipher.getInstance("AES/CTR/NoPadding");
		cipher.init(mode, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(new byte[16]));
		byte[] out = data.clone();
		cipher.doFinal(data, offset, data.length - offset, out, offset);
		return out;
	}
}
