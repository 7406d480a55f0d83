/*
 * Builds test messages and sends them through the adapter that WLIAdapterFactory returns for
 * "SNA". testmain is the entry point: it stores the test code in sTestCode, which makeWSAHeader
 * and makeHostData then read to choose field values, so neither may run before it is set. Each
 * message is a header of WCAHeader.WCA_HEADER_LEN bytes built by makeWSAHeader, followed by a data
 * part that is either a fixed byte table or a host message from makeHostData. call parses the
 * header into adapter properties and hands the data part to callService. The static serial counter
 * is shared by every instance.
 */
package com.vallano.eai.adapter.wca.test;

import com.vallano.eai.adapter.WLIAdapter;
import com.vallano.eai.adapter.WLIAdapterFactory;
import com.vallano.eai.adapter.wca.data.WCAHeader;
import com.vallano.eai.adapter.wca.util.CodeCvrt;
import com.vallano.eai.adapter.wca.util.MyUtil;

import java.rmi.server.UID;
import java.util.Arrays;
import java.util.Properties;

public class Virtual {
	int nTestCnt = 0;
	/**
	 * Total length of the last assembled send buffer, header included; testmain prints it and
	 * passes it to MyUtil.printBytes as the dump length.
	 */
	int nSndLen;
	byte[] pRcvBuff = null;
	int nMaxTestCnt = 0;
	int nThreadId = 0;
	String sTestCode = null;
	/**
	 * Shared across all instances; testMassData increments it before each of its two sends, so the
	 * first run writes 10 and 11 and each later run continues from there.
	 */
	public static int nMassSerialNo = 9;	// Unique Serial No., 9부터 증가됨

	byte[] bWithdraw1 =
		{
		(byte)0xE3,(byte)0xE7,(byte)0xC1,(byte)0xF0,(byte)0xF0,(byte)0xF1,(byte)0xF0,(byte)0xF2,
		0x40,(byte)0xE3,(byte)0xF7,(byte)0xF2,(byte)0xF4,(byte)0xF7,(byte)0xF0,(byte)0xF0,
		(byte)0xF0,(byte)0xF7,(byte)0xE3,(byte)0xF2,(byte)0xE3,(byte)0xC8,(byte)0xF0,(byte)0xF0,
		0x40,0x40,(byte)0xF0,(byte)0xF0,(byte)0xF0,(byte)0xF0,(byte)0xF1,(byte)0xF2,
		(byte)0xF0,(byte)0xF0,(byte)0xF1,(byte)0xF4,(byte)0xF5,(byte)0x40,0x40,(byte)0x80,
		(byte)0x80,(byte)0x81,(byte)0x80,0x40,0x40,(byte)0xF0,(byte)0xC3,(byte)0xF0,
		(byte)0xF0,(byte)0xF0,0x40,0x40,(byte)0xF0,0x40,0x00,0x40,
		0x40,0x40,0x40,0x40,0x40,0x40,0x40,0x40,
		0x40,0x40,0x40,0x40,0x40,0x40,0x40,0x40,
		0x40,0x40,0x40,0x40,0x40,0x40,0x40,0x40,
		0x40,0x40,0x00,0x00,0x00,0x00,0x00,0x00,
		(byte)0xF7,(byte)0xF2,(byte)0xF4,(byte)0xF7,
			0x1F,(byte)0xF0,(byte)0xF4,(byte)0xF0,
			(byte)0xF8,0x1F,(byte)0xF0,(byte)0xF1,
			0x1F,(byte)0xF0,0x1F,(byte)0xF0,
			(byte)0xF1,(byte)0xF0,(byte)0xF1,0x1F,
			(byte)0xF0,(byte)0xF0,0x1F,(byte)0xF0,
			(byte)0xF0,(byte)0xF0,(byte)0xF0,(byte)0xF0,
			(byte)0xF0,(byte)0xF0,(byte)0xF0,(byte)0xF1,
			(byte)0xF0,(byte)0xF0,0x1F,0x1F,
			0x1F,0x1F,0x1F,0x1F,
			(byte)0x9D,(byte)0xA1,(byte)0x9D,(byte)0xA1,
			0x1F,0x1F,0x1F,0x1F,
			0x1F,0x1F,0x1F,0x1F,
			0x1F,0x1F,0x1F,0x1F,
			0x1F,0x1F,0x1F,0x1F,
			0x1F,0x1F,0x1F,0x1F,
		};

	/**
	 * Identical to bWithdraw1 except for the two bytes at indices 48 and 49.
	 */
	byte[] bWithdraw2 =
		{
		(byte)0xE3,(byte)0xE7,(byte)0xC1,(byte)0xF0,(byte)0xF0,(byte)0xF1,(byte)0xF0,(byte)0xF2,
		0x40,(byte)0xE3,(byte)0xF7,(byte)0xF2,(byte)0xF4,(byte)0xF7,(byte)0xF0,(byte)0xF0,
		(byte)0xF0,(byte)0xF7,(byte)0xE3,(byte)0xF2,(byte)0xE3,(byte)0xC8,(byte)0xF0,(byte)0xF0,
		0x40,0x40,(byte)0xF0,(byte)0xF0,(byte)0xF0,(byte)0xF0,(byte)0xF1,(byte)0xF2,
		(byte)0xF0,(byte)0xF0,(byte)0xF1,(byte)0xF4,(byte)0xF5,(byte)0x40,0x40,(byte)0x80,
		(byte)0x80,(byte)0x81,(byte)0x80,0x40,0x40,(byte)0xF0,(byte)0xC3,(byte)0xF0,
		(byte)0xF5,(byte)0xF1,0x40,0x40,(byte)0xF0,0x40,0x00,0x40,
		0x40,0x40,0x40,0x40,0x40,0x40,0x40,0x40,
		0x40,0x40,0x40,0x40,0x40,0x40,0x40,0x40,
		0x40,0x40,0x40,0x40,0x40,0x40,0x40,0x40,
		0x40,0x40,0x00,0x00,0x00,0x00,0x00,0x00,
		(byte)0xF7,(byte)0xF2,(byte)0xF4,(byte)0xF7,
			0x1F,(byte)0xF0,(byte)0xF4,(byte)0xF0,
			(byte)0xF8,0x1F,(byte)0xF0,(byte)0xF1,
			0x1F,(byte)0xF0,0x1F,(byte)0xF0,
			(byte)0xF1,(byte)0xF0,(byte)0xF1,0x1F,
			(byte)0xF0,(byte)0xF0,0x1F,(byte)0xF0,
			(byte)0xF0,(byte)0xF0,(byte)0xF0,(byte)0xF0,
			(byte)0xF0,(byte)0xF0,(byte)0xF0,(byte)0xF1,
			(byte)0xF0,(byte)0xF0,0x1F,0x1F,
			0x1F,0x1F,0x1F,0x1F,
			(byte)0x9D,(byte)0xA1,(byte)0x9D,(byte)0xA1,
			0x1F,0x1F,0x1F,0x1F,
			0x1F,0x1F,0x1F,0x1F,
			0x1F,0x1F,0x1F,0x1F,
			0x1F,0x1F,0x1F,0x1F,
			0x1F,0x1F,0x1F,0x1F,
			};

	/**
	 * Data part of the first testMassData transaction, copied in directly after the header.
	 */
	byte[] bSearch1 =
		{
		(byte)0xE3,(byte)0xE7,(byte)0xC1,(byte)0xF0,(byte)0xF0,(byte)0xF2,(byte)0xF0,(byte)0xF4,
		0x40,(byte)0xE3,(byte)0xF9,(byte)0xF2,(byte)0xF2,(byte)0xF9,(byte)0xF0,(byte)0xF0,
		(byte)0xF0,(byte)0xF8,(byte)0xE3,(byte)0xF4,(byte)0xE3,(byte)0xC8,(byte)0xF0,(byte)0xF0,
		(byte)0xF0,(byte)0xF8,0x40,0x40,0x40,0x40,(byte)0xF0,(byte)0xF0,
		(byte)0xF0,(byte)0xF0,(byte)0xF2,(byte)0xF4,(byte)0xF0,(byte)0xF0,(byte)0xF9,(byte)0xF4,
		(byte)0xF5,0x40,0x40,(byte)0x80,(byte)0x80,(byte)0x81,(byte)0x80,0x40,
		0x40,(byte)0xF0,(byte)0xC3,(byte)0xF0,(byte)0xF0,(byte)0xF2,(byte)0xF0,(byte)0xF0,
		(byte)0xF0,(byte)0xF0,0x40,0x40,(byte)0xF0,0x40,0x00,0x40,
		0x40,0x40,0x40,0x40,0x40,0x40,0x40,0x40,
		0x40,0x40,0x40,0x40,0x40,0x40,0x40,0x40,
		0x40,0x40,0x40,0x40,0x40,0x40,0x40,0x40,
		0x40,0x40,0x40,0x40,0x40,0x40,0x00,0x00,
		0x00,0x00,0x00,0x00,
		(byte)0xF9,(byte)0xF2,(byte)0xF2,(byte)0xF9,
			0x1F,(byte)0xF0,(byte)0xF1,(byte)0xF1,
			(byte)0xF4,(byte)0xF1,(byte)0xF1,(byte)0xF6,
			(byte)0xF5,0x1F,0x1F,0x1F,
			};

	/**
	 * Data part of the second testMassData transaction; it is shorter than bSearch1 and already
	 * differs from it in bytes 3 to 5.
	 */
	byte[] bSearch2 =
		{
		(byte)0xE3,(byte)0xE7,(byte)0xC1,(byte)0xD4,(byte)0xD3,(byte)0xE3,(byte)0xF0,(byte)0xF4,
		0x40,(byte)0xE3,(byte)0xF9,(byte)0xF2,(byte)0xF2,(byte)0xF9,(byte)0xF0,(byte)0xF0,
		(byte)0xF0,(byte)0xF8,(byte)0xE3,(byte)0xF4,(byte)0xE3,(byte)0xC8,(byte)0xF0,(byte)0xF0,
		(byte)0xF0,(byte)0xF6,0x40,0x40,0x40,0x40,(byte)0xF0,(byte)0xF0,
		(byte)0xF0,(byte)0xF0,(byte)0xF1,(byte)0xF4,(byte)0xF0,(byte)0xF0,(byte)0xF9,(byte)0xF4,
		(byte)0xF5,0x40,0x40,(byte)0x88,(byte)0x80,(byte)0x80,(byte)0x80,0x00,
		0x01,0x40
		};

	byte[] bDeposit1 =
		{
		(byte)0xE3,(byte)0xE7,(byte)0xC1,(byte)0xF0,(byte)0xF0,(byte)0xF1,(byte)0xF0,(byte)0xF1,
		0x40,(byte)0xE3,(byte)0xF7,(byte)0xF2,(byte)0xF4,(byte)0xF7,(byte)0xF0,(byte)0xF0,
		(byte)0xF0,(byte)0xF7,(byte)0xE3,(byte)0xF2,(byte)0xE3,(byte)0xC8,(byte)0xF0,(byte)0xF0,
		(byte)0xF0,(byte)0xF4,0x40,0x40,0x40,0x40,(byte)0xF0,(byte)0xF0,
		(byte)0xF0,(byte)0xF0,(byte)0xF1,(byte)0xF1,(byte)0xF0,(byte)0xF0,(byte)0xF1,(byte)0xF4,
		(byte)0xF5,0x40,0x40,(byte)0x80,(byte)0x80,(byte)0x81,(byte)0x80,0x40,
		0x40,(byte)0xF0,(byte)0xC3,(byte)0xF0,(byte)0xF0,(byte)0xF1,(byte)0xF0,(byte)0xF0,
		(byte)0xF0,(byte)0xF0,0x40,0x40,(byte)0xF0,0x40,0x00,0x40,
		0x40,0x40,0x40,0x40,0x40,0x40,0x40,0x40,
		0x40,0x40,0x40,0x40,0x40,0x40,0x40,0x40,
		0x40,0x40,0x40,0x40,0x40,0x40,0x40,0x40,
		0x40,0x40,0x40,0x40,0x40,0x40,0x00,0x00,
		0x00,0x00,0x00,0x00,
		(byte)0xF7,(byte)0xF2,(byte)0xF4,(byte)0xF7,
			0x1F,(byte)0xF0,(byte)0xF4,(byte)0xF0,
			(byte)0xF0,(byte)0xF0,(byte)0xF3,(byte)0xF9,
			(byte)0xF8,0x1F,(byte)0xF0,0x1F,
			(byte)0xF0,(byte)0xF0,0x1F,(byte)0xF0,
			(byte)0xF0,(byte)0xF0,(byte)0xF0,(byte)0xF0,
			(byte)0xF0,(byte)0xF0,(byte)0xF0,(byte)0xF1,
			(byte)0xF0,(byte)0xF0,(byte)0xF0,(byte)0xF0,
			(byte)0xF0,(byte)0xF0,0x1F,0x1F,
			0x1F,0x1F,0x1F,0x1F,
			0x1F,0x1F,0x1F,(byte)0x9C,
			0x61,(byte)0x9C,0x61,0x1F,
			0x1F,0x1F,0x1F,0x1F,
			0x1F,0x1F,0x1F,0x1F,
			0x1F,0x1F,0x1F,0x1F,
			0x1F,
		};

	public static final int KMB_CAP_LEN				= 50;
	public static final int KMB_USER_HEADER_LEN		= 15;
	/**
	 * Host message body that testmain passes to makeHostData for SA-P-16; every other non-mass
	 * code sends a short fixed text instead.
	 */
	String sTelBank = "TBS700101100000010040120041005172233600000001      TEL05100000       EF2005062861382594102740  1004201002025550100   0000000010000";

	public Virtual() {
	}

	//========================================================================================
	// Adapter Test
	//========================================================================================

	//----------------------------
	// MassData Test
	//----------------------------
	public void testMassData() {
		// One header, and so one UID key, serves both transactions below, so both sends carry the
		// same TRAN_KEY.
		byte[] pHeaderBuff = makeWSAHeader();
		byte[] pSndBuff = null;
		byte[] pRcvBuff = null;
		byte[] pSerialNo = null;
		byte[] pCvrtSerialNo = null;

		try {
			// The table lands at WCA_HEADER_LEN, which equals pHeaderBuff.length because
			// makeWSAHeader allocates exactly that many bytes; a null header throws here, and the
			// catch below ends both transactions.
			pSndBuff = new byte[pHeaderBuff.length + bSearch1.length];
			System.arraycopy(pHeaderBuff, 0,pSndBuff,0, pHeaderBuff.length);
			System.arraycopy(bSearch1, 0 ,pSndBuff, WCAHeader.WCA_HEADER_LEN, bSearch1.length);

			//--- 일련번호 셋팅 ---
			nMassSerialNo++;
			// The already incremented counter becomes a four-byte buffer, goes through
			// CodeCvrt.cvrtKsc2Ebc and overwrites bytes 73 to 76 of the assembled buffer,
			// replacing whatever the header or table held there.
			pSerialNo = MyUtil.getLenBuff(nMassSerialNo,4);
			pCvrtSerialNo = CodeCvrt.cvrtKsc2Ebc(pSerialNo);
			System.arraycopy(pCvrtSerialNo,0,pSndBuff,73,4);

			// call receives the header separately plus a copy of everything from WCA_HEADER_LEN
			// onward, so the serial number reaches the adapter through whichever part covers
			// offset 73.
			nSndLen = pSndBuff.length;

			//--- 각 테스트 Method 실행 ---
			call(pHeaderBuff, Arrays.copyOfRange(pSndBuff, WCAHeader.WCA_HEADER_LEN, pSndBuff.length));

			System.out.println("THREAD(" + nThreadId + ") TRANSACTION(" + nTestCnt + ") END.........");

			// Repeats the same steps with bSearch2 and the next serial number; the buffer is
			// reallocated because bSearch2 has a different length.
			pSndBuff = new byte[pHeaderBuff.length + bSearch2.length];
			System.arraycopy(pHeaderBuff, 0,pSndBuff,0, pHeaderBuff.length);
			System.arraycopy(bSearch2, 0 ,pSndBuff, WCAHeader.WCA_HEADER_LEN, bSearch2.length);

			//--- 일련번호 셋팅 ---
			nMassSerialNo++;
			pSerialNo = MyUtil.getLenBuff(nMassSerialNo,4);
			pCvrtSerialNo = CodeCvrt.cvrtKsc2Ebc(pSerialNo);
			System.arraycopy(pCvrtSerialNo,0,pSndBuff,73,4);

			nSndLen = pSndBuff.length;

			call(pHeaderBuff, Arrays.copyOfRange(pSndBuff, WCAHeader.WCA_HEADER_LEN, pSndBuff.length));

			System.out.println("THREAD(" + nThreadId + ") TRANSACTION( " + nTestCnt + ") END.........");
		} catch (Exception e) {
			// call catches its own exceptions, so only failures while assembling buffers or
			// converting the serial number land here and skip whatever is left.
			System.out.println("testMassData> Error : " + e.toString());
		}
	}


	//----------------------------
	// Call form Test
	//----------------------------
	public void call(byte[] pHeaderBuff, byte[] pDataBuff) {
		try {
			// Adapter 초기화
			WLIAdapter adapter = null;
			// A new factory and adapter are requested on every call; nothing is cached between
			// transactions.
			WLIAdapterFactory factory = WLIAdapterFactory.newInstance();

			adapter = factory.getWLIAdapter("SNA");

			if (adapter == null) {
				System.out.println("adapter is null");
			}

			// TRAN_KEY and DATA_TYPE come from this parsed header through getKey and getDataType;
			// every other property below is fixed.
			WCAHeader header = new WCAHeader(pHeaderBuff.length, pHeaderBuff);

			Properties prop = new Properties();

			prop.setProperty("TRAN_KEY", header.getKey());
			prop.setProperty("ADAPTER_GRP_NAME", "OUT_SNA_KESAPOOL_001");
			prop.setProperty("ADAPTER_NAME", "SNAAdapter{HOST}");
			prop.setProperty("LU_NAME", "");
			// Fixed at R even though makeWSAHeader writes N as the mode byte for SA-P-7 and
			// SA-P-16.
			prop.setProperty("TRAN_MODE", "R");

			prop.setProperty("DATA_TYPE", header.getDataType());
			prop.setProperty("TRAN_TIMEOUT", "5");

			// 전문송신
			byte[] result = (byte[]) adapter.callService("OUT_SNA_KESAPOOL_001", prop, pDataBuff);
		} catch (Exception e) {
			// Failures are printed and not rethrown, so testMassData and testmain go on to print
			// their END lines after a failed send.
			e.printStackTrace();
		}
	}

	//----------------------------
	// Host Data Make
	//----------------------------
	public byte[] makeHostData(String sHostMsg) {
		byte[] hostData = null;
		int nIdx = 0;

		// The fixed fields below fill exactly 65 bytes, so the message starts at index 65; for the
		// 15-character text testmain uses, the buffer is 80 bytes. The size uses length() but the
		// copy uses getBytes(), so every character of sHostMsg must encode to one byte.
		hostData = new byte[65 + sHostMsg.length()];
		// testmain routes SA-P-12 to testMassData, which never calls this method, so from testmain
		// only SA-P-16 reaches this branch.
		if (sTestCode.equals("SA-P-12")) {
			System.arraycopy(new String("TTASKTBE").getBytes(), 0, hostData, 0, 8);
			nIdx += 8;
		} else if (sTestCode.equals("SA-P-16")) {
			System.arraycopy(new String("TTASKTBE").getBytes(), 0, hostData, 0, 8);
			nIdx += 8;
		} else {
			System.arraycopy(new String("TTASKEA1").getBytes(), 0, hostData, 0, 8);
			nIdx += 8;
		}
		// Each copy advances nIdx by its exact field width, so changing one field's length shifts
		// every later offset, including the field at 43 to 46 that testmain overwrites.
		hostData[nIdx] = 0x20; nIdx += 1;
		hostData[nIdx] = 0x54; nIdx += 1;
		System.arraycopy(new String("1706").getBytes(), 0, hostData, nIdx, 4); nIdx += 4;
		System.arraycopy(new String("000").getBytes(), 0, hostData, nIdx, 3); nIdx += 3;
		System.arraycopy(new String("2T0").getBytes(), 0, hostData, nIdx, 3); nIdx += 3;
		// SA-P-16 writes TB at both offset 20 and offset 33, where other codes write EA and D0.
		if (sTestCode.equals("SA-P-16")) {
			System.arraycopy(new String("TB").getBytes(), 0, hostData, nIdx, 2); nIdx += 2;
		} else {
			System.arraycopy(new String("EA").getBytes(), 0, hostData, nIdx, 2); nIdx += 2;
		}
		System.arraycopy(new String("0000").getBytes(), 0, hostData, nIdx, 4); nIdx += 4;
		System.arraycopy(new String("0000").getBytes(), 0, hostData, nIdx, 4); nIdx += 4;
		System.arraycopy(new String("000").getBytes(), 0, hostData, nIdx, 3); nIdx += 3;
		if (sTestCode.equals("SA-P-16")) {
			System.arraycopy(new String("TB").getBytes(), 0, hostData, nIdx, 2); nIdx += 2;
		} else {
			System.arraycopy(new String("D0").getBytes(), 0, hostData, nIdx, 2); nIdx += 2;
		}
		System.arraycopy(new String("XKHB").getBytes(), 0, hostData, nIdx, 4); nIdx += 4;
		System.arraycopy(new String("0099").getBytes(), 0, hostData, nIdx, 4); nIdx += 4;
		System.arraycopy(new String("0000").getBytes(), 0, hostData, nIdx, 4); nIdx += 4;
		System.arraycopy(new String("00").getBytes(), 0, hostData, nIdx, 2); nIdx += 2;
		hostData[nIdx] = 0x20; nIdx += 1;
		hostData[nIdx] = 0x20; nIdx += 1;
		// The eight-byte name at offsets 51 to 58 has three variants; each ends in a space to fill
		// the full eight bytes.
		if (sTestCode.equals("SA-P-16")) {
			System.arraycopy(new String("TNE1151 ").getBytes(), 0, hostData, nIdx, 8); nIdx += 8;
		} else if (sTestCode.equals("SA-P-7")) {
			System.arraycopy(new String("TFOURCE ").getBytes(), 0, hostData, nIdx, 8); nIdx += 8;
		} else {
			System.arraycopy(new String("TRESPON ").getBytes(), 0, hostData, nIdx, 8); nIdx += 8;
		}
		System.arraycopy(new String("EA1").getBytes(), 0, hostData, nIdx, 3); nIdx += 3;
		hostData[nIdx] = 0x49; nIdx += 1;
		hostData[nIdx] = 0x39; nIdx += 1;
		hostData[nIdx] = 0x20; nIdx += 1;
		// Message bytes start at index 65, right after the single bytes at 62 to 64.
		System.arraycopy(sHostMsg.getBytes(), 0, hostData, nIdx ,sHostMsg.length()); nIdx += sHostMsg.length();

		return hostData;
	}


	//----------------------------
	// WSA Header Make
	//----------------------------
	public byte[] makeWSAHeader () {
		byte[] pBuff = null;
		int nIdx = 0;

		try {
			// Layout: UID string space-padded to LEN_TRAN_KEY, LU name 0x00-padded to LEN_LUNAME,
			// one mode byte, then LEN_DATA_TYPE bytes of ND; any remaining bytes keep the zero
			// values from allocation.
			pBuff = new byte[WCAHeader.WCA_HEADER_LEN];

			//--- Key 값 셋팅 ---
			UID uKey = new UID();
			// A new java.rmi.server.UID for each header gives every call of this method its own
			// key string, which is printed.
			String strUid = uKey.toString();
			System.out.println("Key = " + strUid);

			String pKeyStr = MyUtil.rightPadString(strUid, WCAHeader.LEN_TRAN_KEY, " ");
			// Copies exactly LEN_TRAN_KEY bytes, so the padded string must be at least that long
			// in bytes or arraycopy throws and the method returns null.
			System.arraycopy(pKeyStr.getBytes(),0,pBuff,nIdx,WCAHeader.LEN_TRAN_KEY);
			nIdx += WCAHeader.LEN_TRAN_KEY;

			//--- Program Name 셋팅 ---
			String sLuName = null;
			//시험코드에 따라서 다른 값 셋팅
			if (sTestCode.equals("SA-P-6")){
				sLuName = "";
			} else if(sTestCode.equals("SA-P-7")) {
				sLuName = "";
			} else if(sTestCode.equals("SA-P-9")) {
				sLuName = "T922984";
			} else if(sTestCode.equals("SA-P-12")) {
				sLuName = "T922984";
			} else if (sTestCode.equals("SA-P-16")) {
				sLuName = "";
			} else {
				sLuName = "";
			}
			// SA-P-9 and SA-P-12 get T922984; every other code, listed or not, leaves the name
			// empty, so the whole field becomes 0x00 padding.
			System.arraycopy(sLuName.getBytes(), 0, pBuff,nIdx, sLuName.length());
			nIdx += sLuName.length();

			//Program Name 의 길이가 8자리가 안되면 0x00 으로 Padding 해 준다.
			int padding = WCAHeader.LEN_LUNAME - sLuName.length();
			// A name longer than LEN_LUNAME makes padding negative, so the loop writes nothing and
			// every later field shifts right.
			for (int i = 0; i < padding ; i++) {
				pBuff[nIdx] = (byte)0x00;
				nIdx++;
			}

			//--- Mode 셋팅 ---
			if (sTestCode.equals("SA-P-6")) {
				// The mode byte is N for SA-P-7 and SA-P-16 and R for every other code, including
				// unlisted ones.
				pBuff[nIdx] = (byte)"R".charAt(0);
				nIdx++;
			} else if(sTestCode.equals("SA-P-7")) {
				pBuff[nIdx] = (byte)"N".charAt(0);
				nIdx++;
			} else if(sTestCode.equals("SA-P-9")) {
				pBuff[nIdx] = (byte)"R".charAt(0);
				nIdx++;
			} else if (sTestCode.equals("SA-P-16")) {
				pBuff[nIdx] = (byte)"N".charAt(0);
				nIdx++;
			} else {
				pBuff[nIdx] = (byte)"R".charAt(0);
				nIdx++;
			}

			//--- ND 셋팅 ---
			System.arraycopy(new String("ND").getBytes(),0,pBuff,nIdx,WCAHeader.LEN_DATA_TYPE);
			nIdx += WCAHeader.LEN_DATA_TYPE;

			return pBuff;
		} catch (Exception e) {
			// Any failure, including a null sTestCode, is printed and null is returned to the
			// caller.
			e.printStackTrace();
			System.out.println("makeSoftLinkHeader> Error :" + e.toString());
			return null;
		}

	}

	/**
	 * Runs one test: stores the code the builders read, sends SA-P-12 down the mass-data path, and
	 * otherwise sends one header plus a converted host message. A null testCode throws on the
	 * first equals.
	 */
	public void testmain(String testCode) {
		sTestCode = testCode;

		// 대량테스트
		if (sTestCode.equals("SA-P-12")) {
			testMassData();
			return;
		}

		byte[] pHeaderBuff = makeWSAHeader();
		byte[] pHostDataBuff = null;
		//시험코드에 따라서 다른 값 셋팅
		if (sTestCode.equals("SA-P-16")) {
			// SA-P-16 sends the sTelBank body, and every other code sends the short fixed text.
			pHostDataBuff = makeHostData(sTelBank);
		} else {
			pHostDataBuff = makeHostData("EA1 LU0 Adaptor");
		}

		// Sized for header plus host data, but only used for the length and hex dump printed
		// below; call receives the header and converted data as separate arrays.
		byte[] pSndBuff = new byte[pHeaderBuff.length + pHostDataBuff.length];
		// The four bytes at 43 to 46 are written after conversion, so they go out exactly as set;
		// they replace the third 0000 field that makeHostData placed there.
		byte[] pConvertedHostDataBuff = CodeCvrt.cvrtKsc2Ebc(pHostDataBuff);
		pConvertedHostDataBuff[43] = (byte)0x80;
		pConvertedHostDataBuff[44] = (byte)0x80;
		pConvertedHostDataBuff[45] = (byte)0x81;
		pConvertedHostDataBuff[46] = (byte)0x80;
		// Copies pHostDataBuff.length bytes, so the converted buffer must be at least as long as
		// the unconverted one.
		System.arraycopy(pConvertedHostDataBuff,0,pSndBuff, WCAHeader.WCA_HEADER_LEN, pHostDataBuff.length);
		nSndLen = pSndBuff.length;

		System.out.println("handleClient> Send Data, Length = " + nSndLen );
		System.out.println(MyUtil.printBytes('A',nSndLen,pSndBuff));
		call(pHeaderBuff, pConvertedHostDataBuff);

		System.out.println("THREAD(" + nThreadId + ") TRANSACTION(" + nTestCnt + ") END.........");
	}
	

}
