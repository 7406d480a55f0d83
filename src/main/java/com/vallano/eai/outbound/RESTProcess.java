/*
 * Sends one outbound service request over HTTP for the routing framework and turns the reply into
 * the response message. callService stores the request and hands off to flow, which runs the steps
 * in a fixed order: init and getCallType read the request, an optional header action and transform
 * build the payload, setSendMsg wraps it into reqBytes, and then either the synchronous or the
 * asynchronous send runs, in some cases waiting on a Future registered in ResponseMap. Success or
 * failure passes between steps through the response error code on resEaiMsg, which init points at
 * the same object as reqEaiMsg. Most steps record an error code rather than throwing, and later
 * steps test that code to decide what runs next. After a successful synchronous call the reply is
 * logged, cut down to its payload, optionally transformed back and stored as the response business
 * message, which clientReturn returns.
 */
package com.vallano.eai.outbound;

import com.vallano.eai.adapter.AdapterGroupVO;
import com.vallano.eai.adapter.AdapterManager;
import com.vallano.eai.adapter.AdapterPropManager;
import com.vallano.eai.adapter.AdapterVO;
import com.vallano.eai.adapter.http.dynamic.HttpAdapterServiceKey;
import com.vallano.eai.common.exception.ExceptionUtil;
import com.vallano.eai.common.header.HeaderAction;
import com.vallano.eai.common.header.HeaderActionFactory;
import com.vallano.eai.common.logger.Keys;
import com.vallano.eai.common.message.EAIMessage;
import com.vallano.eai.common.property.PropManager;
import com.vallano.eai.common.stdmessage.STDMessage;
import com.vallano.eai.common.stdmessage.STDMessageMapper;
import com.vallano.eai.common.stdmessage.parser.STDMessageParser;
import com.vallano.eai.common.stdmessage.parser.STDMessageParserFactory;
import com.vallano.eai.common.util.DatetimeUtil;
import com.vallano.eai.common.util.Logger;
import com.vallano.eai.common.util.MessageKeyExtractor;
import com.vallano.eai.common.util.MessageUtil;
import com.vallano.eai.common.util.StringUtil;
import com.vallano.eai.common.util.TranLogUtil;
import com.vallano.eai.common.worker.Future;
import com.vallano.eai.common.worker.ResponseMap;
import com.vallano.eai.control.HttpSender;
import com.vallano.eai.control.LogSender;
import com.vallano.eai.control.Transform;

import java.net.SocketTimeoutException;
import java.util.Iterator;
import java.util.Properties;

/**
 * Each instance carries the state of a call in its fields, and the step methods read and write
 * those fields in the order flow calls them, so running a step on its own needs the fields that
 * earlier steps set.
 */
public class RESTProcess extends com.vallano.eai.common.routing.Process implements HttpAdapterServiceKey {
	 /**
	  * Target adapter group, taken from the current service message in init; it selects the
	  * adapter and HTTP properties, and its text between braces gives the key prefix checked
	  * against TRAN_BLOCK.
	  */
	 public String adapterGroupName; 
	 /**
	  * True only when callProp names a compensation call; together with svcPssSeq it picks the
	  * request and response log sequence numbers.
	  */
	 public boolean isComp;
	 public String svcPssTp;
	 public int svcPssSeq; 
	 /**
	  * Created and registered in ResponseMap by getTopicProperty; setTopicResult blocks on it for
	  * up to timeout.
	  */
	 public Future future;
	 public String kesaSvcCd;
	 public String adptrMsgPtrnCd;
	 public String adptrMsgType;
	public String topicName;
	public String topicConFactory; 
	/**
	 * Holds what the Future returned, or an empty byte array after executeTimeout; it is
	 * transient, so serialization leaves it out.
	 */
	public transient Object jmsRespObject;
	 /**
	  * Wait limit handed to future.value; getTopicProperty sets it to the service TmoVl times
	  * 1000.
	  */
	 public int timeout;
	 /**
	  * Key under which the Future is registered in ResponseMap, taken from the service message's
	  * KeyMgtMsgVl.
	  */
	 public String tracekey;
	 /**
	  * Mapping id for Transform; isSourceTransform1 sets it for the request direction, and
	  * transformToSource or transformErrorToSource replace it for the reply before
	  * transControlTransformSingleRecv uses it.
	  */
	 public String diURI;
	 public String adapterName; 
	static Logger logger = Logger.getLogger(Logger.LOGGER_DEFAULT);
	 /**
	  * Request payload after the optional transform (byte[] or String expected by setSendMsg),
	  * later reused for the transformed reply and by performRecv.
	  */
	 public Object tgtTranObject;
	 public Object srcTranObject;
	 /**
	  * Set by transformToSource or transformErrorToSource from the response conversion flags;
	  * decides whether the reply goes through Transform or is stored as raw bytes.
	  */
	 public boolean isTgtTran;
	 public boolean isSuccess;
	 public int reqBytesLength;
	 /**
	  * First business element of the request, possibly rewritten by the send header action before
	  * transformation.
	  */
	 public Object orgMessage;
	 /**
	  * Bytes actually sent over HTTP, i.e. the payload after any standard-message wrapping or XML
	  * declaration added in setSendMsg.
	  */
	 public byte[] reqBytes;
	 /**
	  * Raw HTTP reply, or the Future result on the waiting paths; set to an empty array when the
	  * call throws, and cut down to the payload by getBizMessage.
	  */
	 public byte[] resBytes;
	 /**
	  * Properties passed to callService; holds mode, compensation settings and any INBOUND_ keys
	  * copied into httpProp.
	  */
	 public Properties callProp;
	public String svcTsmtUsgTp;
	public String psvItfTp;
	 /**
	  * Log properties passed to LogSender; init clears it, so request-side logs send null until
	  * setRcvLogInfo creates it with ERROR_MESSAGE.
	  */
	 public Properties prop;
	 /**
	  * Per-call HTTP adapter properties; setSendMsg fills a first copy and the send methods
	  * replace it with the copy for the adapter they pick.
	  */
	 public Properties httpProp;
	 /**
	  * Log sequence number for the next LogSender.send; init sets the request value, and the
	  * response-side steps overwrite it with the response sequence.
	  */
	 public int logPssSno;
	 /**
	  * Response message; init makes it the same object as reqEaiMsg, so error codes and business
	  * messages set on either are seen through both.
	  */
	 public EAIMessage resEaiMsg;
	 public EAIMessage reqEaiMsg;
     static Logger esbLogger = Logger.getLogger(Logger.LOGGER_ELINKESBFW) ;
    
     /**
      * Copied from the request in callService; timing logs run only when it is at least 1.
      */
     private int svrLogLevel;
     /**
      * Static and per thread, so the start time stored in callService can be read in clientReturn
      * only on the same thread.
      */
     private static ThreadLocal local = new ThreadLocal();  // 메시지 수신시간 (스레드별)
     /**
      * Copy of the original request bytes taken in performSend before the header action changes
      * them, and passed again to the receive-side header action.
      */
     public byte[] orgData; // Header Control 원본 데이터
     static final long serialVersionUID = 1L;
    
    
	/** @see com.vallano.eai.common.routing.Process#clientReturn() */
    @Override
    public EAIMessage clientReturn(){
        // Elapsed time is the send time minus the start time callService stored for this thread;
        // if none was stored the unboxing throws and the catch below drops the error.
        if (this.svrLogLevel >= 1){
            try{
           
                long msgSndTm = System.currentTimeMillis(); //메시지 송신시간
                Long threadData = (Long) local.get();
                long processTm = msgSndTm - threadData.longValue();
               
                if (esbLogger.isInfo()) esbLogger.info("HTTPProcess]  End... - elapse time : "+processTm+"(ms) - EAI Server Log Level is INFO");
            }catch(Exception e){
                // 시간 로그 오류는 무시한다.
            }
        }
        // Returns the shared message whatever the logging outcome, so callers read the result
        // through its error code and business message.
        return resEaiMsg;
    }
   
    /** @see com.vallano.eai.common.routing.Process#callService(com.vallano.eai.common.message.EAIMessage, java.util.Properties) */
	@Override
	public void callService(EAIMessage reqEaiMsg, Properties prop) {
		this.reqEaiMsg = reqEaiMsg;
		this.callProp = prop;
		// A null request leaves the fields set above and returns without running flow, so
		// resEaiMsg keeps whatever it held.
		if (this.reqEaiMsg==null) return;

        this.svrLogLevel = this.reqEaiMsg.getSvrLogLvl(); //서버 로그 레벨 설정....
        if (this.svrLogLevel >= 1){
            try{
           
                long msgRcvTm = System.currentTimeMillis(); //메시지 수신시간
                // Stored only when the log level is at least 1, matching the check in
                // clientReturn.
                local.set( new Long(msgRcvTm));
                if (esbLogger.isInfo()) esbLogger.info("HTTPProcess]  started... - EAI Server Log Level is INFO");
            }catch(Exception e){
                // 시간 로그 오류는 무시한다.
            }
        }
		// flow records most failures itself; anything it throws lands here and gets the generic
		// error code only if no error code has been recorded yet.
		try{
			this.flow() ;
		}catch(Exception e){ 
    		logger.error("flow Exception "+e.getMessage(),e);
    		// Example: a RECEAIOSP011 thrown from storeSTDMessage is already on the message, so it
    		// is kept rather than replaced by RECEAIOCO000.
    		if (this.resEaiMsg != null && MessageUtil.checkRspErrCd(this.resEaiMsg.getRspErrCd())) {
    			String[] msgArgs = new String[1];
    			msgArgs[0] = this.resEaiMsg.getEAISvcCd();
    			String rspErrorCode = "RECEAIOCO000";
    			this.resEaiMsg.setRspErrCd(rspErrorCode);
    			this.resEaiMsg.setRspErrMsg(ExceptionUtil.make(e, rspErrorCode, msgArgs));
    		}
		}
	}
	/**
     * Outbound HTTP 처리 흐름: 요청 변환, 송신, 응답 수신 및 변환, 로그 전송
     */
    public void flow() throws Exception {
        // A call with mode warmup in callProp stops here, before init touches any state.
        if (!isRealCall()) return;
    	try {
			// Steps up to setSendMsg must all succeed; any throw goes to checkErrorReturn, which
			// logs the failed request and ends flow without sending.
			init();	
			getCallType(); 
			// The header action runs before the transform so the transform sees the rewritten
			// orgMessage.
			if ( isHeaderControl() ) performSend(); 
			// isSourceTransform1 also picks diURI, which the send transform uses; when it says no,
			// the original message is passed through unchanged.
			if (isSourceTransform1()) transControlTransformSingleSend();
			else this.setTgtTranObject();
			this.setSendMsg();
		} catch (Exception e) { 
			checkErrorReturn(e);
			return;
		}
    	// The request is logged before sending, with logPssSno from init.
    	logSenderCtrlSend(); // sendLog(1)
    	// Synchronous HTTP interface: the reply comes back in the HTTP response itself; send
    	// failures are already recorded as error codes and only leave an empty resBytes.
    	if (isHttpSync()){
    		try{
                httpCallCtrlCallService();
            }catch(Exception e){
            	printCallError();
            }
			checkResultMessage();    
			// Covers a standard reply that says the real answer will come later, in which case it
			// waits on the Future as the asynchronous pattern does.
			waitCheckForSync();			
    	}else{
			// The asynchronous interface with a synchronous service registers a Future before
			// sending so the reply can be awaited; otherwise the standard header may be saved for
			// restoring later.
			if (isSyncAsyncPattern()){
			 	getTopicProperty();
			}else {
			    storeSTDMessage();
			}

            // Uses the async send variant; like the sync one it records an error code and throws,
            // and the catch only empties resBytes.
            try{
            	httpCallCtrlCallService1();
            }catch(Exception e){
            	printCallError();
            }

            checkSendResult();
   
			// Evaluated again after the send: if the send recorded an error code this now returns
			// false and no wait happens.
			if (isSyncAsyncPattern()){// Sync인 경우 응답을 기다린다.
			    try{
			    	setTopicResult();
			    }catch(Exception e){
				    // A timeout has already set RECEAIOHP010 on the message, so
				    // checkHttpTransaction below takes the error branch.
				    executeTimeout();
			    }
			}
    	} 
    	// Success here means no error code has been recorded by any earlier step.
    	if( checkHttpTransaction() ){//return true 이면 정상...false면 Exception.
    		// Reply handling runs only when the service or the interface is SYNC; a successful
    		// asynchronous call just returns.
    		if (isSync()){
    			// setRcvLogInfo must come before getBizMessage: it logs the whole reply and sets
    			// the parsed standard message that isSuccessReturn reads.
    			setRcvLogInfo(); //sendlog(2)
    			logSenderCtrlSend2();
    			// After this call resBytes holds only the payload for standard messages, and the
    			// reply transform works on that.
    			getBizMessage();
				
    			logger.debug("isSuccessReturn() >> [["+isSuccessReturn()+"]]");
    			// Either branch sets isTgtTran and diURI from the normal or the error response
    			// conversion settings.
    			if (isSuccessReturn())  transformToSource();
    			else  transformErrorToSource();

    			logger.debug("isTgtTranCall() >> [["+isTgtTranCall()+"]]");
    			if (isTgtTranCall()){// inbound변환 처리 
    				transControlTransformSingleRecv(); 
    				setConvertedMsg();
    			}else  setResMsg();
   			  
				// Runs after the response business message is set, because the receive header
				// action rewrites its first element.
				if ( isHeaderControl() ) performRecv();
    		}
    	}else{
    		// For a failed call that is not an asynchronous response message, the error response
    		// is logged under the response sequence number.
    		if (isRequest()) {
    			setHTTPErrorMessage();
    			logSenderCtrlSend1();
    		}
    	}
		// The return value is dropped here; callers fetch the result through clientReturn
		// themselves.
		clientReturn();
    }

    /** AdapterGroup 이름에서 BZWK를 뽑아낸다.
     * @param adapterGroupName AdapterGroup 이름
     * @return BZWK 코드
     */
	private String getAdapterGroupBzwk(String adapterGroupName) {

		// The prefix check comes before any brace lookup, so names without _CBS never reach
		// substring.
		if(!adapterGroupName.startsWith("_CBS")) return "";
		if(adapterGroupName.length()<4) return "";
		if(adapterGroupName.indexOf("{")<0 || adapterGroupName.indexOf("}")<0) return "";
		// Rejects a '}' that comes before the first '{', which would otherwise give substring a
		// start past its end.
		if(adapterGroupName.indexOf("{") >= adapterGroupName.indexOf("}")) return "";
		
		int start = adapterGroupName.indexOf("{")+1;
		int end = adapterGroupName.indexOf("}");
		return adapterGroupName.substring(start, end);
	}
	
    /** BZWK 로 시작하는 키가 TRAN_BLOCK 에 등록되어 있는지 확인한다.
     * @param bzwk BZWK코드
     * @return may return "NONE", "BLOCK"
     */
	private String getAdapterGroupBlock(String bzwk) {
		// An empty bzwk, the result for any group not named in the _CBS{...} form, skips the table
		// and is never blocked.
		if("".equals(bzwk)) return "NONE";
		PropManager manager = PropManager.getInstance() ;
		Properties prop = manager.getProperties("TRAN_BLOCK");
		Iterator it = prop.keySet().iterator();
		while(it.hasNext()){
			String key = (String)it.next();
			// A key listed without a value reads as NONE and so blocks nothing.
			String value = prop.getProperty(key, "NONE");
			if(key.startsWith(bzwk) && !value.equals("NONE")) return "BLOCK";
		}
		return "NONE";
	}

	/** AdapterName 에서 Inst을 뽑아낸다.
     * @param adapterName AdapterName
     * @return inst 코드
     */
	private String getAdapterInstance(String adapterName) {

		if(!adapterName.startsWith("_CBS")) return "";
		if(adapterName.length()<4) return "";
		if(adapterName.indexOf("{")<0 || adapterName.indexOf("}")<0) return "";
		if(adapterName.indexOf("{") >= adapterName.indexOf("}")) return "";
		
		int start = adapterName.indexOf("INST");
		int end = adapterName.indexOf("}");
		return adapterName.substring(start, end);
	}
    /**
     * HTTP Send 수행
     * @throws Exception
     */
    public void httpCallCtrlCallService1() throws Exception {
    	try{
	        AdapterManager adapterManager =AdapterManager.getInstance()  ;
	    	AdapterGroupVO adptGrpVO = adapterManager.getAdapterGroupVO(adapterGroupName) ;
	    	AdapterVO adptVO = null;
	    	
	    	AdapterPropManager manager = AdapterPropManager.getInstance() ;
	        PropManager pmanager = PropManager.getInstance();
	    	Properties prop = pmanager.getProperties("TRAN_BLOCK");
	    	String bzwk = getAdapterGroupBzwk(adapterGroupName);
	    	// Only when some TRAN_BLOCK key for this group's bzwk is set is each instance checked
	    	// one by one.
	    	String block = getAdapterGroupBlock(bzwk);
	    	
			if(!"NONE".equals(block)){
				// Tries at most as many adapters as the group has names, taking each from
				// nextAdapterVO; the first one whose bzwk_INST key is absent or NONE is used.
				for(int i =0; i< adptGrpVO.getAdapterNames().length; i++){
					// A null from the group ends the search at once with RECEAIOHP900.
					adptVO = adptGrpVO.nextAdapterVO();
					if(adptVO == null){
			            String[] msgArgs = new String[1];
			            msgArgs[0] = String.valueOf(adapterGroupName);
			            String resMsg =  ExceptionUtil.make("RECEAIOHP900",
			                                                 msgArgs);
			            throw new Exception(resMsg);
					}
			    	String instanceName = getAdapterInstance(adptVO.getName());
			    	// Example: bzwk ABC and adapter "_CBS{INST01}" look up key ABC_INST01; a
			    	// missing key defaults to NONE and makes the adapter usable.
			    	block = prop.getProperty(bzwk+"_"+instanceName, "NONE");
			    	if("NONE".equals(block)) {
			    		httpProp = manager.getProperties(adptVO.getPropGroupName()) ;
			    		break;
			    	}else adptVO = null;
				}
			}else{
				adptVO = adptGrpVO.nextAdapterVO();
		    	httpProp = manager.getProperties(adptVO.getPropGroupName()) ;
			}	    	
						   
			// The exception thrown here is caught by the generic catch of this same try, so the
			// recorded code is RECEAIOHP001 with this message wrapped inside.
			if(adptVO == null){
	            String[] msgArgs = new String[1];
	            msgArgs[0] = String.valueOf(adapterGroupName);
	            String resMsg =  ExceptionUtil.make("RECEAIOHP900",
	                                                 msgArgs);
	            throw new Exception(resMsg);		
			}

			this.adapterName = adptVO.getName();
	        this.httpProp.put("adapterName", adptVO.getName());
			// The chosen adapter name travels in httpProp for HttpSender.
			resBytes = HttpSender.callService(adapterGroupName, httpProp, reqBytes);
        }catch(SocketTimeoutException ste) {
            String[] msgArgs = new String[1];
            msgArgs[0] = reqEaiMsg.getEAISvcCd();
            String rspErrorCode = "RECEAIOHP003";
            String rspErrorMsg = ExceptionUtil.make(ste,
                                                    rspErrorCode,
                                                    msgArgs);
            if (reqBytes == null) {
                if (logger.isError())
                    logger.error(rspErrorMsg);
            } else {
                if (logger.isError())
                	logger.error(rspErrorMsg+" request Data ["+new String(reqBytes)+"]");
            }
            resEaiMsg.setRspErrCd(rspErrorCode);
            resEaiMsg.setRspErrMsg(rspErrorMsg); 
            // The RuntimeException carries only the error code; flow catches it and replaces
            // resBytes with an empty array.
            throw new RuntimeException(rspErrorCode);
         
        } catch (Exception e) {

            String[] msgArgs = new String[1];
            msgArgs[0] = reqEaiMsg.getEAISvcCd();
            String rspErrorCode = "RECEAIOHP001";
            String rspErrorMsg = ExceptionUtil.make(e,
                                                    rspErrorCode,
                                                    msgArgs);
            if (reqBytes == null) {
                if (logger.isError())
                    logger.error(rspErrorMsg);
            } else {
                if (logger.isError())
                	logger.error(rspErrorMsg+" request Data ["+new String(reqBytes)+"]");
            }
            resEaiMsg.setRspErrCd(rspErrorCode);
            resEaiMsg.setRspErrMsg(rspErrorMsg); 
            throw new RuntimeException(rspErrorCode);
        }	        
    }
    /**
     * HTTP Send 수행
     * @throws Exception
     */
    public void httpCallCtrlCallService() throws Exception {
        
    	try{
	        AdapterManager adapterManager =AdapterManager.getInstance()  ;
	    	AdapterGroupVO adptGrpVO = adapterManager.getAdapterGroupVO(adapterGroupName) ;
	    	AdapterVO adptVO = null;
	    	AdapterPropManager manager = AdapterPropManager.getInstance() ;
	        PropManager pmanager = PropManager.getInstance();
	    	Properties prop = pmanager.getProperties("TRAN_BLOCK");
	    	String bzwk = getAdapterGroupBzwk(adapterGroupName);
	    	String block = getAdapterGroupBlock(bzwk);
	    	
			// Same blocking rules as httpCallCtrlCallService1: check instances one by one only
			// when the group has a TRAN_BLOCK entry.
			if(!"NONE".equals(block)){
				for(int i =0; i< adptGrpVO.getAdapterNames().length; i++){
					adptVO = adptGrpVO.nextAdapterVO();
					if(adptVO == null){
				            String[] msgArgs = new String[1];
				            msgArgs[0] = String.valueOf(adapterGroupName);
				            String resMsg =  ExceptionUtil.make("RECEAIOHP900",
				                                                 msgArgs);
				            throw new Exception(resMsg);
					}
			    	String instanceName = getAdapterInstance(adptVO.getName());
			    	block = prop.getProperty(bzwk+"_"+instanceName, "NONE");
			    	if("NONE".equals(block)) {
			    		// Cloned, so REST_OPTION, AdapterGroupName and the keys added below go on
			    		// the copy rather than on the object the manager returned.
			    		httpProp =(Properties)manager.getProperties(adptVO.getPropGroupName()).clone() ;
			            String restOption = this.reqEaiMsg.getCurrentSvcMsg().getRestOption();
			            if (restOption != null) {
			                this.httpProp.setProperty("REST_OPTION",restOption);
			            }
			            
			            this.httpProp.setProperty("AdapterGroupName",this.adapterGroupName);
			            break;
			    	}else adptVO = null;
				}
			}else{
				adptVO = adptGrpVO.nextAdapterVO();
	            httpProp =(Properties)manager.getProperties(adptVO.getPropGroupName()).clone() ;
	            String restOption = this.reqEaiMsg.getCurrentSvcMsg().getRestOption();
	            if (restOption != null) {
	                this.httpProp.setProperty("REST_OPTION",restOption);
	            }
	            
	            this.httpProp.setProperty("AdapterGroupName",this.adapterGroupName);
			}	    		
				            
			// As in the async variant, this exception is caught below and recorded as
			// RECEAIOHP001.
			if(adptVO == null){
	            String[] msgArgs = new String[1];
	            msgArgs[0] = String.valueOf(adapterGroupName);
	            String resMsg =  ExceptionUtil.make("RECEAIOHP900",
	                                                 msgArgs);
	            throw new Exception(resMsg);		
			}
			
			this.adapterName = adptVO.getName();
            this.httpProp.put("adapterName", adptVO.getName());
            this.httpProp.put("messageType", adptGrpVO.getMessageType());
            // Only String keys of callProp that start with INBOUND_ are passed on to the HTTP
            // adapter.
            if (this.callProp != null) {
            	Iterator it = this.callProp.keySet().iterator();
            	while (it.hasNext()) {
            		Object obj = it.next();
            		if (obj instanceof String) {
            			String key = (String)obj;
            			if (key.startsWith("INBOUND_")) {
            				this.httpProp.put(key, callProp.get(key));
            			}
            		}
            	}
            }
            // The passive service code is taken from the first service message, not the current
            // one.
            String psvSvcCode = this.reqEaiMsg.getSvcMsg(0).getPsvSysSvcCd();
            
            this.httpProp.put("PSV_SVC_CODE", psvSvcCode);
			resBytes = HttpSender.callService(adapterGroupName, httpProp, reqBytes);
			// The reply marks the standard header with R, the code the request-side checks treat
			// as a response.
			STDMessage stdmessage = this.resEaiMsg.getStdMsg();
			stdmessage.getSTDHeader().setMesgDmanDvcd("R");
			// Non-standard replies get the response date and time here; standard ones keep
			// whatever the reply carries.
			if (!"K".equals(adptrMsgPtrnCd)) { // 비표준 메시지 인경우도 응답 시간 처리 
				stdmessage.getSTDCommon().setMesgRspnDt(DatetimeUtil.getCurrentDate());
				stdmessage.getSTDCommon().setMesgRspnTktm(DatetimeUtil.getTimeStampHHMMSSMS());
			}
        	        
        }catch(SocketTimeoutException ste) {
            String[] msgArgs = new String[1];
            msgArgs[0] = reqEaiMsg.getEAISvcCd();
            String rspErrorCode = "RECEAIOHP003";
            String rspErrorMsg = ExceptionUtil.make(ste,
                                                    rspErrorCode,
                                                    msgArgs);
            if (reqBytes == null) {
                if (logger.isError())
                    logger.error(rspErrorMsg);
            } else {
                if (logger.isError())
                	logger.error(rspErrorMsg+" request Data ["+new String(reqBytes)+"]");
            }
            resEaiMsg.setRspErrCd(rspErrorCode);
            resEaiMsg.setRspErrMsg(rspErrorMsg); 
            throw new RuntimeException(rspErrorCode);
         
        } catch (Exception e) {

            String[] msgArgs = new String[1];
            msgArgs[0] = reqEaiMsg.getEAISvcCd();
            String rspErrorCode = "RECEAIOHP001";
            String rspErrorMsg = ExceptionUtil.make(e,
                                                    rspErrorCode,
                                                    msgArgs);
            if (reqBytes == null) {
                if (logger.isError())
                    logger.error(rspErrorMsg);
            } else {
                if (logger.isError())
                    logger.error(rspErrorMsg+" request Data ["+new String(reqBytes)+"]");
            }
            resEaiMsg.setRspErrCd(rspErrorCode);
            resEaiMsg.setRspErrMsg(rspErrorMsg); 
            throw new RuntimeException(rspErrorCode);
        }
		
		// Standard replies must parse before any later step uses them; a failure here records
		// RECEAIOSP031 and throws after the HTTP call itself succeeded.
		try {
            logger.debug("this.adptrMsgPtrnCd >>>>>>>>>>>> ["+this.adptrMsgPtrnCd+"]");
            if("K".equals(this.adptrMsgPtrnCd)) {// 표준 메시지인 경우
            	// parsing check 우선 해서 실패시 오류.
            	STDMessageParser parser = STDMessageParserFactory
						.createPaserFactory(this.adptrMsgType);	
				parser.getDataValue(this.resBytes);
            }
		} catch (Exception e) {
            String[] msgArgs = new String[1];
            msgArgs[0] = reqEaiMsg.getEAISvcCd();
            String rspErrorCode = "RECEAIOSP031";
            String rspErrorMsg = ExceptionUtil.make(e,
                                                    rspErrorCode,
                                                    msgArgs);
             if (logger.isError())
                logger.error(rspErrorMsg,e);

            this.resEaiMsg.setRspErrCd(rspErrorCode);
            this.resEaiMsg.setRspErrMsg(rspErrorMsg);
            throw new RuntimeException(rspErrorCode);
		}
    }

 
   /**
    * Logs the response message; unlike logSenderCtrlSend, a logging failure propagates out of
    * flow.
    */
   public void logSenderCtrlSend2() throws Exception {
	   LogSender.send(logPssSno,resEaiMsg,prop);
   }


    /**
     * Request log; a failure is only warned about with RECEAIOHP021 and is not recorded on the
     * message, so the send still happens.
     */
    public void logSenderCtrlSend() throws Exception {
        try{
        	LogSender.send(logPssSno,reqEaiMsg,prop);
        }catch (Exception e) {
            String[] msgArgs = new String[1];
            msgArgs[0] = reqEaiMsg.getEAISvcCd();
            String rspErrorCode = "RECEAIOHP021";
            String rspErrorMsg = ExceptionUtil.make(e,
                                                    rspErrorCode,
                                                    msgArgs);
            if (logger.isWarn())
                logger.warn(rspErrorMsg);
        }
    }

    /** 2.2 Transform (Outbound) Logic */
    public void transControlTransformSingle() throws Exception {
		try {
		    // true tells Transform this is the request direction; the receive side passes false.
		    srcTranObject = orgMessage;
		    this.diURI = reqEaiMsg.getCurrentSvcMsg().getCnvMsgID();
		    tgtTranObject = Transform.transformSingle(kesaSvcCd, true, this.diURI,
			    srcTranObject);
		} catch (Exception e) {
		    if (logger.isError())
		        logger.error("HTTPProcess] 200 Transform error");
		    String[] msgArgs = new String[1];
		    msgArgs[0] = reqEaiMsg.getEAISvcCd();
		    String rspErrorCode = "RECEAIOHP020";
		    String rspErrorMsg = ExceptionUtil.make(e, rspErrorCode, msgArgs);
		    if (logger.isError())
		        logger.error(rspErrorMsg);
		    this.resEaiMsg.setRspErrCd(rspErrorCode);
		    this.resEaiMsg.setRspErrMsg(rspErrorMsg);
		}
	}
    
    /**
     * Transforms the reply payload with the diURI chosen by transformToSource or
     * transformErrorToSource; a failure records RECEAIOHP030 and returns, so setConvertedMsg then
     * stores whatever tgtTranObject holds.
     */
    public void transControlTransformSingleRecv() throws Exception {
		try {
		    srcTranObject = this.resBytes;
		    tgtTranObject = Transform.transformSingle(kesaSvcCd, false, this.diURI,
			    srcTranObject);
		} catch (Exception e) {
		    if (logger.isError())
		        logger.error("HTTPProcess] 300 Transform error");
		    String[] msgArgs = new String[1];
		    msgArgs[0] = reqEaiMsg.getEAISvcCd();
		    String rspErrorCode = "RECEAIOHP030";
		    String rspErrorMsg = ExceptionUtil.make(e, rspErrorCode, msgArgs);
		    if (logger.isError())
		        logger.error(rspErrorMsg);
		    this.resEaiMsg.setRspErrCd(rspErrorCode);
		    this.resEaiMsg.setRspErrMsg(rspErrorMsg);
		}
	}

    /** 2.3 Send Log (Outbound) 유입 오류 발생시 */
    public void logSenderCtrlSend1() throws Exception {
        LogSender.send(logPssSno,resEaiMsg,prop);
    }

    /** 2.4 Transform (Outbound) */
    public void transControlTransformSingleSend() throws Exception {
		try {
		    srcTranObject = orgMessage;
		    tgtTranObject = Transform.transformSingle(kesaSvcCd, true, this.diURI,
			    srcTranObject);
		} catch (Exception e) {
		    if (logger.isError())
		        logger.error("HTTPProcess] 200 Transform error");
		    String[] msgArgs = new String[1];
		    msgArgs[0] = reqEaiMsg.getEAISvcCd();
		    String rspErrorCode = "RECEAIOHP020";
		    String rspErrorMsg = ExceptionUtil.make(e, rspErrorCode, msgArgs);
		    if (logger.isError())
		        logger.error(rspErrorMsg);
		    this.resEaiMsg.setRspErrCd(rspErrorCode);
		    this.resEaiMsg.setRspErrMsg(rspErrorMsg);
		    throw new Exception(rspErrorMsg);
		}
	}

    /** 3.1 Sync 여부 체크 */
    public boolean isSync() {
        // Either the service transmission type or the passive interface type being SYNC is enough.
        if ("SYNC".equals(reqEaiMsg.getSvcTsmtUsgTp()) ||
            "SYNC".equals(this.psvItfTp))
            return true;
        return false;
    }

    /** 3.2 Transaction 성공 여부 체크 */
    public boolean checkHttpTransaction() {
    	// Used by flow to choose between reply handling and the error log path.
    	boolean rtnSt = MessageUtil.checkRspErrCd(this.resEaiMsg.getRspErrCd());
    	if (!rtnSt) return false;
    	return true;    
    }

    /** 3.3 호출 오류시 빈 응답 설정 */
    public void printCallError() throws Exception {
    	// Leaves resBytes non-null after a failed call so the later debug logs and reply steps
    	// that use it can still run on an empty reply.
    	this.resBytes = new byte[0];
    }

    /** 3.4 정상 Response 메시지 체크 */
    public boolean isSuccessReturn() {
    	// STDMessage 인 경우 파싱하여 체크 한다
    	try{
	    	// Standard replies succeed only when the parsed header's result code is NR; others are
	    	// judged by MessageKeyExtractor on the raw reply bytes for this group.
	    	if ("K".equals(this.adptrMsgPtrnCd)) {
		    	String procsRsltDvcd = this.resEaiMsg. getStdMsg().getSTDCommon().getProcsRsltDvcd();
				if ("NR".equals(procsRsltDvcd)) isSuccess = true;
				else isSuccess= false;
	    	}else {
			    isSuccess = MessageKeyExtractor.isSuccessMessage(
				    adapterGroupName, resBytes);
	    	}
    	}catch(Exception e){
    		// A missing standard message or any parse error counts as failure.
    		isSuccess = false;
    	}
		// The result is also recorded on the response message, which is shared with the request.
		resEaiMsg.setCorrectTransform(isSuccess);
		return isSuccess;
    }

    /** 3.5 받은 메시지 로그 관련된 객체 생성 */
    public void setRcvLogInfo() throws Exception {
        // Switches logging to the response sequence before the reply is logged.
        logPssSno = TranLogUtil.getResLogSeq(this.svcPssTp, this.svcPssSeq,
                                             this.isComp);
    	
	    prop = new Properties();

	    // The log copy defaults to the full reply; for standard messages it is replaced by the
	    // extracted payload.
	    byte[] resBytesLog = new byte[this.resBytes.length];
	    System.arraycopy(this.resBytes, 0, resBytesLog, 0, this.resBytes.length);
        if(logger.isDebug()) logger.debug(" recv log1 this.resBytes=["+new String(this.resBytes)+"]");
        try{
			// STDMessage handling
			if ("K".equals(this.adptrMsgPtrnCd) && MessageUtil.checkRspErrCd(this.resEaiMsg.getRspErrCd())) {
				if(logger.isDebug()) logger.debug("HTTPProcess] STDMessage Extract");
				byte[] message = null;
				logger.debug("this.adptrMsgType >> ["+this.adptrMsgType+"]");
				
				STDMessageParser parser = STDMessageParserFactory.createPaserFactory(this.adptrMsgType);
				STDMessage stdmessage = parser.convert(this.resBytes) ;
				message = parser.getDataValue(this.resBytes);
				// The parsed standard message becomes the message's own, so isSuccessReturn below
				// reads the reply's result code.
				resEaiMsg.setStdMsg(stdmessage);
				if(logger.isDebug()) logger.debug(" recv log3 message=["+new String(message)+"]");
				
				resBytesLog = new byte[message.length];
				System.arraycopy(message, 0, resBytesLog, 0, message.length);
			}
			// Non-standard replies with an empty result code are marked NR here, so the response
			// log does not show them with a blank result.
			if (!"K".equals(this.adptrMsgPtrnCd) ) {
				String procsRsltDvcd = this.resEaiMsg. getStdMsg().getSTDCommon().getProcsRsltDvcd();
				if (procsRsltDvcd == null || "".equals(procsRsltDvcd.trim()))
					this.resEaiMsg.getStdMsg().getSTDCommon().setProcsRsltDvcd("NR"); // 정상이면...
			}
        } catch (Exception e) {
            String[] msgArgs = new String[1];
            msgArgs[0] = reqEaiMsg.getEAISvcCd();
            String rspErrorCode = "RECEAIOHP031";
            String rspErrorMsg = ExceptionUtil.make(e,
                                                    rspErrorCode,
                                                    msgArgs);
            if (logger.isError())
                logger.error(rspErrorMsg,e);
            resEaiMsg.setRspErrCd(rspErrorCode);
            resEaiMsg.setRspErrMsg(rspErrorMsg);
        }
	    // ERROR_MESSAGE marks the log entry as a normal or an error reply according to
	    // isSuccessReturn.
	    if(isSuccessReturn()){
	        prop.setProperty("ERROR_MESSAGE","FALSE");
	    }else{
	        prop.setProperty("ERROR_MESSAGE","TRUE");
	    }

        if(logger.isDebug()) logger.debug(" recv log2 this.resBytes=["+new String(this.resBytes)+"]");
        Object[] objs = new Object[1];
        objs[0] = resBytesLog;
        // The business message is the log copy: the full reply, or just the payload for a parsed
        // standard message.
        this.resEaiMsg.setBizMsg(objs);
    }

    /** 3.6 Exception Return */
    public void transformErrorToSource() throws Exception {
        // RECEAIOCO000-style codes set earlier stay; only a message with no error recorded gets
        // ESBEAI000000.
        if (MessageUtil.checkRspErrCd(this.resEaiMsg.getRspErrCd())) this.resEaiMsg.setRspErrCd("ESBEAI000000");
        
	        if(logger.isDebug()) logger.debug("this.reqEaiMsg.getCurrentSvcMsg().getErrRspCnvEn() >>>>> [["+this.reqEaiMsg.getCurrentSvcMsg().getErrRspCnvEn()+"]]");
	        if(logger.isDebug()) logger.debug("EAIMessageKeys.YES_FLAG >>>>> [[1]]");
	        // ErrRspCnvEn of 1 turns the error reply transform on, and diURI then takes the error
	        // mapping id.
	        if("1".equals(this.reqEaiMsg.getCurrentSvcMsg().getErrRspCnvEn())){
	            this.isTgtTran = true;
	        }else{
	            this.isTgtTran = false;
	        }
	        this.diURI = reqEaiMsg.getCurrentSvcMsg().getErrRspCnvMsgID();
        
    }

    /** 3.7 Normal Return */
    public void transformToSource() throws Exception {
    	// Same as transformErrorToSource but driven by the normal response flags BsRspCnvEn and
    	// BsRspCnvMsgID.
    	boolean rtnSt = MessageUtil.checkRspErrCd(this.resEaiMsg.getRspErrCd() );

		if (rtnSt)	this.resEaiMsg.setRspErrCd("ESBEAI000000");    	
    	if  ("1".equals(this.reqEaiMsg.getCurrentSvcMsg().getBsRspCnvEn())) 
    		this.isTgtTran = true;
	    else this.isTgtTran = false;
	    this.diURI = reqEaiMsg.getCurrentSvcMsg().getBsRspCnvMsgID();
    }

    /**isSourceTransform() Yes*/
    public boolean isSourceTransform() {
        // Reports only the CnvEn flag, without the response-message handling of
        // isSourceTransform1.
        if ("1".equals(this.reqEaiMsg.getCurrentSvcMsg().getCnvEn())) return true;
        return false;
    }

    /* 3.10 Sync Async case */
    public boolean isSyncAsyncPattern() {
    	// A recorded error makes this false, which is how flow skips registration and waiting
    	// after a failed step.
    	boolean rtnSt = MessageUtil.checkRspErrCd(this.resEaiMsg.getRspErrCd());
    	if (!rtnSt) return false;

    	if ("SYNC".equals(this.reqEaiMsg.getSvcTsmtUsgTp())) return true;
        return false;
    }

    /* 3.11 Get response using FUTURE object */
    public void setTopicResult() throws Exception {
        // check Time out error..
     	try {
			// Blocks for up to timeout; a null result counts as a timeout.
			this.jmsRespObject = this.future.value(this.timeout);
			if (this.jmsRespObject == null)
				throw new Exception("RECEAIOHP010");
			
			STDMessage stdmessage = this.resEaiMsg.getStdMsg();
			stdmessage.getSTDHeader().setMesgDmanDvcd("R");
			
		} catch (Exception e) {
		    String[] msgArgs = new String[1];
		    msgArgs[0] = reqEaiMsg.getEAISvcCd();
		    String rspErrorCode = "RECEAIOHP010";
		    String rspErrorMsg = ExceptionUtil.make(e, rspErrorCode, msgArgs);
		    if (logger.isError())
		        logger.error(rspErrorMsg,e);
		    this.resEaiMsg.setRspErrCd(rspErrorCode);
		    this.resEaiMsg.setRspErrMsg(rspErrorMsg);
		    throw new RuntimeException(rspErrorCode);
		}

		if (this.jmsRespObject == null) {
			     this.resBytes = new byte[0];
		}else {
			// An EAIMessage result gives its first business element as the reply bytes; byte[] is
			// used as is; anything else becomes an empty reply.
			if (this.jmsRespObject instanceof EAIMessage) {
			    EAIMessage topicEaiMsg = (EAIMessage) this.jmsRespObject;
			    this.resBytes = (byte[]) topicEaiMsg.getBizMsg()[0];
			} else if (this.jmsRespObject instanceof byte[]) {
				this.resBytes = (byte[]) this.jmsRespObject;
			} else {
			   this.resBytes = new byte[0];
			}
		}
	}
    
   

    /* Http IF SYNC case */
    public boolean isHttpSync(){
        // Only the passive interface type counts here, unlike isSync.
        if("SYNC".equals(this.psvItfTp)) return true;
        else return false;
    }

    /* 4.3  Set Response to EAI Message */
    public void setResMsg() throws Exception {
    	// Stores the raw reply as the only business element; used when no reply transform is set.
    	Object[] objs = new Object[1];
        AdapterManager adapterManager = AdapterManager.getInstance() ;
        AdapterGroupVO inAdptGrpVO = adapterManager.getAdapterGroupVO(this.reqEaiMsg.getSngSysItfTp()) ;
        inAdptGrpVO.getAdptrMsgPtrnCd();
        objs[0] = this.resBytes;
        logger.debug("this.resBytes >> [["+new String(this.resBytes)+"]]");
         this.resEaiMsg.setBizMsg(objs);
    }

    /* 4.4 Check RESULT MESSAGE */
    public void checkResultMessage() throws Exception {
    	if(logger.isDebug()) logger.debug("SYNC - HTTP RESPONSE MESSAGE ["+ new String(this.resBytes) +"]");
    }

    /* 5.4 Check SendResult */
    public void checkSendResult() throws Exception {
        // Only logs, and only when no error is recorded and a reply exists.
        boolean rtnSt = MessageUtil.checkRspErrCd(this.resEaiMsg.getRspErrCd() );
        if (rtnSt){
            if (this.resBytes == null) return;
        	if(logger.isDebug()) logger.debug("ASYNC - HTTP RESPONSE MESSAGE "+new String(this.resBytes));
        }
    }

    /* 5.6 isTgtTranCall*/
    public boolean isTgtTranCall() {
    	// Reads the flag set by transformToSource or transformErrorToSource.
    	return this.isTgtTran;
    }


    /* 5.7 Make Converted Message */
    public void setConvertedMsg() throws Exception{
    	// Replaces the business message with the reply transform's output.
    	Object[] objs = new Object[1];
    	objs[0] = tgtTranObject;
        this.resEaiMsg.setBizMsg(objs);
    }

	
    /** 1.1 초기화 */
    public void init() throws Exception {
    // Clears per-call state left by a previous use of the instance before the new call's values
    // are read.
    this.prop = null ;
    this.adapterName = null;

    // From here on the request and response are the same object; error codes set on resEaiMsg show
    // up on reqEaiMsg too.
    this.resEaiMsg = this.reqEaiMsg;
    this.adapterGroupName= reqEaiMsg.getCurrentSvcMsg().getPsvSysItfTp();//grp
    // The service id passed to Transform comes from the standard message common part.
    this.kesaSvcCd = this.reqEaiMsg.getStdMsg().getSTDCommon().getSrvcId();
    this.svcPssTp = reqEaiMsg.getSvcPssTp();
    this.svcPssSeq = reqEaiMsg.getSvcPssSeq();

    if(this.callProp != null){
    	if(logger.isDebug()) logger.debug("HTTPProcess] COMP_VALUE["+this.callProp.getProperty("compensation_type")+"]");
        // Compensation calls take their sequence from compensation_seq; if it does not parse, the
        // warning is logged and the request's own sequence stays.
        if("compensation_service".equals(this.callProp.getProperty("compensation_type"))){
        	this.isComp = true;
            try{
                this.svcPssSeq = Integer.parseInt(this.callProp.getProperty("compensation_seq")) ;
            	if(logger.isDebug()) logger.debug("HTTPProcess] CALL_COMP_SVC_SEQ["+this.svcPssSeq+"]");
            }catch(Exception e){
            	logger.warn("HTTPProcess] CALL_COMP_SVC_SEQ Get Error");
            }
        }else this.isComp = false;
    }else this.isComp = false;

    STDMessage stdmessage = this.reqEaiMsg.getStdMsg();
    String mesgDmanDvcd = stdmessage.getSTDHeader().getMesgDmanDvcd();
    // A message already marked R, i.e. a response, logs under the fixed LOG_SEQ_4 rather than a
    // computed request sequence.
    if("R".equals(mesgDmanDvcd)){
       this.logPssSno=Keys.LOG_SEQ_4;
    }else{
        this.logPssSno = TranLogUtil.getReqLogSeq(this.svcPssTp, this.svcPssSeq, this.isComp);
    }
}

 /** 1.2 Call Type Check */
    public void getCallType() throws Exception {
        // The two call types read here drive isSync, isHttpSync, isRequest and isSourceTransform1.
        this.svcTsmtUsgTp = reqEaiMsg.getSvcTsmtUsgTp();
        this.psvItfTp = reqEaiMsg.getCurrentSvcMsg().getPsvItfTp();
    	Object[] bizObj = reqEaiMsg.getBizMsg();
		// With no business element, orgMessage keeps its previous value.
		if (bizObj !=null && bizObj.length>0) {
			this.orgMessage = bizObj[0];
		}
	}


    /** 1.3 isSoureeTransform ind */
    public boolean isSourceTransform1() {
    	try{
	        // ASYN 응답(R) 메시지이고 Message Key 대상인 경우
	        if ("ASYN".equals(reqEaiMsg.getSvcTsmtUsgTp()) && 
	        		"ASYN".equals(this.psvItfTp)
	        		&& "R".equals(reqEaiMsg.getStdMsg().getSTDHeader().getMesgDmanDvcd())
	        		&& MessageKeyExtractor.isMessage(reqEaiMsg.getSngSysItfTp())) {
	        	// 성공 : inbound, success
	        	// error : inbound, error
        		boolean successFlag = MessageKeyExtractor.isSuccessMessage(
        	                    this.reqEaiMsg.getSngSysItfTp(), this.orgMessage);
        		
	        	// Success uses the normal CnvEn and CnvMsgID settings.
	        	if ( successFlag ) {
			    	    if ("1".
					    equals(this.reqEaiMsg.getCurrentSvcMsg().getCnvEn())) {
					        this.diURI = this.reqEaiMsg.getCurrentSvcMsg().getCnvMsgID();
					        // Request-Inbound 
					        if(logger.isDebug()) logger.debug("HTTPProcress] Request Transform  - "+this.diURI);
					        return true;
					    }else return false;
				    }else {
				    	// Error,
				        this.reqEaiMsg.setCorrectTransform(false);
				        // An error reply is marked as not correctly transformed and uses the error
				        // response conversion settings instead.
				        if ("1".
					    	equals(this.reqEaiMsg.getCurrentSvcMsg().getErrRspCnvEn())) {
					        this.diURI = this.reqEaiMsg.getCurrentSvcMsg().getErrRspCnvMsgID();
					        // Request-Inbound 
					        if(logger.isDebug()) logger.debug("HTTPProcress] Request Transform  - "+this.diURI);
					        return true;
					    }else return false;
				    }
			    }
	        
	        // Every other message is transformed only when CnvEn is 1.
	        if (!"1".
			    equals(this.reqEaiMsg.getCurrentSvcMsg().getCnvEn())) return false;

	        //Request-OutBound
	        this.diURI = this.reqEaiMsg.getCurrentSvcMsg().getCnvMsgID();
	        if(logger.isDebug()) logger.debug("HTTPProcress] Request Transform  - "+this.diURI);
    	}catch(Exception e){
    		// 변환 매퍼 확인 중에 오류가 나면 (Exception) 변환하지 않고 넘겨버린다.
    		return false;
    	}
        // Reached only for the normal request path with CnvEn equal to 1.
        return true;
    }

    /** 1.4 isSource Transform YES -> call transControlTransformSingle
     * isSourceTransform NO->setTgtTranObject
     */
    public void setTgtTranObject() throws Exception {
        // Without a transform the original business element is sent as is, so it must be byte[] or
        // String for setSendMsg.
        tgtTranObject =  orgMessage;
    }

    /** 1.5 setSendMsg */
    public void setSendMsg() throws Exception {
        // Builds reqBytes from the transform output, loads the first adapter's properties and
        // message pattern, and wraps standard messages; every failure becomes RECEAIOHP022 and is
        // thrown.
        try {
            // A String is converted with the platform default charset.
            if (tgtTranObject instanceof byte[])
                reqBytes = (byte[]) tgtTranObject;
            else if (tgtTranObject instanceof String)
                reqBytes = ((String) tgtTranObject).getBytes();
            else
                throw new Exception("Invlid Transform output message ("+tgtTranObject+")");

    	      AdapterGroupVO adptGrpVO = null;
            try {
                 AdapterManager adapterManager =AdapterManager.getInstance()  ;
            	 adptGrpVO = adapterManager.getAdapterGroupVO(adapterGroupName) ;
            	 // Always the group's first adapter name; the send step later picks the actual
            	 // adapter and replaces httpProp.
            	 AdapterVO adptVO = adptGrpVO.getAdapterVO(adptGrpVO.getAdapterNames()[0]);
            	 AdapterPropManager manager = AdapterPropManager.getInstance() ;
            	 httpProp =(Properties)manager.getProperties(adptVO.getPropGroupName()).clone() ;

          			String restOption = this.reqEaiMsg.getCurrentSvcMsg().getRestOption();
          			if (restOption != null) httpProp.setProperty("REST_OPTION",restOption);
              httpProp.setProperty("AdapterGroupName",this.adapterGroupName);

            	  // The message pattern and type set here are read by every later step that
            	  // handles standard messages.
            	  adptrMsgPtrnCd = adptGrpVO.getAdptrMsgPtrnCd() ;
            	  adptrMsgType = adptGrpVO.getMessageType() ;
            } catch (Exception e) {
                throw new Exception("Target Adapter Fail ("+ adapterGroupName+") ");
            }
            // The log copy is taken before wrapping, so the request log holds the plain payload.
            byte[] reqBytesLog = new byte[this.reqBytes.length];
            System.arraycopy(this.reqBytes, 0, reqBytesLog, 0,
                             this.reqBytes.length);
            if(logger.isDebug()) logger.debug(" send log1 this.reqBytes=["+new String(this.reqBytes)+"]");
            if ("K".equals(this.adptrMsgPtrnCd)) {
            	STDMessage stdmessage = this.reqEaiMsg.getStdMsg();
            	AdapterVO adptVO = null;
            	// In flow init has just cleared adapterName, so this takes the group's first
            	// adapter.
            	if (adapterName != null) adptVO =  adptGrpVO.getAdapterVO(adapterName);
            	else {
            		String[] adptrs = adptGrpVO.getAdapterNames();
            		if (adptrs != null && adptrs.length>0) adptVO =  adptGrpVO.getAdapterVO(adptrs[0]);
            	}
            	if (adptVO != null) { // adapter 속성 HTTP_TIME_OUT 을 txTmotTktm에 set
            		AdapterPropManager aman = AdapterPropManager.getInstance();
            		Properties prop = aman.getProperties(adptVO.getPropGroupName());
    					// The adapter's HTTP_TIME_OUT, default 50000, has its last three digits
    					// dropped: 50000 becomes 50, then formatted to width 3 with '0', matching
    					// the 050 used when no adapter is found.
    					String txTmotTktm = prop.getProperty("HTTP_TIME_OUT", "50000");  //50 초 기본값
    					txTmotTktm = txTmotTktm.substring(0, txTmotTktm.length() -3);
    					stdmessage.getSTDHeader().setTxTmotTktm(StringUtil.stringFormat(txTmotTktm, true, '0', 3));
    				} else stdmessage.getSTDHeader().setTxTmotTktm("050");
            	// The payload is wrapped into the standard message in the format of the adapter
            	// group: XML, JSN, or fixed length for any other type.
            	if ("XML".equals(this.adptrMsgType)) {
            		this.reqBytes = stdmessage.toXMLBytes(reqBytes);
            	} else if ("JSN".equals(this.adptrMsgType)) {
            		this.reqBytes = stdmessage.toJSONBytes(reqBytes);
            	} else this.reqBytes = stdmessage.toFixedBytes(reqBytes);
            } else {
				// Only transformed non-standard XML requests get an XML declaration in front;
				// others are sent unchanged.
				if ("1".equals(this.reqEaiMsg.getCurrentSvcMsg().getCnvEn())) { // change건에대해
					if ("XML".equals(adptGrpVO.getMessageType())) {
						if(logger.isDebug()) logger.debug("HTTPProcess] Add Xml Header Tag to NONSTANDARD XML Message");
						String xmlMsg = "<?xml version=\"1.0\" encoding=\"EUC-KR\"?>"+new String(this.reqBytes);
						this.reqBytes = xmlMsg.getBytes();
					}
				}
				if (logger.isDebug()) logger.debug("HTTP NONSTANDARD Request Message : "+new String(this.reqBytes));
            }
            if(logger.isDebug()) logger.debug(" send log2 this.reqBytes=["+new String(this.reqBytes)+"]");
            Object[] objs = new Object[1];
	        objs[0] = reqBytesLog;
	        // The request's business message becomes the plain copy, which the request log then
	        // sends.
	        this.reqEaiMsg.setBizMsg(objs);
        } catch (Exception e) {
            String[] msgArgs = new String[1];
            msgArgs[0] = reqEaiMsg.getEAISvcCd();
            String rspErrorCode = "RECEAIOHP022";
            String rspErrorMsg = ExceptionUtil.make(e,
                                                    rspErrorCode,
                                                    msgArgs);
            if (logger.isError()){
                logger.error(rspErrorMsg,e);
            }
            this.resEaiMsg.setRspErrCd(rspErrorCode);
            this.resEaiMsg.setRspErrMsg(rspErrorMsg);
            throw new Exception(rspErrorMsg);
        }
    }

    /** 1.5 checkErrorReturn */
    public void checkErrorReturn(Exception e1) throws Exception {
        try {
            // Covers failures in init before resEaiMsg was set.
            if (this.resEaiMsg == null) this.resEaiMsg = this.reqEaiMsg;
            if (MessageUtil.checkRspErrCd(this.resEaiMsg.getRspErrCd())) {
                String[] msgArgs = new String[1];
                msgArgs[0] = this.resEaiMsg.getEAISvcCd();
                String rspErrorCode = "RECEAIOCO000";
                String rspErrorMsg = ExceptionUtil.make(e1, rspErrorCode, msgArgs);
                if (logger.isError())
                    logger.error(rspErrorMsg);
                this.resEaiMsg.setRspErrCd(rspErrorCode);
                this.resEaiMsg.setRspErrMsg(rspErrorMsg);
            }
            LogSender.send(logPssSno,resEaiMsg,prop);
            if ("SYNC".equals(this.reqEaiMsg.getSvcTsmtUsgTp())) {
                // The second log uses the response sequence so a synchronous caller's response
                // entry is also written.
                logPssSno = TranLogUtil.getResLogSeq(this.svcPssTp, this.svcPssSeq, this.isComp);
                LogSender.send(logPssSno,resEaiMsg,prop);
            }
        } catch (Exception e) {
            if (logger.isWarn()) {
                logger.warn("HTTPProcess] Before-send process error");
                logger.warn(e.getMessage());
            }
        }
    }

   /**
    * Only a callProp mode of exactly warmup makes the call not real; a missing callProp or mode
    * counts as real.
    */
   public boolean isRealCall(){
		if(this.callProp != null){
			String mode = this.callProp.getProperty("mode");
			if (mode != null){
				if("warmup".equals(mode)){
					System.out.println("HTTPProcess] Warming Up Called");
					return false;
				}return true;
			}return true;
		}return true;
    }

	/** 2.1-1	Set Topic Property */
	public void getTopicProperty() throws Exception {
		// The topic settings are read into fields; the wait itself uses only future and tracekey.
		PropManager propManager = PropManager.getInstance();
		this.topicConFactory = propManager.getProperty("FlowRouter",
				"routing.connection.factory");
		this.topicName = propManager.getProperty("FlowRouter", "routing.topic");

		//set Response timeout.
		timeout = (this.reqEaiMsg.getCurrentSvcMsg().getTmoVl()) * 1000 ;
		tracekey= reqEaiMsg.getCurrentSvcMsg().getKeyMgtMsgVl();
        this.future = new Future();

        try {

    		// Registration happens before the send in both calling paths; a failure is only logged
    		// and the wait goes ahead on the unregistered Future.
    		ResponseMap.getInstance().put(tracekey, this.future);

        } catch (Exception e) {
            logger.error("Cannot start the JMSListenerAction. - "+e.getMessage(),e);
    	}
	}

	/* 2.3-2 */
	public void executeTimeout() throws Exception {

		// Only jmsRespObject is reset; resBytes keeps its value and the error code recorded by
		// setTopicResult stays.
		this.jmsRespObject = new byte[0];
	}

	/**isHeaderControl()*/
	public boolean isHeaderControl() {
		if(logger.isDebug()) logger.debug("HttpProcess] Header Control Use :  ["+this.reqEaiMsg.getCurrentSvcMsg().getSupplDelYn()+"]");
		if(logger.isDebug()) logger.debug("HttpProcess] Header Control Type :  ["+this.reqEaiMsg.getCurrentSvcMsg().getHdrCtrlDstcd()+"]");
		if(logger.isDebug()) logger.debug("HttpProcess] header Action  Name :  ["+this.reqEaiMsg.getCurrentSvcMsg().getHdrRefClsName()+"]");
		String hdrCtrlDstcd = StringUtil.getNullStr(this.reqEaiMsg.getCurrentSvcMsg().getHdrCtrlDstcd());
		// Header control applies only when SupplDelYn is 1 and the control type is 01 or 02; nulls
		// count as empty strings.
		if("1".equals(StringUtil.getNullStr(this.reqEaiMsg.getCurrentSvcMsg().getSupplDelYn()))
				&& ("01".equals(hdrCtrlDstcd) || "02".equals(hdrCtrlDstcd))) {
			return true;
		}
		return false;
	}
	
	/**Send HeaderAction*/
	public void performSend() throws Exception {
		// Runs the configured header action on the request bytes with S; any failure records
		// RECEAIOHP040 and throws, so flow sends nothing.
		try{
			String headerActionName = this.reqEaiMsg.getCurrentSvcMsg().getHdrRefClsName();	
			String headerContolType = StringUtil.getNullStr(this.reqEaiMsg.getCurrentSvcMsg().getHdrCtrlDstcd());
			if (logger.isDebug()) {
				logger.debug("HttpProcess] HeaderAction Logic Start.");
				logger.debug("HttpProcess] headerActionName :  ["+headerActionName+"]");
				logger.debug("HttpProcess] Send Type :  [S]");
				logger.debug("HttpProcess] Header Control Type :  ["+headerContolType+"]");
			}
	
			HeaderAction action = HeaderActionFactory.createAction(headerActionName);
			if (orgMessage instanceof byte[]) {
				// orgData keeps the untouched bytes for the receive-side action, while orgMessage
				// is replaced by the action's output.
				orgData = new byte[((byte[])orgMessage).length];
				System.arraycopy(orgMessage,0,orgData,0,((byte[])orgMessage).length);
				orgMessage = action.excute(orgData, (byte[])orgMessage, "S", headerContolType);
				if (logger.isDebug()) logger.debug("HttpProcess] this.orgMessage"+new String((byte[]) this.orgMessage));
			}else {
				if (logger.isWarn()) logger.warn("HttpProcess] Only byte[] available. Check Biz message type - "+this.orgMessage);
			}
			if (logger.isDebug()) logger.debug("HttpProcess] HeaderAction Logic End");
		} catch (Exception e) {
			String[] msgArgs = new String[1];
			msgArgs[0] = reqEaiMsg.getEAISvcCd();
			String rspErrorCode = "RECEAIOHP040";
			String rspErrorMsg = ExceptionUtil.make(e, rspErrorCode, msgArgs);
			if (logger.isError())
			    logger.error(rspErrorMsg);
			this.resEaiMsg.setRspErrCd(rspErrorCode);
			this.resEaiMsg.setRspErrMsg(rspErrorMsg);
			throw new Exception(rspErrorMsg);
		}
	}

	/**Recv HeaderAction*/
	public void performRecv() throws Exception {
		// Runs the same header action on the response payload with R and the orgData saved on the
		// send side; failure records RECEAIOHP040 and throws.
		try{
			String headerActionName = this.reqEaiMsg.getCurrentSvcMsg().getHdrRefClsName();	
			String headerContolType = StringUtil.getNullStr(this.reqEaiMsg.getCurrentSvcMsg().getHdrCtrlDstcd());
			if (logger.isDebug()) {
				logger.debug("HttpProcess] HeaderAction Logic Start.");
				logger.debug("HttpProcess] headerActionName :  ["+headerActionName+"]");
				logger.debug("HttpProcess] Send Type :  [R]");
				logger.debug("HttpProcess] Header Control Type :  ["+headerContolType+"]");
			}
	
			HeaderAction action = HeaderActionFactory.createAction(headerActionName);
			
			
			// The action works on the current first business element, i.e. after any reply
			// transform.
			Object[] bizObj = this.resEaiMsg.getBizMsg();
			if (bizObj !=null && bizObj.length>0) {
				this.tgtTranObject = bizObj[0];
			}
			
			if (this.tgtTranObject instanceof byte[]) {
				tgtTranObject = action.excute(orgData, (byte[])this.tgtTranObject, "R", headerContolType);
				// The result is written back into the same array and set again on the response
				// message.
				bizObj[0] = this.tgtTranObject;
				this.resEaiMsg.setBizMsg(bizObj);
				if (logger.isDebug()) logger.debug("HttpProcess] this.tgtTranObject"+new String((byte[]) this.tgtTranObject));
			}else {
				if (logger.isWarn()) logger.warn("HttpProcess] Only byte[] available. Check Biz message type - "+this.tgtTranObject);
			}
			if (logger.isDebug()) logger.debug("HttpProcess] HeaderAction End.");
		} catch (Exception e) {
			String[] msgArgs = new String[1];
			msgArgs[0] = reqEaiMsg.getEAISvcCd();
			String rspErrorCode = "RECEAIOHP040";
			String rspErrorMsg = ExceptionUtil.make(e, rspErrorCode, msgArgs);
			if (logger.isError())
			    logger.error(rspErrorMsg);
			this.resEaiMsg.setRspErrCd(rspErrorCode);
			this.resEaiMsg.setRspErrMsg(rspErrorMsg);
			throw new Exception(rspErrorMsg);
		}
	}

	/** 4.4	Set HTTP Error Message */
    public void setHTTPErrorMessage() throws Exception {
        // Switches to the response sequence before the error response is logged.
        logPssSno = TranLogUtil.getResLogSeq(this.svcPssTp, this.svcPssSeq,
                this.isComp);
    }
	/*isRequest()*/
	public boolean isRequest() {
		STDMessage stdmessage = this.reqEaiMsg.getStdMsg();
		String mesgDmanDvcd = stdmessage.getSTDHeader().getMesgDmanDvcd();
        if ("ASYN".equals(this.reqEaiMsg.getSvcTsmtUsgTp()) &&
        	"ASYN".equals(this.psvItfTp) && "R".equals(mesgDmanDvcd)) {
        	return false;
        }
        return true;
	}

	/* 3.8 getBizMessage header제거 페이로드 추출*/
    public void getBizMessage() throws Exception {
    	boolean rtnSt = MessageUtil.checkRspErrCd(this.resEaiMsg.getRspErrCd() );
    	// Standard replies with no recorded error are cut down to their payload, which replaces
    	// resBytes and the business message.
    	if ("K".equals(this.adptrMsgPtrnCd) && rtnSt ){
    		if(logger.isDebug()) logger.debug("HTTPProcess] STDMessage - extract Biz message");
			try {

				STDMessageParser parser = STDMessageParserFactory.createPaserFactory(this.adptrMsgType);	
				this.resBytes = parser.getDataValue(this.resBytes);
                Object[] objs = new Object[1];
                // A null payload leaves the single business element null.
                if (this.resBytes != null) {
    				objs[0] = this.resBytes;
				}
                this.resEaiMsg.setBizMsg(objs);
			} catch (Exception e) {
	            String[] msgArgs = new String[1];
	            msgArgs[0] = reqEaiMsg.getEAISvcCd();
	            String rspErrorCode = "RECEAIOHP002";
	            String rspErrorMsg = ExceptionUtil.make(e,
	                                                    rspErrorCode,
	                                                    msgArgs);
	             if (logger.isError()){
	                logger.error(rspErrorMsg,e);
	            }
                this.resEaiMsg.setRspErrCd(rspErrorCode);
                this.resEaiMsg.setRspErrMsg(rspErrorMsg);
			}

    	}
    }

   /* 2.2-2 HOST저장을 위한 STDMessage 메시지 단위업무영역에 저장*/
    public void storeSTDMessage() throws Exception {
    	STDMessage stdmessage = this.reqEaiMsg.getStdMsg();
    	if(logger.isDebug()) logger.debug("SocketProcess] STDMessage Recover Flag ["+stdmessage.getSTDCommon().getOrtrRestrYn()+"]");
        if ("ASYN".equals(this.reqEaiMsg.getSvcTsmtUsgTp()) &&
			!"K".equals(this.adptrMsgPtrnCd) && "Y".equals(stdmessage.getSTDCommon().getOrtrRestrYn())) {
    		
    		try{
            String keyMgtMsgCtnt = this.reqEaiMsg.getCurrentSvcMsg().getKeyMgtMsgVl();
            if(logger.isDebug()) logger.debug("SocketProcess] STDMessage Recover KEY["+keyMgtMsgCtnt+"]");
            STDMessageMapper.storeSTDMessageHeader(keyMgtMsgCtnt, stdmessage);// Host 회신 후 복원할 수 있도록 저장한다.
    		}catch(Exception e){
    			if (logger.isError()){
                    logger.error("SocketProcess] STDMessage save error",e);
                }
                String[] msgArgs = new String[1];
                msgArgs[0] = this.reqEaiMsg.getEAISvcCd();
                String rspErrorCode = "RECEAIOSP011";
                String rspErrorMsg = ExceptionUtil.make(e, rspErrorCode,
                                                        msgArgs);
                if (logger.isError())
                    logger.error(rspErrorMsg);

                this.resEaiMsg.setRspErrCd(rspErrorCode);
                this.resEaiMsg.setRspErrMsg(rspErrorMsg);
                // This RuntimeException is not caught in flow; callService's catch gets it and
                // keeps RECEAIOSP011 because an error is already recorded.
                throw new RuntimeException(rspErrorCode);
    		}
    	}
    }
    /* SYNC 요청에 대해 비동기 응답(출력메시지유형 9)이 오면 실제 응답을 기다린다. */
    public void waitCheckForSync() throws Exception{	
		// Only standard SYNC replies longer than 1000 bytes are parsed to see whether they are the
		// async notice.
		if ("K".equals(this.adptrMsgPtrnCd) && this.resBytes!=null 
				&& this.resBytes.length > 1000 
				&& "SYNC".equals(this.reqEaiMsg.getSvcTsmtUsgTp())) {			
			STDMessage r = null;
			try{
				STDMessageParser parser = STDMessageParserFactory.createPaserFactory(this.adptrMsgType);	
				// If the reply does not parse, the error is logged and it is handled as a normal
				// reply.
				r = parser.convert(this.resBytes);	
			}catch(Exception e){
				if (logger.isError())
					logger.error("dummy return data convert error="+new String(this.resBytes));
				return;
			}
			// Output message type 9 registers a Future and waits for the real reply in resBytes,
			// with the same timeout handling as the asynchronous pattern.
			if ("9".equals(r.getSTDCommon().getOutputMesgTycd())) { //async:9
				getTopicProperty();
				try{
					setTopicResult();
				}catch(Exception e){
					executeTimeout();
				}
			}
		}
}

}
