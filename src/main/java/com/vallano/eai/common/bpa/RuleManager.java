/*
 * Decides the next service step from a response message. The current service message's response
 * transform yields a target layout, the first business message is loaded into a Message of that
 * layout, and each conditional routing rule compares one field with its expected text. Every rule
 * must match for the last rule's result number to be returned, and any mismatch gives -1. Failures
 * surface as an Exception carrying an error code.
 */
package com.vallano.eai.common.bpa;

import com.vallano.eai.common.exception.ExceptionUtil;
import com.vallano.eai.common.message.CondPerRtgInfo;
import com.vallano.eai.common.message.EAIMessage;
import com.vallano.eai.common.util.Logger;
import com.vallano.eai.common.util.MessageUtil;
import com.vallano.eai.transformer.function.util.CodeConversion;
import com.vallano.eai.transformer.layout.Layout;
import com.vallano.eai.transformer.message.EbcdicMessage;
import com.vallano.eai.transformer.message.JSONMessage;
import com.vallano.eai.transformer.message.Message;
import com.vallano.eai.transformer.message.MessageFactory;
import com.vallano.eai.transformer.message.XMLMessage;
import com.vallano.eai.transformer.transform.Transform;
import com.vallano.eai.transformer.transform.TransformManager;

import java.util.ArrayList;

import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

/**
 * Compare the additional Fiels value to check the Rule value. 
 * 
 *
 */
public final class RuleManager {
	static private Logger logger = Logger.getLogger(Logger.LOGGER_DEFAULT);
	
	private RuleManager() {
	
	}	
	
	/**
	 * Compare the additional Fiels value to check the Rule value. 
	 * 
	 * @param eaiMsg 메세지
	 * @return Next Process Number
	 * @throws Exception
	 */
	public static int getNextServieSeq(EAIMessage eaiMsg) throws Exception {
		String key = "";
		try {
			String transformName = eaiMsg.getCurrentSvcMsg().getBsRspCnvMsgID(); 
			// Only the first element of the business message array is examined.
			Object message = eaiMsg.getBizMsg()[0];
			
			if( message == null ) {
				logger.error("RoutingRuleManager] Response message is NULL - " + message);
				throw new Exception("RECEAICRR003");
			}
			
			logger.debug("RoutingRuleManager] ServiceMessage [ " + eaiMsg.getCurrentSvcMsg().getSvcPssSeq() + " ]" + " Transform name [ " + transformName + " ].");
			TransformManager manager = TransformManager.getManager();
			Transform info = manager.getTransform(transformName);
			if(info == null) throw new Exception("Can not found TransformName. - " + transformName);
			Layout l = info.getTargetLayout();
			String messageID = l.getName();

			if( messageID == null ) {
				logger.error("RoutingRuleManager] Message ID is null.");
				throw new RuntimeException("RECEAICRR004");
			}

			// The target layout's name serves as the message ID for the factory.
			Message msg = MessageFactory.getFactory().getMessage(messageID);
			logger.debug("RoutingRuleManager] layoutType [ " + l.getLayoutType().getName() + " ]");
			if(l.getLayoutType().getName().equals("XML")) {
				String xmlString = "";
				
				if(message instanceof byte[]){
					// Bytes are decoded with the platform default charset.
					xmlString = new String((byte[])message);
				}else{
					xmlString = (String)message;
				}
				
				String rootItemName = ((XMLMessage)msg).getLayout().getRootItem().getName();
				xmlString = MessageUtil.removeXMLHeader(xmlString);
				xmlString = "<" + rootItemName + ">" + xmlString + "</" + rootItemName + ">";
				msg.setData(xmlString);
			}else if(l.getLayoutType().getName().equals("JSON")) {
				String jsonString = "";
				if(message instanceof byte[]){
					jsonString = new String((byte[])message);
				}else{
					jsonString = (String)message;
				}
				
				String rootItemName = ((JSONMessage)msg).getLayout().getRootItem().getName();
				JSONObject value = (JSONObject) JSONValue.parse(jsonString);	
				JSONObject root = new JSONObject();
				// The parsed object is nested under the root item name, so {"a":1} with root R
				// becomes {"R":{"a":1}}. A body that is not a JSON object fails the cast and ends
				// in the outer catch.
				root.put(rootItemName, value);
				jsonString = root.toJSONString();

				msg.setData(jsonString);
			}else if (l.getLayoutType().getName().equals("BYTES")
					|| l.getLayoutType().getName().equals("EBCDIC")) {
				msg.setData(message);
			} else {
				msg.setData(message);
			}
			
			ArrayList condPerRtgInfoList = eaiMsg.getCurrentSvcMsg().getCondPerRtgInfo();

			// This value stays "-1" when there are no rules, so an absent or empty rule list
			// returns -1 just like a failed rule.
			String prcssNo = "-1";

			if (condPerRtgInfoList != null) {
				int ruleSize = condPerRtgInfoList.size();
				
				for (int i = 0; i < ruleSize; i++) {
				
					CondPerRtgInfo rtnInfo = (CondPerRtgInfo) condPerRtgInfoList.get(i);
					// It is overwritten on each pass, so once every rule matches, the last rule's
					// result number is the one used.
					prcssNo = rtnInfo.getRsultPrcssNo();
					String defVal = rtnInfo.getRuleCprTxt(); 
					String colName = rtnInfo.getRuleColNm();
					
					String keyVal = ""; 
					// EBCDIC fields are read as bytes and passed through CodeConversion.seToAsc
					// before becoming a String.
					if(msg instanceof EbcdicMessage) keyVal = new String(CodeConversion.seToAsc(msg.getByteArray(colName)));
					else keyVal = msg.getString(colName);
	
					// The comparison is exact and case-sensitive. A null rule text throws and is
					// reported through the outer catch.
					if ( !defVal.equals(keyVal) ) {//조건물이 안될 경우 
						logger.info("RoutingRuleManager] FALSE RETURN[" + keyVal + " : " + defVal + " ]" );
						return -1;
					}
				}
			}
			
			int iprcssNo = -1;
			try {
				// For example, "3" gives 3, while a non-numeric value raises RECEAICRR002.
				iprcssNo = Integer.parseInt(prcssNo);
			} catch ( Exception nfe ) {
				logger.error("RoutingRuleManager] Invalid RsultPrcssNo [" + prcssNo + "]" + nfe.getMessage());
				throw new Exception("RECEAICRR002");				
			}
	
			return iprcssNo;

		} catch (Exception e) {
			if (logger.isError()) logger.error(e.getMessage(), e);
			// Every exception, including the RuntimeException above, is logged and rethrown as an
			// Exception whose message is the code from ExceptionUtil.getErrorCode, with
			// RECEAICRR001 passed as the default.
			throw new Exception(ExceptionUtil.getErrorCode(e, "RECEAICRR001"));
		}
	}
}
