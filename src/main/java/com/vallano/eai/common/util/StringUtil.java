package com.vallano.eai.common.util;

import com.vallano.eai.transformer.util.CommonLib;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

/**
 * 고정길이 헤더 필드, 로그 컬럼, 속성 목록용 문자열 Utility
 */
public class StringUtil {

	/**
	 * 플랫폼 문자셋 기준 byte 길이로 채우거나 자른다(CommonLib.stringFormat). 우측정렬이면 왼쪽을
	 * 채우고, 자를 때는 뒤쪽 byte를 남긴다. null은 빈 문자열로 보아 필드 길이를 그대로 채운다.
	 */
	public static String stringFormat(String svalue, boolean isRightJustify, char padding, int length) {
		return CommonLib.stringFormat(svalue == null ? "" : svalue, isRightJustify, padding, length);
	}

	/** null이면 "", 아니면 값 그대로 */
	public static String getNullStr(String value) {
		return value == null ? "" : value;
	}

	/**
	 * 앞에서부터 최대 maxBytes byte(플랫폼 문자셋)를 문자 중간에서 자르지 않고 떼어낸다:
	 * { 앞부분, 나머지 }, 모두 들어가면 나머지는 "". null은 빈 문자열로 본다.
	 */
	public static String[] chunkString(String value, int maxBytes) {
		if (value == null) value = "";
		int end = fittingChars(value, 0, maxBytes);
		// If the platform charset is UTF-8, "가나" with maxBytes 4 gives {"가", "나"}, since each
		// syllable takes 3 bytes.
		return new String[] { value.substring(0, end), value.substring(end) };
	}

	/** 값 전체를 각 maxBytes byte 이하 조각으로 나눈다(최소 한 조각). */
	public static String[] chunkStringTotal(String value, int maxBytes) {
		if (value == null) value = "";
		List<String> chunks = new ArrayList<String>();
		int start = 0;
		// The do-while makes an empty or null value yield one empty chunk rather than none.
		do {
			int end = fittingChars(value, start, maxBytes);
			if (end == start && end < value.length()) {
				// maxBytes보다 큰 한 문자는 무한 반복하지 않도록 통째로 내보낸다.
				end = value.offsetByCodePoints(start, 1);
			}
			chunks.add(value.substring(start, end));
			start = end;
		} while (start < value.length());
		return chunks.toArray(new String[0]);
	}

	/** delim 문자로 나눈 토큰(trim, 빈 토큰 제외). null이면 빈 배열 */
	public static String[] getStrArray(String value, String delim) {
		if (value == null) return new String[0];
		List<String> tokens = new ArrayList<String>();
		// Every character of delim is a separator, and runs of separators produce no empty tokens.
		StringTokenizer st = new StringTokenizer(value, delim);
		while (st.hasMoreTokens()) {
			String token = st.nextToken().trim();
			if (token.length() > 0) tokens.add(token);
		}
		return tokens.toArray(new String[0]);
	}

	/** start부터 maxBytes byte 안에 온전히 들어가는 마지막 문자 다음 위치 */
	private static int fittingChars(String value, int start, int maxBytes) {
		int bytes = 0;
		int i = start;
		while (i < value.length()) {
			int next = value.offsetByCodePoints(i, 1);
			// Each code point is encoded on its own, so a surrogate pair counts as one character
			// and is never split.
			int size = value.substring(i, next).getBytes().length;
			// Stops at the first character that would exceed maxBytes; maxBytes of zero or less
			// returns start.
			if (bytes + size > maxBytes) break;
			bytes += size;
			i = next;
		}
		return i;
	}

	/**
	 * HTML 본문이나 따옴표로 묶은 속성값에 넣을 수 있게 & < > " ' 를 바꾼다(요청값, 로그 문장을 화면에 쓸 때).
	 * null은 null.
	 */
	public static String escapeHtml(String value) {
		if (value == null) return null;
		// & must be replaced first, or the entities added by the later replacements would be
		// escaped again.
		return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replace("\"", "&quot;").replace("'", "&#39;");
	}
}
