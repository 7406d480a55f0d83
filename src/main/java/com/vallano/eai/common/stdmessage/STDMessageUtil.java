package com.vallano.eai.common.stdmessage;

import com.vallano.eai.common.stdmessage.parser.STDMessageParserFactory;
import com.vallano.eai.common.stdmessage.parser.STDMessageParserType;

/**
 * A standard message read from its fixed-width form, as 002's jbmessage asks for it; the work is done by
 * the parsers of common.stdmessage.parser (EBCDIC when ebcdic is true, else ASCII).
 */
public class STDMessageUtil {

	public static STDMessage convert(byte[] message, boolean ebcdic) throws Exception {
		STDMessageParserType type = ebcdic ? STDMessageParserType.EBC : STDMessageParserType.ASC;
		// The factory is looked up by type.toString(), so the name the factory expects must match
		// that string for both EBC and ASC.
		return STDMessageParserFactory.createPaserFactory(type.toString()).convert(message);
	}
}
