/*
 * Checks that text survives encryption and decryption with a 16-character key and with the log
 * cipher, and that decryption rejects a ciphertext whose length header disagrees with its data.
 */
package com.vallano.eai.security.seed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

public class SeedTest {

	/**
	 * Mixes Korean, digits and ASCII so that multi-byte UTF-8 and more than one 16-byte block are
	 * covered.
	 */
	private static final String TEXT = "EAI 전문 0123456789 payload of more than one block";

	@Test
	public void keyedSeedRoundTrip() throws Exception {
		String enc = Seed.encrypt("0123456789abcdef", TEXT);
		assertNotEquals(TEXT, enc);
		assertEquals(TEXT, Seed.decrypt("0123456789abcdef", enc));
	}

	@Test
	public void logSeedRoundTrip() throws Exception {
		String enc = com.vallano.eai.common.seed.Seed.encryptForLog(TEXT);
		assertNotEquals(TEXT, enc);
		assertEquals(TEXT, com.vallano.eai.common.seed.Seed.decryptForLog(enc));
		assertEquals(TEXT, com.vallano.eai.common.seed.Seed.decrypt(com.vallano.eai.common.seed.Seed.encrypt(TEXT)));
	}

	@Test
	public void lengthHeaderNotMatchingTheDataIsRejected() throws Exception {
		String key = "0123456789abcdef";
		// Builds the ciphertext by hand: a header announcing 9 bytes followed by only 3 bytes of
		// data, encrypted and then Base64-encoded.
		String forged = new String(Base64Coder.encode(new SeedCipher().encrypt(Seed.padding(9) + "abc", key.getBytes())));
		try {
			Seed.decrypt(key, forged);
			fail("length 9 announced for 3 bytes of data");
		} catch (Exception e) {
			assertEquals("encrypt format exception", e.getMessage());
		}
	}
}
