package com.vallano.eai.common.seed;

import org.bouncycastle.crypto.engines.SEEDEngine;
import org.bouncycastle.crypto.params.KeyParameter;

/**
 * SEED block cipher (128-bit key, 16-byte blocks) used by {@link Seed}: ECB over PKCS#5-padded data,
 * the block transform from Bouncy Castle's SEEDEngine.
 * The key is the first 16 bytes of the given key bytes (zero-filled when shorter).
 */
public class SeedCipher implements CryptoPaddingImpl {

	private static final int BLOCK = 16;

	public byte[] encrypt(String text, byte[] key) {
		// Uses the platform default charset, so the same text can give different bytes and
		// ciphertext on JVMs with different defaults.
		return encrypt(text.getBytes(), key);
	}

	public byte[] encrypt(byte[] data, byte[] key) {
		// Padding always adds 1 to 16 bytes: a 16-byte input encrypts to 32 bytes and an empty one
		// to 16.
		return process(true, addPadding(data, BLOCK), key);
	}

	public byte[] decrypt(byte[] data, byte[] key) {
		if (data.length % BLOCK != 0)
			throw new IllegalArgumentException("encrypted length " + data.length + " is not a multiple of " + BLOCK);
		return removePadding(process(false, data, key), BLOCK);
	}

	/** Encryption of log payloads: the same cipher over the raw bytes. */
	public byte[] encryptForLog(byte[] data, byte[] key) {
		return encrypt(data, key);
	}

	/** Decryption of log payloads made by {@link #encryptForLog(byte[], byte[])}. */
	public byte[] decryptForLog(byte[] data, byte[] key) {
		return decrypt(data, key);
	}

	private static byte[] process(boolean forEncryption, byte[] in, byte[] key) {
		byte[] k = new byte[BLOCK];
		// Longer keys are cut to 16 bytes, so keys that differ only after byte 16 give the same
		// cipher.
		System.arraycopy(key, 0, k, 0, Math.min(key.length, BLOCK));
		SEEDEngine engine = new SEEDEngine();
		engine.init(forEncryption, new KeyParameter(k));
		byte[] out = new byte[in.length];
		// Each 16-byte block is transformed on its own, so equal plaintext blocks give equal
		// ciphertext blocks.
		for (int off = 0; off < in.length; off += BLOCK)
			engine.processBlock(in, off, out, off);
		return out;
	}

	/** PKCS#5: appends n bytes of value n (1..bsize), so the length becomes a multiple of bsize. */
	public byte[] addPadding(byte[] bIn, int bsize) {
		// Example: 20 bytes gives n = 12 and 32 bytes out; 16 bytes gives n = 16, a full extra
		// block.
		int n = bsize - (bIn.length % bsize);
		byte[] out = new byte[bIn.length + n];
		System.arraycopy(bIn, 0, out, 0, bIn.length);
		for (int i = bIn.length; i < out.length; i++)
			out[i] = (byte) n;
		return out;
	}

	/** Removes PKCS#5 padding; data whose tail is no valid padding (wrong key) is returned unchanged. */
	public byte[] removePadding(byte[] bIn, int bsize) {
		if (bIn.length == 0)
			return bIn;
		int n = bIn[bIn.length - 1] & 0xff;
		// The range check comes first, so a bad pad value never indexes outside the array.
		if (n < 1 || n > bsize || n > bIn.length)
			return bIn;
		for (int i = bIn.length - n; i < bIn.length; i++)
			if ((bIn[i] & 0xff) != n)
				return bIn;
		byte[] out = new byte[bIn.length - n];
		System.arraycopy(bIn, 0, out, 0, out.length);
		return out;
	}
}
