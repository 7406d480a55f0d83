package com.vallano.eai.common.util;

import com.vallano.eai.transformer.util.CommonLib;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

/**
 * String helpers for fixed-length header fields, log columns and property lists.
 */
public class StringUtil {

	/**
	 * Pads or cuts to a byte length in the platform charset (CommonLib.stringFormat): right-justified
	 * values are padded on the left and keep their trailing bytes when cut. A null value is taken as
	 * empty, so the field still gets its full width.
	 */
	public static String stringFormat(String svalue, boolean isRightJustify, char padding, int length) {
		return CommonLib.stringFormat(svalue == null ? "" : svalue, isRightJustify, padding, length);
	}

	/** The value, or "" for null. */
	public static String getNullStr(String value) {
		return value == null ? "" : value;
	}

	/**
	 * Splits at most maxBytes bytes (platform charset) off the front, never through a character:
	 * { head, rest }, rest "" when everything fits. Null is taken as empty.
	 */
	public static String[] chunkString(String value, int maxBytes) {
		if (value == null) value = "";
		int end = fittingChars(value, 0, maxBytes);
		return new String[] { value.substring(0, end), value.substring(end) };
	}

	/** Cuts the whole value into pieces of at most maxBytes bytes each (at least one piece). */
	public static String[] chunkStringTotal(String value, int maxBytes) {
		if (value == null) value = "";
		List<String> chunks = new ArrayList<String>();
		int start = 0;
		do {
			int end = fittingChars(value, start, maxBytes);
			if (end == start && end < value.length()) {
				// One character wider than maxBytes still goes out whole rather than looping forever.
				end = value.offsetByCodePoints(start, 1);
			}
			chunks.add(value.substring(start, end));
			start = end;
		} while (start < value.length());
		return chunks.toArray(new String[0]);
	}

	/** The tokens of value between delim characters, trimmed, empty ones skipped; null gives none. */
	public static String[] getStrArray(String value, String delim) {
		if (value == null) return new String[0];
		List<String> tokens = new ArrayList<String>();
		StringTokenizer st = new StringTokenizer(value, delim);
		while (st.hasMoreTokens()) {
			String token = st.nextToken().trim();
			if (token.length() > 0) tokens.add(token);
		}
		return tokens.toArray(new String[0]);
	}

	/** Index after the last whole character, from start, whose bytes still fit in maxBytes. */
	private static int fittingChars(String value, int start, int maxBytes) {
		int bytes = 0;
		int i = start;
		while (i < value.length()) {
			int next = value.offsetByCodePoints(i, 1);
			int size = value.substring(i, next).getBytes().length;
			if (bytes + size > maxBytes) break;
			bytes += size;
			i = next;
		}
		return i;
	}
}
