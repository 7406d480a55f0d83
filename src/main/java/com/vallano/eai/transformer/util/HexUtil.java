package com.vallano.eai.transformer.util;

/**
 * Hex text to bytes, for default values written as "0x...".
 */
public class HexUtil {

	/**
	 * "0x0D0A" (or "0X0d0a", or "0D0A") to the bytes {0x0D, 0x0A}. Spaces between the digits are
	 * ignored; an odd digit count or a non-hex digit throws NumberFormatException.
	 */
	public static byte[] hex2bytes(String hex) {
		String s = hex.trim();
		if (s.startsWith("0x") || s.startsWith("0X"))
			s = s.substring(2);
		// Spaces are removed only after the prefix test, so "0 x0D" keeps the 'x' and throws.
		s = s.replace(" ", "");
		if (s.length() % 2 != 0)
			throw new NumberFormatException("odd number of hex digits - " + hex);
		byte[] bytes = new byte[s.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			int hi = Character.digit(s.charAt(2 * i), 16);
			int lo = Character.digit(s.charAt(2 * i + 1), 16);
			if (hi < 0 || lo < 0)
				throw new NumberFormatException("not a hex digit - " + hex);
			// For "0D", hi 0 and lo 13 give 0x0D.
			bytes[i] = (byte) ((hi << 4) | lo);
		}
		return bytes;
	}
}
