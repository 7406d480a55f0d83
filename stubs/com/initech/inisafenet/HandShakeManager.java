// Stand-in for com.initech.inisafenet.HandShakeManager (Initech INISAFE Net, no Maven artifact),
// written from the socket2 INISAFE / INISAFE_2020 / INISAFE_NATN / INISAFE_PAYLOAD / KOFC filters.
// Called members only; the bytes it puts on the wire are its own format, not Initech's.
//
// Handshake (client and server both built from this class):
//   client initHandShakeClient   -> token 1: client random (16)
//   server initHandShake(t1)     -> token 2: server random (16), cipher (1)   server now holds the key
//   client updateHandShakeClient -> token 3: HMAC of both randoms     client now holds the key
//   server updateHandShake(t3)   -> token 4: HMAC confirmation (checked by the client)
//   client finalHandShakeClient  -> token 5: "FINAL" MAC
//   server finalHandShake(t5)    -> 1 when the MAC is right, else 0
// A token is "INSN" + step digit + 3-digit body length + body in hex (printable: the KOFC server filter
// reads tokens through new String(...).trim()); trailing bytes (the fixed-size frames pad with spaces)
// are ignored. Session key and IV: SHA-256(client random | server random).
// encrypt/decrypt: SEED with the handshake IV, in the cipher the server's properties file names
// ("cipher", sent to the client in token 2): CFB-128 by default, which keeps the length, as the INISAFE
// filters need (they encrypt a message part in place and leave the length fields of the frame as they
// were); CBC with PKCS#7 padding, as the KOFC filters need (they encrypt 4047 bytes into 4048 and
// check a digest over those 4048). Nothing to decrypt gives nothing. i_encrypt/i_decrypt: SEED-CFB
// with the current IV, which setIV replaces (the callers chain it from the last cipher block).
package com.initech.inisafenet;

import com.initech.inisafenet.exception.INISAFENetException;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Properties;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.bouncycastle.crypto.StreamCipher;
import org.bouncycastle.crypto.engines.SEEDEngine;
import org.bouncycastle.crypto.modes.CBCBlockCipher;
import org.bouncycastle.crypto.modes.CFBBlockCipher;
import org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.crypto.params.ParametersWithIV;

public class HandShakeManager {

	private static final byte[] MAGIC = "INSN".getBytes();

	protected final String configPath;
	private byte[] clientRandom;
	private byte[] serverRandom;
	private byte[] key;
	private byte[] handshakeIv;
	private byte[] iv;
	private boolean cbc;

	/** client side */
	public HandShakeManager() {
		this.configPath = null;
	}

	/**
	 * @param configPath the INISAFE Net properties file; the stand-in reads its "cipher" (CFB or CBC)
	 *                   when the file exists
	 */
	public HandShakeManager(String configPath) throws INISAFENetException {
		this.configPath = configPath;
		if (configPath != null && new File(configPath).isFile()) {
			Properties p = new Properties();
			try (InputStream in = new FileInputStream(configPath)) {
				p.load(in);
			} catch (Exception e) {
				throw new INISAFENetException(configPath + ": " + e.getMessage(), e);
			}
			cbc = "CBC".equalsIgnoreCase(p.getProperty("cipher", "CFB").trim());
		}
	}

	// ---------------------------------------------------------------- client side
	public byte[] initHandShakeClient(byte[] ignored) throws INISAFENetException {
		clientRandom = random();
		return token(1, clientRandom);
	}

	public byte[] updateHandShakeClient(byte[] serverToken) throws INISAFENetException {
		byte[] b = body(serverToken, 2);
		serverRandom = Arrays.copyOf(b, 16);
		cbc = b[16] == 1;
		deriveKey();
		return token(3, mac("update"));
	}

	public byte[] finalHandShakeClient(byte[] serverToken) throws INISAFENetException {
		if (!Arrays.equals(body(serverToken, 4), mac("confirm"))) {
			throw new INISAFENetException("handshake confirmation does not match");
		}
		return token(5, mac("final"));
	}

	// ---------------------------------------------------------------- server side
	public byte[] initHandShake(byte[] clientToken) throws INISAFENetException {
		clientRandom = body(clientToken, 1);
		serverRandom = random();
		deriveKey();
		byte[] b = Arrays.copyOf(serverRandom, 17);
		b[16] = (byte) (cbc ? 1 : 0);
		return token(2, b);
	}

	public byte[] updateHandShake(byte[] clientToken) throws INISAFENetException {
		if (!Arrays.equals(body(clientToken, 3), mac("update"))) {
			throw new INISAFENetException("handshake update does not match");
		}
		return token(4, mac("confirm"));
	}

	/**
	 * @return 1 when the client's final token proves the same key, else 0
	 */
	public int finalHandShake(byte[] clientToken) throws INISAFENetException {
		return Arrays.equals(body(clientToken, 5), mac("final")) ? 1 : 0;
	}

	// ---------------------------------------------------------------- messages
	public byte[] encrypt(byte[] data) throws INISAFENetException {
		return cbc ? seedCbc(true, data) : seed(true, data, handshakeIv);
	}

	public byte[] decrypt(byte[] data) throws INISAFENetException {
		return cbc ? seedCbc(false, data) : seed(false, data, handshakeIv);
	}

	public byte[] i_encrypt(byte[] data) throws INISAFENetException {
		return seed(true, data, iv);
	}

	public byte[] i_decrypt(byte[] data) throws INISAFENetException {
		return seed(false, data, iv);
	}

	public void setIV(byte[] iv) {
		this.iv = iv.clone();
	}

	// ---------------------------------------------------------------- helpers
	private static byte[] random() {
		byte[] r = new byte[16];
		new SecureRandom().nextBytes(r);
		return r;
	}

	private static byte[] token(int step, byte[] body) {
		StringBuilder t = new StringBuilder(String.format("INSN%d%03d", step, body.length * 2));
		for (byte b : body) {
			t.append(String.format("%02x", b & 0xff));
		}
		return t.toString().getBytes();
	}

	private static byte[] body(byte[] token, int step) throws INISAFENetException {
		if (token == null || token.length < 8 || !Arrays.equals(Arrays.copyOf(token, 4), MAGIC)
				|| token[4] != (byte) ('0' + step)) {
			throw new INISAFENetException("unexpected handshake token (step " + step + " expected)");
		}
		int len = Integer.parseInt(new String(token, 5, 3));
		if (token.length < 8 + len) {
			throw new INISAFENetException("short handshake token (step " + step + ")");
		}
		byte[] body = new byte[len / 2];
		for (int i = 0; i < body.length; i++) {
			body[i] = (byte) Integer.parseInt(new String(token, 8 + 2 * i, 2), 16);
		}
		return body;
	}

	private void deriveKey() throws INISAFENetException {
		try {
			MessageDigest md = MessageDigest.getInstance("SHA-256");
			md.update(clientRandom);
			md.update(serverRandom);
			byte[] h = md.digest();
			key = Arrays.copyOfRange(h, 0, 16);
			handshakeIv = Arrays.copyOfRange(h, 16, 32);
			iv = handshakeIv.clone();
		} catch (Exception e) {
			throw new INISAFENetException(e.getMessage(), e);
		}
	}

	private byte[] mac(String label) throws INISAFENetException {
		try {
			Mac mac = Mac.getInstance("HmacSHA256");
			mac.init(new SecretKeySpec(key, "HmacSHA256"));
			return Arrays.copyOf(mac.doFinal(label.getBytes()), 16);
		} catch (Exception e) {
			throw new INISAFENetException(e.getMessage(), e);
		}
	}

	private byte[] seedCbc(boolean encrypt, byte[] data) throws INISAFENetException {
		if (key == null) {
			throw new INISAFENetException("handshake not finished");
		}
		if (data.length == 0) {
			return data;
		}
		try {
			PaddedBufferedBlockCipher cipher = new PaddedBufferedBlockCipher(new CBCBlockCipher(new SEEDEngine()));
			cipher.init(encrypt, new ParametersWithIV(new KeyParameter(key), handshakeIv));
			byte[] out = new byte[cipher.getOutputSize(data.length)];
			int n = cipher.processBytes(data, 0, data.length, out, 0);
			n += cipher.doFinal(out, n);
			return Arrays.copyOf(out, n);
		} catch (Exception e) {
			throw new INISAFENetException((encrypt ? "encrypt" : "decrypt") + " failed: " + e.getMessage(), e);
		}
	}

	private byte[] seed(boolean encrypt, byte[] data, byte[] useIv) throws INISAFENetException {
		if (key == null) {
			throw new INISAFENetException("handshake not finished");
		}
		try {
			StreamCipher cipher = (StreamCipher) CFBBlockCipher.newInstance(new SEEDEngine(), 128);
			cipher.init(encrypt, new ParametersWithIV(new KeyParameter(key), useIv));
			byte[] out = new byte[data.length];
			cipher.processBytes(data, 0, data.length, out, 0);
			return out;
		} catch (Exception e) {
			throw new INISAFENetException((encrypt ? "encrypt" : "decrypt") + " failed: " + e.getMessage(), e);
		}
	}
}
