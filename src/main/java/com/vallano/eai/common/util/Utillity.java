package com.vallano.eai.common.util;

import java.io.UnsupportedEncodingException;
import java.util.Calendar;

/**
 * <pre>
 * 일반적으로 사용하는 기능을 모아 놓은 클래스.
 *
 * 명칭    : 일반기능 유틸리티
 * 설명    : 일반적으로 사용하는 기능을 모아 놓은 클래스.
 *
 * </pre>
 */
public class Utillity {

	/**
	 * Shared static field reassigned by every timestamp method, so concurrent callers may read one
	 * another's Calendar between assignment and use.
	 */
	static Calendar now;

	/**
	 * 날짜를 생성하는 일반 메소드<br>
	 * 년<br>
	 * 월<br>
	 * 일<br>
	 * &emsp;rtn = [yyyyMMdd]
	 *
	 * @return String 0000(년)00(월)00(일) 형태의 날짜
	 */
	public static String getDateStamp() {
		now = Calendar.getInstance();

		char[] chars = null;
		char[] buf = new char[8];

		// year
		chars = fillZero(Integer.toString(now.get(Calendar.YEAR)), 4).toCharArray();
		System.arraycopy(chars, 0, buf, 0, 4);

		// month
		chars = fillZero(Integer.toString(now.get(Calendar.MONTH) + 1), 2).toCharArray();
		System.arraycopy(chars, 0, buf, 4, 2);

		// day
		chars = fillZero(Integer.toString(now.get(Calendar.DATE)), 2).toCharArray();
		System.arraycopy(chars, 0, buf, 6, 2);

		chars = null;

		return new String(buf);
	}

	/**
	 * 입력한 날짜에서 값만을 추출하는 일반 메소드<br>
	 * 년(4)월(2)일(2) yyyyMMdd 형태의 8자리가 아니면 null
	 *
	 * @param dateText
	 *            String "20070304"형태의 날짜
	 * @return int[] int[0]:년(4) int[1]:월(2) int[2]:일(2) 형태
	 */
	public static int[] getDateValues(String dateText) {
		// Null input throws NullPointerException here rather than returning null.
		if (dateText.length() != 8) return null;

		int[] values = new int[3];
		// Slices by bytes in the platform charset; non-ASCII input of 8 characters can produce a
		// different byte layout.
		byte[] bytes = dateText.getBytes();

		try {
			values[0] = Integer.parseInt(new String(bytes, 0, 4).trim());
			values[1] = Integer.parseInt(new String(bytes, 4, 2).trim());
			values[2] = Integer.parseInt(new String(bytes, 6, 2).trim());

			bytes = null;

			return values;

		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * 날짜 비교<br>
	 * 년 > 월 > 일 순으로 비교<br>
	 *
	 * @param dateText1
	 *            String 비교되는 원본 데이터
	 * @param dateText2
	 *            String 비교되는 비교 데이터
	 * @return int dateText1이 dateText2보다 크면 양수, 작으면 음수(년이 다르면 ±3, 월이 다르면 ±2, 일이 다르면 ±1), 같으면 0
	 */
	public static int compareDates(String dateText1, String dateText2) {
		// If either date fails to parse, getDateValues returns null and the index below throws
		// NullPointerException.
		int[] one = getDateValues(dateText1);
		int[] two = getDateValues(dateText2);

		// The magnitude tells which field differs first: 3 for year, 2 for month, 1 for day, e.g.
		// "20070304" vs "20070201" returns 2.
		if (one[0] > two[0]) return 3;
		else if (one[0] < two[0]) return -3;

		if (one[1] > two[1]) return 2;
		else if (one[1] < two[1]) return -2;

		if (one[2] > two[2]) return 1;
		else if (one[2] < two[2]) return -1;

		one = null;
		two = null;

		return 0;
	}

	/**
	 * 시간을 생성한다.(6자리)<br>
	 *
	 * @return String 00(시)00(분)00(초)
	 */
	public static String getTimeStamp() {
		return getTimeStamp6();
	}

	/**
	 * 시간을 생성한다.(6자리)<br>
	 * 시 분 초<br>
	 * &emsp; ex) 06:50:00 => rtn = [065000]
	 *
	 * @return String 00(시)00(분)00(초)
	 */
	public static String getTimeStamp6() {
		now = Calendar.getInstance();

		char[] chars = null;
		char[] buf = new char[6];

		// hour
		chars = fillZero(Integer.toString(now.get(Calendar.HOUR_OF_DAY)), 2).toCharArray();
		System.arraycopy(chars, 0, buf, 0, 2);

		// minute
		chars = fillZero(Integer.toString(now.get(Calendar.MINUTE)), 2).toCharArray();
		System.arraycopy(chars, 0, buf, 2, 2);

		// second
		chars = fillZero(Integer.toString(now.get(Calendar.SECOND)), 2).toCharArray();
		System.arraycopy(chars, 0, buf, 4, 2);

		chars = null;

		return new String(buf);
	}

	/**
	 * 시간을 생성한다.(8자리)<br>
	 * 시간:분:초<br>
	 * &emsp;ex) 00:00:00 => rtn=[00:00:00]
	 *
	 * @return String 00:00:00 형태의 문자열
	 */
	public static String getTimeStamp8() {
		now = Calendar.getInstance();

		char[] chars = null;
		char[] buf = new char[8];

		// hour
		chars = fillZero(Integer.toString(now.get(Calendar.HOUR_OF_DAY)), 2).toCharArray();
		System.arraycopy(chars, 0, buf, 0, 2);
		buf[2] = ':';

		// minute
		chars = fillZero(Integer.toString(now.get(Calendar.MINUTE)), 2).toCharArray();
		System.arraycopy(chars, 0, buf, 3, 2);
		buf[5] = ':';

		// second
		chars = fillZero(Integer.toString(now.get(Calendar.SECOND)), 2).toCharArray();
		System.arraycopy(chars, 0, buf, 6, 2);

		chars = null;

		return new String(buf);
	}

	/**
	 * 시간을 생성한다.(9자리)<br>
	 * 시 분 초 밀리세컨초<br>
	 * &emsp; ex) 13:15:55:888 => rtn=[131555888]
	 *
	 * @return String 시(2) 분(2) 초(2) 밀리세컨(3)
	 */
	public static String getTimeStamp9() {
		now = Calendar.getInstance();

		char[] chars = null;
		char[] buf = new char[9];

		// hour
		chars = fillZero(Integer.toString(now.get(Calendar.HOUR_OF_DAY)), 2).toCharArray();
		System.arraycopy(chars, 0, buf, 0, 2);

		// minute
		chars = fillZero(Integer.toString(now.get(Calendar.MINUTE)), 2).toCharArray();
		System.arraycopy(chars, 0, buf, 2, 2);

		// second
		chars = fillZero(Integer.toString(now.get(Calendar.SECOND)), 2).toCharArray();
		System.arraycopy(chars, 0, buf, 4, 2);

		// mili second
		chars = fillZero(Integer.toString(now.get(Calendar.MILLISECOND)), 3).toCharArray();
		System.arraycopy(chars, 0, buf, 6, 3);

		chars = null;

		return new String(buf);
	}

	/**
	 * 기본적인 문자열을 KSC5601로 변환<br>
	 * java로 넘어오는 한글 입력 문자는 대부분 8859 이므로 이를 KSC5601로 변환시켜 줌<br>
	 * &emsp; ex) 가나다라 => 8859_1('.....') => KSC5601('가나다라') &emsp; rtn = 가나다라
	 *
	 * @param str
	 *            String KSC5601로 변환이 필요한 문자열
	 * @return String KSC5601로 변환된 문자열
	 * @throws UnsupportedEncodingException
	 */
	public static String getKSC5601(String str) throws UnsupportedEncodingException {
		// Reinterprets the ISO-8859-1 bytes as KSC5601; this only recovers Korean text whose bytes
		// were decoded as Latin-1.
		return new String(str.getBytes("8859_1"), "KSC5601");
	}

	/**
	 * KSC5601로 들어온 문자를 iso-8859-1로 변환<br>
	 *
	 * @param str
	 *            String iso-8859-1형으로 변환을 요하는 문자열
	 * @return String iso-8859-1형으로 변환된 문자열
	 * @throws UnsupportedEncodingException
	 */
	public static String get8859(String str) throws UnsupportedEncodingException {
		return new String(str.getBytes("KSC5601"), "8859_1");
	}

	/**
	 * 객체의 클래스명을 조회한다.<br>
	 * obj의 클래스 패키지를 문자열로 리턴<br>
	 * &emsp; ex) Utillity 객체 &emsp;rtn =
	 * com.vallano.eai.common.util.Utillity
	 *
	 * @param obj
	 *            Object 패키지를 리턴받을 객체
	 * @return String 객체의 클래스 패키지를 문자열 형태로 리턴
	 */
	public static String getClassName(Object obj) {
		String className = obj.getClass().getName();
		return className;
	}

	/**
	 * 문자열을 원하는 길이만큼 오른쪽을 ' '로 채움(길면 잘라냄)<br>
	 * rtn = "abc  "(5, "abc")
	 *
	 * @param str
	 *            String 문자열
	 * @param number
	 *            int 원하는 길이
	 * @return String 길이가 충족된 문자열
	 */
	public static String fillSpace(String str, int number) {
		if (str == null) str = "";

		char[] chars = str.toCharArray();
		// A negative number throws NegativeArraySizeException.
		char[] result = new char[number];

		int copyLen = 0;

		// 왼쪽 정렬
		if (chars.length > number)
			copyLen = number;
		else
			copyLen = chars.length;

		for (int i = 0; i < copyLen; i++)
			result[i] = chars[i];

		for (int i = copyLen; i < number; i++)
			result[i] = ' ';

		chars = null;

		return new String(result);
	}

	/**
	 * 문자열을 원하는 길이만큼 왼쪽을 '0'으로 채움(길면 앞쪽을 잘라냄)<br>
	 * rtn = 0001234567(10, '1234567')
	 *
	 * @param str
	 *            String 문자열
	 * @param number
	 *            int 원하는 길이
	 * @return String 길이가 충족된 문자열
	 */
	public static String fillZero(String str, int number) {
		if (str == null) str = "";

		char[] chars = str.toCharArray();
		char[] result = new char[number];

		int copyLen = 0;
		int pos = 0;

		// 오른쪽 정렬
		if (chars.length - number > 0) {
			copyLen = number;
			pos = chars.length - copyLen;
		} else {
			pos = 0;
			copyLen = chars.length;
		}

		for (int i = 0; i < (number - copyLen); i++)
			result[i] = '0';

		// Copies the rightmost copyLen characters into the end of result, after the zero padding.
		System.arraycopy(chars, pos, result, number - copyLen, copyLen);

		chars = null;

		return new String(result);
	}
}
