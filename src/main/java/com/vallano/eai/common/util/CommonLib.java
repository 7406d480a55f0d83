package com.vallano.eai.common.util;

/**
 * 어댑터 로그용 덤프와 숫자 포맷. 실제 처리는 com.vallano.eai.transformer.util.CommonLib 이 한다.
 */
public class CommonLib {

	/** byte 배열의 HEX 덤프("byte[size=n]"와 offset/hex/text 표). null이면 "null" */
	public static String getDumpMessage(byte[] message) {
		if (message == null) return "null";
		return com.vallano.eai.transformer.util.CommonLib.hexDump(message);
	}

	/** length 자리로 앞을 0으로 채운다. 예) (42, 5) → "00042" */
	public static String getFormatString(int value, int length) {
		return com.vallano.eai.transformer.util.CommonLib.getFormatString(value, length);
	}
}
