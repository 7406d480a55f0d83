package com.vallano.eai.transformer.util;

import com.vallano.eai.transformer.function.util.CodeConversion;

/**
 * Dump lines of EBCDIC data: the bytes are converted to ASCII first (as CommonLib.ebcdicHexDumpTab
 * does) and then laid out by CommonLib.makeDumpFormat.
 */
public class EbcdicDumpUtil {

	public static String[] makeEbcdicDumpFormat(byte[] ebcdic) {
		// Conversion happens before formatting, so the dump shows the ASCII bytes rather than the
		// EBCDIC values.
		return CommonLib.makeDumpFormat(CodeConversion.meToAsc2(ebcdic));
	}
}
