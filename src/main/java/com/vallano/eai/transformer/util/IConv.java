package com.vallano.eai.transformer.util;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;

/**
 * EBCDIC (Korean host code, the JDK's x-IBM933: single-byte characters, and double-byte runs framed
 * by SO 0x0E ... SI 0x0F) to and from host text (Java String, or platform-charset bytes).
 *
 * The decoders differ only in what becomes of the SO/SI bytes and in how malformed shift framing
 * (SO without SI, SI without SO, a double-byte run of odd length) is met:
 * ebcdicToASCII drops them, ebcdicToASCIISOSISpace turns each into a space (keeps the field width),
 * ebcdicToASCIIWithSOSI keeps them as the characters 0x0E/0x0F and throws on malformed framing,
 * ebcdicToASCIIWithSOSIEX keeps them the same way but never throws (for logs).
 */
public class IConv {

	public static final byte SO = 0x0E;
	public static final byte SI = 0x0F;

	private static final Charset EBCDIC = Charset.forName("x-IBM933");

	/** Byte-for-byte tables (single-byte part of x-IBM933), for the "Hexa" conversions. */
	private static final byte[] E2A = new byte[256];
	private static final byte[] A2E = new byte[256];

	static {
		for (int b = 0; b < 256; b++) {
			if (b == SO || b == SI) {
				E2A[b] = (byte) b;
				continue;
			}
			String s = new String(new byte[] { (byte) b }, EBCDIC);
			char c = s.length() == 1 ? s.charAt(0) : '\uFFFD';
			// 0x1A is the ASCII substitute character, for host bytes with no single-byte equivalent.
			E2A[b] = c <= 0xFF ? (byte) c : 0x1A;
		}
		for (int a = 0; a < 256; a++) {
			if (a == SO || a == SI) {
				A2E[a] = (byte) a;
				continue;
			}
			byte[] e = String.valueOf((char) a).getBytes(EBCDIC);
			// 0x3F is the EBCDIC substitute character; the encoder's own replacement is '?' (0x6F).
			A2E[a] = (e.length == 1 && (e[0] != 0x6F || a == '?')) ? e[0] : 0x3F;
		}
	}

	/** Text to EBCDIC; each run of double-byte characters is framed by SO ... SI. */
	public static byte[] asciiToEBCDIC(String source) {
		if (source == null) return new byte[0];
		return source.getBytes(EBCDIC);
	}

	/** Like asciiToEBCDIC, but without the SO/SI bytes (double-byte codes only, e.g. graphic fields). */
	public static byte[] asciiToEBCDICNoSOSI(String source) {
		byte[] ebcdic = asciiToEBCDIC(source);
		ByteArrayOutputStream out = new ByteArrayOutputStream(ebcdic.length);
		for (byte b : ebcdic) {
			if (b != SO && b != SI) out.write(b);
		}
		return out.toByteArray();
	}

	/** EBCDIC to text; SO/SI are consumed, so the text is shorter than the field when it holds double-byte runs. */
	public static String ebcdicToASCII(byte[] source) {
		return decode(source, "", "", false);
	}

	/** EBCDIC to text keeping SO/SI as the characters 0x0E/0x0F; throws IllegalArgumentException on malformed framing. */
	public static String ebcdicToASCIIWithSOSI(byte[] source) {
		return decode(source, "\u000E", "\u000F", true);
	}

	/** As ebcdicToASCIIWithSOSI, but malformed framing is decoded as far as it goes instead of throwing. */
	public static String ebcdicToASCIIWithSOSIEX(byte[] source) {
		return decode(source, "\u000E", "\u000F", false);
	}

	/** EBCDIC to text with each SO and SI byte turned into a space. */
	public static String ebcdicToASCIISOSISpace(byte[] source) {
		return decode(source, " ", " ", false);
	}

	/** Byte-for-byte EBCDIC to ASCII (no SO/SI handling); the result has the length of the input. */
	public static byte[] ebcdicHexaToASCIIHexa(byte[] source) {
		return map(source, E2A);
	}

	/** Byte-for-byte ASCII to EBCDIC (no SO/SI handling); the result has the length of the input. */
	public static byte[] asciiHexaToEBCDICHexa(byte[] source) {
		return map(source, A2E);
	}

	private static byte[] map(byte[] source, byte[] table) {
		if (source == null) return new byte[0];
		byte[] out = new byte[source.length];
		for (int i = 0; i < source.length; i++) out[i] = table[source[i] & 0xFF];
		return out;
	}

	/**
	 * Splits the input into single-byte and double-byte runs and decodes each with x-IBM933; soText
	 * and siText stand in for the shift bytes. With strict, malformed framing throws.
	 */
	private static String decode(byte[] source, String soText, String siText, boolean strict) {
		if (source == null) return "";
		StringBuilder sb = new StringBuilder(source.length);
		int i = 0;
		int n = source.length;
		while (i < n) {
			if (source[i] == SO) {
				int end = i + 1;
				while (end < n && source[end] != SO && source[end] != SI) end++;
				boolean closed = end < n && source[end] == SI;
				int len = end - (i + 1);
				if (strict && (!closed || len % 2 != 0)) {
					throw new IllegalArgumentException("EBCDIC double-byte run at offset " + i
							+ (closed ? " has odd length " + len : " is not closed by SI"));
				}
				byte[] dbcs = new byte[len + 2];
				dbcs[0] = SO;
				System.arraycopy(source, i + 1, dbcs, 1, len);
				dbcs[len + 1] = SI;
				sb.append(soText).append(new String(dbcs, EBCDIC));
				if (closed) {
					sb.append(siText);
					i = end + 1;
				} else {
					i = end;
				}
			} else if (source[i] == SI) {
				if (strict) throw new IllegalArgumentException("EBCDIC SI without SO at offset " + i);
				sb.append(siText);
				i++;
			} else {
				int end = i;
				while (end < n && source[end] != SO && source[end] != SI) end++;
				sb.append(new String(source, i, end - i, EBCDIC));
				i = end;
			}
		}
		return sb.toString();
	}
}
