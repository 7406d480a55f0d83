package com.vallano.eai.transformer.util;

/**
 * XML text helpers.
 */
public class XmlUtil {

	/**
	 * Escapes the characters that would end or break element text: '&amp;', '&lt;', '&gt;'.
	 * null stays null.
	 */
	public static String escapeTags(String text) {
		if (text == null)
			return null;
		StringBuilder sb = new StringBuilder(text.length() + 16);
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			// Quotes are left as they are, so the result fits element text but not attribute
			// values.
			switch (c) {
			case '&': sb.append("&amp;"); break;
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}
}
