/*
 * Builds key strings from messages using rules that MessageKeyManager looks up by adapter group
 * name plus a suffix. "I" rules yield one key per group, and "O" rules decide whether a response
 * counts as successful. The rule's message type (ASC, HEX, EBC, JOB, FML, F32, XML) picks how each
 * field is read: a byte range, a bean property, an FML field or an XML element. subString then
 * cuts the extracted value. All methods are static, and the logger is the only shared state.
 */
package com.vallano.eai.common.util;

import com.vallano.eai.common.exception.ExceptionUtil;
import com.vallano.eai.common.messagekey.MessageKeyFldVO;
import com.vallano.eai.common.messagekey.MessageKeyGroupVO;
import com.vallano.eai.common.messagekey.MessageKeyManager;
import com.vallano.eai.common.messagekey.MessageKeyVO;

import weblogic.wtc.jatmi.TypedFML;
import weblogic.wtc.jatmi.TypedFML32;

/**
 * Holds only static methods; the private constructor keeps it from being instantiated.
 */
public final class MessageKeyExtractor {

	static Logger logger = Logger.getLogger(Logger.LOGGER_DEFAULT);

	private MessageKeyExtractor() {
	}

	/**
	 * getMessageKeyValue 메시지 키값을 Return한다.
	 * 
	 * @param fadapterGroupName
	 * @param message           
	 * 
	 * @return String[] : 메시지키값
	 * @exception Exception
	 */	
	public static String[] getMessageKeyValue(
		String fadapterGroupName,
		Object message)
		throws Exception {
		
		// Trimming is on by default.
		return getMessageKeyValue(fadapterGroupName, message, true);
	}
	
	/**
	 * getMessageKeyValue 메시지 키값을 Return한다. (공백처리 가능)
	 * 
	 * @param fadapterGroupName
	 * @param message
	 * @param isTrim (절삭(space) 처리여부)
	 * 
	 * @return String[] : 메시지키값
	 * @exception Exception
	 */
	public static String[] getMessageKeyValue(
		String fadapterGroupName,
		Object message, boolean isTrim)
		throws Exception {

		String[] keys = null;
		String key = null;
		MessageKeyVO msgKey = null;
		// Incoming rules are keyed by group name plus "I", so group "GRP1" looks up rule "GRP1I".
		String keyCode = fadapterGroupName + "I";

		try {
			MessageKeyManager manager = MessageKeyManager.getInstance();

			// A missing rule leaves msgKey null, so the next line throws and the outer catch
			// rethrows it with code RECEAICME001.
			msgKey = manager.getMessageKey(keyCode);

			String colType = msgKey.getMsgTp();
			
			int groupSize = msgKey.getAlMsgGroups().size();
			
			// The result has exactly one entry per rule group, in group order.
			keys = new String[groupSize];
			
			if (logger.isInfo()) logger.info("MessageKeyExtractor] CURRENT RULE =" + keyCode + ", GROUP SIZE [" + groupSize + "]");

			for (int g = 0; g < groupSize; g++) {
				
				// Reset for each group; the fields of one group are concatenated in field order.
				key = "";

				try {
					MessageKeyGroupVO groupVo = msgKey.getMessageKeyGroup(g);
	
					int fldSize = groupVo.getMessageKeyFldLength();
					
					if (logger.isInfo()) logger.info("MessageKeyExtractor] CURRENT RULE [" + keyCode + "] group idx=" + g + ", CURRENT RULE FIELDS SIZE [" + fldSize + "]");
						
					for (int i = 0; i < fldSize; i++) {
		
						MessageKeyFldVO keyFld = groupVo.getMessageKeyFld(i);
						
						String tmp = "";
		
						// ASC and HEX read the same way. Byte-based types cast the message to
						// byte[], so any other message type throws inside the group and that
						// group's key becomes "".
						if ("ASC".equals(colType)) {
							tmp = MessageUtil.getAscBytes((byte[]) message, keyFld.getBwkColStart(), keyFld.getBwkColLength());
						} else if ("HEX".equals(colType)) {
							tmp = MessageUtil.getAscBytes((byte[]) message, keyFld.getBwkColStart(), keyFld.getBwkColLength());
						} else if ("EBC".equals(colType)) {
							tmp = MessageUtil.getEbcdicBytes((byte[])message, keyFld.getBwkColStart(), keyFld.getBwkColLength());
						} else if ("JOB".equals(colType)) {
							// JOB reads a bean property named by the column, then cuts it by start
							// and length.
							tmp = (String)ObjectUtil.getProperty(message, keyFld.getBwkColNm());		
							tmp = subString(tmp, keyFld.getBwkColStart(), keyFld.getBwkColLength());
						} else if ("FML".equals(colType)) {
							tmp = MessageUtil.getFmlFld((TypedFML)message, keyFld.getBwkClassNm(), keyFld.getBwkColNm());
							tmp = subString(tmp, keyFld.getBwkColStart(), keyFld.getBwkColLength());
						} else if ("F32".equals(colType)) {
							tmp = MessageUtil.getFml32Fld((TypedFML32)message, keyFld.getBwkClassNm(), keyFld.getBwkColNm());
							tmp = subString(tmp, keyFld.getBwkColStart(), keyFld.getBwkColLength());
						} else if ("XML".equals(colType)) {
							// XML accepts byte[] (decoded with the platform default charset) or
							// String; any other type leaves tmp as "".
							if (message instanceof byte[]) {
								tmp = MessageUtil.getXmlFld(new String(((byte[])message)), keyFld.getBwkColNm());
							} else if (message instanceof java.lang.String) {
								tmp = MessageUtil.getXmlFld((java.lang.String)message, keyFld.getBwkColNm());
							}
							tmp = subString(tmp, keyFld.getBwkColStart(), keyFld.getBwkColLength());
						}
		
						key += tmp;
		
						// The running key is trimmed after each field, so a field's trailing
						// spaces are dropped before the next field joins: "AB " then "CD" gives
						// "ABCD" when trimming, "AB CD" otherwise.
						if (key != null && key.length() > 0) {
							if (isTrim)
								key = key.trim();
						}
					}
				} catch (java.lang.Exception ex) {
					// A failure is logged at info level once warn is enabled; only this group's
					// key is blanked, and the remaining groups are still extracted.
					if (logger.isWarn()) logger.info("MessageKeyExtractor] CURRENT RULE [" + keyCode + "] group idx=" + g + ", 추출 중 에러 -" + ex.getMessage());	
					
					key = "";
				}
				
				keys[g] = key;
			}
			
		} catch (Exception e) {
			String[]args = {fadapterGroupName};    
			// Failures outside a single group are wrapped with code RECEAICME001 and the group
			// name as argument.
			throw new Exception(ExceptionUtil.make(e, "RECEAICME001", args));
		}

		return keys;
	}
		
	/**
	 * subString String을 Start, Length로 Substring 한다.
	 * @param key - Substring할 String
	 * @param start - 시작 Index
	 * @param length - Length
	 * @return Substring된 String (범위를 벗어나면 원래 String)
	 */
	public static String subString(String key, int start, int length) {
		
		String returnKey = "";
		
		// Start and length both 0 mean "use the whole value".
		if (start == 0 && length == 0)
			return key;
		
		// Null or too-short input comes back unchanged: "ABCDE" with start 1, length 3 gives
		// "BCD", but start 1, length 5 needs 6 chars and returns "ABCDE".
		if (key == null || key.length() < (start + length))
			return key;
		else
			returnKey = key.substring(start, (start + length));
		
		return returnKey;		
	}
	
	

	/**
	 * isSuccessMessage 응답메시지의 정상여부를 Return한다.
	 * 
	 * @param fadapterGroupName (resOutputAppInfId)
	 * @param responseMessage
	 * @return boolean : 메시지 정상/비정상여부
	 * @exception Exception
	 */		
	public static boolean isSuccessMessage(
		String fadapterGroupName,
		Object responseMessage)
		throws Exception {

		String key = "";
		// Response rules use the "O" suffix.
		String keyCode = fadapterGroupName + "O";

		try {
			MessageKeyManager manager = MessageKeyManager.getInstance();

			MessageKeyVO msgKey = manager.getMessageKey(keyCode);
			String colType = null;
		   
			// The rule is applied only when it exists and its exrTp is not "I"; otherwise control
			// falls through to return true.
			if (msgKey != null && !"I".equals(msgKey.getExrTp())) {
				colType = msgKey.getMsgTp();
				int groupSize = msgKey.getAlMsgGroups().size();
				for (int g = 0; g < groupSize; g++) {
					
					MessageKeyGroupVO groupVo = msgKey.getMessageKeyGroup(g);
		
					// Only the first field of each group is checked, with no subString cut; groups
					// without fields are skipped.
					if (groupVo.getMessageKeyFldLength() > 0) {
						
						MessageKeyFldVO keyFld = groupVo.getMessageKeyFld(0);
		
						// Byte-based types also need a matching message type. key is not reset
						// between groups, so if no branch matches, the previous group's value is
						// compared.
						if ("ASC".equals(colType) && responseMessage instanceof byte[]) {
							key = MessageUtil.getAscBytes((byte[]) responseMessage, keyFld.getBwkColStart(), keyFld.getBwkColLength());
						} else if ("HEX".equals(colType) && responseMessage instanceof byte[]) {
							key = MessageUtil.getAscBytes((byte[]) responseMessage, keyFld.getBwkColStart(), keyFld.getBwkColLength());
						} else if ("EBC".equals(colType) && responseMessage instanceof byte[]) {
							key = MessageUtil.getEbcdicBytes((byte[])responseMessage, keyFld.getBwkColStart(), keyFld.getBwkColLength());
						} else if ("JOB".equals(colType)) {
							key = (String)ObjectUtil.getProperty(responseMessage, keyFld.getBwkColNm());		
						} else if ("FML".equals(colType) && responseMessage instanceof TypedFML) {
							key = MessageUtil.getFmlFld((TypedFML)responseMessage, keyFld.getBwkClassNm(), keyFld.getBwkColNm());
						} else if ("F32".equals(colType) && responseMessage instanceof TypedFML32) {
							key = MessageUtil.getFml32Fld((TypedFML32)responseMessage, keyFld.getBwkClassNm(), keyFld.getBwkColNm());
						} else if ("XML".equals(colType)) {
							if (responseMessage instanceof byte[]) {
								key = MessageUtil.getXmlFld(new String(((byte[])responseMessage)), keyFld.getBwkColNm());
							} else if (responseMessage instanceof java.lang.String) {
								key = MessageUtil.getXmlFld((java.lang.String)responseMessage, keyFld.getBwkColNm());
							}
						}
		
						// Null becomes "" so the comparison below cannot throw.
						if (key == null) key = "";
						
						if (logger.isDebug()) logger.debug("MessageKeyExtractor] isSuccessMessage KEY VALUE[" + key + "], DEF[" + keyFld.getBwkColDef() + "]");
							
						// Any one group matching its expected value means success: group 0 reading
						// "99" against "00" fails, but group 1 reading "Y" against "Y" returns
						// true.
						if(key.equals(keyFld.getBwkColDef()))
							return true;
					}
				}
				
				// A rule exists but no group matched.
				return false;
			}else {
				if (logger.isDebug()) logger.debug("MessageKeyExtractor] isSuccessMessage AdapterGroupName[" + keyCode + "] : 메시지 정상여부 확인 룰이 없는 경우 정상메시지변환룰을 사용함.");
			}				
		} catch (Exception e) {
			// Any lookup or read failure is wrapped with code RECEAICME002.
			throw new Exception(ExceptionUtil.make(e, "RECEAICME002"));
		}
		
		return true;
	}

	/**
	 * 메시지 rule존재 여부 return
	 * 
	 * @param fadapterGroupName (resOutputAppInfId)
	 * @return boolean : 메시지 정상여부 확인 rule 존재여부
	 * @exception Exception
	 */		
	public static boolean isMessage(String fadapterGroupName)
		throws Exception {

		String key = "";
		String keyCode = fadapterGroupName + "O";

		try {
			MessageKeyManager manager = MessageKeyManager.getInstance();

			MessageKeyVO msgKey = manager.getMessageKey(keyCode);
			String colType = null;
		   
			// Same rule test as isSuccessMessage, so true means isSuccessMessage will actually
			// check the response.
			if (msgKey != null && !"I".equals(msgKey.getExrTp())) {
				return true;
			} else {
				if (logger.isDebug()) logger.debug("MessageKeyExtractor] isMessage AdapterGroupName[" + keyCode + "] : 메시지 정상여부 확인 룰이 없는 경우 정상메시지변환룰을 사용함.");
			}	

		} catch (Exception e) {
			throw new Exception(ExceptionUtil.make(e, "RECEAICME002"));
		}
		
		// False when no "O" rule exists or its exrTp is "I".
		return false;
	}

}
