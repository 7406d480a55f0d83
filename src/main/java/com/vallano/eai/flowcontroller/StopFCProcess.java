/*
 * Handles a request that stops adapter groups. callService routes the request through IFRouter and
 * gives the response GUID a further path step. When the response carries no error code and the
 * request has more than one service message, it routes the response once more. It then stops every
 * adapter in the groups listed under "related.adapter.groups" for the source adapter. reqEaiMsg,
 * resEaiMsg, callProp and guidLogPrefix are per-call instance state. A static ThreadLocal carries
 * the start time from callService to clientReturn, so both must run on the same thread.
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

public class StopFCProcess extends com.vallano.eai.common.routing.Process {
	
	@Override
	public EAIMessage clientReturn() {
		//EAISVRMONLVL
		if(svrLogLevel>=1){
			// The start time is only stored when svrLogLevel is at least 1. If callService
			// returned early or ran on another thread, get() yields null or an older time; the
			// resulting NullPointerException is caught and only logged.
			try {
				long msgSndTm = System.currentTimeMillis();
				Long threadData = (Long)local.get();
				long processTm = msgSndTm - threadData.longValue();
				
				if(esbLogger.isInfo()) esbLogger.info(guidLogPrefix+" End... - 경과시간 : "+processTm+"(ms) - EAI Server Log Level is INFO");
			} catch (Exception e) {
				logger.warn("clientReturn",e);
			}
		}		
		return resEaiMsg;
	}
	
	@Override
	public void callService(EAIMessage reqEaiMsg, Properties callProp) {
		// Both fields are assigned before the null check, so a null request also replaces the
		// previously held request.
		this.reqEaiMsg=reqEaiMsg;
		this.callProp=callProp;			
		if(this.reqEaiMsg==null){
			return ;
		}
		svrLogLevel = reqEaiMsg.getSvrLogLvl();
		guidLogPrefix += "GUID["+reqEaiMsg.getStdMsg().getSTDHeader().getGuid()+"]";
		
		//EAISVRMONLVL
		if(svrLogLevel>=1){
			try {
				long msgRcvTm = System.currentTimeMillis();
				local.set(new Long(msgRcvTm));
				if(esbLogger.isInfo()) esbLogger.info(guidLogPrefix+" started... - EAI Server Log Level is INFO");									
			} catch (Exception e) {
				logger.warn("callService",e);
			} 
		}

		// Failures from flow are only logged for synchronous sources, whose caller reads the error
		// code from resEaiMsg through clientReturn. Only an "ASYN" source also gets log sending
		// and the exception handler.
		try{
			flow();
		}catch(Exception e){
			printExceptionMessage(e);
			if(isSourceAsync()){
				logSenderCtrlSend();
				callExceptionHandler();
			}
		}
	}
	
	public void flow() throws Exception{
		
		// In warmup mode nothing below runs, so resEaiMsg and the GUID stay as they were.
		if(!isRealCall()){
			return;
		}
		
		// init must come first: it makes resEaiMsg refer to the request and sets adapterGroupName,
		// which setCurrentService reads.
		init();

		ifRouterProcess();
		
		//response GUID 셋팅
		setGUID();

		//AS(서비스연결) 메시지 처리
		if(checkServiceMsgSize()){
			// The sequence step and the second routing only happen when checkServiceMsgSize holds.
			setCurrentService();
			ifRouterProcessResponse();
		}
		
		// 관련 어댑터 그룹 정지 처리
		stopTargetAdapter();		
	}

	public void ifRouterProcess() throws Exception{				
		try {
			// If process throws, this assignment never completes, so resEaiMsg still refers to the
			// request object set in init.
			resEaiMsg = IFRouter.process(reqEaiMsg, callProp);
		} catch (Exception e) {
			String[] msgArgs = new String[1];
			msgArgs[0] = reqEaiMsg.getEAISvcCd();			
			// The error code and message are written onto that request object. The thrown
			// exception carries only the code and is caught in callService.
			String rspErrorCode  = "RECEAIFBF001";			
			String rspErrorMsg = ExceptionUtil.make(e,rspErrorCode,msgArgs);
			if(logger.isError()) logger.error(guidLogPrefix+rspErrorMsg);
			//Error Response Message setting
			resEaiMsg.setRspErrCd(rspErrorCode);
			resEaiMsg.setRspErrMsg(rspErrorMsg);
			throw new Exception(rspErrorCode);
		}	
		// A response error code on an async call is handed to ExceptionHandler together with the
		// request's business payload. Any failure here is logged and not rethrown.
		if("ASYN".equals(reqEaiMsg.getSvcTsmtUsgTp()) && !MessageUtil.checkRspErrCd(resEaiMsg.getRspErrCd())){
			try {
				AdapterManager adapterManager = AdapterManager.getInstance();
				String inAdapterGroupName = reqEaiMsg.getSngSysItfTp();
				AdapterGroupVO inAdptGrpVO = adapterManager.getAdapterGroupVO(inAdapterGroupName);				
				String inAdapterMsgType = inAdptGrpVO.getMessageType();		
				
				Object[] bizObjs = null;
				bizObjs = reqEaiMsg.getBizMsg();
				
				// Only the first payload element is converted, and only when the inbound group's
				// message type is "EBC" and that element is a byte array.
				if("EBC".equals(inAdapterMsgType) && bizObjs != null && bizObjs[0] instanceof byte[]){		
					bizObjs[0] = CodeConversion.meToMixedAsc((byte[])bizObjs[0]);
				}
				resEaiMsg.setBizMsg(bizObjs);				
				ExceptionHandler.handle(resEaiMsg);				
			}catch(Exception e){
				if(logger.isError()) logger.error(guidLogPrefix+"ExceptionHandler Call Error :" + e.getMessage());
			}		
		}				
	}
	
	public void ifRouterProcessResponse() throws Exception{
	        //Main Message에 대한 AS(서비스연결) 처리
	        try{
	                // Unlike ifRouterProcess, a failure here is recorded on resEaiMsg but not
	                // rethrown, so stopTargetAdapter still runs afterwards.
	                resEaiMsg = IFRouter.process(resEaiMsg,callProp);
	        }catch(Exception e){
	                String[] msgArgs = new String[1];
	                msgArgs[0] = reqEaiMsg.getEAISvcCd();
	                String rspErrorCode = "RECEAIFBF100";
	                String orgErrorCode = ExceptionUtil.getErrorCode(e, rspErrorCode);

	                //Error Message 생성
	                String rspErrorMsg = ExceptionUtil.make(rspErrorCode, orgErrorCode, msgArgs);
	                if(logger.isError()) logger.error(guidLogPrefix+rspErrorMsg);
	                
	                //Error Response Message setting
	                resEaiMsg.setRspErrCd(rspErrorCode);
	                resEaiMsg.setRspErrMsg(rspErrorMsg);
	        }
	}
	
	public void logSenderCtrlSend(){		
		STDMessage stdmessage = reqEaiMsg.getStdMsg();
		
		String mesgDmanDvcd = stdmessage.getSTDHeader().getMesgDmanDvcd();
		// Header value "R" selects LOG_SEQ_4; any other value, including null, selects LOG_SEQ_2.
		if("R".equals(mesgDmanDvcd)){
			logPssSeq = Keys.LOG_SEQ_4;
		}else{
			logPssSeq = Keys.LOG_SEQ_2;
		}
		
		try {			
			LogSender.send(logPssSeq, resEaiMsg,null);			
		} catch (Exception e) {
			if(logger.isError()) logger.error(guidLogPrefix+"AA Exception Logging Error :" + e.getMessage());
		}		
	}
		
	public boolean checkServiceMsgSize() {
		//에러응답코드가 없고, 서비스 메시지가 1개 초과인 경우 처리...			
		if( MessageUtil.checkRspErrCd(resEaiMsg.getRspErrCd())  && reqEaiMsg.getSvcMsgs().size() > 1 )
			return true;
		return false;		
	}
	
	public void setCurrentService() throws Exception{		
		if(logger.isDebug()) logger.debug(guidLogPrefix+"ASYNC-SYNC CALLED");
		// The key value is read before the sequence is incremented and written back after it. It
		// therefore lands on whatever getCurrentSvcMsg returns once the sequence has moved on.
		String keyMgtMsgVl = resEaiMsg.getCurrentSvcMsg().getKeyMgtMsgVl();
		if(logger.isDebug()) logger.debug(guidLogPrefix+"AS 응답 keyMgtMsgVl["+keyMgtMsgVl+"]");
		resEaiMsg.setSvcPssSeq(resEaiMsg.getSvcPssSeq()+1);
		resEaiMsg.getCurrentSvcMsg().setKeyMgtMsgVl(keyMgtMsgVl);
		
		AdapterManager adapterManager = AdapterManager.getInstance();
		// Uses the group name that init took from the current service message's interface type.
		AdapterGroupVO adptGrpVO = adapterManager.getAdapterGroupVO(adapterGroupName);
		adptrMsgPtrnCd = adptGrpVO.getAdptrMsgPtrnCd();
		
	}
	
	public boolean isOutboundCall(){
		// Always true for this process.
		return true;
	}
	
	public void init() throws Exception{
		STDMessage stdmessage = reqEaiMsg.getStdMsg();
		String guid = stdmessage.getSTDHeader().getGuid();		
		if(logger.isDebug()) logger.debug(guidLogPrefix+"REQ Current GUID ["+guid+"]");
		// The request GUID gets one path step here; setGUID adds another to the response after
		// routing.
		guid = UUIDGenerator.addPathSeq(guid);
		if(logger.isDebug()) logger.debug(guidLogPrefix+"REQ ADD PATHSEQ GUID ["+guid+"]");		
		stdmessage.getSTDHeader().setGuid(guid);
		reqEaiMsg.setStdMsg(stdmessage);
		
		// From here resEaiMsg and reqEaiMsg are the same object until IFRouter returns a result.
		resEaiMsg = reqEaiMsg;		
		adapterGroupName = reqEaiMsg.getCurrentSvcMsg().getPsvSysItfTp();
	}
	
	public void printExceptionMessage(Exception e){
		if(logger.isError()) logger.error(guidLogPrefix+"ExceptionPath : "+e.getMessage());
	}
	
	public boolean isSourceAsync(){
		if("ASYN".equals(reqEaiMsg.getSvcTsmtUsgTp())){
			return true;
		}else{
			return false;
		}
	}
	
	public void callExceptionHandler(){
		try{
			AdapterManager adapterManager = AdapterManager.getInstance();
			String inAdapterGroupName = reqEaiMsg.getSngSysItfTp();
			AdapterGroupVO inAdptGrpVO = adapterManager.getAdapterGroupVO(inAdapterGroupName);				
			String inAdapterMsgType = inAdptGrpVO.getMessageType();		
			
			if("EBC".equals(inAdapterMsgType)){
				Object[] bizObjs = null;
				bizObjs = reqEaiMsg.getBizMsg();
				// A null payload skips conversion but is still set back before the handler call.
				if(bizObjs!=null && bizObjs[0] instanceof byte[]){
					bizObjs[0] = CodeConversion.meToMixedAsc((byte[])bizObjs[0]);
				}
				reqEaiMsg.setBizMsg(bizObjs);
			}
			
			ExceptionHandler.handle(reqEaiMsg);
		}catch(Exception e){
			if(logger.isError()) logger.error(guidLogPrefix+"ExceptionHandler Call Error :"+e.getMessage());
		}		
	}
	
	public boolean isRealCall(){
		if(callProp!=null){
			String mode = callProp.getProperty("mode");
			// A null callProp, a missing mode or any other mode counts as a real call.
			if(mode != null && "warmup".equals(mode)){
				logger.warn(guidLogPrefix+"Warming Up Called");
				return false;
			}else {
				return true;
			}
		}
		return true;
	}
	
	public void setGUID() throws Exception {
		STDMessage stdmessage = resEaiMsg.getStdMsg();
		String guid = stdmessage.getSTDHeader().getGuid();
		if(logger.isDebug()) logger.debug("BaseFCProcess] RES Current GUID ["+guid+"]");
		guid = UUIDGenerator.addPathSeq(guid);
		if(logger.isDebug()) logger.debug("BaseFCProcess] RES ADD PATHSEQ GUID ["+guid+"]");
		stdmessage.getSTDHeader().setGuid(guid);
	}
	/**
	 * Target Adapter 정지 처리.
	 * 1. 요청처리차단대상 어뎁터그룹 조회(AP프로퍼티그룹의 related.adapter.groups AP프로퍼티값).
	 * 2. 해당 어뎁터 중지.
	 */
	public void stopTargetAdapter()  throws Exception {
		// Any exception here is logged and swallowed, so the declared throws never reaches flow.
		try {
			String srcAdapterGroupName = reqEaiMsg.getSngSysItfTp();
			AdapterManager adapterManager = AdapterManager.getInstance();
			AdapterGroupVO srcAdapterGroup = adapterManager.getAdapterGroupVO(srcAdapterGroupName);		
			
			String[] srcAdapterNames = srcAdapterGroup.getAdapterNames();		
			if (srcAdapterNames != null && srcAdapterNames.length > 0) {
				// Only the first adapter of the source group supplies the property group name.
				AdapterVO srcAdapter = srcAdapterGroup.getAdapterVO(srcAdapterNames[0]);
				String adapterPropGroupName = srcAdapter.getPropGroupName();
				AdapterPropManager manager = AdapterPropManager.getInstance();
				String adptrPropVal = manager.getProperty(adapterPropGroupName, "related.adapter.groups");
				if(logger.isWarn()) logger.warn(guidLogPrefix + " " + adapterPropGroupName + " : " + "related.adapter.groups" + " -> " + adptrPropVal);
				
				if(adptrPropVal != null && adptrPropVal.trim().length() > 0) {
					// For example, "GRP_A,GRP_B" yields two names. They are not trimmed, so "
					// GRP_B" is looked up with its leading space.
					String[] adapter_list = adptrPropVal.split(",");
					for(int p=0; p < adapter_list.length; p++){
						// An unknown group name fails outside the inner try. That ends the whole
						// loop, and any later groups in the list are not stopped.
						String[] adapterNames = adapterManager.getAdapterGroupVO(adapter_list[p]).getAdapterNames();
						for (int i=0; i<adapterNames.length; i++) {
							if(logger.isWarn()) logger.warn(guidLogPrefix + " stopTargetAdapter :" +adapter_list[p] + " " + adapterNames[i] );
							try {
								// A failed stop is logged and the loop goes on with the next
								// adapter.
								adapterManager.getAdapterGroupVO(adapter_list[p]).getAdapterVO(adapterNames[i]).stop();
							} catch (Exception ex) {
								if(logger.isWarn()) logger.warn(guidLogPrefix + " stopTargetAdapter Fail :" +adapter_list[p] + " " + adapterNames[i], ex);
							} 
						}
					}
				} else {
					if(logger.isWarn()) logger.warn(guidLogPrefix + "related.adapter.groups" + " NOT FOUND :" + srcAdapterGroupName);
				}
				
			} else {
				if(logger.isWarn()) logger.warn(guidLogPrefix + " srcAdapter NOT FOUND :" +srcAdapterGroupName);
			}
		} catch(Exception e) {
			if(logger.isError()) logger.error(guidLogPrefix + " stopTargetAdapter Error", e);
		}
	}
	
	/**
	 * Set by setCurrentService from the adapter group's message pattern code.
	 */
	public String adptrMsgPtrnCd; // 어댑터메시지패턴코드	
	public String adapterGroupName; //어댑터그룹명
	/**
	 * Chosen in logSenderCtrlSend from the request header's value.
	 */
	public int logPssSeq; //로깅처리일련번호 (서비스,응답 요청 메시지 로깅일련번호)	
	static Logger logger = Logger.getLogger(Logger.LOGGER_DEFAULT);
	public Properties callProp;
	public EAIMessage resEaiMsg; //응답EAI메시지
	public EAIMessage reqEaiMsg; //요청EAI메시지
	static Logger esbLogger = Logger.getLogger(Logger.LOGGER_ELINKESBFW);
	
	/**
	 * Copied from the request in callService. At 1 or above, start and end times are logged.
	 */
	private int svrLogLevel;// EAISVRMONLVL
	/**
	 * Static but per thread: holds the receive time in milliseconds from callService until
	 * clientReturn reads it.
	 */
	private static ThreadLocal local = new ThreadLocal();
	
	/**
	 * Grows by one "GUID[...]" segment on each callService on this instance, and is put in front
	 * of most log lines.
	 */
	String guidLogPrefix = "";
	
	static final long serialVersionUID = 1L;
}
