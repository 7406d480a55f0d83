package com.vallano.eai.transformer.util;

/**
 * String helpers of the transform engine for repeating rules ("SRC.GRID[*].AMT").
 */
public class StringUtil {

	/** the marker of a repeating rule */
	public static final String MULTI_MARKER = "[*]";

	/**
	 * Returns the position of the first "[*]" in the instruction, or -1 when it has none.
	 */
	public static int isMulti(String instruction) {
		if (instruction == null)
			return -1;
		// A hit at 0 is valid, so callers must test for -1 rather than for a positive value.
		return instruction.indexOf(MULTI_MARKER);
	}

	/**
	 * Returns the position of the last character before the item path that ends the text, that is
	 * the last character that cannot be part of an item path (letters, digits, '_', '.', '[', ']');
	 * -1 when the whole text is a path. For "TOBYTES(SRC.GRID" it returns 7, the '('.
	 */
	public static int findStart(String text) {
		// An empty text returns -1. isLetterOrDigit is Unicode-aware, so non-ASCII letters count
		// as part of a path.
		for (int i = text.length() - 1; i >= 0; i--) {
			char c = text.charAt(i);
			if (!(Character.isLetterOrDigit(c) || c == '_' || c == '.' || c == '[' || c == ']'))
				return i;
		}
		return -1;
	}
}
