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
import com.vallano.eai.common.util.Logger;
import com.vallano.eai.common.util.MessageUtil;
import com.vallano.eai.common.util.ObjectUtil;
import com.vallano.eai.common.util.ServiceUtil;
import com.vallano.eai.common.util.UUIDGenerator;
import com.vallano.eai.control.LogSender;
import com.vallano.eai.transformer.function.util.CodeConversion;

import java.util.Properties;

/**
 * Flow controller that routes one request and, when the first call succeeds and the request holds
 * more than one service message, routes again to the result-receiving service. The public fields
 * are per-call state that every callService() overwrites, so two concurrent calls on one instance
 * would overwrite each other's request and response.
 */
public class BaseFCProcess extends com.vallano.eai.common.routing.Process {
	public String adptrMsgPtrnCd;
	public String adapterGroupName;
	public int logPssSeq;
	static Logger logger = Logger.getLogger(Logger.LOGGER_DEFAULT);

	public Properties callProp;
	public EAIMessage resEaiMsg;
	public EAIMessage reqEaiMsg;
	static Logger esbLogger = Logger.getLogger(Logger.LOGGER_ELINKESBFW);
	private int svrLogLevel;
	/**
	 * Static and shared by all instances. Each thread keeps its own receive time, which
	 * callService() sets only when the log level is at least 1 and never removes.
	 */
	private static ThreadLocal local = new ThreadLocal();
	static final long serialVersionUID = 1;

	/** Process 처리 결과를 클라이언트에 리턴한다.
	 */
	@Override
	public EAIMessage clientReturn(){
		if(svrLogLevel >= 1){
			try {
				long msgSndTm= System.currentTimeMillis();
				// Missing when callService() stored no time on this thread. The unboxing then
				// throws, the empty catch hides it, and only the elapsed-time line is lost.
				Long threadData= (Long)local.get();
				long processTm= msgSndTm-threadData.longValue();
				if(esbLogger.isInfo()){
					esbLogger.info(new StringBuilder("BaseFCProcess]  End... - \uacbd\uacfc\uc2dc\uac04 : ").append(processTm).append("(ms) - EAI Server Log Level is INFO").toString()); //$NON-NLS-1$ //$NON-NLS-2$
				}
			} catch (Exception e){
			}
		}
		return resEaiMsg;
	}

	/** 서비스를 호출한다
	 */
	@Override
	public void callService(EAIMessage eaiMsg, Properties prop){
		reqEaiMsg= eaiMsg;
		callProp= prop;
		// A null request returns before flow(). resEaiMsg keeps whatever it held before (null on a
		// new instance), and clientReturn() gives that back.
		if(reqEaiMsg== null){
			return;
		}
		// Kept on the instance so clientReturn() uses the same level as this call.
		svrLogLevel= reqEaiMsg.getSvrLogLvl();
		if(svrLogLevel >= 1){
			try {
				long msgRcvTm= System.currentTimeMillis();
				local.set(new Long(msgRcvTm));
				if(esbLogger.isInfo()){
					esbLogger.info("BaseFCProcess]  started... - EAI Server Log Level is INFO"); //$NON-NLS-1$
				}
			} catch (Exception e){
			}
		}

		try {
			flow();
		} catch (Exception e){
			printExceptionMessage(e);
			// Only asynchronous sources get the control log and the handler call here. A
			// synchronous caller receives resEaiMsg with the error code that the failing step set.
			if(isSourceAsync()){
				logSenderCtrlSend();
				callExceptionHandler();
			}
		}
	}

	/**
	 * Order matters: init() rewrites the request GUID and points resEaiMsg at the request, routing
	 * then replaces resEaiMsg, and setGUID() works on that result. Any exception leaves flow()
	 * before clientReturn() and goes to the catch in callService().
	 */
	public void flow() throws Exception{

		// Warming 호출 처리
		if(!isRealCall()){
			return;
		}

		// 초기화
		init();

		// Source System이 비동기이고 정상 처리된 경우 여기에서 ExceptionHandler로 보내진다.
		ifRouterProcess();

		setGUID();

		if(checkServiceMsgSize()){
			setCurrentService();

			// 다건 Message 후속 호출
			ifRouterProcess1();
		}
		clientReturn();
	}

	/**
	 * 원천시스템 거래를 라우팅한다.
	 * @throws Exception
	 */
	public void ifRouterProcess() throws Exception{

			// The router gets a deep copy, so its changes leave reqEaiMsg untouched. Later steps
			// still read the original transport type, service list and original-transaction GUID.
			try {
				// SDPK : 종료점호출
				EAIMessage reqMsg= (EAIMessage)ObjectUtil.deepCopy(reqEaiMsg);
				resEaiMsg= IFRouter.process(reqMsg, callProp);
			} catch (Exception e){
				String errorArgs[]= new String[]{reqEaiMsg.getEAISvcCd()};
				String rspErrorCode= "RECEAIFBF001"; //$NON-NLS-1$
				String rspErrorMsg= ExceptionUtil.make(e, rspErrorCode, errorArgs);
				if(logger.isError()){
					logger.error(new StringBuilder("BaseFCProcess] ").append(rspErrorMsg).toString()); //$NON-NLS-1$
				}

				// The router call failed, so resEaiMsg is still the request object assigned in
				// init(), and these codes land on reqEaiMsg too.
				resEaiMsg.setRspErrCd(rspErrorCode);
				resEaiMsg.setRspErrMsg(rspErrorMsg);

				// Flow를 더이상 진행하지 못하도록 에러를 내고 끝낸다.
				throw new Exception(rspErrorCode);
			}

			// 원천시스템이 비동기이고 응답에 에러가 없다면 ExceptionHandler를 호출한다.
			if ("ASYN".equals(reqEaiMsg.getSvcTsmtUsgTp()) && !MessageUtil.checkRspErrCd(resEaiMsg.getRspErrCd())){
					// A handler failure is only logged, and flow() still goes on to setGUID().
					try {
						// 비동기 Handler에서는 원본 BizMsg를 사용한다.
						Object bizObjs[]= reqEaiMsg.getBizMsg();
						resEaiMsg.setBizMsg(bizObjs);
						ExceptionHandler.handle(resEaiMsg);
					} catch (Exception e){
						if(logger.isError()){
							logger.error(new StringBuilder("BaseFCProcess] ExceptionHandler Call Error :").append(e.getMessage()).toString()); //$NON-NLS-1$
						}
					}
			}
	}

	/**
	 * 원천 시스템에 다건 Message인 경우 진행 되어야 하는 사항을 처리한다. <br>
	 */
	public void ifRouterProcess1() throws Exception{
		EAIMessage eaiMsg;

			// The follow-up call gets resEaiMsg itself, not a copy, and its service ID is changed
			// first, so the router sees the first response and may alter it.
			try {
				// 다건처리 경우 Service Code를 처리결과 회신 서비스 ID(ProcsRsltRcmsSrvcId)로 변경하여 다시 라우팅한다.
				resEaiMsg.getStdMsg().getSTDCommon().setSrvcId(resEaiMsg.getStdMsg().getSTDCommon().getProcsRsltRcmsSrvcId());
				eaiMsg= resEaiMsg;

				// SDPK : 종료점호출
				resEaiMsg= IFRouter.process(eaiMsg, callProp);
			} catch (Exception e){
				String errorArgs[]= new String[]{reqEaiMsg.getEAISvcCd()};
				String rspErrorCode= "RECEAIFBF100"; //$NON-NLS-1$
				String orgErrorCode= ExceptionUtil.getErrorCode(e, rspErrorCode);
				String rspErrorMsg= ExceptionUtil.make(rspErrorCode, orgErrorCode, errorArgs);
				if(logger.isError()){
					logger.error(new StringBuilder("BaseFCProcess] ").append(rspErrorMsg).toString()); //$NON-NLS-1$
				}

				// The router call threw, so resEaiMsg is still the first response and takes these
				// codes. Nothing is rethrown, but an exception from LogSender.send() below is not
				// caught and leaves flow() before clientReturn().
				resEaiMsg.setRspErrCd(rspErrorCode);
				resEaiMsg.setRspErrMsg(rspErrorMsg);

				// 에러 발생 시 LogSender로 직접 로그를 전송한다.
				logPssSeq= Keys.LOG_SEQ_4;
				LogSender.send(logPssSeq, resEaiMsg, null);
			}
	}

	/**
	 * LOG Service를 호출하여 필요한 정보들에 대해서 log처리를 한다.
	 * 표준Header의 MesgDmanDvcd가 R이면 400, 아니면 200으로 Log 처리 단계를 지정한다.
	 */
	public void logSenderCtrlSend(){
		// The DMAN code is read from the request header, so the log sequence follows the request
		// even when the response header differs.
		STDMessage stdmessage= reqEaiMsg.getStdMsg();
		String mesgDmanDvcd= stdmessage.getSTDHeader().getMesgDmanDvcd();
		if("R".equals(mesgDmanDvcd)){
			logPssSeq= Keys.LOG_SEQ_4;
		} else {
			logPssSeq= Keys.LOG_SEQ_2;
		}

		try {
			//LOG 처리에 에러가 나더라도 실 업무처리에는 문제가 없도록 한다.
			LogSender.send(logPssSeq, resEaiMsg, null);
		} catch (Exception e){
			if(logger.isError()){
				logger.error(new StringBuilder("BaseFCProcess] AA Exception Logging Error :").append(e.getMessage()).toString()); //$NON-NLS-1$
			}
		}
	}

	/**
	 * With zero or one service message there is no follow-up call. The request's list is counted,
	 * not the response's.
	 */
	public boolean checkServiceMsgSize(){
		// 에러가 없고 다건 Service Message일 때만 수행된다.
		if(MessageUtil.checkRspErrCd(resEaiMsg.getRspErrCd()) && reqEaiMsg.getSvcMsgs().size() > 1){
			return true;
		}
		return false;
	}

	public void setCurrentService() throws Exception{
		if(logger.isDebug()){
			logger.debug("BaseFCProcess] ASYNC-SYNC CALLED"); //$NON-NLS-1$
		}
		// The key is read before the sequence is incremented and set again after, so the service
		// message chosen by the new sequence carries the previous key.
		String keyMgtMsgVl= resEaiMsg.getCurrentSvcMsg().getKeyMgtMsgVl();
		if(logger.isDebug()){
			logger.debug(new StringBuilder("BaseFCProcess] AS Response keyMgtMsgVl[").append(keyMgtMsgVl).append("]").toString()); //$NON-NLS-1$ //$NON-NLS-2$
		}
		resEaiMsg.setSvcPssSeq(resEaiMsg.getSvcPssSeq()+1);

		// 다음 Service Message에 이전 Key 관리 값을 이어 설정한다.
		resEaiMsg.getCurrentSvcMsg().setKeyMgtMsgVl(keyMgtMsgVl);

		// 표준전문 사용구분이 K이면 응답(R)으로 설정한다.
		if("K".equals(reqEaiMsg.getStdMsgUsgCls())){
			STDMessage stdmessage= resEaiMsg.getStdMsg();
			stdmessage.getSTDHeader().setMesgDmanDvcd("R");
			resEaiMsg.setStdMsg(stdmessage);
		}
	}

	public boolean isOutboundCall(){
		return true;
	}

	/**
	 * 요청 GUID에 Path Seq를 추가하고 대상 그룹 Adapter 정보를 추출한 후 Timeout 값을 설정한다.<br>
	 */
	public void init() throws Exception{
		STDMessage stdmessage= reqEaiMsg.getStdMsg();
		String guid= stdmessage.getSTDHeader().getGuid();
		if(logger.isDebug()){
			logger.debug(new StringBuilder("BaseFCProcess] REQ Current GUID [").append(guid).append("]").toString()); //$NON-NLS-1$ //$NON-NLS-2$
		}
		guid= UUIDGenerator.addPathSeq(guid);
		if(logger.isDebug()){
			logger.debug(new StringBuilder("BaseFCProcess] REQ ADD PATHSEQ GUID [").append(guid).append("]").toString()); //$NON-NLS-1$ //$NON-NLS-2$
		}
		stdmessage.getSTDHeader().setGuid(guid);
		reqEaiMsg.setStdMsg(stdmessage);
		// From here until the router returns, request and response are one object, so error codes
		// set before routing also land on the request.
		resEaiMsg= reqEaiMsg;
		// 수신 시스템 인터페이스 유형에서 그룹 Adapter 추출
		adapterGroupName= reqEaiMsg.getCurrentSvcMsg().getPsvSysItfTp();
		// Keeps only the part before the first dot, e.g. "ABC.01" becomes "ABC"; a value without a
		// dot is used as is. A null interface type throws here and ends the flow.
		int pos= adapterGroupName.indexOf('.');
		if(pos != -1){
			adapterGroupName= adapterGroupName.substring(0, pos);
		}

		// 운영 서버가 아니고 SimYn 값이 Y이면 Simulator Adapter를 사용한다.
		EAIServerManager eaiServerManager= EAIServerManager.getInstance();
		// Simulation routing applies only on non-P servers when the simulation flag is "Y". The
		// defaults apply when the SIM properties lack the keys.
		if(!eaiServerManager.isPEAIServer()){
			if("Y".equals(reqEaiMsg.getSimYn())){
				PropManager manager= PropManager.getInstance();
				Properties prop= manager.getProperties("SIM"); //$NON-NLS-1$
				if(reqEaiMsg.getCurrentSvcMsg().isSyncItfTp()){
					adapterGroupName= prop.getProperty("sim.adapter.sync", "_SIM_OU_HTT_SyC"); //$NON-NLS-1$ //$NON-NLS-2$
				} else {
					adapterGroupName= prop.getProperty("sim.adapter.async", "_SIM_OU_HTT_AsC"); //$NON-NLS-1$ //$NON-NLS-2$
				}
			}
		}
		AdapterManager adapterManager= AdapterManager.getInstance();
		AdapterGroupVO adptGrpVO= adapterManager.getAdapterGroupVO(adapterGroupName);
		// An unknown group name ends the flow, and the message gets the name appended, e.g.
		// "(Adapter Not Found - ABC)".
		if(adptGrpVO== null){
			String exceptionArgs[]= new String[]{reqEaiMsg.getEAISvcCd()};
			String rspErrorCode= "RECEAIFBF003"; //$NON-NLS-1$
			String rspErrorMsg= ExceptionUtil.make(rspErrorCode, exceptionArgs);
			rspErrorMsg= new StringBuilder(String.valueOf(rspErrorMsg)).append("(Adapter Not Found - ").append(adapterGroupName).append(")").toString(); //$NON-NLS-1$ //$NON-NLS-2$
			if(logger.isError()){
				logger.error(new StringBuilder("BaseFCProcess] ").append(rspErrorMsg).toString()); //$NON-NLS-1$
			}
			resEaiMsg.setRspErrCd(rspErrorCode);
			resEaiMsg.setRspErrMsg(rspErrorMsg);

			// Flow를 더이상 진행하지 못하도록 에러를 내고 끝낸다.
			throw new Exception(rspErrorCode);
		}
		adptrMsgPtrnCd= adptGrpVO.getAdptrMsgPtrnCd();

		// Any failure while setting the timeout only produces a warning. The header keeps its
		// incoming value, and routing still runs.
		try {
			String svcTsmtUsgTp= reqEaiMsg.getSvcTsmtUsgTp();
			String psvItfTp= reqEaiMsg.getCurrentSvcMsg().getPsvItfTp();
			// 순수 비동기(ASYN-ASYN)이거나 표준전문 사용구분이 K인 경우는 Timeout 값을 설정하지 않는다.
			if(!("ASYN".equals(svcTsmtUsgTp) && "ASYN".equals(psvItfTp)) && !"K".equals(reqEaiMsg.getStdMsgUsgCls())){
				if(("SYNC".equals(svcTsmtUsgTp) && "ASYN".equals(psvItfTp)) || "SNA".equals(adptGrpVO.getType())){
					// 동기-비동기 이거나 SNA Adapter이면 Service Message의 Timeout 값을 전문 헤더에 설정한다.
					int saTimeoutSec= reqEaiMsg.getCurrentSvcMsg().getTmoVl();
					if(logger.isDebug()){
						logger.debug(new StringBuilder("BaseFCProcess] SA TimeoutValue [").append(saTimeoutSec).append("]").toString()); //$NON-NLS-1$ //$NON-NLS-2$
					}

					// Written as a decimal string, e.g. 30 becomes "30".
					reqEaiMsg.getStdMsg().getSTDHeader().setGnrzTmotTktm(new StringBuilder().append(saTimeoutSec).toString());
				} else {
					// 대상 Adapter의 타임 아웃 시간을 가져간다.
					int timeout= ServiceUtil.getTimeoutValue(adapterGroupName);
					if(logger.isDebug()){
						logger.debug(new StringBuilder("BaseFCProcess] Target Adapter TimeoutValue [").append(timeout).append("]").toString()); //$NON-NLS-1$ //$NON-NLS-2$
					}
					// A zero or negative adapter timeout leaves the header value unchanged.
					if(timeout > 0){
						if(logger.isDebug()){
							logger.debug(new StringBuilder("BaseFCProcess] Set Adapter TimeoutValue [").append(timeout).append("] to STDMessage").toString()); //$NON-NLS-1$ //$NON-NLS-2$
						}
						reqEaiMsg.getStdMsg().getSTDHeader().setGnrzTmotTktm(new StringBuilder().append(timeout).toString());
					}
				}
			}
		} catch (Exception e){
			if(logger.isWarn()){
				logger.warn(new StringBuilder("BaseFCProcess] Get Adapter TimeoutValue Error - ").append(e.getMessage()).toString(), e); //$NON-NLS-1$
			}
		}
	}

	/** Exception 메시지를 로깅한다. <br>
	 */
	public void printExceptionMessage(Exception e){
		if(logger.isError()){
			logger.error(new StringBuilder("BaseFCProcess] ExceptionPath : ").append(e.getMessage()).toString()); //$NON-NLS-1$
		}
	}

	/** Source System이 Async 인가를 판단하다 <br>
	 */
	public boolean isSourceAsync(){
		if("ASYN".equals(reqEaiMsg.getSvcTsmtUsgTp())){
			return true;
		}
		return false;
	}

	public void callExceptionHandler(){
		try {
			AdapterManager adapterManager= AdapterManager.getInstance();
			// If no group exists for the sender interface type, this throws, the catch logs it,
			// and the handler is not called at all.
			AdapterGroupVO inAdptGrpVO= adapterManager.getAdapterGroupVO(reqEaiMsg.getSngSysItfTp());
			String inAdapterMsgType= inAdptGrpVO.getMessageType();
			if("EBC".equals(inAdapterMsgType)){
				// EBC Byte Message는 Handler를 타기 전에 Character로 치환한다.
				Object bizObjs[]= reqEaiMsg.getBizMsg();
				// Only the first element is converted, and only when it is a byte array. An empty
				// array throws here, which skips the handler.
				if(bizObjs != null && bizObjs[0] instanceof byte[]){
					bizObjs[0]= CodeConversion.meToMixedAsc((byte[])bizObjs[0]);
				}
				reqEaiMsg.setBizMsg(bizObjs);
			}
			ExceptionHandler.handle(reqEaiMsg);
		} catch (Exception e){
			if(logger.isError()){
				logger.error(new StringBuilder("BaseFCProcess] ExceptionHandler Call Error :").append(e.getMessage()).toString()); //$NON-NLS-1$
			}
		}
	}

	/**
	 * 서비스 호출 구분을 반환하다.<br>
	 * @return warmup 호출이면 false
	 */
	public boolean isRealCall(){
		// A null callProp or a missing mode counts as a real call; only the exact value "warmup"
		// stops the flow.
		if(callProp != null){
			String mode= callProp.getProperty("mode"); //$NON-NLS-1$
			if(mode != null){
				if("warmup".equals(mode)){ //$NON-NLS-1$
					System.out.println("BaseFCProcess] Warming Up Called"); //$NON-NLS-1$
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * 응답 GUID에 Path Seq를 추가하고, 조건에 따라 원거래 GUID를 복원한다.
	 */
	public void setGUID() throws Exception{
		// GUID에 대해서 Routing Path를 넣어준다.
		STDMessage stdmessage= resEaiMsg.getStdMsg();
		String guid= stdmessage.getSTDHeader().getGuid();
		if(logger.isDebug()){
			logger.debug(new StringBuilder("BaseFCProcess] RES Current GUID [").append(guid).append("]").toString()); //$NON-NLS-1$ //$NON-NLS-2$
		}
		// The response GUID gets its own path step, separate from the one init() added to the
		// request.
		guid= UUIDGenerator.addPathSeq(guid);
		if(logger.isDebug()){
			logger.debug(new StringBuilder("BaseFCProcess] RES ADD PATHSEQ GUID [").append(guid).append("]").toString()); //$NON-NLS-1$ //$NON-NLS-2$
		}
		stdmessage.getSTDHeader().setGuid(guid);
		String svcTsmtUsgTp= reqEaiMsg.getSvcTsmtUsgTp();
		String psvItfTp= reqEaiMsg.getCurrentSvcMsg().getPsvItfTp();
		// 순수 비동기가 아니고, 표준전문 사용구분이 K이며 ORTR_RESTR_YN = Y일때만 수행
		if(!("ASYN".equals(svcTsmtUsgTp) && "ASYN".equals(psvItfTp)) && "K".equals(reqEaiMsg.getStdMsgUsgCls()) && "Y".equals(reqEaiMsg.getStdMsg().getSTDCommon().getOrtrRestrYn())){
			// GUID Recovery
			String reqOgtranGuIdNo= reqEaiMsg.getStdMsg().getSTDCommon().getOrtrGuid();
			// The original-transaction GUID comes from reqEaiMsg, which the router never saw
			// because it got a copy.
			stdmessage.getSTDCommon().setOrtrGuid(reqOgtranGuIdNo);
			if(logger.isDebug()){
				logger.debug(new StringBuilder("BaseFCProcess] OrtrGuidNo Recover ").append(reqEaiMsg.getSvcOgNo()).append(" OgtranGuIdNo [").append(stdmessage.getSTDCommon().getOrtrGuid()).append("]").toString()); //$NON-NLS-1$ //$NON-NLS-2$
			}
		}
		resEaiMsg.setStdMsg(stdmessage);
	}
}
