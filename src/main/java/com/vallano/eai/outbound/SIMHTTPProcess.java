/*
 * Sends one service request, carried in an EAIMessage, to an outbound HTTP adapter group and turns
 * the reply into the message that callService's caller gets back. callService stores the request
 * and calls flow. flow runs the setup steps (adapter choice, an optional header action and
 * transform, building reqBytes), sends a request log, then makes the HTTP call; for non-SYNC
 * interfaces it may also wait for the reply on a JMS topic through a Future. The reply is parsed,
 * logged, optionally transformed and header-processed before clientReturn hands back resEaiMsg.
 * Steps share state only through instance fields, so each step depends on the earlier ones having
 * run.
 */
package com.vallano.eai.outbound;

import com.vallano.eai.adapter.AdapterGroupVO;
import com.vallano.eai.adapter.AdapterManager;
import com.vallano.eai.adapter.AdapterPropManager;
import com.vallano.eai.adapter.AdapterVO;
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
import com.vallano.eai.common.worker.JMSListenerAction;
import com.vallano.eai.control.HttpSender;
import com.vallano.eai.control.LogSender;
import com.vallano.eai.control.Transform;

import java.net.SocketTimeoutException;
import java.util.Properties;

/**
 * Every step reads and writes the public fields below, so two calls running on one instance at the
 * same time would overwrite each other's state.
 */
public class SIMHTTPProcess 
extends com.vallano.eai.common.routing.Process {

	/**
	 * Set by init from callProp's compensation keys; together with svcPssTp and svcPssSeq it is
	 * passed to TranLogUtil to get the request and response log sequence numbers.
	 */
	public boolean isComp;
    public String svcPssTp;
    public int svcPssSeq;
    
	// Topic
	public Future future;
	/**
	 * Created only by getTopicProperty; flow calls doEnd on it only on paths where that listener
	 * was started.
	 */
	public JMSListenerAction jmsRespAction = null;
	
	/**
	 * Service ID read from the request's STD common part in init and passed to every
	 * Transform.transformSingle call.
	 */
	public String kesaSvcCd;
	/**
	 * Filled in setSendMsg from the target adapter group. Pattern "K" switches request wrapping,
	 * reply parsing and the success check to STDMessage handling, and adptrMsgType (XML, JSN or
	 * anything else) picks the format.
	 */
	public String adptrMsgPtrnCd;
    public String adptrMsgType;

    /**
     * Milliseconds, set in getTopicProperty from the service timeout in seconds; a value of 30
     * becomes 30000.
     */
    public int timeout;
    public String tracekey;
    /**
     * Conversion message ID handed to Transform. isSourceTransform1 sets it for the request, and
     * transformToSource or transformErrorToSource replaces it for the reply.
     */
    public String diURI;

    public String adapterGroupName;
    public String adapterName;
    static Logger logger = Logger.getLogger(Logger.LOGGER_DEFAULT);

    /**
     * Outgoing body after the optional request transform (setSendMsg accepts only byte[] or
     * String), later reused to hold the converted reply.
     */
    public Object tgtTranObject;
    public Object srcTranObject;
    public boolean isTgtTran;
    public boolean isSuccess;
    
    public int reqBytesLength;
    public Object orgMessage;
    /**
     * Exact bytes sent by HttpSender, after any STD wrapping or XML declaration added in
     * setSendMsg.
     */
    public byte[] reqBytes;
    /**
     * Raw reply bytes; failed calls leave an empty array here through printCallError, so later
     * logging still has an array to read.
     */
    public byte[] resBytes;
    /**
     * Caller's properties from callService; read for "mode" in isRealCall and for the compensation
     * keys in init.
     */
    public Properties callProp;
    public String svcTsmtUsgTp;
    public String psvItfTp;
    /**
     * Log properties passed to LogSender; init resets it to null and setRcvLogInfo creates it with
     * the ERROR_MESSAGE flag.
     */
    public Properties prop;
    /**
     * Adapter properties loaded in setSendMsg; "adapterName" is added just before each HTTP call.
     */
    public Properties httpProp;
    /**
     * Sequence number passed to LogSender. init sets the request value; setRcvLogInfo,
     * setHTTPErrorMessage and checkErrorReturn switch it to the response value.
     */
    public int logPssSno;



    public EAIMessage resEaiMsg;
    public EAIMessage reqEaiMsg;
    
    static Logger esbLogger = Logger.getLogger(Logger.LOGGER_ELINKESBFW);
    
    /**
     * Copied from the request in callService; at 1 or more, the start and the elapsed time are
     * logged.
     */
    private int svrLogLevel;
    
    /**
     * Static, so every instance shares it, but each thread sees its own value: the start time in
     * ms stored by callService and read back by clientReturn on the same thread.
     */
    private static ThreadLocal local = new ThreadLocal();

	/**
	 * Copy of the request body taken before performSend's header action changes it, so performRecv
	 * can pass the original to the action again with the reply.
	 */
	public byte[] orgData;

	static final long serialVersionUID = 1L;

	/**
	 * 처리 결과 메시지를 반환한다.
	 */	    
    public EAIMessage clientReturn(){
		// Returns resEaiMsg unchanged; the block only logs timing. If this thread has no start
		// time stored, the unboxing throws and the catch hides it, so the message is still
		// returned.
		if(svrLogLevel >= 1){
			try {
				long msgSndTm = System.currentTimeMillis();
	            Long threadData = (Long)local.get();
	            // Start 1000 ms and end 1250 ms give an elapsed time of 250 ms.
	            long processTm = msgSndTm - threadData.longValue();
	        	if(esbLogger.isInfo()){
	        		esbLogger.info(new StringBuilder("SIMHTTPProcess]  End... - elapse time : ").append(processTm).append("(ms) - EAI Server Log Level is INFO").toString());
	        	}
			} catch (Exception e) {
				//NOP
			}
		}
		return resEaiMsg;
	}
	public void callService(EAIMessage reqEaiMsg,Properties prop) {
		this.reqEaiMsg = reqEaiMsg;
		this.callProp = prop;
		// A null request returns at once, leaving resEaiMsg as it was.
		if(this.reqEaiMsg==null) return;
		
		svrLogLevel = this.reqEaiMsg.getSvrLogLvl();
		if(svrLogLevel >= 1){
			try {
				long msgRcvTm = System.currentTimeMillis();
				// Stored only at level 1 or more, matching the same check in clientReturn.
				local.set(new Long(msgRcvTm));
				if(esbLogger.isInfo()){
					esbLogger.info("SIMHTTPProcess]  started... - EAI Server Log Level is INFO");
				}

			} catch (Exception e) {
				//Nop
			}
			
		}
		try {
			flow();
		} catch (Exception e) {
			// If flow failed before init, resEaiMsg may still be null; falling back to the request
			// gives an object to hold the error code.
			if(this.resEaiMsg==null) this.resEaiMsg = this.reqEaiMsg;
			// RECEAIOCO000 is written only while checkRspErrCd still accepts the stored code, so a
			// more specific code set by the failing step is kept.
			if(MessageUtil.checkRspErrCd(this.resEaiMsg.getRspErrCd()))
			{
				String rspErrorCode = "RECEAIOCO000";
				String rspErrorMsg = ExceptionUtil.make(e, rspErrorCode, new String[]{this.reqEaiMsg.getEAISvcCd()});
				if(logger.isError()){logger.error(rspErrorMsg);}
				this.resEaiMsg.setRspErrCd(rspErrorCode);
				this.resEaiMsg.setRspErrMsg(rspErrorMsg);
			}
		}
	}
	
	public void flow() throws Exception{ 
		// A warmup call does nothing at all, leaving resEaiMsg untouched.
		if(!isRealCall()) return;
		try {
				// init must come first: it makes resEaiMsg the same object as reqEaiMsg and picks
				// adapterGroupName. getCallType then supplies psvItfTp and orgMessage for the
				// header and transform checks.
				init();
				getCallType();
				// The header action runs on orgMessage before the transform, so the transform sees
				// the header-processed body.
				if(isHeaderControl()) performSend();
	            if(isSourceTransform1()){
	                transControlTransformSingleSend();
	            }else{
					setTgtTranObject();
				}
				// Last setup step: it needs tgtTranObject, and it fills reqBytes, httpProp and the
				// adapter pattern that the call and the reply steps use.
				setSendMsg();
		} catch (Exception e) {
			// checkErrorReturn records the error and writes its own logs; flow then returns
			// without calling clientReturn, so no elapsed time is logged.
			checkErrorReturn(e);
			return;
		}
		// The request log is sent only after setup succeeded and before the call; its failures
		// only produce a warning.
		logSenderCtrlSend();
	    if(isHttpSync()){
			try {
				// The error code is already on resEaiMsg when this throws; printCallError only
				// empties resBytes so checkResultMessage can log it.
				httpCallCtrlCallService();
			} catch (Exception e) {
				printCallError();
			}
			checkResultMessage();

		}else{
			// Decided before the call, because setTopicResult waits on the Future that
			// getTopicProperty creates, so the listener has to exist before the request goes out.
			boolean topicListen = isSyncAsyncPattern();
			if(topicListen){
				getTopicProperty();
			}else{
				// storeSTDMessage can throw a RuntimeException that is not caught here; it reaches
				// callService's catch.
				storeSTDMessage();
			}
			
			try {
				httpCallCtrlCallService1();
			} catch (Exception e) {
				printCallError();
			}
			
			checkSendResult();
			// Evaluated again after the call. If the call recorded an error, this check can now
			// fail, and the else branch closes the listener that was started.
			if(isSyncAsyncPattern()){
				try {
					setTopicResult();
				} catch (Exception e) {
					// setTopicResult has already recorded RECEAIOHP010 and closed the listener;
					// executeTimeout only sets jmsRespObject, so resBytes keeps whatever the HTTP
					// call left.
					executeTimeout();
				}
			}else if(topicListen){
				jmsRespAction.doEnd();
			}
		}
	    // Reply processing runs only while checkRspErrCd accepts the stored code; otherwise only
	    // the error reply log may be written.
	    if(checkHttpTransaction()){
			// isSync is true if either the service or the interface type is SYNC, so an ASYN
			// interface reached by a SYNC service also gets reply processing.
			if(isSync()){
		        setRcvLogInfo();
		        logSenderCtrlSend2();
				getBizMessage();
	            // The success check decides which conversion flag and message ID apply to the
	            // reply.
	            if(isSuccessReturn()){
	                transformToSource();
	            }else{
		            transformErrorToSource();
	            }
				
	            if(isTgtTranCall()){
	                transControlTransformSingleRecv();
		            setConvertedMsg();
	            }else{
					setResMsg();
				}
				// The reply header action runs after conversion, so it acts on the final business
				// message.
				if(isHeaderControl()) performRecv();
			}
		}else{
			// An ASYN/ASYN message whose header mark is "R" gets no error reply log.
			if(isRequest()){
				setHTTPErrorMessage();
				logSenderCtrlSend1();
			}
		}
	    clientReturn();
	}
	
	
	/**
	 * Call used for non-SYNC interfaces. Unlike httpCallCtrlCallService it leaves the STD header
	 * alone and adds the request bytes to failure logs. A SocketTimeoutException is recorded as
	 * RECEAIOHP003. Any other exception becomes RECEAIOHP001, including the RECEAIOHP900 exception
	 * thrown when the group yields no adapter, so that message survives only inside the error
	 * text.
	 */
	public void httpCallCtrlCallService1() throws Exception{
		try {
			AdapterManager adapterManager = AdapterManager.getInstance();
			AdapterGroupVO adptGrpVO = adapterManager.getAdapterGroupVO(this.adapterGroupName);
				
			// The adapter picked here supplies only the name put into httpProp; HttpSender
			// receives the group name as well.
			AdapterVO adptVO = adptGrpVO.nextAdapterVO();
			if(adptVO==null)
			{
				String resMsg = ExceptionUtil.make("RECEAIOHP900", new String[]{String.valueOf(adapterGroupName)}); 
				throw new Exception(resMsg);
			}
			this.adapterName = adptVO.getName();
			this.httpProp.put("adapterName",adptVO.getName());
			resBytes = HttpSender.callService(this.adapterGroupName, httpProp, reqBytes);
			
		} catch (SocketTimeoutException ste) {
			String rspErrorCode = "";
			String rspErrorMsg = "";
			String[] msgArgs = new String[1];
			msgArgs[0] = this.reqEaiMsg.getEAISvcCd();
			rspErrorCode = "RECEAIOHP003";
	        rspErrorMsg = ExceptionUtil.make(ste, rspErrorCode,msgArgs);
		    if(reqBytes == null){
			    if(logger.isError()){logger.error(rspErrorMsg);}
		    }else{
			    if(logger.isError()){logger.error(rspErrorMsg+" request Data ["+new String(reqBytes)+"]");}
		    }
			this.resEaiMsg.setRspErrCd(rspErrorCode);
			this.resEaiMsg.setRspErrMsg(rspErrorMsg);
			// The RuntimeException carries only the code; the full message is already on
			// resEaiMsg.
			throw new RuntimeException(rspErrorCode);
		} catch (Exception e) {
			String rspErrorCode = "";
			String rspErrorMsg = "";
			String[] msgArgs = new String[1];
			msgArgs[0] = this.reqEaiMsg.getEAISvcCd();
			rspErrorCode = "RECEAIOHP001";
	        rspErrorMsg = ExceptionUtil.make(e, rspErrorCode,msgArgs);
		    if(reqBytes == null){
			    if(logger.isError()){logger.error(rspErrorMsg);}
		    }else{
			    if(logger.isError()){logger.error(rspErrorMsg+" request Data ["+new String(reqBytes)+"]");}
		    }
			this.resEaiMsg.setRspErrCd(rspErrorCode);
			this.resEaiMsg.setRspErrMsg(rspErrorMsg);
			throw new RuntimeException(rspErrorCode);
		}	    
	}

	
	/**
	 * HTTP 동기 호출 메소드
	 */	    
	public void httpCallCtrlCallService() throws Exception {
        // SYNC call. After a successful send it marks resEaiMsg's STD header with "R" and stamps
        // the response date and time. Any failure skips these stamps and follows the same error
        // recording as httpCallCtrlCallService1, minus the request bytes in the log.
        try {
    		AdapterManager adapterManager = AdapterManager.getInstance();
    		AdapterGroupVO adptGrpVO = adapterManager.getAdapterGroupVO(this.adapterGroupName);
        		
        	AdapterVO adptVO = adptGrpVO.nextAdapterVO();
        	if(adptVO==null)
        	{
    			String resMsg = ExceptionUtil.make("RECEAIOHP900", new String[]{String.valueOf(adapterGroupName)}); 
    			throw new Exception(resMsg);
        	}
        	this.adapterName = adptVO.getName();
        	this.httpProp.put("adapterName",adptVO.getName());
        	resBytes = HttpSender.callService(this.adapterGroupName, httpProp, reqBytes);
            
    		STDMessage stdmessage = this.resEaiMsg.getStdMsg(); 	    
            stdmessage.getSTDHeader().setMesgDmanDvcd("R");
            stdmessage.getSTDCommon().setMesgRspnDt(DatetimeUtil.getCurrentDate());
            stdmessage.getSTDCommon().setMesgRspnTktm(DatetimeUtil.getTimeStampHHMMSSMS());

			
		} catch (SocketTimeoutException ste) {
			String rspErrorCode = "";
			String rspErrorMsg = "";
			String[] msgArgs = new String[1];
			msgArgs[0] = this.reqEaiMsg.getEAISvcCd();
			rspErrorCode = "RECEAIOHP003";
	        rspErrorMsg = ExceptionUtil.make(ste, rspErrorCode,msgArgs);
		    if(logger.isError()){logger.error(rspErrorMsg);}
			this.resEaiMsg.setRspErrCd(rspErrorCode);
			this.resEaiMsg.setRspErrMsg(rspErrorMsg);
			throw new RuntimeException(rspErrorCode);
		} catch (Exception e) {
			String rspErrorCode = "";
			String rspErrorMsg = "";
			String[] msgArgs = new String[1];
			msgArgs[0] = this.reqEaiMsg.getEAISvcCd();
			rspErrorCode = "RECEAIOHP001";
	        rspErrorMsg = ExceptionUtil.make(e, rspErrorCode,msgArgs);
		    if(logger.isError()){logger.error(rspErrorMsg);}
			this.resEaiMsg.setRspErrCd(rspErrorCode);
			this.resEaiMsg.setRspErrMsg(rspErrorMsg);
			throw new RuntimeException(rspErrorCode);
		}	    
	}
	
	public void logSenderCtrlSend2() throws Exception {
		// Response log; unlike logSenderCtrlSend, its exceptions leave flow and reach callService.
		LogSender.send(logPssSno, this.resEaiMsg,prop);
	}
	
	public void logSenderCtrlSend() throws Exception {
		// A failed request log is recorded only as a warning with code RECEAIOHP021; no error code
		// is set, so the call still goes ahead.
		try {
			LogSender.send(logPssSno, this.reqEaiMsg,prop);
		} catch (Exception e) {
			String rspErrorCode = "";
			String rspErrorMsg = "";
			String[] msgArgs = new String[1];
			msgArgs[0] = this.reqEaiMsg.getEAISvcCd();
			rspErrorCode = "RECEAIOHP021";
	        rspErrorMsg = ExceptionUtil.make(e, rspErrorCode,msgArgs);
		    if(logger.isWarn()){logger.warn(rspErrorMsg);}
		}
	}
    
    public void transControlTransformSingle() throws Exception
    {
		// Forward transform (flag true) that reads diURI straight from the conversion message ID.
		// A failure records RECEAIOHP020 but returns normally, unlike
		// transControlTransformSingleSend.
		try {
			srcTranObject = orgMessage;
			diURI = this.reqEaiMsg.getCurrentSvcMsg().getCnvMsgID();
			tgtTranObject= Transform.transformSingle(kesaSvcCd,true,diURI,srcTranObject);
		} catch (Exception e) {
		    if(logger.isError()) logger.error("SIMHTTPProcess] 200 Transform error");
			String  rspErrorCode = "";
			String rspErrorMsg = "";
			String[] msgArgs = new String[1];
			msgArgs[0] = this.reqEaiMsg.getEAISvcCd();
			rspErrorCode = "RECEAIOHP020";
	        rspErrorMsg = ExceptionUtil.make(e, rspErrorCode,msgArgs);
		    if(logger.isError()){logger.error(rspErrorMsg);}
			this.resEaiMsg.setRspErrCd(rspErrorCode);
			this.resEaiMsg.setRspErrMsg(rspErrorMsg);
		}
    }

    public void transControlTransformSingleRecv() throws Exception
    {
		// Reverse transform (flag false) of resBytes, using the diURI chosen by transformToSource
		// or transformErrorToSource. A failure records RECEAIOHP030 without throwing, so
		// setConvertedMsg still runs afterwards.
		try {
			srcTranObject = resBytes;
			tgtTranObject= Transform.transformSingle(kesaSvcCd,false,diURI,srcTranObject);
		} catch (Exception e) {
		    if(logger.isError()) logger.error("SIMHTTPProcess] 300 Transform error");	    	
			String rspErrorCode = "";
			String rspErrorMsg = "";
			String[] msgArgs = new String[1];
			msgArgs[0] = this.reqEaiMsg.getEAISvcCd();
			rspErrorCode = "RECEAIOHP030";
	        rspErrorMsg = ExceptionUtil.make(e, rspErrorCode,msgArgs);
		    if(logger.isError()){logger.error(rspErrorMsg);}
			this.resEaiMsg.setRspErrCd(rspErrorCode);
			this.resEaiMsg.setRspErrMsg(rspErrorMsg);
		}
    }
    
	public void logSenderCtrlSend1() throws Exception {
		// Error reply log; setHTTPErrorMessage must run first to switch logPssSno to the response
		// sequence.
		LogSender.send(logPssSno, this.resEaiMsg,prop);
	}
    
    public void transControlTransformSingleSend() throws Exception
    {
		// Forward transform using the diURI set by isSourceTransform1. It rethrows after recording
		// RECEAIOHP020, so flow's setup catch passes the failure to checkErrorReturn.
		try {
			srcTranObject = orgMessage;
			tgtTranObject= Transform.transformSingle(kesaSvcCd,true,diURI,srcTranObject);			
		} catch (Exception e) {
		    if(logger.isError()) logger.error("SIMHTTPProcess] 200 Transform error");
			String rspErrorCode = "";
			String rspErrorMsg = "";
			String[] msgArgs = new String[1];
			msgArgs[0] = this.reqEaiMsg.getEAISvcCd();
			rspErrorCode = "RECEAIOHP020";
	        rspErrorMsg = ExceptionUtil.make(e, rspErrorCode,msgArgs);
		    if(logger.isError()){logger.error(rspErrorMsg);}
			this.resEaiMsg.setRspErrCd(rspErrorCode);
			this.resEaiMsg.setRspErrMsg(rspErrorMsg);
			throw new Exception(rspErrorMsg);
		}
    }

	public boolean isSync() {
		// False only when neither type is "SYNC"; for example service type ASYN with interface
		// type SYNC gives true.
		if(!"SYNC".equals(this.reqEaiMsg.getSvcTsmtUsgTp())
			&&!"SYNC".equals(this.psvItfTp)) return false;
		return true;
	}

	public boolean checkHttpTransaction() {
		// Just passes on the result of MessageUtil.checkRspErrCd for the stored code.
		if(!MessageUtil.checkRspErrCd(this.resEaiMsg.getRspErrCd())) return false;
		return true;
	}

	public void printCallError() throws Exception{
		// Gives later steps an empty array instead of a missing reply; the error itself was
		// recorded by the call method.
		resBytes = new byte[0];
	}

	public boolean isSuccessReturn() {
		
		// For pattern "K" the result comes from the STD common result code, where only "NR" counts
		// as success. Other patterns ask MessageKeyExtractor about the raw resBytes for this
		// adapter group. Any exception counts as failure. The result is also kept in isSuccess.
		try {
			if("K".equals(adptrMsgPtrnCd))
			{
				String procsRsltDvcd = this.resEaiMsg.getStdMsg().getSTDCommon().getProcsRsltDvcd();
				if("NR".equals(procsRsltDvcd)) this.isSuccess = true;
				else this.isSuccess = false;
			}else{
				this.isSuccess = MessageKeyExtractor.isSuccessMessage(this.adapterGroupName, this.resBytes);
			}
		} catch (Exception e) {
			this.isSuccess = false;
		}

		return this.isSuccess;
	}
	
	public void setRcvLogInfo() throws Exception {
		// Must run before getBizMessage, since it parses the full resBytes, while getBizMessage
		// later cuts resBytes down to the data part.
		logPssSno = TranLogUtil.getResLogSeq(svcPssTp,svcPssSeq,isComp);
		prop = new Properties();
		
		
		// For non-"K" patterns the log carries the whole reply; for "K" this copy is replaced
		// below by the extracted data part.
		byte[] resBytesLog = new byte[this.resBytes.length];
		System.arraycopy(resBytes,0,resBytesLog,0,this.resBytes.length);
		
        if(logger.isDebug()) {logger.debug(" recv log1 this.resBytes=["+new String(this.resBytes)+"]");}
	
		try {
			if("K".equals(this.adptrMsgPtrnCd) && MessageUtil.checkRspErrCd(this.resEaiMsg.getRspErrCd()))	          
			{
				// STD Message 공통 분해
				if(logger.isDebug()) {logger.debug("SIMHTTPProcess] STDMessage extract");}
				
				byte[] message = null;

				STDMessageParser parser = STDMessageParserFactory.createPaserFactory(adptrMsgType);

				STDMessage stdmessage = parser.convert(resBytes);
				message = parser.getDataValue(resBytes);	
						
	            // The parsed reply header replaces resEaiMsg's STD message, so the isSuccessReturn
	            // call below reads the reply's own result code.
	            this.resEaiMsg.setStdMsg(stdmessage);
	            
	            
				if(logger.isDebug()) {logger.debug(" recv log3 message=["+new String(message)+"]");}
				
				resBytesLog = new byte[message.length];
				System.arraycopy(message,0,resBytesLog,0,message.length);

			}
		
			if(!"K".equals(this.adptrMsgPtrnCd))
			{
	            String procsRsltDvcd = this.resEaiMsg.getStdMsg().getSTDCommon().getProcsRsltDvcd();
	           	// A null or blank result code becomes "NR"; for example "  " is turned into "NR".
	           	if(null==procsRsltDvcd || "".equals(procsRsltDvcd.trim())) this.resEaiMsg.getStdMsg().getSTDCommon().setProcsRsltDvcd("NR");    
			}
			
	
		} catch (Exception e) {
			String rspErrorCode = "";
			String rspErrorMsg = "";
			String[] msgArgs = new String[1];
			msgArgs[0] = this.reqEaiMsg.getEAISvcCd();
			// A parse failure is recorded as RECEAIOHP002; flow has already passed
			// checkHttpTransaction, so the later reply steps still run.
			rspErrorCode = "RECEAIOHP002";
	        rspErrorMsg = ExceptionUtil.make(e, rspErrorCode,msgArgs);
		    if(logger.isError()){logger.error(rspErrorMsg,e);}
			this.resEaiMsg.setRspErrCd(rspErrorCode);
			this.resEaiMsg.setRspErrMsg(rspErrorMsg);
		}

        // Tells LogSender whether this reply counts as an error.
        if(isSuccessReturn())
        {
			prop.setProperty("ERROR_MESSAGE","FALSE");
        }else{
        	prop.setProperty("ERROR_MESSAGE","TRUE");
        }

        if(logger.isDebug()) {logger.debug(" recv log2 this.resBytes=["+new String(this.resBytes)+"]");}
	


        Object[] objs = new Object[1]; 
		objs[0] = resBytesLog;
		// The business message temporarily holds the log copy so logSenderCtrlSend2 logs it;
		// getBizMessage, setResMsg or setConvertedMsg replace it later.
		this.resEaiMsg.setBizMsg(objs);

		
	}

	public void transformErrorToSource() throws Exception {
		// The normal completion code is set only when no error is stored; an error reply still
		// goes through the error-response conversion settings.
		if(MessageUtil.checkRspErrCd(this.resEaiMsg.getRspErrCd())) this.resEaiMsg.setRspErrCd("ESBEAI000000");
		// The error-response conversion flag and message ID decide whether and how the error reply
		// is transformed.
		if("1".equals(this.reqEaiMsg.getCurrentSvcMsg().getErrRspCnvEn())) isTgtTran = true;
		else isTgtTran = false;
		diURI = this.reqEaiMsg.getCurrentSvcMsg().getErrRspCnvMsgID();
	}
	public void transformToSource() throws Exception {
        // Same as transformErrorToSource, but it reads the normal-response conversion flag and
        // message ID.
        if(MessageUtil.checkRspErrCd(this.resEaiMsg.getRspErrCd())) this.resEaiMsg.setRspErrCd("ESBEAI000000");
		if("1".equals(this.reqEaiMsg.getCurrentSvcMsg().getBsRspCnvEn())) isTgtTran = true;
		else isTgtTran = false;
		diURI = this.reqEaiMsg.getCurrentSvcMsg().getBsRspCnvMsgID();
	}

	public boolean isSourceTransform() {
		// Checks only the conversion flag; unlike isSourceTransform1 it has no side effects.
		if("1".equals(this.reqEaiMsg.getCurrentSvcMsg().getCnvEn()))
		{
			return true;
		}else{
			return false;
		}
	}

	public boolean isSyncAsyncPattern() {
		// True only for a SYNC service while checkRspErrCd still accepts the stored code.
		if(!MessageUtil.checkRspErrCd(this.resEaiMsg.getRspErrCd())) return false;
		if("SYNC".equals(this.reqEaiMsg.getSvcTsmtUsgTp())) return true;
		return false;
	}

	public void setTopicResult() throws Exception{
		try {
			// Blocks for up to timeout ms. The finally block closes the listener whether a reply
			// came or not.
			jmsRespObject = future.value(timeout);
			if (jmsRespObject == null) {
				// A missing reply goes through the catch below, recording RECEAIOHP010 and
				// rethrowing.
				throw new Exception("RECEAIOHP010");
			} else {
				STDMessage stdmessage = this.resEaiMsg.getStdMsg(); 				
				stdmessage.getSTDHeader().setMesgDmanDvcd("R");
			}
		} catch (Exception e) {
			String rspErrorCode = "";
			String rspErrorMsg = "";
			String[] msgArgs = new String[1];
			msgArgs[0] = this.reqEaiMsg.getEAISvcCd();
			rspErrorCode = "RECEAIOHP010";
	        rspErrorMsg = ExceptionUtil.make(e, rspErrorCode,msgArgs);
		    if(logger.isError()){logger.error(rspErrorMsg,e);}
			this.resEaiMsg.setRspErrCd(rspErrorCode);
			this.resEaiMsg.setRspErrMsg(rspErrorMsg);			
			throw new RuntimeException(rspErrorCode);			
		} finally {
			jmsRespAction.doEnd();
		}

		if (jmsRespObject == null) {
			resBytes = new byte[0];
		}else if(jmsRespObject instanceof EAIMessage){
			EAIMessage topicEaiMsg = (EAIMessage)jmsRespObject;		
			resBytes = (byte[])topicEaiMsg.getBizMsg()[0];
		}else if(jmsRespObject instanceof byte[]){
			resBytes = (byte[])jmsRespObject;
		}else{
			resBytes = new byte[0];
		}
	}

	public boolean isHttpSync() {
		// Looks only at the interface type, not at the service type the way isSync does.
		if("SYNC".equals(psvItfTp)) return true;
		return false;
	}
	
	
	public void setResMsg() throws Exception{
		Object[] objs = new Object[1];


			
		AdapterManager adapterManager = AdapterManager.getInstance();
		AdapterGroupVO inAdptGrpVO = adapterManager.getAdapterGroupVO(reqEaiMsg.getSngSysItfTp());
		inAdptGrpVO.getAdptrMsgPtrnCd();
		// Stores the reply without conversion; for pattern "K" resBytes is already the data part
		// cut out by getBizMessage.
		objs[0] = resBytes;
		this.resEaiMsg.setBizMsg(objs);
	}

	public void checkResultMessage() throws Exception{
		// Only logs the SYNC reply; a failed call shows here as an empty message.
		if(logger.isDebug()) logger.debug("SYNC - HTTP RESPONSE MESSAGE ["+new String(resBytes)+"]");
	}

	public void checkSendResult() throws Exception{
		// Logs the reply only while checkRspErrCd accepts the stored code.
		if(MessageUtil.checkRspErrCd(this.resEaiMsg.getRspErrCd()))
		{
			if(logger.isDebug()) logger.debug("ASYNC - HTTP RESPONSE MESSAGE "+new String(resBytes));
		}
	}

	public boolean isTgtTranCall() {
		return isTgtTran;
	}

	public void setConvertedMsg() throws Exception{
        Object[] objs = new Object[1]; 
		// Stores the output of transControlTransformSingleRecv as the reply body.
		objs[0] = tgtTranObject;
		this.resEaiMsg.setBizMsg(objs);
	}


	public void init() throws Exception {
		// Clears values left over from an earlier call on the same instance.
		prop = null;
		adapterName = null;
		this.resEaiMsg = this.reqEaiMsg;
	   	
		PropManager manager = PropManager.getInstance();
		// This local shadows the field of the same name; the field stays null until setRcvLogInfo.
		Properties prop = manager.getProperties("SIM");
	    if(reqEaiMsg.getCurrentSvcMsg().isSyncItfTp()){
	    // The SIM property file picks the group, with a built-in default when the key is absent.
	    adapterGroupName = prop.getProperty("sim.adapter.sync","_SIM_OU_HTT_SyC");
	    }else{
	    adapterGroupName = prop.getProperty("sim.adapter.async","_SIM_OU_HTT_AsC");
	    }
		// The chosen group is written into the service message at index 0.
		reqEaiMsg.getSvcMsg(0).setPsvSysItfTp(adapterGroupName);
		
		
		this.kesaSvcCd = this.reqEaiMsg.getStdMsg().getSTDCommon().getSrvcId();
		svcPssTp = this.reqEaiMsg.getSvcPssTp();
		svcPssSeq = this.reqEaiMsg.getSvcPssSeq();
		
		if(callProp!=null){
		logger.debug("SIMHTTPProcess] COMP_VALUE["+callProp.getProperty("compensation_type")+"]");
			if("compensation_service".equals(callProp.getProperty("compensation_type"))){
				isComp = true;
				try {
					// A missing or non-numeric compensation_seq makes parseInt throw; the catch
					// keeps the sequence taken from the message.
					svcPssSeq = Integer.parseInt(callProp.getProperty("compensation_seq"));
					logger.debug("SIMHTTPProcess] CALL_COMP_SVC_SEQ["+svcPssSeq+"]");
				} catch (Exception e) {
					logger.warn("SIMHTTPProcess] CALL_COMP_SVC_SEQ Get Error");
				}
			}else{
				isComp = false;
			}
		}else{
			isComp = false;
		}
		
        STDMessage stdmessage = this.reqEaiMsg.getStdMsg();
        String mesgDmanDvcd = stdmessage.getSTDHeader().getMesgDmanDvcd();
       	// A request whose header is already marked "R" uses the fixed Keys.LOG_SEQ_4 instead of a
       	// computed request sequence.
       	if("R".equals(mesgDmanDvcd))
		{
       		logPssSno = Keys.LOG_SEQ_4;
		}else{
			logPssSno = TranLogUtil.getReqLogSeq(svcPssTp,svcPssSeq,isComp);
		}

	}


	public void getCallType() throws Exception {
		svcTsmtUsgTp = this.reqEaiMsg.getSvcTsmtUsgTp();
		psvItfTp = this.reqEaiMsg.getCurrentSvcMsg().getPsvItfTp();
		Object[] bizObj = this.reqEaiMsg.getBizMsg();
		// With no business message, orgMessage keeps its previous value, which is null on a fresh
		// instance.
		if(bizObj != null && bizObj.length > 0)
		{
			orgMessage = bizObj[0];
		}
	}

	public boolean isSourceTransform1() {
		try {
			// Returns false unless the conversion flag is "1"; diURI then keeps its earlier value.
			if(!"1".equals(this.reqEaiMsg.getCurrentSvcMsg().getCnvEn())) return false;
				diURI = this.reqEaiMsg.getCurrentSvcMsg().getCnvMsgID();
				// Only for an ASYN service on an ASYN interface whose header is marked "R" (a
				// reply passing through). With error conversion "1", a body the inbound adapter
				// reports as not successful switches diURI to the error conversion ID. With "0"
				// and an adapter MessageKeyExtractor knows, such a body skips the transform and is
				// sent as is.
				if("ASYN".equals(this.reqEaiMsg.getSvcTsmtUsgTp())
					&& "ASYN".equals(psvItfTp)
					&& "R".equals(this.reqEaiMsg.getStdMsg().getSTDHeader().getMesgDmanDvcd()))
				{
					
					if("1".equals(this.reqEaiMsg.getCurrentSvcMsg().getErrRspCnvEn()))
					{
        		    	String inAdapter = this.reqEaiMsg.getSngSysItfTp();
  				        boolean successFlag = MessageKeyExtractor.isSuccessMessage(inAdapter, this.orgMessage);
						if(!successFlag){
							diURI = this.reqEaiMsg.getCurrentSvcMsg().getErrRspCnvMsgID();
						}
					}else if("0".equals(this.reqEaiMsg.getCurrentSvcMsg().getErrRspCnvEn())
						&& MessageKeyExtractor.isMessage(this.reqEaiMsg.getSngSysItfTp())){
						
						String inAdapter = this.reqEaiMsg.getSngSysItfTp();
					    boolean successFlag = MessageKeyExtractor.isSuccessMessage(inAdapter, this.orgMessage);
  				        
						if(!successFlag) return false;
						
					}				
					
				}
	            if(logger.isDebug()) logger.debug("HTTPProcress] 요청변환  - "+diURI);
    		return true;
		} catch (Exception e) {
			// Any exception during the checks means no transform.
			return false;
		}
	}
    public void setTgtTranObject() throws Exception
    {
    	// With no transform, the original business object is sent as it stands.
    	tgtTranObject = orgMessage;
    }




	public void setSendMsg() throws Exception{
        try {
    		// String bodies are encoded with the platform default charset; any other type fails
    		// with RECEAIOHP022.
    		if(tgtTranObject instanceof byte[])
    		{
    			this.reqBytes = (byte[])tgtTranObject;
    		}else if(tgtTranObject instanceof String)
    		{
    			this.reqBytes = ((String)tgtTranObject).getBytes();
    		}else{
    			throw new Exception("Invlid Transform output message ("+tgtTranObject+")");
    		}
    		
    		AdapterGroupVO adptGrpVO = null;

    	    try {
        		AdapterManager adapterManager = AdapterManager.getInstance();
        		adptGrpVO = adapterManager.getAdapterGroupVO(this.adapterGroupName);
        		
            	AdapterVO adptVO = adptGrpVO.nextAdapterVO();
        		AdapterPropManager manager = AdapterPropManager.getInstance();
    			httpProp = manager.getProperties(adptVO.getPropGroupName());
    			adptrMsgPtrnCd = adptGrpVO.getAdptrMsgPtrnCd();
    			adptrMsgType = adptGrpVO.getMessageType();
    	    } catch (Exception e) {
    	    	// Any failure looking up the group, its adapter or its properties is reported with
    	    	// the group name only.
    	    	throw new Exception("Target Adapter Fail (" + this.adapterGroupName + ") ");
			}
            // Adapter메시지 패턴이 표준 메시지인 경우 STD와 결합처리
    		byte[] reqBytesLog = new byte[this.reqBytes.length];
    		// Copy of the body before STD wrapping, kept for the request log.
    		System.arraycopy(this.reqBytes,0,reqBytesLog,0,this.reqBytes.length);
    		
            if(logger.isDebug()) {logger.debug(" send log1 this.reqBytes=["+new String(this.reqBytes)+"]");}
     		if("K".equals(this.adptrMsgPtrnCd))
     		{
     			STDMessage stdmessage = this.reqEaiMsg.getStdMsg();
     			
     			if("XML".equals(adptrMsgType))
     			{
     				
     				// Pattern "K" wraps the body inside the request's STD message in the format
     				// given by the adapter type.
     				this.reqBytes = stdmessage.toXMLBytes(this.reqBytes);
     			}else if("JSN".equals(adptrMsgType))
     			{
     				this.reqBytes = stdmessage.toJSONBytes(this.reqBytes);
     			}else{
     				this.reqBytes = stdmessage.toFixedBytes(this.reqBytes);
     			}
     			
     		}else{
       	   		// 변환된 비표준 XML 메시지에 XML 헤더 추가
       	   		if("1".equals(this.reqEaiMsg.getCurrentSvcMsg().getCnvEn())&&"XML".equals(adptGrpVO.getMessageType())){
	            	if(logger.isDebug()) logger.debug("SIMHTTPProcess] Add Xml Header Tag to NONSTANDARD XML Message");
	            	String xmlMsg = "<?xml version=\"1.0\" encoding=\"EUC-KR\"?>"+(new String(this.reqBytes));
	            	this.reqBytes = xmlMsg.getBytes();
       	   		}
	            	
			    if(logger.isDebug()) logger.debug("HTTP NONSTANDARD Request Message : "+new String(this.reqBytes));
    		}
     		
            if(logger.isDebug()) {logger.debug(" send log2 this.reqBytes=["+new String(this.reqBytes)+"]");}
            Object[] objs = new Object[1]; 
    		objs[0] = reqBytesLog;
            // The request's business message now holds the unwrapped copy so logSenderCtrlSend
            // logs the body without the STD wrapping.
            this.reqEaiMsg.setBizMsg(objs);

            
		} catch (Exception e) {
			String rspErrorCode = "";
			String rspErrorMsg = "";
			String[] msgArgs = new String[1];
			msgArgs[0] = this.reqEaiMsg.getEAISvcCd();
			rspErrorCode = "RECEAIOHP022";
	        rspErrorMsg = ExceptionUtil.make(e, rspErrorCode,msgArgs);
		    if(logger.isError()){logger.error(rspErrorMsg,e);}
			this.resEaiMsg.setRspErrCd(rspErrorCode);
			this.resEaiMsg.setRspErrMsg(rspErrorMsg);
			throw new Exception(rspErrorMsg);
		}
       
    }

	public void checkErrorReturn(Exception e1) throws Exception{
		try {
			// Runs when a setup step fails. It records RECEAIOCO000 only while checkRspErrCd
			// accepts the stored code, so a step's own code is kept.
			if(this.resEaiMsg==null?true:false) this.resEaiMsg = this.reqEaiMsg;
			if(MessageUtil.checkRspErrCd(this.resEaiMsg.getRspErrCd()))
			{
				String rspErrorCode = "";
				String rspErrorMsg = "";
				String[] msgArgs = new String[1];
				msgArgs[0] = this.resEaiMsg.getEAISvcCd();
				rspErrorCode = "RECEAIOCO000";
		        rspErrorMsg = ExceptionUtil.make(e1, rspErrorCode,msgArgs);
			    if(logger.isError()){logger.error(rspErrorMsg);}
				this.resEaiMsg.setRspErrCd(rspErrorCode);
				this.resEaiMsg.setRspErrMsg(rspErrorMsg);
			}


			// Writes the request log, and for a SYNC service also the response log with the
			// response sequence, so the caller still sees both entries.
			LogSender.send(logPssSno, this.resEaiMsg,prop);
			if("SYNC".equals(this.reqEaiMsg.getSvcTsmtUsgTp()))
			{
				logPssSno = TranLogUtil.getResLogSeq(svcPssTp,svcPssSeq,isComp);
				LogSender.send(logPssSno, this.resEaiMsg,prop);
			}

		} catch (Exception e) {
			// Failures while reporting are only warned about, so flow returns normally after a
			// setup error.
			if(logger.isWarn()){
				logger.warn("SIMHTTPProcess] Before-send process error");
				logger.warn(e.getMessage());
			}
		}
			
	}

	public boolean isRealCall() {
		// Only callProp "mode" equal to "warmup" skips the call; a missing callProp or mode means
		// a real call.
		if(callProp!=null){
			String mode = callProp.getProperty("mode");
			if(mode!=null && "warmup".equals(mode))
			{
				System.out.println("SIMHTTPProcess] Warming Up Called");
				return false;
			}else{
				return true;
			}
		}else{
			return true;
		}
	}

	public void getTopicProperty() throws Exception {
		PropManager propManager = PropManager.getInstance();
		topicConFactory = propManager.getProperty("FlowRouter", "routing.connection.factory");
		topicName = propManager.getProperty("FlowRouter", "routing.topic");
		
		// Seconds become milliseconds, so 15 gives 15000.
		timeout = (this.reqEaiMsg.getCurrentSvcMsg().getTmoVl())*1000;
		tracekey = this.reqEaiMsg.getCurrentSvcMsg().getKeyMgtMsgVl();
		
		jmsRespAction = new JMSListenerAction(topicConFactory, topicName, timeout); 
		// The trace key from the service message is handed to the listener through doInit.
		jmsRespAction.doInit(tracekey);

		future = new Future();

		try {
			jmsRespAction.doStart(future.getSlot());
		} catch (Exception e) {
			// A start failure is only logged; flow still sends the request and later waits on the
			// Future.
			logger.error("Cannot start the JMSListenerAction. - " + e.getMessage(), e);
		}
	}



	public void executeTimeout() throws Exception {
		// Marks the topic result as an empty reply; resBytes is not changed here.
		jmsRespObject = new byte[0];
	}



	public String topicName;
	public String topicConFactory;
	/**
	 * Raw topic reply, which setTopicResult turns into resBytes.
	 */
	public transient Object jmsRespObject;
	
	public boolean isHeaderControl() {
        if(logger.isDebug()){
        	logger.debug("SIMHTTPProcess] Header Control Use :  [" + reqEaiMsg.getCurrentSvcMsg().getSupplDelYn() + "]");
            logger.debug("SIMHTTPProcess] Header Control Type :  [" + reqEaiMsg.getCurrentSvcMsg().getHdrCtrlDstcd() + "]");
            logger.debug("SIMHTTPProcess] header Action  Name :  [" + reqEaiMsg.getCurrentSvcMsg().getHdrRefClsName() + "]");
        }

        String hdrCtrlDstcd = StringUtil.getNullStr(reqEaiMsg.getCurrentSvcMsg().getHdrCtrlDstcd());
         // True only when the flag is "1" and the control type is "01" or "02"; for example "1"
         // with "03" gives false.
         if("1".equals(StringUtil.getNullStr(reqEaiMsg.getCurrentSvcMsg().getSupplDelYn()))
            	&&("01".equals(hdrCtrlDstcd)||"02".equals(hdrCtrlDstcd))){
            return true;
        }else{
            return false;
        }
	}
	
	public void performSend() throws Exception {
        try {
            String headerActionName = reqEaiMsg.getCurrentSvcMsg().getHdrRefClsName();
            String headerContolType = StringUtil.getNullStr(reqEaiMsg.getCurrentSvcMsg().getHdrCtrlDstcd());
            if(logger.isDebug()){
                logger.debug("HttpProcess] HeaderAction Logic Start.");
                logger.debug("HttpProcess] headerActionName :  [" + headerActionName + "]");
                logger.debug("HttpProcess] Send Type :  [S]");
                logger.debug("HttpProcess] Header Control Type :  [" + headerContolType + "]");
            }
            HeaderAction action = HeaderActionFactory.createAction(headerActionName);
    			// The action runs with mode "S" only on byte[] bodies; any other type is left as
    			// is with a warning, and orgData is not refreshed.
    			if(orgMessage instanceof byte[])
        		{
					orgData = new byte[((byte[])orgMessage).length];
					System.arraycopy(orgMessage,0,orgData,0,((byte[])orgMessage).length);
        			orgMessage = action.excute(orgData, (byte[])orgMessage, "S",headerContolType);				
        			if(logger.isDebug()){logger.debug("SIMHTTPProcess] this.orgMessage" + new String(((byte[])orgMessage)));}
        			
        		}else{
            		if(logger.isWarn()){logger.warn("SIMHTTPProcess] Only byte[] available. Check Biz message type - " + orgMessage);}
        		}
        		
        		if(logger.isDebug()){
					logger.debug("SIMHTTPProcess] HeaderAction Logic End");
        		}

        } catch (Exception e) {
			String rspErrorCode = "";
			String rspErrorMsg = "";
			String[] msgArgs = new String[1];
			msgArgs[0] = this.reqEaiMsg.getEAISvcCd();
			rspErrorCode = "RECEAIOHP040";
	        rspErrorMsg = ExceptionUtil.make(e, rspErrorCode,msgArgs);
		    if(logger.isError()){logger.error(rspErrorMsg);}
			this.resEaiMsg.setRspErrCd(rspErrorCode);
			this.resEaiMsg.setRspErrMsg(rspErrorMsg);
			// The error is recorded as RECEAIOHP040 and rethrown, so flow's setup catch hands it
			// to checkErrorReturn.
			throw new Exception(rspErrorMsg);
		}
	}
	
	public void performRecv() throws Exception {
        try {
            String headerActionName = reqEaiMsg.getCurrentSvcMsg().getHdrRefClsName();
            String headerContolType = StringUtil.getNullStr(reqEaiMsg.getCurrentSvcMsg().getHdrCtrlDstcd());
            if(logger.isDebug()){
                logger.debug("HttpProcess] HeaderAction Logic Start.");
                logger.debug("HttpProcess] headerActionName :  [" + headerActionName + "]");
                logger.debug("HttpProcess] Send Type :  [R]");
                logger.debug("HttpProcess] Header Control Type :  [" + headerContolType + "]");
            }
            HeaderAction action = HeaderActionFactory.createAction(headerActionName);
            Object[] bizObj = resEaiMsg.getBizMsg();
            // Takes the current reply body after conversion; if the business message is empty,
            // tgtTranObject keeps its earlier value.
            if(bizObj != null && bizObj.length > 0){
               	tgtTranObject = bizObj[0];
            }
            if(tgtTranObject instanceof byte[]) {
				// Mode "R" gets the request copy made by performSend along with the reply, and the
				// result goes back into the same business array.
				tgtTranObject = action.excute(orgData, (byte[])tgtTranObject, "R",headerContolType);
				bizObj[0] = tgtTranObject;
				resEaiMsg.setBizMsg(bizObj);
                if(logger.isDebug()){logger.debug("SIMHTTPProcess] this.tgtTranObject" + new String(((byte[])tgtTranObject)));}
        		
            }else{
        		if(logger.isWarn()){logger.warn("SIMHTTPProcess] Only byte[] available. Check Biz message type - " + tgtTranObject);}
            }
    		
    		if(logger.isDebug()){
				logger.debug("SIMHTTPProcess] HeaderAction Logic End");
    		}
        } catch (Exception e) {
			String rspErrorCode = "";
			String rspErrorMsg = "";
			String[] msgArgs = new String[1];
			msgArgs[0] = this.reqEaiMsg.getEAISvcCd();
			rspErrorCode = "RECEAIOHP040";
	        rspErrorMsg = ExceptionUtil.make(e, rspErrorCode,msgArgs);
		    if(logger.isError()){logger.error(rspErrorMsg);}
			this.resEaiMsg.setRspErrCd(rspErrorCode);
			this.resEaiMsg.setRspErrMsg(rspErrorMsg);
			// Here it runs outside flow's setup try, so the exception reaches callService, which
			// keeps RECEAIOHP040 because a code is already stored.
			throw new Exception(rspErrorMsg);
		}
	}


    public void setHTTPErrorMessage() throws Exception
    {
        // Switches to the response sequence so logSenderCtrlSend1 logs the failed reply as a
        // response.
        logPssSno = TranLogUtil.getResLogSeq(svcPssTp,svcPssSeq,isComp);
        Object[] objs = new Object[1];  
        // After a failed call this is the empty array set by printCallError.
        objs[0] = resBytes;
        this.resEaiMsg.setBizMsg(objs);
    }

	public boolean isRequest() {
		STDMessage stdmessage = this.reqEaiMsg.getStdMsg(); 
		String mesgDmanDvcd = stdmessage.getSTDHeader().getMesgDmanDvcd();
		// The only combination treated as not a request is an ASYN service, an ASYN interface and
		// a header marked "R".
		if("ASYN".equals(this.reqEaiMsg.getSvcTsmtUsgTp())
				&& "ASYN".equals(psvItfTp)
				&& "R".equals(mesgDmanDvcd)) return false;
		return true;
	}

	public void getBizMessage() throws Exception {

			// For pattern "K" with no stored error, resBytes is replaced by the data part of the
			// STD reply. A null data part leaves an array holding one null element as the business
			// message.
			if("K".equals(adptrMsgPtrnCd) && MessageUtil.checkRspErrCd(this.resEaiMsg.getRspErrCd()))	          
			{
				if (logger.isDebug()) {
					logger.debug("SIMHTTPProcess] STDMessage - extract Biz message");
				}
				try {
					STDMessageParser parser = STDMessageParserFactory.createPaserFactory(adptrMsgType);
					resBytes = parser.getDataValue(resBytes); 
					
					Object[] objs = new Object[1];
					if(resBytes != null) {
						objs[0] = resBytes;
					}
					this.resEaiMsg.setBizMsg(objs);
				}catch (Exception e) {
					String rspErrorCode = "";
					String rspErrorMsg = "";
					String[] msgArgs = new String[1];
					msgArgs[0] = this.reqEaiMsg.getEAISvcCd();
					// A parse failure records RECEAIOHP002 without throwing, so reply processing
					// goes on with the unchanged resBytes.
					rspErrorCode = "RECEAIOHP002";
			        rspErrorMsg = ExceptionUtil.make(e, rspErrorCode,msgArgs);
				    if(logger.isError()){logger.error(rspErrorMsg,e);}
					this.resEaiMsg.setRspErrCd(rspErrorCode);
					this.resEaiMsg.setRspErrMsg(rspErrorMsg);
				}		
			}		
	}
	
	public void storeSTDMessage() throws Exception {
		STDMessage stdmessage = this.reqEaiMsg.getStdMsg();
		if (logger.isDebug()) {
			logger.debug(new StringBuilder("SocketProcess] STDMessage Recover Flag [")
					.append(stdmessage.getSTDCommon().getOrtrRestrYn()).append("]").toString());
		}
		// Saves the request's STD header under its key value only for an ASYN service on a non-"K"
		// adapter whose restore flag is "Y".
		if ("ASYN".equals(reqEaiMsg.getSvcTsmtUsgTp()) 
				&& !"K".equals(adptrMsgPtrnCd)				//STDMessage가 아닌 경우에만 	
				&& "Y".equals(stdmessage.getSTDCommon().getOrtrRestrYn())) {
			try {
				String keyMgtMsgCtnt = reqEaiMsg.getCurrentSvcMsg().getKeyMgtMsgVl();
				if (logger.isDebug()) {
					logger.debug(new StringBuilder("SocketProcess] STDMessage Recover KEY[")
							.append(keyMgtMsgCtnt).append("]").toString());
				}
				// adptrMsgPtrnCd was filled by setSendMsg earlier in flow, so the check above sees
				// the target adapter's pattern.
				STDMessageMapper.storeSTDMessageHeader(keyMgtMsgCtnt, stdmessage);
			} catch (Exception e) {
				if (logger.isError()) {
					logger.error(new StringBuilder("SocketProcess] STDMessage save error")
							.toString(), e);
				}
				String rspErrorCode = "";
				String rspErrorMsg = "";
				String[] msgArgs = new String[1];
				msgArgs[0] = this.reqEaiMsg.getEAISvcCd();
				rspErrorCode = "RECEAIOSP011";
				rspErrorMsg = ExceptionUtil.make(e, rspErrorCode,msgArgs);
				if (logger.isError()) {
					logger.error(rspErrorMsg);
				}
				this.resEaiMsg.setRspErrCd(rspErrorCode);
				this.resEaiMsg.setRspErrMsg(rspErrorMsg);
				// Recorded as RECEAIOSP011 and rethrown; flow does not catch it here, so
				// callService receives it and the HTTP call is skipped.
				throw new RuntimeException(rspErrorCode);
			}
		}
	}

}
