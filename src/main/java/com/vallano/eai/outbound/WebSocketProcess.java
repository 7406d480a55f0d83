/*
 * Sends one EAI request message to a target system through a WebSocket adapter group and builds
 * the reply in place on the same message object. callService stores the request and call
 * properties, optionally stores a start time per thread, and runs flow. flow has three stages,
 * each in its own try block. The first stage prepares the request: init, the request transform or
 * a passthrough, optional header control, and the byte encoding. The second stage calls the
 * target, either synchronously or asynchronously with an optional wait on a JMS topic. The third
 * stage handles the reply: logging, data extraction, the response transform, or an error message.
 * All steps share state through instance fields. Because init makes resEaiMsg the same object as
 * reqEaiMsg, helpers record a failure as an error code on that message, and later steps test the
 * code with MessageUtil.checkRspErrCd before acting.
 */
package com.vallano.eai.outbound;

import com.vallano.eai.adapter.AdapterGroupVO;
import com.vallano.eai.adapter.AdapterManager;
import com.vallano.eai.adapter.AdapterPropManager;
import com.vallano.eai.adapter.AdapterVO;
import com.vallano.eai.adapter.socket2.EAIConnectException;
import com.vallano.eai.adapter.socket2.EAINoAvailableConnectionException;
import com.vallano.eai.adapter.socket2.EAITimeoutException;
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
import com.vallano.eai.control.LogSender;
import com.vallano.eai.control.Transform;
import com.vallano.eai.control.WebSocketSender;

import java.util.Properties;

/**
 * Every step hands its data to the next through the instance fields below, so an instance carries
 * the state of one call at a time.
 */
public class WebSocketProcess extends com.vallano.eai.common.routing.Process {

	/**
	 * Set by init from the "compensation_type" call property and passed to TranLogUtil whenever a
	 * request or response log sequence is computed.
	 */
	public boolean isComp;
	public String svcPssTp;
	/**
	 * Copied from the request by init, but replaced by the "compensation_seq" call property when a
	 * compensation call supplies a parsable number.
	 */
	public int svcPssSeq;
	
	public int timerInfoResult;
	/**
	 * Created by getTopicProperty; its slot is handed to the JMS listener, and setTopicResult
	 * waits on it for up to timeout milliseconds.
	 */
	public Future future;
	/**
	 * Started in getTopicProperty. On every topic path it is stopped with doEnd, either in
	 * setTopicResult's finally block or directly in flow.
	 */
	public JMSListenerAction jmsRespAction;
	/**
	 * Read from the adapter group in init. The value "K" turns on standard-message handling: the
	 * request is wrapped in a standard header, the response is parsed, and success is judged from
	 * the result code.
	 */
	public String adptrMsgPtrnCd;
	/**
	 * Chooses the encoder in setSendMsg ("XML", "JSN", "EBC", otherwise fixed bytes) and the
	 * parser created by STDMessageParserFactory.
	 */
	public String adptrMsgType;
	/**
	 * Service id taken from the request's standard common part; it is the first argument to both
	 * Transform.transformSingle calls.
	 */
	public String kesaSvcCd;
	public String topicName;
	public String topicConFactory;
	/**
	 * Reply taken from the topic. It may be an EAIMessage, a byte array, or any other object, and
	 * setTopicResult maps each case to resBytes.
	 */
	public transient Object jmsRespObject;
	
	/**
	 * Milliseconds, because getTopicProperty multiplies the configured value by 1000; for example,
	 * 30 becomes 30000.
	 */
	public int timeout;
	public String tracekey;

	/**
	 * isSourceTransform1 sets this for the request. transformToSource or transformErrorToSource
	 * overwrites it before the response transform, so each direction uses its own conversion id.
	 */
	public String diURI;		// 사용할 변환 정보(current service를)
	/**
	 * Full interface name in the form "group.adapter". init splits it at the first dot, so
	 * "WSGRP.A1" gives the group "WSGRP" and the adapter "A1", and a name with no dot gives that
	 * group and a null adapter.
	 */
	public String currentAdapterName;
	public String adapterGroupName;
	/**
	 * Both call methods overwrite this with the name of the adapter that nextAdapterVO returned.
	 */
	public String adapterName;
	static Logger logger = Logger.getLogger(Logger.LOGGER_DEFAULT);

	/**
	 * Object to be sent: the first business object or the transform result. Header control may
	 * rewrite it, and setSendMsg turns it into reqBytes.
	 */
	public Object tgtTranObject;
	public Object srcTranObject;
	/**
	 * Set by transformToSource or transformErrorToSource from the matching conversion flag; it
	 * decides whether flow runs the response transform.
	 */
	public boolean isTgtTran;
	public boolean isSuccess;  

	/**
	 * Bytes actually sent; for pattern "K" they include the standard header that setSendMsg adds.
	 */
	public byte[] reqBytes;
	/**
	 * Raw reply. It is never left null after a call because printCallError, checkResultMessage and
	 * setTopicResult all fall back to an empty array.
	 */
	public byte[] resBytes;
	
	public Properties callProp;
	public String svcTsmtUsgTp, psvItfTp, psvSysItfTp;
	/**
	 * prop stays null until setRcvLogInfo fills in ERROR_MESSAGE for the response log. socketProp
	 * holds the adapter properties from init, with ADAPTER_GROUP_NAME added.
	 */
	public Properties prop, socketProp;
	/**
	 * Log sequence given to LogSender. init sets the request value, and setRcvLogInfo,
	 * setSocketErrorMessage and the error handlers switch it to the response value.
	 */
	public int logPssSno;
	public EAIMessage resEaiMsg, reqEaiMsg;
	
	static Logger esbLogger = Logger.getLogger(Logger.LOGGER_ELINKESBFW);
	private int svrLogLevel;	// 서버로그 레벨
	/**
	 * Static and shared by all instances, so the start time is kept per thread; clientReturn
	 * therefore finds it only on the thread that ran callService.
	 */
	private static ThreadLocal local = new ThreadLocal();			// 처리 시작 시간을 local에 셋팅

	/**
	 * Copy of the request bytes taken before the send-side header action. performRecv passes it
	 * back to the header action. It stays null when header control did not run on a byte array.
	 */
	public byte[] orgData;
	
	static final long serialVersionUID = 1L;

	/**
	 * Elapsed time is the current time minus the stored start; a start of 1000 ms and an end of
	 * 1250 ms give 250. A missing start value raises an exception that is swallowed, so the return
	 * value is never affected.
	 */
	@Override
	public EAIMessage clientReturn() {	
		// 서버로그 레벨 : DEBUG, INFO는 처리 소요시간 LOG
		if (svrLogLevel >= 1)
		{
			try {
				long msgSndTm = System.currentTimeMillis();
				Long threadData = (Long) local.get();
				long processTm = msgSndTm - threadData.longValue();
				if(esbLogger.isInfo()) esbLogger.info("SocketProcess]  End... - elapse time : "+processTm+"(ms) - EAI Server Log Level is INFO");
			} catch (Exception e) {}
		}
		return resEaiMsg;
	}

	@Override
	public void callService(EAIMessage reqEaiMsg, Properties prop) {
		this.reqEaiMsg = reqEaiMsg;
		this.callProp = prop;
		if(this.reqEaiMsg == null) return;
		
		svrLogLevel = this.reqEaiMsg.getSvrLogLvl();
		// 서버로그 레벨 : DEBUG, INFO는 처리 시작 시간 LOG
		if (svrLogLevel >= 1)
		{
			try
			{
				long msgRcvTm = System.currentTimeMillis();
				this.local.set(new Long(msgRcvTm));
				if(esbLogger.isInfo()) esbLogger.info("SocketProcess]  started... - EAI Server Log Level is INFO");
			} catch (Exception e) {}
		}		

		try {
			flow();
		} catch (Exception e) {}
	}

	/**
	 * If a preparation step fails, checkErrorReturn runs and the method returns before the call
	 * and before clientReturn. A failed call or send still goes on to the response stage, which
	 * the recorded error code then steers.
	 */
	public void flow() throws Exception {	
		if (!isRealCall())
			return;
		
		// 초기화 및 요청메시지 생성
		try {
			init();
			
			// Either transforms the first business object with the conversion id chosen by
			// isSourceTransform1, or passes that object through unchanged.
			if( isSourceTransform1() ) {
				transControlTransformSingle2();
			} else {
				setTgtTranObject();
			}
			
			// Header control runs on tgtTranObject before encoding, so the header action sees the
			// transformed payload and not the standard-wrapped bytes.
			if( isHeaderControl() ) {
				performSend();
			}
			
			setSendMsg();
		} catch (Exception ex) {
			checkErrorReturn(ex);
			return;
		}
		
		// 목표시스템 호출
		try {
			// Synchronous target path, taken when the target interface type is "SYNC".
			if (isSocketSync()) {
				// At this point resEaiMsg is still the request object, so this logs the request
				// under the request sequence.
				logSenderCtrlSend31();		
				try {
					socketCtrlCallService();
				} catch (Exception ex) {
					printCallError();
				}
				checkResultMessage();
			} else {
				// Evaluated before sending, so for a "SYNC" service the topic listener is already
				// running when the request goes out.
				boolean topicStarted = isSyncAsyncPattern();
				if (topicStarted) {			/* AMQ Setting */
					getTopicProperty();
				} else {					/* Basis pattern */
					storeSTDMessage();
				}
				
				/* 로그 적재 */
				logSenderCtrlSend311();
				
				/* Service 호출, resBytes 생성 */
				try {
					socketCtrlCallService1();
				} catch (Exception ex) {
					printCallError();
				}
				checkSendResult();
	
				// Re-evaluated after the send. If the send recorded an error code, the wait is
				// skipped and the listener is only stopped in the next branch.
				if (topicStarted && isSyncAsyncPattern()) {
					/* Receive */
					try{
						setTopicResult();
					}catch(Exception e){
						// setTopicResult has already recorded RECEAIOSP010; this only replaces
						// jmsRespObject, and the response stage then follows the error code.
						executeTimeout();
					}
				} else if (topicStarted) {
					jmsRespAction.doEnd();
				} else if (isAsyncAsyncPattern()) {
					setTimerInfo();
					timerInfoControlTimerInfoInsert();
				}
			}
		} catch (Exception ex) {
			// Sends the request log again, and for a "SYNC" service also the response log under
			// the response sequence, with whatever error code the call recorded.
			performSendError();
		}

		try {
			// 응답메시지 처리(Response Transform)
			if (checkSocketTransaction()) {
	
				if( isSync() ) {			/* SYNC pattern (SyncAsyncPattern or SyncSyncPattern)*/
					
					// Must come before getBizMessage: for pattern "K" it parses the full reply
					// into the standard message, and getBizMessage then cuts resBytes down to the
					// data part.
					setRcvLogInfo();
					logSenderCtrlSend2();	// 응답로그 저장
					
					getBizMessage();		// 표준메시지인 경우 업무 데이터 추출
					
					// Chooses between the normal and the error conversion id and flag; either way
					// the conversion itself happens further down.
					if( isSuccessReturn() ) {	/* 정상응답 변환*/
						transformToSource();   
					} else {	/* 장애응답 변환*/
						transformErrorToSource();
					}
	
					if( isHeaderControl() ) {
						performRecv();	// resBytes
					}
	
					// message transform
					if( isTgtTranCall() ) {
						transControlTransformSingle1();  
						setConvertedMsg();
					} else {
						setResMsg();
					}
				} 
				
			} else if (isRequest()) {	/* time out & SOCKET ERROR*/
				setSocketErrorMessage();
				logSenderCtrlSend1();	// 응답로그 저장
			}
		} catch (Exception ex) {
			// Writes the generic code only when checkRspErrCd passes the current code, so a code
			// recorded by an earlier step stays in place.
			if(MessageUtil.checkRspErrCd(resEaiMsg.getRspErrCd())){
				String[] msgArgs = { reqEaiMsg.getEAISvcCd() };
				String rspErrorCode = "RECEAIOCO000";
				String rspErrorMsg = ExceptionUtil.make(ex, rspErrorCode, msgArgs);
				if (logger.isError()) logger.error(rspErrorMsg);
				resEaiMsg.setRspErrCd(rspErrorCode);
				resEaiMsg.setRspErrMsg(rspErrorMsg);
			}
		}
		
		// Only the elapsed-time log matters here; the response is already held in resEaiMsg.
		clientReturn();
	}

	// [로그 적재]
	public void logSenderCtrlSend2() throws Exception {
		// Response log, using the sequence and ERROR_MESSAGE property prepared by setRcvLogInfo.
		// Unlike the request logs, its failure propagates to flow's response-stage catch.
		LogSender.send(logPssSno, resEaiMsg, prop);
	}

	/*
	 * 요청로그 전송
	 */
	public void logSenderCtrlSend() throws Exception {
		// Sends reqEaiMsg under the request sequence. A send failure is only logged as a warning
		// with RECEAIOSP021 and is not recorded on the message.
		if(logger.isDebug()) logger.debug("SocketProcess] "+ reqEaiMsg.getSvcOgNo() + " - "+logPssSno);
		
		try {
			LogSender.send(logPssSno, reqEaiMsg, prop);
		} catch (Exception e) {
			String[] msgArgs = { reqEaiMsg.getEAISvcCd() };
			String rspErrorCode = "RECEAIOSP021";
			String rspErrorMsg = ExceptionUtil.make(e, rspErrorCode, msgArgs);
			
			if (logger.isWarn())
				logger.warn(rspErrorMsg);
		}
	}

	/*
	 * Socket 호출(동기)
	 */
	public void socketCtrlCallService() throws Exception {
		// The adapter taken from nextAdapterVO only supplies adapterName; WebSocketSender receives
		// the group name and socketProp. A missing group or adapter ends in the generic catch
		// below, so it is reported as RECEAIOSP001 and not RECEAIOSP003.
		try {
			AdapterManager adapterManager = AdapterManager.getInstance();
			AdapterGroupVO adptGrpVO = adapterManager.getAdapterGroupVO(this.adapterGroupName);
			AdapterVO adptVO = adptGrpVO.nextAdapterVO();
			if (adptVO == null)
				throw new Exception("No available Adapter [" + this.adapterGroupName + "]");

			adapterName = adptVO.getName();

			resBytes = WebSocketSender.callService(adapterGroupName, socketProp, reqBytes);
			
			// 응답메시지 전송완료 설정
			STDMessage stdmessage = resEaiMsg.getStdMsg();
			// Marks the standard header with "R". Only patterns other than "K" get the response
			// date and time stamped here.
			stdmessage.getSTDHeader().setMesgDmanDvcd("R");

			if (!"K".equals(adptrMsgPtrnCd)) {
				stdmessage.getSTDCommon().setMesgRspnDt(DatetimeUtil.getCurrentDate());
				stdmessage.getSTDCommon().setMesgRspnTktm(DatetimeUtil.getTimeStampHHMMSSMS());
			}
			
		} catch (EAIConnectException e) {
			// Every branch records a code and message on resEaiMsg, then rethrows only the code,
			// which flow catches before calling printCallError.
			String[] msgArgs = { reqEaiMsg.getEAISvcCd() };
			String rspErrorCode = "RECEAIOSP002";
			String rspErrorMsg = ExceptionUtil.make(e, rspErrorCode, msgArgs);
			if (logger.isError()) logger.error(rspErrorMsg);
			resEaiMsg.setRspErrCd(rspErrorCode);
			resEaiMsg.setRspErrMsg(rspErrorMsg);

			throw new RuntimeException(rspErrorCode);
		} catch (EAINoAvailableConnectionException e) {
			String[] msgArgs = { reqEaiMsg.getEAISvcCd() };
			String rspErrorCode = "RECEAIOSP003";
			String rspErrorMsg = ExceptionUtil.make(e, rspErrorCode, msgArgs);
			if (logger.isError()) logger.error(rspErrorMsg);
			resEaiMsg.setRspErrCd(rspErrorCode);
			resEaiMsg.setRspErrMsg(rspErrorMsg);

			throw new RuntimeException(rspErrorCode);
		} catch (EAITimeoutException e) {
			String[] msgArgs = { reqEaiMsg.getEAISvcCd() };
			String rspErrorCode = "RECEAIOSP004";
			String rspErrorMsg = ExceptionUtil.make(e, rspErrorCode, msgArgs);
			if (logger.isError()) logger.error(rspErrorMsg);
			resEaiMsg.setRspErrCd(rspErrorCode);
			resEaiMsg.setRspErrMsg(rspErrorMsg);

			throw new RuntimeException(rspErrorCode);
		} catch (Exception e) {
			String[] msgArgs = { reqEaiMsg.getEAISvcCd() };
			String rspErrorCode = "RECEAIOSP001";
			String rspErrorMsg = ExceptionUtil.make(e, rspErrorCode, msgArgs);
			if (logger.isError()) logger.error(rspErrorMsg);
			resEaiMsg.setRspErrCd(rspErrorCode);
			resEaiMsg.setRspErrMsg(rspErrorMsg);

			throw new RuntimeException(rspErrorCode);
		}

		// For pattern "K" the reply is parsed only to check that it parses; the result is
		// discarded. A parse failure records RECEAIOSP031 without throwing, and the response stage
		// is then skipped because of that code.
		if ("K".equals(adptrMsgPtrnCd)) {
			try {
				STDMessageParser parser = STDMessageParserFactory.createPaserFactory(adptrMsgType);
				parser.convert(resBytes);
			} catch (Exception e) {
				String[] msgArgs = { reqEaiMsg.getEAISvcCd() };
				String rspErrorCode = "RECEAIOSP031";
				String rspErrorMsg = ExceptionUtil.make(e, rspErrorCode, msgArgs);
				if (logger.isError()) logger.error(rspErrorMsg, e);
				resEaiMsg.setRspErrCd(rspErrorCode);
				resEaiMsg.setRspErrMsg(rspErrorMsg);
			}
		}

	}


	/*
	 * Socket 호출(응답 후처리 없음)
	 */
	public void socketCtrlCallService1() throws Exception {
		// Same adapter lookup, call and error mapping as socketCtrlCallService, but without
		// marking the header or stamping a time; used on the asynchronous path.
		try {
			AdapterManager adapterManager = AdapterManager.getInstance();
			AdapterGroupVO adptGrpVO = adapterManager.getAdapterGroupVO(this.adapterGroupName);
			AdapterVO adptVO = adptGrpVO.nextAdapterVO();
			if (adptVO == null)
				throw new Exception("No available Adapter [" + this.adapterGroupName + "]");

			adapterName = adptVO.getName();

			resBytes = WebSocketSender.callService(adapterGroupName, socketProp, reqBytes);
			

		} catch (EAIConnectException e) {
			String[] msgArgs = { reqEaiMsg.getEAISvcCd() };
			String rspErrorCode = "RECEAIOSP002";
			String rspErrorMsg = ExceptionUtil.make(e, rspErrorCode, msgArgs);
			if (logger.isError()) logger.error(rspErrorMsg);
			resEaiMsg.setRspErrCd(rspErrorCode);
			resEaiMsg.setRspErrMsg(rspErrorMsg);

			throw new RuntimeException(rspErrorCode);
		} catch (EAINoAvailableConnectionException e) {
			String[] msgArgs = { reqEaiMsg.getEAISvcCd() };
			String rspErrorCode = "RECEAIOSP003";
			String rspErrorMsg = ExceptionUtil.make(e, rspErrorCode, msgArgs);
			if (logger.isError()) logger.error(rspErrorMsg);
			resEaiMsg.setRspErrCd(rspErrorCode);
			resEaiMsg.setRspErrMsg(rspErrorMsg);

			throw new RuntimeException(rspErrorCode);
		} catch (EAITimeoutException e) {
			String[] msgArgs = { reqEaiMsg.getEAISvcCd() };
			String rspErrorCode = "RECEAIOSP004";
			String rspErrorMsg = ExceptionUtil.make(e, rspErrorCode, msgArgs);
			if (logger.isError()) logger.error(rspErrorMsg);
			resEaiMsg.setRspErrCd(rspErrorCode);
			resEaiMsg.setRspErrMsg(rspErrorMsg);

			throw new RuntimeException(rspErrorCode);
		} catch (Exception e) {
			String[] msgArgs = { reqEaiMsg.getEAISvcCd() };
			String rspErrorCode = "RECEAIOSP001";
			String rspErrorMsg = ExceptionUtil.make(e, rspErrorCode, msgArgs);
			if (logger.isError()) logger.error(rspErrorMsg);
			resEaiMsg.setRspErrCd(rspErrorCode);
			resEaiMsg.setRspErrMsg(rspErrorMsg);

			throw new RuntimeException(rspErrorCode);
		}
		
	}

	/* response Transform */	
	// 응답 메시지(Source)의 Transform 처리 
	public void transControlTransformSingle1() throws Exception {
		try {
			// On failure the error is recorded and not thrown, and tgtTranObject keeps its earlier
			// value, which flow's next step, setConvertedMsg, places in the response.
			srcTranObject = resBytes;	// 응답메시지 변환
			tgtTranObject = Transform.transformSingle(kesaSvcCd, false, this.diURI, srcTranObject);
		} catch (Exception e) {
			// Transform Error Return
			String[] msgArgs = { reqEaiMsg.getEAISvcCd() };
			String rspErrorCode = "RECEAIOSP030";
			String rspErrorMsg = ExceptionUtil.make(e, rspErrorCode, msgArgs);
			if (logger.isError()) logger.error(rspErrorMsg);
			resEaiMsg.setRspErrCd(rspErrorCode);
			resEaiMsg.setRspErrMsg(rspErrorMsg);
		}
	}
	
	/* 
	 * Request Transform
	 */
	// 요청 메시지(Target)의 Transform 처리
	public void transControlTransformSingle2() throws Exception{

		try {
			// With no business objects, srcTranObject keeps its current value. Unlike the response
			// transform, a failure here is thrown and ends the flow in checkErrorReturn.
			Object[] bizObj = reqEaiMsg.getBizMsg();
			if (bizObj != null && bizObj.length > 0)
				srcTranObject = bizObj[0];
	
			tgtTranObject = Transform.transformSingle(kesaSvcCd, true, this.diURI, srcTranObject);
		} catch (Exception e) {
			// Transform Error Return
			String[] msgArgs = { reqEaiMsg.getEAISvcCd() };
			String rspErrorCode = "RECEAIOSP020";
			String rspErrorMsg = ExceptionUtil.make(e, rspErrorCode, msgArgs);
			if (logger.isError()) logger.error(rspErrorMsg);
			resEaiMsg.setRspErrCd(rspErrorCode);
			resEaiMsg.setRspErrMsg(rspErrorMsg);

			throw new Exception(rspErrorMsg);
		}
	}
	

	// 장애응답 로그 저장
	public void logSenderCtrlSend1() throws Exception {
		// Writes the error reply under the response sequence that setSocketErrorMessage set just
		// before.
		LogSender.send(logPssSno, resEaiMsg, prop);
	}

    // 요청로그 저장
	public void logSenderCtrlSend31() throws Exception {
		// Unlike logSenderCtrlSend, this sends resEaiMsg; in flow that is still the same object as
		// reqEaiMsg. A failure only produces a warning, so the call still goes ahead.
		if(logger.isDebug()) logger.debug("SocketProcess] "+ reqEaiMsg.getSvcOgNo() + " - "+logPssSno);
		
		try {
			LogSender.send(logPssSno, resEaiMsg, prop);
		} catch (Exception e) {
			String[] msgArgs = { reqEaiMsg.getEAISvcCd() };
			String rspErrorCode = "RECEAIOSP021";
			String rspErrorMsg = ExceptionUtil.make(e, rspErrorCode, msgArgs);
			
			if (logger.isWarn())
				logger.warn(rspErrorMsg);
		}
	}

    // 요청로그 저장(로그 순번에 인스턴스 번호를 더함)
	public void logSenderCtrlSend311() throws Exception {		
		// Adds the numeric instance suffix to the log sequence, for example base 300 with suffix
		// "07" gives 307. A suffix that is no number (inst.Name missing, at most two characters
		// long, or not ending in two digits) adds nothing.
		int logseq = logPssSno + (instPostfix.matches("[0-9]+") ? Integer.parseInt(instPostfix) : 0);				
		if(logger.isDebug()) logger.debug("SocketProcess] "+ reqEaiMsg.getSvcOgNo() + " - "+logPssSno + "." + logseq);
		
		try {
			// A logging failure only produces a warning, so the asynchronous send still happens.
			LogSender.send(logseq, resEaiMsg, prop);
		} catch (Exception e) {
			String[] msgArgs = { reqEaiMsg.getEAISvcCd() };
			String rspErrorCode = "RECEAIOSP021";
			String rspErrorMsg = ExceptionUtil.make(e, rspErrorCode, msgArgs);
			
			if (logger.isWarn())
				logger.warn(rspErrorMsg);
		}
	}
	

	// 인스턴스명의 마지막 두 글자
	private static String instPostfix = "";	
	static {
		// Runs once when the class loads, after instPostfix gets its "" initializer. For example,
		// "svr07" gives "07", and a name of two or fewer characters leaves "".
		String serverName = System.getProperty("inst.Name");
		if( serverName != null && serverName.length() > 2 ) {
			instPostfix = serverName.substring(serverName.length()-2, serverName.length());
		}
	}
	


	/**
	 * Called only on the asynchronous path with a timeout; the body is empty.
	 */
	public void timerInfoControlTimerInfoInsert() throws Exception {

	}
	
	// 서비스 처리유형 또는 목표시스템 처리유형이 SYNC인 경우 true
	public boolean isSync() {
		// True when either the service type or the target interface type is "SYNC"; for instance,
		// an "ASYN" service calling a "SYNC" target still counts as sync.
		if (   "SYNC".equals(reqEaiMsg.getSvcTsmtUsgTp()) 
				|| "SYNC".equals(psvItfTp)  ) {
			return true;
		}
		return false;
	}
	
	public void printCallError() throws Exception{
		// An empty array and not null, so setRcvLogInfo and setSocketErrorMessage can still copy
		// and log the reply.
		resBytes = new byte[0];
	}

	// 정상응답 반환여부
	public boolean isSuccessReturn() {
		// For pattern "K" only the result code "NR" counts as success; other patterns ask
		// MessageKeyExtractor about the raw reply. Any exception, such as a missing standard part,
		// yields false, and the verdict is also stored on resEaiMsg.
		try {
			if("K".equals(adptrMsgPtrnCd)) {
				// 표준메시지의 처리결과구분코드로 판단
				String procsRsltDvcd = resEaiMsg.getStdMsg().getSTDCommon().getProcsRsltDvcd();
				// 정상처리
				if("NR".equals(procsRsltDvcd)) {
					isSuccess = true;
				} else {
					isSuccess = false; 
				} 
			} else {
				isSuccess = MessageKeyExtractor.isSuccessMessage(adapterGroupName, resBytes); 				
			}
		} catch (Exception e) {
			isSuccess = false;
		}
		resEaiMsg.setCorrectTransform(isSuccess);
		return isSuccess;
	}

	// 응답로그 정보 설정
	public void setRcvLogInfo() throws Exception {
		// Also switches logPssSno to the response sequence and starts a fresh prop, so the
		// response log uses its own sequence and carries no earlier properties.
		logPssSno = TranLogUtil.getResLogSeq(svcPssTp, svcPssSeq, isComp);
		prop = new Properties();

		byte[] resBytesLog = new byte[resBytes.length];
		System.arraycopy(resBytes, 0, resBytesLog, 0, resBytes.length);
		
		// For pattern "K" with no error recorded yet, the parsed standard message replaces the one
		// on resEaiMsg, and only the data part is kept for the log.
		if ("K".equals(adptrMsgPtrnCd) && MessageUtil.checkRspErrCd(resEaiMsg.getRspErrCd())) {
			if(logger.isDebug()) logger.debug("SocketProcess] STDMessage extract");
			try {
				byte[] message = null;
				STDMessageParser parser = STDMessageParserFactory.createPaserFactory(adptrMsgType);
				STDMessage stdmessage = parser.convert(resBytes);
				message = parser.getDataValue(resBytes);
				resBytesLog = new byte[message.length];	
				System.arraycopy(message, 0, resBytesLog, 0, message.length);
				
				resEaiMsg.setStdMsg(stdmessage);
				
			} catch (Exception e) {
				String[] msgArgs = { reqEaiMsg.getEAISvcCd() };
				String rspErrorCode = "RECEAIOSP031";
				String rspErrorMsg = ExceptionUtil.make(e, rspErrorCode, msgArgs);
				if (logger.isError()) logger.error(rspErrorMsg, e);
				resEaiMsg.setRspErrCd(rspErrorCode);
				resEaiMsg.setRspErrMsg(rspErrorMsg);				
			}
		}

		// For other patterns, a blank result code such as "  " is set to "NR" in the standard
		// common part.
		if (!"K".equals(adptrMsgPtrnCd)) {
			String procsRsltDvcd = resEaiMsg.getStdMsg().getSTDCommon().getProcsRsltDvcd();
			if ( procsRsltDvcd == null || "".equals(procsRsltDvcd.trim())) {
				resEaiMsg.getStdMsg().getSTDCommon().setProcsRsltDvcd("NR");
			}
		}
		
		// The ERROR_MESSAGE property is "FALSE" on success and "TRUE" otherwise; it travels in
		// prop with the response log.
		if(isSuccessReturn()) {
			prop.setProperty("ERROR_MESSAGE", "FALSE");
		} else {
			prop.setProperty("ERROR_MESSAGE", "TRUE");
		}
		
		// Sets the log copy as the business message; getBizMessage, setResMsg or setConvertedMsg
		// later replace it with the final reply.
		Object[] objs = new Object[1];
		objs[0] = resBytesLog;			
		resEaiMsg.setBizMsg(objs);
	}

	// 응답 실패변환(Error Transform)
	public void transformErrorToSource() throws Exception {
		// The error path sets the success code "ESBEAI000000" unless an earlier step recorded an
		// error code. The failure is carried by the error-response conversion that is chosen.
		if(MessageUtil.checkRspErrCd(resEaiMsg.getRspErrCd())) {
			resEaiMsg.setRspErrCd("ESBEAI000000");
		}

		// Only "1" enables the error conversion, but diURI takes the error conversion id whether
		// or not it is enabled.
		if("1".equals(reqEaiMsg.getCurrentSvcMsg().getErrRspCnvEn())) {
			this.isTgtTran = true;
		} else {
			this.isTgtTran = false;
		}
		this.diURI = reqEaiMsg.getCurrentSvcMsg().getErrRspCnvMsgID();

	}


	// 응답 성공변환(Basis Transform)
	public void transformToSource() throws Exception {
		// Mirror of transformErrorToSource using the normal response conversion flag and id.
		if(MessageUtil.checkRspErrCd(resEaiMsg.getRspErrCd())) {
			resEaiMsg.setRspErrCd("ESBEAI000000");
		}
		if("1".equals(reqEaiMsg.getCurrentSvcMsg().getBsRspCnvEn())) {
			this.isTgtTran = true;
		} else {
			this.isTgtTran = false;
		}
		this.diURI = reqEaiMsg.getCurrentSvcMsg().getBsRspCnvMsgID();
		
	}

	public boolean isSourceTransform() {
		
		// Checks only the request conversion flag and sets no diURI, unlike isSourceTransform1.
		if("1".equals(reqEaiMsg.getCurrentSvcMsg().getCnvEn()))
			return true;
		return false;
	}
	
	public boolean isSyncAsyncPattern() {
		// True only when no error has been recorded and the service type is "SYNC", which is why
		// flow gets a different answer after a failed send.
		if (!MessageUtil.checkRspErrCd(resEaiMsg.getRspErrCd())) {
			return false;
		} else {
			if("SYNC".equals(reqEaiMsg.getSvcTsmtUsgTp())) {
				return true;
			}
			else {
				return false;
			}
		}
	}

	/*
	 * Topic 응답 수신
	 */
	public void setTopicResult() throws Exception {
		try {
			// A null value after the wait is turned into an exception, so both a timeout and an
			// empty reply end as RECEAIOSP010.
			jmsRespObject = future.value(timeout);
			if(jmsRespObject == null){
				throw new Exception("RECEAIOSP010");
			}
			
			// 응답메시지 전송완료 설정
			STDMessage stdmessage = resEaiMsg.getStdMsg();
			stdmessage.getSTDHeader().setMesgDmanDvcd("R");
			
		} catch (Exception e) {
			String[] msgArgs = { reqEaiMsg.getEAISvcCd() };
			String rspErrorCode = "RECEAIOSP010";
			String rspErrorMsg = ExceptionUtil.make(e, rspErrorCode, msgArgs);
			if (logger.isError())
				logger.error(rspErrorMsg, e);

			resEaiMsg.setRspErrCd(rspErrorCode);
			resEaiMsg.setRspErrMsg(rspErrorMsg);
			
			throw new RuntimeException(rspErrorCode);
		} finally{
			// Runs on success and on failure, so the listener is always stopped once the wait is
			// over.
			jmsRespAction.doEnd();
		}
		if (jmsRespObject == null) {
			resBytes = new byte[0];
		} else 	if(jmsRespObject instanceof EAIMessage){
			EAIMessage topicEaiMsg = (EAIMessage)jmsRespObject;
			// For an EAIMessage reply the first business object must be a byte array, otherwise
			// the cast fails.
			resBytes = (byte[])topicEaiMsg.getBizMsg()[0];
		} else if( jmsRespObject instanceof byte[]){
			resBytes = (byte[])jmsRespObject;
		}else{
			resBytes = new byte[0];
		}
	}

	public boolean isHttpSync() {
		// Same test as isSocketSync, without the debug log.
		if( "SYNC".equals(psvItfTp) ) {
			return true;
		}
		return false;
	}
	
	/*
	 * 응답메시지(resBytes)를 업무메시지로 설정
	 */
	public void setResMsg() throws Exception {
		Object[] objs = new Object[1];
		
		AdapterManager adapterManager = AdapterManager.getInstance();
		AdapterGroupVO inAdptGrpVO = adapterManager.getAdapterGroupVO(reqEaiMsg.getSngSysItfTp());
		inAdptGrpVO.getAdptrMsgPtrnCd();
		
		// Without a transform, the raw reply (for pattern "K", only its data part) becomes the
		// single business object.
		objs[0] = resBytes;
		
		resEaiMsg.setBizMsg(objs);
	}

	// synchronous response check
	public void checkResultMessage() throws Exception {
		// Ensures the synchronous reply is never null for the response stage by replacing null
		// with an empty array.
		if(resBytes != null) {
			if(logger.isDebug()){
				logger.debug("SYNC - SOCKET RESPONSE MESSAGE +"+new String(resBytes));
			}
		} else {
			if(logger.isWarn()){
				logger.warn("SYNC - SOCKET RESPONSE MESSAGE is NULL :"+resBytes);
			}
			resBytes = new byte[0];
		}
	}

	// asynchronous send check
	public void checkSendResult() throws Exception {
		// Only logs at debug level when no error is recorded; it never throws or changes state.
		if(MessageUtil.checkRspErrCd(resEaiMsg.getRspErrCd())) {
			if(logger.isDebug()){
				logger.debug("ASYNC - SOCKET SEND...");
			}
		} 
	}

	
	public boolean isTgtTranCall() {
		return this.isTgtTran;
	}
	
	public void setConvertedMsg() throws Exception {
		// Places the response transform result as the single business object.
		Object[] objs = new Object[1];
		objs[0] = tgtTranObject;				
		resEaiMsg.setBizMsg(objs);
	}
	
	
	// 연계방식이 SYNC인 경우
	public boolean isSocketSync() {
		if(logger.isDebug()){
			logger.debug("SocketProcess] Target interface send type ["+psvItfTp+"]");
		}

		// Decides between the synchronous and asynchronous call paths in flow.
		if ("SYNC".equals(psvItfTp)) {
			return true;
		}

		return false;
	}
	
	public boolean checkSocketTransaction() {
		// Gates the whole response stage on checkRspErrCd passing the current code.
		if(!MessageUtil.checkRspErrCd(resEaiMsg.getRspErrCd())) {
			return false;
		}
		return true;
	}
	
	/* 프로퍼티 셋팅*/
	public void init() throws Exception {

		if(logger.isDebug()){
			logger.debug("SocketProcess] callProp ["+callProp+"]");
		}
		
		svcTsmtUsgTp = reqEaiMsg.getSvcTsmtUsgTp(); // 서비스 처리 유형 : sync or asyn
		psvItfTp     = reqEaiMsg.getCurrentSvcMsg().getPsvItfTp(); 		// 목표시스템 처리유형: sync or asyn
		svcPssTp = reqEaiMsg.getSvcPssTp();
		svcPssSeq = reqEaiMsg.getSvcPssSeq();
		
		// For a compensation call, for example "compensation_seq" = "3", svcPssSeq becomes 3. A
		// value that does not parse keeps the request's sequence and logs a warning.
		if(callProp != null){
			logger.debug("SocketProcess] COMP_VALUE["+callProp.getProperty("compensation_type")+"]");
			if("compensation_service".equals(callProp.getProperty("compensation_type"))){
				isComp=true;
				try{
					svcPssSeq=Integer.parseInt(callProp.getProperty("compensation_seq"));
					logger.debug("SocketProcess] CALL_COMP_SVC_SEQ["+svcPssSeq+"]");
				}catch(Exception e){
					logger.warn("SocketProcess] CALL_COMP_SVC_SEQ Get Error");
				}
			}else{
				isComp=false;
			}
		}else{
			isComp=false;			
		}
					
		STDMessage stdmessage = reqEaiMsg.getStdMsg();		
		// A header marked "R" logs under the fixed Keys.LOG_SEQ_4; any other value gets a sequence
		// computed from the process type, sequence and compensation flag.
		if("R".equals(stdmessage.getSTDHeader().getMesgDmanDvcd())){
			logPssSno=Keys.LOG_SEQ_4;
		}else{
			logPssSno = TranLogUtil.getReqLogSeq(svcPssTp, svcPssSeq, isComp);
		}
		
		prop = null;
		// Aliases the response to the request, so every error code and business message set from
		// here on changes the request object too.
		resEaiMsg = reqEaiMsg;							// 응답EAIMessage

		this.kesaSvcCd = reqEaiMsg.getStdMsg().getSTDCommon().getSrvcId();
		
		
		/**********************************Adapter 호출 정보 획득 ******************************************/
		currentAdapterName = reqEaiMsg.getCurrentSvcMsg().getPsvSysItfTp();
		
		int pos = currentAdapterName.indexOf('.');
		if (pos != -1) {
			adapterName = currentAdapterName.substring(pos + 1);
			adapterGroupName = currentAdapterName.substring(0, pos);
		} else {
			adapterGroupName = currentAdapterName;
			adapterName = null;
		}

		AdapterManager adapterManager = AdapterManager.getInstance();
		AdapterGroupVO adptGrpVO = adapterManager.getAdapterGroupVO(adapterGroupName);
		AdapterVO adptVO = null;
		AdapterPropManager manager = AdapterPropManager.getInstance();
		
		// The adapter is picked only to find its property group. A missing group or adapter
		// records RECEAIOSP003 and throws, which ends the flow in checkErrorReturn.
		if (adptGrpVO != null)
			adptVO = adptGrpVO.nextAdapterVO();

		if (adptVO != null) {
			this.socketProp = manager.getProperties(adptVO.getPropGroupName());

			this.adptrMsgPtrnCd = adptGrpVO.getAdptrMsgPtrnCd();
			this.adptrMsgType = adptGrpVO.getMessageType();
			
			// Stores the full "group.adapter" name, not just the group, in the adapter properties.
			this.socketProp.setProperty("ADAPTER_GROUP_NAME", this.currentAdapterName);

			reqEaiMsg.getStdMsgUsgCls();
		} else {
			String[] msgArgs = { reqEaiMsg.getEAISvcCd() };
			String rspErrorCode = "RECEAIOSP003";
			String rspErrorMsg = ExceptionUtil.make(rspErrorCode, msgArgs);
			if (logger.isError()) logger.error(rspErrorMsg);

			resEaiMsg.setRspErrCd(rspErrorCode);
			resEaiMsg.setRspErrMsg(rspErrorMsg);

			throw new Exception("No available Adapter [" + adapterGroupName + "]");
		}
	}

	// 요청메시지의 변환여부 판단
	public boolean isSourceTransform1() {
		try {
			// For an asynchronous response message from a known inbound interface, the first
			// business object decides between the normal conversion and the error conversion; a
			// failed message is also marked as not correct. Any exception returns false, which
			// means passthrough.
			if (   "ASYN".equals(reqEaiMsg.getSvcTsmtUsgTp())
					&& "ASYN".equals(psvItfTp) 
					&& "R".equals(reqEaiMsg.getStdMsg().getSTDHeader().getMesgDmanDvcd())
					&& MessageKeyExtractor.isMessage(reqEaiMsg.getSngSysItfTp())) {

				boolean successFlag = MessageKeyExtractor.isSuccessMessage(reqEaiMsg.getSngSysItfTp(), reqEaiMsg.getBizMsg()[0]);
				if(successFlag){
					if( "1".equals(reqEaiMsg.getCurrentSvcMsg().getCnvEn()) ) {
						this.diURI = reqEaiMsg.getCurrentSvcMsg().getCnvMsgID();  
						if(logger.isDebug()) logger.debug("HTTPProcress] Request Transform - " + this.diURI);
					} else {
						return false;
					}

				} else {
					reqEaiMsg.setCorrectTransform(false);
					if( "1".equals(reqEaiMsg.getCurrentSvcMsg().getErrRspCnvEn()) ) {
						this.diURI = reqEaiMsg.getCurrentSvcMsg().getErrRspCnvMsgID();  
						if(logger.isDebug()) logger.debug("HTTPProcress] Request Transform - " + this.diURI);
					} else {
						return false;
					}
				}
				return true;
			} else {	/* request and response(sync) */
				if( "1".equals(reqEaiMsg.getCurrentSvcMsg().getCnvEn()) ) {
					this.diURI = reqEaiMsg.getCurrentSvcMsg().getCnvMsgID();  
					if(logger.isDebug()) logger.debug("HTTPProcress] Request Transform - " + this.diURI);
				} else {
					return false;
				}
				return true;
			}
		} catch(Exception e) {
		}
		
		return false;
	}

	public void setTgtTranObject() throws Exception {
		// Passthrough used when no request transform applies; with no business objects,
		// tgtTranObject stays as it was.
		Object[] bizObj = reqEaiMsg.getBizMsg();
		if(bizObj != null && bizObj.length > 0) {
			tgtTranObject = bizObj[0];
		}			
	}
	
	/* 
	 * 요청객체(tgtTranObject)를 byte[]로 변환(reqBytes)
	 *   - 표준메시지 패턴(K)인 경우 응답전문 Timeout값 세팅 후 표준헤더 결합
	 *   - 로그용 원본 메시지를 업무메시지로 설정
	 */
	public void setSendMsg() throws Exception {
		if(logger.isDebug()){
			logger.debug("SocketProcess] IF_TYPE["+adptrMsgPtrnCd+"]");
		}
		// A String is encoded with the platform default charset. Any other type leaves reqBytes
		// unchanged, and a null reqBytes then fails at the copy below, ending the flow in
		// checkErrorReturn.
		if (tgtTranObject instanceof byte[]) {
			reqBytes = (byte[]) tgtTranObject;		
		} else if (tgtTranObject instanceof String) {
			reqBytes = ((String) tgtTranObject).getBytes();				
		}
		
		// The copy is taken before the standard header is added, so the request log shows only the
		// payload.
		byte[] reqBytesLog = new byte[reqBytes.length];	
		System.arraycopy(reqBytes, 0, reqBytesLog, 0, reqBytes.length);	

		if("K".equals(adptrMsgPtrnCd)){

			STDMessage stdmessage = reqEaiMsg.getStdMsg();
			
			// 메시지 생성
			AdapterManager adapterManager = AdapterManager.getInstance();
			AdapterGroupVO adptGrpVO = adapterManager.getAdapterGroupVO(adapterGroupName);
			AdapterVO adptVO = null;
			// The timeout comes from the named adapter or, with none named, the first adapter in
			// the group.
			if( adapterName != null ) { 
				adptVO = adptGrpVO.getAdapterVO(adapterName);  
			} else {
				String[] adptrs = adptGrpVO.getAdapterNames();
				if(adptrs != null && adptrs.length > 0) {
					adptVO = adptGrpVO.getAdapterVO(adptrs[0]);
				}
			}
			if(adptVO != null) {
				AdapterPropManager adaptrPropManager = AdapterPropManager.getInstance();
				Properties prop = adaptrPropManager.getProperties(adptVO.getPropGroupName());
				// The setting defaults to "50" and is written as three characters padded with '0';
				// with no adapter at all the literal "050" is used.
				String txTmotTktm = prop.getProperty("timeout", "50");
				stdmessage.getSTDHeader().setTxTmotTktm(StringUtil.stringFormat(txTmotTktm, true, '0', 3));
			} else {
				stdmessage.getSTDHeader().setTxTmotTktm("050");				
			}
			
			// The standard header is joined to the payload in the group's message type: XML, JSON,
			// or fixed layout (EBCDIC for "EBC").
			if("XML".equals(adptrMsgType)) {
				reqBytes = stdmessage.toXMLBytes(reqBytes);
			} else if("JSN".equals(adptrMsgType)) {
				reqBytes = stdmessage.toJSONBytes(reqBytes);
			} else {
				if(logger.isDebug()){
					logger.debug("SocketProcess] IF_TYPE["+adptrMsgPtrnCd+"]");
				}
				if("EBC".equals(adptrMsgType)) {
					reqBytes = stdmessage.toFixedEbcdicBytes(reqBytes);
				} else {
					reqBytes = stdmessage.toFixedBytes(reqBytes);
				}
			}
		}

		if(logger.isDebug()){
			if(reqBytes != null){
				logger.debug("Socket Request Message : "+new String(reqBytes));
			}else{
				logger.debug("Socket Request Message : IS NULL");
			}
		}		
		// The request keeps the unwrapped log copy as its business message, while reqBytes holds
		// the wrapped bytes to send.
		Object[] objs = new Object[1];
		objs[0] = reqBytesLog;
		reqEaiMsg.setBizMsg(objs);
	}
	
	
	/* 표준장애처리(초기화 구간 예외 사항) */
	// 1. 초기화 구간 예외사항  
	// 2. 장애 로그 전송
	public void checkErrorReturn(Exception ex1) throws Exception {
		
		try {
			// resEaiMsg is still null when init failed before aliasing it to the request.
			if(resEaiMsg == null) {
				resEaiMsg = reqEaiMsg;
			}
			
			// Records the generic RECEAIOCO000 only when no earlier step set a code; prop is null
			// at this stage.
			if(MessageUtil.checkRspErrCd(resEaiMsg.getRspErrCd())){
				String[] msgArgs = { resEaiMsg.getEAISvcCd() };
				String rspErrorCode = "RECEAIOCO000";
				String rspErrorMsg = ExceptionUtil.make(ex1, rspErrorCode, msgArgs);
				if (logger.isError())
					logger.error(rspErrorMsg);
				
				resEaiMsg.setRspErrCd(rspErrorCode);
				resEaiMsg.setRspErrMsg(rspErrorMsg);
			}
			
			LogSender.send(logPssSno, resEaiMsg, prop);
			// For a "SYNC" service the caller also gets a response log, under the response
			// sequence. Failures of these sends are only logged as warnings.
			if("SYNC".equals(reqEaiMsg.getSvcTsmtUsgTp())) { 
				logPssSno = TranLogUtil.getResLogSeq(svcPssTp, svcPssSeq, isComp);
				LogSender.send(logPssSno, resEaiMsg, prop);
			}
		} catch (Exception ex2) {
			if(logger.isWarn()){
				logger.warn("SocketProcess] Before-send process error");
				logger.warn(ex2.getMessage());
			}
		}
	}
	
	
	// warmup 호출이면 실제 처리하지 않음
	public boolean isRealCall() {
		String mode;
		
		if(callProp != null) {
			mode = callProp.getProperty("mode");

			// Only the call property mode "warmup" skips processing; a null callProp or any other
			// mode runs the flow.
			if(mode != null && "warmup".equals(mode)) {
				System.out.println("SocketProcess] Warming Up Called");
				return false;
			} 
			
			return true;
		}		
		
		return true;
		
	}
	
	/*
	 *  Topic에 사용되어질 프로퍼티 셋하는 메서드
	 */
	public void getTopicProperty() throws Exception{
		PropManager propManager = PropManager.getInstance();
		topicConFactory = propManager.getProperty("FlowRouter", "routing.connection.factory");
		topicName = propManager.getProperty("FlowRouter", "routing.topic");
		
		// The per-service timeout value is multiplied by 1000 to give milliseconds.
		timeout = this.reqEaiMsg.getCurrentSvcMsg().getTmoVl() * 1000;
		tracekey = this.reqEaiMsg.getCurrentSvcMsg().getKeyMgtMsgVl();
		
		// The trace key from the service's key management value is given to the listener before it
		// starts.
		jmsRespAction = new JMSListenerAction(topicConFactory, topicName, timeout);
		jmsRespAction.doInit(tracekey);
		
		future = new Future();
		try{
			jmsRespAction.doStart( future.getSlot() );
		}catch(Exception e){
			// A start failure is only logged; flow still sends the request and then waits on the
			// future.
			logger.error("Cannot start the JMSListenerAction. - "+e.getMessage(),e);
		}
	}
	
	/*
	 * Topic Receive 시간초과 되었을 때, 이용
	 */
	public void executeTimeout() throws Exception{
		// Replaces the topic reply with an empty array; resBytes is left as the call set it.
		jmsRespObject = new byte[0];
	}

	public boolean isAsyncAsyncPattern() {
		STDMessage stdmessage = reqEaiMsg.getStdMsg();
		String mesgDmanDvcd = stdmessage.getSTDHeader().getMesgDmanDvcd();

		if (!MessageUtil.checkRspErrCd(resEaiMsg.getRspErrCd())) {
			return false;
		} else {
			// Requires an "ASYN" service, a header marked "S", a positive timeout, and an inbound
			// adapter type of "ASC", "XML" or "JSN".
			if ("ASYN".equals(reqEaiMsg.getSvcTsmtUsgTp()) && "S".equals(mesgDmanDvcd) && reqEaiMsg.getCurrentSvcMsg().getTmoVl()> 0) {
				AdapterManager adapterManager = AdapterManager.getInstance();
				AdapterGroupVO adptGrpVO = adapterManager.getAdapterGroupVO(reqEaiMsg.getSngSysItfTp());
				String inAdapterMsgType = adptGrpVO.getMessageType();
				if("ASC".equals(inAdapterMsgType) 
						|| "XML".equals(inAdapterMsgType) || "JSN".equals(inAdapterMsgType))
					return true;
				return false;
			}
			else {
				
				return false;
			}
		}
	}

	public void setTimerInfo() throws Exception  {
		
	}
	
	// 헤더 컨트롤 사용 여부
	public boolean isHeaderControl() {
		
		if(logger.isDebug()) {
			logger.debug("SocketProcess] Header Control Use :  ["+reqEaiMsg.getCurrentSvcMsg().getSupplDelYn()+"]");
			logger.debug("SocketProcess] Header Control Type :  ["+reqEaiMsg.getCurrentSvcMsg().getHdrCtrlDstcd()+"]");
			logger.debug("SocketProcess] header Action  Name :  ["+reqEaiMsg.getCurrentSvcMsg().getHdrRefClsName()+"]");
		}

		final String hdrCtrlDstcd = StringUtil.getNullStr(reqEaiMsg.getCurrentSvcMsg().getHdrCtrlDstcd());
		// Header control needs the use flag "1" and a control type of "01" or "02".
		if( "1".equals(StringUtil.getNullStr(reqEaiMsg.getCurrentSvcMsg().getSupplDelYn()))	// header control use
				&& ( "01".equals(hdrCtrlDstcd) || "02".equals(hdrCtrlDstcd) )) {
			return true;
		}
		return false;
	}


	/*
	 *  부기능 - 송신시 헤더컨트롤 처리
	 *  a. this.tgtTranObject 필요
	 */
	public void performSend() throws Exception {
		try {
			String headerActionName 		= reqEaiMsg.getCurrentSvcMsg().getHdrRefClsName();
			String headerContolType          = StringUtil.getNullStr(reqEaiMsg.getCurrentSvcMsg().getHdrCtrlDstcd());

			if(logger.isDebug()){
				logger.debug("SocketProcess] HeaderAction Logic Start");
				logger.debug("SocketProcess] headerActionName :  ["+headerActionName+"]");
				logger.debug("SocketProcess] Send Type :  [S]");
				logger.debug("SocketProcess] Header Control Type :  ["+headerContolType+"]");
			}
			
			// header control
			HeaderAction action = HeaderActionFactory.createAction(headerActionName);
			
			// Saves the unmodified bytes in orgData for the receive side, then lets the action
			// rewrite the payload with direction "S". A payload that is not a byte array only
			// produces a warning and stays unchanged.
			if(	this.tgtTranObject instanceof byte[] ){
				orgData = new byte[((byte[])this.tgtTranObject).length];
                System.arraycopy(this.tgtTranObject, 0, orgData, 0, ((byte[])this.tgtTranObject).length);				
				this.tgtTranObject = action.excute(orgData,(byte[])this.tgtTranObject, "S", headerContolType);
				if(logger.isDebug()){
					logger.debug("SocketProcess] this.tgtTranObject "+new String((byte [])this.tgtTranObject));
				}
			} else {
				if(logger.isWarn()){
					logger.warn("SocketProcess] Only byte[] available. Check Biz message type - " + this.tgtTranObject);
				}
			}
	
			if(logger.isDebug()){
				logger.debug("SocketProcess] HeaderAction Logic End");
			}
			
		} catch(Exception e) {
			String[] msgArgs = { reqEaiMsg.getEAISvcCd() };
			String rspErrorCode = "RECEAIOSP050";
			String rspErrorMsg = ExceptionUtil.make(e, rspErrorCode, msgArgs);
			if (logger.isError()) logger.error(rspErrorMsg);
			resEaiMsg.setRspErrCd(rspErrorCode);
			resEaiMsg.setRspErrMsg(rspErrorMsg);

			// The failure is recorded as RECEAIOSP050 and rethrown, which ends the flow in
			// checkErrorReturn.
			throw new Exception(rspErrorMsg);
		}
	}

	/*
	 *  부기능 - 수신시 헤더컨트롤 처리
	 */
	public void performRecv() throws Exception {
		try {
			String headerActionName 		= reqEaiMsg.getCurrentSvcMsg().getHdrRefClsName();
			String headerContolType          = StringUtil.getNullStr(reqEaiMsg.getCurrentSvcMsg().getHdrCtrlDstcd());

			if(logger.isDebug()){
				logger.debug("SocketProcess] HeaderAction Logic Start");
				logger.debug("SocketProcess] headerActionName :  ["+headerActionName+"]");
				logger.debug("SocketProcess] Send Type :  [R]");
				logger.debug("SocketProcess] Header Control Type :  ["+headerContolType+"]");
			}
			
			// header control
			HeaderAction action = HeaderActionFactory.createAction(headerActionName);
			
			if(	this.resBytes instanceof byte[] ){
				// Runs the same header action with direction "R", passing orgData from the send
				// side; a null resBytes only produces a warning.
				this.resBytes = action.excute(orgData,this.resBytes, "R", headerContolType );
				if(logger.isDebug()){
					logger.debug("SocketProcess] this.resBytes"+new String(this.resBytes));
				}				
			} else {
				if(logger.isWarn()){
					logger.warn("SocketProcess] Only byte[] available. Check Biz message type - " + this.resBytes);
				}
			}
	
			if(logger.isDebug()) logger.debug("SocketProcess] HeaderAction Logic End");
			
		} catch(Exception e) {
			String[] msgArgs = { reqEaiMsg.getEAISvcCd() };
			String rspErrorCode = "RECEAIOSP050";
			String rspErrorMsg = ExceptionUtil.make(e, rspErrorCode, msgArgs);
			if (logger.isError()) logger.error(rspErrorMsg);
			resEaiMsg.setRspErrCd(rspErrorCode);
			resEaiMsg.setRspErrMsg(rspErrorMsg);

			// Unlike the send side, this failure lands in flow's response-stage catch, which keeps
			// the RECEAIOSP050 code already recorded.
			throw new Exception(rspErrorMsg);
		}
	}

	/*
	 *  장애응답 메시지 설정(Socket Send Error일 때 응답메시지 설정)
	 */
	public void setSocketErrorMessage() throws Exception {
		// The error reply uses the response sequence and carries whatever bytes resBytes holds,
		// often the empty array from printCallError.
		logPssSno = TranLogUtil.getResLogSeq(svcPssTp, svcPssSeq, isComp);
		
		Object[] objs = new Object[1];
		objs[0] = resBytes;
		resEaiMsg.setBizMsg(objs);
	}

	/*
	 *  ASYN-ASYN 응답메시지인 경우 false, 그 외 요청으로 판단
	 */
	public boolean isRequest() {
		STDMessage stdmessage = reqEaiMsg.getStdMsg();
		final String mesgDmanDvcd = stdmessage.getSTDHeader().getMesgDmanDvcd();

		// False only for an asynchronous-to-asynchronous response message; in that case flow
		// writes no error reply.
		if ("ASYN".equals(reqEaiMsg.getSvcTsmtUsgTp()) && "ASYN".equals(psvItfTp)	// REQ(A) - RESP(A)
			&& "R".equals(mesgDmanDvcd)) {								// 응답메시지
			return false;
		}

		return true;
	}
	
	/*
	 *  ASYN 요청이고 표준메시지 패턴이 아니며 복원 플래그가 Y인 경우 STD 헤더를 저장한다.
	 */
	public void storeSTDMessage() throws Exception {

		STDMessage stdmessage = reqEaiMsg.getStdMsg();
		
		if(logger.isDebug()) {
			logger.debug("SocketProcess] STDMessage Recover Flag ["+stdmessage.getSTDCommon().getOrtrRestrYn()+"]");
		}
		
		// The header is stored only for an "ASYN" service, a pattern other than "K", and a restore
		// flag of "Y"; it is keyed by the service's key management value.
		if("ASYN".equals(reqEaiMsg.getSvcTsmtUsgTp()) && !"K".equals(adptrMsgPtrnCd) 
				&& "Y".equals(stdmessage.getSTDCommon().getOrtrRestrYn())) {
			try {
				String keyMgtMsgCtnt = reqEaiMsg.getCurrentSvcMsg().getKeyMgtMsgVl();
				
				if(logger.isDebug()) {
					logger.debug("SocketProcess] STDMessage Recover KEY["+keyMgtMsgCtnt+"]");	
				}
				
				STDMessageMapper.storeSTDMessageHeader(keyMgtMsgCtnt, stdmessage);

			} catch (Exception e2) {
				if (logger.isError())
					logger.error("SocketProcess] STDMessage save error", e2);
				String[] msgArgs = { reqEaiMsg.getEAISvcCd() };
				String rspErrorCode = "RECEAIOSP011";
				String rspErrorMsg = ExceptionUtil.make(e2, rspErrorCode, msgArgs);
				if (logger.isError()) logger.error(rspErrorMsg);
				resEaiMsg.setRspErrCd(rspErrorCode);
				resEaiMsg.setRspErrMsg(rspErrorMsg);

				// Records RECEAIOSP011 and throws, so flow skips the send and goes to
				// performSendError.
				throw new RuntimeException(rspErrorCode);
			}
		}
	}

	
	/*
	 * 부기능 - 송신 장애 로그 전송
	 */
	public void performSendError() throws Exception {
		try {
			if(resEaiMsg == null) {
				resEaiMsg = reqEaiMsg;
			}
			
			// Both sends use whatever code the failed call recorded. A failure here is only logged
			// as a warning, so the response stage still runs.
			LogSender.send(logPssSno, resEaiMsg, prop);
			if("SYNC".equals(reqEaiMsg.getSvcTsmtUsgTp())) { 
				logPssSno = TranLogUtil.getResLogSeq(svcPssTp, svcPssSeq, isComp);
				LogSender.send(logPssSno, resEaiMsg, prop);
			}
		} catch (Exception e) {
			if(logger.isWarn()){
				logger.warn("SocketProcess] Before-send-error process error");
				logger.warn(e.getMessage());
			}
		}
	}
	
	
	/*
	 *  응답 표준메시지에서 업무 데이터를 추출한다.
	 */
	public void getBizMessage() throws Exception {
		// For pattern "K" with no error yet, resBytes is cut down to the data part. A null data
		// part leaves an empty slot in the business message, and a parse failure records
		// RECEAIOSP031 without throwing.
		if ("K".equals(adptrMsgPtrnCd) && MessageUtil.checkRspErrCd(resEaiMsg.getRspErrCd())) {
			if(logger.isDebug()) logger.debug("SocketProcess] STDMessage - extract Biz message");
			try {
				STDMessageParser parser = STDMessageParserFactory.createPaserFactory(adptrMsgType);
				
				// 표준-data 추출하여, byte[] 즉, Bizmsg를 채운다.
				resBytes = parser.getDataValue(resBytes);
				
				// 업무-객체 생성
				Object[] objs = new Object[1];
				if(resBytes != null) {
					objs[0] = resBytes;
				}			
				
				resEaiMsg.setBizMsg(objs);

			} catch (Exception e) {
				String[] msgArgs = { reqEaiMsg.getEAISvcCd() };
				String rspErrorCode = "RECEAIOSP031";
				String rspErrorMsg = ExceptionUtil.make(e, rspErrorCode, msgArgs);
				if (logger.isError()) logger.error(rspErrorMsg, e);
				resEaiMsg.setRspErrCd(rspErrorCode);
				resEaiMsg.setRspErrMsg(rspErrorMsg);
			}
		}
	}
}
