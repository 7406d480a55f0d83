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
import com.vallano.eai.control.WebTSender;

import java.net.SocketTimeoutException;
import java.util.Iterator;
import java.util.Properties;

import tmax.webt.WebtIOException;
import tmax.webt.WebtServiceException;
import tmax.webt.WebtServiceFailException;

/**
 * Every step of a call reads and writes the public fields below, so one instance carries a single
 * call's state from callService through flow.
 */
public class WebTProcess extends com.vallano.eai.common.routing.Process {

	/**
	 * Prefix for this class's WebT send error codes; the send appends a three-digit suffix, e.g.
	 * RECEAIOWP002 for a WebT I/O failure.
	 */
	protected static String prefix = "RECEAIOWP";

	/**
	 * Set by init from callProp; passed to TranLogUtil with svcPssTp and svcPssSeq to choose the
	 * request and response log sequence numbers.
	 */
	public boolean isComp;

	public String svcPssTp;

	// 프로세스일련번호
	public int svcPssSeq;

	// 비동기콜일경우
	public Future future;

	// 비동기콜 리스너 액션
	public JMSListenerAction jmsRespAction;

	// 서비스코드
	public String kesaSvcCd;

	// 메시지 패턴코드
	public String adptrMsgPtrnCd;

	// 메시지 타입
	public String adptrMsgType;

	// 비동기콜일경우 토픽 명
	public String topicName;

	// 비동기콜일경우 토픽 컨넥션 팩토리 명
	public String topicConFactory;

	// 비동기콜일경우 토픽 응답 객체
	public transient Object jmsRespObject;

	// 비동기콜일 경우 타임아웃 시간
	public int timeout;

	// Trace Key
	public String tracekey;

	/**
	 * Conversion map ID for Transform.transformSingle; set from the request conversion entry in
	 * isSourceTransform1 and replaced by the normal or error response map ID in transformToSource
	 * or transformErrorToSource before the receive transform.
	 */
	public String diURI;

	/**
	 * Taken in init from the current service message's PsvSysItfTp; used to look up the adapter
	 * group, its message pattern and type, and, on the HTTP path, the business code inside braces.
	 */
	public String adapterGroupName;

	/**
	 * Cleared in init and set only when a send path picks an adapter, so it is still null while
	 * setSendMsg runs inside flow.
	 */
	public String adapterName;

	static Logger logger = Logger
			.getLogger(Logger.LOGGER_DEFAULT);

	/**
	 * Outbound object after the request transform, or the reply's converted object after the
	 * receive transform; setSendMsg accepts it only as a byte array or String.
	 */
	public Object tgtTranObject;

	public Object srcTranObject;

	/**
	 * Chosen by transformToSource or transformErrorToSource from a conversion flag equal to "1";
	 * decides whether the reply goes through the receive transform or is returned as raw bytes.
	 */
	public boolean isTgtTran;

	/**
	 * Last result of isSuccessReturn, also copied onto the response message as its
	 * correct-transform flag.
	 */
	public boolean isSuccess;

	public int reqBytesLength;

	/**
	 * First business object of the request, left unchanged when the request carries none;
	 * rewritten by performSend when a header action applies.
	 */
	public Object orgMessage;

	/**
	 * Bytes actually sent; built by setSendMsg and, for pattern K, wrapped in the standard message
	 * header.
	 */
	public byte[] reqBytes;

	/**
	 * Raw reply bytes; set to an empty array by printCallError when a send throws, and narrowed to
	 * the business data part by getBizMessage for pattern K.
	 */
	public byte[] resBytes;

	/**
	 * Call properties passed to callService; read for the warmup mode and for the compensation
	 * type and sequence.
	 */
	public Properties callProp;

	public String svcTsmtUsgTp;

	public String psvItfTp;

	/**
	 * Properties passed to LogSender: null after init, so the request log gets none, then a fresh
	 * set carrying ERROR_MESSAGE built by setRcvLogInfo for the response log.
	 */
	public Properties prop;

	/**
	 * Properties of the adapter chosen at send time, with that adapter's name added under
	 * adapterName before they are handed to the sender.
	 */
	public Properties adapterProp;

	/**
	 * Log sequence passed to LogSender; init sets the request value, and setRcvLogInfo,
	 * setHTTPErrorMessage or checkErrorReturn switch it to the response value before a response
	 * log is written.
	 */
	public int logPssSno;

	public EAIMessage resEaiMsg;

	public EAIMessage reqEaiMsg;

	static Logger esbLogger = Logger.getLogger(Logger.LOGGER_ELINKESBFW);

	/**
	 * Server log level copied from the request; at 1 or above callService records a start time and
	 * clientReturn logs the elapsed time.
	 */
	private int svrLogLevel;

	/**
	 * Holds the per-thread start time in milliseconds as a Long, written in callService and read
	 * in clientReturn on the same thread.
	 */
	private static ThreadLocal local = new ThreadLocal();

	/**
	 * Copy of the original request bytes taken by performSend before the header action rewrites
	 * orgMessage; performRecv passes it to the action on the reply path.
	 */
	public byte[] orgData;

	static final long serialVersionUID = 1L;

	/**
	 * Logs the elapsed time since callService stored the start time, e.g. a start of 1000 ms and
	 * an end of 1250 ms gives 250. A missing start value throws inside the try and is swallowed,
	 * so only the log line is lost; the response message is returned either way.
	 */
	public EAIMessage clientReturn() {

		if (svrLogLevel >= 1) {
			try {
				long msgSndTm = System.currentTimeMillis();
				Long threadData = (Long) local.get();
				long processTm = msgSndTm - threadData.longValue();

				if (esbLogger.isInfo())
					esbLogger.info(new StringBuilder().append("WebTProcrss]  End... - elapse time : ").append(processTm).append("(ms) - EAI Server Log Level is INFO").toString());
			} catch (Exception localException) {
			}
		}
		return this.resEaiMsg;
	}

	/**
	 * Entry point: keeps the request and properties for the other steps, returns at once on a null
	 * request, and logs any exception that escapes flow instead of rethrowing it, so errors reach
	 * the caller only through the response message's error code.
	 */
	public void callService(EAIMessage reqEaiMsg, Properties prop)
	{
		this.reqEaiMsg = reqEaiMsg;
		this.callProp = prop;
		if (this.reqEaiMsg == null) {
			return;
		}
		this.svrLogLevel = this.reqEaiMsg.getSvrLogLvl();
		if (this.svrLogLevel >= 1) {
			try {
				long msgRcvTm = System.currentTimeMillis();
				local.set(new Long(msgRcvTm));
				if (esbLogger.isInfo())
					esbLogger.info("WebTProcrss]  started... - EAI Server Log Level is INFO");
			}
			catch (Exception localException)
			{
			}
		}
		try
		{
			flow();
		}
		catch (Exception e) {
			logger.error(new StringBuilder().append("flow Exception ").append(e.getMessage()).toString(), e);
		}
	}

	public void flow() throws Exception {
		// A warmup call returns before init, leaving the fields untouched and logging nothing.
		if (!isRealCall())
			return;
		try {
			init();
			getCallType();
			if (isHeaderControl())
			{
				// Runs before the request transform so the transform sees the header-processed
				// bytes.
				performSend();
			}
			if (isSourceTransform1()) {
				transControlTransformSingleSend();
			} else {
				setTgtTranObject();
			}
			setSendMsg();
		} catch (Exception e) {
			// Any failure while preparing the outbound bytes ends the call here: checkErrorReturn
			// keeps or sets an error code and writes the request log, plus the response log for
			// SYNC usage.
			checkErrorReturn(e);
			return;
		}

		// The request log is written before the send, using reqEaiMsg, whose business data
		// setSendMsg set to the unwrapped request bytes.
		logSenderCtrlSend();
		// Synchronous when either the transmit usage type or the passive interface type is SYNC;
		// this path sends through HttpSender, the other through WebTSender.
		if (isSync()) {
			try {
				webTCallCtrlCallService();
			} catch (Exception e) {
				// The send has already put its error code on resEaiMsg; emptying resBytes lets the
				// later logging and parsing code run without meeting null.
				printCallError();
			}
			checkResultMessage();

			// Pattern K replies longer than 1000 bytes may announce that the real answer comes by
			// topic; waitCheckForSync then replaces resBytes with it.
			waitCheckForSync();
		} else {
			boolean topicListen = isSyncAsyncPattern();
			if (topicListen)
			{
				getTopicProperty();
			} else {
				// storeSTDMessage itself decides from the usage type, pattern and recover flag
				// whether the header is stored.
				storeSTDMessage();
			}
			try {
				webTCallCtrlCallService1();
			} catch (Exception e) {
				printCallError();
			}

			checkSendResult();
			// Checked again after the send: if the send set an error code the topic is not waited
			// on, and the listener started above is ended here.
			if (isSyncAsyncPattern()) {
				try {
					setTopicResult();
				} catch (Exception e) {
					// The error code set by setTopicResult stays; executeTimeout only sets the
					// topic response object to an empty array.
					executeTimeout();
				}
			} else if (topicListen) {
				this.jmsRespAction.doEnd();
			}

		}

		// Reply handling runs only when MessageUtil.checkRspErrCd accepts the code now on the
		// response message, so an error code from any earlier step skips it.
		if (checkHttpTransaction()) {
			if (isSync()) {
				// Order matters: setRcvLogInfo parses the reply and picks the response log
				// sequence and ERROR_MESSAGE flag before logSenderCtrlSend2 writes the response
				// log, and getBizMessage then narrows resBytes to the business data for the
				// transform.
				setRcvLogInfo();
				logSenderCtrlSend2();
				getBizMessage();
				// The argument is built before debug is checked, so isSuccessReturn runs here on
				// every sync reply and again on the next line; each run recomputes the flag and
				// stores it on the response message.
				logger.debug(new StringBuilder().append("isSuccessReturn() >> [[").append(isSuccessReturn()).append("]]").toString());
				if (isSuccessReturn()) {
					transformToSource();
				} else {
					transformErrorToSource();
				}

				logger.debug(new StringBuilder().append("isTgtTranCall() >> [[").append(isTgtTranCall()).append("]]").toString());
				// The chosen response map is applied only when its conversion flag was "1";
				// otherwise the raw reply bytes become the business data.
				if (isTgtTranCall()) {
					transControlTransformSingleRecv();
					setConvertedMsg();
				} else {
					setResMsg();
				}
				if (isHeaderControl())
				{
					// The receive-mode header action runs last, on the business data already
					// placed on the response message.
					performRecv();
				}
			}

		}
		else if (isRequest())
		{
			// After a recorded error the response-side log is still written with the response
			// sequence, except for an ASYN/ASYN message whose header is marked R.
			setHTTPErrorMessage();
			logSenderCtrlSend1();
		}
		clientReturn();
	}

	// _CBS 어댑터그룹명의 { } 사이 업무코드 추출
	private String getAdapterGroupBzwk(String adapterGroupName) {
		// Uses the first { and the first }; e.g. "_CBS{AB}" gives start 5 and end 7, so "AB". A
		// name without the _CBS prefix or with } before { yields the empty string, which
		// getAdapterGroupBlock treats as unblocked.
		if ((adapterGroupName.startsWith("_CBS")) && (adapterGroupName.length() >= 4) && (adapterGroupName.indexOf("{") >= 0) && (adapterGroupName.indexOf("}") >= 0) && (adapterGroupName.indexOf("{") < adapterGroupName.indexOf("}")))
		{
			int start = adapterGroupName.indexOf("{") + 1;
			int end = adapterGroupName.indexOf("}");
			return adapterGroupName.substring(start, end);
		}

		return "";
	}

	// 업무코드로 시작하는 차단 설정이 하나라도 있으면 BLOCK
	private String getAdapterGroupBlock(String bzwk) {
		// Needed because every key starts with the empty string, so without this check any
		// non-NONE entry would block.
		if ("".equals(bzwk))
		{
			return "NONE";
		}
		PropManager manager = PropManager.getInstance();
		Properties prop = manager.getProperties("TRAN_BLOCK");
		Iterator i = prop.keySet().iterator();
		while (i.hasNext()) {
			String key = (String)i.next();
			String value = prop.getProperty(key, "NONE");
			// Matches by prefix: with bzwk "AB", an entry AB_INST1=Y gives BLOCK, while entries
			// set to NONE are ignored.
			if ((key.startsWith(bzwk)) && (!value.equals("NONE"))) {
				return "BLOCK";
			}
		}
		return "NONE";
	}

	private String getAdapterInstance(String adapterName) {
		// Same prefix and brace checks as getAdapterGroupBzwk, but the result runs from INST up to
		// the first }; e.g. "_CBS{AB_INST1}" gives substring(8, 13), which is "INST1".
		if ((adapterName.startsWith("_CBS")) && (adapterName.length() >= 4) && (adapterName.indexOf("{") >= 0) && (adapterName.indexOf("}") >= 0) && (adapterName.indexOf("{") < adapterName.indexOf("}")))
		{
			int start = adapterName.indexOf("INST");
			int end = adapterName.indexOf("}");
			return adapterName.substring(start, end);
		}

		return "";
	}

	/**
	 * Asynchronous send: takes the next adapter of the group, loads its properties, records its
	 * name and calls WebTSender with the prepared bytes. Each failure becomes a code on the
	 * response message and a RuntimeException carrying only that code, which flow catches.
	 */
	public void webTCallCtrlCallService1()
			throws Exception
	{
		try
		{
			AdapterManager adapterManager = AdapterManager.getInstance();
			AdapterGroupVO adptGrpVO = adapterManager.getAdapterGroupVO(this.adapterGroupName);
			AdapterVO adptVO = adptGrpVO.nextAdapterVO();
			AdapterPropManager manager = AdapterPropManager.getInstance();
			// The exception raised here is caught by the generic Exception handler below, so the
			// code stored is RECEAIOWP001.
			if (adptVO == null) {
				String[] msgArgs = new String[1];
				msgArgs[0] = String.valueOf(this.adapterGroupName);
				String resMsg = ExceptionUtil.make("RECEAIOWP900", msgArgs);
				throw new Exception(resMsg);
			}
			this.adapterProp = manager.getProperties(adptVO.getPropGroupName());
			this.adapterName = adptVO.getName();
			this.adapterProp.put("adapterName", adptVO.getName());

			this.resBytes = WebTSender.callService(this.adapterGroupName, this.adapterProp, this.reqBytes);
		} catch (WebtIOException e) {
			String[] msgArgs = new String[1];
			msgArgs[0] = this.reqEaiMsg.getEAISvcCd();
			String rspErrorCode = new StringBuilder().append(prefix).append("002").toString();
			String rspErrorMsg = ExceptionUtil.make(e, rspErrorCode, msgArgs);
			if (logger.isError()) {
				logger.error(rspErrorMsg);
			}
			this.resEaiMsg.setRspErrCd(rspErrorCode);
			this.resEaiMsg.setRspErrMsg(rspErrorMsg);
			throw new RuntimeException(rspErrorCode);
		} catch (WebtServiceFailException e) {
			String[] msgArgs = new String[1];
			msgArgs[0] = this.reqEaiMsg.getEAISvcCd();
			String rspErrorCode = new StringBuilder().append(prefix).append("003").toString();
			String rspErrorMsg = ExceptionUtil.make(e, rspErrorCode, msgArgs);
			if (logger.isError()) {
				logger.error(rspErrorMsg);
			}
			this.resEaiMsg.setRspErrCd(rspErrorCode);
			this.resEaiMsg.setRspErrMsg(rspErrorMsg);
			throw new RuntimeException(rspErrorCode);
		} catch (WebtServiceException e) {
			String[] msgArgs = new String[1];
			msgArgs[0] = this.reqEaiMsg.getEAISvcCd();
			String rspErrorCode = new StringBuilder().append(prefix).append("004").toString();
			String rspErrorMsg = ExceptionUtil.make(e, rspErrorCode, msgArgs);
			if (logger.isError()) {
				logger.error(rspErrorMsg);
			}
			this.resEaiMsg.setRspErrCd(rspErrorCode);
			this.resEaiMsg.setRspErrMsg(rspErrorMsg);
			throw new RuntimeException(rspErrorCode);
		} catch (Exception e) {
			String[] msgArgs = new String[1];
			msgArgs[0] = this.reqEaiMsg.getEAISvcCd();
			String rspErrorCode = new StringBuilder().append(prefix).append("001").toString();
			String rspErrorMsg = ExceptionUtil.make(e, rspErrorCode, msgArgs);
			if (logger.isError()) {
				logger.error(rspErrorMsg);
			}
			this.resEaiMsg.setRspErrCd(rspErrorCode);
			this.resEaiMsg.setRspErrMsg(rspErrorMsg);
			throw new RuntimeException(rspErrorCode);
		} catch (Throwable t) {
			String[] msgArgs = new String[1];
			msgArgs[0] = this.reqEaiMsg.getEAISvcCd();
			String rspErrorCode = new StringBuilder().append(prefix).append("001").toString();
			String rspErrorMsg = ExceptionUtil.make(t, rspErrorCode, msgArgs);
			if (logger.isError()) {
				logger.error(rspErrorMsg);
			}
			this.resEaiMsg.setRspErrCd(rspErrorCode);
			this.resEaiMsg.setRspErrMsg(rspErrorMsg);
			throw new RuntimeException(rspErrorCode);
		}
	}

	/**
	 * Synchronous send through HttpSender. When the group's business code has any block entry,
	 * blocked instances are skipped before sending; the reply is then marked in the standard
	 * header and, for pattern K, checked to parse.
	 */
	public void webTCallCtrlCallService()
			throws Exception
	{
		try
		{
			AdapterManager adapterManager = AdapterManager.getInstance();
			AdapterGroupVO adptGrpVO = adapterManager.getAdapterGroupVO(this.adapterGroupName);
			AdapterVO adptVO = null;
			AdapterPropManager manager = AdapterPropManager.getInstance();
			PropManager pmanager = PropManager.getInstance();
			Properties prop = pmanager.getProperties("TRAN_BLOCK");
			String bzwk = getAdapterGroupBzwk(this.adapterGroupName);
			String block = getAdapterGroupBlock(bzwk);
			// Tries each adapter once: the loop runs as many times as the group has adapter names,
			// calling nextAdapterVO each time and keeping the first whose bzwk_instance entry
			// (e.g. AB_INST1) is NONE or missing. If all are blocked, adptVO ends null and the
			// exception below is caught as RECEAIOWP001.
			if (!"NONE".equals(block))
			{
				// 차단되지 않은 인스턴스의 어댑터를 찾는다
				for (int i = 0; i < adptGrpVO.getAdapterNames().length; i++) {
					adptVO = adptGrpVO.nextAdapterVO();
					if (adptVO == null) {
						String[] msgArgs = new String[1];
						msgArgs[0] = String.valueOf(this.adapterGroupName);
						String resMsg = ExceptionUtil.make("RECEAIOWP900", msgArgs);
						throw new Exception(resMsg);
					}
					String instanceName = getAdapterInstance(adptVO.getName());
					block = prop.getProperty(new StringBuilder().append(bzwk).append("_").append(instanceName).toString(), "NONE");
					if ("NONE".equals(block)) {
						this.adapterProp = manager.getProperties(adptVO.getPropGroupName());
						break;
					}
					adptVO = null;
				}

			}
			else
			{
				adptVO = adptGrpVO.nextAdapterVO();
				this.adapterProp = manager.getProperties(adptVO.getPropGroupName());
			}

			if (adptVO == null) {
				String[] msgArgs = new String[1];
				msgArgs[0] = String.valueOf(this.adapterGroupName);
				String resMsg = ExceptionUtil.make("RECEAIOWP900", msgArgs);
				throw new Exception(resMsg);
			}
			this.adapterName = adptVO.getName();
			this.adapterProp.put("adapterName", adptVO.getName());

			this.resBytes = HttpSender.callService(this.adapterGroupName, this.adapterProp, this.reqBytes);

			STDMessage stdmessage = this.resEaiMsg.getStdMsg();
			// The reply is marked with direction code R; for non-K patterns the response date and
			// time are stamped here, while for K the standard message parsed from the reply
			// replaces this one later in setRcvLogInfo.
			stdmessage.getSTDHeader().setMesgDmanDvcd("R");
			if (!"K".equals(this.adptrMsgPtrnCd))
			{
				stdmessage.getSTDCommon().setMesgRspnDt(DatetimeUtil.getCurrentDate());
				stdmessage.getSTDCommon().setMesgRspnTktm(DatetimeUtil.getTimeStampHHMMSSMS());
			}
		} catch (SocketTimeoutException ste) {
			String[] msgArgs = new String[1];
			msgArgs[0] = this.reqEaiMsg.getEAISvcCd();
			String rspErrorCode = "RECEAIOWP003";
			String rspErrorMsg = ExceptionUtil.make(ste, rspErrorCode, msgArgs);
			if (this.reqBytes == null) {
				if (logger.isError()) {
					logger.error(rspErrorMsg);
				}
			}
			else if (logger.isError()) {
				logger.error(new StringBuilder().append(rspErrorMsg).append(" request Data [").append(new String(this.reqBytes)).append("]").toString());
			}

			this.resEaiMsg.setRspErrCd(rspErrorCode);
			this.resEaiMsg.setRspErrMsg(rspErrorMsg);
			throw new RuntimeException(rspErrorCode);
		} catch (Exception e) {
			String[] msgArgs = new String[1];
			msgArgs[0] = this.reqEaiMsg.getEAISvcCd();
			String rspErrorCode = "RECEAIOWP001";
			String rspErrorMsg = ExceptionUtil.make(e, rspErrorCode, msgArgs);
			if (this.reqBytes == null) {
				if (logger.isError()) {
					logger.error(rspErrorMsg);
				}
			}
			else if (logger.isError()) {
				logger.error(new StringBuilder().append(rspErrorMsg).append(" request Data [").append(new String(this.reqBytes)).append("]").toString());
			}

			this.resEaiMsg.setRspErrCd(rspErrorCode);
			this.resEaiMsg.setRspErrMsg(rspErrorMsg);
			throw new RuntimeException(rspErrorCode);
		}

		try {
			logger.debug(new StringBuilder().append("this.adptrMsgPtrnCd >>>>>>>>>>>> [").append(this.adptrMsgPtrnCd).append("]").toString());
			// The parse result is discarded; only a conversion failure matters here, recorded as
			// RECEAIOSP031. setRcvLogInfo parses the reply again to keep the standard message.
			if ("K".equals(this.adptrMsgPtrnCd)) {
				STDMessageParser parser = STDMessageParserFactory.createPaserFactory(this.adptrMsgType);
				parser.convert(this.resBytes);
			}
		} catch (Exception e) {
			String[] msgArgs = new String[1];
			msgArgs[0] = this.reqEaiMsg.getEAISvcCd();
			String rspErrorCode = "RECEAIOSP031";
			String rspErrorMsg = ExceptionUtil.make(e, rspErrorCode, msgArgs);
			if (logger.isError()) {
				logger.error(rspErrorMsg, e);
			}
			this.resEaiMsg.setRspErrCd(rspErrorCode);
			this.resEaiMsg.setRspErrMsg(rspErrorMsg);
			throw new RuntimeException(rspErrorCode);
		}
	}

	/**
	 * Writes the response log; must follow setRcvLogInfo, which sets logPssSno and prop.
	 */
	public void logSenderCtrlSend2()
			throws Exception
	{
		LogSender.send(this.logPssSno, this.resEaiMsg, this.prop);
	}

	/**
	 * A failure of the request log is only warned about with RECEAIOWP021 and sets no error code,
	 * so the send still proceeds.
	 */
	public void logSenderCtrlSend() throws Exception
	{
		try
		{
			LogSender.send(this.logPssSno, this.reqEaiMsg, this.prop);
		} catch (Exception e) {
			String[] msgArgs = new String[1];
			msgArgs[0] = this.reqEaiMsg.getEAISvcCd();
			String rspErrorCode = "RECEAIOWP021";
			String rspErrorMsg = ExceptionUtil.make(e, rspErrorCode, msgArgs);
			if (logger.isWarn())
				logger.warn(rspErrorMsg);
		}
	}

	/**
	 * Request transform like transControlTransformSingleSend, but takes the map ID straight from
	 * the conversion entry and records a failure without rethrowing.
	 */
	public void transControlTransformSingle()
			throws Exception
	{
		try
		{
			this.srcTranObject = this.orgMessage;
			this.diURI = this.reqEaiMsg.getCurrentSvcMsg().getCnvMsgID();
			this.tgtTranObject = Transform.transformSingle(this.kesaSvcCd, true, this.diURI, this.srcTranObject);
		} catch (Exception e) {
			if (logger.isError()) {
				logger.error("WebTProcrss] 200 Transform error");
			}
			String[] msgArgs = new String[1];
			msgArgs[0] = this.reqEaiMsg.getEAISvcCd();
			String rspErrorCode = "RECEAIOWP020";
			String rspErrorMsg = ExceptionUtil.make(e, rspErrorCode, msgArgs);
			if (logger.isError()) {
				logger.error(rspErrorMsg);
			}
			this.resEaiMsg.setRspErrCd(rspErrorCode);
			this.resEaiMsg.setRspErrMsg(rspErrorMsg);
		}
	}

	/**
	 * Receive transform of the raw reply with the response map ID chosen earlier; the flag is
	 * false here and true in the request transforms. A failure records RECEAIOWP030 without
	 * throwing, so flow goes on to setConvertedMsg.
	 */
	public void transControlTransformSingleRecv() throws Exception {
		try {
			this.srcTranObject = this.resBytes;
			this.tgtTranObject = Transform.transformSingle(this.kesaSvcCd, false, this.diURI, this.srcTranObject);
		} catch (Exception e) {
			if (logger.isError()) {
				logger.error("WebTProcrss] 300 Transform error");
			}
			String[] msgArgs = new String[1];
			msgArgs[0] = this.reqEaiMsg.getEAISvcCd();
			String rspErrorCode = "RECEAIOWP030";
			String rspErrorMsg = ExceptionUtil.make(e, rspErrorCode, msgArgs);
			if (logger.isError()) {
				logger.error(rspErrorMsg);
			}
			this.resEaiMsg.setRspErrCd(rspErrorCode);
			this.resEaiMsg.setRspErrMsg(rspErrorMsg);
		}
	}

	/**
	 * Response log on the error path; flow calls it after setHTTPErrorMessage has switched
	 * logPssSno to the response sequence.
	 */
	public void logSenderCtrlSend1() throws Exception {
		LogSender.send(this.logPssSno, this.resEaiMsg, this.prop);
	}

	/**
	 * Request transform used by flow; diURI must already hold the map ID chosen in
	 * isSourceTransform1. Unlike the receive transform it rethrows, so a failure stops flow before
	 * the send.
	 */
	public void transControlTransformSingleSend() throws Exception {
		try {
			this.srcTranObject = this.orgMessage;
			this.tgtTranObject = Transform.transformSingle(this.kesaSvcCd, true, this.diURI, this.srcTranObject);
		} catch (Exception e) {
			if (logger.isError()) {
				logger.error("WebTProcrss] 200 Transform error");
			}
			String[] msgArgs = new String[1];
			msgArgs[0] = this.reqEaiMsg.getEAISvcCd();
			String rspErrorCode = "RECEAIOWP020";
			String rspErrorMsg = ExceptionUtil.make(e, rspErrorCode, msgArgs);
			if (logger.isError()) {
				logger.error(rspErrorMsg);
			}
			this.resEaiMsg.setRspErrCd(rspErrorCode);
			this.resEaiMsg.setRspErrMsg(rspErrorMsg);
			throw new Exception(rspErrorMsg);
		}
	}

	public boolean isSync() {
		// e.g. usage ASYN with passive type SYNC still counts as synchronous.
		if ((!"SYNC".equals(this.reqEaiMsg.getSvcTsmtUsgTp())) && (!"SYNC".equals(this.psvItfTp)))
		{
			return false;
		}
		return true;
	}

	public boolean checkHttpTransaction() {
		if (!MessageUtil.checkRspErrCd(this.resEaiMsg.getRspErrCd())) {
			return false;
		}
		return true;
	}

	/**
	 * Called after a send throws; an empty array lets later length checks and String conversions
	 * run.
	 */
	public void printCallError() throws Exception
	{
		this.resBytes = new byte[0];
	}

	/**
	 * For pattern K, success means the standard result code is NR; otherwise MessageKeyExtractor
	 * judges the raw reply for the adapter group. Any exception counts as failure. The result is
	 * also stored as the response message's correct-transform flag, so each call overwrites it.
	 */
	public boolean isSuccessReturn() {
		try {
			if ("K".equals(this.adptrMsgPtrnCd)) {
				String procsRsltDvcd = this.resEaiMsg.getStdMsg().getSTDCommon().getProcsRsltDvcd();
				if ("NR".equals(procsRsltDvcd)) {
					this.isSuccess = true;
				} else {
					this.isSuccess = false;
				}
			} else {
				this.isSuccess = MessageKeyExtractor.isSuccessMessage(this.adapterGroupName, this.resBytes);
			}
		} catch (Exception localException) {
			this.isSuccess = false;
		}
		this.resEaiMsg.setCorrectTransform(this.isSuccess);
		return this.isSuccess;
	}

	/**
	 * Prepares the response log: picks the response log sequence, builds the ERROR_MESSAGE
	 * property, and sets the response's business data to the bytes to log.
	 */
	public void setRcvLogInfo() throws Exception {
		this.logPssSno = TranLogUtil.getResLogSeq(this.svcPssTp, this.svcPssSeq, this.isComp);
		this.prop = new Properties();

		// The log copy starts as the whole reply; for K without an error it is replaced by the
		// business data part only.
		byte[] resBytesLog = new byte[this.resBytes.length];
		System.arraycopy(this.resBytes, 0, resBytesLog, 0, this.resBytes.length);
		if (logger.isDebug()) {
			logger.debug(new StringBuilder().append(" recv log1 this.resBytes=[").append(new String(this.resBytes)).append("]").toString());
		}
		try
		{
			if ("K".equals(this.adptrMsgPtrnCd))
			{
				if (MessageUtil.checkRspErrCd(this.resEaiMsg.getRspErrCd()))
				{
					if (logger.isDebug()) {
						logger.debug("WebTProcrss] STDMessage Extract");
					}
					byte[] message = null;
					logger.debug(new StringBuilder().append("this.adptrMsgType >> [").append(this.adptrMsgType).append("]").toString());
					STDMessageParser parser = STDMessageParserFactory.createPaserFactory(this.adptrMsgType);
					STDMessage stdmessage = parser.convert(this.resBytes);
					message = parser.getDataValue(this.resBytes);
					// Replacing the standard message here lets isSuccessReturn below read the
					// reply's own result code.
					this.resEaiMsg.setStdMsg(stdmessage);

					if (logger.isDebug()) {
						logger.debug(new StringBuilder().append(" recv log3 message=[").append(new String(message)).append("]").toString());
					}
					resBytesLog = new byte[message.length];
					System.arraycopy(message, 0, resBytesLog, 0, message.length);
				}
			}
			if (!"K".equals(this.adptrMsgPtrnCd)) {
				String procsRsltDvcd = this.resEaiMsg.getStdMsg().getSTDCommon().getProcsRsltDvcd();
				// Non-K replies whose result code is null or blank get NR.
				if ((procsRsltDvcd == null) || ("".equals(procsRsltDvcd.trim()))) {
					this.resEaiMsg.getStdMsg().getSTDCommon().setProcsRsltDvcd("NR");
				}
			}
		} catch (Exception e) {
			// A parse failure records RECEAIOWP031 but does not stop the method, so the log is
			// still written with the full reply.
			String[] msgArgs = new String[1];
			msgArgs[0] = this.reqEaiMsg.getEAISvcCd();
			String rspErrorCode = "RECEAIOWP031";
			String rspErrorMsg = ExceptionUtil.make(e, rspErrorCode, msgArgs);
			if (logger.isError()) {
				logger.error(rspErrorMsg, e);
			}
			this.resEaiMsg.setRspErrCd(rspErrorCode);
			this.resEaiMsg.setRspErrMsg(rspErrorMsg);
		}

		// ERROR_MESSAGE is FALSE when isSuccessReturn passes and TRUE otherwise, parse failures
		// included.
		if (isSuccessReturn())
			this.prop.setProperty("ERROR_MESSAGE", "FALSE");
		else {
			this.prop.setProperty("ERROR_MESSAGE", "TRUE");
		}

		if (logger.isDebug()) {
			logger.debug(new StringBuilder().append(" recv log2 this.resBytes=[").append(new String(this.resBytes)).append("]").toString());
		}
		Object[] objs = { resBytesLog };
		this.resEaiMsg.setBizMsg(objs);
	}

	public void transformErrorToSource() throws Exception
	{
		// An error reply from the target with no earlier EAI error is still marked as processed at
		// EAI level; the failure is carried by the error-response transform and the flag set in
		// isSuccessReturn.
		if (MessageUtil.checkRspErrCd(this.resEaiMsg.getRspErrCd())) {
			this.resEaiMsg.setRspErrCd("ESBEAI000000");
		}
		logger.debug(new StringBuilder().append("this.reqEaiMsg.getCurrentSvcMsg().getErrRspCnvEn() >>>>> [[").append(this.reqEaiMsg.getCurrentSvcMsg().getErrRspCnvEn()).append("]]").toString());
		logger.debug(new StringBuilder().append("EAIMessageKeys.YES_FLAG >>>>> [[").append("1").append("]]").toString());
		// The error-response map is applied only when its flag is "1"; diURI is set either way.
		if ("1".equals(this.reqEaiMsg.getCurrentSvcMsg().getErrRspCnvEn()))
			this.isTgtTran = true;
		else {
			this.isTgtTran = false;
		}
		this.diURI = this.reqEaiMsg.getCurrentSvcMsg().getErrRspCnvMsgID();
	}

	/**
	 * Same as transformErrorToSource but with the normal response conversion flag and map ID.
	 */
	public void transformToSource() throws Exception {
		if (MessageUtil.checkRspErrCd(this.resEaiMsg.getRspErrCd())) {
			this.resEaiMsg.setRspErrCd("ESBEAI000000");
		}
		if ("1".equals(this.reqEaiMsg.getCurrentSvcMsg().getBsRspCnvEn()))
			this.isTgtTran = true;
		else {
			this.isTgtTran = false;
		}
		this.diURI = this.reqEaiMsg.getCurrentSvcMsg().getBsRspCnvMsgID();
	}

	/**
	 * True only for conversion flag "1"; flow uses isSourceTransform1, which also sets diURI.
	 */
	public boolean isSourceTransform() {
		if ("1".equals(this.reqEaiMsg.getCurrentSvcMsg().getCnvEn())) {
			return true;
		}
		return false;
	}

	/**
	 * True only when MessageUtil.checkRspErrCd accepts the current code and the transmit usage
	 * type is SYNC.
	 */
	public boolean isSyncAsyncPattern()
	{
		if (!MessageUtil.checkRspErrCd(this.resEaiMsg.getRspErrCd())) {
			return false;
		}

		if ("SYNC".equals(this.reqEaiMsg.getSvcTsmtUsgTp())) {
			return true;
		}

		return false;
	}

	/**
	 * Waits up to timeout on the future for the topic reply; a null result or any error records
	 * RECEAIOWP010 and throws. The finally block ends the listener in every case.
	 */
	public void setTopicResult() throws Exception {
		try {
			this.jmsRespObject = this.future.value(this.timeout);
			if (this.jmsRespObject == null) {
				throw new Exception("RECEAIOWP010");
			}
			STDMessage stdmessage = this.resEaiMsg.getStdMsg();
			stdmessage.getSTDHeader().setMesgDmanDvcd("R");
		} catch (Exception e) {
			String[] msgArgs = new String[1];
			msgArgs[0] = this.reqEaiMsg.getEAISvcCd();
			String rspErrorCode = "RECEAIOWP010";
			String rspErrorMsg = ExceptionUtil.make(e, rspErrorCode, msgArgs);
			if (logger.isError()) {
				logger.error(rspErrorMsg, e);
			}
			this.resEaiMsg.setRspErrCd(rspErrorCode);
			this.resEaiMsg.setRspErrMsg(rspErrorMsg);
			throw new RuntimeException(rspErrorCode);
		} finally {
			this.jmsRespAction.doEnd();
		}
		// The reply bytes come from the first business object of an EAIMessage or from a byte
		// array directly; any other type yields an empty reply.
		if (this.jmsRespObject == null)
			this.resBytes = new byte[0];
		else if ((this.jmsRespObject instanceof EAIMessage)) {
			EAIMessage topicEaiMsg = (EAIMessage)this.jmsRespObject;

			this.resBytes = ((byte[])topicEaiMsg.getBizMsg()[0]);
		} else if ((this.jmsRespObject instanceof byte[])) {
			this.resBytes = ((byte[])this.jmsRespObject);
		} else
			this.resBytes = new byte[0];
	}

	public boolean isHttpSync()
	{
		if ("SYNC".equals(this.psvItfTp)) {
			return true;
		}
		return false;
	}

	/**
	 * Puts the raw reply as the only business object, used when no receive transform applies.
	 */
	public void setResMsg() throws Exception {
		Object[] objs = new Object[1];
		AdapterManager adapterManager = AdapterManager.getInstance();
		AdapterGroupVO inAdptGrpVO = adapterManager.getAdapterGroupVO(this.reqEaiMsg.getSngSysItfTp());

		inAdptGrpVO.getAdptrMsgPtrnCd();

		objs[0] = this.resBytes;
		logger.debug(new StringBuilder().append("this.resBytes >> [[").append(new String(this.resBytes)).append("]]").toString());
		this.resEaiMsg.setBizMsg(objs);
	}

	public void checkResultMessage() throws Exception {
		if (logger.isDebug())
			logger.debug(new StringBuilder().append("SYNC - HTTP RESPONSE MESSAGE [").append(new String(this.resBytes)).append("]").toString());
	}

	public void checkSendResult() throws Exception
	{
		if (MessageUtil.checkRspErrCd(this.resEaiMsg.getRspErrCd()))
		{
			if ((this.resBytes != null) && (logger.isDebug()))
				logger.debug(new StringBuilder().append("ASYNC - HTTP RESPONSE MESSAGE ").append(new String(this.resBytes)).toString());
		}
	}

	public boolean isTgtTranCall() {
		return this.isTgtTran;
	}

	/**
	 * Puts the receive transform's output as the only business object.
	 */
	public void setConvertedMsg() throws Exception {
		Object[] objs = new Object[1];
		objs[0] = this.tgtTranObject;
		this.resEaiMsg.setBizMsg(objs);
	}

	/**
	 * Must run first in flow: it links resEaiMsg to reqEaiMsg, reads the adapter group and service
	 * ID, and fixes the request log sequence.
	 */
	public void init() throws Exception {
		this.prop = null;
		this.adapterName = null;
		// Same object, not a copy: error codes and business data set on resEaiMsg also change
		// reqEaiMsg.
		this.resEaiMsg = this.reqEaiMsg;

		this.adapterGroupName = this.reqEaiMsg.getCurrentSvcMsg().getPsvSysItfTp();

		this.kesaSvcCd = this.reqEaiMsg.getStdMsg().getSTDCommon().getSrvcId();

		this.svcPssTp = this.reqEaiMsg.getSvcPssTp();
		this.svcPssSeq = this.reqEaiMsg.getSvcPssSeq();

		if (this.callProp != null)
		{
			logger.debug(new StringBuilder().append("WebTProcrss] COMP_VALUE[").append(this.callProp.getProperty("compensation_type")).append("]").toString());
			// Compensation calls take their process sequence from compensation_seq; if that is
			// missing or not a number, the message's own sequence is kept and a warning logged.
			if ("compensation_service".equals(this.callProp.getProperty("compensation_type"))) {
				this.isComp = true;
				try {
					this.svcPssSeq = Integer.parseInt(this.callProp.getProperty("compensation_seq"));
					logger.debug(new StringBuilder().append("WebTProcrss] CALL_COMP_SVC_SEQ[").append(this.svcPssSeq).append("]").toString());
				} catch (Exception localException) {
					logger.warn("WebTProcrss] CALL_COMP_SVC_SEQ Get Error");
				}
			} else {
				this.isComp = false;
			}
		} else {
			this.isComp = false;
		}

		STDMessage stdmessage = this.reqEaiMsg.getStdMsg();
		String mesgDmanDvcd = stdmessage.getSTDHeader().getMesgDmanDvcd();
		// A message already marked R uses the fixed Keys.LOG_SEQ_4; others get a request sequence
		// from TranLogUtil.
		if ("R".equals(mesgDmanDvcd))
			this.logPssSno = Keys.LOG_SEQ_4;
		else
			this.logPssSno = TranLogUtil.getReqLogSeq(this.svcPssTp, this.svcPssSeq, this.isComp);
	}

	/**
	 * Reads the call types and keeps the first business object; with no business data orgMessage
	 * is left as it was.
	 */
	public void getCallType()
			throws Exception
	{
		this.svcTsmtUsgTp = this.reqEaiMsg.getSvcTsmtUsgTp();
		this.psvItfTp = this.reqEaiMsg.getCurrentSvcMsg().getPsvItfTp();
		Object[] bizObj = this.reqEaiMsg.getBizMsg();
		if ((bizObj != null) && (bizObj.length > 0)) {
			this.orgMessage = bizObj[0];
		}
	}

	/**
	 * Decides whether a request transform applies and sets diURI. For an ASYN/ASYN message marked
	 * R whose sending interface MessageKeyExtractor recognises, the original message's success
	 * picks the normal or error map, and a failure also clears the correct-transform flag. Other
	 * messages use the normal conversion flag. Any exception means no transform.
	 */
	public boolean isSourceTransform1()
	{
		try
		{
			if (("ASYN".equals(this.reqEaiMsg.getSvcTsmtUsgTp())) && ("ASYN".equals(this.psvItfTp)) && ("R".equals(this.reqEaiMsg.getStdMsg().getSTDHeader().getMesgDmanDvcd())) && (MessageKeyExtractor.isMessage(this.reqEaiMsg.getSngSysItfTp())))
			{
				boolean successFlag = MessageKeyExtractor.isSuccessMessage(this.reqEaiMsg.getSngSysItfTp(), this.orgMessage);
				if (successFlag)
				{
					if ("1".equals(this.reqEaiMsg.getCurrentSvcMsg().getCnvEn())) {
						this.diURI = this.reqEaiMsg.getCurrentSvcMsg().getCnvMsgID();
						if (logger.isDebug())
							logger.debug(new StringBuilder().append("HTTPProcress] Request Transform  - ").append(this.diURI).toString());
						return true;
					}

					return false;
				}

				this.reqEaiMsg.setCorrectTransform(false);
				if ("1".equals(this.reqEaiMsg.getCurrentSvcMsg().getErrRspCnvEn())) {
					this.diURI = this.reqEaiMsg.getCurrentSvcMsg().getErrRspCnvMsgID();
					if (logger.isDebug())
						logger.debug(new StringBuilder().append("HTTPProcress] Request Transform  - ").append(this.diURI).toString());
					return true;
				}

				return false;
			}

			if ("1".equals(this.reqEaiMsg.getCurrentSvcMsg().getCnvEn())) {
				this.diURI = this.reqEaiMsg.getCurrentSvcMsg().getCnvMsgID();
				if (logger.isDebug())
					logger.debug(new StringBuilder().append("HTTPProcress] Request Transform  - ").append(this.diURI).toString());
				return true;
			}

			return false;
		} catch (Exception localException) {
		}
		return false;
	}

	/**
	 * Without a transform the original business object is sent as it is.
	 */
	public void setTgtTranObject() throws Exception
	{
		this.tgtTranObject = this.orgMessage;
	}

	/**
	 * Converts the outbound object to bytes, reads the adapter group's pattern code and message
	 * type, wraps or adjusts the bytes, and leaves the unwrapped copy on reqEaiMsg for the request
	 * log. Any failure records RECEAIOWP022 and rethrows.
	 */
	public void setSendMsg() throws Exception {
		try {
			if ((this.tgtTranObject instanceof byte[])) {
				this.reqBytes = ((byte[])this.tgtTranObject);
			}
			else if ((this.tgtTranObject instanceof String)) {
				// String.getBytes uses the platform default charset.
				this.reqBytes = ((String)this.tgtTranObject).getBytes();
			} else {
				throw new Exception(new StringBuilder().append("Invlid Transform output message (").append(this.tgtTranObject).append(")").toString());
			}
			AdapterGroupVO adptGrpVO = null;
			try
			{
				AdapterManager adapterManager = AdapterManager.getInstance();
				adptGrpVO = adapterManager.getAdapterGroupVO(this.adapterGroupName);
				this.adptrMsgPtrnCd = adptGrpVO.getAdptrMsgPtrnCd();
				this.adptrMsgType = adptGrpVO.getMessageType();
			} catch (Exception e) {
				// A missing or failing adapter group is reported with its name and ends up as
				// RECEAIOWP022.
				throw new Exception(new StringBuilder().append("Target Adapter Fail (").append(this.adapterGroupName).append(") ").toString());
			}
			// Copy taken before wrapping, so the request log shows the business data without the
			// standard header.
			byte[] reqBytesLog = new byte[this.reqBytes.length];
			System.arraycopy(this.reqBytes, 0, reqBytesLog, 0, this.reqBytes.length);
			if (logger.isDebug()) {
				logger.debug(new StringBuilder().append(" send log1 this.reqBytes=[").append(new String(this.reqBytes)).append("]").toString());
			}
			if ("K".equals(this.adptrMsgPtrnCd))
			{
				STDMessage stdmessage = this.reqEaiMsg.getStdMsg();
				// Within flow adapterName is still null here, so the first configured adapter's
				// properties supply the timeout.
				AdapterVO adptVO = null;
				if (this.adapterName != null) {
					adptVO = adptGrpVO.getAdapterVO(this.adapterName);
				} else {
					String[] adptrs = adptGrpVO.getAdapterNames();
					if ((adptrs != null) && (adptrs.length > 0)) {
						adptVO = adptGrpVO.getAdapterVO(adptrs[0]);
					}
				}
				if (adptVO != null) {
					AdapterPropManager adaptrPropManager = AdapterPropManager.getInstance();
					Properties prop = adaptrPropManager.getProperties(adptVO.getPropGroupName());
					// 밀리초 타임아웃을 초 단위 3자리로 변환
					String txTmotTktm = prop.getProperty("HTTP_TIME_OUT", "50000");
					// e.g. "50000" becomes "50" and "30500" becomes "30": dropping the last three
					// digits truncates any part below one second.
					txTmotTktm = txTmotTktm.substring(0, txTmotTktm.length() - 3);
					stdmessage.getSTDHeader().setTxTmotTktm(StringUtil.stringFormat(txTmotTktm, true, '0', 3));
				} else {
					stdmessage.getSTDHeader().setTxTmotTktm("050");
				}
				// Message type XML or JSN selects the matching wrapper; any other type gets the
				// fixed-length form.
				if ("XML".equals(this.adptrMsgType))
					this.reqBytes = stdmessage.toXMLBytes(this.reqBytes);
				else if ("JSN".equals(this.adptrMsgType)) {
					this.reqBytes = stdmessage.toJSONBytes(this.reqBytes);
				} else
					this.reqBytes = stdmessage.toFixedBytes(this.reqBytes);
			}
			else {
				// Applies only to a transformed request going to an XML adapter group; the
				// declaration is prepended as text before re-encoding.
				if (("1".equals(this.reqEaiMsg.getCurrentSvcMsg().getCnvEn())) && ("XML".equals(adptGrpVO.getMessageType()))) {
					if (logger.isDebug()) {
						logger.debug("WebTProcrss] Add Xml Header Tag to NONSTANDARD XML Message");
					}
					String xmlMsg = new StringBuilder().append("<?xml version=\"1.0\" encoding=\"EUC-KR\"?>").append(new String(this.reqBytes)).toString();
					this.reqBytes = xmlMsg.getBytes();
				}
				if (logger.isDebug()) {
					logger.debug(new StringBuilder().append("HTTP NONSTANDARD Request Message : ").append(new String(this.reqBytes)).toString());
				}
			}
			if (logger.isDebug()) {
				logger.debug(new StringBuilder().append(" send log2 this.reqBytes=[").append(new String(this.reqBytes)).append("]").toString());
			}
			// Replaces the request's business data with the unwrapped copy; because reqEaiMsg and
			// resEaiMsg are one object, the response side sees it too until the reply overwrites
			// it.
			Object[] objs = { reqBytesLog };
			this.reqEaiMsg.setBizMsg(objs);
		} catch (Exception e) {
			String[] msgArgs = new String[1];
			msgArgs[0] = this.reqEaiMsg.getEAISvcCd();
			String rspErrorCode = "RECEAIOWP022";
			String rspErrorMsg = ExceptionUtil.make(e, rspErrorCode, msgArgs);
			if (logger.isError()) {
				logger.error(rspErrorMsg, e);
			}
			this.resEaiMsg.setRspErrCd(rspErrorCode);
			this.resEaiMsg.setRspErrMsg(rspErrorMsg);
			throw new Exception(rspErrorMsg);
		}
	}

	/**
	 * Handles failures before the send: keeps any code a step already set, otherwise records
	 * RECEAIOCO000 from the exception. It writes the request log and, for SYNC usage, the response
	 * log with the response sequence; its own failures are only warned about.
	 */
	public void checkErrorReturn(Exception e1) throws Exception
	{
		try {
			// Covers a failure before init assigned resEaiMsg.
			if (this.resEaiMsg == null) {
				this.resEaiMsg = this.reqEaiMsg;
			}
			if (MessageUtil.checkRspErrCd(this.resEaiMsg.getRspErrCd())) {
				String[] msgArgs = new String[1];
				msgArgs[0] = this.resEaiMsg.getEAISvcCd();
				String rspErrorCode = "RECEAIOCO000";
				String rspErrorMsg = ExceptionUtil.make(e1, rspErrorCode, msgArgs);
				if (logger.isError()) {
					logger.error(rspErrorMsg);
				}
				this.resEaiMsg.setRspErrCd(rspErrorCode);
				this.resEaiMsg.setRspErrMsg(rspErrorMsg);
			}
			LogSender.send(this.logPssSno, this.resEaiMsg, this.prop);

			if ("SYNC".equals(this.reqEaiMsg.getSvcTsmtUsgTp())) {
				this.logPssSno = TranLogUtil.getResLogSeq(this.svcPssTp, this.svcPssSeq, this.isComp);

				LogSender.send(this.logPssSno, this.resEaiMsg, this.prop);
			}
		} catch (Exception e) {
			if (logger.isWarn()) {
				logger.warn("WebTProcrss] Before-send process error");
				logger.warn(e.getMessage());
			}
		}
	}

	public boolean isRealCall() {
		// Only a callProp mode of warmup skips the call; without properties the call is real.
		if (this.callProp != null) {
			String mode = this.callProp.getProperty("mode");
			if ((mode != null) && ("warmup".equals(mode))) {
				System.out.println("WebTProcrss] Warming Up Called");
				return false;
			}
			return true;
		}
		return true;
	}

	/**
	 * Starts a JMS listener for the reply: connection factory and topic come from the FlowRouter
	 * properties, the trace key from the service message, and the listener fills the future's
	 * slot. A start failure is only logged; setTopicResult still waits afterwards.
	 */
	public void getTopicProperty()
			throws Exception
	{
		PropManager propManager = PropManager.getInstance();
		this.topicConFactory = propManager.getProperty("FlowRouter", "routing.connection.factory");
		this.topicName = propManager.getProperty("FlowRouter", "routing.topic");
		// e.g. a service timeout value of 30 gives 30000 for both the listener and the wait in
		// setTopicResult.
		this.timeout = (this.reqEaiMsg.getCurrentSvcMsg().getTmoVl() * 1000);
		this.tracekey = this.reqEaiMsg.getCurrentSvcMsg().getKeyMgtMsgVl();
		this.jmsRespAction = new JMSListenerAction(this.topicConFactory, this.topicName, this.timeout);

		this.jmsRespAction.doInit(this.tracekey);

		this.future = new Future();
		try {
			this.jmsRespAction.doStart(this.future.getSlot());
		} catch (Exception e) {
			logger.error(new StringBuilder().append("Cannot start the JMSListenerAction. - ").append(e.getMessage()).toString(), e);
		}
	}

	/**
	 * Only sets the topic response object to an empty array; resBytes and the error code keep what
	 * setTopicResult left.
	 */
	public void executeTimeout()
			throws Exception
	{
		this.jmsRespObject = new byte[0];
	}

	/**
	 * True only when SupplDelYn is "1" and the control type is 01 or 02; flow checks it before the
	 * request transform and again after the reply.
	 */
	public boolean isHeaderControl()
	{
		if (logger.isDebug()) {
			logger.debug(new StringBuilder().append("HttpProcess] Header Control Use :  [").append(this.reqEaiMsg.getCurrentSvcMsg().getSupplDelYn()).append("]").toString());
			logger.debug(new StringBuilder().append("HttpProcess] Header Control Type :  [").append(this.reqEaiMsg.getCurrentSvcMsg().getHdrCtrlDstcd()).append("]").toString());
			logger.debug(new StringBuilder().append("HttpProcess] header Action  Name :  [").append(this.reqEaiMsg.getCurrentSvcMsg().getHdrRefClsName()).append("]").toString());
		}

		String hdrCtrlDstcd = StringUtil.getNullStr(this.reqEaiMsg.getCurrentSvcMsg().getHdrCtrlDstcd());

		if ("1".equals(StringUtil.getNullStr(this.reqEaiMsg.getCurrentSvcMsg().getSupplDelYn())))
		{
			if (("01".equals(hdrCtrlDstcd)) || ("02".equals(hdrCtrlDstcd))) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Runs the configured header action in send mode S on the original request bytes, keeping a
	 * copy in orgData for the receive side. A non-byte object is left unchanged with a warning; an
	 * action failure records RECEAIOWP040 and rethrows.
	 */
	public void performSend() throws Exception
	{
		try
		{
			String headerActionName = this.reqEaiMsg.getCurrentSvcMsg().getHdrRefClsName();
			String headerContolType = StringUtil.getNullStr(this.reqEaiMsg.getCurrentSvcMsg().getHdrCtrlDstcd());

			if (logger.isDebug()) {
				logger.debug("HttpProcess] HeaderAction Logic Start.");
				logger.debug(new StringBuilder().append("HttpProcess] headerActionName :  [").append(headerActionName).append("]").toString());
				logger.debug("HttpProcess] Send Type :  [S]");
				logger.debug(new StringBuilder().append("HttpProcess] Header Control Type :  [").append(headerContolType).append("]").toString());
			}
			HeaderAction action = HeaderActionFactory.createAction(headerActionName);
			if ((this.orgMessage instanceof byte[]))
			{
				this.orgData = new byte[((byte[])this.orgMessage).length];
				System.arraycopy(this.orgMessage, 0, this.orgData, 0, ((byte[])this.orgMessage).length);
				this.orgMessage = action.excute(this.orgData, (byte[])this.orgMessage, "S", headerContolType);
				if (logger.isDebug())
					logger.debug(new StringBuilder().append("HttpProcess] this.orgMessage").append(new String((byte[])this.orgMessage)).toString());
			}
			else if (logger.isWarn()) {
				logger.warn(new StringBuilder().append("HttpProcess] Only byte[] available. Check Biz message type - ").append(this.orgMessage).toString());
			}
			if (logger.isDebug()) {
				logger.debug("HttpProcess] HeaderAction Logic End");
			}
		}
		catch (Exception e) {
			String[] msgArgs = new String[1];
			msgArgs[0] = this.reqEaiMsg.getEAISvcCd();
			String rspErrorCode = "RECEAIOWP040";
			String rspErrorMsg = ExceptionUtil.make(e, rspErrorCode, msgArgs);
			if (logger.isError())
				logger.error(rspErrorMsg);
			this.resEaiMsg.setRspErrCd(rspErrorCode);
			this.resEaiMsg.setRspErrMsg(rspErrorMsg);
			throw new Exception(rspErrorMsg);
		}
	}

	/**
	 * Runs the header action in receive mode R on the first business object of the response,
	 * passing the original request copy from performSend, and writes the result back into the same
	 * array. Failures record RECEAIOWP040 and rethrow.
	 */
	public void performRecv() throws Exception {
		try {
			String headerActionName = this.reqEaiMsg.getCurrentSvcMsg().getHdrRefClsName();
			String headerContolType = StringUtil.getNullStr(this.reqEaiMsg.getCurrentSvcMsg().getHdrCtrlDstcd());

			if (logger.isDebug()) {
				logger.debug("HttpProcess] HeaderAction Logic Start.");
				logger.debug(new StringBuilder().append("HttpProcess] headerActionName :  [").append(headerActionName).append("]").toString());
				logger.debug("HttpProcess] Send Type :  [R]");
				logger.debug(new StringBuilder().append("HttpProcess] Header Control Type :  [").append(headerContolType).append("]").toString());
			}
			HeaderAction action = HeaderActionFactory.createAction(headerActionName);

			Object[] bizObj = this.resEaiMsg.getBizMsg();
			if ((bizObj != null) && (bizObj.length > 0)) {
				this.tgtTranObject = bizObj[0];
			}
			if ((this.tgtTranObject instanceof byte[]))
			{
				this.tgtTranObject = action.excute(this.orgData, (byte[])this.tgtTranObject, "R", headerContolType);
				bizObj[0] = this.tgtTranObject;
				this.resEaiMsg.setBizMsg(bizObj);
				if (logger.isDebug())
					logger.debug(new StringBuilder().append("HttpProcess] this.tgtTranObject").append(new String((byte[])this.tgtTranObject)).toString());
			}
			else if (logger.isWarn()) {
				logger.warn(new StringBuilder().append("HttpProcess] Only byte[] available. Check Biz message type - ").append(this.tgtTranObject).toString());
			}
			if (logger.isDebug()) {
				logger.debug("HttpProcess] HeaderAction End.");
			}
		}
		catch (Exception e) {
			String[] msgArgs = new String[1];
			msgArgs[0] = this.reqEaiMsg.getEAISvcCd();
			String rspErrorCode = "RECEAIOWP040";
			String rspErrorMsg = ExceptionUtil.make(e, rspErrorCode, msgArgs);
			if (logger.isError())
				logger.error(rspErrorMsg);
			this.resEaiMsg.setRspErrCd(rspErrorCode);
			this.resEaiMsg.setRspErrMsg(rspErrorMsg);
			throw new Exception(rspErrorMsg);
		}
	}

	public void setHTTPErrorMessage()
			throws Exception
	{
		// Only switches logPssSno to the response sequence so logSenderCtrlSend1 writes a
		// response-side record.
		this.logPssSno = TranLogUtil.getResLogSeq(this.svcPssTp, this.svcPssSeq, this.isComp);
	}

	public boolean isRequest()
	{
		STDMessage stdmessage = this.reqEaiMsg.getStdMsg();
		String mesgDmanDvcd = stdmessage.getSTDHeader().getMesgDmanDvcd();
		// False only for ASYN usage with ASYN passive type and direction R; e.g. SYNC usage always
		// counts as a request here.
		if (("ASYN".equals(this.reqEaiMsg.getSvcTsmtUsgTp())) && ("ASYN".equals(this.psvItfTp)) && ("R".equals(mesgDmanDvcd)))
			return false;
		return true;
	}

	/**
	 * For pattern K with no recorded error, narrows resBytes to the business data part and sets it
	 * as the only business object; a null data part leaves the slot null. A failure records
	 * RECEAIOWP002 without throwing.
	 */
	public void getBizMessage()
			throws Exception
	{
		if ("K".equals(this.adptrMsgPtrnCd)) {
			if (MessageUtil.checkRspErrCd(this.resEaiMsg.getRspErrCd())) {
				if (logger.isDebug()) {
					logger.debug("WebTProcrss] STDMessage - extract Biz message");
				}
				try {
					STDMessageParser parser = STDMessageParserFactory.createPaserFactory(this.adptrMsgType);
					this.resBytes = parser.getDataValue(this.resBytes);

					Object[] objs = new Object[1];
					if (this.resBytes != null)
					{
						objs[0] = this.resBytes;
					}
					this.resEaiMsg.setBizMsg(objs);
				}
				catch (Exception e) {
					String[] msgArgs = new String[1];
					msgArgs[0] = this.reqEaiMsg.getEAISvcCd();
					String rspErrorCode = "RECEAIOWP002";
					String rspErrorMsg = ExceptionUtil.make(e, rspErrorCode, msgArgs);
					if (logger.isError()) {
						logger.error(rspErrorMsg, e);
					}
					this.resEaiMsg.setRspErrCd(rspErrorCode);
					this.resEaiMsg.setRspErrMsg(rspErrorMsg);

				}

			}

		}

	}

	public void storeSTDMessage()
			throws Exception
	{
		String keyMgtMsgCtnt;
		STDMessage stdmessage = this.reqEaiMsg.getStdMsg();
		if (logger.isDebug()) {
			logger.debug(new StringBuilder().append("SocketProcess] STDMessage Recover Flag [").append(stdmessage.getSTDCommon().getOrtrRestrYn()).append("]").toString());
		}

		// The header is stored under the service message's key only for ASYN usage, a non-K
		// pattern and recover flag Y; a store failure records RECEAIOSP011 and throws.
		if ((!"ASYN".equals(this.reqEaiMsg.getSvcTsmtUsgTp())) || ("K".equals(this.adptrMsgPtrnCd)) || (!"Y".equals(stdmessage.getSTDCommon().getOrtrRestrYn()))) {
			return;
		}

		try
		{
			keyMgtMsgCtnt = this.reqEaiMsg.getCurrentSvcMsg().getKeyMgtMsgVl();
			if (logger.isDebug()) {
				logger.debug(new StringBuilder().append("SocketProcess] STDMessage Recover KEY[").append(keyMgtMsgCtnt).append("]").toString());
			}
			STDMessageMapper.storeSTDMessageHeader(keyMgtMsgCtnt, stdmessage);
		} catch (Exception e) {
			if (logger.isError()) {
				logger.error("SocketProcess] STDMessage save error", e);
			}
			String[] msgArgs = new String[1];
			msgArgs[0] = this.reqEaiMsg.getEAISvcCd();
			String rspErrorCode = "RECEAIOSP011";
			String rspErrorMsg = ExceptionUtil.make(e, rspErrorCode, msgArgs);
			if (logger.isError()) {
				logger.error(rspErrorMsg);
			}
			this.resEaiMsg.setRspErrCd(rspErrorCode);
			this.resEaiMsg.setRspErrMsg(rspErrorMsg);
			throw new RuntimeException(rspErrorCode);
		}
	}

	public void waitCheckForSync()
			throws Exception
	{
		// Applies only to pattern K, SYNC usage and replies over 1000 bytes; a reply that does not
		// parse is left as it is.
		if (("K".equals(this.adptrMsgPtrnCd)) && (this.resBytes != null) && (this.resBytes.length > 1000) && ("SYNC".equals(this.reqEaiMsg.getSvcTsmtUsgTp())))
		{
			STDMessage r = null;
			try {
				STDMessageParser parser = STDMessageParserFactory.createPaserFactory(this.adptrMsgType);
				r = parser.convert(this.resBytes);
			} catch (Exception e) {
				if (logger.isError()) {
					logger.error(new StringBuilder().append("dummy return data convert error=").append(new String(this.resBytes)).toString());
				}
				return;
			}

			// 출력메시지유형 9 : 실제 응답은 토픽으로 수신
			if ("9".equals(r.getSTDCommon().getOutputMesgTycd())) {
				// Same topic listen and wait as the asynchronous path; setTopicResult replaces
				// resBytes with the topic reply.
				getTopicProperty();
				try {
					setTopicResult();
				} catch (Exception e) {
					executeTimeout();
				}
			}
		}
	}
}
