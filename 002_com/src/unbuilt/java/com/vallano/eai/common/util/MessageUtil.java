package com.vallano.eai.common.util;

import com.vallano.eai.common.message.EAIMessage;
import com.vallano.eai.common.stderror.STDErrorCodeManager;
import com.vallano.eai.common.stderror.STDErrorCodeVO;
import com.vallano.eai.common.stdmessage.STDMsg;
import com.vallano.eai.common.stdmessage.STDMsgError;
import com.vallano.eai.transformer.util.IConv;

import java.util.ArrayList;

import weblogic.wtc.jatmi.FldTbl;
import weblogic.wtc.jatmi.TypedFML;
import weblogic.wtc.jatmi.TypedFML32;

/**
 * 
 * 메세지 유틸 <br>
 * 
 */
public final class MessageUtil {

	private static final String STARTING_SERVICE_KEY = "ELINKESBFW";

	/**
	 * 정적 레퍼런스 사용으로 생성자 정의
	 */
	private MessageUtil() {
		super();
	}

	/**
	 * 메시지영역의 시작위치와 길이에 대한 값을 아스키형태로 추출한다.
	 * 
	 * @param bt
	 * @param startPos
	 * @param length
	 * @return
	 */
	public static String getAscBytes(byte[] bt, int startPos, int length) {
		// Only a start past the end returns null; a negative start or a start+length past the end
		// makes the arraycopy throw instead.
		if (bt == null || bt.length < startPos) {
			return null;
		}
		byte[] tmpByt = new byte[length];
		System.arraycopy(bt, startPos, tmpByt, 0, length);
		// Decodes with the platform default charset, so non-ASCII bytes depend on the JVM
		// encoding.
		return new String(tmpByt);
	}

	/**
	 * 메시지영역의 시작위치와 길이에 대한 값을 에브시딕 형태로 추출한다.
	 * 
	 * @param bt
	 * @param startPos
	 * @param length
	 * @return
	 */
	public static String getEbcdicBytes(byte[] bt, int startPos, int length) {
		// Same bounds rule as getAscBytes: only a start beyond the array end yields null.
		if (bt == null || bt.length < startPos) {
			return null;
		}
		byte[] tmpByt = new byte[length];
		System.arraycopy(bt, startPos, tmpByt, 0, length);
		String result = null;
		try {
			// A conversion failure returns null, the same result as a bad start position.
			result = IConv.ebcdicToASCII(tmpByt);
		} catch (Exception e) {
			return null;
		}
		return result;
	}

	/**
	 * @param msg :
	 *            weblogic.wtc.jatmi.TypedFML32 전송데이터
	 * @see 구현예) imcMessage.setStringFld(eus.EAI.LCPA.BAC_NM,
	 *      "HONG GIL DONG");
	 * @param fmlClassName :
	 *            전송시 사용한 fml 파일의 온라인 클래스 명
	 * @param fmlFldName :
	 *            fml 필드명
	 */
	public static String getFml32Fld(TypedFML32 msg, String fmlClassName, String fmlFldName) {
		String result = null;
		try {
			// 사용자 FML FIELD Class Loading
			Class cl = Class.forName(fmlClassName);
			// loading된 Class Instance 생성
			FldTbl fldTable = (FldTbl) cl.newInstance();
			// 요청한 Data 추출
			result = (String) msg.Fget(fldTable.name_to_Fldid(fmlFldName), 0);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return result;
	}

	/**
	 * @param msg :
	 *            weblogic.wtc.jatmi.TypedFML 전송데이터
	 * @see 구현예) imcMessage.setStringFld(eus.EAI.LCPA.BAC_NM,
	 *      "HONG GIL DONG");
	 * @param fmlClassName :
	 *            전송시 사용한 fml 파일의 온라인 클래스 명
	 * @param fmlFldName :
	 *            fml 필드명
	 */
	public static String getFmlFld(TypedFML msg, String fmlClassName, String fmlFldName) {
		String result = null;
		try {
			// 사용자 FML FIELD Class Loading
			Class cl = Class.forName(fmlClassName);
			// loading된 Class Instance 생성
			FldTbl fldTable = (FldTbl) cl.newInstance();
			// 요청한 Data 추출
			result = (String) msg.Fget(fldTable.name_to_Fldid(fmlFldName), 0);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return result;
	}

	/**
	 * @see 구현예) getXmlFld( "<JBTRANSCD>SA32001020011129|180000000001280</JBTRANSCD>",
	 *      "JBTRANSCD");
	 * @param xmlMsg :
	 *            xml 전문
	 * @param tagName :
	 *            xml tag명
	 */
	public static String getXmlFld(String xmlMsg, String tagName) {
		try {
			String sTag = "<" + tagName + ">";
			String eTag = "</" + tagName + ">";
			// Takes the first opening and first closing tag, so a closing tag placed before the
			// opening one makes substring throw, which is caught and returns "".
			int s_idx = xmlMsg.indexOf(sTag);
			int e_idx = xmlMsg.indexOf(eTag);
			if (s_idx == -1 || e_idx == -1) {
				return "";
			}
			return xmlMsg.substring(s_idx + sTag.length(), e_idx);
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * 응답오류코드가 RE, RF로 시작하지 않으면 true를 리턴한다.
	 * 
	 * @param rspErrCd :
	 *            응답오류코드
	 */
	
	
	public static boolean checkRspErrCd(String rspErrCd) {

		if (rspErrCd == null) {
			return false;
		}
		// A null code counts as an error code too, so only non-null codes outside the RE and RF
		// prefixes pass.
		if (rspErrCd.startsWith("RE") || rspErrCd.startsWith("RF")) {
			return false;
		} else {
			return true;
		}
	}
	
	/**
	 * removeByte와 같은 바이트를 replace로 치환한다.
	 */
	public static byte[] removeBytes(byte[] source, byte removeByte, byte replace) {
		byte[] seBytes = new byte[source.length];
		int sPos = 0;
		// Every byte is kept and matches are substituted, so the result always has the source
		// length; no byte is dropped despite the method name.
		for (int i = 0; i < source.length; i++) {
			if (source[i] == removeByte) {
				seBytes[sPos] = replace;
				sPos++;
			} else {
				seBytes[sPos] = source[i];
				sPos++;
			}
		}
		byte[] newBytes = new byte[sPos];
		System.arraycopy(seBytes, 0, newBytes, 0, newBytes.length);
		return newBytes;
	}

	/**
	 * xml 에러메세지 생성
	 * 
	 * @param errMsg : Exception 한 에러문자열
	 */
	public static byte[] makeErrMsgXml(String errMsg) {
		if (errMsg == null) {
			errMsg = "";
		}
		StringBuffer sb = new StringBuffer();
		sb.append("<JBERRMSG>");
		sb.append(errMsg);
		sb.append("</JBERRMSG>");
		return sb.toString().getBytes();
	}

	/**
	 * xml 에러메세지 생성
	 * 
	 * @param errMsg : Exception 한 에러문자열
	 */
	public static byte[] makeErrMsgXml(byte[] errMsg) {
		if (errMsg == null) {
			errMsg = new byte[0];
		}
		return makeErrMsgXml(new String(errMsg));
	}
	
	public static String getTobeCode(String oldErrCode){
		
		String list = "RECEAIOSA777,RECEAIOHP003,RECEAIOSP004,RECEAIOTC913,RECEAIOSA010,RECEAIOEP010,RECEAIOHP010,RECEAIOSP010,RECEAIOTP010";
		// This is a substring test on the joined list, so a null code throws, an empty code
		// matches, and any fragment such as "EAIO" maps to 900401.
		if(list.indexOf(oldErrCode) >= 0){
			return "900401";
		}else{
			return "900400";
		}
	}
	
	public static byte[] makeStandardErrMsgXml(String errCode) {
		return makeStandardErrMsgXml(errCode,"");
	}

	public static byte[] makeStandardErrMsgXml(String errCode, String errMessage) {
		// The incoming code is replaced by its mapped code before lookup, so both the message and
		// the error entry carry 900401 or 900400, never the original code.
		errCode = getTobeCode(errCode);
		STDErrorCodeVO vo = STDErrorCodeManager.getInstance().getSTDErrorCode(errCode);
		String errCodeCtnt = "";
		String actCtnt = "";
		
		if(vo != null) {
			errCodeCtnt = vo.getIsdErrCasCt();
			if(vo.getActnCode() != null) actCtnt = vo.getActnCode().getActnMsgCtnt();
		}
		
		StringBuffer header = new StringBuffer(); 
		STDMsg stdmsg = new STDMsg(); 
		stdmsg.setMsgHedrKncd("EM"); 
		// The header length is zero-padded to 8 digits, e.g. 1675 becomes "00001675".
		stdmsg.setMsgHedrLen(StringUtil.stringFormat(Integer.valueOf(1675).toString(), true, '0', 8)); 
		stdmsg.setOutputAtrbCd("0"); 
		stdmsg.setOutputMsgCd1(errCode); 
		stdmsg.setOutputMsgCtnt1(errCodeCtnt); 
		// Line breaks are stripped so the description stays on one line inside the fixed-length
		// message; a null errMessage throws here.
		stdmsg.setOutputMsgDesc1(errMessage.replaceAll("\n", "").replaceAll("\r", "")); 
		stdmsg.setErrMngmCtnt1(actCtnt);
		stdmsg.setErrChgrNm(""); 
		stdmsg.setErrChgrCnplNo(""); 
		stdmsg.setOutputMsgNcnt("0001"); 
		STDMsgError msgError = new STDMsgError();
		msgError.setOutputMsgCd(errCode);
		msgError.setOutputMsgCtnt(errCodeCtnt);
		msgError.setOutputMsgDesc("");
		msgError.setErrMngmCtnt(actCtnt);
		msgError.setErrLoctCtnt("");
		msgError.setErrOccuItemNm(""); 
		
		ArrayList<STDMsgError> al = new ArrayList<STDMsgError>();
		al.add(msgError);
		stdmsg.setMsgList(al);
		
		return stdmsg.toFixedString().getBytes();
	}	
	/**
	 * xml 에러메세지 생성
	 * 
	 * @param errCode : 에러메세지값
	 */
	public static byte[] makeStandardErrMsgXml(byte[] errCode) {
		if (errCode == null) {
			errCode = new byte[0];
		}
		// Unlike the String overload, this one builds the plain JBERRMSG XML and does no code
		// mapping.
		return makeErrMsgXml(new String(errCode));
	}

	/**
	 * xml 에러메세지 생성 : 특수문자 변환
	 * 
	 * @param Msg : 에러메세지값
	 */
	public static byte[] replaceMsgXml(String Msg) {
		if (Msg == null) {
			Msg = "";
		}
		// Angle brackets become square brackets so the message can be embedded in an XML element
		// without opening tags.
		Msg = Msg.replaceAll("<", "[");
		Msg = Msg.replaceAll(">", "]");
		return Msg.getBytes();
	}

	/**
	 * xml 에러메세지 String type 생성 : 특수문자 변환
	 */
	public static byte[] replaceMsgXml(byte[] Msg) {

		if (Msg == null) {
			Msg = new byte[0];
		}
		return replaceMsgXml(new String(Msg));
	}
	
	/**
	 * 거래구분코드가 0210, 0430이면 "1", 그 외에는 "0"을 리턴한다.
	 * 
	 * @param tmpTrans
	 * @return
	 */
	public static String transClassify(String tmpTrans) {
		String result = "0";
		// Any code other than 0210 and 0430 yields "0"; a null code throws.
		if(tmpTrans.equals("0200") || tmpTrans.equals("0201") || tmpTrans.equals("0420")) {
			result = "0";
		} else if(tmpTrans.equals("0210") || tmpTrans.equals("0430")) {
			result = "1";
		}
		
		return result;
	}
	
	
	public static EAIMessage makeCompEAIMessage(EAIMessage comReq, EAIMessage orgReq) {
		
			long msgRcvTm	= System.currentTimeMillis();
			comReq.setMsgRcvTm(msgRcvTm);
			comReq.setSngSysItfTp(orgReq.getSngSysItfTp());
			comReq.setEAISvrInstNm(orgReq.getEAISvrInstNm());
			comReq.setSngSvcCls(STARTING_SERVICE_KEY);
			comReq.setStdMsgUsgCls(orgReq.getStdMsgUsgCls());
			comReq.setBwkCls(orgReq.getBwkCls());
			// The copied request is marked with a fixed response code and a fixed starting service
			// class rather than the original's.
			comReq.setRspErrCd("ESBEAI111111");
			comReq.setStdMsg(orgReq.getStdMsg());
			// The standard message object is shared with the original request, so this header
			// change is visible through orgReq too.
			comReq.getStdMsg().getSTDHeader().setMesgDmanDvcd("S");
		return comReq;
	}	
	
	/**
	 * string xml에서 헤더를 제거한다.
	 * <xml version="1.0">
	 */
	public static String removeXMLHeader(String xmlMsg)
    {   
  		if (xmlMsg == null) {
			return "";
		}
		xmlMsg = xmlMsg.trim();
		int sPos	= xmlMsg.indexOf("<?");
		int ePos	= xmlMsg.indexOf("?>");
		// The declaration is removed only when it is the first thing after trimming; a "<?" later
		// in the text is left alone.
		if (sPos == 0 && ePos > -1) {
			xmlMsg = xmlMsg.substring(ePos+2);
		}
    	return xmlMsg;
    }     

    public static byte[] removeXMLHeader(byte[] xmlMsg) 
    {         
    	return removeXMLHeader(new String(xmlMsg)).getBytes();
    }     
	
    /**
	 * string xml에서 헤더를 붙인다.
	 * <xml version="1.0">
	 */
	public static String addXMLHeader(String xmlMsg) 
	{
		if (xmlMsg != null) {
			// A null input stays null rather than becoming a bare header.
			xmlMsg = "<?xml version=\"1.0\" encoding=\"euc-kr\" ?>" + xmlMsg;
		}
		return xmlMsg;
	}

	public static byte[] addXMLHeader(byte[] xmlMsg) 
    {         
		return addXMLHeader(new String(xmlMsg)).getBytes();
	}          

	/**
	 * hex byte를 int형의 string으로 바꾼다
	 * length 만큼 앞에 '0'을 붙인다.
	 */
	public static String HexBytesToIntStr(byte[] value, int length) {
		int iValue = 0;
		for (int i = 0; i < value.length; i++) {
			// Big-endian accumulation, e.g. {0x01, 0x02} gives 1*256 + 2 = 258; more than four
			// bytes or a high first byte overflows int.
			iValue += (value[i] & 0xFF) * Math.pow(256D, value.length - i - 1);
		}
		String sValue = Integer.toString(iValue);
		String result = sValue;
		// Pads to length digits, e.g. 258 with length 5 becomes "00258"; a longer value is never
		// truncated.
		for (int i = 0; i < length - sValue.length(); i++) {
			result = "0" + result;
		}
		return result;
	}	
	
	/**
	 * main method
	 * 
	 * @param args
	 */
	public static void main(String[] args) {
		System.out.println(new String(makeStandardErrMsgXml("ERROR_CODE_VALUE")));
	}

	
	
}
