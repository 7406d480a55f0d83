package com.vallano.eai.transformer.util;

/**
 * Byte array helpers for fixed-length message layouts: joining, fixed-width fields, and taking
 * fields off the front of the remaining data.
 */
public class ByteUtil {

	/**
	 * The ASCII space, used as the default fill.
	 */
	private static final byte SPACE = 0x20;

	/** a followed by b; a null side counts as empty. */
	public static byte[] merge(byte[] a, byte[] b) {
		if (a == null) a = new byte[0];
		if (b == null) b = new byte[0];
		byte[] out = new byte[a.length + b.length];
		System.arraycopy(a, 0, out, 0, a.length);
		System.arraycopy(b, 0, out, a.length, b.length);
		return out;
	}

	/** Exactly length bytes: the value left-justified, filled with spaces, or cut when longer. */
	public static byte[] padding(byte[] value, int length) {
		return padding(value, length, SPACE);
	}

	/** As padding(byte[], int), the text in the platform charset; null counts as empty. */
	public static byte[] padding(String value, int length) {
		// getBytes uses the platform default charset, so length counts bytes, and a cut can fall
		// inside a multibyte character.
		return padding(value == null ? null : value.getBytes(), length, SPACE);
	}

	public static byte[] padding(String value, int length, byte pad) {
		return padding(value == null ? null : value.getBytes(), length, pad);
	}

	/** Exactly length bytes: the value left-justified, filled with pad (e.g. 0x40, the EBCDIC space). */
	public static byte[] padding(byte[] value, int length, byte pad) {
		// A negative length throws NegativeArraySizeException.
		byte[] out = new byte[length];
		// Copies the shorter of the two: a 5-byte value with length 3 keeps its first 3 bytes, and
		// a 2-byte value gets 1 pad byte.
		int n = value == null ? 0 : Math.min(value.length, length);
		if (n > 0) System.arraycopy(value, 0, out, 0, n);
		for (int i = n; i < length; i++) out[i] = pad;
		return out;
	}

	/** The first length bytes of data; throws when data is shorter. */
	public static byte[] cut(byte[] data, int length) {
		check(data, length);
		byte[] out = new byte[length];
		System.arraycopy(data, 0, out, 0, length);
		return out;
	}

	/** What remains of data after its first length bytes; throws when data is shorter. */
	public static byte[] sub(byte[] data, int length) {
		check(data, length);
		// Taking 4 from 10 bytes leaves 6; a length equal to the data length leaves an empty
		// array.
		byte[] out = new byte[data.length - length];
		System.arraycopy(data, length, out, 0, out.length);
		return out;
	}

	/** A copy of data, or null for null. */
	public static byte[] copy(byte[] data) {
		return data == null ? null : data.clone();
	}

	/** Reads a binary (big-endian, unsigned) length field of 2 or 4 bytes. */
	public static int checkLengthField(byte[] field) throws Exception {
		if (field == null || (field.length != 2 && field.length != 4)) {
			throw new Exception("length field must be 2 or 4 bytes: " + (field == null ? "null" : field.length + " bytes"));
		}
		long length = 0;
		// Masking with 0xFF stops sign extension; {0x01, 0x02} gives 258, and {0xFF, 0xFF} gives
		// 65535.
		for (byte b : field) length = (length << 8) | (b & 0xFF);
		// Only a 4-byte field can exceed Integer.MAX_VALUE, for example one starting with 0x80.
		if (length > Integer.MAX_VALUE) {
			throw new Exception("length field out of range: " + length);
		}
		return (int) length;
	}

	private static void check(byte[] data, int length) {
		if (data == null) throw new IllegalArgumentException("data is null");
		// Zero is allowed: cut then returns an empty array, and sub returns a full copy.
		if (length < 0 || length > data.length) {
			throw new IllegalArgumentException("length " + length + " out of range, data length " + data.length);
		}
	}
}
