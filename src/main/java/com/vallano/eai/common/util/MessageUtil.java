package com.vallano.eai.common.util;

import com.vallano.eai.common.message.EAIMessage;
import com.vallano.eai.common.stderror.STDErrorCodeManager;
import com.vallano.eai.common.stderror.STDErrorCodeVO;
import com.vallano.eai.common.stdmessage.STDMsg;
import com.vallano.eai.common.stdmessage.STDMsgError;
import com.vallano.eai.transformer.util.IConv;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

import weblogic.wtc.jatmi.FldTbl;
import weblogic.wtc.jatmi.TypedFML;
import weblogic.wtc.jatmi.TypedFML32;

/**
 * <pre>
 * 
 * Message 관련 특수 Utility
 * 
 * </pre>
 */
public final class MessageUtil {

	private MessageUtil() {
		// Private Constructor
	}
	
	/**
	 * 보완전문 생성시 설정하는 단일서비스 구분값
	 */
	private static final String STARTING_SERVICE_KEY = 
		"ELINKESBFW";
	
	/**
	 * 메시지의 특정한 구간을 구분하여 ASCII String값을 추출
	 * @param message 전체 메시지
	 * @param startPos 시작위치
	 * @param length 결과영역 LENGTH
	 * @return
	 */
	public static String getAscBytes(byte[] message, int startPos, int length){
		
		// Only startPos is checked, so callers must ensure startPos + length <= message.length, or
		// arraycopy throws. Decoding uses the platform default charset.
		if (message != null && message.length >= startPos) {
			
			byte[] outBytes = new byte[length];
			
			System.arraycopy(message, startPos, outBytes, 0, length);
			
			return new String(outBytes);
		}
		
		return null;
	}

	/**
	 * 메시지의 특정한 구간을 구분하여 EBCDIC 값으로 BYTE 배열을 값을 추출
	 * @param message 전체 메시지
	 * @param startPos 시작위치
	 * @param length 결과영역 LENGTH
	 * @return
	 */
	public static String getEbcdicBytes(byte[] message, int startPos, int length){
		
		// Same bounds rule as getAscBytes; a failed EBCDIC conversion also returns null, so null
		// means either no message or a bad conversion.
		if (message != null && message.length >= startPos) {
			
			byte[] outBytes = new byte[length];
			
			System.arraycopy(message, startPos, outBytes, 0, length);
			
			String key = null;
			
			try {
				key = IConv.ebcdicToASCII(outBytes);
			}
			catch (Exception e) {
			}
			
			return key;
		}
		
		return null;
	}
	
	/**
	 * TypedFML32 클래스에서 특정한 필드값 get
	 * @param message TypedFML32
	 * @param fmlClassName Fml32 필드정의 클래스
	 * @param fmlFldName Fml32 필드명    
	 * @return
	 */
	public static String getFml32Fld(TypedFML32 message, String fmlClassName, String fmlFldName) {
		
		String key = null;
		
		try {
			// The field table class is loaded and instantiated on every call, so it needs a public
			// no-arg constructor.
			Class clazz = Class.forName(fmlClassName);

			FldTbl fldTable = (FldTbl) clazz.newInstance();

			// Reads occurrence 0, the first one. An unknown class or field, or a non-String value,
			// ends in the catch and returns null.
			key = (String) message.Fget(fldTable.name_to_Fldid(fmlFldName), 0);
		}
		catch (Exception e) {
			e.printStackTrace();
			return null;
		}

		return key;
	}
	
	/**
	 * TypedFML 클래스에서 특정한 필드값 get
	 * @param message TypedFML
	 * @param fmlClassName Fml 필드정의 클래스
	 * @param fmlFldName Fml 필드명
	 * @return
	 */
	public static String getFmlFld(TypedFML message, String fmlClassName, String fmlFldName) {
		
		String key = null;
		
		try {
			Class clazz = Class.forName(fmlClassName);

			FldTbl fldTable = (FldTbl) clazz.newInstance();

			key = (String) message.Fget(fldTable.name_to_Fldid(fmlFldName), 0);
		}
		catch (Exception e) {
			e.printStackTrace();
			return null;
		}

		return key;
	}
	
	/**
	 * XML 메시지중에서 특정한 Element값 get
	 * @param xmlMessage XML 메시지
	 * @param tagName Element Name
	 * @return
	 */
	public static String getXmlFld(String xmlMessage, String tagName) {
		
		try {
			String sTag = new StringBuilder()
					.append("<").append(tagName).append(">").toString();
			String eTag = new StringBuilder()
					.append("</").append(tagName).append(">").toString();
			
			// Both tags are matched as exact text, so an opening tag with attributes is not found.
			// For "<A>12</A>" and tag "A" the result is "12".
			int s_idx = xmlMessage.indexOf(sTag);
			int e_idx = xmlMessage.indexOf(eTag);
			
			if (s_idx == -1 || e_idx == -1) {
				return "";
			}
			
			// If the closing tag comes before the opening one, substring throws and the catch
			// returns "". A null message also ends as "".
			return xmlMessage.substring(s_idx + sTag.length(), e_idx);
		}
		catch (Exception e) {
			return "";
		}
   	
	}
	
	/**
	 * JSON 메시지중에서 특정한 Element값 get
	 * <pre>
	 * 단 JSONOBJECT에서 중복된 Name이 있으면 안된다.
	 * If "Response".get("Message") has "Summary" and "MessageID",
	 * Summary#Message value = "" and MessageID#Message value = MessageID
	 * </pre>
	 * @param message
	 * @param key
	 * @return
	 */
	public static String getJSONValue(Object message, String key) {
		
		try {
			// Depth-first search in key iteration order; the first non-empty String match wins. A
			// match whose value is "" looks the same as not found, so the search goes on.
			if(message instanceof JSONObject) {
				
				JSONObject json = (JSONObject) message;

				@SuppressWarnings("rawtypes")
				Iterator i = json.keySet().iterator();
				
				while (i.hasNext()) {
					String keys = (String) i.next();
					
					Object obj = json.get(keys);
					// A non-String value under a matching key is searched into, not returned.
					if (obj instanceof String) {
						if (keys.equals(key)) 
							return (String) json.get(key);
					} else {
						String value = getJSONValue(obj, key);
						if (!"".equals(value)) return value;
					}
				}
				return "";
			} 
			else if(message instanceof JSONArray) {
					JSONArray arr = (JSONArray) message;
					
					for (int i = 0; i < arr.size(); i++) {
						
						// Array elements must be JSONObjects. Any other element, or a non-String
						// value for the key, throws, and the whole call returns "".
						JSONObject json = (JSONObject) arr.get(i);
						if (json.containsKey(key)) {
							return (String) json.get(key);
						} else {
							String value = getJSONValue(json, key);
							if (!"".equals(value)) return value;
						}
					}
					return "";
			} else {
				return "";
			}
		} catch(Exception e) {
			e.printStackTrace();
			return "";
		}
	}
	
	public static boolean checkRspErrCd(String rspErrCd) {
		
		// Null and codes starting with "RE" or "RF" give false. Anything else, including "", gives
		// true.
		if (rspErrCd == null) {
			return false;
		}
		
		if(rspErrCd.startsWith("RE") || rspErrCd.startsWith("RF")){
			return false;
		}
		
		return true;		
	}
	
	/**
	 * byte 배열에서 특정한 1 BYTE 를 다른 BYTE 로 치환 (모두 치환되기 때문에 주의)
	 * @param source
	 * @param removeByte
	 * @param replace
	 * @return
	 */
	public static byte[] removeBytes(byte[] source, byte removeByte, byte replace){
		  // Every byte is copied or replaced, so sPos ends equal to source.length and the result
		  // always has the same length as the input.
		  byte[] seBytes = new byte[source.length];
		  int sPos = 0;
		  
		  for (int i = 0; i < source.length; i++) {
		   if (source[i] == removeByte) {
		    seBytes[sPos] = replace;
		    sPos++;
		   }
		   else {
		    seBytes[sPos] = source[i];
		    sPos++;
		   }
		  }

		  byte[] newBytes = new byte[sPos];
		  System.arraycopy(seBytes, 0, newBytes, 0, newBytes.length);
		  return newBytes;
		 }

	
	/**
	 * String Message를 받아 에러메시지 XML을 생성
	 * @param errMsg
	 * @return
	 */
	 public static byte[] makeErrMsgXml(String errMsg ) {	  
		 if ( errMsg == null )  errMsg = "";
		  
		  StringBuffer sb = new StringBuffer();
	   
	      sb.append("<ERRMSG>");
	      // The text is inserted as is, with no escaping. The bytes use the platform default
	      // charset.
	      sb.append(errMsg);
	      sb.append("</ERRMSG>");
	      
	      return sb.toString().getBytes();
	  }

	/**	 
	   *   String Message를 받아 에러메시지 XML을 생성
	   * @param errMsg
	   * @return
	   */
	  public static byte[] makeErrMsgXml(byte[] errMsg ) {	  
	   if ( errMsg == null )  errMsg = new byte[0];
	    
	   return makeErrMsgXml(new String(errMsg));
	  }
	  
	  /**
	   * 기존 오류코드를 표준메시지 오류코드로 변환.
	   * 900400은 그 외 모든 코드들이 해당 안될때의 값.
	   * @param oldErrCode
	   * @return
	   */
	  public static String getTobeCode(String oldErrCode) {	   	    
		// Needed because "".indexOf check below would return 0 for an empty code and wrongly map
		// it to 900401. A null code throws from indexOf.
		if ("".equals(oldErrCode))
			return "900400";
	    else if ( "RECEAIOSA777,RECEAIOHP003,RECEAIOSP004,RECEAIOTC913,RECEAIOSA010,RECEAIOEP010,RECEAIOHP010,RECEAIOSP010,RECEAIOTP010".indexOf(oldErrCode) >= 0 ) {
	        return "900401";
	    }
	    else {
	    	return "900400";
	    }
	  }
	  
	/**
	 * 표준전문 에러메시지로 변환 (단순 에러코드-> 에러 전문)
	 * @param errCode
	 * @return
	 */
	public static byte[] makeStandardErrMsgXml(String errCode) {
		return makeStandardErrMsgXml(errCode, "");
	}
	
	/**
	 * 표준전문 에러메시지 구성
	 * @param errCode
	 * @param errMessage
	 * @return
	 */
	public static byte[] makeStandardErrMsgXml(String errCode, String errMessage) {
				
		// After mapping, the lookup only ever sees 900400 or 900401. With no VO, the content and
		// action text stay empty.
		errCode = MessageUtil.getTobeCode(errCode);
		STDErrorCodeVO vo = STDErrorCodeManager.getInstance().getSTDErrorCode(errCode);
		
		String errCodeCtnt = "";
		String actCtnt 	   = "";
		if (vo != null) {
			errCodeCtnt = vo.getIsdErrCasCt();
			if (vo.getActnCode() != null) actCtnt = vo.getActnCode().getActnMsgCtnt();
		}		
		
		StringBuffer sb = new StringBuffer();	
		STDMsg stdmsg = new STDMsg();

		stdmsg.setMsgHedrKncd("EM");
		// Fixed header length 1675, left-padded with '0' to 8 digits: "00001675".
		stdmsg.setMsgHedrLen(StringUtil.stringFormat(Integer.valueOf(1675).toString(), true, '0', 8));
		stdmsg.setOutputAtrbCd("0");
		stdmsg.setOutputMsgCd1(errCode);
		stdmsg.setOutputMsgCtnt1(errCodeCtnt);
		// 출력메시지 설명에서 줄바꿈 문자 제거
		stdmsg.setOutputMsgDesc1(errMessage.replaceAll("\n", "").replaceAll("\r", ""));
		stdmsg.setErrMngmCtnt1(actCtnt);
		stdmsg.setErrChgrNm("");
		stdmsg.setErrChgrCnplNo("");
		// Matches the single STDMsgError added to the list below.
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
	   * byte[]를 받아 에러메시지 XML을 생성.
	   * @param errCode
	   * @return
	   */
	  public static byte[] makeStandardErrMsgXml(byte[] errCode) {	  
		  
	   if ( errCode == null )  errCode = new byte[0];
	    
	   // Builds the plain <ERRMSG> wrapper, not the fixed-length standard message the String
	   // overloads produce.
	   return makeErrMsgXml(new String(errCode));
	  }
	  
	  /**
	   * 메시지의 '<', '>'를 '[', ']'로 변환
	   * @param Msg
	   * @return
	   */
	  public static byte[] replaceMsgXml(String Msg ) {	
		 if ( Msg == null )  Msg = "";
	 
		 // replaceAll takes a regex, but '<' and '>' are literal there, so every occurrence is
		 // replaced.
		 Msg = Msg.replaceAll("<","[");
	    Msg = Msg.replaceAll(">","]");

	   return Msg.getBytes();
	  }
	  
	  /**
	   * byte를 파라미터로 받음
	   * @param Msg
	   * @return
	   */
	  public static byte[] replaceMsgXml(byte[] Msg ) {	  
	   if ( Msg == null )  Msg = new byte[0];
	   return replaceMsgXml(new String(Msg));
	  }
	  
	  /**
	   * 거래구분코드로 원거래(0)/결과거래(1) 여부를 판정.
	   * 그 외의 코드는 0이다.
	   * @param tmpTrans
	   * @return
	   */
	  public static String transClassify(String tmpTrans) {
		  String result = "0";    // 원거래
		
		  // A null code throws. Codes not listed fall back to "0".
		  if ( tmpTrans.equals("0200") || tmpTrans.equals("0201") || tmpTrans.equals("0420") ) {
	        result = "0";    // 원거래
	    } else if ( tmpTrans.equals("0210") || tmpTrans.equals("0430") ){  
	        result = "1";    // 결과거래
	    }
	    
	    return result;
	  }
	  
	  /**
		 * 보완전문 생성 
		 * @param  EAIMessage comReq, EAIMessage orgReq 정보
		 * @return EAIMessage
		 */
		public static EAIMessage makeCompEAIMessage(EAIMessage comReq, EAIMessage orgReq){
			
			// Mutates comReq in place and returns the same object. The receive time is the time
			// the supplement message is built.
			long msgRcvTm = System.currentTimeMillis();
			comReq.setMsgRcvTm(msgRcvTm);
			comReq.setSngSysItfTp(orgReq.getSngSysItfTp());
			comReq.setEAISvrInstNm(orgReq.getEAISvrInstNm());
			comReq.setSngSvcCls(STARTING_SERVICE_KEY);
			comReq.setStdMsgUsgCls(orgReq.getStdMsgUsgCls());
			comReq.setBwkCls(orgReq.getBwkCls());
			comReq.setRspErrCd("ESBEAI111111");
			// Must come before the header update on the next line, which edits the std message
			// just taken from orgReq.
			comReq.setStdMsg(orgReq.getStdMsg());
			comReq.getStdMsg().getSTDHeader().setMesgDmanDvcd("S");
			return comReq;
		}
		
		/**
		 * XML 선언부(<?...?>) 제거
		 * @param  xmlMsg XML 메시지
		 * @return String
		 */
		public static String removeXMLHeader(String xmlMsg){
			
			if ( xmlMsg == null )  return "";
			xmlMsg = xmlMsg.trim();
			int sPos = xmlMsg.indexOf("<?");
			int ePos = xmlMsg.indexOf("?>");
			
			// Strips the declaration only when it starts the trimmed text. Whitespace after "?>"
			// is kept.
			if ( sPos == 0 && ePos > -1) {
				xmlMsg = xmlMsg.substring(ePos + 2);
			}
			return xmlMsg;
		}
		
		public static byte[] removeXMLHeader(byte[] xmlMsg){
			// A null array throws here, unlike the String overload. Both directions use the
			// platform default charset.
			return removeXMLHeader(new String(xmlMsg)).getBytes();
		}
		
		public static String addXMLHeader(String xmlMsg){
			if ( xmlMsg != null )  {
				// The declared encoding is euc-kr, but the byte overload below encodes with the
				// platform default charset.
				xmlMsg = (new StringBuilder()).append("<?xml version=\"1.0\" encoding=\"euc-kr\" ?>").append(xmlMsg).toString();
			}
			return xmlMsg;
		}
		
		public static byte[] addXMLHeader(byte[] xmlMsg){
			return addXMLHeader(new String(xmlMsg)).getBytes();
		}
		
		/**
		 * big-endian byte 배열을 정수 문자열로 변환 (length 자리까지 앞에 0 채움)
		 * @param value byte 배열
		 * @param length 결과 자리수
		 * @return String
		 */
		public static String HexBytesToIntStr(byte[] value, int length) {
			int iValue = 0;
			for (int i = 0; i < value.length; i++) {
				// Big-endian accumulation; the double from Math.pow is cast back to int by +=. For
				// {0x01,0x02} the value is 258.
				iValue += (value[i] & 0xFF) * Math.pow(256, value.length - i - 1);
			}
			String sValue = Integer.toString(iValue);
			String result = sValue;
			// Left-pads only. For 258 with length 5 the result is "00258"; longer values are not
			// cut.
			for (int i = 0; i < length - sValue.length(); i++)
				result = "0" + result;
			return result;
		}
		
		public static boolean isUTF8(String messageType){
			boolean isUtf8 = false;
			if("UJN".equals(messageType)) {
				isUtf8 = true;
			}
			return isUtf8;
		}

		public static void main(String[] args) {
			System.out.println(new String(makeStandardErrMsgXml("ERROR_CODE_VALUE")));
		}
}
