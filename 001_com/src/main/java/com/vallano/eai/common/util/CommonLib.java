package com.vallano.eai.common.util;

/**
 * Dump and number formatting for the adapters' logs; the work is done by
 * com.vallano.eai.transformer.util.CommonLib.
 */
public class CommonLib {

	/** A hex dump of the bytes ("byte[size=n]" and the offset/hex/text table); "null" for null. */
	public static String getDumpMessage(byte[] message) {
		if (message == null) return "null";
		return com.vallano.eai.transformer.util.CommonLib.hexDump(message);
	}

	/** Zero-padded to length digits, e.g. (42, 5) gives "00042". */
	public static String getFormatString(int value, int length) {
		return com.vallano.eai.transformer.util.CommonLib.getFormatString(value, length);
	}
}
