/*
 * Turns an XML standard message, given as a String or a byte array, into an STDMessage object.
 * convert parses the text with DOM and walks the root's direct children: a HEDR element goes to
 * makeSTDHeader, which copies its attributes into an STDHeader, and a COM element goes to
 * makeSTDCommon, which copies the attributes of COM's section elements into one flat STDCommon.
 * getDataValue works on the raw text without parsing it, cutting out the business payload between
 * the Individual tags as bytes. Every value is kept as an attribute string, with no type
 * conversion, and no state is held between calls except the shared logger.
 */
package com.vallano.eai.common.stdmessage.parser;

import com.vallano.eai.common.stdmessage.STDCommon;
import com.vallano.eai.common.stdmessage.STDHeader;
import com.vallano.eai.common.stdmessage.STDMessage;
import com.vallano.eai.common.stdmessage.STDMessageKeys;
import com.vallano.eai.common.util.Logger;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Holds no per-instance state. Each call builds its own parser objects, so one instance can serve
 * repeated and concurrent calls.
 */
public class STDMessageParserXML implements STDMessageParser, STDMessageKeys {

	/**
	 * A single static logger shared by every instance. Calls are wrapped in isError or isDebug
	 * checks, so the message strings are built only when that level is on.
	 */
	static Logger	logger	= Logger.getLogger(Logger.LOGGER_DEFAULT);

	/**
	 * Accepts only byte[] or String. Any other type, or null, leaves xmlString null, and new
	 * StringReader(null) then throws a NullPointerException, which the catch below turns into a
	 * RuntimeException. The declared Exception is never thrown directly, because every failure in
	 * the try block comes out as a RuntimeException.
	 */
	public STDMessage convert(Object stdMsg) throws Exception {

		String xmlString = null;
		if (stdMsg instanceof byte[]) {
			// Decodes with the platform default charset. The parser then reads the resulting
			// characters directly, so an encoding named in the XML declaration is not used.
			xmlString = new String((byte[]) stdMsg);
		} else if (stdMsg instanceof String) {
			xmlString = (String) stdMsg;
		}

		// The message is created before parsing, so a root element with no HEDR or COM child still
		// returns an STDMessage with neither part set rather than null.
		STDMessage stdmessage = new STDMessage();
		STDHeader stdheader = null;
		STDCommon stdcommon = null;
		DocumentBuilder builder = null;

		try {
			// A new factory and builder are made on each call, which gives concurrent calls no
			// parser state to share.
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// 외부 엔티티 및 외부 DTD 로딩 차단
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			// The load-external-dtd feature below is specific to Apache-based parsers. If the JAXP
			// implementation in use does not recognise any of these features, setFeature throws a
			// ParserConfigurationException, and every call fails through the catch block.
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			builder = factory.newDocumentBuilder();

			// Reading through a StringReader gives the parser characters rather than bytes, so the
			// text must already be decoded at this point. Malformed XML makes parse throw a
			// SAXException, which ends up in the catch below.
			Document doc = builder.parse(new InputSource(new StringReader(xmlString)));

			// The root element's own name is never checked, so any root is accepted and only its
			// children matter.
			Element root = doc.getDocumentElement();
			// getChildNodes also returns text and whitespace nodes between the elements. Their
			// node names, such as "#text", match none of the branches below, so they are skipped.
			NodeList lst = root.getChildNodes();
			Node n = null;
			String nodeName = "";

			for (int i = 0; i < lst.getLength(); i++) {

				n = lst.item(i);
				nodeName = n.getNodeName();

				// Names are matched exactly and case-sensitively. If HEDR or COM appears more than
				// once, each later occurrence builds a fresh object and replaces the one set
				// earlier, so the last occurrence wins.
				if ("HEDR".equals(nodeName)) {
					stdheader = makeSTDHeader(n);
					stdmessage.setSTDHeader(stdheader);
				} else if ("COM".equals(nodeName)) {
					stdcommon = makeSTDCommon(n);
					stdmessage.setSTDCommon(stdcommon);
				} else if ("INDIVIDUAL".equals(nodeName)) {

					NodeList idv_lst = n.getChildNodes();

					Node lastChild = null;

					for (int ilist = 0; ilist < idv_lst.getLength(); ilist++) {
						Node in = idv_lst.item(ilist);

						lastChild = in.getLastChild();
						nodeName = in.getNodeName();
					}
				}
			}

			return stdmessage;

		} catch (Exception e) {
			// The full exception goes to the log with its stack trace, because the
			// RuntimeException thrown next keeps only the message text and not the cause.
			if (STDMessageParserXML.logger.isError()) STDMessageParserXML.logger.error(e.getMessage(), e);
			throw new RuntimeException("STDMessage Parsing Error : " + e.getMessage());
		}
	}

	/**
	 * Extracts the payload by plain text search, without parsing or validating the XML. The
	 * opening tag is matched exactly as "<Individual>", case included, so a tag with attributes or
	 * different casing counts as absent. Returns an empty byte array when either tag is missing.
	 * Input that is neither byte[] nor String leaves xmlString null, and the indexOf call then
	 * throws a NullPointerException.
	 */
	public byte[] getDataValue(Object xmlString2) throws Exception {

		String xmlString = null;
		if (xmlString2 instanceof byte[]) {
			// Decodes with the platform default charset, the same one getBytes uses at the return,
			// so the payload goes back through that charset.
			xmlString = new String((byte[]) xmlString2);
		} else if (xmlString2 instanceof String) {
			xmlString = (String) xmlString2;
		}

		// Takes the first opening tag and the last closing tag. If the text holds several
		// Individual blocks, the result therefore runs from inside the first to the end of the
		// last, including the tags between them.
		int s_idx = xmlString.indexOf("<Individual>");
		int e_idx = xmlString.lastIndexOf("</Individual>");
		// Worked example: for "<A><Individual><X>1</X></Individual></A>", s_idx is 3, the content
		// starts at 3 + 12 = 15, and e_idx is 23, so the result is "<X>1</X>". If a closing tag
		// comes before every opening tag, the begin index passes the end index and substring
		// throws a StringIndexOutOfBoundsException.
		if (s_idx != -1 && e_idx != -1) {
			String bizXml = xmlString.substring(s_idx + "<Individual>".length(), e_idx);
			return bizXml.getBytes();
		} else {
			if (STDMessageParserXML.logger.isDebug()) STDMessageParserXML.logger.debug("STDMessage <Individual> Tag 없음 : " + xmlString);
			// The missing-tag case returns an empty array, not null, so callers can always read a
			// length.
			return "".getBytes();
		}
	}

	/**
	 * Reads only the attributes of the given element, never its child elements, and returns a new
	 * STDHeader on every call. Each known attribute name is looked up one at a time, exactly and
	 * case-sensitively. Attributes it does not know are ignored, and a header field whose
	 * attribute is missing is never set, so it keeps whatever value a new STDHeader starts with.
	 * The order of the lookups does not matter, since each one writes a different setter.
	 */
	public static STDHeader makeSTDHeader(Node n) {

		STDHeader stdheader = new STDHeader();

		// An element with no attributes skips every lookup and returns an STDHeader on which no
		// setter has been called.
		if (n.hasAttributes()) {

			NamedNodeMap mnMap = n.getAttributes();

			String attrName = null;
			Node aNode = null;

			// getNamedItem returns null when the attribute is absent, which the null test below
			// turns into "leave the field unset".
			aNode = mnMap.getNamedItem("STND_MESG_LEN");
			// The node-type test guards the cast to Attr. The value is stored as written, so a
			// length or timeout is kept as a string, and an empty attribute such as GUID="" sets
			// an empty string rather than leaving the field unset.
			if (aNode != null && aNode.getNodeType() == Node.ATTRIBUTE_NODE) {
				stdheader.setStndMesgLen(((Attr) aNode).getValue());
			}

			aNode = mnMap.getNamedItem("ENCD_CMPI_DVCD");
			if (aNode != null && aNode.getNodeType() == Node.ATTRIBUTE_NODE) {
				stdheader.setEncdCmpiDvcd(((Attr) aNode).getValue());
			}
			aNode = mnMap.getNamedItem("GUID");
			if (aNode != null && aNode.getNodeType() == Node.ATTRIBUTE_NODE) {
				stdheader.setGuid(((Attr) aNode).getValue());
			}
			aNode = mnMap.getNamedItem("MESG_DMAN_DVCD");
			if (aNode != null && aNode.getNodeType() == Node.ATTRIBUTE_NODE) {
				stdheader.setMesgDmanDvcd(((Attr) aNode).getValue());
			}
			aNode = mnMap.getNamedItem("MESG_VER_NO");
			if (aNode != null && aNode.getNodeType() == Node.ATTRIBUTE_NODE) {
				stdheader.setMesgVerNo(((Attr) aNode).getValue());
			}
			aNode = mnMap.getNamedItem("FRST_TRNM_IPAD");
			if (aNode != null && aNode.getNodeType() == Node.ATTRIBUTE_NODE) {
				stdheader.setFrstTrnmIpad(((Attr) aNode).getValue());
			}
			aNode = mnMap.getNamedItem("FRST_TRNM_SYS_CD");
			if (aNode != null && aNode.getNodeType() == Node.ATTRIBUTE_NODE) {
				stdheader.setFrstTrnmSysCd(((Attr) aNode).getValue());
			}
			aNode = mnMap.getNamedItem("TRNM_SYS_CD");
			if (aNode != null && aNode.getNodeType() == Node.ATTRIBUTE_NODE) {
				stdheader.setTrnmSysCd(((Attr) aNode).getValue());
			}
			aNode = mnMap.getNamedItem("TRNM_NODE_NO");
			if (aNode != null && aNode.getNodeType() == Node.ATTRIBUTE_NODE) {
				stdheader.setTrnmNodeNo(((Attr) aNode).getValue());
			}
			aNode = mnMap.getNamedItem("MCI_SESN_ID");
			if (aNode != null && aNode.getNodeType() == Node.ATTRIBUTE_NODE) {
				stdheader.setMciSesnId(((Attr) aNode).getValue());
			}
			aNode = mnMap.getNamedItem("GNRZ_TMOT_TKTM");
			if (aNode != null && aNode.getNodeType() == Node.ATTRIBUTE_NODE) {
				stdheader.setGnrzTmotTktm(((Attr) aNode).getValue());
			}
			aNode = mnMap.getNamedItem("TX_TMOT_TKTM");
			if (aNode != null && aNode.getNodeType() == Node.ATTRIBUTE_NODE) {
				stdheader.setTxTmotTktm(((Attr) aNode).getValue());
			}
			aNode = mnMap.getNamedItem("OTSD_DMAN_SYS_CD");
			if (aNode != null && aNode.getNodeType() == Node.ATTRIBUTE_NODE) {
				stdheader.setOtsdDmanSysCd(((Attr) aNode).getValue());
			}
			aNode = mnMap.getNamedItem("EAI_NODE_NO");
			if (aNode != null && aNode.getNodeType() == Node.ATTRIBUTE_NODE) {
				stdheader.setEaiNodeNo(((Attr) aNode).getValue());
			}
			aNode = mnMap.getNamedItem("FEP_NODE_NO");
			if (aNode != null && aNode.getNodeType() == Node.ATTRIBUTE_NODE) {
				stdheader.setFepNodeNo(((Attr) aNode).getValue());
			}
			aNode = mnMap.getNamedItem("FEP_SESN_ID");
			if (aNode != null && aNode.getNodeType() == Node.ATTRIBUTE_NODE) {
				stdheader.setFepSesnId(((Attr) aNode).getValue());
			}
			aNode = mnMap.getNamedItem("HEDR_SPR_CTNT");
			if (aNode != null && aNode.getNodeType() == Node.ATTRIBUTE_NODE) {
				stdheader.setHedrSprCtnt(((Attr) aNode).getValue());
			}
		}

		return stdheader;
	}

	/**
	 * Flattens COM's section elements into a single STDCommon. Each direct child of COM is matched
	 * by its element name to one of five sections (TX_SRVC_INFO, CHNL_INFO, APRV_INFO,
	 * BZWK_PROCS_INFO and ERR_INFO), and that section's attribute names are looked up and passed
	 * to setters. Attributes on the COM element itself are not read. The sections may appear in
	 * any order; if one appears twice, the later one overwrites only the fields whose attributes
	 * it carries.
	 */
	public static STDCommon makeSTDCommon(Node n) {

		STDCommon stdcommon = new STDCommon();

		// Node COM 이하 노드
		NodeList lst = n.getChildNodes();

		Node node = null;
		String nodeName = "";
		String attrName = "";

		// Only direct children are visited. Section elements nested deeper inside COM are not
		// seen.
		for (int i = 0; i < lst.getLength(); i++) {

			node = lst.item(i);
			nodeName = node.getNodeName();

			// Text and whitespace nodes report no attributes, and so does a section element
			// written without any. Either kind is skipped before its name is even compared.
			if (node.hasAttributes()) {

				NamedNodeMap mnMap = node.getAttributes();

				Node aNode = null;

				// Section names must match exactly. An element with an unknown name, or the right
				// name in different case, falls through every branch and contributes nothing.
				if ("TX_SRVC_INFO".equals(nodeName)) {

					aNode = mnMap.getNamedItem("GROUP_CMP_CD");
					if (aNode != null && aNode.getNodeType() == Node.ATTRIBUTE_NODE) {
						stdcommon.setGroupCmpCd(((Attr) aNode).getValue());
					}
					aNode = mnMap.getNamedItem("SRVC_ID");
					if (aNode != null && aNode.getNodeType() == Node.ATTRIBUTE_NODE) {
						stdcommon.setSrvcId(((Attr) aNode).getValue());
					}
					aNode = mnMap.getNamedItem("PROCS_RSLT_RCMS_SRVC_ID");
					if (aNode != null && aNode.getNodeType() == Node.ATTRIBUTE_NODE) {
						stdcommon.setProcsRsltRcmsSrvcId(((Attr) aNode).getValue());
					}
					aNode = mnMap.getNamedItem("IF_ID");
					if (aNode != null && aNode.getNodeType() == Node.ATTRIBUTE_NODE) {
						stdcommon.setIfId(((Attr) aNode).getValue());
					}
					aNode = mnMap.getNamedItem("TX_SYNZ_DVCD");
					if (aNode != null && aNode.getNodeType() == Node.ATTRIBUTE_NODE) {
						stdcommon.setTxSynzDvcd(((Attr) aNode).getValue());
					}
					aNode = mnMap.getNamedItem("HMAB_DVCD");
					if (aNode != null && aNode.getNodeType() == Node.ATTRIBUTE_NODE) {
						stdcommon.setHmabDvcd(((Attr) aNode).getValue());
					}
					aNode = mnMap.getNamedItem("SYS_OPRT_ENV_DVCD");
					if (aNode != null && aNode.getNodeType() == Node.ATTRIBUTE_NODE) {
						stdcommon.setSysOprtEnvDvcd(((Attr) aNode).getValue());
					}
					aNode = mnMap.getNamedItem("TX_TYP_DVCD");
					if (aNode != null && aNode.getNodeType() == Node.ATTRIBUTE_NODE) {
						stdcommon.setTxTypDvcd(((Attr) aNode).getValue());
					}
					aNode = mnMap.getNamedItem("ORTR_RESTR_YN");
					if (aNode != null && aNode.getNodeType() == Node.ATTRIBUTE_NODE) {
						stdcommon.setOrtrRestrYn(((Attr) aNode).getValue());
					}
					aNode = mnMap.getNamedItem("ORTR_GUID");
					if (aNode != null && aNode.getNodeType() == Node.ATTRIBUTE_NODE) {
						stdcommon.setOrtrGuid(((Attr) aNode).getValue());
					}
				} else if ("CHNL_INFO".equals(nodeName)) {

					// The same lookup-and-set pattern holds for every attribute: a missing
					// attribute leaves its field untouched, and a present one, even an empty one,
					// sets the field to its string value.
					aNode = mnMap.getNamedItem("BANK_CD");
					if (aNode != null && aNode.getNodeType() == Node.ATTRIBUTE_NODE) {
						stdcommon.setBankCd(((Attr) aNode).getValue());
					}
					aNode = mnMap.getNamedItem("TX_BRCD");
					if (aNode != null && aNode.getNodeType() == Node.ATTRIBUTE_NODE) {
						stdcommon.setTxBrcd(((Attr) aNode).getValue());
					}
					aNode = mnMap.getNamedItem("DSPC_RCV_BRN_DVCD");
					if (aNode != null && aNode.getNodeType() == Node.ATTRIBUTE_NODE) {
						stdcommon.setDspcRcvBrnDvcd(((Attr) aNode).getValue());
					}
					aNode = mnMap.getNamedItem("RLTR_BRCD");
					if (aNode != null && aNode.getNodeType() == Node.ATTRIBUTE_NODE) {
						stdcommon.setRltrBrcd(((Attr) aNode).getValue());
					}
					aNode = mnMap.getNamedItem("TRMN_INSL_BRCD");
					if (aNode != null && aNode.getNodeType() == Node.ATTRIBUTE_NODE) {
						stdcommon.setTrmnInslBrcd(((Attr) aNode).getValue());
					}
					aNode = mnMap.getNamedItem("CHNL_TYCD");
					if (aNode != null && aNode.getNodeType() == Node.ATTRIBUTE_NODE) {
						stdcommon.setChnlTycd(((Attr) aNode).getValue());
					}
					aNode = mnMap.getNamedItem("CHNL_DTLS_CLCD");
					if (aNode != null && aNode.getNodeType() == Node.ATTRIBUTE_NODE) {
						stdcommon.setChnlDtlsClcd(((Attr) aNode).getValue());
					}
					aNode = mnMap.getNamedItem("TMNL_KIND_DVCD");
					if (aNode != null && aNode.getNodeType() == Node.ATTRIBUTE_NODE) {
						stdcommon.setTmnlKindDvcd(((Attr) aNode).getValue());
					}
					aNode = mnMap.getNamedItem("TRMN_NO");
					if (aNode != null && aNode.getNodeType() == Node.ATTRIBUTE_NODE) {
						stdcommon.setTrmnNo(((Attr) aNode).getValue());
					}
					aNode = mnMap.getNamedItem("SCN_NO");
					if (aNode != null && aNode.getNodeType() == Node.ATTRIBUTE_NODE) {
						stdcommon.setScnNo(((Attr) aNode).getValue());
					}
					aNode = mnMap.getNamedItem("SCN_FILE_VER");
					if (aNode != null && aNode.getNodeType() == Node.ATTRIBUTE_NODE) {
						stdcommon.setScnFileVer(((Attr) aNode).getValue());
					}
					aNode = mnMap.getNamedItem("SCN_FILE_NM");
					if (aNode != null && aNode.getNodeType() == Node.ATTRIBUTE_NODE) {
						stdcommon.setScnFileNm(((Attr) aNode).getValue());
					}
					aNode = mnMap.getNamedItem("LANG_DVCD");
					if (aNode != null && aNode.getNodeType() == Node.ATTRIBUTE_NODE) {
						stdcommon.setLangDvcd(((Attr) aNode).getValue());
					}
					aNode = mnMap.getNamedItem("CHNL_COM_SCTN_EXIS_YN");
					if (aNode != null && aNode.getNodeType() == Node.ATTRIBUTE_NODE) {
						stdcommon.setChnlComSctnExisYn(((Attr) aNode).getValue());
					}

				} else if ("APRV_INFO".equals(nodeName)) {

					// Approval fields such as employee numbers and sequence numbers are stored as
					// the raw attribute strings, with no numeric parsing, so leading zeros are
					// kept.
					aNode = mnMap.getNamedItem("PRCG_APRV_PROCS_STCD");
					if (aNode != null && aNode.getNodeType() == Node.ATTRIBUTE_NODE) {
						stdcommon.setPrcgAprvProcsStcd(((Attr) aNode).getValue());
					}
					aNode = mnMap.getNamedItem("PRCG_APRV_TYCD");
					if (aNode != null && aNode.getNodeType() == Node.ATTRIBUTE_NODE) {
						stdcommon.setPrcgAprvTycd(((Attr) aNode).getValue());
					}
					aNode = mnMap.getNamedItem("APRV_PRCG_EMPNO");
					if (aNode != null && aNode.getNodeType() == Node.ATTRIBUTE_NODE) {
						stdcommon.setAprvPrcgEmpno(((Attr) aNode).getValue());
					}
					aNode = mnMap.getNamedItem("NURN_RSBT_EMPNO");
					if (aNode != null && aNode.getNodeType() == Node.ATTRIBUTE_NODE) {
						stdcommon.setNurnRsbtEmpno(((Attr) aNode).getValue());
					}
					aNode = mnMap.getNamedItem("PRCG_APRV_SEQNO");
					if (aNode != null && aNode.getNodeType() == Node.ATTRIBUTE_NODE) {
						stdcommon.setPrcgAprvSeqno(((Attr) aNode).getValue());
					}
					aNode = mnMap.getNamedItem("NURN_AGNCY_APRV_YN");
					if (aNode != null && aNode.getNodeType() == Node.ATTRIBUTE_NODE) {
						stdcommon.setNurnAgncyAprvYn(((Attr) aNode).getValue());
					}
					aNode = mnMap.getNamedItem("DSGT_PRCG_CHNG_YN");
					if (aNode != null && aNode.getNodeType() == Node.ATTRIBUTE_NODE) {
						stdcommon.setDsgtPrcgChngYn(((Attr) aNode).getValue());
					}
					aNode = mnMap.getNamedItem("CHNG_DSGT_PRCG_EMPNO");
					if (aNode != null && aNode.getNodeType() == Node.ATTRIBUTE_NODE) {
						stdcommon.setChngDsgtPrcgEmpno(((Attr) aNode).getValue());
					}
					aNode = mnMap.getNamedItem("PRCG_APRV_DMAN_RSN");
					if (aNode != null && aNode.getNodeType() == Node.ATTRIBUTE_NODE) {
						stdcommon.setPrcgAprvDmanRsn(((Attr) aNode).getValue());
					}
					aNode = mnMap.getNamedItem("PRCG_APRV_RSN");
					if (aNode != null && aNode.getNodeType() == Node.ATTRIBUTE_NODE) {
						stdcommon.setPrcgAprvRsn(((Attr) aNode).getValue());
					}

				} else if ("BZWK_PROCS_INFO".equals(nodeName)) {

					// The largest section. Dates, times and amounts here, such as TX_DT, TX_TIME
					// and TELR_CASH_AMT, are copied as strings with no format checks, so any value
					// the sender writes reaches STDCommon unchanged.
					aNode = mnMap.getNamedItem("BZOP_DT");
					if (aNode != null && aNode.getNodeType() == Node.ATTRIBUTE_NODE) {
						stdcommon.setBzopDt(((Attr) aNode).getValue());
					}
					aNode = mnMap.getNamedItem("ANTT_YN");
					if (aNode != null && aNode.getNodeType() == Node.ATTRIBUTE_NODE) {
						stdcommon.setAnttYn(((Attr) aNode).getValue());
					}
					aNode = mnMap.getNamedItem("MESG_IQRY_DVCD");
					if (aNode != null && aNode.getNodeType() == Node.ATTRIBUTE_NODE) {
						stdcommon.setMesgIqryDvcd(((Attr) aNode).getValue());
					}
					aNode = mnMap.getNamedItem("ATMC_CLSN_DVCD");
					if (aNode != null && aNode.getNodeType() == Node.ATTRIBUTE_NODE) {
						stdcommon.setAtmcClsnDvcd(((Attr) aNode).getValue());
					}
					aNode = mnMap.getNamedItem("TLRNO");
					if (aNode != null && aNode.getNodeType() == Node.ATTRIBUTE_NODE) {
						stdcommon.setTlrno(((Attr) aNode).getValue());
					}
					aNode = mnMap.getNamedItem("ASST_TLRNO");
					if (aNode != null && aNode.getNodeType() == Node.ATTRIBUTE_NODE) {
						stdcommon.setAsstTlrno(((Attr) aNode).getValue());
					}
					aNode = mnMap.getNamedItem("PSWD_VALDTN_YN");
					if (aNode != null && aNode.getNodeType() == Node.ATTRIBUTE_NODE) {
						stdcommon.setPswdValdtnYn(((Attr) aNode).getValue());
					}
					aNode = mnMap.getNamedItem("TX_TELR_PSWD");
					if (aNode != null && aNode.getNodeType() == Node.ATTRIBUTE_NODE) {
						stdcommon.setTxTelrPswd(((Attr) aNode).getValue());
					}
					aNode = mnMap.getNamedItem("CSIF_IDNT_DVCD");
					if (aNode != null && aNode.getNodeType() == Node.ATTRIBUTE_NODE) {
						stdcommon.setCsifIdntDvcd(((Attr) aNode).getValue());
					}
					aNode = mnMap.getNamedItem("CSIF_ID");
					if (aNode != null && aNode.getNodeType() == Node.ATTRIBUTE_NODE) {
						stdcommon.setCsifId(((Attr) aNode).getValue());
					}
					aNode = mnMap.getNamedItem("CSIF_CUST_NM");
					if (aNode != null && aNode.getNodeType() == Node.ATTRIBUTE_NODE) {
						stdcommon.setCsifCustNm(((Attr) aNode).getValue());
					}
					aNode = mnMap.getNamedItem("CSIF_MASK_REVOC_YN");
					if (aNode != null && aNode.getNodeType() == Node.ATTRIBUTE_NODE) {
						stdcommon.setCsifMaskRevocYn(((Attr) aNode).getValue());
					}
					aNode = mnMap.getNamedItem("CUST_PTLET_MASK_YN");
					if (aNode != null && aNode.getNodeType() == Node.ATTRIBUTE_NODE) {
						stdcommon.setCustPtletMaskYn(((Attr) aNode).getValue());
					}
					aNode = mnMap.getNamedItem("IDC_IMG_NO");
					if (aNode != null && aNode.getNodeType() == Node.ATTRIBUTE_NODE) {
						stdcommon.setIdcImgNo(((Attr) aNode).getValue());
					}
					aNode = mnMap.getNamedItem("SMTWKP_TX_YN");
					if (aNode != null && aNode.getNodeType() == Node.ATTRIBUTE_NODE) {
						stdcommon.setSmtwkpTxYn(((Attr) aNode).getValue());
					}
					aNode = mnMap.getNamedItem("SECU_ACCO_REG_YN");
					if (aNode != null && aNode.getNodeType() == Node.ATTRIBUTE_NODE) {
						stdcommon.setSecuAccoRegYn(((Attr) aNode).getValue());
					}
					aNode = mnMap.getNamedItem("ABC_TX_DTLS_DVCD");
					if (aNode != null && aNode.getNodeType() == Node.ATTRIBUTE_NODE) {
						stdcommon.setAbcTxDtlsDvcd(((Attr) aNode).getValue());
					}
					aNode = mnMap.getNamedItem("CLNT_TELR_CSHN_RFLC_YN");
					if (aNode != null && aNode.getNodeType() == Node.ATTRIBUTE_NODE) {
						stdcommon.setClntTelrCshnRflcYn(((Attr) aNode).getValue());
					}
					aNode = mnMap.getNamedItem("SLIP_DIV_YN");
					if (aNode != null && aNode.getNodeType() == Node.ATTRIBUTE_NODE) {
						stdcommon.setSlipDivYn(((Attr) aNode).getValue());
					}
					aNode = mnMap.getNamedItem("SLIP_NO");
					if (aNode != null && aNode.getNodeType() == Node.ATTRIBUTE_NODE) {
						stdcommon.setSlipNo(((Attr) aNode).getValue());
					}
					aNode = mnMap.getNamedItem("TELR_SLIP_SEQNO");
					if (aNode != null && aNode.getNodeType() == Node.ATTRIBUTE_NODE) {
						stdcommon.setTelrSlipSeqno(((Attr) aNode).getValue());
					}
					aNode = mnMap.getNamedItem("TELR_CASH_AMT");
					if (aNode != null && aNode.getNodeType() == Node.ATTRIBUTE_NODE) {
						stdcommon.setTelrCashAmt(((Attr) aNode).getValue());
					}
					aNode = mnMap.getNamedItem("TELR_CBPC_AMT");
					if (aNode != null && aNode.getNodeType() == Node.ATTRIBUTE_NODE) {
						stdcommon.setTelrCbpcAmt(((Attr) aNode).getValue());
					}
					aNode = mnMap.getNamedItem("TELR_TRFAMT");
					if (aNode != null && aNode.getNodeType() == Node.ATTRIBUTE_NODE) {
						stdcommon.setTelrTrfamt(((Attr) aNode).getValue());
					}
					aNode = mnMap.getNamedItem("LOGIN_DVCD");
					if (aNode != null && aNode.getNodeType() == Node.ATTRIBUTE_NODE) {
						stdcommon.setLoginDvcd(((Attr) aNode).getValue());
					}
					aNode = mnMap.getNamedItem("TX_DT_EXTNS_YN");
					if (aNode != null && aNode.getNodeType() == Node.ATTRIBUTE_NODE) {
						stdcommon.setTxDtExtnsYn(((Attr) aNode).getValue());
					}
					aNode = mnMap.getNamedItem("TX_DT");
					if (aNode != null && aNode.getNodeType() == Node.ATTRIBUTE_NODE) {
						stdcommon.setTxDt(((Attr) aNode).getValue());
					}
					aNode = mnMap.getNamedItem("TX_TIME");
					if (aNode != null && aNode.getNodeType() == Node.ATTRIBUTE_NODE) {
						stdcommon.setTxTime(((Attr) aNode).getValue());
					}
					aNode = mnMap.getNamedItem("SYS_DT");
					if (aNode != null && aNode.getNodeType() == Node.ATTRIBUTE_NODE) {
						stdcommon.setSysDt(((Attr) aNode).getValue());
					}
					aNode = mnMap.getNamedItem("SYS_TIME");
					if (aNode != null && aNode.getNodeType() == Node.ATTRIBUTE_NODE) {
						stdcommon.setSysTime(((Attr) aNode).getValue());
					}
					aNode = mnMap.getNamedItem("MESG_DMAN_DT");
					if (aNode != null && aNode.getNodeType() == Node.ATTRIBUTE_NODE) {
						stdcommon.setMesgDmanDt(((Attr) aNode).getValue());
					}
					aNode = mnMap.getNamedItem("MESG_DMAN_TKTM");
					if (aNode != null && aNode.getNodeType() == Node.ATTRIBUTE_NODE) {
						stdcommon.setMesgDmanTktm(((Attr) aNode).getValue());
					}
					aNode = mnMap.getNamedItem("MESG_CNTY_YN");
					if (aNode != null && aNode.getNodeType() == Node.ATTRIBUTE_NODE) {
						stdcommon.setMesgCntyYn(((Attr) aNode).getValue());
					}
					aNode = mnMap.getNamedItem("MESG_RSPN_DT");
					if (aNode != null && aNode.getNodeType() == Node.ATTRIBUTE_NODE) {
						stdcommon.setMesgRspnDt(((Attr) aNode).getValue());
					}
					aNode = mnMap.getNamedItem("MESG_RSPN_TKTM");
					if (aNode != null && aNode.getNodeType() == Node.ATTRIBUTE_NODE) {
						stdcommon.setMesgRspnTktm(((Attr) aNode).getValue());
					}
					aNode = mnMap.getNamedItem("PROCS_RSLT_DVCD");
					if (aNode != null && aNode.getNodeType() == Node.ATTRIBUTE_NODE) {
						stdcommon.setProcsRsltDvcd(((Attr) aNode).getValue());
					}
					aNode = mnMap.getNamedItem("OUTPUT_MESG_TYCD");
					if (aNode != null && aNode.getNodeType() == Node.ATTRIBUTE_NODE) {
						stdcommon.setOutputMesgTycd(((Attr) aNode).getValue());
					}
					aNode = mnMap.getNamedItem("LRQN_OUTPUT_DSCT_TRGT_YN");
					if (aNode != null && aNode.getNodeType() == Node.ATTRIBUTE_NODE) {
						stdcommon.setLrqnOutputDsctTrgtYn(((Attr) aNode).getValue());
					}
					aNode = mnMap.getNamedItem("MESG_CNTY_SEQNO");
					if (aNode != null && aNode.getNodeType() == Node.ATTRIBUTE_NODE) {
						stdcommon.setMesgCntySeqno(((Attr) aNode).getValue());
					}
				} else if ("ERR_INFO".equals(nodeName)) {

					// Error details are read only when an ERR_INFO element carries attributes. A
					// message without one leaves these fields as a new STDCommon has them.
					aNode = mnMap.getNamedItem("ERR_CD");
					if (aNode != null && aNode.getNodeType() == Node.ATTRIBUTE_NODE) {
						stdcommon.setErrCd(((Attr) aNode).getValue());
					}
					aNode = mnMap.getNamedItem("ERR_SYS_CD");
					if (aNode != null && aNode.getNodeType() == Node.ATTRIBUTE_NODE) {
						stdcommon.setErrSysCd(((Attr) aNode).getValue());
					}
					aNode = mnMap.getNamedItem("ORTR_SCN_ID");
					if (aNode != null && aNode.getNodeType() == Node.ATTRIBUTE_NODE) {
						stdcommon.setOrtrScnId(((Attr) aNode).getValue());
					}
					aNode = mnMap.getNamedItem("CORP_DPRM_NO");
					if (aNode != null && aNode.getNodeType() == Node.ATTRIBUTE_NODE) {
						stdcommon.setCorpDprmNo(((Attr) aNode).getValue());
					}
					aNode = mnMap.getNamedItem("CSIF_IQRY_RSCD");
					if (aNode != null && aNode.getNodeType() == Node.ATTRIBUTE_NODE) {
						stdcommon.setCsifIqryRscd(((Attr) aNode).getValue());
					}
					aNode = mnMap.getNamedItem("COM_SPR_CTNT");
					if (aNode != null && aNode.getNodeType() == Node.ATTRIBUTE_NODE) {
						stdcommon.setComSprCtnt(((Attr) aNode).getValue());
					}
				}
			}
		}

		// A COM element with no matching sections still yields a non-null STDCommon, which convert
		// attaches to the message.
		return stdcommon;
	}

}
