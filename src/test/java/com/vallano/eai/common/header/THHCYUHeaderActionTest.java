package com.vallano.eai.common.header;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

/**
 * The 30-byte header of the THHCYU link: taken off an incoming frame (a 4-byte length and "HDR" in its place) and
 * put on again for the frame going out.
 */
public class THHCYUHeaderActionTest {

	@Test
	public void aFrameKeepsItsBodyAndLengthThroughDeleteAndAdd() {
		byte[] body = "1234567890".getBytes();
		byte[] in = new byte[30 + body.length];
		Arrays.fill(in, 0, 30, (byte) ' ');
		System.arraycopy(body, 0, in, 30, body.length);
		THHCYUHeaderAction action = new THHCYUHeaderAction();

		// The 30-byte header becomes a 4-digit length plus "HDR": "HDR" (3) plus the 10-byte body
		// gives 0013.
		byte[] stripped = action.deleteHeader(in, 30);
		assertEquals("0013HDR1234567890", new String(stripped));

		// Only the body after "HDR" must survive; the 30 header bytes are rebuilt.
		byte[] out = action.addHeader(null, stripped);
		assertEquals(30 + body.length, out.length);
		assertArrayEquals(body, Arrays.copyOfRange(out, 30, out.length));
	}
}
