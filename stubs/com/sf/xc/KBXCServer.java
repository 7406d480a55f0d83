// Stand-in for com.sf.xc.KBXCServer (SoftForum XecureConnect 2.0 server, no Maven artifact; the
// in-tree com.sf.xc3 has no such class), written from the socket2 XECURE2 filter and 002
// xecure2 test programs. Called members only; its key exchange is its own format.
// init keeps the configuration; keyFinal derives the session key as SHA-256(key init data | sid)
// and answers with the first 16 bytes of SHA-256(session key) as proof; encrypt/decrypt are
// SEED/CTR (length preserving, Bouncy Castle) under that key, with the IV taken from the session
// id (setSid), so the fixed-size fields of the XECURE2 layouts keep their sizes.
package com.sf.xc;

import com.sf.xc3.XCException;

import java.security.MessageDigest;
import java.util.Arrays;

import org.bouncycastle.crypto.StreamCipher;
import org.bouncycastle.crypto.engines.SEEDEngine;
import org.bouncycastle.crypto.modes.SICBlockCipher;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.crypto.params.ParametersWithIV;

public class KBXCServer {

	private static String configPath;
	private static String smIp;
	private static int smPort;

	public byte[] mSid;
	private byte[] key;

	public static void init(String configPath, String smIp, int smPort) {
		KBXCServer.configPath = configPath;
		KBXCServer.smIp = smIp;
		KBXCServer.smPort = smPort;
	}

	public KBXCServer() {
	}

	public byte[] keyFinal(byte[] keyInit, byte[] sid, int mode) throws XCException {
		try {
			MessageDigest md = MessageDigest.getInstance("SHA-256");
			md.update(keyInit);
			if (sid != null) {
				md.update(sid);
				setSid(sid);
			}
			key = Arrays.copyOf(md.digest(), 16);
			return Arrays.copyOf(MessageDigest.getInstance("SHA-256").digest(key), 16);
		} catch (Exception e) {
			throw new XCException("keyFinal failed: " + e.getMessage());
		}
	}

	public void setSid(byte[] sid) {
		this.mSid = sid == null ? null : sid.clone();
	}

	public byte[] getSid() {
		return mSid;
	}

	public byte[] encrypt(byte[] data) throws XCException {
		return process(true, data);
	}

	public byte[] decrypt(byte[] data) throws XCException {
		return process(false, data);
	}

	private byte[] process(boolean encrypt, byte[] data) throws XCException {
		if (key == null) {
			throw new XCException("key exchange not done (keyFinal)");
		}
		byte[] iv = Arrays.copyOf(mSid == null ? new byte[0] : mSid, 16);
		StreamCipher cipher = SICBlockCipher.newInstance(new SEEDEngine());
		cipher.init(encrypt, new ParametersWithIV(new KeyParameter(key), iv));
		byte[] out = new byte[data.length];
		cipher.processBytes(data, 0, data.length, out, 0);
		return out;
	}
}
