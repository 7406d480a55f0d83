package com.vallano.eai.common.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StringUtilTest {

	private static final String KOREAN = "\uAC00\uB098"; // two double-byte (or wider) characters

	@Test
	public void stringFormatCountsWidthInBytesNotCharacters() {
		int bytes = KOREAN.getBytes().length;
		String left = StringUtil.stringFormat(KOREAN, false, ' ', bytes + 3);
		assertEquals(KOREAN + "   ", left);
		assertEquals(bytes + 3, left.getBytes().length);
		assertEquals("00042", StringUtil.stringFormat("42", true, '0', 5));
		assertEquals("    ", StringUtil.stringFormat(null, false, ' ', 4));
	}

	@Test
	public void chunkStringNeverSplitsACharacter() {
		int one = "\uAC00".getBytes().length;
		String[] parts = StringUtil.chunkString("A" + KOREAN, 1 + one + one - 1);
		assertArrayEquals(new String[] { "A\uAC00", "\uB098" }, parts);
		String[] all = StringUtil.chunkStringTotal("ABCDE", 2);
		assertArrayEquals(new String[] { "AB", "CD", "E" }, all);
		assertTrue(StringUtil.chunkString(null, 10)[1].isEmpty());
	}
}
