/*
 * Reads and writes fixed-width big-endian integers at a given offset in a byte array. Reads copy
 * 2, 4 or 8 bytes and hand them to BigInteger, which treats the first byte as most significant.
 * Writes put the most significant byte at the lowest index, so parseInt(int2byte(x), 0) returns x.
 */
package com.vallano.eai.common.util;

import java.math.BigInteger;

public class TypeConversion {
	public static short parseShort(byte[] raw, int index) {

		// index + 2 must not be past the end of raw, or arraycopy throws
		// IndexOutOfBoundsException. The value is signed: {0xFF, 0xFE} gives -2.
		byte[] buf = new byte[2];
		System.arraycopy(raw, index, buf, 0, buf.length);
		return new BigInteger(buf).shortValue();

	}

	public static int parseInt(byte[] raw, int index) {

		byte[] buf = new byte[4];
		System.arraycopy(raw, index, buf, 0, buf.length);
		return new BigInteger(buf).intValue();

	}
	public static long parseLong(byte[] raw, int index) {

		byte[] buf = new byte[8];
		System.arraycopy(raw, index, buf, 0, buf.length);
		return new BigInteger(buf).longValue();

	}
	public static long parseUnsignedLong(byte[] raw, int index) {

		// Reads only 4 bytes and passes signum 1, so {0xFF, 0xFF, 0xFF, 0xFF} gives 4294967295
		// instead of -1.
		byte[] buf = new byte[4];
		System.arraycopy(raw, index, buf, 0, buf.length);
		
		// 4 byte 를 부호 없는 값으로 해석
		return new BigInteger(1, buf).longValue();

	}
	public static String parseString(byte[] raw, int index,int len){
		// Decodes with the platform default charset.
		return new String(raw, index, len);
	}
	public static byte[] replaceChar(byte[] raw, int index,byte[] id) {

		// Writes the first two bytes of id into raw in place and returns the same array.
		raw[index] = id[0];
		raw[index+1] = id[1];
		
		return raw;
	}
	public static byte[] replaceShort(byte[] raw, int index,short sLL) {

		byte[] buf = short2byte(sLL);
		
		raw[index] = buf[0];
		raw[index+1] = buf[1];
		
		return raw;
	}

	public final static byte[] short2byte(short s) {
		byte[] dest = new byte[2];
		// 0x1234 gives {0x12, 0x34}.
		dest[1] = (byte) (s & 0xFF);
		dest[0] = (byte) (s >> 8  & 0xFF);
		return dest;
	}
	public final static byte[] int2byte(int i) {
		byte [] dest = new byte [4];
		dest[3] = ( byte ) (i & 0xFF);
		dest[2] = ( byte ) (i >> 8 & 0xFF);
		dest[1] = ( byte ) (i >> 16 & 0xFF);
		dest[0] = ( byte ) (i >> 24 & 0xFF);
		return dest;
	}
	
	public final static byte[] long2byte(long l) {
		byte [] dest = new byte [8];
		dest[7] = ( byte ) (l & 0xFF);
		dest[6] = ( byte ) (l >> 8 & 0xFF);
		dest[5] = ( byte ) (l >> 16 & 0xFF);
		dest[4] = ( byte ) (l >> 24 & 0xFF);
		dest[3] = ( byte ) (l >> 32 & 0xFF);
		dest[2] = ( byte ) (l >> 40 & 0xFF);
		dest[1] = ( byte ) (l >> 48 & 0xFF);
		dest[0] = ( byte ) (l >> 56 & 0xFF);
		return dest;
	}
}
