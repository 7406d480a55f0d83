/*
 * Extracts business keys from a message payload using field definitions held by BizKeyManager. The
 * service code plus "TR" selects the business-key layout, and the code plus "AK" selects the
 * alternate-key layout. Each extraction builds a Message from MessageFactory by ID and loads the
 * payload through setMessageValue. It then reads each configured column as text, as a hex
 * rendering of its bytes, or converted from EBCDIC. isHex reports whether the business-key
 * layout's first field is typed HEX.
 */
package com.vallano.eai.common.util;

import com.vallano.eai.common.bizkey.BizKeyFldVO;
import com.vallano.eai.common.bizkey.BizKeyManager;
import com.vallano.eai.common.bizkey.BizKeyVO;
import com.vallano.eai.transformer.function.util.CodeConversion;
import com.vallano.eai.transformer.message.CommonEbcdicMessage;
import com.vallano.eai.transformer.message.EbcdicMessage;
import com.vallano.eai.transformer.message.JSONMessage;
import com.vallano.eai.transformer.message.Message;
import com.vallano.eai.transformer.message.MessageFactory;
import com.vallano.eai.transformer.message.MessageSetDataException;
import com.vallano.eai.transformer.message.UJSONMessage;
import com.vallano.eai.transformer.util.MemoryLogger;

import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

public final class BizKeyExtractor {
	static Logger logger = Logger.getLogger(Logger.LOGGER_DEFAULT);
		
	private BizKeyExtractor(){}

	public static boolean isHex(String eaiSvcCd) {
		BizKeyManager bizKeyManager = BizKeyManager.getInstance();
		BizKeyVO bizKey = bizKeyManager.getBizKey(eaiSvcCd+"TR");
		if(bizKey == null) {
			return false;
		}
		if("HEX".equals(bizKey.getBizKeyFld(0).getMsgTp())) {
			return true;
		}
		return false;
	}
	
	/**
	 * Loads a payload according to the layout type: XML is wrapped in an element named after the
	 * message, JSON is parsed and nested under a key of that name, and other layouts receive the
	 * payload object unchanged. Only MessageSetDataException is written to MemoryLogger before
	 * being rethrown.
	 */
	private static Message setMessageValue(Message msg, Object message) throws Exception {
		String msgType = msg.getLayout().getLayoutType().getName();
		
		if("XML".equals(msgType)) {
			String rootItemName = msg.getName();

			String xmlString = "";
			// Bytes are decoded with the platform default charset, and a payload that is neither
			// bytes nor a String leaves the XML empty. Payload "<a>1</a>" for message "REQ"
			// becomes "<REQ><a>1</a></REQ>".
			if(message instanceof byte[])
			{
				xmlString = "<" +rootItemName+ ">" + (new String((byte[])message)) + "</" +rootItemName+ ">";
			} 
			else if(message instanceof String)
			{
				xmlString = "<" +rootItemName+ ">" + (String)message + "</" +rootItemName+ ">";
			}
			
			try {
				msg.setData(xmlString);
			} catch (MessageSetDataException e) {
				MemoryLogger.error("BizKeyExtractor | setData error", e);
				throw e;
			}
		}
		else if("JSN".equals(msgType) || "JSON".equals(msgType) || "UJN".equals(msgType) || "UJSON".equals(msgType))
		{
			String rootItemName = msg.getName();
			String jsonString = "";
			String encode;
			
			if("JSN".equals(msgType) || "JSON".equals(msgType)) {
				encode = JSONMessage.encode;
			} else {
				encode = UJSONMessage.encode;
			}
			
			if(message instanceof byte[])
			{
				jsonString = new String((byte[])message, encode);
				
			} 
			else if(message instanceof String)
			{
				jsonString = (String)message;
			}
			
			try {
				// The payload must be a JSON object; {"a":1} for message "REQ" is set as
				// {"REQ":{"a":1}}.
				JSONObject jsonValue = (JSONObject)JSONValue.parse(jsonString);
				
				JSONObject root = new JSONObject();
				root.put(rootItemName, jsonValue);
				
				jsonString = root.toJSONString();
				
				msg.setData(jsonString);
				
			} catch (MessageSetDataException e) {
				MemoryLogger.error("BizKeyExtractor | setData error", e);
				throw e;
			}
		}
		else {
			try {
				msg.setData(message);
			} catch (MessageSetDataException e) {
				MemoryLogger.error("BizKeyExtractor | setData error", e);
				throw e;
			}
		}
		return msg;
	}
	
	public static String getBizKeyValue(String eaiSvcCd, String messageID, Object message) throws Exception {
		String key = "";
		try {
			
			BizKeyManager bizKeyManager = BizKeyManager.getInstance();
			BizKeyVO bizKey = bizKeyManager.getBizKey(eaiSvcCd+"TR");
			String tmp = "";
			// The ID is checked before the key configuration, so a null ID fails even when the
			// service has no business key, unlike in getAltKeyValues.
			if(messageID == null) {
				throw new RuntimeException("Ref. message ID " +" unregistered error");
			}
			if(bizKey != null) {
				Message msg = MessageFactory.getFactory().getMessage(messageID);
				msg = setMessageValue(msg, message);
				
				int fldSize = bizKey.getBizKeyFldLength();
				for(int i = 0; i < fldSize; i++) {
					BizKeyFldVO keyFld = bizKey.getBizKeyFld(i);
					
					String colName = keyFld.getBwkColNm();
					int msgFldStartSityVal = keyFld.getMsgFldStartSityVal();
					int msgFldLen = keyFld.getMsgFldLen();
					
					if(colName != null) {
						colName = colName.trim();
						if(colName.length() > 0) {
							if(!(msg instanceof EbcdicMessage) && !(msg instanceof CommonEbcdicMessage) && !"EBC".equals(keyFld.getMsgTp())) {
								if("HEX".equals(keyFld.getMsgTp())) {
									// HEX fields go through MessageUtil.HexBytesToIntStr with a
									// length of twice the field's byte count.
									tmp = MessageUtil.HexBytesToIntStr(msg.getByteArray(colName), msg.getByteArray(colName).length*2);
								}
								else {
									tmp = msg.getString(colName);
								}
							}
							else
								tmp = new String(CodeConversion.seToAsc(msg.getByteArray(colName)));
							// A nonzero start or length cuts a slice, so start 2 and length 4 on
							// "ABCDEFGH" give "CDEF"; a slice past the end throws
							// StringIndexOutOfBoundsException.
							if(msgFldStartSityVal != 0 || msgFldLen != 0)
								tmp = tmp.substring(msgFldStartSityVal, msgFldStartSityVal+ msgFldLen);
							// Field values join in configuration order with no separator; null or
							// blank column names add nothing.
							key += tmp;
						}
					}
				}
			}
			return key;
		} catch (Exception e) {
			logger.error("BizKeyExtractor]"+e.getMessage(), e);
			throw e;
		}
	}

	public static String[] getAltKeyValues(String eaiSvcCd, String messageID, Object message) throws Exception {
		// At most the first two fields are read. With one field the second entry stays null, and
		// with no AK configuration both entries are empty strings.
		String[] key = new String[2];
		try {
			
			BizKeyManager bizKeyManager = BizKeyManager.getInstance();
			BizKeyVO bizKey = bizKeyManager.getBizKey(eaiSvcCd+"AK");
			if(bizKey != null) {
				if(messageID == null) {
					throw new RuntimeException("Ref. message ID " +" unregistered error");
				}
				int fldSize = bizKey.getBizKeyFldLength();
				Message msg = MessageFactory.getFactory().getMessage(messageID);
				msg = setMessageValue(msg, message);
				
				String tmp = "";
				for(int i = 0; (i < fldSize) && (i < 2) ; i++) {
					BizKeyFldVO keyFld = bizKey.getBizKeyFld(i);
					
					String colName = keyFld.getBwkColNm();
					if(colName != null) {
						colName = colName.trim();
						if(colName.length() > 0) {
							if(msg instanceof EbcdicMessage || msg instanceof CommonEbcdicMessage || "EBC".equals(keyFld.getMsgTp())) {
								key[i] = new String(CodeConversion.seToAsc(msg.getByteArray(colName)));
							}
							else {
								key[i] = tmp = msg.getString(colName);
							}
						}
						else {
							key[i] = "";
						}
					}
					else {
						key[i] = "";
					}
				}
				return key;
			}
			return new String[] {"", ""};
		} catch (Exception e) {
			throw e;
		}
	}

}
