/*
 * Turns a failed EAI message into an error reply and either hands it back to the caller or sends
 * it to an error service. The one-argument handle reads the header's request or response flag and
 * delegates to handle(EAIMessage, boolean). That method raises the SMS alert, looks up the source
 * and target adapter groups to learn their message types, and, when the error transform is
 * configured, runs makeTrans to write the error code into a named field. The result may be wrapped
 * as XML (checkStandard), then stored in the message for SYNC services or sent through
 * normalAsyncSend for ASYN and AKON. Any exception along the way switches to errorSyncSend or
 * errorAsyncSend, and every path works by mutating the EAIMessage passed in.
 */
package com.vallano.eai.common.exception;

import com.vallano.eai.adapter.AdapterGroupVO;
import com.vallano.eai.adapter.AdapterManager;
import com.vallano.eai.adapter.wtc.CrmFmlTable;
import com.vallano.eai.common.logger.EAILogSender;
import com.vallano.eai.common.logger.Keys;
import com.vallano.eai.common.message.EAIMessage;
import com.vallano.eai.common.message.EAIMessageManager;
import com.vallano.eai.common.message.ServiceMessage;
import com.vallano.eai.common.stdmessage.STDMsg;
import com.vallano.eai.common.util.Logger;
import com.vallano.eai.common.util.MessageUtil;
import com.vallano.eai.common.util.SMSLogUtil;
import com.vallano.eai.transformer.engine.TransformEngine;
import com.vallano.eai.transformer.engine.TransformResult;
import com.vallano.eai.transformer.engine.Transformer;
import com.vallano.eai.transformer.function.util.CodeConversion;
import com.vallano.eai.transformer.layout.Layout;
import com.vallano.eai.transformer.message.JSONMessage;
import com.vallano.eai.transformer.message.Message;
import com.vallano.eai.transformer.message.MessageFactory;
import com.vallano.eai.transformer.transform.Transform;
import com.vallano.eai.transformer.transform.TransformManager;

import java.nio.ByteBuffer;
import java.util.Properties;

import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

import weblogic.wtc.jatmi.TypedFML32;

/**
 *  EAI 내부에러시 비즈니스 에러코드 변환 Handler
 */
public class ExceptionHandler{
	
    /**
     * Shared by every method; each debug trace is guarded by isDebug so its strings are only built
     * when debug output is on.
     */
    private static Logger logger = Logger.getLogger(Logger.LOGGER_DEFAULT);
    private static Logger loggerSMS = Logger.getLogger(Logger.LOGGER_SMS);

    
    /**
     * Both arguments are ignored, so the result is always the same string with empty errCd,
     * group-name and data sections and the default message.
     */
    public static String handle(EAIMessage eaiMessage, String errCode) {
    	
    	String errMsg = "EAI Internal System error.";
    	// Section order is errCd, errMsg, GstatSysAdptrBzwkGroupName, data, the same order
    	// errorTrans writes in its byte form.
    	String errorTag = "[errCd]"+""+"[/errCd][errMsg]"+errMsg+"[/errMsg]"+"[GstatSysAdptrBzwkGroupName]"+""+"[/GstatSysAdptrBzwkGroupName][data]"+""+"[/data]";
        return new String(errorTag);
    }
    
    /**
     * Service특정한 값들이 없을 경우, 기본 String  형태(예:Xml) 메시지를 생성한다.
     * @param errMsg
     * @return
     */
    public static String handle(String errMsg) {
    	// Only null is replaced by the default text; an empty string stays empty inside the errMsg
    	// section.
    	if(errMsg == null)
    		errMsg = "EAI Internal System error.";
    	String errorTag = "[errCd]"+""+"[/errCd][errMsg]"+errMsg+"[/errMsg]"+"[GstatSysAdptrBzwkGroupName]"+""+"[/GstatSysAdptrBzwkGroupName][data]"+""+"[/data]";
        return new String(errorTag);
    }

    /**
     *   EAI 전문 에러 처리
     */
    public static EAIMessage handle(EAIMessage eaiMessage) {

        Properties prop = new Properties();
        // The header flag must be non-null because equals is called on it. "S" marks a
        // request-side error (true) and "R" a response-side error (false); any other value keeps
        // the false default, so it is handled as a response.
        String transClassifycation = eaiMessage.getStdMsg().getSTDHeader().getMesgDmanDvcd();
        boolean transClassify = false;  // false : 응답
        
        if(transClassifycation.equals("S")){
        	transClassify = true;
        } else if(transClassifycation.equals("R")){
        	transClassify = false;
        }
        
        
        
        // Direction is the only thing worked out here; all error handling happens in the boolean
        // overload.
        return handle(eaiMessage, transClassify);
    }
	
	/**
     *   EAI 전문 에러 처리
     */
    public static EAIMessage handle(EAIMessage eaiMessage, boolean transClassify) {

    	// Dumps every routing and error-configuration field before anything is changed, so the log
    	// shows the message as it arrived.
    	if (logger.isDebug()){ 
		 	logger.debug("ExceptionHandler] Debug log start");
		 	logger.debug(new StringBuilder("EAI Service code = ").append(eaiMessage.getEAISvcCd()).toString());
		 	logger.debug(new StringBuilder("ServiceType(S/AS) = ").append(eaiMessage.getSvcTsmtUsgTp()).toString());
		 	logger.debug(new StringBuilder("RequestType = ").append(eaiMessage.getStdMsg().getSTDHeader().getMesgDmanDvcd()).toString());
		 	logger.debug(new StringBuilder("Error EAI ServiceName = ").append(eaiMessage.getErrEAISvcName()).toString());
		 	logger.debug(new StringBuilder("Request error transform ID = ").append(eaiMessage.getDmndErrChngIDName()).toString());
		 	logger.debug(new StringBuilder("Response error transform ID = ").append(eaiMessage.getRspnsErrChngIDName()).toString());
		 	logger.debug(new StringBuilder("Request error filed name = ").append(eaiMessage.getDmndErrFldName()).toString());
		 	logger.debug(new StringBuilder("Response error filed name = ").append(eaiMessage.getRspnsErrFldName()).toString());
		 	logger.debug(new StringBuilder("Response error code = ").append(eaiMessage.getRspErrCd()).toString());
		 	logger.debug(new StringBuilder("Response error message = ").append(eaiMessage.getRspErrMsg()).toString());
		 	logger.debug(new StringBuilder("Source system AdapterGroup = ").append(eaiMessage.getSngSysItfTp()).toString());
		 	logger.debug(new StringBuilder("Target system AdapterGroup = ").append(eaiMessage.getCurrentSvcMsg().getPsvSysItfTp()).toString());
		 	logger.debug(new StringBuilder("StandardMessage Use = ").append(eaiMessage.getStdMsgUsgCls()).toString());
		 	logger.debug(new StringBuilder("Target interface type = ").append(eaiMessage.getCurrentSvcMsg().getPsvSysItfTp()).toString());
		 	
        }
            
    	 // STEP 1. EAI 에러 로그 처리 
        // EAI 에러 로그 처리 SMS 전송
        smsLogging(eaiMessage);          
    	
    	// The SMS alert and error log line above run before any lookup or check, so they are
    	// produced even when every later step fails.
    	EAIMessage resultEAIMessage = null;
    	
    	// STEP 2. EAI 에러 메시지 변환을 위한 EAI Message 속성값을 초기화한다.
    	String EAISvcCd = eaiMessage.getEAISvcCd();			// EAI 서비스코드
    	String reqErrTransID = eaiMessage.getDmndErrChngIDName();	// 요청 : 오류전송변환ID명
    	String resErrTransID = eaiMessage.getRspnsErrChngIDName();	// 응답 : 오류전송변환ID명
        String resEAISvcCode = eaiMessage.getErrEAISvcName();		// 오류 EAI 서비스명
        String reqErrPosition = eaiMessage.getDmndErrFldName();		// 요청 : 오류코드 삽입위치  	
        String resErrPosition = eaiMessage.getRspnsErrFldName();	// 응답 : 오류코드 삽입위치  
        String ServiceType = eaiMessage.getSvcTsmtUsgTp();			// Service Message 송수신 유형
        // Same header flag the one-argument overload read; in step 8 and the fallback it is
        // compared with "0210" to pick out the SA case that also needs a log send.
        String tmpTrans = eaiMessage.getStdMsg().getSTDHeader().getMesgDmanDvcd();
        
        // 응답오류코드, 응답오류메시지 설정
        String errCode = eaiMessage.getRspErrCd();
    	String errMsg = eaiMessage.getRspErrMsg();
    	
    	// 연계시스템 타입 설정
    	String sngSysItfTp = eaiMessage.getSngSysItfTp();		// 요청 : 연계시스템  (Source)
    	String messageTypeSource = "";  						// 요청 : 요청 메시지 타입  (Source)
    	String psvSysItfTp = eaiMessage.getCurrentSvcMsg().getPsvSysItfTp(); // 응답 : 연계시스템  (Target)
    	String messageTypeTarget = ""; 							// 응답 : 응답 메시지 타입  (Target)
    	
    	// A value of "K" makes errorSyncSend replace the payload with a standard XML error instead
    	// of the bracket-tagged form.
    	String stdMsgUsgCls = eaiMessage.getStdMsgUsgCls();
    	String psvItfTp = eaiMessage.getCurrentSvcMsg().getPsvItfTp();
    	String tgtStdMsgUsgCls = "";
    	
    	// Only the first business-message element is processed, so the array must hold at least
    	// one element; an empty array fails here, outside the try and its fallback.
    	Object[] bizMsg = eaiMessage.getBizMsg();
    	Object tmpMsg = bizMsg[0];
    	Object data = null;

    	// Every exception thrown inside this block, including the explicit ones below, lands in
    	// the catch after step 8; their messages only reach the debug log there.
    	try{
    		
        	AdapterManager adapterManager = null;
        	AdapterGroupVO adapterGroupVoSource = null;
        	AdapterGroupVO adapterGroupVoTarget = null;
        	
        	// STEP 3. Source System에 대한 Message Type 체크
        	try{
           	 	// A missing adapter group or a failed lookup makes getMessageType fail, and that
           	 	// is rethrown as a plain Exception so control moves to the fallback with
           	 	// messageTypeSource still "".
           	 	adapterManager = AdapterManager.getInstance();
           	 	adapterGroupVoSource = adapterManager.getAdapterGroupVO(sngSysItfTp);
    			messageTypeSource = adapterGroupVoSource.getMessageType();
            }catch(Exception ee){
           	 	if (logger.isError()){
           		 	logger.error(new StringBuilder("ExceptionHandler] Source adapterGruop name = ").append(adapterGroupVoSource).toString());
           	 	}
           	 	throw new Exception(new StringBuilder("Source adapter not found. - ").append(adapterGroupVoSource).toString());
            }

        	// STEP 4. Target System에 대한 Message Type 체크
            try{
           	 	// Reuses the manager obtained in step 3, which is why step 3 must run and succeed
           	 	// first.
           	 	adapterGroupVoTarget = adapterManager.getAdapterGroupVO(psvSysItfTp);
           	 	messageTypeTarget = adapterGroupVoTarget.getMessageType();
           	 	tgtStdMsgUsgCls = adapterGroupVoTarget.getAdptrMsgPtrnCd(); 
            }catch(Exception ee){
           	 	if (logger.isError()){
           		 	logger.error(new StringBuilder("ExceptionHandler] Target adapterGroup name = ").append(adapterGroupVoTarget).toString());
           	 	}
           	 	throw new Exception(new StringBuilder("Target adapter not found. - ").append(adapterGroupVoTarget).toString());
            }

            if (logger.isDebug()) {
            	logger.debug(new StringBuilder("ExceptionHandler] Request type  = ").append(transClassify).toString());
            	logger.debug(new StringBuilder("ExceptionHandler] ServiceType(S/AS) = ").append(ServiceType).toString());
            }
             
            // STEP 5. EAI 서비스 코드 체크
             if(resEAISvcCode == null || resEAISvcCode.trim().length()==0){
            	throw new Exception("ExceptionHandler] Error EAI Service code not defined.");
             }
        
             // STEP 6. 오류 메시지 변환 처리
             if(!emptyRule(transClassify, ServiceType, eaiMessage)){
				if(ServiceType.equals("SYNC")){
					throw new Exception("Sync Service");
				}else{
					// Async line
					// 오류메시지 그대로 전송
					if(psvItfTp.equals("SYNC")){
						// In both branches of the interface-type test the first business-message
						// element is forwarded as is.
						data=tmpMsg;
					} else {
						data=tmpMsg;
					}
				}
			} else {
				// 요청전문오류
				if(transClassify){
					
					if (logger.isDebug()) {
						logger.debug(new StringBuilder("ExceptionHandler] Request error transform ID = ").append(reqErrTransID).toString());
						logger.debug(new StringBuilder("ExceptionHandler] Request error field = ").append(reqErrPosition).toString());
						logger.debug(new StringBuilder("ExceptionHandler] EAI error code = ").append(errCode).toString());
						logger.debug("ExceptionHandler] makeTrans start request transaction");
					}
					// 요청오류 변환처리
					data = makeTrans(reqErrTransID, tmpMsg, reqErrPosition, errCode);
					
					if (logger.isDebug()) {
						logger.debug("ExceptionHandler] Request error transform completed");
					}
				// 응답전문오류	
				} else {
					
					if (logger.isDebug()) {
						logger.debug(new StringBuilder("ExceptionHandler] Response error transform ID = ").append(resErrTransID).toString());
						logger.debug(new StringBuilder("ExceptionHandler] Response error field = ").append(resErrPosition).toString());
						logger.debug(new StringBuilder("ExceptionHandler] EAI error code = ").append(errCode).toString());
						logger.debug("ExceptionHandler] makeTrans start response transaction");
					}
					// 응답오류 변환처리
					data = makeTrans(resErrTransID, tmpMsg, resErrPosition, errCode);
					
					if (logger.isDebug()) {
						logger.debug("ExceptionHandler] Response error transform completed");
					}
				}
			}
             
             if (logger.isDebug()) {
            	 logger.debug(new StringBuilder("ExceptionHandler] StandardMessage Use =").append(stdMsgUsgCls).toString());
            	 // checkStandard has no effect beyond debug logging, so calling it here and again
            	 // in step 7 gives the same answer.
            	 logger.debug(new StringBuilder("ExceptionHandler] XML Message = ").append(checkStandard(ServiceType, psvItfTp, messageTypeSource, messageTypeTarget, transClassify)).toString());
             }
             
             // STEP 7. XML 메시지인 경우, 오류코드,메시지 추가 처리
            if(checkStandard(ServiceType, psvItfTp, messageTypeSource, messageTypeTarget, transClassify)){
            	if(data instanceof byte[]){
            		data = MessageUtil.replaceMsgXml(((byte[])data));
            		data = MessageUtil.makeErrMsgXml(((byte[])data));
            		if (logger.isDebug()) {
                		logger.debug(new StringBuilder("ExceptionHandler] XML Message = ").append(new String((byte[])data)).toString());
                	}
            	}else if(data instanceof String){
            		data = new String(MessageUtil.replaceMsgXml((String)data));
            		data = new String(MessageUtil.makeErrMsgXml((String)data));
            		if (logger.isDebug()) {
                		logger.debug(new StringBuilder("ExceptionHandler] XML Message = ").append((String)data).toString());
                	}
            	}
            }
            
            
            // STEP 8. 서비스 패턴별(S/A) 오류 메시지 전송 
            if (logger.isDebug()){
		        logger.debug(new StringBuilder("ExceptionHandler] handler no6. ServiceType=>").append(ServiceType).toString());
		    }

            // SYNC replies always go back in place through normalSyncSend; the SA case (ASYN
            // target with header "0210") additionally sends the error log first. ASYN and AKON go
            // to the error service, and any other service type falls through to the final return
            // with only the SMS alert done.
            if(ServiceType.equals("SYNC")){
				//SA type
            	if(psvItfTp.equals("ASYN") && tmpTrans.equals("0210")){ 
            		if (logger.isDebug()) {
            			logger.debug("ExceptionHandler] SA Type Response Processing");
            		}
            		
            		// [SA]  동기 -> 비동기 응답오류 메시지 전송 
            		errorAsyncSend(eaiMessage);
            		
            		if (logger.isDebug()) {
            			logger.debug("ExceptionHandler] end");
            		}
            	}
            	
            	if (logger.isDebug()) {
            		logger.debug("ExceptionHandler] SS, SA Type Processing");
            	}
            	// [SA]  동기 -> 동기 응답오류 메시지 전송 
        		resultEAIMessage = normalSyncSend(eaiMessage, data);
        		if (logger.isDebug()) {
        			logger.debug("ExceptionHandler] end");
        		}
        		return resultEAIMessage;
        		
            }else if(ServiceType.equals("ASYN") || ServiceType.equals("AKON")){
            	
            	if (logger.isDebug()) {
            		logger.debug("ExceptionHandler] AA, AS Type Processing");
            	}
            	// [AA] 비동기 -> 비동기  [AS]  비동기 -> 동기 응답오류 메시지 전송 
            	normalAsyncSend(resEAISvcCode, eaiMessage, data, transClassify);
            	if (logger.isDebug()) {
        			logger.debug("ExceptionHandler] end");
        		}
            	
            }
            // Reached for async services after sending, and for service types that match neither
            // branch.
            return eaiMessage;
    		 
        }catch(Exception e2){
        	if (logger.isDebug()) {
            	logger.debug(new StringBuilder("ExceptionHandler] Internal Exception Use No-response, Source service type[").append(ServiceType).append("] - ").append(e2.getMessage()).toString());
        	}
        	
	    	if(ServiceType.equals("SYNC")){
	    		if(psvItfTp.equals("ASYN") && tmpTrans.equals("0210")){
	    			// [SA] 동기 -> 비동기 :오류응답 메시지 전송    
	    			errorAsyncSend(eaiMessage);
            	}
	    		// [SS] 동기 -> 동기: 오류응답 메시지 전송
	    		resultEAIMessage = errorSyncSend(eaiMessage, transClassify, errCode, errMsg, sngSysItfTp, 
	    				tmpMsg, messageTypeSource, messageTypeTarget, stdMsgUsgCls, ServiceType, psvItfTp);
	    		return resultEAIMessage;
	    	} else if(ServiceType.equals("ASYN") || ServiceType.equals("AKON")){
				// [AA],[AS] 비동기 -> 비동기 ,비동기 -> 동기:  오류응답 메시지 전송
	    		errorAsyncSend(eaiMessage);
            } 
        }
        return eaiMessage;
    }

	/**
	 * 오류 응답 전송용 EAI Message 설정
	 * @param resEAISvcCode
	 * @param eaiMessage
	 * @return	EAIMessage
	 */
	private static EAIMessage makeEAIMessage(String resEAISvcCode, EAIMessage eaiMessage) {
		
		// The error service's EAI message is looked up by name, but only its current service
		// message's routing fields are read, and only in the single-service branch; the caller's
		// eaiMessage is what gets returned.
		EAIMessageManager eaiMessageManager = EAIMessageManager.getInstance();
		EAIMessage resultEAIMessage = eaiMessageManager.getEAIMessage(resEAISvcCode);
		// Marks the message as an exception flow before it is routed to the error service.
		eaiMessage.setSngSvcCls("EXCEPTION");
		
		// For a multi-step service the key value is read before svcPssSeq is incremented and
		// written back after it, so it is set on whichever service message getCurrentSvcMsg
		// returns after the step moves on; for example, seq 0 becomes 1.
		if(eaiMessage.getSvcMsgs().size() > 1){
			String keyMgtMsgVl = eaiMessage.getCurrentSvcMsg().getKeyMgtMsgVl();
			eaiMessage.setSvcPssSeq(eaiMessage.getSvcPssSeq() + 1);
			eaiMessage.getCurrentSvcMsg().setKeyMgtMsgVl(keyMgtMsgVl);
			// Both flags are set to "0" on the service message that is current after the
			// increment.
			eaiMessage.getCurrentSvcMsg().setCnvEn("0");
			eaiMessage.getCurrentSvcMsg().setSupplDelYn("0");
		} else {
			ServiceMessage svcMsg = eaiMessage.getCurrentSvcMsg();
			ServiceMessage errSvcMsg = resultEAIMessage.getCurrentSvcMsg();
			
			// With a single service message, the target routing (business system name, system ID,
			// service code, interface type and outbound route name) is copied from the error
			// service's configuration, so the send goes where that service points; if either
			// message is null nothing is copied.
			if(svcMsg != null && errSvcMsg != null){
				svcMsg.setPsvBwkSysNm(errSvcMsg.getPsvBwkSysNm());
				svcMsg.setPsvSysID(errSvcMsg.getPsvSysID());
				svcMsg.setPsvSysSvcCd(errSvcMsg.getPsvSysSvcCd());
				svcMsg.setPsvSysItfTp(errSvcMsg.getPsvSysItfTp());
				svcMsg.setOutbRtnNm(errSvcMsg.getOutbRtnNm());
				svcMsg.setCnvEn("0");
				svcMsg.setSupplDelYn("0");
			}
		}
		return eaiMessage;
	}

    /**
	 * 전송변환
	 * @param errTransID
	 * @param tmpMsg
	 * @param errPosition
	 * @param errCode
	 * @return	byte[] or 변환결과 데이터
	 */
	private static Object makeTrans(String errTransID, Object tmpMsg, String errPosition, String errCode) throws Exception {

		// Finds the transform by ID and builds the source message from its first source layout,
		// wrapping the payload in that layout's root if needed. It then transforms, writes errCode
		// into errPosition and strips the target root again for XML and JSON.
		TransformResult result = null;
		
		try {

			TransformEngine engine = TransformEngine.getInstance();
		    Transformer transformer = engine.getTransformer();
		    
		    TransformManager manager = com.vallano.eai.transformer.transform.TransformManager.getManager();
		    Transform info = manager.getTransform(errTransID);
		    
		    Layout ls = null;
		    // Only source layout 0 is used, so a transform with more than one source gets only
		    // this single message.
		    ls = info.getSourceLayout(0);
		    
		    Message source = MessageFactory.getFactory().getMessage(ls.getName());
		   
		    // The stored payload is a fragment without the layout's root, so it is wrapped first;
		    // with root "Req", "<a>1</a>" becomes "<Req><a>1</a></Req>". byte[] is decoded with
		    // the platform default charset, and any other non-String type fails the cast and ends
		    // in the catch below.
		    if (ls.getLayoutType().getName().equals("XML")) {
		    	if (logger.isDebug()) {
					logger.debug("makeTrans] is xml , add root tag ");
				}
		    	String xmlString = "";
		    	if(tmpMsg instanceof byte[]){
		    		xmlString = new String((byte[])tmpMsg);
		    	}else{
		    		xmlString = (String)tmpMsg;
		    	}
		    	String rootName = "<"+ls.getRootItem().getName()+">";
		    	String rootNameTail = "</"+ls.getRootItem().getName()+">";
		    	xmlString = rootName + xmlString + rootNameTail;
		    	source.setData(xmlString);
		    } else if(ls.getLayoutType().getName().equals("JSON")){
		    	String jsonString = "";
		    	if(tmpMsg instanceof byte[]){
		    		jsonString = new String((byte[])tmpMsg);
		    	}else{
		    		jsonString = (String)tmpMsg;
		    	}
		    	String rootItemName = ((JSONMessage)source).getLayout().getRootItem().getName();
		    	
		    	JSONObject value = (JSONObject) JSONValue.parse(jsonString);
		    	JSONObject root = new JSONObject();
		    	root.put(rootItemName, value);
		    	jsonString = root.toJSONString();
		    	source.setData(jsonString);
		    } else {
		    	// Other layout types take the payload object unchanged, for example an FML buffer.
		    	source.setData(tmpMsg);
			}
		    
			if (logger.isDebug()) {
				logger.debug(new StringBuilder("makeTrans] source => ").append(source).toString());
			}
			
		    Message target = transformer.transform(errTransID, new Message[] {source});
			
		    if (logger.isDebug()) {
				logger.debug(new StringBuilder("makeTrans] target => ").append(target).toString());
			}
		    
		    // The error code is written after the transform has run, so the transform's own
		    // mapping cannot overwrite it.
		    target.setString(errPosition, errCode);
		    
		    if (logger.isDebug()) {
				logger.debug(new StringBuilder("makeTrans] errorCode setting => ").append(target).toString());
			}
		   
		    // The root tags are removed again so the caller gets the same rootless shape it passed
		    // in, for example "<Res><b>E1</b></Res>" becomes "<b>E1</b>"; every occurrence of the
		    // tag text is removed, and the bytes use the default charset.
		    if (info.getTargetLayout().getLayoutType().getName().equals("XML")) {
		    	
		    	if (logger.isDebug()) {
					logger.debug("makeTrans] is xml , delete root tag ");
				}
		    	
		    	Layout tls = info.getTargetLayout();
		    	String rootNameTarget = "<"+tls.getRootItem().getName()+">";
		    	String rootNameTargetTail = "</"+tls.getRootItem().getName()+">";
		    	
		    	String targetData = target.getData().toString().replaceAll(rootNameTarget, "");
		    	
		    	targetData = targetData.replaceAll(rootNameTargetTail, "");
		    	
		    	return (targetData.getBytes());
		    	
		    } else if(info.getTargetLayout().getLayoutType().getName().equals("JSON")){
		    	
		    	if (logger.isDebug()) {
					logger.debug("makeTrans] is json , delete root tag ");
				}
		    	
		    	// Reverses the source-side wrapping: {"Res":{"c":"E1"}} with root "Res" returns
		    	// the bytes of {"c":"E1"}.
		    	String rootItemName = info.getTargetLayout().getRootItem().getName();
		    	
		    	JSONObject value = (JSONObject) JSONValue.parse(target.getData().toString());
		    	JSONObject sub = (JSONObject) value.get(rootItemName);
		    	return sub.toJSONString().getBytes();
		    } else {
		    	
		    	// For other layouts the data object is returned as the transformer produced it,
		    	// which need not be byte[].
		    	return target.getData();
		    }
			
		}catch(Exception e){
			if (logger.isError()) {
				logger.error(e.getMessage(),e);
			}
			
			// Every failure is logged and rethrown with the code from ExceptionUtil.getErrorCode,
			// using "RECEAICEU104" as the default; handle treats it like any other failure and
			// takes the fallback path.
			throw new Exception(ExceptionUtil.getErrorCode(e, "RECEAICEU104"));
		}		
	}
	
	/**
	 * Builds the fallback payload for the given message type. ASC, EBC, XML and JSN give
	 * bracket-tagged bytes with the original message inside the data section, F32 gives an FML32
	 * buffer with two fields set, JOB and FML throw, and any other type returns null.
	 */
	private static Object errorTrans(String errCode, String errMsg, String sngSysItfTp, Object Msg, String SourceType, 
			String TargetType, String TransID) throws Exception{
		if (logger.isDebug()) {
		 	logger.debug(new StringBuilder("ExceptionHandler] errorTrans SourceType=>").append(SourceType).toString());
		 	logger.debug(new StringBuilder("ExceptionHandler] errorTrans TargetType=>").append(TargetType).toString());
		}
		
		Object error = null;
		String tmpErrCode = "[errCd]"+errCode+"[/errCd]";
		String tmpErrMsg = "[errMsg]"+errMsg+"[/errMsg]";
		String tmpSngSysItfTp = "[GstatSysAdptrBzwkGroupName]"+sngSysItfTp+"[/GstatSysAdptrBzwkGroupName]";
		String tmpdatafront = "[data]";
		String tmpdataback = "[/data]";
		
		if(TargetType.equals("ASC") || TargetType.equals("EBC") || TargetType.equals("XML") || TargetType.equals("JSN")){

			// The buffer is sized to the exact byte count, so array() returns the whole backing
			// array with no spare bytes. With errCode "E01", errMsg "fail" and group "G", the tags
			// give 18 + 21 + 58 + 6 + 7 = 110 bytes plus the message length.
			int len = tmpErrCode.getBytes().length 
					+ tmpErrMsg.getBytes().length 
					+ tmpSngSysItfTp.getBytes().length 
					+ tmpdatafront.getBytes().length 
					+ tmpdataback.getBytes().length;
			
			// Msg must be a byte[] when this condition holds; a String payload throws
			// ClassCastException, which errorSyncSend catches by keeping the original message. The
			// condition matches the one used at the put below, so the size and the bytes written
			// stay in step.
			if(Msg != null){
				if(SourceType.equals("ASC") || SourceType.equals("EBC") || SourceType.equals("XML") || TargetType.equals("JSN")){
					len += ((byte[])Msg).length;
				}
			}
			
			ByteBuffer bbuffer = ByteBuffer.allocate(len);
			bbuffer.put(tmpErrCode.getBytes());			
			bbuffer.put(tmpErrMsg.getBytes());			
			bbuffer.put(tmpSngSysItfTp.getBytes());		
			bbuffer.put(tmpdatafront.getBytes());	
			
			if(Msg != null){
				if(SourceType.equals("ASC") || SourceType.equals("EBC") || SourceType.equals("XML") || TargetType.equals("JSN")){
					bbuffer.put(((byte[])Msg));	
				}
			}
			
			bbuffer.put(tmpdataback.getBytes());	
			
			error = bbuffer.array();
		}else if(TargetType.equals("JOB")){
			throw new Exception("not support JOB MessageType ");
		}else if(TargetType.equals("FML")){
			throw new Exception("not support FML MessageType ");
		}else if(TargetType.equals("F32")){
			if (logger.isDebug()) {
	            logger.debug("ExceptionHandler] FML32 Error Setting START");
	        }

			// Both fields are written at occurrence 0 with the numeric field IDs shown, giving
			// "-1" and text such as "[E01] fail". A failing Fchg is only logged, and the buffer is
			// returned even if it was only partly filled.
			TypedFML32 errorFml = new TypedFML32(new CrmFmlTable());
			
			try{
			
				errorFml.Fchg(167772962, 0, "-1");
				errorFml.Fchg(167772165, 0, "[" + errCode + "] " + errMsg);
					
			}catch(Exception e){ 
				if(logger.isError()){
					logger.error(new StringBuilder("ExceptionHandler] FML32 Setting Error - ").append(e.toString()).toString());
				}

			}
			error = errorFml;
			if (logger.isDebug()) {
	            logger.debug("ExceptionHandler] FML32 Error Setting END");
	        }
		}
		
		return error;
	}
	
	/**
	 * Returns false at the first missing item: for non-SYNC services the error service name, then
	 * the transform ID and error field for the request side or the response side. Null and ""
	 * count as missing, but unlike step 5 whitespace does not.
	 */
	private static boolean emptyRule(boolean transClassify, String ServiceType, EAIMessage eaiMessage){
		boolean result = true;
		
		if(!ServiceType.equals("SYNC")){
			
			if (logger.isDebug()) {
			 	logger.debug(new StringBuilder("ExceptionHandler] handler no2. resEAISvcCode=>").append(eaiMessage.getErrEAISvcName()).toString());
			}
			
			if(eaiMessage.getErrEAISvcName() == null || eaiMessage.getErrEAISvcName().equals("")){
				if(logger.isError()){
					logger.error("ExceptionHandler] emptyRule not exist ErrEAISvcName ");
				}
				return false;
			}
		}
		
		if(transClassify){ // S
		
			if (logger.isDebug()) {
			 	logger.debug(new StringBuilder("ExceptionHandler] handler no2. reqErrTransID=>").append(eaiMessage.getDmndErrChngIDName()).toString());
				logger.debug(new StringBuilder("ExceptionHandler] handler no2. reqErrPosition=>").append(eaiMessage.getDmndErrFldName()).toString());
			}
			
			if(eaiMessage.getDmndErrChngIDName() == null || eaiMessage.getDmndErrChngIDName().equals("")){
				if(logger.isError()){
					logger.error("ExceptionHandler] emptyRule not exist DmndErrChngIDName ");
				}
				return false;
			}else if(eaiMessage.getDmndErrFldName() == null || eaiMessage.getDmndErrFldName().equals("")){
				if(logger.isError()){
					logger.error("ExceptionHandler] emptyRule not exist DmndErrFldName ");
				}
				return false;
			}
		}else{ // R
		
			if (logger.isDebug()) {
			 	logger.debug(new StringBuilder("ExceptionHandler] handler no2. resErrTransID=>").append(eaiMessage.getRspnsErrChngIDName()).toString());
				logger.debug(new StringBuilder("ExceptionHandler] handler no2. resErrPosition=>").append(eaiMessage.getRspnsErrFldName()).toString());
			}
			
			if(eaiMessage.getRspnsErrChngIDName() == null || eaiMessage.getRspnsErrChngIDName().equals("")){
				if(logger.isError()){
					logger.error("ExceptionHandler] emptyRule not exist RspnsErrChngIDName ");
				}
				return false;
			}else if(eaiMessage.getRspnsErrFldName() == null || eaiMessage.getRspnsErrFldName().equals("")){
				if(logger.isError()){
					logger.error("ExceptionHandler] emptyRule not exist RspnsErrFldName ");
				}
				return false;
			}		
		}
		return result;
	}
	
	/**
	 * 동기 -> 동기 :응답 메시지 생성
	 * @param eaiMessage
	 * @param data
	 * @return
	 */
	private static EAIMessage normalSyncSend(EAIMessage eaiMessage, Object data){

		if (logger.isDebug()) {
			if(data instanceof byte[]){
		    	logger.debug(new StringBuilder("ExceptionHandler] handler data byte=>").append(new String((byte[])data)).toString());
		    }else if(data instanceof String){
		    	logger.debug(new StringBuilder("ExceptionHandler] handler data String=>").append(data).toString());
		    }
		}
		// Replaces the business message with a one-element array holding data, sets cnvEn to "0"
		// on the current service message and returns the same instance.
		EAIMessage resultEAIMessage = null;
		
		resultEAIMessage = eaiMessage;
		
		Object[] tmp = new Object[1];
		tmp[0] = data;
		resultEAIMessage.setBizMsg(tmp);
		resultEAIMessage.getCurrentSvcMsg().setCnvEn("0");
		
		return resultEAIMessage;
	}
	
	/**
	 * 비동기 : 오류 응답 메시지 생성 및 전송
	 * @param resEAISvcCode
	 * @param eaiMessage
	 * @param data
	 * @param transClassify
	 * @throws Exception
	 */
	private static void normalAsyncSend(
			String resEAISvcCode, EAIMessage eaiMessage,
			Object data, boolean transClassify) throws Exception{

		// Routing is changed by makeEAIMessage before the payload is replaced, and both must be
		// done before the send; an exception from the sender propagates to handle.
		EAIMessage resultEAIMessage = null;
		
		if (logger.isDebug()) {
		 	logger.debug(new StringBuilder("ExceptionHandler] 비동기 에러응답 송신 : 오류EAI서비스명 = ").append(resEAISvcCode).toString());
		}
		
		if (logger.isDebug()) {
			if(data instanceof byte[]){
		    	logger.debug(new StringBuilder("ExceptionHandler] handler data=>").append(new String((byte[])data)).toString());
		    }else if(data instanceof String){
		    	logger.debug(new StringBuilder("ExceptionHandler] handler String=>").append(data).toString());
		    }
		}

		resultEAIMessage = makeEAIMessage(resEAISvcCode, eaiMessage);
	
		Object[] tmp = new Object[1];
		tmp[0] = data;
		resultEAIMessage.setBizMsg(tmp);
		
        ErrorResponseSender.sendErrorResponseMessage(resultEAIMessage);

	}
	
	/**
	 * 오류 로그 전송
	 * @param eaiMessage
	 */
	private static void errorAsyncSend(EAIMessage eaiMessage){

		// The log sequence number is set before the send so the record is filed as LOG_SEQ_9; a
		// failed send is only logged, so callers on the fallback path do not throw again.
		eaiMessage.setLogPssSno(Keys.LOG_SEQ_9);	//로그처리구분일련번호
		
		try {
			EAILogSender.send(eaiMessage, null);
		}catch(Exception e) {
			logger.error("ExceptionHandler] EAILogSender send fail", e);
		}
	}
	

	/**
	 * 동기 -> 동기 : 오류 메시지 생성
	 * @param eaiMessage
	 * @param transClassify
	 * @param errCode
	 * @param errMsg
	 * @param sngSysItfTp
	 * @param tmpMsg
	 * @param messageTypeSource
	 * @param messageTypeTarget
	 * @return
	 */
	private static EAIMessage errorSyncSend(EAIMessage eaiMessage, boolean transClassify, String errCode, String errMsg,
			String sngSysItfTp, Object tmpMsg, String messageTypeSource, String messageTypeTarget, String stdMsgUsgCls, String ServiceType, String psvItfTp) {
		
		// The request side passes the source type as both SourceType and TargetType; the response
		// side passes the target type as SourceType and the source type as TargetType. In both
		// cases the reply format follows the source system's type.
		Object error = null;
		EAIMessage resultEAIMessage = null;
		
		try{
		
			if(transClassify){
				
				if (logger.isDebug()) {
				 	logger.debug(new StringBuilder("ExceptionHandler] handler no9. errCode=>").append(errCode).toString());
				 	logger.debug(new StringBuilder("ExceptionHandler] handler no9. errMsg=>").append(errMsg).toString());
				 	if(tmpMsg instanceof byte[]){
				    	logger.debug(new StringBuilder("ExceptionHandler] handler no9. tmpMsg=>").append(new String((byte[])tmpMsg)).toString());
				    }else if(tmpMsg instanceof String){
				    	logger.debug(new StringBuilder("ExceptionHandler] handler no9. tmpMsg=>").append((String)tmpMsg).toString());
				    }
				 	logger.debug(new StringBuilder("ExceptionHandler] handler no9. sngSysItfTp=>").append(sngSysItfTp).toString());
				 	logger.debug(new StringBuilder("ExceptionHandler] handler no9. messageTypeSource=>").append(messageTypeSource).toString());
				}
				
				// [전문 변환] request: eaiMessage.getCurrentSvcMsg().getCnvMsgID()
				if (logger.isError()) {
		        	logger.error("ExceptionHandler] handle request error");
				}
			
				error = errorTrans(errCode, errMsg, sngSysItfTp, tmpMsg, messageTypeSource, messageTypeSource, eaiMessage.getCurrentSvcMsg().getCnvMsgID());

			} else {
				
				if (logger.isDebug()) {
				 	logger.debug(new StringBuilder("ExceptionHandler] handler no10. errCode=>").append(errCode).toString());
				 	logger.debug(new StringBuilder("ExceptionHandler] handler no10. errMsg=>").append(errMsg).toString());
				 	if(tmpMsg instanceof byte[]){
				    	logger.debug(new StringBuilder("ExceptionHandler] handler no10. tmpMsg=>").append(new String((byte[])tmpMsg)).toString());
				    }else if(tmpMsg instanceof String){
				    	logger.debug(new StringBuilder("ExceptionHandler] handler no10. tmpMsg=>").append((String)tmpMsg).toString());
				    }
				 	logger.debug(new StringBuilder("ExceptionHandler] handler no10. sngSysItfTp=>").append(sngSysItfTp).toString());
				 	logger.debug(new StringBuilder("ExceptionHandler] handler no10. messageTypeSource=>").append(messageTypeSource).toString());
				 	logger.debug(new StringBuilder("ExceptionHandler] handler no10. stdMsgUsgCls=>").append(stdMsgUsgCls).toString());
				 	logger.debug(new StringBuilder("ExceptionHandler] handler no10. messageTypeTarget=>").append(messageTypeTarget).toString());
					
				}
				
				// [전문 변환] response: eaiMessage.getCurrentSvcMsg().getBsRspCnvMsgID()
				if (logger.isError()) {
		        	logger.error("ExceptionHandler] handle response error");
				}
				
				error = errorTrans(errCode, errMsg, sngSysItfTp, tmpMsg, messageTypeTarget, messageTypeSource, eaiMessage.getCurrentSvcMsg().getBsRspCnvMsgID());
			}
		} catch(Exception e) {
			if (logger.isError()) {
        		logger.error("ExceptionHandler] handler request return", e);
			}
			// If building the error payload fails, the original message is used as the reply.
			error = tmpMsg; // 변환실패시 원메시지 유지
		}
		
		if (logger.isDebug()) {
			logger.debug(new StringBuilder("ExceptionHandler] handler no11. stdMsgUsgCls=>").append(stdMsgUsgCls).toString());
		 	logger.debug(new StringBuilder("ExceptionHandler] handler no11. standard=>").append(checkStandard(ServiceType, psvItfTp, messageTypeSource, messageTypeTarget, transClassify)).toString());
		}
		
		// In standard-message mode the payload becomes standard error XML built from errCode and
		// errMsg. For an EBC source it is converted with ascToSE, and if that fails the earlier
		// value is kept. Otherwise only byte[] or String payloads are replaced, keeping their
		// type.
		if("K".equals(stdMsgUsgCls)){	// 표준전문 사용
			
			if("EBC".equals(messageTypeSource)){
				if (logger.isDebug()) {
		        	logger.debug("ExceptionHandler] handler byte[] IF_KBSTANDARD EBCDIC");
				}
				
				try {
					error = CodeConversion.ascToSE(MessageUtil.makeStandardErrMsgXml(errCode, errMsg));
				}catch(Exception ee) {
					if (logger.isError()){
						logger.error(ee.getMessage(),ee);
					}
				}
			}else{
				if(error instanceof byte[]){
					error = MessageUtil.makeStandardErrMsgXml(errCode, errMsg);
					if (logger.isDebug()) {
			        	logger.debug(new StringBuilder("ExceptionHandler] handler byte[] IF_KBSTANDARD : ").append(new String((byte[])error)).toString());
					}
				}else if(error instanceof String){
					error = new String(MessageUtil.makeStandardErrMsgXml(errCode, errMsg));
					if (logger.isDebug()) {
			        	logger.debug(new StringBuilder("ExceptionHandler] handler String IF_KBSTANDARD : ").append(error).toString());
					}
				}
			}
			
			// The standard text is set as the STD message, STD data is cleared and error is set to
			// null, so in this mode the business message ends up as a one-element array holding
			// null.
			if(error instanceof byte[]){
				STDMsg stdMsg = new STDMsg();
				stdMsg.setSTDMsgs(new String((byte[])error));
				eaiMessage.getStdMsg().setSTDMsg(stdMsg);
			}else if(error instanceof String){
				STDMsg stdMsg = new STDMsg();
				stdMsg.setSTDMsgs((String)error);
				eaiMessage.getStdMsg().setSTDMsg(stdMsg);
			}
			eaiMessage.getStdMsg().setSTDData(null);
			error = null;
		}else{ //전자표준

			// Outside standard-message mode the XML wrapping matches step 7 of handle, so the
			// fallback reply and the normal reply have the same shape.
			if(checkStandard(ServiceType, psvItfTp, messageTypeSource, messageTypeTarget, transClassify)){
				
				if(error instanceof byte[]){
					error = MessageUtil.replaceMsgXml(((byte[])error));
					error = MessageUtil.makeErrMsgXml(((byte[])error));
					if (logger.isDebug()) {
			        	logger.debug(new StringBuilder("ExceptionHandler] handler byte[] xml tag add ").append(new String((byte[])error)).toString());
					}
				}else if(error instanceof String){
					error = new String(MessageUtil.replaceMsgXml((String)error));
					error = new String(MessageUtil.makeErrMsgXml((String)error));
					if (logger.isDebug()) {
			        	logger.debug(new StringBuilder("ExceptionHandler] handler String xml tag add ").append(error).toString());
					}
				}
			}
			
		}
			
		if (logger.isDebug()) {
			if(error instanceof byte[]){
		    	logger.debug(new StringBuilder("ExceptionHandler] handler error byte=>").append(new String((byte[])error)).toString());
		    }else if(error instanceof String){
		    	logger.debug(new StringBuilder("ExceptionHandler] handler error String=>").append(error).toString());
		    }
			
		}
		
		// Always the incoming message, with its business message replaced by error, which may be
		// null.
		resultEAIMessage = eaiMessage;
		
		Object[] tmp = new Object[1];
		tmp[0] = error;
		resultEAIMessage.setBizMsg(tmp);
		
		return resultEAIMessage;
	}
	
	/**
	 * For SYNC the result follows the source message type. For ASYN and AKON a request-side error
	 * follows the source type and a response-side error the target type, so an ASYN response with
	 * source "ASC" and target "XML" gives true. Any other service type gives false.
	 */
	private static boolean checkStandard(String ServiceType, String psvItfTp, String messageTypeSource, String messageTypeTarget, boolean transClassify){
		boolean result = false;
		
		if (logger.isDebug()){ 
			logger.debug(new StringBuilder("ServiceType=>").append(ServiceType).toString());
			logger.debug(new StringBuilder("psvItfTp=>").append(psvItfTp).toString());
			logger.debug(new StringBuilder("messageTypeSource=>").append(messageTypeSource).toString());
			logger.debug(new StringBuilder("messageTypeTarget=>").append(messageTypeTarget).toString());
			logger.debug(new StringBuilder("transClassify=>").append(transClassify).toString());
		}
		
		if(ServiceType.equals("SYNC")){
			if(messageTypeSource.equals("XML")){
				result = true;
			}
		}else if(ServiceType.equals("ASYN") || ServiceType.equals("AKON")){
			if(ServiceType.equals("SYNC")){
				if(messageTypeSource.equals("XML")){
					result = true;
				}
			}else{
				if(transClassify){
					if(messageTypeSource.equals("XML")){
						result = true;
					}
				}else{
					if(messageTypeTarget.equals("XML")){
						result = true;
					}
				}
			}
		}
		return result;
	}
	
    /**
     * Sends the SMS entry keyed by service code and error code, then writes one error line through
     * the default logger, for example "[SMS] [EAI] [E:123] [BW] E01:fail".
     */
    private static void smsLogging(EAIMessage eaiMessage){
    	
        SMSLogUtil.loggingSMSWithCode(eaiMessage.getEAISvcCd(), eaiMessage.getRspErrCd());
        logger.error(new StringBuilder("[SMS] [EAI] [E:").append(eaiMessage.getSvcOgNo()).append("] [").append(eaiMessage.getBwkCls()).append("] ").append(eaiMessage.getRspErrCd()).append(":").append(eaiMessage.getRspErrMsg()).toString());
    }

   
}
