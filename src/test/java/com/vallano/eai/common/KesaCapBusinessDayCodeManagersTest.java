package com.vallano.eai.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.vallano.eai.common.businessday.BusinessDayManager;
import com.vallano.eai.common.cap.CapHeaderManager;
import com.vallano.eai.common.cap.CapHeaderVO;
import com.vallano.eai.common.code.CodeMessageHandler;
import com.vallano.eai.common.code.CodeMessageManager;
import com.vallano.eai.common.errorcode.ErrorCodeManager;
import com.vallano.eai.common.kesa.KESAB2BIMessage;
import com.vallano.eai.common.kesa.KESAHeaderManager;
import com.vallano.eai.common.kesa.KESAMessage;
import com.vallano.eai.common.kesa.KESAUtil;
import com.vallano.eai.common.kesamapping.B2BMapFldVO;
import com.vallano.eai.common.kesamapping.B2BMapManager;
import com.vallano.eai.common.kesamapping.B2BMapVO;
import com.vallano.eai.common.restrict.RestrictInfoManager;
import com.vallano.eai.common.restrict.RestrictInfoVO;
import com.vallano.eai.test.ServerHarness;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The 002 common managers start with the server from their TSEAIFR05 rows (70_kesa_cap_businessday_code.sql) and answer
 * from the cache they loaded: each test first deletes its rows from the database.
 */
public class KesaCapBusinessDayCodeManagersTest {

	@BeforeClass
	public static void startServer() throws Exception {
		ServerHarness.startContext();
	}

	@AfterClass
	public static void stopServer() throws Exception {
		ServerHarness.stop();
		ServerHarness.loadSchema();
	}

	private static void delete(String table) throws Exception {
		ServerHarness.execute("DELETE FROM " + ServerHarness.db() + "." + table);
	}

	@Test
	public void codeMessageFromTheCache() throws Exception {
		assertTrue(CodeMessageManager.getInstance().isStarted());
		delete("TSEAIMS01");
		assertEquals("IMS 호출 오류 : timeout", CodeMessageHandler.getMessage("RECEAIIMS001", new String[] { "timeout" }));
		assertEquals("EAI 내부 시스템 오류", CodeMessageHandler.getMessage("NO_SUCH_CODE"));
	}

	@Test
	public void kesaHeaderFromTheCacheBuiltAndParsedBack() throws Exception {
		assertTrue(KESAHeaderManager.getInstance().isStarted());
		delete("TSEAIHK01");
		KESAMessage header = KESAHeaderManager.getInstance().getKesaHeader("KESA_B2B_ORDER");
		header.setCTranLen("000250");
		KESAB2BIMessage b2bi = (KESAB2BIMessage) header.getKesaEachMsg();
		b2bi.setBBizCode("SHOP0001");
		b2bi.setBTranSeq("000000000123");

		byte[] wire = header.toFixedStringWithIdv().getBytes();
		assertEquals(200, wire.length);
		KESAMessage parsed = KESAUtil.convertWithIdv(wire);
		assertEquals("000250", parsed.getCTranLen());
		assertEquals("ORDERSVC", parsed.getCService().trim());
		assertEquals("KESA0000000001", parsed.getCKESASeq().trim());
		assertEquals("B2BHUB", parsed.getCRespServ().trim());
		assertEquals("KB", parsed.getCHeadType());
		assertEquals("SHOP0001", ((KESAB2BIMessage) parsed.getKesaEachMsg()).getBBizCode());
		assertEquals("000000000123", ((KESAB2BIMessage) parsed.getKesaEachMsg()).getBTranSeq());
		// the cache handed out a copy: its template is unchanged
		assertNotEquals("SHOP0001", ((KESAB2BIMessage) KESAHeaderManager.getInstance().getKesaHeader("KESA_B2B_ORDER").getKesaEachMsg()).getBBizCode());
	}

	@Test
	public void kesaTuxedoHeaderIsBuiltWithItsCommonPart() throws Exception {
		byte[] wire = KESAHeaderManager.getInstance().getKesaHeader("KESA_TUX_BALANCE").toFixedStringWithIdv().getBytes();
		assertEquals(150, wire.length);
		assertEquals("BALANCESVC", KESAUtil.convertWithIdv(wire).getCService().trim());
	}

	@Test
	public void b2bMappingFromTheCache() throws Exception {
		assertTrue(B2BMapManager.getInstance().isStarted());
		delete("TSEAIHK05");
		B2BMapVO map = B2BMapManager.getInstance().getB2BMap("B2B_ORDER");
		assertEquals(3, map.getB2BMapFldVOLength());
		B2BMapFldVO no = map.getB2BMapFldVO(2);
		assertEquals("ORDER_NO", no.getB2bFldNm());
		assertEquals("ORD_NO", no.getBwkColNm1());
		assertEquals("ORD_SEQ", no.getBwkColNm2());
		assertEquals("Y", map.getB2BMapFldVO(1).getIsDefault());
		assertNull(B2BMapManager.getInstance().getB2BMap("NO_SUCH_SERVICE"));
	}

	@Test
	public void capHeaderFromTheCache() throws Exception {
		assertTrue(CapHeaderManager.getInstance().isStarted());
		delete("TSEAIHL01");
		CapHeaderVO cap = CapHeaderManager.getInstance().getCapHeader("IMS_DEPOSIT", 1);
		assertEquals("DPTR0001T10101" + "01A1B2TM01000001010101DPINOP000001N 00IDV", cap.toAscString());
		assertEquals("T10101AB", cap.getLtermName());
	}

	@Test
	public void businessDateFromTheCache() throws Exception {
		assertTrue(BusinessDayManager.getInstance().isStarted());
		delete("TSEAIDC01");
		assertEquals("20240305", BusinessDayManager.getInstance().getMessageVO("DC_SETTLE").getTelgmValdYmd());
		assertEquals("20240306", BusinessDayManager.getInstance().getMessageVO("DC_TRANSFER").getTelgmValdYmd());
		assertNull(BusinessDayManager.getInstance().getMessageVO("NO_SUCH_SERVICE"));
	}

	@Test
	public void aControlAddedAtRunTimeIsFoundByItsType() throws Exception {
		RestrictInfoVO control = new RestrictInfoVO("ADDED_SVC", "1");
		RestrictInfoManager.getInstance().setRestrictInfoVO(control);
		try {
			assertEquals(control, RestrictInfoManager.getInstance().getRestrictInfoVOForService("ADDED_SVC"));
		} finally {
			RestrictInfoManager.getInstance().removeRestrictInfoVO(control.getEAICtrlKey());
		}
	}

	@Test
	public void anErrorCodeAddedAtRunTimeIsFound() throws Exception {
		ErrorCodeManager.getInstance().setMessage("ADDED_CODE", "added text");
		try {
			assertEquals("added text", ErrorCodeManager.getInstance().getMessage("ADDED_CODE"));
		} finally {
			ErrorCodeManager.getInstance().removeMessage("ADDED_CODE");
		}
	}
}
