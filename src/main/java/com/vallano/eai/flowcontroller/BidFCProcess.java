/*
 * Runs one request through a two-stage routing flow. callService stores the request and call
 * properties, then runs flow. flow prepares the request (adds a path sequence to the GUID, looks
 * up the adapter group, sets the timeout header) and routes a deep copy through BidIFRouter. It
 * then adds a path sequence to the response GUID. When the response code passes
 * MessageUtil.checkRspErrCd and the request holds more than one service message, it advances the
 * service sequence and re-routes the response through IFRouter. The steps share state through
 * instance fields, so their order in flow matters, and a ThreadLocal carries the receive time from
 * callService to clientReturn.
 */
package com.vallano.eai.flowcontroller;

import com.vallano.eai.adapter.AdapterGroupVO;
import com.vallano.eai.adapter.AdapterManager;
import com.vallano.eai.common.exception.ExceptionHandler;
import com.vallano.eai.common.exception.ExceptionUtil;
import com.vallano.eai.common.logger.Keys;
import com.vallano.eai.common.message.EAIMessage;
import com.vallano.eai.common.property.PropManager;
import com.vallano.eai.common.routing.BidIFRouter;
import com.vallano.eai.common.routing.IFRouter;
import com.vallano.eai.common.server.EAIServerManager;
import com.vallano.eai.common.stdmessage.STDMessage;
import com.vallano.eai.common.util.Logger;
import com.vallano.eai.common.util.MessageUtil;
import com.vallano.eai.common.util.ObjectUtil;
import com.vallano.eai.common.util.ServiceUtil;
import com.vallano.eai.common.util.UUIDGenerator;
import com.vallano.eai.control.LogSender;
import com.vallano.eai.transformer.function.util.CodeConversion;

import java.util.Properties;

/**  <p>
 * BidIFRouter로 요청을 처리한 뒤, 서비스가 여러 개인 경우
 * 처리결과 수신 서비스로 이어서 호출하는 FCProcess.
 *
 */

public class BidFCProcess  extends  com.vallano.eai.common.routing.Process  { 

	public String adptrMsgPtrnCd;
	public String adapterGroupName;
	/**
	 * Log sequence chosen just before LogSender.send: LOG_SEQ_4 after an IFRouter failure or for a
	 * request whose DMAN code is "R", otherwise LOG_SEQ_2.
	 */
	public int logPssSeq;
	
    static Logger logger = Logger.getLogger(Logger.LOGGER_DEFAULT);

    public Properties callProp;

    public  EAIMessage resEaiMsg;

    public  EAIMessage reqEaiMsg;

    static Logger esbLogger = Logger.getLogger(Logger.LOGGER_ELINKESBFW);
	private int svrLogLevel;
	/**
	 * Holds this thread's receive time as a Long. It is set only when svrLogLevel is at least 1,
	 * and clientReturn reads it only under the same condition.
	 */
	private static ThreadLocal local = new ThreadLocal();
	static final long serialVersionUID = 1L;
	
	@Override
	public EAIMessage clientReturn() {
		//로그레벨 체크
		if(svrLogLevel >= 1) {
			//Log 기능 - 응답 시 처리시간 출력
			try {
				long msgSndTm = System.currentTimeMillis();
				
				// If no time was stored for this thread, threadData is null and the unboxing
				// throws. The empty catch swallows that, so only the elapsed-time line is lost.
				Long threadData = (Long) local.get();
				long processTm = msgSndTm - threadData.longValue();

				if (esbLogger.isInfo()) {
					esbLogger.info("BaseFCProcess]  End... - elapse time : "+processTm+"(ms) - EAI Server Log Level is INFO");
				}	 
			} catch (Exception e) {		
			}	
		} 

		return resEaiMsg;
	}

	@Override
	public void callService(EAIMessage reqEaiMsg, Properties callProp) {
		// Both fields are assigned before the null check, so a null request still replaces the
		// previous request and properties.
		this.reqEaiMsg  = reqEaiMsg;
		this.callProp = callProp;

		//요청 메시지가 없으면 리턴함.
		if(reqEaiMsg == null) return;

		//로그레벨 체크
		this.svrLogLevel = reqEaiMsg.getSvrLogLvl();
		// The level read here is also what clientReturn tests, so the start and end logging switch
		// on together.
		if(svrLogLevel >= 1) {
			//Log 기능 - 수신 시각 저장
			try {
				long msgRcvTm = System.currentTimeMillis();
				local.set(new Long(msgRcvTm));

				if (esbLogger.isInfo()) {
					esbLogger.info("BaseFCProcess]  started... - EAI Server Log Level is INFO");
				}	
			} catch (Exception e) {		
			}	
		}	
		

		try {
			flow();
		} catch(Exception e) {
			printExceptionMessage(e);
			// Only ASYN source requests reach the log sender and exception handler. For other
			// sources the error code placed on resEaiMsg is the only trace left.
			if(isSourceAsync()) {
				logSenderCtrlSend();
				callExceptionHandler();
			}
		}

	}

	public void flow() throws Exception {
		// A warmup call returns before init, so no message, header or field is touched.
		if(!isRealCall()) {
			return;
		}
		
 		// init must run first: it sets resEaiMsg to the request object, so the error paths in
 		// ifRouterProcess always have a message to mark.
 		init();
		
		ifRouterProcess();
				
		setGUID();

		boolean iterate = checkServiceMsgSize();

		if (iterate) {
			setCurrentService();
			ifRouterProcess1();
		} 
		
		// Called here only for its elapsed-time log; the returned message is discarded.
		clientReturn();	
	
	}

	public void ifRouterProcess() throws Exception {

		try {
			boolean isPublish = false;
			// The router receives the deep copy, while reqEaiMsg is kept for later reads of the
			// transmit type, service messages and original GUID.
			EAIMessage reqMsg  = (EAIMessage) ObjectUtil.deepCopy(reqEaiMsg);
			resEaiMsg = BidIFRouter.process(reqMsg, callProp,isPublish);
		} catch (Exception e) {
			String[] msgArgs = new String[] {reqEaiMsg.getEAISvcCd()};
			String rspErrorCode = "RECEAIFBF001";
			String rspErrorMsg = ExceptionUtil.make(e, rspErrorCode, msgArgs);
			if (logger.isError()) {
				logger.error("BaseFCProcess] " + rspErrorMsg);
			}

			// If BidIFRouter threw, resEaiMsg is still the request object assigned in init, so the
			// error code is written onto the request as well.
			resEaiMsg.setRspErrCd(rspErrorCode);
			resEaiMsg.setRspErrMsg(rspErrorMsg);
			throw new Exception(rspErrorCode);
		}	
	
		//AS인 경우 Exception 핸들러 호출
		if ("ASYN".equals(reqEaiMsg.getSvcTsmtUsgTp()) && !MessageUtil.checkRspErrCd(resEaiMsg.getRspErrCd())) {
			try {
				Object[] bizObjs = reqEaiMsg.getBizMsg();

				resEaiMsg.setBizMsg(bizObjs);
				
				ExceptionHandler.handle(resEaiMsg);

			}catch(Exception e){
				
				if (logger.isError()) {
					logger.error("BaseFCProcess] ExceptionHandler Call Error :" + e.getMessage());
				}
			}
		}
	}

	public void ifRouterProcess1() throws Exception {

		try {
			// 처리결과 수신 서비스 ID를 서비스 ID로 설정한 뒤 호출한다.
			resEaiMsg.getStdMsg().getSTDCommon().setSrvcId(resEaiMsg.getStdMsg().getSTDCommon().getProcsRsltRcmsSrvcId());

			resEaiMsg = IFRouter.process(resEaiMsg, callProp);

		} catch (Exception e) {
			String[] msgArgs = new String[] {reqEaiMsg.getEAISvcCd()};
			String rspErrorCode = "RECEAIFBF100";
			String orgErrorCode = ExceptionUtil.getErrorCode(e, rspErrorCode);
			String rspErrorMsg = ExceptionUtil.make(rspErrorCode, orgErrorCode, msgArgs);
			if (logger.isError()) {
				logger.error("BaseFCProcess] " + rspErrorMsg);
			}

			resEaiMsg.setRspErrCd(rspErrorCode);
			resEaiMsg.setRspErrMsg(rspErrorMsg);

			// This failure is not rethrown. flow still reaches clientReturn, and only an exception
			// from LogSender.send itself propagates to callService.
			logPssSeq = Keys.LOG_SEQ_4;
			
				LogSender.send(logPssSeq, resEaiMsg, null);

		}

	}

	public void logSenderCtrlSend() {

		// 메시지 DMAN 구분값이 "R"이면 400, 그 외에는 200 순번으로 로그를 전송한다.
		STDMessage stdmessage = reqEaiMsg.getStdMsg();
		// For example, a DMAN code of "R" selects LOG_SEQ_4, while null or any other value selects
		// LOG_SEQ_2.
		String mesgDmanDvcd = stdmessage.getSTDHeader().getMesgDmanDvcd();

		if("R".equals(mesgDmanDvcd)){
			logPssSeq = Keys.LOG_SEQ_4;
		}else{
			logPssSeq = Keys.LOG_SEQ_2;
		}
		
		try {
				LogSender.send(logPssSeq, resEaiMsg, null);

		} catch (Exception e) {
			if (logger.isError()) {
				logger.error("BaseFCProcess] AA Exception Logging Error :" + e.getMessage());
				}
		}

	}

	public boolean checkServiceMsgSize() {

		String rspErrCd = resEaiMsg.getRspErrCd();

		// Both conditions are required. With a passing code and two service messages this returns
		// true; with one message, or with a failing code, it returns false.
		if (MessageUtil.checkRspErrCd(rspErrCd) && reqEaiMsg.getSvcMsgs().size() > 1 ) {
			return true;
		} else {
			return false;
		}

	}

	public void setCurrentService() throws Exception {

		if (logger.isDebug()) {
			logger.debug("BaseFCProcess] ASYNC-SYNC CALLED");
		}

		String keyMgtMsgVl = resEaiMsg.getCurrentSvcMsg().getKeyMgtMsgVl();

		if (logger.isDebug()) {
			logger.debug("BaseFCProcess] AS Response keyMgtMsgVl["+keyMgtMsgVl+"]");
		}

		// The key value is read before the sequence increment and written back afterwards, so it
		// carries over to whichever service message is current once the sequence has advanced.
		resEaiMsg.setSvcPssSeq(resEaiMsg.getSvcPssSeq()+1);
		resEaiMsg.getCurrentSvcMsg().setKeyMgtMsgVl(keyMgtMsgVl);

	    String recvStdMsgUsgCls = reqEaiMsg.getStdMsgUsgCls();
	    // For usage class "K", the response header's DMAN code is forced to "R".
	    if("K".equals(recvStdMsgUsgCls)){
	    	STDMessage stdmessage = resEaiMsg.getStdMsg();
	    	stdmessage.getSTDHeader().setMesgDmanDvcd("R");
	    	resEaiMsg.setStdMsg(stdmessage);
	    }
	}

	public boolean isOutboundCall() {
		return true;
	}

	public void init() throws Exception {
		// 요청 GUID에 경로 순번을 추가한다.
		STDMessage stdmessage = reqEaiMsg.getStdMsg(); 
		String guid = stdmessage.getSTDHeader().getGuid();

		if (logger.isDebug()) {
			logger.debug("BaseFCProcess] REQ Current GUID [" + guid + "]");
		}

		// The request GUID gains one path sequence here, and setGUID adds another to the response
		// GUID.
		guid = UUIDGenerator.addPathSeq(guid);

		if (logger.isDebug()) {
			logger.debug("BaseFCProcess] REQ ADD PATHSEQ GUID [" + guid + "]");
		}

		stdmessage.getSTDHeader().setGuid(guid);
		reqEaiMsg.setStdMsg(stdmessage);

		resEaiMsg = reqEaiMsg;
		
		// Adapter 조회        
		adapterGroupName = reqEaiMsg.getCurrentSvcMsg().getPsvSysItfTp();
		// Keeps only the part before the first dot: "ABC.X" becomes "ABC", and a value without a
		// dot is used whole.
		int pos = adapterGroupName.indexOf('.');
		if(pos != -1){
			adapterGroupName = adapterGroupName.substring(0, pos);
		}

		//################# SIM TEST #################
		//EAI 서버가 아니고 시뮬레이션 요청인 경우 어댑터그룹명을 시뮬레이션용으로 변경한다.
		// EAI Server로 설정된 경우에는 정상적인 연계를 수행한다.
		EAIServerManager eaiServerManager = EAIServerManager.getInstance();
		// Simulation adapters are substituted only when this is not a PEAI server and SimYn is
		// "Y". The defaults apply when the SIM properties lack the key.
		if (!eaiServerManager.isPEAIServer()) {
			
			if("Y".equals(reqEaiMsg.getSimYn())){

				PropManager manager = PropManager.getInstance();
	
				Properties prop = manager.getProperties("SIM");
				
				//인터페이스 유형(동기/비동기)에 따라 시뮬레이션 어댑터를 다르게 선택함.
				if(reqEaiMsg.getCurrentSvcMsg().isSyncItfTp()) {
					adapterGroupName = prop.getProperty("sim.adapter.sync", "_SIM_OU_HTT_SyC");
				} else {
					adapterGroupName = prop.getProperty("sim.adapter.async", "_SIM_OU_HTT_AsC");
				}
			}
		}
		//################# SIM TEST END################
			
		AdapterManager adapterManager = AdapterManager.getInstance();
		AdapterGroupVO adptGrpVO = adapterManager.getAdapterGroupVO(adapterGroupName);

		// An unknown adapter group marks resEaiMsg (still the request object) and throws, which
		// stops flow before any routing.
		if (adptGrpVO == null) {
			String[] msgArgs = new String[] {reqEaiMsg.getEAISvcCd()};
			String rspErrorCode = "RECEAIFBF003";
			String rspErrorMsg 	= ExceptionUtil.make(rspErrorCode, msgArgs);
			rspErrorMsg += new StringBuilder("(Adapter Not Found - ").append(adapterGroupName).append(")").toString(); 
					
			if (logger.isError()) {
				logger.error("BaseFCProcess] " + rspErrorMsg);
			}

			resEaiMsg.setRspErrCd(rspErrorCode);
			resEaiMsg.setRspErrMsg(rspErrorMsg);
			throw new Exception(rspErrorCode);
		}

		adptrMsgPtrnCd = adptGrpVO.getAdptrMsgPtrnCd();

		// SA호출 처리에 따른 발송지연시간 설정
		try {
			
			String svcTsmtUsgTp = reqEaiMsg.getSvcTsmtUsgTp();
			String psvItfTp = reqEaiMsg.getCurrentSvcMsg().getPsvItfTp();
	
			// Because && binds tighter than ||, this reads as (ASYN and ASYN) or usage class "K";
			// in those cases no timeout header is written.
			if("ASYN".equals(svcTsmtUsgTp) && "ASYN".equals(psvItfTp) || "K".equals(reqEaiMsg.getStdMsgUsgCls())){
				// ASYN-ASYN 호출이거나 K 유형인 경우에는 타임아웃값을 설정하지 않는다.
			}else if("SYNC".equals(svcTsmtUsgTp) && "ASYN".equals(psvItfTp) || "SNA".equals(adptGrpVO.getType())){
	
	            // 아답터설정 시간이 아닌 서비스관리설정 시간으로 적용한다.
				int saTimeoutSec = reqEaiMsg.getCurrentSvcMsg().getTmoVl();

				if(logger.isDebug()){
					logger.debug("BaseFCProcess] SA TimeoutValue [" + saTimeoutSec + "]");
				}

				reqEaiMsg.getStdMsg().getSTDHeader().setGnrzTmotTktm(saTimeoutSec+"");
	
			}else{
	            //호출 대상 Adapter의 타임아웃 시간을 가져온다.
				int timeout = ServiceUtil.getTimeoutValue(adapterGroupName);
				if(logger.isDebug()){
					logger.debug("BaseFCProcess] Target Adapter TimeoutValue [" + timeout + "]");
				}
				
				// A non-positive adapter timeout leaves the header's existing value unchanged.
				if (timeout > 0){
				   if(logger.isDebug()){
				      logger.debug("BaseFCProcess] Set Adapter TimeoutValue [" + timeout +"] to STDMessage");
			       }
	
				   reqEaiMsg.getStdMsg().getSTDHeader().setGnrzTmotTktm(timeout+"");
			    }
			}
		} catch (Exception e) {
			if (logger.isWarn()) {
				logger.warn("BaseFCProcess] Get Adapter TimeoutValue Error - " + e.getMessage(), e);
			}
		}

	}

	public void printExceptionMessage(Exception e) {
		if (logger.isError()) {
			logger.error("BaseFCProcess] ExceptionPath : "+e.getMessage());
		}
	}

	public boolean  isSourceAsync() {
		if ("ASYN".equals(reqEaiMsg.getSvcTsmtUsgTp())) {
			return true;
		}
		return false;
	}

	public void   callExceptionHandler() {

		try {
			AdapterManager adapterManager = AdapterManager.getInstance();
			AdapterGroupVO inAdptGrpVO = adapterManager.getAdapterGroupVO(reqEaiMsg.getSngSysItfTp());
			
			// The inbound adapter group is looked up by the sending interface type. If it is
			// missing, the exception lands in the catch below and ExceptionHandler is not called.
			String inAdapterMsgType = inAdptGrpVO.getMessageType();
			//EBCDIC전문인 경우 exception handler호출전에 독립적으로 변환처리를 한다.
			if("EBC".equals(inAdapterMsgType)){
				Object[] bizObjs = reqEaiMsg.getBizMsg();
				
				// Only the first payload element is converted, and only when it is a byte array.
				if(bizObjs != null && bizObjs[0] instanceof byte[]){
					bizObjs[0] = CodeConversion.meToMixedAsc((byte[])bizObjs[0]);
				}
				
				reqEaiMsg.setBizMsg(bizObjs);
			}
			
			ExceptionHandler.handle(reqEaiMsg);
			
		}catch(Exception e){
			if (logger.isError()) {
				logger.error("BaseFCProcess] ExceptionHandler Call Error :" + e.getMessage());
			}
		}
			
	}

	public boolean isRealCall() {
		if(callProp != null){
			String mode = callProp.getProperty("mode");
			// Only the exact mode value "warmup" skips the call. Missing properties or any other
			// mode counts as a real call.
			if(mode != null && "warmup".equals(mode) ) {
				System.out.println("BaseFCProcess] Warming Up Called");
				return false;
			}
			return true;
		}else{
			return true;
		}
	}

	public void setGUID() throws Exception {
		// 응답 GUID에 경로 순번을 추가한다.
		STDMessage stdmessage = resEaiMsg.getStdMsg(); 
		String guid = stdmessage.getSTDHeader().getGuid();

		if (logger.isDebug()) {
			logger.debug("BaseFCProcess] RES Current GUID [" + guid + "]");
		}

		guid = UUIDGenerator.addPathSeq(guid);

		if (logger.isDebug()) {
			logger.debug("BaseFCProcess] RES ADD PATHSEQ GUID [" + guid + "]");
		}

		stdmessage.getSTDHeader().setGuid(guid);
		
		String svcTsmtUsgTp = reqEaiMsg.getSvcTsmtUsgTp();
		String psvItfTp = reqEaiMsg.getCurrentSvcMsg().getPsvItfTp();
		// ASYN-ASYN 호출이 아닌 K 유형의 경우 원거래 GUID를 요청 메시지 값으로 복원함
		if(!("ASYN".equals(svcTsmtUsgTp) && "ASYN".equals(psvItfTp)) && "K".equals(reqEaiMsg.getStdMsgUsgCls())) {
			if("Y".equals(reqEaiMsg.getStdMsg().getSTDCommon().getOrtrRestrYn()) ) {
			    String reqOgtranGuIdNo = reqEaiMsg.getStdMsg().getSTDCommon().getOrtrGuid();
		
			    stdmessage.getSTDCommon().setOrtrGuid(reqOgtranGuIdNo);
		
			    if (logger.isDebug()) {
				   logger.debug("BaseFCProcess] OrtrGuidNo Recover " + reqEaiMsg.getSvcOgNo() + " OgtranGuIdNo [" + stdmessage.getSTDCommon().getOrtrGuid() + "]");
			    }
			}
		}
		
		resEaiMsg.setStdMsg(stdmessage);
		

	}



}
