/*
 * Routes one request message through IFRouter and leaves the response for a caller to collect.
 * callService stores the request and properties, optionally starts a per-thread timer, and calls
 * flow. flow extends the GUID path, restarts related adapter groups, routes the request, and
 * extends the GUID again; it routes the response a second time when there are further service
 * messages. For ASYN requests, failures go to LogSender and ExceptionHandler instead of being
 * thrown. clientReturn must run on the same thread after callService to read the recorded start
 * time.
 */
package com.vallano.eai.flowcontroller;

import com.vallano.eai.adapter.AdapterGroupVO;
import com.vallano.eai.adapter.AdapterManager;
import com.vallano.eai.adapter.AdapterPropManager;
import com.vallano.eai.adapter.AdapterVO;
import com.vallano.eai.common.exception.ExceptionHandler;
import com.vallano.eai.common.exception.ExceptionUtil;
import com.vallano.eai.common.logger.Keys;
import com.vallano.eai.common.message.EAIMessage;
import com.vallano.eai.common.routing.IFRouter;
import com.vallano.eai.common.stdmessage.STDMessage;
import com.vallano.eai.common.util.Logger;
import com.vallano.eai.common.util.MessageUtil;
import com.vallano.eai.common.util.UUIDGenerator;
import com.vallano.eai.control.LogSender;
import com.vallano.eai.transformer.function.util.CodeConversion;

import java.util.Properties;

public class StartFCProcess extends com.vallano.eai.common.routing.Process {

	public String adptrMsgPtrnCd;
	public String adapterGroupName;
	/**
	 * Log sequence chosen in logSenderCtrlSend from the request header's demand code and passed to
	 * LogSender.send.
	 */
	public int logPssSeq;
	
	static Logger logger = Logger.getLogger(Logger.LOGGER_DEFAULT);
	public Properties callProp;
	public EAIMessage resEaiMsg;
	public EAIMessage reqEaiMsg;
	static Logger esbLogger = Logger.getLogger(Logger.LOGGER_ELINKESBFW);
	/**
	 * Server log level copied from the request in callService; 1 or more turns on the start and
	 * end timing logs.
	 */
	private int svrLogLevel;
	/**
	 * Holds the start time in milliseconds per thread, so callService and clientReturn pair up on
	 * the same thread even though the field is static.
	 */
	private static ThreadLocal local = new ThreadLocal();
	static final long serialVersionUID = 1L;
	/**
	 * Grows by one GUID[...] segment on each callService call with a non-null request, and is
	 * prefixed to most log lines.
	 */
	String guidLogPrefix = "";

	public EAIMessage clientReturn() {
		
		if(svrLogLevel >= 1){	    	
	    	try {
			long msgSndTm = System.currentTimeMillis();
	    	// If callService recorded no start time on this thread, get returns null and the
	    	// unboxing throws; the catch logs it and the response is still returned. Example: a
	    	// start of 1000 and a current time of 1250 give 250 ms.
	    	Long threadData = (Long)local.get();
	    	long processTm = (msgSndTm - threadData.longValue());
	    	if(esbLogger.isInfo()) esbLogger.info(guidLogPrefix+" End... - 경과시간 : "+processTm+"(ms) - EAI Server Log Level is INFO");
	    	} catch(Exception e) {
	    		logger.error("clientReturn", e);
	    	}
		}
		return resEaiMsg;
	}

	public void callService(EAIMessage reqEaiMsg, Properties callProp) {

        this.reqEaiMsg = reqEaiMsg;
        this.callProp = callProp;
        
        // A null request runs no flow and leaves resEaiMsg unchanged, so clientReturn returns
        // whatever it already held.
        if(this.reqEaiMsg == null) return;
        // reqEaiMsg 의 설정된 서버로그 정보를 가져온다.
        svrLogLevel = this.reqEaiMsg.getSvrLogLvl();
        // log 에 공통으로 찍어줄 guid 값 생성
		guidLogPrefix +="GUID["+reqEaiMsg.getStdMsg().getSTDHeader().getGuid()+"]";
		// log level이 info로 설정된 경우만 시작 시간을 기록하고 로그를 찍어준다.
        if(svrLogLevel >= 1){
	        try {
	        	long msgRcvTm = System.currentTimeMillis();
	        	local.set(new Long(msgRcvTm));
	        	if(esbLogger.isInfo()) esbLogger.info(guidLogPrefix+" started... - EAI Server Log Level is INFO");
	        } catch(Exception e) {
	    		logger.error("callService error", e);
	    	}
        }
        
        
        try {
            flow();
        }catch (Exception e) {
            printExceptionMessage(e);

            // Only asynchronous requests report the failure here; for other modes, any error code
            // already set on resEaiMsg is what the caller sees through clientReturn.
            if (isSourceAsync()) {
                logSenderCtrlSend();
                callExceptionHandler();
            }
        }
    } 


	public void flow() throws Exception {
        // In warmup mode nothing is initialised, so resEaiMsg keeps its previous value.
        if (!isRealCall())
            return;
        // request 메세지 처리
        init();
        
        // IFRouter 의 ReceiverProcess 실행하기 전에 대상 TBB(Target Adapter Group) 을 초기화한다.
        startTargetAdapter();
        
        // Sets resEaiMsg to IFRouter's result, or marks the error on the message and throws.
        ifRouterProcess(); // returns a response message
        // Response GUID Path Setting
        setGUID();
        
        // The second pass runs only when the response passes MessageUtil.checkRspErrCd and the
        // request holds more than one service message. setCurrentService must run first so the
        // pass works on the next service message.
        if (checkServiceMsgSize()) {
            setCurrentService();
            ifRouterProcessResponse();
        }
    }
	public void ifRouterProcess() throws Exception {
		try {
			resEaiMsg = IFRouter.process(reqEaiMsg, callProp);
		} catch (Exception e) {
			// On failure resEaiMsg still refers to the request object assigned in init, so the
			// error code and message are written onto it; the thrown exception carries only the
			// code RECEAIFBF001 as its message.
			String[] args = new String[1];
			args[0] = reqEaiMsg.getEAISvcCd();
			String rspErrCd = "RECEAIFBF001";
			String rspErrMsg = ExceptionUtil.make(e, rspErrCd, args);
			if (logger.isError())
				logger.error(guidLogPrefix+rspErrMsg);
			// 실행 메시지에 오류코드/오류메시지 설정
			resEaiMsg.setRspErrCd(rspErrCd);
			resEaiMsg.setRspErrMsg(rspErrMsg);

			throw new Exception(rspErrCd);
		}
        
		// For asynchronous requests whose routed response fails checkRspErrCd, the request's
		// business payload is copied onto the response and passed to ExceptionHandler. Errors in
		// this step are only logged.
		if ("ASYN".equals(reqEaiMsg.getSvcTsmtUsgTp())) {
		    
		    if (!MessageUtil.checkRspErrCd(resEaiMsg.getRspErrCd())) {
		    	try {
		    		AdapterManager adapterManager = AdapterManager.getInstance();
					AdapterGroupVO inAdptGrpVO = adapterManager.getAdapterGroupVO(reqEaiMsg.getSngSysItfTp());
					String inAdapterMsgType = inAdptGrpVO.getMessageType();
					
					Object[] bizObjs = reqEaiMsg.getBizMsg();
				
					// Only the first business object is converted, and only when the source
					// adapter group's message type is EBC and that object is a byte array.
					if("EBC".equals(inAdapterMsgType) && bizObjs!=null && bizObjs[0] instanceof byte[]){
						bizObjs[0] = CodeConversion.meToMixedAsc((byte[])bizObjs[0]);
					}
					resEaiMsg.setBizMsg(bizObjs);
					ExceptionHandler.handle(resEaiMsg);
		    	}catch (Exception ee) {
					if (logger.isError()) {
						logger.error(guidLogPrefix+"ExceptionHandler Call Error :" + ee.getMessage());
					}
				}
		    }
		}
	}
    public void ifRouterProcessResponse() throws Exception {
        try {
            resEaiMsg = IFRouter.process(resEaiMsg, callProp);
        } catch (Exception e) {
        	String[] args = new String[1];
			args[0] = reqEaiMsg.getEAISvcCd();
			String rspErrCd = "RECEAIFBF100";
			// Unlike the request pass, a failure here is recorded on resEaiMsg with code
			// RECEAIFBF100 and the original code, and is not rethrown. Because of that,
			// callService's asynchronous error handling does not run for it.
			String orgErrCd = ExceptionUtil.getErrorCode(e, rspErrCd);
			String rspErrMsg = ExceptionUtil.make(rspErrCd, orgErrCd,  args);
			if (logger.isError())
				logger.error(guidLogPrefix+rspErrMsg);
			// 실행 메시지에 오류코드/오류메시지 설정
			resEaiMsg.setRspErrCd(rspErrCd);
			resEaiMsg.setRspErrMsg(rspErrMsg);
		 }
    }

    
    /**
     * Logs the response message, not the request, under the sequence chosen below.
     */
    public void logSenderCtrlSend() {
        STDMessage stdmessage = reqEaiMsg.getStdMsg();
        String mesgDmanDvcd = stdmessage.getSTDHeader().getMesgDmanDvcd();
        // Demand code "R" selects LOG_SEQ_4; any other value, including null, selects LOG_SEQ_2.
        if ("R".equals(mesgDmanDvcd))
            logPssSeq = Keys.LOG_SEQ_4;
        else
            logPssSeq = Keys.LOG_SEQ_2;

        try {
            LogSender.send(logPssSeq, resEaiMsg, null);
        } catch (Exception e) {
			if (logger.isError())
				logger.error(guidLogPrefix+"AA Exception Logging Error :" + e.getMessage());
        }
    }
    
    public boolean checkServiceMsgSize() {
        if (MessageUtil.checkRspErrCd(resEaiMsg.getRspErrCd()) && reqEaiMsg.getSvcMsgs().size() > 1) {
            return true;
        } else {
            return false;
        }
    }

    public void setCurrentService() throws Exception {
		if (logger.isDebug())
			logger.debug(guidLogPrefix+"ASYNC-SYNC CALLED");

        // getCurrentSvcMsg is called again after the sequence is incremented, and the key value
        // read before the increment is written to what it then returns.
        String keyMgtMsgVl = resEaiMsg.getCurrentSvcMsg().getKeyMgtMsgVl();
		if (logger.isDebug())
			logger.debug(guidLogPrefix+"AS 응답 keyMgtMsgVl["+keyMgtMsgVl+"]");

        resEaiMsg.setSvcPssSeq(resEaiMsg.getSvcPssSeq()+1);
        resEaiMsg.getCurrentSvcMsg().setKeyMgtMsgVl(keyMgtMsgVl);
        
        // The pattern code comes from the target group name set in init, so init must have run
        // before this.
        AdapterManager adapterManager = AdapterManager.getInstance();
        AdapterGroupVO adptGrpVO = adapterManager.getAdapterGroupVO(adapterGroupName);
        adptrMsgPtrnCd = adptGrpVO.getAdptrMsgPtrnCd();        
    }

    public boolean isOutboundCall() {
        return true;
    }

	/**
	 * Appends a path sequence to the request GUID and makes resEaiMsg the same object as the
	 * request. It also takes the target adapter group name from the current service message.
	 */
	public void init() throws Exception {
		STDMessage stdmessage = reqEaiMsg.getStdMsg();
		//========================= GUID Path Setting =================================
		String guid = stdmessage.getSTDHeader().getGuid();
		if (logger.isDebug())
			logger.debug(guidLogPrefix+"REQ Current GUID ["+guid+"]");
		guid = UUIDGenerator.addPathSeq(guid);
		if (logger.isDebug())
			logger.debug(guidLogPrefix+"REQ ADD PATHSEQ GUID ["+guid+"]");
		stdmessage.getSTDHeader().setGuid(guid);
		//=============================================================================
		this.reqEaiMsg.setStdMsg(stdmessage);
		
		//=========================== 응답 메세지 설정 ================================  
		this.resEaiMsg = this.reqEaiMsg;
		
		//=========================== TBB GROUP NAME =================================
		this.adapterGroupName = reqEaiMsg.getCurrentSvcMsg().getPsvSysItfTp();
		
	}

	public void printExceptionMessage(Exception e) {
		if (logger.isError())
			logger.error(guidLogPrefix+"ExceptionPath : " + e.getMessage());
	}

	public boolean isSourceAsync() {
		if ("ASYN".equals(reqEaiMsg.getSvcTsmtUsgTp())) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Applies the same EBC conversion as the asynchronous branch in ifRouterProcess, but to the
	 * request itself, which is then handed to ExceptionHandler. Failures, including a missing
	 * adapter group, are only logged.
	 */
	public void callExceptionHandler() {
	    try {
	    	AdapterManager adapterManager = AdapterManager.getInstance();
			AdapterGroupVO inAdptGrpVO = adapterManager.getAdapterGroupVO(reqEaiMsg.getSngSysItfTp());
			String inAdapterMsgType = inAdptGrpVO.getMessageType();
			if("EBC".equals(inAdapterMsgType)){
				Object[] bizObjs = reqEaiMsg.getBizMsg();
				
				if(bizObjs!=null && bizObjs[0] instanceof byte[]){
					bizObjs[0] = CodeConversion.meToMixedAsc((byte[])bizObjs[0]);
				}
				reqEaiMsg.setBizMsg(bizObjs);
			}
			ExceptionHandler.handle(reqEaiMsg);
    	}catch (Exception e) {
			if (logger.isError()) {
				logger.error(guidLogPrefix+ "ExceptionHandler Call Error :" + e.getMessage());
			}
		}
	}
	
	
	public boolean isRealCall() {
		
		if ( callProp != null ) {
		    String mode = callProp.getProperty("mode");
		    
		    // Only mode "warmup" skips the flow; a missing callProp or mode counts as a real call.
		    if ( mode != null && "warmup".equals(mode) ) {
		        logger.warn(guidLogPrefix+"Warming Up Called");
		        return false;
		    }
		    
		    return true;
		}
		
		return true;
	}

    public void setGUID() throws Exception {
        STDMessage stdmessage = resEaiMsg.getStdMsg();

        //========================= GUID Path Setting =================================
        String guid = stdmessage.getSTDHeader().getGuid();
        if (logger.isDebug())
            logger.debug("BaseFCProcess] RES Current GUID [" + guid + "]");

        // Adds a response-side path sequence to the GUID of the message IFRouter returned, after
        // the request-side one added in init.
        guid = UUIDGenerator.addPathSeq(guid);
        if (logger.isDebug())
            logger.debug("BaseFCProcess] RES ADD PATHSEQ GUID [" + guid + "]");

        stdmessage.getSTDHeader().setGuid(guid);
    }

    /**
     * <pre>
     * 대상 시스템의 TBB를 초기화한다. 요청 메시지의 Source System에 대해서  
     * adapter 구성설정 변경에 문제가 있을 수 있으므로, start에서 실패하면 로그만 찍는다
     * </pre>
     * @throws Exception
     */
    public void startTargetAdapter() throws Exception { 
    	// Any failure, including a missing source group, is caught at the end and logged, so this
    	// method never throws to flow despite its signature.
    	try {
    		
    		String srcAdapterGroupName = reqEaiMsg.getSngSysItfTp();
    		
    		AdapterManager adapterManager = AdapterManager.getInstance();
    		AdapterGroupVO srcAdapterGroup = adapterManager.getAdapterGroupVO(srcAdapterGroupName);
    		String[] srcAdapterNames = srcAdapterGroup.getAdapterNames(); // 한 그룹에 리스너가 하나 이상이면, 첫번째만 체크
    		if ( srcAdapterNames != null && srcAdapterNames.length > 0 ) {
    			
    			AdapterVO srcAdapter = srcAdapterGroup.getAdapterVO(srcAdapterNames[0]);
    			
    			String adapterPropGroupName = srcAdapter.getPropGroupName();
    			
    			AdapterPropManager manager = AdapterPropManager.getInstance();
    			String adptrPropName = "related.adapter.groups";
    			// The value is a comma-separated list of adapter group names; for example "A,B"
    			// restarts every adapter of group A, then every adapter of group B. Names are used
    			// exactly as split, without trimming.
    			String adptrPropVal   = manager.getProperty(adapterPropGroupName, adptrPropName);
    			if (logger.isWarn()) logger.warn(guidLogPrefix+adapterPropGroupName+" : "+adptrPropName +" -> "+adptrPropVal);
    			if ( adptrPropVal != null && adptrPropVal.trim().length() > 0){
    			    String[] adapter_list = adptrPropVal.split(",");
    			    for(int p = 0 ; p < adapter_list.length ; p++) {
        			    String[] adapterNames = adapterManager.getAdapterGroupVO(adapter_list[p]).getAdapterNames();
                        for(int i=0; i<adapterNames.length; i++){
                            if (logger.isDebug()) logger.debug(guidLogPrefix+"startTargetAdapter :"+adapter_list[p]+" "+adapterNames[i]);
                            AdapterVO restartAdapter = adapterManager.getAdapterGroupVO(adapter_list[p]).getAdapterVO(adapterNames[i]);
                            // 중지 후 시작
                            try{
                                // Stop and start have separate catches, so a failed stop is logged
                                // and the start is still attempted.
                                restartAdapter.stop();
                            }catch (Exception ex) {
                                if (logger.isWarn()) logger.warn(guidLogPrefix+"stopTargetAdapter Fail :"+adapter_list[p]+" "+adapterNames[i] , ex);
                            }
                            try{
                                restartAdapter.start();
                            }catch (Exception ex) {
                                if (logger.isWarn()) logger.warn(guidLogPrefix+"startTargetAdapter Fail :"+adapter_list[p]+" "+adapterNames[i] , ex);
                            }
                        }
    			    }
    			}else{
    				if (logger.isWarn()) logger.warn(guidLogPrefix+adptrPropName+" NOT FOUND :"+srcAdapterGroupName);
    			}
    		} else {
    			if (logger.isWarn()) logger.warn(guidLogPrefix+"srcAdapter NOT FOUND :"+srcAdapterGroupName);
    		}
    	} catch (Exception e) {
    		if (logger.isError()) logger.error(guidLogPrefix+"startTargetAdapter Error", e);
    	}
    }
}
