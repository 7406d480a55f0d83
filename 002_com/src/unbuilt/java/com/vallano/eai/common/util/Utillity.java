/*
 * Date and time helpers that build fixed-width stamps by zero-padding Calendar fields with
 * fillZero into char arrays, parse and compare YYYYMMDD strings, re-decode text between ISO-8859-1
 * and KSC5601, and pad strings to a set length. Each stamp method overwrites the shared static now
 * before reading its fields.
 */
package com.vallano.eai.common.util;

import java.io.UnsupportedEncodingException;
import java.util.Calendar;

public class Utillity {
	/**
	 * Shared by every stamp method; each call replaces it with a fresh Calendar before use.
	 */
	static Calendar now;

	/**
	 * YYYYMMDD format의 현재 날자 스탬프
	 */
	public static String getDateStamp() {
		now = Calendar.getInstance();
		char[] chars = (char[]) null;
		char[] result = new char[8];

		chars = fillZero(Integer.toString(now.get(Calendar.YEAR)), 4)
				.toCharArray();
		System.arraycopy(chars, 0, result, 0, 4);

		// Calendar.MONTH counts from 0, so 1 is added to get 01 to 12.
		chars = fillZero(Integer.toString(now.get(Calendar.MONTH) + 1), 2)
				.toCharArray();
		System.arraycopy(chars, 0, result, 4, 2);

		chars = fillZero(Integer.toString(now.get(Calendar.DATE)), 2)
				.toCharArray();
		System.arraycopy(chars, 0, result, 6, 2);

		chars = (char[]) null;
		return new String(result);
	}

	/**
	 * YY,MM,DD로 구성된 YYYYMMDD 포맷의 Date string을 받아서, Y,M,D 순서의 int 배열로 리턴한다.
	 */
	public static int[] getDateValues(String dateString) {
		// Returns null for any length other than 8, and again below if a part is not a number.
		if (dateString.length() != 8) {
			return null;
		}
		int[] values = new int[3];
		byte[] bytes = dateString.getBytes();

		try {
			// Each slice is trimmed first, so a part such as " 5" still parses as 5.
			values[0] = Integer.parseInt(new String(bytes, 0, 4).trim());
			values[1] = Integer.parseInt(new String(bytes, 4, 2).trim());
			values[2] = Integer.parseInt(new String(bytes, 6, 2).trim());
			bytes = (byte[]) null;
		} catch (Exception exception) {
			return null;
		}

		return values;
	}

	/**
	 * 두개의 YYYYMMDD 포맷의 date string을 비교하여 , A가 B보다 최신이면 양수, 같으면 0, B가 더 최신이면 음수를 리턴한다.
	 */
	public static int compareDates(String dateA, String dateB) {
		int[] valuesA = getDateValues(dateA);
		int[] valuesB = getDateValues(dateB);

		// The magnitude tells which field differs: 3 for year, 2 for month, 1 for day; e.g.
		// "00050101" against "00041231" returns 3. A string that getDateValues rejects leaves a
		// null array, so this first access throws NullPointerException.
		if (valuesA[0] > valuesB[0])
			return 3;
		if (valuesA[0] < valuesB[0])
			return -3;

		if (valuesA[1] > valuesB[1])
			return 2;
		if (valuesA[1] < valuesB[1])
			return -2;

		if (valuesA[2] > valuesB[2])
			return 1;
		if (valuesA[2] < valuesB[2])
			return -1;

		valuesA = (int[]) null;
		valuesB = (int[]) null;

		return 0;
	}

	/**
	 * HHMMSS 포맷의 현재 시각 스탬프
	 */
	public static String getTimeStamp() {
		return getTimeStamp6();
	}

	/**
	 * HHMMSS 포맷의 현재 시각 스탬프
	 */
	public static String getTimeStamp6() {
		now = Calendar.getInstance();
		char[] chars = (char[]) null;
		char[] result = new char[6];

		chars = fillZero(Integer.toString(now.get(Calendar.HOUR_OF_DAY)), 2)
				.toCharArray();
		System.arraycopy(chars, 0, result, 0, 2);

		chars = fillZero(Integer.toString(now.get(Calendar.MINUTE)), 2)
				.toCharArray();
		System.arraycopy(chars, 0, result, 2, 2);

		chars = fillZero(Integer.toString(now.get(Calendar.SECOND)), 2)
				.toCharArray();
		System.arraycopy(chars, 0, result, 4, 2);

		chars = (char[]) null;
		return new String(result);
	}

	/**
	 * HH:MM:SS 포맷의 현재 시각 스탬프
	 */
	public static String getTimeStamp8() {
		now = Calendar.getInstance();
		char[] chars = (char[]) null;
		char[] result = new char[8];

		chars = fillZero(Integer.toString(now.get(Calendar.HOUR_OF_DAY)), 2)
				.toCharArray();
		System.arraycopy(chars, 0, result, 0, 2);
		result[2] = ':';

		chars = fillZero(Integer.toString(now.get(Calendar.MINUTE)), 2)
				.toCharArray();
		System.arraycopy(chars, 0, result, 3, 2);
		result[5] = ':';

		chars = fillZero(Integer.toString(now.get(Calendar.SECOND)), 2)
				.toCharArray();
		System.arraycopy(chars, 0, result, 6, 2);

		chars = (char[]) null;
		return new String(result);
	}

	/**
	 * HHMMSSmmm 포맷의 현재 시각 스탬프
	 */
	public static String getTimeStamp9() {
		now = Calendar.getInstance();
		char[] chars = (char[]) null;
		char[] result = new char[9];

		chars = fillZero(Integer.toString(now.get(Calendar.HOUR_OF_DAY)), 2)
				.toCharArray();
		System.arraycopy(chars, 0, result, 0, 2);

		chars = fillZero(Integer.toString(now.get(Calendar.MINUTE)), 2)
				.toCharArray();
		System.arraycopy(chars, 0, result, 2, 2);

		chars = fillZero(Integer.toString(now.get(Calendar.SECOND)), 2)
				.toCharArray();
		System.arraycopy(chars, 0, result, 4, 2);

		// Milliseconds take three digits, so 7 becomes "007" and the result is nine characters.
		chars = fillZero(Integer.toString(now.get(Calendar.MILLISECOND)), 3)
				.toCharArray();
		System.arraycopy(chars, 0, result, 6, 3);

		chars = (char[]) null;
		return new String(result);
	}

	/**
	 * 한글등을 8859 코드에서 KSC5601 코드로 변환한다.
	 */
	public static String getKSC5601(String str)
			throws UnsupportedEncodingException {
		// Encodes each char as one ISO-8859-1 byte and decodes those bytes as KSC5601, so Korean
		// text that was read with the wrong charset is rebuilt.
		return new String(str.getBytes("8859_1"), "KSC5601");
	}

	/**
	 * 한글등을 KSC5601 코드에서 8859 코드로 변환한다.
	 */
	public static String get8859(String str) throws UnsupportedEncodingException {
		// Reverse of getKSC5601: KSC5601 bytes are read back one char per byte.
		return new String(str.getBytes("KSC5601"), "8859_1");
	}

	/**
	 * 패키지명을 포함한 클래스명을 가져옴
	 */
	public static String getClassName(Object inst) {
		String className = inst.getClass().getName();
		return className;
	}

	/**
	 * 전달된 String의 오른쪽 끝에 Space를 삽입하여 length 에 맞춘 String 을 리턴한다.
	 */
	public static String fillSpace(String source, int length) {
		if (source == null) {
			source = "";
		}

		char[] sourceChars = source.toCharArray();
		char[] result = new char[length];
		int sourceCharsLen = sourceChars.length;

		// Longer input is cut, keeping the leftmost length characters; e.g. ("abcdef", 4) gives
		// "abcd", and ("ab", 4) gives "ab  ".
		if (sourceChars.length > length) {
			sourceCharsLen = length;
		}

		for (int i = 0; i < sourceCharsLen; i++) {
			result[i] = sourceChars[i];
		}

		for (int i = sourceCharsLen; i < length; i++) {
			result[i] = ' ';
		}

		sourceChars = (char[]) null;
		return new String(result);
	}

	/**
	 * 전달된 String의 왼쪽 끝에 0을 삽입하여 length 에 맞춘 String 을 리턴한다.
	 */
	public static String fillZero(String source, int length) {
		if (source == null) {
			source = "";
		}

		char[] sourceChars = source.toCharArray();
		char[] result = new char[length];
		int sourceCharsLen = 0;
		// A positive offset means the source is too long, so only its rightmost length characters
		// are kept; e.g. ("12345", 3) gives "345", while ("7", 2) gives "07".
		int offset = sourceChars.length - length;

		if (offset > 0) {
			sourceCharsLen = length;
		} else {
			offset = 0;
			sourceCharsLen = sourceChars.length;
		}

		int filledZeros = length - sourceCharsLen;
		for (int i = 0; i < filledZeros; i++) {
			result[i] = '0';
		}

		// Copies the kept characters after the leading zeros so the digits stay right-aligned.
		System.arraycopy(sourceChars, offset, result, filledZeros,
				sourceCharsLen);

		sourceChars = (char[]) null;
		return new String(result);
	}
}
