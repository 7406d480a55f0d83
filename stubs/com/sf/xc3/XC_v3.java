// Stand-in for com.sf.xc3.XC_v3, the SoftForum XecureConnect v3 session API, with the members the
// socket2 Xecure filters and the 002 xecure test programs call. It does the work for real with JDK
// ciphers (RSA, AES, HMAC-SHA256); both ends must be this class. Mode 1 is the client, mode 2 the server.
// key init (client)  : '1' | 2 | client random(20) | SHA-1 of server cert(20) | len(2) | RSA PKCS#1 v1.5(premaster 48)
//                      both ends derive 96 bytes = P_SHA256(premaster, "XC_v3 key expansion" | client random):
//                      client-to-server AES key(16) | server-to-client AES key(16) | c2s MAC key(32) | s2c MAC key(32)
// key final (server) : '2' | 2 | HMAC-SHA256(s2c MAC key, key init message)
// message            : 'A' | sequence(4) | iv(16) | AES-128-CBC/PKCS5 ciphertext | HMAC-SHA256 of what precedes
// envelope           : 'E' | len(2) | RSA PKCS#1 v1.5(AES key 16) | iv(16) | AES-128-CBC/PKCS5 ciphertext
// signed data        : len(2) | signer cert | len(2) | SHA256withRSA signature | content   (verify)
// Certificates are X.509 (DER or PEM). Private keys: the library's encrypted PKCS#8 (pbeWithSHA1AndSEED,
// read with XCPkcs8Util), a JDK-readable encrypted PKCS#8, or a plain PKCS#8 key.
// Failures are XCExceptions whose message starts with the library's error code (see XecureErrorMessage):
// -3xx config, -4xx files, -5xx handshake, -8xx message, -11xx server key and certificate.
package com.sf.xc3;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.interfaces.RSAPrivateCrtKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.RSAPrivateCrtKeySpec;
import java.util.Arrays;
import java.util.Properties;

import javax.crypto.Cipher;
import javax.crypto.EncryptedPrivateKeyInfo;
import javax.crypto.Mac;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

import org.bouncycastle.asn1.pkcs.RSAPrivateKey;

public class XC_v3 {

	public static final int CLIENT = 1;
	public static final int SERVER = 2;

	private static final byte T_KEYINIT = '1';
	private static final byte T_KEYFINAL = '2';
	private static final byte T_MESSAGE = 'A';
	private static final byte T_ENVELOPE = 'E';
	private static final byte VERSION = 2;
	private static final int SHORT_MAX = 32767;

	private final SecureRandom random = new SecureRandom();

	private int mode = 0;
	private byte[] cert;
	private PrivateKey privateKey;
	private byte[] confCert;
	private boolean longMessage = false;

	private byte[] sendKey, recvKey, sendMac, recvMac;
	private byte[] keyInitMessage;
	private int sendSeq = 0;
	private int recvSeq = 0;
	private String lastError = "";

	public XC_v3() {
	}

	/**
	 * Server side with its certificate and encrypted private key given directly.
	 */
	public XC_v3(byte[] cert, byte[] key, String password) throws XCException {
		x509(cert, -1102);
		this.cert = cert;
		this.privateKey = loadPrivateKey(key, password);
	}

	/**
	 * Reads the config file ("Name = value" lines, as XecureFilter reads them): a server without a
	 * certificate takes "Local Certificate File", "Local Secret Key File" and, when password is empty,
	 * "Local Password"; a client takes "Server Certificate File", when there is one, for keyInit(). The
	 * files lie in the "cert" folder beside the config file's folder. Returns 0, or a negative error code.
	 */
	public int init(String password, String confPath, int mode) {
		if (mode != CLIENT && mode != SERVER)
			return fail(-510, "mode " + mode);
		this.mode = mode;
		Properties prop = new Properties();
		File conf = confPath == null ? null : new File(confPath);
		if (conf == null || !conf.isFile())
			return fail(-301, String.valueOf(confPath));
		try {
			for (String line : Files.readAllLines(conf.toPath(), java.nio.charset.StandardCharsets.ISO_8859_1)) {
				int eq = line.indexOf('=');
				if (eq > 0 && !line.trim().startsWith("#"))
					prop.put(line.substring(0, eq).trim(), line.substring(eq + 1).trim());
			}
		} catch (IOException e) {
			return fail(-301, confPath + ": " + e.getMessage());
		}
		File parent = conf.getAbsoluteFile().getParentFile();
		File certDir = new File(parent.getParentFile() == null ? parent : parent.getParentFile(), "cert");
		String certFile = prop.getProperty("Local Certificate File");
		try {
			if (mode == SERVER && this.cert == null) {
				if (certFile == null)
					return fail(-302, "Local Certificate File");
				String keyFile = prop.getProperty("Local Secret Key File");
				if (keyFile == null)
					return fail(-302, "Local Secret Key File");
				String pwd = (password == null || password.length() == 0) ? prop.getProperty("Local Password") : password;
				if (pwd == null)
					return fail(-302, "Local Password");
				byte[] c = read(new File(certDir, certFile), -404);
				x509(c, -1102);
				this.privateKey = loadPrivateKey(read(new File(certDir, keyFile), -402), pwd);
				this.cert = c;
			} else if (mode == CLIENT && prop.getProperty("Server Certificate File") != null) {
				this.confCert = read(new File(certDir, prop.getProperty("Server Certificate File")), -401);
			}
		} catch (XCException e) {
			lastError = e.getMessage();
			return code(e);
		}
		return 0;
	}

	public void msgShort() {
		longMessage = false;
	}

	public void msgLong() {
		longMessage = true;
	}

	/** Key init with the server certificate named by the config file (client). */
	public String keyInit() throws XCException {
		if (confCert == null)
			throw error(-501, "no server certificate: init found no 'Server Certificate File'");
		return keyInit(confCert);
	}

	/** Starts the handshake against the server with this certificate; returns the Base64 key init message. */
	public String keyInit(byte[] remoteCert) throws XCException {
		if (remoteCert == null)
			throw error(-501, "server certificate is null");
		X509Certificate x = x509(remoteCert, -201);
		byte[] clientRandom = rand(20);
		byte[] premaster = rand(48);
		byte[] enc;
		try {
			Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			rsa.init(Cipher.ENCRYPT_MODE, x.getPublicKey());
			enc = rsa.doFinal(premaster);
		} catch (GeneralSecurityException e) {
			throw error(-511, e.toString());
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(T_KEYINIT);
		out.write(VERSION);
		out.writeBytes(clientRandom);
		out.writeBytes(digest("SHA-1", remoteCert));
		out.write(enc.length >> 8);
		out.write(enc.length);
		out.writeBytes(enc);
		keyInitMessage = out.toByteArray();
		deriveKeys(premaster, clientRandom, CLIENT);
		this.mode = CLIENT;
		return new String(Base64.encode(keyInitMessage));
	}

	public String keyFinal(String input, int mode) throws XCException {
		if (input == null)
			throw error(-501, "input is null");
		return keyFinal(Base64.decode(input), mode);
	}

	public String keyFinal(byte[] input) throws XCException {
		return keyFinal(input, mode);
	}

	/**
	 * Server (mode 2): takes the client's key init, sets the session keys, returns the Base64 key final.
	 * Client (mode 1): checks the server's key final against the session keys; returns "".
	 */
	public String keyFinal(byte[] in, int mode) throws XCException {
		if (in == null || in.length < 2)
			throw error(-501, "input is null or too short");
		if (in[1] != VERSION)
			throw error(-509, "version " + in[1]);
		if (mode == SERVER) {
			if (in[0] != T_KEYINIT)
				throw error(-508, "type " + in[0]);
			if (privateKey == null || cert == null)
				throw error(-507, "server certificate and key are not loaded");
			if (in.length < 44)
				throw error(-502, "length " + in.length);
			byte[] clientRandom = Arrays.copyOfRange(in, 2, 22);
			if (!MessageDigest.isEqual(Arrays.copyOfRange(in, 22, 42), digest("SHA-1", cert)))
				throw error(-108, "key init is for another server certificate");
			int len = ((in[42] & 0xff) << 8) | (in[43] & 0xff);
			if (in.length != 44 + len)
				throw error(-503, "length " + in.length + ", expected " + (44 + len));
			byte[] premaster;
			try {
				Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
				rsa.init(Cipher.DECRYPT_MODE, privateKey);
				premaster = rsa.doFinal(in, 44, len);
			} catch (GeneralSecurityException e) {
				throw error(-511, e.toString());
			}
			if (premaster.length != 48)
				throw error(-511, "secret length " + premaster.length);
			deriveKeys(premaster, clientRandom, SERVER);
			this.mode = SERVER;
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			out.write(T_KEYFINAL);
			out.write(VERSION);
			out.writeBytes(hmac(sendMac, in));
			return new String(Base64.encode(out.toByteArray()));
		} else if (mode == CLIENT) {
			if (in[0] != T_KEYFINAL)
				throw error(-508, "type " + in[0]);
			if (keyInitMessage == null || recvMac == null)
				throw error(-507, "keyInit was not called");
			if (!MessageDigest.isEqual(Arrays.copyOfRange(in, 2, in.length), hmac(recvMac, keyInitMessage)))
				throw error(-514, "key final does not match this key init");
			return "";
		}
		throw error(-510, "mode " + mode);
	}

	/** Encrypts one message with the session keys. */
	public byte[] encode(byte[] data) throws XCException {
		if (data == null)
			throw error(-801, "input is null");
		if (sendKey == null)
			throw error(-802, "no session key");
		if (!longMessage && data.length > SHORT_MAX)
			throw error(-803, "short message mode takes at most " + SHORT_MAX + " bytes, got " + data.length);
		byte[] iv = rand(16);
		byte[] ct = aes(Cipher.ENCRYPT_MODE, sendKey, iv, data, 0, data.length);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(T_MESSAGE);
		int seq = ++sendSeq;
		out.write(seq >>> 24);
		out.write(seq >>> 16);
		out.write(seq >>> 8);
		out.write(seq);
		out.writeBytes(iv);
		out.writeBytes(ct);
		byte[] body = out.toByteArray();
		out.writeBytes(hmac(sendMac, body));
		return out.toByteArray();
	}

	/** Encrypts text (default charset); returns the message in Base64. */
	public String encode(String data) throws XCException {
		if (data == null)
			throw error(-801, "input is null");
		return new String(Base64.encode(encode(data.getBytes())));
	}

	/**
	 * Decrypts one message; with base64 the plain bytes come back as Base64 text, else as a String of
	 * the default charset. Messages must arrive in order (replay check).
	 */
	public String decode(byte[] in, boolean base64) throws XCException {
		if (in == null)
			throw error(-801, "input is null");
		if (recvKey == null)
			throw error(-802, "no session key");
		if (in.length < 1 + 4 + 16 + 16 + 32)
			throw error(-804, "length " + in.length);
		if (in[0] != T_MESSAGE)
			throw error(-807, "type " + in[0]);
		int macAt = in.length - 32;
		if (!MessageDigest.isEqual(Arrays.copyOfRange(in, macAt, in.length), hmac(recvMac, Arrays.copyOf(in, macAt))))
			throw error(-809, "message MAC mismatch");
		int seq = ((in[1] & 0xff) << 24) | ((in[2] & 0xff) << 16) | ((in[3] & 0xff) << 8) | (in[4] & 0xff);
		if (seq <= recvSeq)
			throw error(-808, "sequence " + seq + " after " + recvSeq);
		byte[] plain = aes(Cipher.DECRYPT_MODE, recvKey, Arrays.copyOfRange(in, 5, 21), in, 21, macAt - 21);
		recvSeq = seq;
		return base64 ? new String(Base64.encode(plain)) : new String(plain);
	}

	public String decode(String in, boolean base64) throws XCException {
		if (in == null)
			throw error(-801, "input is null");
		return decode(Base64.decode(in), base64);
	}

	/** Envelopes data for the holder of the given certificate's private key. */
	public byte[] envenc(byte[] data, byte[] remoteCert) throws XCException {
		if (data == null || remoteCert == null)
			throw error(-801, "input is null");
		PublicKey pub = x509(remoteCert, -201).getPublicKey();
		byte[] key = rand(16);
		byte[] iv = rand(16);
		byte[] encKey;
		try {
			Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			rsa.init(Cipher.ENCRYPT_MODE, pub);
			encKey = rsa.doFinal(key);
		} catch (GeneralSecurityException e) {
			throw error(-711, e.toString());
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(T_ENVELOPE);
		out.write(encKey.length >> 8);
		out.write(encKey.length);
		out.writeBytes(encKey);
		out.writeBytes(iv);
		out.writeBytes(aes(Cipher.ENCRYPT_MODE, key, iv, data, 0, data.length));
		return out.toByteArray();
	}

	/** Opens an envelope with the private key (encrypted with password) belonging to cert. */
	public byte[] envdec(byte[] data, byte[] cert, byte[] key, String password) throws XCException {
		if (data == null || cert == null || key == null)
			throw error(-801, "input is null");
		PrivateKey pri = loadPrivateKey(key, password);
		PublicKey pub = x509(cert, -1102).getPublicKey();
		if (pub instanceof RSAPublicKey && pri instanceof RSAPrivateCrtKey
				&& !((RSAPublicKey) pub).getModulus().equals(((RSAPrivateCrtKey) pri).getModulus()))
			throw error(-1101, "private key does not belong to the certificate");
		if (data.length < 3 || data[0] != T_ENVELOPE)
			throw error(-704, "not an envelope");
		int len = ((data[1] & 0xff) << 8) | (data[2] & 0xff);
		if (data.length < 3 + len + 16)
			throw error(-712, "length " + data.length);
		byte[] aesKey;
		try {
			Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			rsa.init(Cipher.DECRYPT_MODE, pri);
			aesKey = rsa.doFinal(data, 3, len);
		} catch (GeneralSecurityException e) {
			throw error(-711, e.toString());
		}
		int at = 3 + len;
		return aes(Cipher.DECRYPT_MODE, aesKey, Arrays.copyOfRange(data, at, at + 16), data, at + 16, data.length - at - 16);
	}

	/** Checks Base64 signed data (see the class comment); returns its content in Base64. */
	public String verify(String signed) throws XCException {
		if (signed == null)
			throw error(-711, "input is null");
		byte[] in = Base64.decode(signed);
		try {
			int at = 0;
			int cl = ((in[at] & 0xff) << 8) | (in[at + 1] & 0xff);
			at += 2;
			X509Certificate signer = x509(Arrays.copyOfRange(in, at, at + cl), -201);
			at += cl;
			int sl = ((in[at] & 0xff) << 8) | (in[at + 1] & 0xff);
			at += 2;
			Signature sig = Signature.getInstance("SHA256withRSA");
			sig.initVerify(signer.getPublicKey());
			sig.update(in, at + sl, in.length - at - sl);
			if (!sig.verify(in, at, sl))
				throw error(-711, "signature does not verify");
			return new String(Base64.encode(Arrays.copyOfRange(in, at + sl, in.length)));
		} catch (ArrayIndexOutOfBoundsException | GeneralSecurityException e) {
			throw error(-712, "signed data: " + e);
		}
	}

	/** Prints bytes as hex, 16 a line. */
	public void binout(byte[] data, int len) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < len && i < data.length; i++) {
			sb.append(String.format("%02X ", data[i] & 0xff));
			if (i % 16 == 15)
				sb.append('\n');
		}
		System.out.println(sb);
	}

	/** Prints and returns the last error, after the given prefix. */
	public String error(String prefix) {
		String s = (prefix == null ? "" : prefix + " : ") + lastError;
		System.out.println(s);
		return lastError;
	}

	/** Forgets the session keys. */
	public void close() {
		sendKey = recvKey = sendMac = recvMac = null;
		keyInitMessage = null;
		sendSeq = recvSeq = 0;
	}

	// ------------------------------------------------------------------------------------------------

	private void deriveKeys(byte[] premaster, byte[] clientRandom, int side) {
		byte[] label = "XC_v3 key expansion".getBytes();
		byte[] seed = new byte[label.length + clientRandom.length];
		System.arraycopy(label, 0, seed, 0, label.length);
		System.arraycopy(clientRandom, 0, seed, label.length, clientRandom.length);
		byte[] block = new byte[96];
		byte[] a = hmac(premaster, seed);
		for (int pos = 0; pos < block.length; pos += 32) {
			byte[] ai = new byte[a.length + seed.length];
			System.arraycopy(a, 0, ai, 0, a.length);
			System.arraycopy(seed, 0, ai, a.length, seed.length);
			byte[] out = hmac(premaster, ai);
			System.arraycopy(out, 0, block, pos, Math.min(32, block.length - pos));
			a = hmac(premaster, a);
		}
		byte[] c2sKey = Arrays.copyOfRange(block, 0, 16);
		byte[] s2cKey = Arrays.copyOfRange(block, 16, 32);
		byte[] c2sMac = Arrays.copyOfRange(block, 32, 64);
		byte[] s2cMac = Arrays.copyOfRange(block, 64, 96);
		boolean client = side == CLIENT;
		sendKey = client ? c2sKey : s2cKey;
		recvKey = client ? s2cKey : c2sKey;
		sendMac = client ? c2sMac : s2cMac;
		recvMac = client ? s2cMac : c2sMac;
		sendSeq = recvSeq = 0;
	}

	private byte[] aes(int opmode, byte[] key, byte[] iv, byte[] data, int off, int len) throws XCException {
		try {
			Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
			c.init(opmode, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
			return c.doFinal(data, off, len);
		} catch (GeneralSecurityException e) {
			throw error(opmode == Cipher.ENCRYPT_MODE ? -806 : -809, e.toString());
		}
	}

	private static byte[] hmac(byte[] key, byte[] data) {
		try {
			Mac mac = Mac.getInstance("HmacSHA256");
			mac.init(new SecretKeySpec(key, "HmacSHA256"));
			return mac.doFinal(data);
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}

	private static byte[] digest(String alg, byte[] data) {
		try {
			return MessageDigest.getInstance(alg).digest(data);
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}

	private byte[] rand(int n) {
		byte[] b = new byte[n];
		random.nextBytes(b);
		return b;
	}

	private X509Certificate x509(byte[] der, int code) throws XCException {
		try {
			return (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(der));
		} catch (Exception e) {
			throw error(code, "certificate: " + e.getMessage());
		}
	}

	private PrivateKey loadPrivateKey(byte[] key, String password) throws XCException {
		if (key == null)
			throw error(-1101, "private key is null");
		String alg = null;
		try {
			alg = org.bouncycastle.asn1.pkcs.EncryptedPrivateKeyInfo.getInstance(key).getEncryptionAlgorithm().getAlgorithm().getId();
		} catch (RuntimeException notEncrypted) {
			// a plain PKCS#8 key
		}
		try {
			if (alg == null)
				return KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(key));
			if (password == null)
				throw error(-1103, "password is null");
			if (alg.startsWith("1.2.410.200004.1.")) {
				byte[] pkcs1 = new XCPkcs8Util().GetDecryptedPrivateKey(key, password);
				if (pkcs1 == null)
					throw error(-1103, "wrong password");
				RSAPrivateKey k = RSAPrivateKey.getInstance(pkcs1);
				return KeyFactory.getInstance("RSA").generatePrivate(new RSAPrivateCrtKeySpec(k.getModulus(),
						k.getPublicExponent(), k.getPrivateExponent(), k.getPrime1(), k.getPrime2(),
						k.getExponent1(), k.getExponent2(), k.getCoefficient()));
			}
			EncryptedPrivateKeyInfo epki = new EncryptedPrivateKeyInfo(key);
			String pbe = epki.getAlgParameters() != null && "PBES2".equalsIgnoreCase(epki.getAlgName())
					? epki.getAlgParameters().toString() : epki.getAlgName();
			Cipher c = Cipher.getInstance(pbe);
			c.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance(pbe).generateSecret(new PBEKeySpec(password.toCharArray())),
					epki.getAlgParameters());
			return KeyFactory.getInstance("RSA").generatePrivate(epki.getKeySpec(c));
		} catch (XCException e) {
			throw e;
		} catch (java.security.spec.InvalidKeySpecException e) {
			throw error(-1103, "wrong password");
		} catch (Exception e) {
			throw error(-1101, "private key: " + e);
		}
	}

	private static byte[] read(File f, int code) throws XCException {
		try {
			return Files.readAllBytes(f.toPath());
		} catch (IOException e) {
			throw new XCException(code + " " + f + ": " + e.getMessage());
		}
	}

	private XCException error(int code, String msg) {
		lastError = code + " " + msg;
		return new XCException(lastError);
	}

	private int fail(int code, String msg) {
		lastError = code + " " + msg;
		return code;
	}

	private static int code(XCException e) {
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("(-[0-9]+)").matcher(String.valueOf(e.getMessage()));
		return m.find() ? Integer.parseInt(m.group(1)) : -10;
	}
}
