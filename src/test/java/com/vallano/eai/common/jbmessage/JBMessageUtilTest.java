package com.vallano.eai.common.jbmessage;

import static org.junit.Assert.assertEquals;

import com.vallano.eai.common.stdmessage.STDCommon;
import com.vallano.eai.common.stdmessage.STDMessage;

import org.junit.Test;

/**
 * A host (JB) input header becomes the standard message's common part, and the standard message gives
 * the host header back.
 */
public class JBMessageUtilTest {

	/**
	 * This is a fixed-width record where positions carry the fields, so its spaces must not be
	 * changed.
	 */
	private static final String JB_HEADER = "0370100490216I091MP0766722620121012201210121417205614172056064600      "
			+ "cifmisoamlhcioh4600         000000010 008540000000000000      0000     0100914902161               1EWC                ";
	private static final String DATA = "ACCOUNT=1234567890";

	@Test
	public void hostHeaderToStandardMessageAndBack() throws Exception {
		byte[] host = (JB_HEADER + DATA).getBytes();
		JBInHeader in = new JBInHeader().setJBInHeader(new String(host));

		STDMessage std = new STDMessage();
		std.getSTDHeader().setGuid("000DEVCHAP_0120120509140619000002002");
		// The service id is set before the conversion and is built from the header's transaction
		// and division codes.
		std.getSTDCommon().setSrvcId("AML" + in.getIhTxCode() + in.getIhTxDivCode());
		JBMessageUtil.JBInHeaderToSTDMessage(std, host);

		STDCommon common = std.getSTDCommon();
		assertEquals(in.getIhInstNo(), common.getBankCd());
		assertEquals(in.getIhBrn(), common.getTxBrcd());
		assertEquals(in.getIhOrgTelr(), common.getTlrno());
		assertEquals(in.getIhBisDate(), common.getBzopDt());
		// The approval sequence comes out left-padded with five zeros.
		assertEquals("00000" + in.getIhAprvSeq(), common.getPrcgAprvSeqno());
		assertEquals("IO", std.getSTDData().getDataHedrKncd());
		// The data is 18 bytes, giving "00000018"; this expected form only holds for a two-digit
		// length.
		assertEquals("000000" + DATA.length(), std.getSTDData().getDataHedrLen());
		// The message length is the data length plus 1012: 18 + 1012 = 1030, written as
		// "00001030".
		assertEquals("0000" + (DATA.length() + 1012), std.getSTDHeader().getStndMesgLen());

		// The second argument is the data length plus 8, here 26.
		JBInHeader back = JBMessageUtil.STDMessageToJBInHeader(std.toFixedString().getBytes(), DATA.length() + 8);
		assertEquals(in.getIhInstNo(), back.getIhInstNo());
		assertEquals(in.getIhBrn(), back.getIhBrn());
		assertEquals(in.getIhTermId(), back.getIhTermId());
		assertEquals(in.getIhBisDate(), back.getIhBisDate());
		assertEquals(in.getIhInTime(), back.getIhInTime());
		assertEquals(in.getIhOutTime(), back.getIhOutTime());
		assertEquals(in.getIhTxCode(), back.getIhTxCode());
		assertEquals(in.getIhTxDivCode(), back.getIhTxDivCode());
		assertEquals(in.getIhGath(), back.getIhGath());
		assertEquals(in.getIhAprvSeq(), back.getIhAprvSeq());
		assertEquals(in.getIhOrgTelr().trim(), back.getIhTelr().trim());
		// The host length is zero-padded to five digits: "00018".
		assertEquals(String.format("%05d", DATA.length()), back.getIhLength());
	}
}
