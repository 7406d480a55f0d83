/*
 * Decodes a fixed-layout text message into an STDMessage object and pulls out its business data.
 * It reads a header section and a common section field by field, then a run of optional sections
 * that each start with a two-character kind code. The convert method does this parsing, and
 * getDataValue calls it first so that it knows which optional sections are present. It then cuts
 * off everything before the business data. A private helper picks a media-data transform by
 * looking up a key in the STDMESSAGE_MEDIA_TRANSFORM property group and runs it through
 * TransformService.
 */
package com.vallano.eai.common.stdmessage.parser;

import com.vallano.eai.common.property.PropManager;
import com.vallano.eai.common.stdmessage.STDCommon;
import com.vallano.eai.common.stdmessage.STDExt;
import com.vallano.eai.common.stdmessage.STDHeader;
import com.vallano.eai.common.stdmessage.STDIOData;
import com.vallano.eai.common.stdmessage.STDMessage;
import com.vallano.eai.common.stdmessage.STDMessageKeys;
import com.vallano.eai.common.stdmessage.STDMsg;
import com.vallano.eai.common.util.Logger;
import com.vallano.eai.transformer.TransformService;

/**
 * Implements STDMessageKeys so that the length constants used in getDataValue can be named without
 * a class prefix.
 */
public class STDMessageParserASC implements STDMessageParser,STDMessageKeys {
	/**
	 * A single static logger shared by every instance; it is used for debug output when there is
	 * no business data and for warnings from the media transform.
	 */
	static Logger logger = Logger.getLogger(Logger.LOGGER_DEFAULT);

	@Override
	public STDMessage convert(Object stdMesgObjs) throws Exception {
		byte[] stdMsg = null;
		if (stdMesgObjs instanceof byte[]) {
			stdMsg = (byte[]) stdMesgObjs;
		} else if (stdMesgObjs instanceof String) {
			stdMsg = ((String) stdMesgObjs).getBytes();
		}

		// Header and common are always created and filled, while the data, extension and msg
		// sections stay null unless their kind code appears after the common section.
		STDMessage stdmessage = new STDMessage();
		STDHeader stdheader = new STDHeader();
		STDCommon stdcommon = new STDCommon();
		STDMsg stdmsg = null;
		STDIOData stdIodata = null;
		STDExt stdext = null;

		int i = 0;
		int offset = 0;

		// Each field is decoded as the next STDHeader.msgLen[i] bytes starting at offset, and then
		// offset moves past it, so the order of these setter calls must match the order of lengths
		// in that array.
		i = 0;
		offset = 0;
		// The new String(bytes, offset, length) calls decode with the platform default charset,
		// and each field is kept exactly as it appears in the message, padding included.
		stdheader.setStndMesgLen(new String(stdMsg, offset, STDHeader.msgLen[i]));
		offset += STDHeader.msgLen[i++];
		stdheader.setEncdCmpiDvcd(new String(stdMsg, offset, STDHeader.msgLen[i]));
		offset += STDHeader.msgLen[i++];
		stdheader.setGuid(new String(stdMsg, offset, STDHeader.msgLen[i]));
		offset += STDHeader.msgLen[i++];
		stdheader.setMesgDmanDvcd(new String(stdMsg, offset, STDHeader.msgLen[i]));
		offset += STDHeader.msgLen[i++];
		stdheader.setMesgVerNo(new String(stdMsg, offset, STDHeader.msgLen[i]));
		offset += STDHeader.msgLen[i++];
		stdheader.setFrstTrnmIpad(new String(stdMsg, offset, STDHeader.msgLen[i]));
		offset += STDHeader.msgLen[i++];
		stdheader.setFrstTrnmSysCd(new String(stdMsg, offset, STDHeader.msgLen[i]));
		offset += STDHeader.msgLen[i++];
		stdheader.setTrnmSysCd(new String(stdMsg, offset, STDHeader.msgLen[i]));
		offset += STDHeader.msgLen[i++];
		stdheader.setTrnmNodeNo(new String(stdMsg, offset, STDHeader.msgLen[i]));
		offset += STDHeader.msgLen[i++];
		stdheader.setMciSesnId(new String(stdMsg, offset, STDHeader.msgLen[i]));
		offset += STDHeader.msgLen[i++];
		stdheader.setGnrzTmotTktm(new String(stdMsg, offset, STDHeader.msgLen[i]));
		offset += STDHeader.msgLen[i++];
		stdheader.setTxTmotTktm(new String(stdMsg, offset, STDHeader.msgLen[i]));
		offset += STDHeader.msgLen[i++];
		stdheader.setOtsdDmanSysCd(new String(stdMsg, offset, STDHeader.msgLen[i]));
		offset += STDHeader.msgLen[i++];
		stdheader.setEaiNodeNo(new String(stdMsg, offset, STDHeader.msgLen[i]));
		offset += STDHeader.msgLen[i++];
		stdheader.setFepNodeNo(new String(stdMsg, offset, STDHeader.msgLen[i]));
		offset += STDHeader.msgLen[i++];
		stdheader.setFepSesnId(new String(stdMsg, offset, STDHeader.msgLen[i]));
		offset += STDHeader.msgLen[i++];
		stdheader.setHedrSprCtnt(new String(stdMsg, offset, STDHeader.msgLen[i]));
		offset += STDHeader.msgLen[i++];

		// Only the index is reset for the common section; offset carries on from the end of the
		// header, because the two sections are packed back to back.
		i = 0;
		stdcommon.setGroupCmpCd(new String(stdMsg, offset, STDCommon.msgLen[i]));
		offset += STDCommon.msgLen[i++];
		stdcommon.setSrvcId(new String(stdMsg, offset, STDCommon.msgLen[i]));
		offset += STDCommon.msgLen[i++];
		stdcommon.setProcsRsltRcmsSrvcId(new String(stdMsg, offset, STDCommon.msgLen[i]));
		offset += STDCommon.msgLen[i++];
		stdcommon.setIfId(new String(stdMsg, offset, STDCommon.msgLen[i]));
		offset += STDCommon.msgLen[i++];
		stdcommon.setTxSynzDvcd(new String(stdMsg, offset, STDCommon.msgLen[i]));
		offset += STDCommon.msgLen[i++];
		stdcommon.setHmabDvcd(new String(stdMsg, offset, STDCommon.msgLen[i]));
		offset += STDCommon.msgLen[i++];
		stdcommon.setOtsdChnlInstCd(new String(stdMsg, offset, STDCommon.msgLen[i]));
		offset += STDCommon.msgLen[i++];
		stdcommon.setSysOprtEnvDvcd(new String(stdMsg, offset, STDCommon.msgLen[i]));
		offset += STDCommon.msgLen[i++];
		stdcommon.setTxTypDvcd(new String(stdMsg, offset, STDCommon.msgLen[i]));
		offset += STDCommon.msgLen[i++];
		stdcommon.setOrtrRestrYn(new String(stdMsg, offset, STDCommon.msgLen[i]));
		offset += STDCommon.msgLen[i++];
		stdcommon.setOrtrGuid(new String(stdMsg, offset, STDCommon.msgLen[i]));
		offset += STDCommon.msgLen[i++];
		stdcommon.setBankCd(new String(stdMsg, offset, STDCommon.msgLen[i]));
		offset += STDCommon.msgLen[i++];
		stdcommon.setTxBrcd(new String(stdMsg, offset, STDCommon.msgLen[i]));
		offset += STDCommon.msgLen[i++];
		stdcommon.setDspcRcvBrnDvcd(new String(stdMsg, offset, STDCommon.msgLen[i]));
		offset += STDCommon.msgLen[i++];
		stdcommon.setRltrBrcd(new String(stdMsg, offset, STDCommon.msgLen[i]));
		offset += STDCommon.msgLen[i++];
		stdcommon.setTrmnInslBrcd(new String(stdMsg, offset, STDCommon.msgLen[i]));
		offset += STDCommon.msgLen[i++];
		stdcommon.setChnlTycd(new String(stdMsg, offset, STDCommon.msgLen[i]));
		offset += STDCommon.msgLen[i++];
		stdcommon.setChnlDtlsClcd(new String(stdMsg, offset, STDCommon.msgLen[i]));
		offset += STDCommon.msgLen[i++];
		stdcommon.setTmnlKindDvcd(new String(stdMsg, offset, STDCommon.msgLen[i]));
		offset += STDCommon.msgLen[i++];
		stdcommon.setTrmnNo(new String(stdMsg, offset, STDCommon.msgLen[i]));
		offset += STDCommon.msgLen[i++];
		stdcommon.setScnNo(new String(stdMsg, offset, STDCommon.msgLen[i]));
		offset += STDCommon.msgLen[i++];
		stdcommon.setScnFileVer(new String(stdMsg, offset, STDCommon.msgLen[i]));
		offset += STDCommon.msgLen[i++];
		stdcommon.setScnFileNm(new String(stdMsg, offset, STDCommon.msgLen[i]));
		offset += STDCommon.msgLen[i++];
		stdcommon.setLangDvcd(new String(stdMsg, offset, STDCommon.msgLen[i]));
		offset += STDCommon.msgLen[i++];
		stdcommon.setChnlComSctnExisYn(new String(stdMsg, offset, STDCommon.msgLen[i]));
		offset += STDCommon.msgLen[i++];
		stdcommon.setPrcgAprvProcsStcd(new String(stdMsg, offset, STDCommon.msgLen[i]));
		offset += STDCommon.msgLen[i++];
		stdcommon.setPrcgAprvTycd(new String(stdMsg, offset, STDCommon.msgLen[i]));
		offset += STDCommon.msgLen[i++];
		stdcommon.setAprvPrcgEmpno(new String(stdMsg, offset, STDCommon.msgLen[i]));
		offset += STDCommon.msgLen[i++];
		stdcommon.setNurnRsbtEmpno(new String(stdMsg, offset, STDCommon.msgLen[i]));
		offset += STDCommon.msgLen[i++];
		stdcommon.setPrcgAprvSeqno(new String(stdMsg, offset, STDCommon.msgLen[i]));
		offset += STDCommon.msgLen[i++];
		stdcommon.setNurnAgncyAprvYn(new String(stdMsg, offset, STDCommon.msgLen[i]));
		offset += STDCommon.msgLen[i++];
		stdcommon.setDsgtPrcgChngYn(new String(stdMsg, offset, STDCommon.msgLen[i]));
		offset += STDCommon.msgLen[i++];
		stdcommon.setChngDsgtPrcgEmpno(new String(stdMsg, offset, STDCommon.msgLen[i]));
		offset += STDCommon.msgLen[i++];
		stdcommon.setPrcgAprvDmanRsn(new String(stdMsg, offset, STDCommon.msgLen[i]));
		offset += STDCommon.msgLen[i++];
		stdcommon.setPrcgAprvRsn(new String(stdMsg, offset, STDCommon.msgLen[i]));
		offset += STDCommon.msgLen[i++];
		stdcommon.setBzopDt(new String(stdMsg, offset, STDCommon.msgLen[i]));
		offset += STDCommon.msgLen[i++];
		stdcommon.setAnttYn(new String(stdMsg, offset, STDCommon.msgLen[i]));
		offset += STDCommon.msgLen[i++];
		stdcommon.setMesgIqryDvcd(new String(stdMsg, offset, STDCommon.msgLen[i]));
		offset += STDCommon.msgLen[i++];
		stdcommon.setAtmcClsnDvcd(new String(stdMsg, offset, STDCommon.msgLen[i]));
		offset += STDCommon.msgLen[i++];
		stdcommon.setTlrno(new String(stdMsg, offset, STDCommon.msgLen[i]));
		offset += STDCommon.msgLen[i++];
		stdcommon.setAsstTlrno(new String(stdMsg, offset, STDCommon.msgLen[i]));
		offset += STDCommon.msgLen[i++];
		stdcommon.setPswdValdtnYn(new String(stdMsg, offset, STDCommon.msgLen[i]));
		offset += STDCommon.msgLen[i++];
		stdcommon.setTxTelrPswd(new String(stdMsg, offset, STDCommon.msgLen[i]));
		offset += STDCommon.msgLen[i++];
		stdcommon.setCsifIdntDvcd(new String(stdMsg, offset, STDCommon.msgLen[i]));
		offset += STDCommon.msgLen[i++];
		stdcommon.setCsifId(new String(stdMsg, offset, STDCommon.msgLen[i]));
		offset += STDCommon.msgLen[i++];
		stdcommon.setCsifCustNm(new String(stdMsg, offset, STDCommon.msgLen[i]));
		offset += STDCommon.msgLen[i++];
		stdcommon.setCsifMaskRevocYn(new String(stdMsg, offset, STDCommon.msgLen[i]));
		offset += STDCommon.msgLen[i++];
		stdcommon.setCustPtletMaskYn(new String(stdMsg, offset, STDCommon.msgLen[i]));
		offset += STDCommon.msgLen[i++];
		stdcommon.setIdcImgNo(new String(stdMsg, offset, STDCommon.msgLen[i]));
		offset += STDCommon.msgLen[i++];
		stdcommon.setSmtwkpTxYn(new String(stdMsg, offset, STDCommon.msgLen[i]));
		offset += STDCommon.msgLen[i++];
		stdcommon.setSecuAccoRegYn(new String(stdMsg, offset, STDCommon.msgLen[i]));
		offset += STDCommon.msgLen[i++];
		stdcommon.setAbcTxDtlsDvcd(new String(stdMsg, offset, STDCommon.msgLen[i]));
		offset += STDCommon.msgLen[i++];
		stdcommon.setClntTelrCshnRflcYn(new String(stdMsg, offset, STDCommon.msgLen[i]));
		offset += STDCommon.msgLen[i++];
		stdcommon.setSlipDivYn(new String(stdMsg, offset, STDCommon.msgLen[i]));
		offset += STDCommon.msgLen[i++];
		stdcommon.setSlipNo(new String(stdMsg, offset, STDCommon.msgLen[i]));
		offset += STDCommon.msgLen[i++];
		stdcommon.setTelrSlipSeqno(new String(stdMsg, offset, STDCommon.msgLen[i]));
		offset += STDCommon.msgLen[i++];
		stdcommon.setTelrCashAmt(new String(stdMsg, offset, STDCommon.msgLen[i]));
		offset += STDCommon.msgLen[i++];
		stdcommon.setTelrCbpcAmt(new String(stdMsg, offset, STDCommon.msgLen[i]));
		offset += STDCommon.msgLen[i++];
		stdcommon.setTelrTrfamt(new String(stdMsg, offset, STDCommon.msgLen[i]));
		offset += STDCommon.msgLen[i++];
		stdcommon.setLoginDvcd(new String(stdMsg, offset, STDCommon.msgLen[i]));
		offset += STDCommon.msgLen[i++];
		stdcommon.setTxDtExtnsYn(new String(stdMsg, offset, STDCommon.msgLen[i]));
		offset += STDCommon.msgLen[i++];
		stdcommon.setTxDt(new String(stdMsg, offset, STDCommon.msgLen[i]));
		offset += STDCommon.msgLen[i++];
		stdcommon.setTxTime(new String(stdMsg, offset, STDCommon.msgLen[i]));
		offset += STDCommon.msgLen[i++];
		stdcommon.setSysDt(new String(stdMsg, offset, STDCommon.msgLen[i]));
		offset += STDCommon.msgLen[i++];
		stdcommon.setSysTime(new String(stdMsg, offset, STDCommon.msgLen[i]));
		offset += STDCommon.msgLen[i++];
		stdcommon.setMesgDmanDt(new String(stdMsg, offset, STDCommon.msgLen[i]));
		offset += STDCommon.msgLen[i++];
		stdcommon.setMesgDmanTktm(new String(stdMsg, offset, STDCommon.msgLen[i]));
		offset += STDCommon.msgLen[i++];
		stdcommon.setMesgCntyYn(new String(stdMsg, offset, STDCommon.msgLen[i]));
		offset += STDCommon.msgLen[i++];
		stdcommon.setMesgRspnDt(new String(stdMsg, offset, STDCommon.msgLen[i]));
		offset += STDCommon.msgLen[i++];
		stdcommon.setMesgRspnTktm(new String(stdMsg, offset, STDCommon.msgLen[i]));
		offset += STDCommon.msgLen[i++];
		stdcommon.setProcsRsltDvcd(new String(stdMsg, offset, STDCommon.msgLen[i]));
		offset += STDCommon.msgLen[i++];
		stdcommon.setOutputMesgTycd(new String(stdMsg, offset, STDCommon.msgLen[i]));
		offset += STDCommon.msgLen[i++];
		stdcommon.setLrqnOutputDsctTrgtYn(new String(stdMsg, offset, STDCommon.msgLen[i]));
		offset += STDCommon.msgLen[i++];
		stdcommon.setMesgCntySeqno(new String(stdMsg, offset, STDCommon.msgLen[i]));
		offset += STDCommon.msgLen[i++];
		stdcommon.setErrCd(new String(stdMsg, offset, STDCommon.msgLen[i]));
		offset += STDCommon.msgLen[i++];
		stdcommon.setErrSysCd(new String(stdMsg, offset, STDCommon.msgLen[i]));
		offset += STDCommon.msgLen[i++];
		stdcommon.setOrtrScnId(new String(stdMsg, offset, STDCommon.msgLen[i]));
		offset += STDCommon.msgLen[i++];
		stdcommon.setCorpDprmNo(new String(stdMsg, offset, STDCommon.msgLen[i]));
		offset += STDCommon.msgLen[i++];
		stdcommon.setCsifIqryRscd(new String(stdMsg, offset, STDCommon.msgLen[i]));
		offset += STDCommon.msgLen[i++];
		stdcommon.setComSprCtnt(new String(stdMsg, offset, STDCommon.msgLen[i]));
		offset += STDCommon.msgLen[i++];

		// Optional trailing sections, each introduced by a 2-byte kind code
		String type = "";
		// A message that ends exactly at the common section gets the marker "@@", which passes the
		// kind check below but makes the loop condition false, so no optional section is read.
		if (stdMsg.length == offset) {
			type = "@@";
		} else {
			// The two-byte kind code is only peeked here: offset is not advanced, so each branch
			// below reads the same two bytes again as the section's own kind field.
			type = new String(stdMsg, offset, 2);
		}
		String match = "|IO|EZ|NM|EM|";
		// Wrapping the code in pipes makes only whole codes match; for example "OE" would match
		// the plain string "|IO|EZ|" across a boundary, but "|OE|" does not.
		if (match.indexOf("|" + type + "|") < 0 && !"@@".equals(type)) {
			throw new Exception("unknown Header Kind Code [" + type + "]");
		}

		// indexOf returns 1, 4, 7 or 10 for the four known codes and -1 for "@@", so the loop runs
		// only for known codes; if "@@" is read from the bytes partway through, the loop ends and
		// any bytes after it are ignored.
		while (match.indexOf(type) > 0) {
			// Each section is laid out as a 2-byte kind, an 8-digit decimal length, then a body;
			// for example "IO" followed by "00000012" and 12 bytes moves offset forward by 2 + 8 +
			// 12 = 22.
			if ("IO".equals(type)) {
				stdIodata = new STDIOData();
				stdIodata.setDataHedrKncd(new String(stdMsg, offset, 2));
				offset += 2;
				stdIodata.setDataHedrLen(new String(stdMsg, offset, 8));
				offset += 8;
				// Integer.parseInt throws NumberFormatException if the length field holds anything
				// other than digits, such as spaces.
				int len = Integer.parseInt(stdIodata.getDataHedrLen());
				// The body is decoded to a String and then encoded back to bytes, both with the
				// default charset, before it is stored as the data.
				stdIodata.setData(new String(stdMsg, offset, len).getBytes());
				offset += len;
			} else if ("EZ".equals(type)) {
				stdext = new STDExt();
				stdext.setExtHedrKncd(new String(stdMsg, offset, 2));
				offset += 2;
				// The extension length field is stored but not used; the extension body is always
				// taken as exactly 600 bytes.
				stdext.setExtHedrLen(new String(stdMsg, offset, 8));
				offset += 8;
				stdext.setExtHedrCtnt(new String(stdMsg, offset, 600));
				offset += 600;
			} else if ("NM".equals(type)) {
				// NM and EM fill the same variable, so when both appear, or one appears more than
				// once, only the last one is kept in the result; the same holds for repeated IO or
				// EZ sections.
				stdmsg = new STDMsg();
				stdmsg.setMsgHedrKncd(new String(stdMsg, offset, 2));
				offset += 2;
				stdmsg.setMsgHedrLen(new String(stdMsg, offset, 8));
				offset += 8;
				int len = Integer.parseInt(stdmsg.getMsgHedrLen());
				// The stored text includes the kind code and the length field in front of the
				// body, so it has the same layout as the section in the input.
				stdmsg.setSTDMsgs(stdmsg.getMsgHedrKncd() + stdmsg.getMsgHedrLen() + new String(stdMsg, offset, len));
				offset += len;
			} else if ("EM".equals(type)) {
				stdmsg = new STDMsg();
				stdmsg.setMsgHedrKncd(new String(stdMsg, offset, 2));
				offset += 2;
				stdmsg.setMsgHedrLen(new String(stdMsg, offset, 8));
				offset += 8;
				int len = Integer.parseInt(stdmsg.getMsgHedrLen());
				stdmsg.setSTDMsgs(stdmsg.getMsgHedrKncd() + stdmsg.getMsgHedrLen() + new String(stdMsg, offset, len));
				offset += len;
			}
			// Stopping exactly at the end of the buffer keeps the next two-byte read from going
			// past the array; if a trailing fragment is shorter than a section needs, new String
			// throws IndexOutOfBoundsException instead.
			if (stdMsg.length == offset) {
				break;
			}
			type = new String(stdMsg, offset, 2);
			if (match.indexOf("|" + type + "|") < 0 && !"@@".equals(type)) {
				throw new Exception("unknown Header Kind Code [" + type + "]");
			}

		}

		// Absent optional sections are set as null, which getDataValue checks to decide which
		// section lengths to skip.
		stdmessage.setSTDHeader(stdheader);
		stdmessage.setSTDCommon(stdcommon);
		stdmessage.setSTDExt(stdext);
		stdmessage.setSTDMsg(stdmsg);
		stdmessage.setSTDData(stdIodata);
		return stdmessage;
	}

	@Override
	public byte[] getDataValue(Object stdMesgObjs) throws Exception {
		// convert runs first so that parse errors show up here, and so that the presence of each
		// optional section is known before the data offset is computed.
		STDMessage stdMessage = convert(stdMesgObjs);
		byte[] stdBytes = null;

		// The input is encoded to bytes again here in the same way as in convert, so that offsets
		// computed from convert's result line up with this array.
		if (stdMesgObjs instanceof byte[]) {
			stdBytes = (byte[]) stdMesgObjs;
		} else if (stdMesgObjs instanceof String) {
			stdBytes = ((String) stdMesgObjs).getBytes();
		}

		byte[] dataBytes = null;
		int header_Length = 0;

		// 고정길이 Data
		header_Length = STDMESSAGE_HEADER_LEN_ZZ_LENGTH;
		if (stdBytes.length > header_Length) {
			
			// The data starts after STDMESSAGE_HEADER_LENGTH plus each section that is present;
			// extension and IO data count at their fixed maximum lengths, and the msg section
			// counts at its actual total length.
			int startLength = STDMESSAGE_HEADER_LENGTH + ((stdMessage.getSTDExt() == null) ? 0 : STDExt.EXT_MAX_LENGTH)
				+ ((stdMessage.getSTDMsg() == null) ? 0 : stdMessage.getSTDMsg().getTotalLength())
				+ ((stdMessage.getSTDData() == null) ? 0 : STDIOData.DATA_MAX_LENGTH);
			
			// The copy length is the total length minus the ZZ header length and the same section
			// lengths; with only an extension present it is total minus ZZ length minus
			// EXT_MAX_LENGTH, taken from offset STDMESSAGE_HEADER_LENGTH plus EXT_MAX_LENGTH.
			int dataBytesLength = stdBytes.length
				- header_Length
				- ((stdMessage.getSTDExt() == null) ? 0 : STDExt.EXT_MAX_LENGTH)
				- ((stdMessage.getSTDMsg() == null) ? 0 : stdMessage.getSTDMsg().getTotalLength())
				- ((stdMessage.getSTDData() == null) ? 0 : STDIOData.DATA_MAX_LENGTH);
			
			dataBytes = new byte[dataBytesLength];
			
			// System.arraycopy throws if the computed length is negative or if start plus length
			// runs past the end of the input.
			System.arraycopy(stdBytes, startLength, dataBytes, 0, dataBytesLength);		
		} else if (stdBytes.length == header_Length) {
			if (logger.isDebug()){
				logger.debug("STDMessage 업무데이타 없음 : " + new String(stdBytes));
			}
			// An empty array, not null, is returned when the message has no business data, so
			// callers can read its length without a null check.
			dataBytes = new byte[] {};
		} else {
			// The error message shows both the expected minimum and the actual length.
			throw new Exception("STDMessage 길이오류" +
					"  최소길이["+header_Length+"]" +
					" 실제길이 - ["+ stdBytes.length + "]");
		}

		return dataBytes;
	}

	/**
	 * 매체부 데이터를 STDMESSAGE_MEDIA_TRANSFORM 프라퍼티에 등록된 변환으로 변환한다.
	 * 
	 * @param mediaData
	 * @return
	 */
	private static byte[] transformMediaData(String telgmDmndDstcd, String chnlDstcd, byte[] mediaData) throws Exception {
		byte[] resMediaData = null;

		Object[] sources = new Object[1];
		// isReq is passed to TransformService to mark whether the conversion is for a request or
		// for a response.
		boolean isReq = true;
		sources[0] = mediaData;
		String transformName = null;
		String propName = "";

		// Only the code "S" counts as a request, and its key adds the channel code; for example
		// "S" with channel "01" looks up the key "S01", while any other code such as "R" looks up
		// just "R".
		if ("S".equals(telgmDmndDstcd)) { // 요청
			isReq = true;
			propName = telgmDmndDstcd + chnlDstcd;
		} else {
			isReq = false;
			propName = telgmDmndDstcd;
		}

		PropManager propManager = PropManager.getInstance();
		// A null result means no transform is registered under this key, and that case is turned
		// into an exception below rather than passing the data through unchanged.
		transformName = propManager.getProperty("STDMESSAGE_MEDIA_TRANSFORM", propName);

		if (transformName != null) {
			// The media bytes are passed as the single element of the sources array, and the
			// result may come back either as bytes or as text.
			Object resObject = TransformService.transform("STDMessage", isReq,
					transformName, sources);
			if (resObject instanceof byte[]) {
				resMediaData = (byte[]) resObject;
			} else if (resObject instanceof String) {
				// A String result is encoded with the platform default charset so that the method
				// always returns bytes.
				resMediaData = ((String) resObject).getBytes();
			} else {
				// Any other result type is logged as a warning and then thrown, so the caller
				// never gets null from a transform that was found.
				logger.warn("STDMessageUtil] 변환결과가 전문이 아닙니다. 변환등록정보확인 필요 ["
					+ transformName + "]");
				throw new Exception("변환결과가 전문이 아닙니다. 변환등록정보확인 필요 ["
					+ transformName + "]");
			}
		} else {
			// The warning and the exception both name the property group and the exact key that
			// was looked up, so the missing registration can be found.
			logger.warn("STDMessageUtil] 프라퍼티에 매체부 변환이 등록되지 않았습니다. : 프라퍼티 그룹[STDMESSAGE_MEDIA_TRANSFORM] 프라퍼티 키 ["+ propName + "]");
			throw new Exception("프라퍼티에 매체부 변환이 등록되지 않았습니다. : 프라퍼티 그룹[STDMESSAGE_MEDIA_TRANSFORM] 프라퍼티 키 [" + propName + "]");
		}
		return resMediaData;
	}
}
