/*
 * Decides the next processing sequence for a service message by checking its conditional routing
 * rules against the response message. getNextServieSeq loads the first business message into a
 * Message built from the target layout of the transform named by the current service message. It
 * then reads each rule's column from that message and compares it with the rule's text. It returns
 * the last rule's result number when all rules match and -1 at the first mismatch; any failure is
 * rethrown as an Exception carrying an error code.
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
import com.vallano.eai.transformer.message.Message;
import com.vallano.eai.transformer.message.MessageFactory;
import com.vallano.eai.transformer.message.XMLMessage;
import com.vallano.eai.transformer.transform.Transform;
import com.vallano.eai.transformer.transform.TransformManager;

import java.util.ArrayList;

public final class RuleManager {
	
	private static Logger logger = Logger.getLogger(Logger.LOGGER_DEFAULT);
	
	
	private RuleManager(){		
	}
	
	/**
	 * BPMProcess 용 
	 * 다음 처리서비스 시퀀스값 retrieves
	 * 인터페이스 수신 메시지를 LAYOUT에 의거하여 읽어서 
	 * 현재 서비스메시지의 조건부처리규칙정보들과 비교하여
	 * 모두 일치하면 마지막 규칙의 결과처리번호를 반환하고, 하나라도 다르면 -1을 반환
	 * @param eaiMsg
	 * @return int 다음 처리서비스 시퀀스값, 규칙 불일치시 -1
	 * @throws Exception
	 */
	public static int getNextServieSeq(EAIMessage eaiMsg) throws Exception{
		String key = "";
		try{
			String transformName = eaiMsg.getCurrentSvcMsg().getBsRspCnvMsgID();
			// Only the first element of the business message array is examined.
			Object message = eaiMsg.getBizMsg()[0];
			if(message == null){
				logger.error("RoutingRuleManager] 응답메시지가 NULL입니다 - " + message);
				
				throw new Exception("RECEAICRR003");
			}
			
			logger.debug("RoutingRuleManager] 서비스메시지 [ " + eaiMsg.getCurrentSvcMsg().getSvcPssSeq() + " ] 에 대한 변환명은 [ " + transformName + " ]입니다.");						
			
			TransformManager manager = TransformManager.getManager();
			Transform info = manager.getTransform(transformName);
			
			if(info == null){
				throw new Exception("변환 정보를 찾을 수 없습니다.. - " + transformName);
			}
			
			Layout l = info.getTargetLayout();
			
			String messageID = l.getName();
	        
			if (messageID == null) {
				logger.error("RoutingRuleManager] Message ID is null.");
				throw new RuntimeException("RECEAICRR004");
			}			
			Message msg = MessageFactory.getFactory().getMessage(messageID);
			
			logger.debug("RoutingRuleManager] layoutType [ " + l.getLayoutType().getName() + " ]");
			// XML input is decoded with the platform default charset, stripped of its header and
			// wrapped in the layout's root element before it is loaded.
			if (l.getLayoutType().getName().equals("XML")){
				String xmlString = "";
				if(message instanceof byte[]){
					xmlString = new String((byte[]) message);					
				}else{
					xmlString = (String) message;
				}
				
				String rootItemName = ((XMLMessage)msg).getLayout().getRootItem().getName();
				xmlString = MessageUtil.removeXMLHeader(xmlString);
				xmlString = "<" + rootItemName + ">" + xmlString + "</" + rootItemName + ">";
				
				msg.setData(xmlString);
			} else if(l.getLayoutType().getName().equals("BYTES")
					|| l.getLayoutType().getName().equals("EBCDIC")) {
				msg.setData(message);
			}else{
				msg.setData(message);
			}


			ArrayList condPerRtgInfoList = eaiMsg.getCurrentSvcMsg().getCondPerRtgInfo();
			
			// With a null or empty rule list this default parses to -1, the same result as a
			// mismatch.
			String prcssNo = "-1";
			
			if(condPerRtgInfoList != null) {
				int ruleSize = condPerRtgInfoList.size();
				
				for(int i = 0; i < ruleSize; i++) {
					CondPerRtgInfo rtnInfo = (CondPerRtgInfo)condPerRtgInfoList.get(i);

					// This is overwritten on every pass, so when all rules match, the last rule's
					// number is returned. For example, rules A="01" giving "3" and B="X" giving
					// "5", checked against a message with A=01 and B=X, return 5, while B=Y
					// returns -1.
					prcssNo = rtnInfo.getRsultPrcssNo();

					String defVal = rtnInfo.getRuleCprTxt();
					String colName = rtnInfo.getRuleColNm();
					String keyVal = "";
					
					// EBCDIC fields are read as raw bytes and converted with
					// CodeConversion.seToAsc before they are compared.
					if(msg instanceof EbcdicMessage) {
						keyVal = new String(CodeConversion.seToAsc(msg.getByteArray(colName)));
					}else {
						keyVal = msg.getString(colName);
						
					}
					
					// The comparison is exact and case-sensitive; a null rule text throws here and
					// ends in the outer catch.
					if(defVal.equals(keyVal) == false) {
						logger.info("RoutingRuleManager] FALSE RETURN[" + keyVal + " : " + defVal + " ]");
						//메시지 값이 조건부처리 규칙 값과 일치하지 않음.  
						return -1;
					}
					
				}
			}
			
			int iprcssNo = -1;
		
			try {
				iprcssNo  =  Integer.parseInt(prcssNo);
			}catch(Exception nfe) {
				logger.error("RoutingRuleManager] Invalid RsultPrcssNo [" + prcssNo + "]" + nfe.getMessage());
				throw new Exception("RECEAICRR002");
			}
			
		    return  iprcssNo;
		}

		catch(Exception e){
			e.printStackTrace();
			// Every exception raised in the method, including RECEAICRR002 and the null-message
			// case, ends here and is rethrown with the code that ExceptionUtil.getErrorCode gives
			// for it and RECEAICRR001.
			throw new Exception(ExceptionUtil.getErrorCode(e,"RECEAICRR001"));
		}
	}

}
