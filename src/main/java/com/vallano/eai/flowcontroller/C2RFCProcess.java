/*
 * Runs one request through two routing calls. callService stores the request and properties, and
 * flow then prepares the message in a fixed order: GUID path sequence, route key, adapter group
 * and timeout. It makes a first IFRouter.process call on a deep copy of the request. When that
 * succeeds and the request carries more than one service message, a second IFRouter.process call
 * follows on the first response. reqEaiMsg, resEaiMsg and the adapter fields are shared instance
 * state that each step reads and replaces, so the call order in flow matters. Elapsed time is
 * measured through a per-thread start time.
 */
package com.vallano.eai.flowcontroller;

import com.vallano.eai.adapter.AdapterGroupVO;
import com.vallano.eai.adapter.AdapterManager;
import com.vallano.eai.common.exception.ExceptionHandler;
import com.vallano.eai.common.exception.ExceptionUtil;
import com.vallano.eai.common.logger.Keys;
import com.vallano.eai.common.message.EAIMessage;
import com.vallano.eai.common.property.PropManager;
import com.vallano.eai.common.routing.IFRouter;
import com.vallano.eai.common.server.EAIServerManager;
import com.vallano.eai.common.stdmessage.STDMessage;
import com.vallano.eai.common.util.C2RServiceMapper;
import com.vallano.eai.common.util.Logger;
import com.vallano.eai.common.util.MessageUtil;
import com.vallano.eai.common.util.ObjectUtil;
import com.vallano.eai.common.util.ServiceUtil;
import com.vallano.eai.common.util.UUIDGenerator;
import com.vallano.eai.control.LogSender;
import com.vallano.eai.transformer.function.util.CodeConversion;

import java.util.Properties;

/**
 * Each step passes its results to the next through public instance fields rather than return
 * values. Concurrent requests therefore need separate instances.
 */
public class C2RFCProcess extends com.vallano.eai.common.routing.Process {
	
	/**
	 * Message pattern code of the target adapter group. setRoute sets it, and nothing else in this
	 * class reads it.
	 */
	public String 	adptrMsgPtrnCd;
	/**
	 * Target adapter group name without any ".timeout" suffix, or the simulator group. setRoute
	 * sets it and reuses it for the timeout lookup.
	 */
	public String	adapterGroupName;
	/**
	 * Log sequence last passed to LogSender. It is either Keys.LOG_SEQ_2 or Keys.LOG_SEQ_4.
	 */
	public int		logPssSeq;
	
	static Logger logger = Logger.getLogger(Logger.LOGGER_DEFAULT);
	
	public Properties callProp;
	public EAIMessage resEaiMsg;
	public EAIMessage reqEaiMsg;
	
	static Logger esbLogger = Logger.getLogger(Logger.LOGGER_ELINKESBFW);
	
	/**
	 * Copied from the request in callService. Timing is measured only when it is 1 or more.
	 */
	private int svrLogLevel;			// Internal Log Level
	
	/**
	 * Static but per thread. It holds the receive time that callService stores, and clientReturn
	 * reads it back on the same thread to compute the elapsed time.
	 */
	private static ThreadLocal local = new ThreadLocal();
	
	static final long serialVersionUID = 1L;
	
	public EAIMessage clientReturn() {
		
		// Log Level이 1(Normal) 이상이면 전송 처리 시간 로그 기록
		if (svrLogLevel >= 1 ) {
			try {
				// MSG SND TIME 저장
				long msgSndTm = System.currentTimeMillis();
				
				// Internal Server Log Level이 INFO 이상일때
				Long threadData = (Long)local.get();
				// If no start time was stored on this thread, unboxing the null Long throws. The
				// catch below swallows it, so no elapsed line is logged and the response is still
				// returned.
				long processTm = (msgSndTm - threadData.longValue());
				if (esbLogger.isInfo()) {
					esbLogger.info(new StringBuilder("C2RFCProcess]  End... - elapse time : ").append(processTm).append("(ms) - EAI Server Log Level is INFO").toString());
				}				
			}
			catch (Exception e) {
				// ignore log exception
			}
		}
		
		// The message returned is whatever the last routing step left in resEaiMsg, including any
		// error code set along the way.
		return resEaiMsg;
	}

	public void callService(EAIMessage reqEaiMsg, java.util.Properties callProp) {
		
		// The fields are stored before the null check, so a null request still overwrites the
		// previous request and properties on this instance.
		this.reqEaiMsg = reqEaiMsg;
		this.callProp  = callProp;
		
		// Request EAI Message null 체크
		if(this.reqEaiMsg == null)
			return;
		
		// Internal Server Log Level 마킹
		svrLogLevel = this.reqEaiMsg.getSvrLogLvl();
		
		// Log Level이 1(Normal) 이상이면 전송 처리 시간 로그 기록
		if (svrLogLevel >= 1 ) {
			try {
				// MSG RCV TIME 저장
				long msgRcvTm = System.currentTimeMillis();
				// The start time is stored only when svrLogLevel is 1 or more, and clientReturn
				// checks the same condition before reading it.
				local.set(new Long(msgRcvTm));
				
				// Internal Server Log Level이 INFO 이상일때
				if (esbLogger.isInfo()) {
					esbLogger.info("C2RFCProcess]  started... - EAI Server Log Level is INFO");
				}
			}
			catch (Exception e) {
				// ignore log exception
			}
		}

		try {
			// Any failure in flow ends here. Only an async source (svcTsmtUsgTp "ASYN") then sends
			// a control log and invokes the exception handler; a sync source only has the failure
			// logged.
			flow();
		} catch(Exception ex) {
			printExceptionMessage(ex);
			if(isSourceAsync()) {
				logSenderCtrlSend();
				callExceptionHandler();
			}
		}
	}
	
	/**
	 * Order matters. init points resEaiMsg at the request so later error paths have a message to
	 * write into. setRoute may replace reqEaiMsg before the first call. setGUID and the second
	 * call work on the response that the first call returns.
	 */
	public void flow() throws Exception {
		// check-up realCall
		if(!isRealCall()) return;
		
		/** Common Prepare */
		init();
		
		/* Implement Routing Method */
		setRoute();
		
		/** 1st Call ---------> */
		ifRouterProcess();

		// Reached only if the first call did not throw, since ifRouterProcess rethrows on router
		// failure.
		setGUID();
		
		/** Check ServiceMessage Size */
		if(checkServiceMsgSize()) {
			
			// for ASYNC to SYNC (1st: ASYNC -> 2nd: SYNC)
			setCurrentService();
			
			/** 2nd Call ---------> */
			ifRouterProcess1();
			
		}		
		
		/** Back to BIZ return */			
		clientReturn();
	}
	
	public void ifRouterProcess() throws Exception {
		
		try {
			/* EAIMessage를 복사하여 사용 */
			EAIMessage reqMsg = (EAIMessage)ObjectUtil.deepCopy(reqEaiMsg);
			// On success resEaiMsg stops aliasing the request and holds the router's result.
			resEaiMsg = IFRouter.process(reqMsg, callProp);
		
		}  catch (Exception e)	{
			String msgParam[] = new String[1];
			msgParam[0] = reqEaiMsg.getEAISvcCd();
			String errCd1 = "RECEAIFBR001";			
			String errMsg1 = ExceptionUtil.make(e, errCd1, msgParam);			
			if(logger.isError()) logger.error(new StringBuilder("C2RFCProcess] ").append(errMsg1).toString());
	        		
			// At this point resEaiMsg still holds the message that init assigned, so the error
			// code is written there.
			resEaiMsg.setRspErrCd(errCd1);
			resEaiMsg.setRspErrMsg(errMsg1);
			
			// throw exception for AA-ASYNC Process || skip call2 
			throw new Exception(errCd1);
			
		}

		/** AA Exception Handler - Application Error Control */		
		if(	("ASYN".equals(reqEaiMsg.getSvcTsmtUsgTp())) &&
			(!MessageUtil.checkRspErrCd(resEaiMsg.getRspErrCd())) ) {
				try {
					
					// ExceptionHandler 최초 호출
					Object[] bizObjs = reqEaiMsg.getBizMsg();
					resEaiMsg.setBizMsg(bizObjs);

					ExceptionHandler.handle(resEaiMsg);
					
				
				} catch (Exception ex) {
					if(logger.isError()) logger.error(new StringBuilder("C2RFCProcess] ExceptionHandler Call Error :").append(ex.getMessage()).toString());
				}
			}
		
	}
	
	public void ifRouterProcess1() throws Exception {
		
		try {			
			// Call2 ServID update : when async-sync
			resEaiMsg.getStdMsg().getSTDCommon().setSrvcId(resEaiMsg.getStdMsg().getSTDCommon().getProcsRsltRcmsSrvcId());			
			
			/*
			 * --------------------------------------------------------------------------------
			 * C2RFCProcess IFRouterProcess
			 * --------------------------------------------------------------------------------
			 */
			resEaiMsg = IFRouter.process(resEaiMsg, callProp);
			
		}  catch (Exception e)	{
			String msgParam[] = new String[1];
			msgParam[0] = reqEaiMsg.getEAISvcCd();
			String errCd2 = "RECEAIFBR100";
			// The cause's own error code, with RECEAIFBR100 passed as the fallback. It is built
			// into the message together with RECEAIFBR100.
			String prevErrCd = ExceptionUtil.getErrorCode(e, errCd2);
			String errMsg2 = ExceptionUtil.make(errCd2, prevErrCd, msgParam);			
			if(logger.isError()) logger.error(new StringBuilder("C2RFCProcess] ").append(errMsg2).toString());
	        		
			resEaiMsg.setRspErrCd(errCd2);
			resEaiMsg.setRspErrMsg(errMsg2);
			
			// 2nd Call Exception Log Send
			logPssSeq = Keys.LOG_SEQ_4;
			// The error is logged and sent, but not rethrown. flow therefore still reaches
			// clientReturn and returns the message with RECEAIFBR100 set, and callService's async
			// handling is not triggered.
			LogSender.send(logPssSeq, resEaiMsg, null);

		}
		
	}
	
	public void logSenderCtrlSend() {
		STDMessage stdmessage = reqEaiMsg.getStdMsg();
		String mesgDmanDvcd = stdmessage.getSTDHeader().getMesgDmanDvcd();
		
		// Demand code "R" selects LOG_SEQ_4 and any other value, including null, selects
		// LOG_SEQ_2. The chosen value stays in logPssSeq.
		if("R".equals(mesgDmanDvcd)) {
			logPssSeq = Keys.LOG_SEQ_4;
		} else {
			logPssSeq = Keys.LOG_SEQ_2;
		}
		
		try {
			LogSender.send(logPssSeq, resEaiMsg, null);
		} catch (Exception ex) {
			if(logger.isError()) logger.error(new StringBuilder("C2RFCProcess] AA Exception Logging Error :").append(ex.getMessage()).toString());
		}
	}
	
	/**
	 * Example: if the first response passes checkRspErrCd and the request has 2 service messages,
	 * the result is true and the second call runs. With 1 service message, or a failing code, flow
	 * goes straight to clientReturn.
	 */
	public boolean checkServiceMsgSize() {
		/** Check ServiceMessage Size */
		if(MessageUtil.checkRspErrCd(resEaiMsg.getRspErrCd()) 
				&& reqEaiMsg.getSvcMsgs().size() > 1)
			return true;
		else
			return false;
	}
	
	public void setCurrentService() throws Exception {
		/** Get ProcessServiceSeq */						
		if(logger.isDebug())logger.debug("C2RFCProcess] ASYNC-SYNC CALLED");

		/** Set CurrentServiceMessage */
		// for ASYNC : First Call KeyManageMessageValue
		String keyMgtMsgVl = resEaiMsg.getCurrentSvcMsg().getKeyMgtMsgVl();						
		
		// The key value is read before the sequence number is incremented and written after it, so
		// it lands on whatever getCurrentSvcMsg returns for the new sequence number.
		if(logger.isDebug())logger.debug(new StringBuilder("C2RFCProcess] AS Response keyMgtMsgVl[").append(keyMgtMsgVl).append("]").toString());
		
		/** Set ProcessServiceSeq - Increment */
		resEaiMsg.setSvcPssSeq(resEaiMsg.getSvcPssSeq() + 1);
		/** Set CurrentServiceMessage */
		resEaiMsg.getCurrentSvcMsg().setKeyMgtMsgVl(keyMgtMsgVl);			
		
		/**
		 * B2B ASYNC/SYNC 처리를 위한 서비스별 라우팅
		 * 1. Requester : C2RFCProcess - REQ - setRoute
		 * 2. Responser : C2RFCProcess - RES - setCurrentService
		 */	
		
		try {
			// Response EAI STDMessage ServiceId
			String srvcId = resEaiMsg.getStdMsg().getSTDCommon().getSrvcId();
			String psvItfTp = resEaiMsg.getCurrentSvcMsg().getPsvItfTp();
			// Uses the same key rule as setRoute, applied to the response. The service id must be
			// longer than 3 characters after trimming. For example, id "ABCD01" with passive type
			// "ASYN" gives key "ABCA", and any other type gives "ABCS".
			if(srvcId != null && srvcId.trim().length() != 0
					&& srvcId.trim().length() > 3) {
				
				// ServiceId Prefix 3
				String srvcCode = resEaiMsg.getStdMsg().getSTDCommon().getSrvcId().substring(0, 3);
				// EAI SyncItfTp
				String type = "";
				if("ASYN".equals(psvItfTp)) type = "A";
				else type = "S";
				// ServiceID Prefix 3 + Sync/Async
				String key = new StringBuilder(srvcCode).append(type).toString();
				if(logger.isDebug())logger.debug(new StringBuilder("C2RFCProcess] B2B RouteKey STDMessage ServiceID [").append(srvcId).append("]").toString());
				if(logger.isDebug())logger.debug(new StringBuilder("C2RFCProcess] B2B RouteKey STDMessage ServiceID prefix 3 [").append(srvcCode).append("]").toString());
				if(logger.isDebug())logger.debug(new StringBuilder("C2RFCProcess] B2B RouteKey STDMessage Sync/Async [").append(type).append("]").toString());

				// A null result means no mapping applies, and the current response is kept.
				EAIMessage mappedEaiMsg = C2RServiceMapper.setC2RService(key, resEaiMsg);
				if(mappedEaiMsg != null) {
					if(logger.isDebug())logger.debug(new StringBuilder("C2RFCProcess] EAISVCCD[").append(resEaiMsg.getEAISvcCd()).append("] B2B RouteKey [").append(key).append("] ServiceMessage mapping").toString());
					resEaiMsg = mappedEaiMsg;
				}
			} else {
				if(logger.isDebug())logger.debug("C2RFCProcess] STDMessage ServiceId not found");
			}
			
		} catch (Exception e) {
			if(logger.isError()) logger.error(new StringBuilder("C2RFCProcess] AS Response : B2B Serice Routing Set Error :").append(e.getMessage()).toString());
			String msgParam[] = new String[1];
	        msgParam[0] = resEaiMsg.getEAISvcCd();
	        String errCd = "RECEAIFBR002";
	        String errMsg = ExceptionUtil.make(e, errCd, msgParam);
	        if(logger.isError()) logger.error(new StringBuilder("C2RFCProcess] AS Response : ").append(errMsg).toString());
	        resEaiMsg.setRspErrCd(errCd);
			resEaiMsg.setRspErrMsg(errMsg);
	        
	        // Rethrowing skips the second call. callService then treats the failure like any other
	        // flow exception.
	        throw new Exception(errCd);
		}
		
		// 응답메시지제조요청정보의 Key서비스메시지구분값 K 일경우 SYNC 로 응답설정 
		if("K".equals(reqEaiMsg.getStdMsgUsgCls())) {
			STDMessage stdmessage = resEaiMsg.getStdMsg();
			stdmessage.getSTDHeader().setMesgDmanDvcd("R");
			resEaiMsg.setStdMsg(stdmessage);
		}
	}
	
	/**
	 * Always true for this process, whatever the message.
	 */
	public boolean isOutboundCall() {
		return true;
	}
	
	public void init() throws Exception 
	{
		try {
			
			// Get and Set STDMessage GUID
			STDMessage stdmessage = reqEaiMsg.getStdMsg();
			String guid = stdmessage.getSTDHeader().getGuid();
			if(logger.isDebug())logger.debug(new StringBuilder("C2RFCProcess] REQ Current GUID [").append(guid).append("]").toString());
			// The path sequence is appended to the request GUID here. setGUID appends again on the
			// response after the first call, so each hop adds its own step.
			guid = UUIDGenerator.addPathSeq(guid);
			if(logger.isDebug())logger.debug(new StringBuilder("C2RFCProcess] REQ ADD PATHSEQ GUID [").append(guid).append("]").toString());
			stdmessage.getSTDHeader().setGuid(guid);
			// resEaiMsg is made an alias of the same request object. Error codes set before the
			// first call land on this object, not on a separate response.
			reqEaiMsg.setStdMsg(stdmessage);			
			// Reserve Response EAIMessage
			resEaiMsg = reqEaiMsg;
			
		} catch(java.lang.Exception e) {
			String msgParam[] = new String[1];
			msgParam[0] = reqEaiMsg.getEAISvcCd();
			String errCd = "RECEAIFBR003";
			String errMsg = ExceptionUtil.make(e, errCd, msgParam);
			if(logger.isError()) logger.error(new StringBuilder("C2RFCProcess] ").append(errMsg).toString(), e);
			resEaiMsg.setRspErrCd(errCd);
			resEaiMsg.setRspErrMsg(errMsg);
			
			throw new Exception(errCd);
		}
	}
	
	public void printExceptionMessage(Exception e) {
		if(logger.isError()) logger.error(new StringBuilder("C2RFCProcess] ExceptionPath : ").append(e.getMessage()).toString());
	}
	
	public boolean isSourceAsync() {
		if("ASYN".equals(reqEaiMsg.getSvcTsmtUsgTp()))	return true;
		return false;
	}
	
	public void callExceptionHandler() {
		
		try {
			/** reserve EAIMessage trasaction Type from IF_SYSTEM_DVCD */
			AdapterManager adapterManager = AdapterManager.getInstance();
			AdapterGroupVO inAdptGrpVO = adapterManager.getAdapterGroupVO(reqEaiMsg.getSngSysItfTp());
			
			/** reCodeSet Parameter Object in EBCDIC */
			String inAdapterMsgType = inAdptGrpVO.getMessageType();
			if("EBC".equals(inAdapterMsgType)) {
				Object[] bizObjs = reqEaiMsg.getBizMsg();
				// Only a byte[] in the first business slot is converted from EBCDIC before the
				// handler sees the request. A null array is passed on unchanged.
				if(bizObjs != null && bizObjs[0] instanceof byte[]) {
					bizObjs[0] = CodeConversion.meToMixedAsc((byte[])bizObjs[0]);
				}
				reqEaiMsg.setBizMsg(bizObjs);
			}			
			
			// Any exception before this point, such as no adapter group for the interface type, is
			// caught below. In that case the handler is not called at all.
			ExceptionHandler.handle(reqEaiMsg);
			
		} catch (Exception ex) {
			if(logger.isError()) logger.error(new StringBuilder("C2RFCProcess] ExceptionHandler Call Error :").append(ex.getMessage()).toString());
		}
	}
	
	
	public boolean isRealCall() {
		if(callProp != null) {
			String mode = callProp.getProperty("mode");
			if(mode != null) { 
				// Only mode "warmup" stops processing. flow then returns before init, and
				// resEaiMsg is left as it was. Missing properties or any other mode count as a
				// real call.
				if("warmup".equals(mode)) {
					System.out.println("C2RFCProcess] Warming Up Called");
					return false;
				}
			}
			return true;
		}
		return true;
	}
	
	// 서비스ID별 Target Adapter 라우팅 및 Timeout 설정
	public void setRoute() throws Exception 
	{
		try {
			// Request EAI STDMessage ServiceId
			String srvcId = reqEaiMsg.getStdMsg().getSTDCommon().getSrvcId();
			String psvItfTp = reqEaiMsg.getCurrentSvcMsg().getPsvItfTp();
			
			// Builds the same prefix-plus-type route key as setCurrentService, here from the
			// request.
			if(srvcId != null && srvcId.trim().length() != 0
					&& srvcId.trim().length() > 3) {
				
				// ServiceId Prefix 3
				String srvcCode = reqEaiMsg.getStdMsg().getSTDCommon().getSrvcId().substring(0, 3);
				// EAI SyncItfTp
				String type = "";
				if("ASYN".equals(psvItfTp)) type = "A";
				else type = "S";
				// ServiceID Prefix 3 + Sync/Async
				String key = new StringBuilder(srvcCode).append(type).toString();
				if(logger.isDebug())logger.debug(new StringBuilder("C2RFCProcess] B2B RouteKey STDMessage ServiceID [").append(srvcId).append("]").toString());
				if(logger.isDebug())logger.debug(new StringBuilder("C2RFCProcess] B2B RouteKey STDMessage ServiceID prefix 3 [").append(srvcCode).append("]").toString());
				if(logger.isDebug())logger.debug(new StringBuilder("C2RFCProcess] B2B RouteKey STDMessage Sync/Async [").append(type).append("]").toString());

				// When the mapper returns a message, reqEaiMsg is replaced. Every later step,
				// including the deep copy for the first call, then uses the mapped message.
				// resEaiMsg still refers to the message that init assigned.
				EAIMessage mappedEaiMsg = C2RServiceMapper.setC2RService(key, reqEaiMsg);
				if(mappedEaiMsg != null) {
					if(logger.isDebug())logger.debug(new StringBuilder("C2RFCProcess] EAISVCCD[").append(reqEaiMsg.getEAISvcCd()).append("] B2B RouteKey [").append(key).append("] ServiceMessage mapping").toString());
					reqEaiMsg = mappedEaiMsg;
				}
			} else {
				if(logger.isDebug())logger.debug("C2RFCProcess] STDMessage ServiceID not found");
			}
		} catch (Exception e) {
			if(logger.isError()) logger.error(new StringBuilder("C2RFCProcess] B2B Serice Routing Set Error :").append(e.getMessage()).toString());
			String msgParam[] = new String[1];
	        msgParam[0] = reqEaiMsg.getEAISvcCd();
	        String errCd = "RECEAIFBR002";
	        String errMsg = ExceptionUtil.make(e, errCd, msgParam);
	        if(logger.isError()) logger.error(new StringBuilder("C2RFCProcess] ").append(errMsg).toString());
	        resEaiMsg.setRspErrCd(errCd);
			resEaiMsg.setRspErrMsg(errMsg);
			
	        throw new Exception(errCd);
		}
		
		/** check Configuration EAIMessage ServiceInterfaceType : [System.SyncItfTp] + [Service.SyncItfTp] */
		try {
			/** get Target SystemService System Info */			
			adapterGroupName = 	reqEaiMsg.getCurrentSvcMsg().getPsvSysItfTp();
			
			// appended TimeoutValue ([TargetAdapter].[TimeoutValue]) TimeoutValue get
			int pos = adapterGroupName.indexOf('.');
			// Example: "GRP_A.30" becomes "GRP_A". A name without a dot is kept as is.
			if(pos != -1) adapterGroupName = adapterGroupName.substring(0, pos);
			
			/** check EAIServerType for C2RFCProcess */
			EAIServerManager eaiServerManager = EAIServerManager.getInstance();
			
			// The simulator override applies only when this server is not a PEAI server and the
			// request asks for simulation with SimYn "Y". The sync or async group then comes from
			// the SIM properties, with built-in defaults.
			if(!eaiServerManager.isPEAIServer() && "Y".equals(reqEaiMsg.getSimYn())) {
				
				PropManager manager = PropManager.getInstance();
				
				// Simuator ==> Application Call
				Properties prop = manager.getProperties("SIM");
				
				/** Get Target System Channel Info(EJB-Adapter) */
				if(reqEaiMsg.getCurrentSvcMsg().isSyncItfTp()) {
					// if Sync
					adapterGroupName = prop.getProperty("sim.adapter.sync", "_SIM_OU_HTT_SyC");
				} else {
					// if ASYNC
					adapterGroupName = prop.getProperty("sim.adapter.async", "_SIM_OU_HTT_AsC");
				}
				
			}
			
			//adapter group info get
			AdapterManager adapterManager = AdapterManager.getInstance();
			AdapterGroupVO adptGrpVO = adapterManager.getAdapterGroupVO(adapterGroupName);
			
			// An unknown or unused group fails the route with RECEAIFBR003, and no adapter call is
			// made.
			if(adptGrpVO == null)
				throw new Exception(new StringBuilder("Target Adapter [").append(adapterGroupName).append("] is not used or not exist").toString());
			
			adptrMsgPtrnCd = adptGrpVO.getAdptrMsgPtrnCd();				
			
		} catch (Exception e) {	
			String args[] = new String[1];
			args[0] = reqEaiMsg.getEAISvcCd();
			String errCd = "RECEAIFBR003";
			String errMsg = ExceptionUtil.make(e, errCd, args);
			if(logger.isError()) logger.error(new StringBuilder("C2RFCProcess] ").append(errMsg).toString(), e);
			
			//setting response error message & Code
			resEaiMsg.setRspErrCd(errCd);
			resEaiMsg.setRspErrMsg(errMsg);
			
			throw new Exception(errCd);
		}	
		
		/** Adapter Timeout Check */		
		try {
			// get ServiceIfType & AdapterInfo
			String svcTsmtUsgTp = reqEaiMsg.getSvcTsmtUsgTp();
			String psvItfTp = reqEaiMsg.getCurrentSvcMsg().getPsvItfTp();
			/** get Target System Channel Info */
			AdapterManager adapterManager = AdapterManager.getInstance();
			AdapterGroupVO adptGrpVO = adapterManager.getAdapterGroupVO(adapterGroupName);
			
			// skip ASYN-ASYN & StdMsgUsgCls K call
			if( (!"ASYN".equals(svcTsmtUsgTp) || !"ASYN".equals(psvItfTp))
					&& !"K".equals(reqEaiMsg.getStdMsgUsgCls())) { 
				
				// SNA Connection System Process
				if((	"SYNC".equals(svcTsmtUsgTp) && "ASYN".equals(psvItfTp)) 
					|| "SNA".equals(adptGrpVO.getType())) {
					/** TP Connection Wait Timeout(TimeoutValue) */		
					// STDHeader timeout set
					int saTimeoutSec = reqEaiMsg.getCurrentSvcMsg().getTmoVl();
					if(logger.isDebug())logger.debug(new StringBuilder("BaseFCProcess] SA TimeoutValue [").append(saTimeoutSec).append("]").toString());
					reqEaiMsg.getStdMsg().getSTDHeader().setGnrzTmotTktm(new StringBuilder().append(saTimeoutSec).toString());
					
				}else {
					/** TP Connection Wait Timeout(TimeoutValue) */
					int timeout = ServiceUtil.getTimeoutValue(adapterGroupName);
					
					if(logger.isDebug())logger.debug(new StringBuilder("BaseFCProcess] Target Adapter TimeoutValue [").append(timeout).append("]").toString());
					// A configured adapter timeout of 0 or less leaves the header value unchanged.
					if(timeout > 0) {
						if(logger.isDebug())logger.debug(new StringBuilder("BaseFCProcess] Set Adapter TimeoutValue [").append(timeout).append("] to STDMessage").toString());
						reqEaiMsg.getStdMsg().getSTDHeader().setGnrzTmotTktm(new StringBuilder().append(timeout).toString());
					}
				}
			}
		} catch (Exception ex) {
			// A timeout failure is only logged and routing continues. This includes a null group,
			// which can arise because the lookup repeats the one above.
			if(logger.isWarn()) logger.warn(new StringBuilder("BaseFCProcess] Get Adapter TimeoutValue Error - ").append(ex.getMessage()).toString(), ex);
			// ignore adapterTimeout set Error
		}
	}
	
	public void setGUID() throws Exception
	{
		// Get and Set STDMessage GUID
		STDMessage stdmessage = resEaiMsg.getStdMsg();
		String guid = stdmessage.getSTDHeader().getGuid();
		if(logger.isDebug())logger.debug(new StringBuilder("C2RFCProcess] RES Current GUID [").append(guid).append("]").toString());
		guid = UUIDGenerator.addPathSeq(guid);
		if(logger.isDebug())logger.debug(new StringBuilder("C2RFCProcess] RES ADD PATHSEQ GUID [").append(guid).append("]").toString());
		stdmessage.getSTDHeader().setGuid(guid);
		
		/** Save OgTranGUID */
		String svcTsmtUsgTp = reqEaiMsg.getSvcTsmtUsgTp();
		String psvItfTp = reqEaiMsg.getCurrentSvcMsg().getPsvItfTp();
		
		// Sync Call Ogtran Process
		// skip ASYN-ASYN call
		if( (!"ASYN".equals(svcTsmtUsgTp) || !"ASYN".equals(psvItfTp))
				&& "K".equals(reqEaiMsg.getStdMsgUsgCls())
				&& "Y".equals(reqEaiMsg.getStdMsg().getSTDCommon().getOrtrRestrYn())) {
			
			String reqOgtranGuIdNo = reqEaiMsg.getStdMsg().getSTDCommon().getOrtrGuid();
			
			// restore the original transaction GUID from the request
			stdmessage.getSTDCommon().setOrtrGuid(reqOgtranGuIdNo);
			if(logger.isDebug())logger.debug(new StringBuilder("C2RFCProcess] OgtranGuIdNo Recover ").append(reqEaiMsg.getSvcOgNo()).append(" OgtranGuIdNo [").append(stdmessage.getSTDCommon().getOrtrGuid()).append("]").toString());
			
		}
		
		// The header changes above were made on the response's own STDMessage object, and the
		// message is set back onto the response here.
		resEaiMsg.setStdMsg(stdmessage);
	}
}
