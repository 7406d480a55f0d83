package com.vallano.eai.transformer.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

public class IConvTest {

	private static final String MIXED = "AB\uAC00\uB098 C";
	// A B SO [가][나] SI space C in x-IBM933
	private static final byte[] HOST = { (byte) 0xC1, (byte) 0xC2, 0x0E, (byte) 0x88, 0x61, (byte) 0x90, 0x61, 0x0F, 0x40, (byte) 0xC3 };

	@Test
	public void mixedTextRoundTripsWithShiftCodes() {
		assertArrayEquals(HOST, IConv.asciiToEBCDIC(MIXED));
		assertEquals(MIXED, IConv.ebcdicToASCII(HOST));
		assertEquals("AB \uAC00\uB098  C", IConv.ebcdicToASCIISOSISpace(HOST));
		assertEquals("AB\u000E\uAC00\uB098\u000F C", IConv.ebcdicToASCIIWithSOSI(HOST));
		assertArrayEquals(new byte[] { (byte) 0x88, 0x61, (byte) 0x90, 0x61 }, IConv.asciiToEBCDICNoSOSI("\uAC00\uB098"));
	}

	@Test
	public void unclosedShiftIsRejectedOnlyByTheStrictDecoder() {
		byte[] cut = { (byte) 0xC1, 0x0E, (byte) 0x88, 0x61, (byte) 0x90 };
		try {
			IConv.ebcdicToASCIIWithSOSI(cut);
			fail("SO without SI must be rejected");
		} catch (IllegalArgumentException expected) {
		}
		assertEquals("A\u000E\uAC00", IConv.ebcdicToASCIIWithSOSIEX(cut).substring(0, 3));
	}

	@Test
	public void hexaConversionKeepsLengthAndRoundTripsAscii() {
		byte[] ascii = new byte[128];
		for (int i = 0; i < ascii.length; i++) ascii[i] = (byte) i;
		byte[] host = IConv.asciiHexaToEBCDICHexa(ascii);
		assertEquals(ascii.length, host.length);
		assertArrayEquals(ascii, IConv.ebcdicHexaToASCIIHexa(host));
	}
}
