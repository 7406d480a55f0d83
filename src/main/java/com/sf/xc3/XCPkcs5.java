/*
 * Password-based encryption with SEED in CBC mode: a key is derived from a passphrase and salt,
 * the plaintext is padded to a multiple of 16 bytes, and XCSeed does the cipher work. The PBES1
 * pair derives the key with PBKDF1, which also overwrites mIv according to mAlgorithmId, so the IV
 * used is whatever that derivation leaves behind. The PBES2 pair derives with PBKDF2, which leaves
 * mIv untouched, so the IV must already be set by the byte-array constructor or an earlier PBKDF1
 * call. Decryption returns null instead of throwing when the result fails its checks.
 */
package com.sf.xc3;

import java.io.Serializable;

public class XCPkcs5 implements Serializable {
	public static final int PKCS5OID_PBEWithSHA1And3KeyTDES = 3;
	public static final int PKCS5OID_PBEWithSHA1AndSEED = 4;
	public static final int PKCS5OID_PBEWithSHA1AndSEED1 = 15;
	public static final int PKCS5OID_PBKDF2 = 12;
	public static final int PKCS5OID_PBES2 = 13;

	/**
	 * Defaults to 15, the value of PKCS5OID_PBEWithSHA1AndSEED1; PBKDF1 accepts only 4 or 15 and
	 * throws for anything else.
	 */
	public int mAlgorithmId = 15;
	/**
	 * CBC IV shared by all four cipher methods; it stays null after the no-argument constructor
	 * until PBKDF1 fills it.
	 */
	public byte[] mIv;

	public XCPkcs5() {
	}

	public XCPkcs5(byte[] iv) {
		mAlgorithmId = 4;

		// Copies only the first 16 bytes of iv, so an input shorter than 16 bytes throws
		// ArrayIndexOutOfBoundsException.
		mIv = new byte[16];
		System.arraycopy(iv, 0, mIv, 0, mIv.length);
	}

	public byte[] Pbes1Encrypt(byte[] plainText, byte[] passphrase, byte[] salt) throws XCException {
		// Falls back to 1024 iterations; Pbes2Encrypt's short overload uses the same count.
		return Pbes1Encrypt(plainText, passphrase, salt, 1024);
	}

	public byte[] Pbes1Encrypt(byte[] plainText, byte[] passphrase, byte[] salt, int iteration)
			throws XCException {
		// Key derivation must come before reading mIv, because PBKDF1 replaces mIv as a side
		// effect.
		byte[] encKey = PBKDF1(passphrase, salt, iteration, 16);

		byte[] iv = mIv;
		// Padding length is always 1 to 16 and every pad byte holds that length: 20 bytes of input
		// get 12 bytes of 0x0C, making 32, and 32 bytes get a full block of 0x10.
		int paddingLen = 16 - (plainText.length % 16);
		byte[] padding = new byte[plainText.length + paddingLen];
		System.arraycopy(plainText, 0, padding, 0, plainText.length);
		for (int i = 0; i < paddingLen; i++)
			padding[plainText.length + i] = (byte) paddingLen;

		XCSeed seed = new XCSeed();
		byte[] result = seed.CBCEncrypt(padding, iv, encKey);
		return result;
	}

	public byte[] Pbes2Encrypt(byte[] data, byte[] passphrase, byte[] salt) throws XCException {
		return Pbes2Encrypt(data, passphrase, salt, 1024);
	}

	public byte[] Pbes2Encrypt(byte[] plainText, byte[] passphrase, byte[] salt, int iteration) throws XCException {
		byte[] encKey = PBKDF2(passphrase, salt, iteration, 16);

		// PBKDF2 does not set mIv, so this is the IV from the constructor or a previous PBKDF1
		// call.
		byte[] iv = mIv;
		int paddingLen = 16 - (plainText.length % 16);
		byte[] padding = new byte[plainText.length + paddingLen];
		System.arraycopy(plainText, 0, padding, 0, plainText.length);
		for (int i = 0; i < paddingLen; i++)
			padding[plainText.length + i] = (byte) paddingLen;

		XCSeed seed = new XCSeed();
		byte[] result = seed.CBCEncrypt(padding, iv, encKey);
		return result;
	}

	public byte[] Pbes1Decrypt(byte[] cipherText, byte[] passphrase, byte[] salt, int iteration) throws XCException {
		byte[] encKey = PBKDF1(passphrase, salt, iteration, 16);

		byte[] iv = mIv;
		XCSeed seed = new XCSeed();
		byte[] padding = seed.CBCDecrypt(cipherText, iv, encKey);

		// The last byte is read as an unsigned value from 0 to 255 and is taken as the pad length.
		int paddingLen = padding[padding.length - 1] & 0xFF;
		// decrypted data is expected to start with an ASN.1 SEQUENCE tag
		if (padding[0] != 0x30)
			return null;

		// Every one of the trailing paddingLen bytes must equal that length; for 32 decrypted
		// bytes ending in 0x0C, twelve bytes are checked and 20 are returned.
		for (int i = 0; i < paddingLen; i++) {
			if (padding[padding.length - 1 - i] != (byte) paddingLen) {
				return null;
			}
		}
		byte[] result = new byte[padding.length - paddingLen];
		System.arraycopy(padding, 0, result, 0, result.length);
		return result;
	}

	public byte[] Pbes2Decrypt(byte[] cipherText, byte[] passphrase, byte[] salt, int iteration) throws XCException {
		byte[] encKey = PBKDF2(passphrase, salt, iteration, 16);

		byte[] iv = mIv;
		XCSeed seed = new XCSeed();
		byte[] padding = seed.CBCDecrypt(cipherText, iv, encKey);

		int paddingLen = padding[padding.length - 1] & 0xFF;
		// decrypted data is expected to start with an ASN.1 SEQUENCE tag
		if (padding[0] != 0x30)
			return null;

		for (int i = 0; i < paddingLen; i++) {
			if (padding[padding.length - 1 - i] != (byte) paddingLen) {
				return null;
			}
		}
		byte[] result = new byte[padding.length - paddingLen];
		System.arraycopy(padding, 0, result, 0, result.length);
		return result;
	}

	public byte[] PBKDF1(byte[] passphrase, byte[] salt, int iteration, int keyLen) throws XCException {
		// The rest of the method reads at most 20 bytes of T (the key, or bytes 16 to 19 for the
		// IV), so longer keys are refused.
		if ((keyLen > 20) && (mAlgorithmId == 4)) {
			throw new XCException("derived key too long");
		}
		if ((keyLen > 20) && (mAlgorithmId == 15)) {
			throw new XCException("derived key too long");
		}

		if ((mAlgorithmId != 4) && (mAlgorithmId != 15)) {
			throw new XCException("not supported algorithm");
		}
		byte[] mix = new byte[passphrase.length + salt.length];
		System.arraycopy(passphrase, 0, mix, 0, passphrase.length);
		System.arraycopy(salt, 0, mix, passphrase.length, salt.length);

		XCSha1 sha = new XCSha1();
		byte[] T = sha.digest(mix);

		// An iteration count of 0 or 1 leaves T as the single digest of passphrase followed by
		// salt.
		for (int i = 1; i < iteration; i++) {
			T = sha.digest(T);
		}

		byte[] result = new byte[keyLen];
		System.arraycopy(T, 0, result, 0, keyLen);
		if (mAlgorithmId == 4) {
			mIv = new byte[16];
			// For id 4 the IV is the bytes of a fixed 16-character string and does not depend on
			// the passphrase or salt.
			System.arraycopy("0123456789012345".getBytes(), 0, mIv, 0, 16);
		} else if (mAlgorithmId == 15) {
			byte[] tmp = new byte[4];
			// For id 15 bytes 16 to 19 of the final digest are hashed again, and the first 16
			// bytes of that hash become the IV.
			System.arraycopy(T, 16, tmp, 0, 4);
			byte[] iv = sha.digest(tmp);
			mIv = new byte[16];
			System.arraycopy(iv, 0, mIv, 0, 16);
		} else {
			throw new XCException("Not supported AlgorithmId");
		}
		return result;
	}

	/**
	 * Does not read mAlgorithmId or touch mIv.
	 */
	public byte[] PBKDF2(byte[] passphrase, byte[] salt, int iteration, int keyLen) throws XCException {
		byte[] result = new byte[keyLen];
		byte[] c = new byte[4];
		byte[] initialU = new byte[20];
		byte[] u;
		int blockLen = 20;
		int count = 1;
		int cpos = 0;
		while (keyLen > 0) {
			// Block index is written big-endian and starts at 1, so it is appended to the salt as
			// 00 00 00 01 for the first block.
			c[0] = (byte) (count >>> 24);
			c[1] = (byte) (count >>> 16);
			c[2] = (byte) (count >>> 8);
			c[3] = (byte) (count);
			count++;
			XCHmacSha hmac = new XCHmacSha(passphrase);
			hmac.update(salt);
			hmac.update(c);
			u = hmac.doFinal();
			System.arraycopy(u, 0, initialU, 0, blockLen);

			// Each round MACs the previous output, and every output is XORed into initialU, the
			// running result for this block.
			for (int i = 2; i <= iteration; i++) {
				hmac = new XCHmacSha(passphrase);
				hmac.update(u);
				System.arraycopy(hmac.doFinal(), 0, u, 0, blockLen);
				for (int j = 0; j < blockLen; j++)
					initialU[j] ^= u[j];
			}
			// Each block yields 20 bytes and the last one is cut short; keyLen 16 takes one block
			// and keeps its first 16 bytes.
			if (keyLen < 20) {
				System.arraycopy(initialU, 0, result, cpos, keyLen);
				cpos += keyLen;
				keyLen = 0;
			} else {
				System.arraycopy(initialU, 0, result, cpos, 20);
				cpos += 20;
				keyLen -= 20;
			}
		}
		return result;
	}

	/**
	 * No check is made here; PBKDF1 rejects ids other than 4 and 15 the next time it runs.
	 */
	public void setAlgorithmId(int algorithmId) {
		mAlgorithmId = algorithmId;
	}

	public int getAlgorithmId() {
		return mAlgorithmId;
	}
}
