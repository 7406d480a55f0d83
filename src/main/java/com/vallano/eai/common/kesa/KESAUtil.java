/*
 * Converts KESA envelope messages between raw forms and a KESAMessage object. One raw form is
 * fixed-width bytes: a 150-byte common header, then an individual header chosen by a two-letter
 * head type (KB, KJ, KT), then the body. The other is XML, whose KESA-HEADER holds COMMON and
 * INDIVIDUAL elements and whose KESA-DATA element holds the body. Parsing fills the common fields
 * first because the head type read there decides which individual-header class is built and
 * attached through setKesaEachMsg. For byte messages, getDataValue(byte[], String) skips the
 * header length implied by the head type to reach the body, and the changeWithData overloads then
 * overwrite B2BI individual fields either from fixed body offsets or from mapping rules looked up
 * by service code.
 */
package com.vallano.eai.common.kesa;

import com.vallano.eai.common.exception.ExceptionUtil;
import com.vallano.eai.common.kesamapping.B2BMapFldVO;
import com.vallano.eai.common.kesamapping.B2BMapManager;
import com.vallano.eai.common.kesamapping.B2BMapVO;
import com.vallano.eai.common.util.MessageUtil;
import com.vallano.eai.transformer.function.util.CodeConversion;
import com.vallano.eai.transformer.message.EbcdicMessage;
import com.vallano.eai.transformer.message.Message;
import com.vallano.eai.transformer.message.MessageFactory;

import java.io.ByteArrayInputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * All methods are static and keep no state between calls; the only fields are the two marker
 * constants.
 */
public class KESAUtil implements KESAMessageKeys {
	
	/**
	 * Start and end markers of the body section in the XML form; getDataValue(String) and
	 * setDataValue locate only the first occurrence of each.
	 */
	private static final String START_DATA = "<KESA-DATA>";
	
	private static final String END_DATA   = "</KESA-DATA>";
	
	/**
	 * Returns the raw text between the first start marker and the first end marker, with neither
	 * marker included. For "<KESA-DATA>abc</KESA-DATA>" the start index is 0 and the marker is 11
	 * characters long, so substring(11, 14) yields "abc"; markup inside the body comes back as
	 * plain text.
	 */
	public static String getDataValue(String KESAXmlString) throws Exception {
		
		int s_idx = KESAXmlString.indexOf(START_DATA);
		
		int e_idx = KESAXmlString.indexOf(END_DATA);
		
		// A missing marker is reported by throwing an Exception whose message is the code
		// RECEAICKE301.
		if (s_idx == -1 || e_idx == -1) {
			
			throw new Exception("RECEAICKE301");
		}
		
		// If the end marker occurs before the start marker, the begin index exceeds the end index
		// and substring throws StringIndexOutOfBoundsException.
		return KESAXmlString.substring(s_idx + START_DATA.length(), e_idx);
		
	}
	
	/**
	 * Rebuilds the XML string with the body replaced: everything up to and including the start
	 * marker, then the new data, then everything from the end marker onward, so the previous body
	 * is dropped. The caller must make sure both markers are present, because the indices are used
	 * as found.
	 */
	public static String setDataValue(String KESAXmlString, byte[] data) {

		int s_idx = KESAXmlString.indexOf(START_DATA);

		int e_idx = KESAXmlString.indexOf(END_DATA);

		StringBuffer sb = new StringBuffer();

		sb.append(KESAXmlString.substring(0, s_idx + START_DATA.length()));

		// MessageUtil.removeXMLHeader is applied to the data before it is inserted, and the bytes
		// are decoded with the platform default charset.
		String xmlData = new String(MessageUtil.removeXMLHeader(data));

		sb.append(xmlData);

		// Starting the tail at e_idx keeps the end marker itself in the result.
		sb.append(KESAXmlString.substring(e_idx, KESAXmlString.length()));

		return sb.toString();

	}
	
	/**
	 * Reads the common header as fixed-width fields, advancing offset i by each width:
	 * 6+6+3+40+4+15+16+12+12+12+4+1+2+17 = 150 bytes, which is why individual headers start at
	 * offset 150. Bytes are decoded with the platform default charset and not trimmed, so padded
	 * fields keep their spaces. An array shorter than 150 bytes makes the String constructor throw
	 * IndexOutOfBoundsException.
	 */
	public static KESAMessage convert(byte[] KESAMsg) {
		
		KESAMessage message = new KESAMessage();
		
		int i = 0;
		
		message.setCTranLen(new String(KESAMsg, i, 6));i+=6;	//psLength
		
		message.setCVerInfo(new String(KESAMsg, i, 6));	i+=6;
		
		message.setCBzwkInitcd(new String(KESAMsg, i, 3));i+=3;
		
		message.setCKESASeq(new String(KESAMsg, i, 40)); i+=40;
		
		message.setCTranClassify(new String(KESAMsg, i, 4));i+=4;
		
		message.setCService(new String(KESAMsg, i, 15));i+=15;
		
		message.setCDateTime(new String(KESAMsg, i, 16));i+=16;

		message.setCReqServ(new String(KESAMsg, i, 12));i+=12;
		
		message.setCRespServ(new String(KESAMsg, i, 12));i+=12;
		
		message.setCRespCode(new String(KESAMsg, i, 12));i+=12;
		
		message.setCChannel(new String(KESAMsg, i, 4));	i+=4;
		
		message.setCSysEnv(new String(KESAMsg, i, 1));i++;
		
		// The head type sits at offsets 131 and 132 (6+6+3+40+4+15+16+12+12+12+4+1 = 131);
		// convertWithIdv and getDataValue(byte[], String) branch on this value.
		message.setCHeadType(new String(KESAMsg, i, 2));i+=2;
		
		message.setCTemp(new String(KESAMsg, i, 17));	i+=17;
		
		
		return message;
		
	}
	
	/**
	 * Parses the XML form and returns the KESAMessage built from the KESA-HEADER child of the root
	 * element. Only direct children of the root are examined: if several KESA-HEADER elements
	 * exist the last one wins, and if there is none the method returns null.
	 */
	public static KESAMessage convert(String KESAXmlString) {
		
		KESAMessage message = null;
		
		DocumentBuilder builder = null;
		
    	try {
    		
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			
			// external entities and DTDs are never resolved
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			factory.setExpandEntityReferences(false);
			
			builder = factory.newDocumentBuilder();
			
			// getBytes encodes with the platform default charset, so the parser receives the text
			// in that encoding.
			ByteArrayInputStream bis = new ByteArrayInputStream(KESAXmlString
					.getBytes());

			Document doc = builder.parse(bis);
			
			Element root = doc.getDocumentElement();
			
			// The child list also contains text nodes such as whitespace between elements; they
			// are passed over because their names never match.
			NodeList lst = root.getChildNodes();
			
			Node n = null;
			
			String nodeName = "";
		
			for (int i = 0; i < lst.getLength(); i++) {
				
				n = lst.item(i);
				
				nodeName = n.getNodeName();
				
				if (nodeName.equals("KESA-HEADER")) {
					
					message = makeKesaMessage(n);
				}
			}
			
			return message;
			
		} catch (Exception e) {

			// Any parse or build failure, including the RuntimeExceptions thrown by
			// makeKesaMessage, is rethrown unchecked with the code ExceptionUtil.getErrorCode
			// gives for the cause and the default RECEAICKE302.
			throw new RuntimeException(ExceptionUtil.getErrorCode(e,"RECEAICKE302"));
		}
	}

	/**
	 * Builds the message in two passes over the KESA-HEADER children: the first fills common
	 * fields from COMMON, the second reads INDIVIDUAL. Two passes make the result independent of
	 * element order, since the INDIVIDUAL branch needs the head type that COMMON supplies.
	 */
	private static KESAMessage makeKesaMessage(Node kesaHeader) {
		
		KESAMessage message = new KESAMessage();
		
		try {
			
			Node n = null;
			
			NodeList lst = kesaHeader.getChildNodes();
			
			String nodeName = null;
			
			String headType = null;
			
			for (int i = 0; i < lst.getLength(); i++) {
				
				n = lst.item(i);
				
				nodeName = n.getNodeName();
				
				if (nodeName.equals("COMMON")) {
					
					makeKesaCommon(message, n);
					
				}
				
			}
			
			for (int i = 0; i < lst.getLength(); i++) {
				
				n = lst.item(i);
				
				nodeName = n.getNodeName();
				
				if (nodeName.equals("INDIVIDUAL")) {
					
					headType = message.getCHeadType();
					
					// Without a head type the individual header cannot be typed, so RECEAICKE303
					// is thrown; the catch below rewraps it through ExceptionUtil.getErrorCode
					// with RECEAICKE304 as the default.
					if (headType == null) {
						
						throw new RuntimeException("RECEAICKE303");
					}
					
					// KB, KJ and KT select the B2BI, J2EE and TUXEDO builders; for any other head
					// type no individual builder runs and no error is raised.
					if (headType.equals("KB")) {
						
						makeKesaB2BIIdv(message, n);
						
					} else if (headType.equals("KJ")) {
						
						makeKesaJ2EEIdv(message, n);
						
					} else if (headType.equals("KT")) {
						
						makeKesaTUXEDOIdv(message, n);
						
					}
					
				}
			}
			
		} catch (Exception e) {
			
			throw new RuntimeException(ExceptionUtil.getErrorCode(e,"RECEAICKE304"));

		}
		
		return message;
		
	}

	/**
	 * Copies each child element's text into the common-field setter chosen by its tag. The last
	 * child node supplies the value, which for a plain text element is its text; children with no
	 * child nodes, such as empty elements and whitespace text, are skipped and leave the field
	 * untouched. Unrecognised tags are ignored, and a repeated tag overwrites the earlier value.
	 */
	private static void makeKesaCommon(KESAMessage message, Node kesaCommon) {
		
		NodeList lst = kesaCommon.getChildNodes();
		
		Node n = null;
		
		Node lastChild = null;
		
		String nodeName = null;
		
		for (int i = 0; i < lst.getLength(); i++) {
			
			n = lst.item(i);
			
			lastChild = n.getLastChild();
			
			if (lastChild != null) {
				
				nodeName = n.getNodeName();
				
				if (nodeName.equals("TotalSvcLen")) {
					
					message.setCTranLen(lastChild.getNodeValue());
					
				} else if (nodeName.equals("Vsnno")) {
					
					message.setCVerInfo(lastChild.getNodeValue());
					
				} else if (nodeName.equals("BzwkInitCd")) {
					
					message.setCBzwkInitcd(lastChild.getNodeValue());
					
				} else if (nodeName.equals("IntgraTelgmSerno")) {
					
					message.setCKESASeq(lastChild.getNodeValue());
					
				} else if (nodeName.equals("SvcPertypCd")) {
					
					message.setCTranClassify(lastChild.getNodeValue());
					
				} else if (nodeName.equals("KESASvcName")) {
					
					message.setCService(lastChild.getNodeValue());
					
				} else if (nodeName.equals("FrstSvcOccurHMS")) {
					
					message.setCDateTime(lastChild.getNodeValue());
					
				} else if (nodeName.equals("GstatSevrName")) {
					
					message.setCReqServ(lastChild.getNodeValue());
					
				} else if (nodeName.equals("PsvSevrName")) {
					
					message.setCRespServ(lastChild.getNodeValue());
					
				} else if (nodeName.equals("RspnsCd")) {
					
					message.setCRespCode(lastChild.getNodeValue());
					
				} else if (nodeName.equals("ChnlMdiaDstcd")) {
					
					message.setCChannel(lastChild.getNodeValue());
					
				} else if (nodeName.equals("SysOperEvirnCd")) {
					
					message.setCSysEnv(lastChild.getNodeValue());
					
				} else if (nodeName.equals("KESAIdiviHdrDstcd")) {
					
					message.setCHeadType(lastChild.getNodeValue());
					
				} else if (nodeName.equals("SpareInfo2Ctnt")) {
					
					message.setCTemp(lastChild.getNodeValue());
					
				}
				
			}
			
		}
		
	}

	/**
	 * Creates the B2BI individual header and attaches it to the message before filling it, so the
	 * fields are set in place through the same reference. Children are handled as in
	 * makeKesaCommon: last child node as value, empty children skipped, unknown tags ignored.
	 */
	private static void makeKesaB2BIIdv(KESAMessage message, Node kesaIdv) {	//KB
		
		KESAB2BIMessage msg = new KESAB2BIMessage();
		
		message.setKesaEachMsg(msg);
		
		NodeList lst = kesaIdv.getChildNodes();
		
		Node n = null;
		
		String nodeName = null;
		
		Node lastChild = null;
		
		for (int i = 0; i < lst.getLength(); i++) {
			
			n = lst.item(i);
			
			lastChild = n.getLastChild();
			
			if (lastChild != null) {
				
				nodeName = n.getNodeName();
				
				if (nodeName.equals("Vsnno")) {
					
					msg.setBVerInfo(lastChild.getNodeValue());
					
				} else if (nodeName.equals("SysIDCd")) {
					
					msg.setBSysID(lastChild.getNodeValue());
					
				} else if (nodeName.equals("B2BExtnlInstiCd")) {
					
					msg.setBBizCode(lastChild.getNodeValue());
					
				} else if (nodeName.equals("B2BTranSerno")) {
					
					msg.setBTranSeq(lastChild.getNodeValue());
					
				} else if (nodeName.equals("OsidTranDstcd")) {
					
					msg.setBTranCode(lastChild.getNodeValue());
					
				} else if (nodeName.equals("ScurtyMdulCd")) {
					
					msg.setBSecuCode(lastChild.getNodeValue());
					
				} else if (nodeName.equals("SpareInfo1Ctnt")) {
					
					msg.setBTemp(lastChild.getNodeValue());
					
				}
				
			}
			
		}
		
	}

	/**
	 * Fills the J2EE individual header in the same way, and also collects the ten numbered
	 * StndSpvsrAthorResnCd_N elements into one array, with suffix N going to index N-1.
	 */
	private static void makeKesaJ2EEIdv(KESAMessage message, Node kesaIdv) {	//KJ
			
		KESAJ2EEMessage msg= new KESAJ2EEMessage();
			
		message.setKesaEachMsg(msg);
			
		NodeList lst = kesaIdv.getChildNodes();
			
		Node n = null;
			
		String nodeName = null;
			
		Node lastChild = null;
		// Slots whose element is absent or empty stay null.
		String[] spvsrAthorResnCd = new String[10];
			
		for (int i = 0; i < lst.getLength(); i++) {
				
				n = lst.item(i);
				
				lastChild = n.getLastChild();
				
				if (lastChild != null) {
					
					nodeName = n.getNodeName();
					
					if (nodeName.equals("Vsnno")) {
						
						msg.setJVerInfo(lastChild.getNodeValue());
						
					} else if (nodeName.equals("J2EETranName")) {
						
						msg.setJTranCode(lastChild.getNodeValue());
						
					} else if (nodeName.equals("Acno")) {
						
						msg.setJAccount(lastChild.getNodeValue());
						
					} else if (nodeName.equals("J2EETrmno")) {
						
						msg.setJTermNo(lastChild.getNodeValue());
						
					} else if (nodeName.equals("J2EETermlIP")) {
						
						msg.setJIPAddress(lastChild.getNodeValue());
						
					} else if (nodeName.equals("J2EETermlMdiaCd")) {
						
						msg.setJTermCode(lastChild.getNodeValue());
						
					} else if (nodeName.equals("HndlnBrncd")) {
						
						msg.setJBranch(lastChild.getNodeValue());		
					
					
				} else if (nodeName.equals("OpnBrncd")) {
						
						msg.setJOpnBrncd(lastChild.getNodeValue());
						
					} else if (nodeName.equals("TermlOprtrNo")) {
						
						msg.setJUserNo(lastChild.getNodeValue());
						
					} else if (nodeName.equals("TermlOprtrName")) {
						
						msg.setJUserName(lastChild.getNodeValue());
						
					} else if (nodeName.equals("TermlOprtrEmpid")) {
						
						msg.setJUserEmpNo(lastChild.getNodeValue());
						
					} else if (nodeName.equals("TermlSpvsrNo")) {
						
						msg.setJSuperNo(lastChild.getNodeValue());
						
					} else if (nodeName.equals("TermlSpvsrName")) {
						
						msg.setJSuperName(lastChild.getNodeValue());
						
					} else if (nodeName.equals("TermlSpvsrEmpid")) {
						
						msg.setJSuperEmpNo(lastChild.getNodeValue());
						
					} else if (nodeName.equals("SndSpvsrBrncd")) {
						
						msg.setJSecSupvrTmlBrcd(lastChild.getNodeValue());
						
					} else if (nodeName.equals("SndSpvsrTrmno")) {
							
						msg.setJSecSupvrTrno(lastChild.getNodeValue());
							
					} else if (nodeName.equals("J2EETranSerno")) {
						
						msg.setJTranSeq(lastChild.getNodeValue());
						
					} else if (nodeName.equals("J2EEScrenNo")) {
						
						msg.setJScreenID(lastChild.getNodeValue());
						
					} else if (nodeName.equals("PFKey")) {
						
						msg.setJPkKey(lastChild.getNodeValue());
						
					} else if (nodeName.equals("TermlTrferTranNotAcrd")) {
						
						msg.setJTermlTrferTranNotAcrd(lastChild.getNodeValue());
						
					} else if (nodeName.equals("StndOgtranRstrYn")) {
						
						msg.setOgtranRstrYn(lastChild.getNodeValue());
						
					} else if (nodeName.equals("StndOgtranGuIdNo")) {
						
						msg.setOgtranGuIdNo(lastChild.getNodeValue());
						
					} else if (nodeName.equals("StndN1StSpvsrBrncd")) {
						
						msg.setN1stSpvsrBrncd(lastChild.getNodeValue());
						
					} else if (nodeName.equals("StndAthorFnshDstcd")) {
						
						msg.setAthorFnshDstcd(lastChild.getNodeValue());
						
					} else if (nodeName.equals("StndSpvsrAthorDstcd")) {
						
						msg.setSpvsrAthorDstcd(lastChild.getNodeValue());
						
					} else if (nodeName.equals("StndN1StSpvsrEmpid")) {
						
						msg.setN1stSpvsrEmpid(lastChild.getNodeValue());
						
					} else if (nodeName.equals("StndSpvsrAResnNoitm")) {
						
						msg.setSpvsrAResnNoitm(lastChild.getNodeValue());
						
					} else if (nodeName.equals("StndSpvsrAthorResnCd_1")) {		
						
						spvsrAthorResnCd[0] =lastChild.getNodeValue();
						
					} else if (nodeName.equals("StndSpvsrAthorResnCd_2")) {		
						
						spvsrAthorResnCd[1] =lastChild.getNodeValue();
						
					} else if (nodeName.equals("StndSpvsrAthorResnCd_3")) {		
						
						spvsrAthorResnCd[2] =lastChild.getNodeValue();
						
					} else if (nodeName.equals("StndSpvsrAthorResnCd_4")) {		
						
						spvsrAthorResnCd[3] =lastChild.getNodeValue();
						
					} else if (nodeName.equals("StndSpvsrAthorResnCd_5")) {		
						
						spvsrAthorResnCd[4] =lastChild.getNodeValue();
						
					} else if (nodeName.equals("StndSpvsrAthorResnCd_6")) {		
						
						spvsrAthorResnCd[5] =lastChild.getNodeValue();
						
					} else if (nodeName.equals("StndSpvsrAthorResnCd_7")) {		
						
						spvsrAthorResnCd[6] =lastChild.getNodeValue();				
						
					} else if (nodeName.equals("StndSpvsrAthorResnCd_8")) {		
						
						spvsrAthorResnCd[7] =lastChild.getNodeValue();
						
					} else if (nodeName.equals("StndSpvsrAthorResnCd_9")) {		
						
						spvsrAthorResnCd[8] =lastChild.getNodeValue();				
						
					} else if (nodeName.equals("StndSpvsrAthorResnCd_10")) {		
						
						spvsrAthorResnCd[9] =lastChild.getNodeValue();
						
					} else if (nodeName.equals("StndCnclDstcd")) {
						
						msg.setCnclDstcd(lastChild.getNodeValue());
						
					} else if (nodeName.equals("StndCnclPtrnDstcd")) {
						
						msg.setCnclPtrnDstcd(lastChild.getNodeValue());
						
					} else if (nodeName.equals("StndTranCcResnDstcd")) {
						
						msg.setTranCcResnDstcd(lastChild.getNodeValue());
						
					} else if (nodeName.equals("StndTranCcResnCtnt")) {
						
						msg.setTranCcResnCtnt(lastChild.getNodeValue());
						
					} else if (nodeName.equals("V0Data")) {
						
						msg.setInptMdiaPartl(lastChild.getNodeValue());
						
					}
					// Runs after every child that has content and always passes the same array, so
					// the message ends up holding the array with every code that was read; if no
					// child has content the setter is never called.
					msg.setSpvsrAthorResnCd(spvsrAthorResnCd);
				}
				
			}
			
		}

	/**
	 * Fills the TUXEDO individual header in the same way; the first matching branch wins, so a
	 * Bzno element is stored through setTBizNo.
	 */
	private static void makeKesaTUXEDOIdv(KESAMessage message, Node kesaIdv) {		//KT
		
		KESATUXEDOMessage msg = new KESATUXEDOMessage();
		
		message.setKesaEachMsg(msg);
		
		NodeList lst = kesaIdv.getChildNodes();
		
		Node n = null;
		
		String nodeName = null;
		
		Node lastChild = null;
		
		for (int i = 0; i < lst.getLength(); i++) {
			
			n = lst.item(i);
			
			lastChild = n.getLastChild();
			
			if (lastChild != null) {
				
				nodeName = n.getNodeName();
				
				if (nodeName.equals("Vsnno")) {
					
					msg.setTVerInfo(lastChild.getNodeValue());
					
				} else if (nodeName.equals("Brncd")) {
					
					msg.setTBrno(lastChild.getNodeValue());
					
				} else if (nodeName.equals("TranYmd")) {
					
					msg.setTTranDate(lastChild.getNodeValue());	
					
				} else if (nodeName.equals("TranHMS")) {
					
					msg.setTTranTime(lastChild.getNodeValue());
						
				} else if (nodeName.equals("Empid")) {
					
					msg.setTEmpNo(lastChild.getNodeValue());
					
				} else if (nodeName.equals("TermlNo")) {
					
					msg.setTTermNo(lastChild.getNodeValue());
					
				} else if (nodeName.equals("TermlIPNo")) {
					
					msg.setTIPAddress(lastChild.getNodeValue());
					
				} else if (nodeName.equals("SevrScrenNo")) {
					
					msg.setTScreenNo(lastChild.getNodeValue());
					
				} else if (nodeName.equals("EAISvcName")) {
					
					msg.setTService(lastChild.getNodeValue());
					
				} else if (nodeName.equals("LogCtnt")) {
					
					msg.setTLogText(lastChild.getNodeValue());
					
				} else if (nodeName.equals("Cuniqno")) {
					
					msg.setTCustNo(lastChild.getNodeValue());
					
				} else if (nodeName.equals("Bzno")) {
					
					msg.setTBizNo(lastChild.getNodeValue());
					
				} else if (nodeName.equals("CustDstcd")) {
					
					msg.setTCustCode(lastChild.getNodeValue());
					
				} else if (nodeName.equals("MgtOprtrNo")) {
					
					msg.setTUserNo(lastChild.getNodeValue());
					
				} else if (nodeName.equals("SbjctCd")) {
						
					msg.setTSbjCode(lastChild.getNodeValue());
						
				} else if (nodeName.equals("CSTranDstcd")) {
						
					msg.setTCSTran(lastChild.getNodeValue());
						
				} else if (nodeName.equals("CSTranAsis")) {
						
					msg.setTCSAst(lastChild.getNodeValue());
					
				} else if (nodeName.equals("CmnInptTrmno")) {
						
					msg.setTCTerm(lastChild.getNodeValue());
						
				} else if (nodeName.equals("FndsDstcd")) {
							
					msg.setTFund(lastChild.getNodeValue());
							
				} else if (nodeName.equals("ScurtyDstcd")) {
								
					msg.setTMortgage(lastChild.getNodeValue());
								
				} else if (nodeName.equals("ApvofDstcd")) {
									
					msg.setTArbit(lastChild.getNodeValue());
									
				} else if (nodeName.equals("SolicBrncd")) {
										
					msg.setTCanvassing(lastChild.getNodeValue());
										
				} else if (nodeName.equals("LogFlagNo")) {
											
					msg.setTLogFlag(lastChild.getNodeValue());
					
				} else if (nodeName.equals("CmnLogAcno")) {
											
					msg.setTCLogAcct(lastChild.getNodeValue());

				} else if (nodeName.equals("TranStusDstcd")) {
											
					msg.setTTranState(lastChild.getNodeValue());																	
											
				} else if (nodeName.equals("Acic")) {		
											
					msg.setTTAcct(lastChild.getNodeValue());
											
				} else if (nodeName.equals("Dacitm")) {									
											
					msg.setTTSubAcct(lastChild.getNodeValue());
					
				} else if (nodeName.equals("MgtBrncd")) {	
											
					msg.setTBranch(lastChild.getNodeValue());
					
				} else if (nodeName.equals("Bzno")) {										
											
					msg.setTBizCode(lastChild.getNodeValue());
					
				}
				
			}
			
		}
		
	}
	
	/**
	 * Parses the fixed-width common header and, for head type KB, the 50-byte B2BI individual
	 * header that follows it. For any other head type, KJ and KT included, only the common fields
	 * are filled.
	 */
	public static KESAMessage convertWithIdv(byte[] KESAMsg) {
		
		KESAMessage message = KESAUtil.convert(KESAMsg);
		
		String cHeadType = message.getCHeadType();
		
		if (cHeadType.equals("KB")) {
			
			makeKesaB2BIIdv(message, KESAMsg);
			
		} else if (cHeadType.equals("KJ")) { 
			
		} else if (cHeadType.equals("KT")) { 
			
		}
			return message;
		
	}
	
	/**
	 * Reads the B2BI individual header at fixed widths starting at offset 150, right after the
	 * common header: 6+3+8+12+6+6+9 = 50 bytes, ending at offset 200, which matches the KB length
	 * used by getDataValue(byte[], String). The array must therefore hold at least 200 bytes.
	 */
	public static void makeKesaB2BIIdv(KESAMessage message, byte[] KESAMsg) {	//KB
		
		KESAB2BIMessage msg = new KESAB2BIMessage();
		
		message.setKesaEachMsg(msg);
		
		int i = 150;		
		
		msg.setBVerInfo(new String(KESAMsg, i, 6));i+=6;
		
		msg.setBSysID(new String(KESAMsg, i, 3));i+=3;
		
		msg.setBBizCode(new String(KESAMsg, i, 8));i+=8;
		
		msg.setBTranSeq(new String(KESAMsg, i, 12));i+=12;

		msg.setBTranCode(new String(KESAMsg, i, 6));i+=6;
		
		msg.setBSecuCode(new String(KESAMsg, i, 6));i+=6;

		msg.setBTemp(new String(KESAMsg, i, 9));i+=6;	
		
	}
	
	
	/**
	 * Returns a copy of the body that follows the headers, as a byte array typed Object. The
	 * header length is 150 plus the individual header size, giving 200 for KB, 306 for KJ, 2420
	 * for KT and 150 for any other head type. For a 1000-byte KB message the copy is bytes 200 to
	 * 999, 800 bytes; a message shorter than its header gives a negative length, and new byte[]
	 * throws NegativeArraySizeException.
	 */
	public static Object getDataValue(byte[] KESAMsg, String cHeadType) throws Exception {	
		
		byte[] dataBytes = null;
		
		// common header length
		int hLength = 150;
		
		if (cHeadType.equals("KB")) {
			
			hLength += 50;
			
		} else if (cHeadType.equals("KJ")) {
			
			hLength += 156;
			
		} else if (cHeadType.equals("KT")) {

			hLength += 2270;
			
		}
		
		int dLength = KESAMsg.length-hLength;
		
		dataBytes = new byte[dLength];
		
		System.arraycopy(KESAMsg, hLength, dataBytes, 0, dLength);
		
		return dataBytes;
	}
	
	/**
	 * When the attached individual header is B2BI and the data is a byte array, overwrites four of
	 * its fields with fixed slices of the body: system ID from offsets 12-14, transaction code
	 * from 27-32, business code from 36-43 and sequence from 86-93. The body must be at least 94
	 * bytes or System.arraycopy throws IndexOutOfBoundsException. Any other combination returns
	 * the message unchanged.
	 */
	public static KESAMessage changeWithData(KESAMessage kesaMsg, Object data) throws Exception{
		
		Object kesaEachMsg = kesaMsg.getKesaEachMsg();
		
		if (kesaEachMsg instanceof KESAB2BIMessage && data instanceof byte[]) {
			
			KESAB2BIMessage b2biMsg = (KESAB2BIMessage)kesaEachMsg;
			
			byte[] message = (byte[])data;
			
			byte[] bSysID = new byte[3];
			
			System.arraycopy(message, 12, bSysID, 0, 3);
			
			byte[] bBizCode = new byte[8];
			
			System.arraycopy(message, 36, bBizCode, 0, 8);
			
			byte[] bTranSeq = new byte[8];
			
			System.arraycopy(message, 86, bTranSeq, 0, 8);
			
			byte[] bTranCode = new byte[6];
			
			System.arraycopy(message, 27, bTranCode, 0, 6);
			
			b2biMsg.setBSysID(new String(bSysID));
			
			b2biMsg.setBBizCode(new String(bBizCode));
			
			b2biMsg.setBTranSeq(new String(bTranSeq));
			
			b2biMsg.setBTranCode(new String(bTranCode));
			
			kesaMsg.setKesaEachMsg(b2biMsg);
		}
		
		return kesaMsg;
		
	}
	
	/**
	 * KESA 전문에 대한 Mapping 정보를 이용하여 KESA단순변환 정보를 채워준다.
	 * @param kesaMsg KESA 전문. KESA단순변환 정보가 채워져서 반환되는 전문
	 * @param messageID MapKey 생성시 데이터가 EBCDIC 으로 치환될 데이터인지 판별하기 위해 필요한 messageID 
	 * @param message KESA 단순변환 정보 생성을 위한 데이터
	 * @return	KESA 단순변환 정보가 채워진 전문
	 */
	public static KESAMessage changeWithData(String eaiSvcCd, String messageID, KESAMessage kesaMsg, Object message) throws Exception{
		
		String key = null;
	
		try {
			
			Object kesaEachMsg = kesaMsg.getKesaEachMsg();
			// The cast requires a B2BI individual header; any other type throws
			// ClassCastException, which the catch below turns into an Exception with code
			// RECEAICKU001. The mapping is looked up before the messageID check, but a null
			// messageID returns the message unchanged whatever the mapping.
			KESAB2BIMessage b2biMsg = (KESAB2BIMessage)kesaEachMsg;
			
			B2BMapManager manager = B2BMapManager.getInstance();
			
			B2BMapVO mapKey = manager.getB2BMap(eaiSvcCd);
			String tmp = "";
			
			if(messageID == null){
				return kesaMsg;
			}
	
			// Without a mapping for the service code the message is returned unchanged.
			if (mapKey != null) {
	
				// Loads the message definition for messageID and binds the body to it, so field
				// values can then be read by column name.
				Message msg = MessageFactory.getFactory().getMessage(messageID);
				
				String msgType = msg.getLayout().getLayoutType().getName();
				
				// For an XML layout the body is wrapped in an element named after the message, so
				// body <A>1</A> for message ORD becomes <ORD><A>1</A></ORD>; a body that is
				// neither byte[] nor String leaves the data as an empty string.
				if ("XML".equals(msgType)) {
					String rootItemName = msg.getName();
					String xmlString = "";
					if (message instanceof byte[]) {
						xmlString = "<" + rootItemName + ">"
						+ new String((byte[]) message) + "</"
						+ rootItemName + ">";
					} else if (message instanceof String) {
						xmlString = "<" + rootItemName + ">"
						+ (String) message + "</"
						+ rootItemName + ">";
					}
					msg.setData(xmlString);
				} else {
					msg.setData(message);
				}
				
				
				// 기준정보와 메시지로 Mapping Key 생성
				int fldSize = mapKey.getB2BMapFldVOLength();
	
				// Each mapping field derives a key and stores it in the B2BI field named by
				// getB2bFldNm.
				for (int i=0; i<fldSize; i++) { // mapping 컬럼명을 조회하면서 message 안에 값을 채워 넣는다.
										
					B2BMapFldVO keyFld = mapKey.getB2BMapFldVO(i);
					
					String colName1 = keyFld.getBwkColNm1();
					
					// When isDefault is "1", the configured first column name is itself the value
					// rather than a column to read.
					if ("1".equals(keyFld.getIsDefault())) {
						key = colName1;
					} else {
					
						// Otherwise the key is the value of column 1 followed by the value of
						// column 2, each name trimmed and skipped when blank; for an EBCDIC
						// message the raw bytes are converted with CodeConversion.seToAsc first.
						// With column 1 giving "ABC" and column 2 giving "001", the key is
						// "ABC001".
						if (colName1 != null && (colName1=colName1.trim()).length() > 0) {
							
							if (msg instanceof EbcdicMessage) {
								tmp = new String(CodeConversion.seToAsc(msg.getByteArray(colName1)));
							} else {
								tmp = tmp = msg.getString(colName1);
							}
							key = tmp;
	
						}
	
						String colName2 = keyFld.getBwkColNm2();
	
						// key is declared outside the loop and not reset per field, so when column
						// 1 is blank the column 2 value is appended to whatever key already holds,
						// and a field with both columns blank receives the previous field's key.
						if (colName2 != null && (colName2=colName2.trim()).length() > 0) {
							
							if (msg instanceof EbcdicMessage) {
								tmp = new String(CodeConversion.seToAsc(msg.getByteArray(colName2)));
							} else {
								tmp = tmp = msg.getString(colName2);
							}
							key += tmp;
	
						}
					}
								
											
						// The target is chosen by the B2B field name; names other than the seven
						// listed are ignored, and their key is computed but not stored.
						String kesaFldName = keyFld.getB2bFldNm();
					
						if("Vsnno".equals(kesaFldName)) {
							b2biMsg.setBVerInfo(key);
							
						} else if ("SysIDCd".equals(kesaFldName)) {
							b2biMsg.setBSysID(key);
							
						} else if ("B2BExtnlInstiCd".equals(kesaFldName)) {
							b2biMsg.setBBizCode(key);
							
						} else if ("B2BTranSerno".equals(kesaFldName)) {
							b2biMsg.setBTranSeq(key);
							
						} else if ("OsidTranDstcd".equals(kesaFldName)) {
							b2biMsg.setBTranCode(key);
							
						} else if ("ScurtyMdulCd".equals(kesaFldName)) {
							b2biMsg.setBSecuCode(key);
							
						} else if ("SpareInfo1Ctnt".equals(kesaFldName)) {
							b2biMsg.setBTemp(key);
							
						}
				}
				kesaMsg.setKesaEachMsg(b2biMsg);
				return kesaMsg;
				
			} else {
	
				return kesaMsg;
	
			}
			
		} catch(Exception e) {
			
			// The stack trace is printed before the failure is rethrown as a checked Exception
			// carrying the code ExceptionUtil.getErrorCode gives for the cause and the default
			// RECEAICKU001.
			e.printStackTrace();
			
			throw new Exception(ExceptionUtil.getErrorCode(e, "RECEAICKU001"));
		}
	}
	
	
	/**
	 * Runs convertWithIdv on an inline sample message and prints the result's toString("") form.
	 */
	public static void main(String args[]) throws Exception {
		
		KESAMessage kesa = KESAUtil.convertWithIdv("            IBSkbbictr12008111419213666691022          0200SWFIBS02051    2008111419213698IBS         FOREX21                 BEBZTKB                       IBS_IBSBN02001466691022JGS001               081114SB6669102200001/00001/111-2222222-02-DEMO ACCOUNT       DEMO ACCOUNT                                                                                                                                0811140000000000000000CORTJPY000000000011 00//ZNEXAMPLE CORRESPONDENT FINANCE LTD SAMPLE OFFICE                                                                                         3333333                            SAMPLE TRADING CO.                                                                                                                                                                                                                                   SHA".getBytes());
		  System.out.println(kesa.toString(""));
	}


}
