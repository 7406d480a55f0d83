/*
 * Converts int, long and short values to and from big-endian bytes, most significant byte first.
 * The readers take an offset and need 4, 8 or 2 bytes from it; shorter arrays throw
 * ArrayIndexOutOfBoundsException.
 */
package com.vallano.eai.transformer.util;

public class ConvertUtil {

	public static byte[] int2bytes(int value) {
		byte[] data = new byte[4];
		// Example: 258 becomes {0, 0, 1, 2}.
		data[0] = (byte)((value >> 24) & 0xff);
		data[1] = (byte)((value >> 16) & 0xff);
		data[2] = (byte)((value >> 8) & 0xff);
		data[3] = (byte)(value & 0xff);
		return data;
	}

	public static byte[] long2bytes(long value) {
		byte[] data = new byte[8];
		data[0] = (byte)((value >> 56) & 0xff);
		data[1] = (byte)((value >> 48) & 0xff);
		data[2] = (byte)((value >> 40) & 0xff);
		data[3] = (byte)((value >> 32) & 0xff);
		data[4] = (byte)((value >> 24) & 0xff);
		data[5] = (byte)((value >> 16) & 0xff);
		data[6] = (byte)((value >> 8) & 0xff);
		data[7] = (byte)(value & 0xff);
		return data;
	}

	public static byte[] short2bytes(short value) {
		byte[] data = new byte[8];
		data[0] = (byte)((value >> 8) & 0xff);
		data[1] = (byte)(value & 0xff);
		return data;
	}


	public static int bytes2int(byte[] value, int offset) {
		int v = 0;
		// Each mask removes the sign extension of the promoted byte, so {0, 0, 1, 2} reads back as
		// 258 and four 0xFF bytes as -1.
		v += (value[offset++] << 24) & 0xff000000;
		v += (value[offset++] << 16) & 0x00ff0000;
		v += (value[offset++] << 8) & 0x0000ff00;
		v += value[offset] & 0xff;
		return v;
	}
	
	public static long bytes2long(byte[] value, int offset) {
		long v = 0;
		// Casting to long before shifting keeps shifts of 32 bits and more from wrapping within
		// int.
		v += ((long)value[offset++] << 56) & 0xff00000000000000l;
		v += ((long)value[offset++] << 48) & 0x00ff000000000000l;
		v += ((long)value[offset++] << 40) & 0x0000ff0000000000l;
		v += ((long)value[offset++] << 32) & 0x000000ff00000000l;
		v += ((long)value[offset++] << 24) & 0x00000000ff000000l;
		v += ((long)value[offset++] << 16) & 0x0000000000ff0000l;
		v += ((long)value[offset++] << 8) & 0x000000000000ff00l;
		v += value[offset] & 0xffl;
		return v;
	}
	public static short bytes2short(byte[] value, int offset) {
		short v = 0;
		// The compound assignment narrows to short at each step: bytes 0xFF 0xFE give -256, then
		// -2.
		v += (value[offset++] << 8) & 0xff00;
		v += value[offset] & 0xff;
		return v;
	}

}
