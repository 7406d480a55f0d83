package com.vallano.eai.common.seed;

import java.util.Base64;

/** Base64 text form of the SEED output used by {@link Seed} (standard alphabet, with padding). */
public class Base64Coder {

	public static char[] encode(byte[] in) {
		return Base64.getEncoder().encodeToString(in).toCharArray();
	}

	public static byte[] decode(String s) {
		// Throws IllegalArgumentException on any character outside the standard alphabet,
		// including line breaks.
		return Base64.getDecoder().decode(s);
	}
}
