/*
 * Decodes a fixed-layout EBCDIC standard message into an STDMessage, and extracts its trailing
 * business-data bytes. convert walks one shared byte offset through the message: first the header
 * fields, then the common fields, each with the widths from STDHeader.msgLen and STDCommon.msgLen
 * in order, then a chain of optional sections tagged IO, EZ, NM or EM. Every slice goes through
 * ebcdicToAscii, which range-checks it against the buffer before converting it, so a short message
 * throws instead of being read past its end. getDataValue calls convert first and uses the
 * sections it found to work out where the business data starts.
 */
package com.vallano.eai.common.stdmessage.parser;

import com.vallano.eai.common.stdmessage.STDCommon;
import com.vallano.eai.common.stdmessage.STDExt;
import com.vallano.eai.common.stdmessage.STDHeader;
import com.vallano.eai.common.stdmessage.STDIOData;
import com.vallano.eai.common.stdmessage.STDMessage;
import com.vallano.eai.common.stdmessage.STDMessageKeys;
import com.vallano.eai.common.stdmessage.STDMsg;
import com.vallano.eai.common.util.Logger;
import com.vallano.eai.transformer.util.IConv;

/**
 * The unqualified length constants used in getDataValue come from the implemented interfaces. Each
 * method keeps its state in locals, so one instance can serve repeated calls.
 */
public class STDMessageParserEBC implements STDMessageParser, STDMessageKeys {

	/**
	 * Used only for the debug trace in getDataValue when a message carries no business data.
	 */
	static Logger logger = Logger.getLogger(Logger.LOGGER_DEFAULT);

	/**
	 * Returns a populated STDMessage or throws. Header and common are always filled. The ext,
	 * message and data parts stay null unless a matching section appears. A section code outside
	 * the known set, a bad length field, or any slice running past the end of the input all raise
	 * an Exception.
	 */
	@Override
	public STDMessage convert(Object stdMsgObj) throws Exception {

		byte[] stdMsg = null;

		// Only byte[] and String inputs are converted here, and any other type leaves stdMsg null.
		if (stdMsgObj instanceof byte[]) {
			stdMsg = (byte[]) stdMsgObj;
		} else if (stdMsgObj instanceof String) {
			// String.getBytes() uses the platform default charset, and the resulting bytes are
			// still decoded below as EBCDIC.
			stdMsg = ((String) stdMsgObj).getBytes();
		}

		// Only header and common are created up front, because the remaining parts depend on which
		// tagged sections follow.
		STDMessage stdmessage = new STDMessage();
		STDHeader stdheader = new STDHeader();
		STDCommon stdcommon = new STDCommon();
		STDMsg stdmsg = null;
		STDIOData stddata = null;
		STDExt stdext = null;

		int i=0;
		int offset=0;

		// STDHeader
		i=0;
		// offset is the single read cursor for the whole parse, and every field read must advance
		// it by exactly the width it consumed.
		offset=0;
		// The setter order must match the entry order of STDHeader.msgLen. i selects the width and
		// offset accumulates it, so a reordered or skipped call shifts every later field.
		stdheader.setStndMesgLen(ebcdicToAscii(stdMsg, offset, STDHeader.msgLen[i]));
		offset += STDHeader.msgLen[i++];
		stdheader.setEncdCmpiDvcd(ebcdicToAscii(stdMsg, offset, STDHeader.msgLen[i]));
		offset += STDHeader.msgLen[i++];
		stdheader.setGuid(ebcdicToAscii(stdMsg, offset, STDHeader.msgLen[i]));
		offset += STDHeader.msgLen[i++];
		stdheader.setMesgDmanDvcd(ebcdicToAscii(stdMsg, offset, STDHeader.msgLen[i]));
		offset += STDHeader.msgLen[i++];
		stdheader.setMesgVerNo(ebcdicToAscii(stdMsg, offset, STDHeader.msgLen[i]));
		offset += STDHeader.msgLen[i++];
		stdheader.setFrstTrnmIpad(ebcdicToAscii(stdMsg, offset, STDHeader.msgLen[i]));
		offset += STDHeader.msgLen[i++];
		stdheader.setFrstTrnmSysCd(ebcdicToAscii(stdMsg, offset, STDHeader.msgLen[i]));
		offset += STDHeader.msgLen[i++];
		stdheader.setTrnmSysCd(ebcdicToAscii(stdMsg, offset, STDHeader.msgLen[i]));
		offset += STDHeader.msgLen[i++];
		stdheader.setTrnmNodeNo(ebcdicToAscii(stdMsg, offset, STDHeader.msgLen[i]));
		offset += STDHeader.msgLen[i++];
		stdheader.setMciSesnId(ebcdicToAscii(stdMsg, offset, STDHeader.msgLen[i]));
		offset += STDHeader.msgLen[i++];
		stdheader.setGnrzTmotTktm(ebcdicToAscii(stdMsg, offset, STDHeader.msgLen[i]));
		offset += STDHeader.msgLen[i++];
		stdheader.setTxTmotTktm(ebcdicToAscii(stdMsg, offset, STDHeader.msgLen[i]));
		offset += STDHeader.msgLen[i++];
		stdheader.setOtsdDmanSysCd(ebcdicToAscii(stdMsg, offset, STDHeader.msgLen[i]));
		offset += STDHeader.msgLen[i++];
		stdheader.setEaiNodeNo(ebcdicToAscii(stdMsg, offset, STDHeader.msgLen[i]));
		offset += STDHeader.msgLen[i++];
		stdheader.setFepNodeNo(ebcdicToAscii(stdMsg, offset, STDHeader.msgLen[i]));
		offset += STDHeader.msgLen[i++];
		stdheader.setFepSesnId(ebcdicToAscii(stdMsg, offset, STDHeader.msgLen[i]));
		offset += STDHeader.msgLen[i++];
		stdheader.setHedrSprCtnt(ebcdicToAscii(stdMsg, offset, STDHeader.msgLen[i]));
		offset += STDHeader.msgLen[i++];

		// STDCommon
		i = 0;
		// Only the width index restarts; offset carries on, so the common block begins at the byte
		// right after the last header field.
		stdcommon.setGroupCmpCd(ebcdicToAscii(stdMsg, offset, STDCommon.msgLen[i]));
		offset += STDCommon.msgLen[i++];
		stdcommon.setSrvcId(ebcdicToAscii(stdMsg, offset, STDCommon.msgLen[i]));
		offset += STDCommon.msgLen[i++];
		stdcommon.setProcsRsltRcmsSrvcId(ebcdicToAscii(stdMsg, offset, STDCommon.msgLen[i]));
		offset += STDCommon.msgLen[i++];
		stdcommon.setIfId(ebcdicToAscii(stdMsg, offset, STDCommon.msgLen[i]));
		offset += STDCommon.msgLen[i++];
		stdcommon.setTxSynzDvcd(ebcdicToAscii(stdMsg, offset, STDCommon.msgLen[i]));
		offset += STDCommon.msgLen[i++];
		stdcommon.setHmabDvcd(ebcdicToAscii(stdMsg, offset, STDCommon.msgLen[i]));
		offset += STDCommon.msgLen[i++];
		stdcommon.setOtsdChnlInstCd(ebcdicToAscii(stdMsg, offset, STDCommon.msgLen[i]));
		offset += STDCommon.msgLen[i++];
		stdcommon.setSysOprtEnvDvcd(ebcdicToAscii(stdMsg, offset, STDCommon.msgLen[i]));
		offset += STDCommon.msgLen[i++];
		stdcommon.setTxTypDvcd(ebcdicToAscii(stdMsg, offset, STDCommon.msgLen[i]));
		offset += STDCommon.msgLen[i++];
		stdcommon.setOrtrRestrYn(ebcdicToAscii(stdMsg, offset, STDCommon.msgLen[i]));
		offset += STDCommon.msgLen[i++];
		stdcommon.setOrtrGuid(ebcdicToAscii(stdMsg, offset, STDCommon.msgLen[i]));
		offset += STDCommon.msgLen[i++];
		stdcommon.setBankCd(ebcdicToAscii(stdMsg, offset, STDCommon.msgLen[i]));
		offset += STDCommon.msgLen[i++];
		stdcommon.setTxBrcd(ebcdicToAscii(stdMsg, offset, STDCommon.msgLen[i]));
		offset += STDCommon.msgLen[i++];
		stdcommon.setDspcRcvBrnDvcd(ebcdicToAscii(stdMsg, offset, STDCommon.msgLen[i]));
		offset += STDCommon.msgLen[i++];
		stdcommon.setRltrBrcd(ebcdicToAscii(stdMsg, offset, STDCommon.msgLen[i]));
		offset += STDCommon.msgLen[i++];
		stdcommon.setTrmnInslBrcd(ebcdicToAscii(stdMsg, offset, STDCommon.msgLen[i]));
		offset += STDCommon.msgLen[i++];
		stdcommon.setChnlTycd(ebcdicToAscii(stdMsg, offset, STDCommon.msgLen[i]));
		offset += STDCommon.msgLen[i++];
		stdcommon.setChnlDtlsClcd(ebcdicToAscii(stdMsg, offset, STDCommon.msgLen[i]));
		offset += STDCommon.msgLen[i++];
		stdcommon.setTmnlKindDvcd(ebcdicToAscii(stdMsg, offset, STDCommon.msgLen[i]));
		offset += STDCommon.msgLen[i++];
		stdcommon.setTrmnNo(ebcdicToAscii(stdMsg, offset, STDCommon.msgLen[i]));
		offset += STDCommon.msgLen[i++];
		stdcommon.setScnNo(ebcdicToAscii(stdMsg, offset, STDCommon.msgLen[i]));
		offset += STDCommon.msgLen[i++];
		stdcommon.setScnFileVer(ebcdicToAscii(stdMsg, offset, STDCommon.msgLen[i]));
		offset += STDCommon.msgLen[i++];
		stdcommon.setScnFileNm(ebcdicToAscii(stdMsg, offset, STDCommon.msgLen[i]));
		offset += STDCommon.msgLen[i++];
		stdcommon.setLangDvcd(ebcdicToAscii(stdMsg, offset, STDCommon.msgLen[i]));
		offset += STDCommon.msgLen[i++];
		stdcommon.setChnlComSctnExisYn(ebcdicToAscii(stdMsg, offset, STDCommon.msgLen[i]));
		offset += STDCommon.msgLen[i++];
		stdcommon.setPrcgAprvProcsStcd(ebcdicToAscii(stdMsg, offset, STDCommon.msgLen[i]));
		offset += STDCommon.msgLen[i++];
		stdcommon.setPrcgAprvTycd(ebcdicToAscii(stdMsg, offset, STDCommon.msgLen[i]));
		offset += STDCommon.msgLen[i++];
		stdcommon.setAprvPrcgEmpno(ebcdicToAscii(stdMsg, offset, STDCommon.msgLen[i]));
		offset += STDCommon.msgLen[i++];
		stdcommon.setNurnRsbtEmpno(ebcdicToAscii(stdMsg, offset, STDCommon.msgLen[i]));
		offset += STDCommon.msgLen[i++];
		stdcommon.setPrcgAprvSeqno(ebcdicToAscii(stdMsg, offset, STDCommon.msgLen[i]));
		offset += STDCommon.msgLen[i++];
		stdcommon.setNurnAgncyAprvYn(ebcdicToAscii(stdMsg, offset, STDCommon.msgLen[i]));
		offset += STDCommon.msgLen[i++];
		stdcommon.setDsgtPrcgChngYn(ebcdicToAscii(stdMsg, offset, STDCommon.msgLen[i]));
		offset += STDCommon.msgLen[i++];
		stdcommon.setChngDsgtPrcgEmpno(ebcdicToAscii(stdMsg, offset, STDCommon.msgLen[i]));
		offset += STDCommon.msgLen[i++];
		stdcommon.setPrcgAprvDmanRsn(ebcdicToAscii(stdMsg, offset, STDCommon.msgLen[i]));
		offset += STDCommon.msgLen[i++];
		stdcommon.setPrcgAprvRsn(ebcdicToAscii(stdMsg, offset, STDCommon.msgLen[i]));
		offset += STDCommon.msgLen[i++];
		stdcommon.setBzopDt(ebcdicToAscii(stdMsg, offset, STDCommon.msgLen[i]));
		offset += STDCommon.msgLen[i++];
		stdcommon.setAnttYn(ebcdicToAscii(stdMsg, offset, STDCommon.msgLen[i]));
		offset += STDCommon.msgLen[i++];
		stdcommon.setMesgIqryDvcd(ebcdicToAscii(stdMsg, offset, STDCommon.msgLen[i]));
		offset += STDCommon.msgLen[i++];
		stdcommon.setAtmcClsnDvcd(ebcdicToAscii(stdMsg, offset, STDCommon.msgLen[i]));
		offset += STDCommon.msgLen[i++];
		stdcommon.setTlrno(ebcdicToAscii(stdMsg, offset, STDCommon.msgLen[i]));
		offset += STDCommon.msgLen[i++];
		stdcommon.setAsstTlrno(ebcdicToAscii(stdMsg, offset, STDCommon.msgLen[i]));
		offset += STDCommon.msgLen[i++];
		stdcommon.setPswdValdtnYn(ebcdicToAscii(stdMsg, offset, STDCommon.msgLen[i]));
		offset += STDCommon.msgLen[i++];
		stdcommon.setTxTelrPswd(ebcdicToAscii(stdMsg, offset, STDCommon.msgLen[i]));
		offset += STDCommon.msgLen[i++];
		stdcommon.setCsifIdntDvcd(ebcdicToAscii(stdMsg, offset, STDCommon.msgLen[i]));
		offset += STDCommon.msgLen[i++];
		stdcommon.setCsifId(ebcdicToAscii(stdMsg, offset, STDCommon.msgLen[i]));
		offset += STDCommon.msgLen[i++];
		stdcommon.setCsifCustNm(ebcdicToAscii(stdMsg, offset, STDCommon.msgLen[i]));
		offset += STDCommon.msgLen[i++];
		stdcommon.setCsifMaskRevocYn(ebcdicToAscii(stdMsg, offset, STDCommon.msgLen[i]));
		offset += STDCommon.msgLen[i++];
		stdcommon.setCustPtletMaskYn(ebcdicToAscii(stdMsg, offset, STDCommon.msgLen[i]));
		offset += STDCommon.msgLen[i++];
		stdcommon.setIdcImgNo(ebcdicToAscii(stdMsg, offset, STDCommon.msgLen[i]));
		offset += STDCommon.msgLen[i++];
		stdcommon.setSmtwkpTxYn(ebcdicToAscii(stdMsg, offset, STDCommon.msgLen[i]));
		offset += STDCommon.msgLen[i++];
		stdcommon.setSecuAccoRegYn(ebcdicToAscii(stdMsg, offset, STDCommon.msgLen[i]));
		offset += STDCommon.msgLen[i++];
		stdcommon.setAbcTxDtlsDvcd(ebcdicToAscii(stdMsg, offset, STDCommon.msgLen[i]));
		offset += STDCommon.msgLen[i++];
		stdcommon.setClntTelrCshnRflcYn(ebcdicToAscii(stdMsg, offset, STDCommon.msgLen[i]));
		offset += STDCommon.msgLen[i++];
		stdcommon.setSlipDivYn(ebcdicToAscii(stdMsg, offset, STDCommon.msgLen[i]));
		offset += STDCommon.msgLen[i++];
		stdcommon.setSlipNo(ebcdicToAscii(stdMsg, offset, STDCommon.msgLen[i]));
		offset += STDCommon.msgLen[i++];
		stdcommon.setTelrSlipSeqno(ebcdicToAscii(stdMsg, offset, STDCommon.msgLen[i]));
		offset += STDCommon.msgLen[i++];
		stdcommon.setTelrCashAmt(ebcdicToAscii(stdMsg, offset, STDCommon.msgLen[i]));
		offset += STDCommon.msgLen[i++];
		stdcommon.setTelrCbpcAmt(ebcdicToAscii(stdMsg, offset, STDCommon.msgLen[i]));
		offset += STDCommon.msgLen[i++];
		stdcommon.setTelrTrfamt(ebcdicToAscii(stdMsg, offset, STDCommon.msgLen[i]));
		offset += STDCommon.msgLen[i++];
		stdcommon.setLoginDvcd(ebcdicToAscii(stdMsg, offset, STDCommon.msgLen[i]));
		offset += STDCommon.msgLen[i++];
		stdcommon.setTxDtExtnsYn(ebcdicToAscii(stdMsg, offset, STDCommon.msgLen[i]));
		offset += STDCommon.msgLen[i++];
		stdcommon.setTxDt(ebcdicToAscii(stdMsg, offset, STDCommon.msgLen[i]));
		offset += STDCommon.msgLen[i++];
		stdcommon.setTxTime(ebcdicToAscii(stdMsg, offset, STDCommon.msgLen[i]));
		offset += STDCommon.msgLen[i++];
		stdcommon.setSysDt(ebcdicToAscii(stdMsg, offset, STDCommon.msgLen[i]));
		offset += STDCommon.msgLen[i++];
		stdcommon.setSysTime(ebcdicToAscii(stdMsg, offset, STDCommon.msgLen[i]));
		offset += STDCommon.msgLen[i++];
		stdcommon.setMesgDmanDt(ebcdicToAscii(stdMsg, offset, STDCommon.msgLen[i]));
		offset += STDCommon.msgLen[i++];
		stdcommon.setMesgDmanTktm(ebcdicToAscii(stdMsg, offset, STDCommon.msgLen[i]));
		offset += STDCommon.msgLen[i++];
		stdcommon.setMesgCntyYn(ebcdicToAscii(stdMsg, offset, STDCommon.msgLen[i]));
		offset += STDCommon.msgLen[i++];
		stdcommon.setMesgRspnDt(ebcdicToAscii(stdMsg, offset, STDCommon.msgLen[i]));
		offset += STDCommon.msgLen[i++];
		stdcommon.setMesgRspnTktm(ebcdicToAscii(stdMsg, offset, STDCommon.msgLen[i]));
		offset += STDCommon.msgLen[i++];
		stdcommon.setProcsRsltDvcd(ebcdicToAscii(stdMsg, offset, STDCommon.msgLen[i]));
		offset += STDCommon.msgLen[i++];
		stdcommon.setOutputMesgTycd(ebcdicToAscii(stdMsg, offset, STDCommon.msgLen[i]));
		offset += STDCommon.msgLen[i++];
		stdcommon.setLrqnOutputDsctTrgtYn(ebcdicToAscii(stdMsg, offset, STDCommon.msgLen[i]));
		offset += STDCommon.msgLen[i++];
		stdcommon.setMesgCntySeqno(ebcdicToAscii(stdMsg, offset, STDCommon.msgLen[i]));
		offset += STDCommon.msgLen[i++];
		stdcommon.setErrCd(ebcdicToAscii(stdMsg, offset, STDCommon.msgLen[i]));
		offset += STDCommon.msgLen[i++];
		stdcommon.setErrSysCd(ebcdicToAscii(stdMsg, offset, STDCommon.msgLen[i]));
		offset += STDCommon.msgLen[i++];
		stdcommon.setOrtrScnId(ebcdicToAscii(stdMsg, offset, STDCommon.msgLen[i]));
		offset += STDCommon.msgLen[i++];
		stdcommon.setCorpDprmNo(ebcdicToAscii(stdMsg, offset, STDCommon.msgLen[i]));
		offset += STDCommon.msgLen[i++];
		stdcommon.setCsifIqryRscd(ebcdicToAscii(stdMsg, offset, STDCommon.msgLen[i]));
		offset += STDCommon.msgLen[i++];
		stdcommon.setComSprCtnt(ebcdicToAscii(stdMsg, offset, STDCommon.msgLen[i]));
		offset += STDCommon.msgLen[i++];

		// 구분자 유형 검증
		String type = "";
		// A message that ends exactly after the common block has no sections, and "@@" stands for
		// that case so the check below passes and the loop is skipped.
		if (stdMsg.length == offset)
			type = "@@";
		else
			type = ebcdicToAscii(stdMsg, offset, 2);

		// The codes are wrapped in pipes so that the lookup "|"+type+"|" matches only a whole
		// code. A two-character value such as "|E" would pass a plain indexOf but fails the
		// wrapped one.
		String match = "|IO|EZ|NM|EM|";

		if (match.indexOf("|" + type + "|") < 0 && !"@@".equals(type))
			throw new Exception( "unknown Header Kind Code "+ "");

		// Every code has already passed the wrapped check before this test, and each sits at a
		// position of 1 or more in match, so this plain indexOf is true for any of them. "@@"
		// gives -1 and ends the loop.
		while (match.indexOf(type) > 0) {

			// An IO section's body is skipped, not stored; only its kind code and length text are
			// kept. A later IO section replaces the earlier stddata.
			if ("IO".equals(type)) { // data
				stddata = new STDIOData();
				stddata.setDataHedrKncd(ebcdicToAscii(stdMsg, offset, 2)); offset += 2;
				stddata.setDataHedrLen(ebcdicToAscii(stdMsg, offset, 8)); offset += 8;
				// The eight-character length text is parsed and bounded by the bytes remaining, so
				// the offset jump below cannot pass the end of the buffer.
				int len = fieldLength(stddata.getDataHedrLen(), offset, stdMsg.length);
				offset += len;
			} else if ("EZ".equals(type)) { // ext
				// The ext section always advances offset by 2 + 8 + 600 = 610 bytes, whatever its
				// length text says.
				stdext = new STDExt();
				stdext.setExtHedrKncd(ebcdicToAscii(stdMsg, offset, 2)); offset += 2;
				stdext.setExtHedrLen(ebcdicToAscii(stdMsg, offset, 8)); offset += 8;
				stdext.setExtHedrLen(ebcdicToAscii(stdMsg, offset, 600)); offset += 600;

			} else if ("NM".equals(type)) { // Message
				// STDMsgs keeps the decoded kind code, length text and body joined as one string,
				// so the section can be reproduced from it alone.
				stdmsg = new STDMsg();
				stdmsg.setMsgHedrKncd(ebcdicToAscii(stdMsg, offset, 2)); offset += 2;
				stdmsg.setMsgHedrLen(ebcdicToAscii(stdMsg, offset, 8)); offset += 8;
				int len = fieldLength(stdmsg.getMsgHedrLen(), offset, stdMsg.length);
				stdmsg.setSTDMsgs(new StringBuilder().append(stdmsg.getMsgHedrKncd()).append(stdmsg.getMsgHedrLen()).append(ebcdicToAscii(stdMsg, offset, len)).toString());
				offset += len;

			} else if ("EM".equals(type)) { // Message
				// EM is handled exactly like NM, and whichever of the two appears last is the one
				// kept in stdmsg.
				stdmsg = new STDMsg();
				stdmsg.setMsgHedrKncd(ebcdicToAscii(stdMsg, offset, 2)); offset += 2;
				stdmsg.setMsgHedrLen(ebcdicToAscii(stdMsg, offset, 8)); offset += 8;
				int len = fieldLength(stdmsg.getMsgHedrLen(), offset, stdMsg.length);
				stdmsg.setSTDMsgs(new StringBuilder().append(stdmsg.getMsgHedrKncd()).append(stdmsg.getMsgHedrLen()).append(ebcdicToAscii(stdMsg, offset, len)).toString());
				offset += len;

			}

			// Stop once the buffer is used up exactly, because reading another two-byte code at
			// the end would fail the range check.
			if (stdMsg.length == offset)
				break;
			// The next code is validated the same way as the first. A literal "@@" read here also
			// passes and ends the loop, leaving any bytes after it unparsed.
			type = ebcdicToAscii(stdMsg, offset, 2);
			if (match.indexOf("|" + type + "|") < 0 && !"@@".equals(type))
				throw new Exception( "unknown Header Kind Code "+ "");
		}

		// Sections that never appeared are stored as null, which getDataValue relies on to size
		// its skip.
		stdmessage.setSTDHeader(stdheader);
		stdmessage.setSTDCommon(stdcommon);
		stdmessage.setSTDExt(stdext);
		stdmessage.setSTDMsg(stdmsg);
		stdmessage.setSTDData(stddata);

		return stdmessage;
	}

	/**
	 * Parses a decimal length text and accepts it only if it fits in what is left. For example,
	 * with 500 bytes total and offset 400, a length of 150 exceeds the 100 remaining and throws.
	 * Non-numeric text fails in Integer.parseInt with a NumberFormatException.
	 */
	private static int fieldLength(String value, int offset, int totalLength) throws Exception {
		int len = Integer.parseInt(value);
		if (len < 0 || len > totalLength - offset)
			throw new Exception("STDMessage invalid length field [" + len + "]");
		return len;
	}

	/**
	 * The bound is written as startIndex > bytes.length - length rather than startIndex + length >
	 * bytes.length, so a large length cannot overflow the sum. Example: for 10 bytes, start 5 with
	 * length 6 gives 5 > 4 and throws, while length 5 passes.
	 */
	private static void checkRange(byte[] bytes, int startIndex, int length) throws Exception {
		if (startIndex < 0 || length < 0 || startIndex > bytes.length - length)
			throw new Exception("STDMessage length error offset[" + startIndex + "] length[" + length + "] total[" + bytes.length + "]");
	}

	/**
	 * Copies only the requested slice and hands it to IConv.ebcdicToASCIISOSISpace. Every field
	 * read in convert depends on this check-then-copy order.
	 */
	private static String ebcdicToAscii(byte[] ebcdicBytes, int startIndex, int length) throws Exception {
		checkRange(ebcdicBytes, startIndex, length);
		byte[] partBytes = new byte[length];
		System.arraycopy(ebcdicBytes, startIndex, partBytes, 0, length);
		return IConv.ebcdicToASCIISOSISpace(partBytes);
	}

	/**
	 * Returns the bytes that follow all parsed sections. It returns an empty array when the input
	 * is exactly the minimum length, and throws when the input is shorter.
	 */
	@Override
	public byte[] getDataValue(Object xmlString) throws Exception {

		// convert runs first, so a malformed message throws here before any slicing. Its result
		// tells which optional sections to skip.
		STDMessage stdMessage = convert(xmlString);
		byte[] stdBytes = null;

		if (xmlString instanceof byte[]) {
			stdBytes = (byte[]) xmlString;
		} else if (xmlString instanceof String) {
			stdBytes = ((String) xmlString).getBytes();
		}

		byte[] dataBytes = null;

		// The minimum accepted size, and the amount subtracted from the total when computing the
		// data length.
		int header_Length = STDMESSAGE_HEADER_LEN_ZZ_LENGTH;
		if (stdBytes.length > header_Length) {
			// The start of the data is the header length plus EXT_MAX_LENGTH if an ext section
			// exists, plus the message section's getTotalLength, plus DATA_MAX_LENGTH if an IO
			// section exists. Ext and IO are counted at these fixed sizes, not at the lengths
			// parsed from the message.
			int startLength = STDMESSAGE_HEADER_LENGTH
					+ (stdMessage.getSTDExt() == null ? 0 : STDExt.EXT_MAX_LENGTH)
					+ (stdMessage.getSTDMsg() == null ? 0 : stdMessage
							.getSTDMsg().getTotalLength())
					+ (stdMessage.getSTDData() == null ? 0 : STDIOData.DATA_MAX_LENGTH);
			// The same section sizes are subtracted, but from the total less header_Length rather
			// than STDMESSAGE_HEADER_LENGTH, so the two header constants together decide where the
			// copy ends.
			int dataBytesLength = stdBytes.length
					- header_Length
					- (stdMessage.getSTDExt() == null ? 0 : STDExt.EXT_MAX_LENGTH)
					- (stdMessage.getSTDMsg() == null ? 0 : stdMessage
							.getSTDMsg().getTotalLength())
					- (stdMessage.getSTDData() == null ? 0 : STDIOData.DATA_MAX_LENGTH);
			dataBytes = new byte[dataBytesLength];
			// Copies the tail in one call, and System.arraycopy throws if startLength plus
			// dataBytesLength exceeds the buffer.
			System.arraycopy(stdBytes, startLength, dataBytes, 0, dataBytesLength);
		} else if (stdBytes.length == header_Length) {
			// Reached when the input is exactly header_Length bytes. It logs the raw bytes at
			// debug level only, and the method then returns a zero-length array rather than null.
			if(logger.isDebug()){
				logger.debug(new StringBuilder().append("STDMessage 업무데이타 없음 : ")
						.append(new String(stdBytes)).toString());
			}
			dataBytes = new byte[0];
		} else if (stdBytes.length < header_Length) {
			// Inputs shorter than header_Length are rejected, and the message reports both the
			// minimum and the actual length.
			throw new Exception( new StringBuilder().append("STDMessage 길이오류  최소길이[").append(header_Length).append("] 실제길이 - [").append(stdBytes.length).append("]").toString());
		}
		return dataBytes;
	}

	/**
	 * Works like ebcdicToAscii but blanks the first and last bytes of the copy, so the caller's
	 * array is left as it was. A length of zero passes checkRange but then fails at partBytes[0].
	 */
	private static String ebcdicToAsciiInptMdiaPartl(byte[] ebcdicBytes, int startIndex, int length) throws Exception {
		checkRange(ebcdicBytes, startIndex, length);
		byte[] partBytes = new byte[length];
		System.arraycopy(ebcdicBytes, startIndex, partBytes, 0, length);
		// replace the first and last byte with an EBCDIC space (0x40)
		partBytes[0] = 0x40;
		// With length 1 this writes the same byte that was just set, so the result is a single
		// blank.
		partBytes[length - 1] = 0x40;
		return IConv.ebcdicToASCIISOSISpace(partBytes);
	}

}
