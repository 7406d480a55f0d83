package com.vallano.eai.adapter.socket.common;

/**
 * The socket adapter engine's helpers: protocol tokens, hex, dumps, error-code messages and
 * timestamps. The work is done by com.vallano.eai.adapter.socket2.common.CommonLib (the newer
 * engine's copy of these helpers) and, for the time formats, com.vallano.eai.transformer.util.CommonLib.
 */
public class CommonLib {

	public static final byte[] SYNC_PROTOCOL_MESSAGE = com.vallano.eai.adapter.socket2.common.CommonLib.SYNC_PROTOCOL_MESSAGE;
	public static final byte[] ASYNC_PROTOCOL_MESSAGE = com.vallano.eai.adapter.socket2.common.CommonLib.ASYNC_PROTOCOL_MESSAGE;
	public static final byte[] NACK_MESSAGE = com.vallano.eai.adapter.socket2.common.CommonLib.NACK_MESSAGE;
	public static final byte[] ACK_MESSAGE = com.vallano.eai.adapter.socket2.common.CommonLib.ACK_MESSAGE;

	public static String byte2Hex(byte[] bytes) {
		return com.vallano.eai.adapter.socket2.common.CommonLib.byte2Hex(bytes);
	}

	public static boolean compare(byte[] source, byte[] target) {
		return com.vallano.eai.adapter.socket2.common.CommonLib.compare(source, target);
	}

	/** Zero-padded to length digits, e.g. a length field: (42, 5) gives "00042". */
	public static String getFormatString(int value, int length) {
		return com.vallano.eai.adapter.socket2.common.CommonLib.getFormatString(value, length);
	}

	public static String[] makeDumpFormat(byte[] bytes) {
		return com.vallano.eai.adapter.socket2.common.CommonLib.makeDumpFormat(bytes);
	}

	/** A hex dump of the bytes; "null" for null. */
	public static String getDumpMessage(byte[] message) {
		if (message == null) return "null";
		return com.vallano.eai.adapter.socket2.common.CommonLib.hexDump(message);
	}

	/** "[code] message" of an error code, with its parameters filled in. */
	public static String getMessage(String msgCode, String[] params) {
		return com.vallano.eai.adapter.socket2.common.CommonLib.getMessage(msgCode, params);
	}

	public static String getMessage(String msgCode) {
		return com.vallano.eai.adapter.socket2.common.CommonLib.getMessage(msgCode);
	}

	/** Now as "yyyy-MM-dd HH:mm:ss.SSS". */
	public static String getTimestamp() {
		return com.vallano.eai.transformer.util.CommonLib.getTimestamp();
	}

	/** The time as "yyyy-MM-dd HH:mm:ss.SSS" (KST). */
	public static String getCurrentTime(long time) {
		return com.vallano.eai.transformer.util.CommonLib.getCurrentTime(time);
	}

	/** The day of the time as "yyyy-MM-dd" (KST), e.g. to see whether two times fall on one day. */
	public static String getDate(long time) {
		return com.vallano.eai.transformer.util.CommonLib.getDate(time);
	}
}
