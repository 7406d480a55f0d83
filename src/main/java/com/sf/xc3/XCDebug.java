/*
 * Writes debug dumps to standard output: byte arrays as a hex table with a text column, and ints
 * or longs as fixed-width uppercase hex. Titled overloads print a header line and then delegate to
 * the untitled printHex or printInt(int[], int), which do the formatting.
 */
package com.sf.xc3;

import java.io.Serializable;

public class XCDebug
	implements Serializable
{
	public static void printHex(String pTitle, byte[] pByte)
	{
		System.out.println("[" + pTitle + "] " + pByte.length + "\ubc14\uc774\ud2b8");
		printHex(pByte);
	}
	
	/**
	 * Copies the range from offset to offset+length into a new array first; a range outside pByte
	 * makes System.arraycopy throw.
	 */
	public static void printHex(String pTitle, byte[] pByte, int offset, int length)
	{
		System.out.println("[" + pTitle + "] " + length + "\ubc14\uc774\ud2b8");
		
		byte[] buf = new byte[length];
		System.arraycopy(pByte, offset, buf, 0, buf.length);
		printHex(buf);
	}
	
	public static void printHex(byte[] pByte) {
		int pSize = pByte.length;
		int Loop = (pSize / 16);
		char MSB;
		char LSB;

		System.out.println("01:02:03:04:05:06:07:08:09:10:11:12:13:14:15:16:   1234567890123456");
		System.out.println("================================================   ================");

		final int HEXDUMP_SIZE = 83;

		// Loop is pSize / 16 and the loop runs Loop+1 times, so when pSize is a multiple of 16
		// (including 0) the last pass has printCount 0 and prints only padding.
		for (int i = 0; i <= Loop; i++) {
			int printCount = Math.min(16, pSize - (i * 16));
			StringBuffer sb = new StringBuffer(HEXDUMP_SIZE);

			for (int j = 0; j < printCount; j++) {
				MSB = Character.forDigit((pByte[(i * 16) + j] >> 4) & 0x0f, 16);
				LSB = Character.forDigit((pByte[(i * 16) + j] & 0x0f), 16);

				sb.append(Character.toUpperCase(MSB));
				sb.append(Character.toUpperCase(LSB));
				sb.append(':');
			}

			// Runs 17 - printCount times: a full row of 16 gets one 3-space gap before the text
			// column, and a row of 5 gets 12 groups that cover the 11 empty hex cells plus that
			// gap.
			for (int j = 16; j >= printCount; j--) {
				sb.append("   ");
			}

			for (int j = 0; j < printCount; j++) {
				char c = (char) pByte[(i * 16) + j];
	
				if(Character.isISOControl(c)) {
					sb.append('.');
				} else {
					sb.append((char)pByte[(i * 16) + j]);
				}
			}

			System.out.println(sb);
		}
		
		System.out.println("");
	}

	public static void printLong(String pTitle, long value)
	{
		System.out.println("[" + pTitle + "] " + getHexFromLong(value));
	}
	
	public static void printInt(String pTitle, int value)
	{
		System.out.println("[" + pTitle + "] " + getHexFromInt(value));
	}
	
	public static void printInt(String pTitle, int[] value)
	{
		printInt(pTitle, value, value.length);
	}
	
	public static void printInt(String pTitle, int[] value, int count)
	{
		System.out.println("[" + pTitle + "] " + count + " intbyte");
		printInt(value, count);
	}
	
	public static void printInt(int pByte[], int Length) {
		for (int i = 0; i < Length; i++) {
			System.out.println("[" + i + "] " + getHexFromInt(pByte[i]) + " : " + pByte[i]);

			if (((i + 1) % 10) == 0)
				System.out.println("");
		}

		System.out.println("");
	}

	/**
	 * Splits the value into four big-endian bytes before encoding, so 258 gives 00 00 01 02.
	 */
	public static String getHexFromInt(int length)
	{
		byte b[] = new byte[4];
		
		b[0] = (byte) ((length & 0xFF000000) >>> 24);
		b[1] = (byte) ((length & 0x00FF0000) >>> 16);
		b[2] = (byte) ((length & 0x0000FF00) >>> 8);
		b[3] = (byte) (length & 0x000000FF);
		return XCHex.encodeUpper(b);
	}
	
	public static String getHexFromLong(long length)
	{
		byte b[] = new byte[8];
		
		b[0] = (byte) ((length & 0xFF00000000000000L) >>> 56);
		b[1] = (byte) ((length & 0x00FF000000000000L) >>> 48);
		b[2] = (byte) ((length & 0x0000FF0000000000L) >>> 40);
		b[3] = (byte) ((length & 0x000000FF00000000L) >>> 32);
		b[4] = (byte) ((length & 0x00000000FF000000L) >>> 24);
		b[5] = (byte) ((length & 0x0000000000FF0000L) >>> 16);
		b[6] = (byte) ((length & 0x000000000000FF00L) >>> 8);
		b[7] = (byte) (length & 0x00000000000000FFL);
		return XCHex.encodeUpper(b);
	}
}
