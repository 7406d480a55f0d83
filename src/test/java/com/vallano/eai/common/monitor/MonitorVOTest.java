package com.vallano.eai.common.monitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * A service's monitor counts the events of its log sequences: besides 100/200/300/400/900, an odd
 * sequence and its even partner (501 sends, 502 answers) each count, and the partner's times add up
 * (250 + 100 ms) over two messages.
 */
public class MonitorVOTest {

	@Test
	public void countsAnOddAndEvenSequencePairPerMessage() throws Exception {
		MonitorVO vo = new MonitorVO("SVC00001");
		// Each 502 time is measured from its 501: 1250 - 1000 = 250 and 2100 - 2000 = 100.
		vo.onEvent("SS", true, 501, 1000L, 900L, 0, "0001");
		vo.onEvent("SS", true, 502, 1250L, 900L, 0, "0001");
		vo.onEvent("SS", true, 501, 2000L, 1900L, 0, "0002");
		vo.onEvent("SS", true, 502, 2100L, 1900L, 0, "0002");

		assertEquals("2", vo.getPssCnt().get("501"));
		assertEquals("2", vo.getPssCnt().get("502"));
		assertEquals("2", vo.getPssCntInPeriod().get("502"));
		// The two times add up: 250 + 100 = 350.0.
		assertTrue(vo.toString(), vo.toString().contains("mPsvPssTm [ 502 ] 350.0\n"));
	}
}
