/*
 * Sends one EAI request message to an external system over HTTP and turns the reply into the
 * response message. callService stores the request and call properties, then flow runs fixed
 * steps: init and getCallType read the request, an optional header action and request transform
 * run, setSendMsg builds reqBytes, the request is logged, and one of the two send methods picks an
 * adapter and calls HttpSender. The reply is then logged, transformed and passed through the
 * header action. Every step shares state through the instance fields, and init makes resEaiMsg the
 * same object as reqEaiMsg. Errors are mostly stored as a response error code on that message, and
 * MessageUtil.checkRspErrCd on it picks the success or error branch.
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
import com.vallano.eai.common.message.ServiceMessage;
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

import org.apache.commons.lang.StringUtils;

/**
 * <pre>
 * OutBound Client Service의 Process
 * </pre>
 */
public class HTTPProcess extends com.vallano.eai.common.routing.Process implements HttpAdapterServiceKey {
	/**
	 * Set by init when callProp has compensation_type "compensation_service"; passed to
	 * TranLogUtil so log sequence numbers follow the compensation numbering.
	 */
	public boolean isComp;
	public String svcPssTp;
	public int svcPssSeq;
	/**
	 * Created by getTopicProperty and registered in ResponseMap under tracekey; setTopicResult
	 * blocks on it for the topic reply.
	 */
	public Future future;
	public String kesaSvcCd;
	/**
	 * Read from the target adapter group in setSendMsg; the value "K" selects the
	 * STDMessage-wrapped handling in the send, receive, logging and success checks.
	 */
	public String adptrMsgPtrnCd;
	public String adptrMsgType;
	public String topicName;
	public String topicConFactory;
	/**
	 * Reply object taken from future, or an empty byte array set by executeTimeout; transient, so
	 * it is left out of serialization.
	 */
	public transient Object jmsRespObject;
	/**
	 * Wait time in milliseconds for future.value; getTopicProperty converts the service timeout
	 * from seconds, so 30 becomes 30000.
	 */
	public int timeout;
	public String tracekey;
	/**
	 * Conversion message ID handed to Transform.transformSingle; isSourceTransform1 sets it for
	 * the request, and transformToSource or transformErrorToSource set it for the response.
	 */
	public String diURI;
	public String adapterGroupName;
	public String adapterName;
	static Logger logger = Logger.getLogger(Logger.LOGGER_DEFAULT);

	/**
	 * Message to send (transform output or the original biz message), later reused for the
	 * converted response; setSendMsg accepts only byte[] or String here.
	 */
	public Object tgtTranObject;
	public Object srcTranObject;
	/**
	 * Set by transformToSource or transformErrorToSource from the service's conversion flag; flow
	 * reads it through isTgtTranCall to choose a response transform.
	 */
	public boolean isTgtTran;
	public boolean isSuccess;
	public int reqBytesLength;
	public Object orgMessage;
	public byte[] reqBytes;
	/**
	 * Raw HTTP or topic reply; error paths replace it with an empty array so later length and
	 * String conversions have an array to work on.
	 */
	public byte[] resBytes;
	public Properties callProp;
	public String svcTsmtUsgTp;
	public String psvItfTp;
	/**
	 * Log properties passed to LogSender; init clears it and setRcvLogInfo replaces it with one
	 * holding ERROR_MESSAGE.
	 */
	public Properties prop;
	public Properties httpProp;
	/**
	 * Log sequence number for the next LogSender call; init sets the request number, and
	 * setRcvLogInfo, setHTTPErrorMessage and checkErrorReturn switch it to the response number.
	 */
	public int logPssSno;
	/**
	 * Points to the same object as reqEaiMsg after init, so error codes set on either name are
	 * visible through both.
	 */
	public EAIMessage resEaiMsg;
	public EAIMessage reqEaiMsg;

	static Logger esbLogger = Logger.getLogger(Logger.LOGGER_ELINKESBFW);
	private int svrLogLevel;
	/**
	 * Holds the start time per thread; callService sets it and clientReturn reads it, so elapsed
	 * time is only logged when both run on the same thread.
	 */
	private static ThreadLocal local = new ThreadLocal();
	static final long serialVersionUID = 1L;

	/**
	 * Logs the time since callService when the server log level is at least 1, then returns the
	 * shared response message. A start at 1200 ms and an end at 1500 ms logs 300 ms.
	 */
	@Override
	public EAIMessage clientReturn() {
		if ( svrLogLevel >= 1) {

			try {
				long msgSndTm = System.currentTimeMillis();
				// When no start time was stored on this thread, the null value throws inside the
				// try; the empty catch skips the log and the response is still returned.
				Long threadData = (Long)local.get();
				long processTm = msgSndTm - threadData.longValue( );

				if (  esbLogger.isInfo()) {
					esbLogger.info( "HTTPProcess]  End... - elapse time : " + processTm + "(ms) - EAI Server Log Level is INFO"); 
				}
			} catch(Exception e) {

			}
		}
		return this.resEaiMsg;
	}


	/**
	 * Entry point: stores the request and call properties, records a start time when logging is
	 * on, and runs flow; a null request returns at once, and flow exceptions are only logged.
	 */
	@Override
	public void callService(EAIMessage reqEaiMsg, Properties prop) {
		this.reqEaiMsg = reqEaiMsg;
		this.callProp = prop;

		if (this.reqEaiMsg == null) {
			return; // DUMMY MSG : NO EXECUTE
		}

		// The level travels with the message, so each request decides whether timing is recorded.
		this.svrLogLevel = this.reqEaiMsg.getSvrLogLvl();

		if (svrLogLevel >= 1) {

			try {

				long msgRcvTm = System.currentTimeMillis();
				// Stored only when the level is at least 1, the same condition clientReturn checks
				// before reading it.
				local.set(new Long(msgRcvTm));

				if (  esbLogger.isInfo()) {
					esbLogger.info( "HTTPProcess]  started... - EAI Server Log Level is INFO"); 
				}
			} catch(Exception e) {

			}
		}



		try {
			this.flow();
		} catch (Exception e) {
			logger.error("flow Exception " + e.getMessage(),e);
		}
	}

	/**
	 * Runs the whole call in a fixed order because each step reads fields set by earlier ones:
	 * request preparation, request logging, sync or async send, then success or error handling of
	 * the reply.
	 */
	public void flow() throws Exception {
		// A warm-up call returns before init, so no field is touched and nothing is sent or
		// logged.
		if (!isRealCall()) {
			return;
		}
		// HttpProcess] 10  Start Branch
		try {

			/***********************************************************
			 * Transform, Header Action
			 ************************************************************/
			this.init();
			// Must follow init and come before isSourceTransform1 and isHttpSync, which read the
			// psvItfTp and orgMessage it sets.
			this.getCallType();
			// 발송 부분
			if (isHeaderControl()) {
				/**********************************
				 * Header Action 수행
				 ************************************/
				this.performSend();
			}

			// Besides choosing the branch, isSourceTransform1 sets diURI, which
			// transControlTransformSingleSend then uses.
			if (isSourceTransform1()) {
				/**********************************
				 * Transform 수행
				 ************************************/
				transControlTransformSingleSend();

			} else {
				// Without a transform the original biz message is sent unchanged.
				this.setTgtTranObject();
			}

			this.setSendMsg();

		} catch (Exception e1) {
			// Any failure while preparing the request ends the flow here, after checkErrorReturn
			// records and logs the error; nothing is sent.
			this.checkErrorReturn(e1);
			return;
		}

		// Logs the request before sending; failures here only produce a warning, so logging
		// trouble never stops the call.
		this.logSenderCtrlSend();

		// Only the passive interface type decides the sync send path; the caller's type is checked
		// separately by isSync and isSyncAsyncPattern.
		if (this.isHttpSync()) {
			try {
				/**********************************
				 * HTTP 발송 (동기)
				 ************************************/
				this.httpCallCtrlCallService();
			} catch (Exception e) {
				// The send method has already stored the error code on resEaiMsg; this only
				// empties resBytes.
				printCallError();
			}
			this.checkResultMessage();
			waitCheckForSync();
		} else {
			// A SYNC caller behind an async passive interface expects the reply on a topic, so the
			// future is registered before the send goes out.
			if (this.isSyncAsyncPattern()) {
				getTopicProperty();
			} else {
				// For other async calls the STD header may be saved so a later reply can be
				// matched.
				this.storeSTDMessage();
			}

			try {

				/**********************************
				 * HTTP 발송 (비동기)
				 ************************************/
				this.httpCallCtrlCallService1();
			} catch (Exception e) {
				printCallError();
			}

			this.checkSendResult();

			/*****************************************************
			 * HTTP Sync/Async 패턴 처리
			 *****************************************************/
			if (this.isSyncAsyncPattern()) {
				try {
					this.setTopicResult();
				} catch (Exception e) {
					// setTopicResult has already set RECEAIOHP010; this only leaves an empty reply
					// object behind.
					executeTimeout();
				}
			}
		}

		// HTTPProcess] 30 Branch
		if (this.checkHttpTransaction()) {
			// HTTPProcess] 300 Start Branch - success return
			if (this.isSync()) {

				// Must run before logSenderCtrlSend2 because it sets logPssSno, prop and, for
				// pattern "K", the parsed STDMessage on resEaiMsg.
				setRcvLogInfo();

				/**********************************
				 * 로깅수행 (동기)
				 ************************************/
				this.logSenderCtrlSend2();
				// For pattern "K" this replaces resBytes with only the data part of the reply,
				// which the response transform and setResMsg then use.
				this.getBizMessage();
				logger.debug("isSuccessReturn() >> [["+this.isSuccessReturn()+"]]");
				// For pattern "K" success is read from the processing result code parsed by
				// setRcvLogInfo; otherwise MessageKeyExtractor checks resBytes.
				if (this.isSuccessReturn()) {
					/**********************************
					 * 성공 Transform 처리
					 ************************************/
					transformToSource();
				} else {
					/**********************************
					 * 실패 Transform 처리
					 ************************************/
					transformErrorToSource();
				}
				// HTTPProcess] 310 Branch
				logger.debug("isTgtTranCall() >> [["+this.isTgtTranCall()+"]]");
				// isTgtTran was just set by transformToSource or transformErrorToSource from the
				// service's conversion flag.
				if (this.isTgtTranCall()) {
					/**********************************
					 * 응답 Transform 처리
					 ************************************/
					transControlTransformSingleRecv();
					setConvertedMsg();
				} else {
					setResMsg();
				}

				// Header Action 수행
				if (this.isHeaderControl()) {
					// The receive-side header action also reads orgData, which performSend stored
					// on the way out.
					this.performRecv();
				}

			} // HTTPProcess]320 (End) - success return
		} else {// HTTPProcess]330 Start Branch - error return
			// Error branch: an async reply to an async interface gets no response log; every other
			// case logs the error under the response sequence.
			if (this.isRequest()) {
				/**********************************
				 * HTTP ERROR MESSAGE 처리 (동기 or 비동기 요청)
				 ************************************/
				setHTTPErrorMessage();
				this.logSenderCtrlSend1();
			}

			// HTTPProcess] 340 (End) - error return
		}
		// Called here for its elapsed-time log.
		clientReturn();
	}

	/**
	 * Extracts the text between the first braces of a "_CBS" group name, e.g. "_CBS{ABC}" gives
	 * "ABC"; any other name gives an empty string.
	 */
	private String getAdapterGroupBzwk(String adapterGroupName) {
		if (adapterGroupName.startsWith("_CBS") 
				&& adapterGroupName.length() >= 4
				&& adapterGroupName.indexOf("{") >= 0 
				&& adapterGroupName.indexOf("}") >= 0
				&& adapterGroupName.indexOf("{") < adapterGroupName.indexOf("}")) {
			int start = adapterGroupName.indexOf("{")+1;
			int end = adapterGroupName.indexOf("}");
			return adapterGroupName.substring(start,end);
		} else {
			return "";
		}
	}

	/**
	 * Returns "BLOCK" when any TRAN_BLOCK key starts with the code and its value is not "NONE",
	 * e.g. key "ABC_INST1"="Y" for code "ABC"; an empty code returns "NONE" without a lookup.
	 */
	private String getAdapterGroupBlock(String bzwk) {
		if ("".equals(bzwk)) return "NONE";
		PropManager manager = PropManager.getInstance();
		Properties prop = manager.getProperties("TRAN_BLOCK");
		for(Object o : prop.keySet()) {
			String key = (String)o;
			String value = prop.getProperty(key,"NONE");
			if (key.startsWith(bzwk) && !value.equals("NONE")) {
				return "BLOCK";
			}
		}
		return "NONE";
	}

	/**
	 * Cuts from "INST" up to the closing brace, e.g. "_CBS{ABC_INST1}" gives "INST1". A matching
	 * name with no "INST" makes substring throw, which the send methods turn into RECEAIOHP001.
	 */
	private String getAdapterInstance(String adapterName) {
		if (adapterName.startsWith("_CBS") 
				&& adapterName.length() >= 4
				&& adapterName.indexOf("{") >= 0 
				&& adapterName.indexOf("}") >= 0
				&& adapterName.indexOf("{") < adapterName.indexOf("}")) {
			int start = adapterName.indexOf("INST");
			int end = adapterName.indexOf("}");
			return adapterName.substring(start,end);
		} else {
			return "";
		}
	}


	
	/**
	 * Async send: picks an adapter from the group, loads its HTTP properties and posts reqBytes;
	 * unlike the sync send it adds no REST or INBOUND_ keys and does not stamp the response
	 * header.
	 */
	public void httpCallCtrlCallService1() throws Exception {

		try {
			// PSVITF에 속한 HTTPAdapter 호출

			AdapterManager adapterManager = AdapterManager.getInstance();
			AdapterGroupVO adptGrpVO = adapterManager.getAdapterGroupVO(adapterGroupName);
			AdapterVO adptVO = null;
			AdapterPropManager manager = AdapterPropManager.getInstance();
            PropManager pmanager = PropManager.getInstance();
            Properties prop = pmanager.getProperties("TRAN_BLOCK");

			String bzwk = this.getAdapterGroupBzwk(adapterGroupName);
			String block = this.getAdapterGroupBlock(bzwk);
			if (!"NONE".equals(block)) {				
				// When the group's code is blocked, nextAdapterVO is asked at most once per
				// adapter name, and the first adapter whose own block entry is "NONE" is used.
				for (int i = 0; i < adptGrpVO.getAdapterNames().length; i++) {
					adptVO = adptGrpVO.nextAdapterVO();
					if(adptVO == null) {
						String[] msgArgs = { String.valueOf(adapterGroupName) };
						String resMsg = ExceptionUtil.make("RECEAIOHP900", msgArgs);
						throw new Exception(resMsg);
					}
					String instanceName = this.getAdapterInstance(adptVO.getName());
					// Per-instance key is the code, an underscore and the instance, e.g.
					// "ABC_INST1".
					block = prop.getProperty(bzwk+"_"+instanceName,"NONE");
					if ("NONE".equals(block)) {
						httpProp = manager.getProperties(adptVO.getPropGroupName());
						break;
					} else {
						// Clearing it means that when every adapter is blocked the null check
						// below raises RECEAIOHP900.
						adptVO = null;
					}
				}
			} else {
				adptVO = adptGrpVO.nextAdapterVO();
				httpProp = manager.getProperties(adptVO.getPropGroupName());			
			}
			if(adptVO == null) {
				String[] msgArgs = { String.valueOf(adapterGroupName) };
				String resMsg = ExceptionUtil.make("RECEAIOHP900", msgArgs);
				throw new Exception(resMsg);
			}
			this.adapterName = adptVO.getName();
			httpProp.put("adapterName", adptVO.getName());
			resBytes = HttpSender.callService(adapterGroupName, httpProp, reqBytes);

		} catch (final SocketTimeoutException ste) {

			// A socket timeout gets its own code RECEAIOHP003, other failures RECEAIOHP001; both
			// are stored on resEaiMsg and rethrown carrying only the code, which flow handles
			// through printCallError.
			final String[] msgArgs = { reqEaiMsg.getEAISvcCd() };
			String rspErrorCode = "RECEAIOHP003";
			String rspErrorMsg = ExceptionUtil.make(ste, rspErrorCode, msgArgs);
			if (reqBytes == null) {
				if (logger.isError()) logger.error(rspErrorMsg);
			} else {
				if (logger.isError()) logger.error(rspErrorMsg + " request Data [" + new String(reqBytes) + "]");
			}
			resEaiMsg.setRspErrCd(rspErrorCode);
			resEaiMsg.setRspErrMsg(rspErrorMsg);

			throw new RuntimeException (rspErrorCode);

		} catch (Exception e) {

			final String[] msgArgs = { reqEaiMsg.getEAISvcCd() };
			String rspErrorCode = "RECEAIOHP001";
			String rspErrorMsg = ExceptionUtil.make(e, rspErrorCode, msgArgs);
			if (reqBytes == null) {
				if (logger.isError()) logger.error(rspErrorMsg);
			} else {
				if (logger.isError()) logger.error(rspErrorMsg + " request Data [" + new String(reqBytes) + "]");
			}
			resEaiMsg.setRspErrCd(rspErrorCode);
			resEaiMsg.setRspErrMsg(rspErrorMsg);

			throw new RuntimeException (rspErrorCode);
		}
	}

	/**
	 * Sync send: same adapter choice as httpCallCtrlCallService1, plus a REST option from the
	 * passive service code and INBOUND_ keys from the call properties; on success it marks the
	 * reply as a response and, for pattern "K", checks that the reply's data part can be read.
	 */
	public void httpCallCtrlCallService() throws Exception {

		try {
			// PSVITF에 속한 HTTPAdapter 호출

			AdapterManager adapterManager = AdapterManager.getInstance();
			AdapterGroupVO adptGrpVO = adapterManager.getAdapterGroupVO(adapterGroupName);
			AdapterVO adptVO = null;
			AdapterPropManager manager = AdapterPropManager.getInstance();
            PropManager pmanager = PropManager.getInstance();
            Properties prop = pmanager.getProperties("TRAN_BLOCK");
			
			String bzwk = this.getAdapterGroupBzwk(adapterGroupName);
			String block = this.getAdapterGroupBlock(bzwk);
			if (!"NONE".equals(block)) {				
				for (int i = 0; i < adptGrpVO.getAdapterNames().length; i++) {
					adptVO = adptGrpVO.nextAdapterVO();
					if(adptVO == null) {
						String[] msgArgs = { String.valueOf(adapterGroupName) };
						String resMsg = ExceptionUtil.make("RECEAIOHP900", msgArgs);
						throw new Exception(resMsg);
					}
					String instanceName = this.getAdapterInstance(adptVO.getName());
					block = prop.getProperty(bzwk+"_"+instanceName,"NONE");
					if ("NONE".equals(block)) {
						httpProp = manager.getProperties(adptVO.getPropGroupName());
						break;
					} else {
						adptVO = null;
					}
				}
			} else {
				adptVO = adptGrpVO.nextAdapterVO();
				httpProp = manager.getProperties(adptVO.getPropGroupName());			
			}						
			// Uses the first service message of the request for the passive system service code.
			ServiceMessage serviceMessage = reqEaiMsg.getSvcMsg(0);
			String psvSvcCode = serviceMessage.getPsvSysSvcCd();
			if(StringUtils.isNotBlank(psvSvcCode)) {
				// Cloned before adding the key, so REST_OPTION goes into this call's copy of the
				// adapter properties.
				httpProp = (Properties) httpProp.clone();
				httpProp.put("REST_OPTION", psvSvcCode);
			}
			if(adptVO == null) {
				String[] msgArgs = { String.valueOf(adapterGroupName) };
				String resMsg = ExceptionUtil.make("RECEAIOHP900", msgArgs);
				throw new Exception(resMsg);
			}
			this.adapterName = adptVO.getName();
			httpProp.put("adapterName", adptVO.getName());

			// Only String keys starting with "INBOUND_" are copied, e.g. INBOUND_X; other call
			// properties are not sent to the adapter.
			if (callProp != null) {
				httpProp = (Properties) httpProp.clone();
				for (Iterator iterator = callProp.keySet().iterator(); iterator.hasNext();) {
					Object obj = iterator.next();
					if (obj instanceof String) {
						String key = (String)obj;
						if (key.startsWith("INBOUND_")) {
							httpProp.put(key,callProp.get(key));
						}
					}
				}
			}

			
			resBytes = HttpSender.callService(adapterGroupName, httpProp, reqBytes);

			STDMessage stdmessage = resEaiMsg.getStdMsg();
			// "R" is the value init and isRequest test to recognise a reply message.
			stdmessage.getSTDHeader().setMesgDmanDvcd("R");

			// For pattern "K" the response date and time are not stamped here.
			if (!"K".equals(adptrMsgPtrnCd)) {
				stdmessage.getSTDCommon().setMesgRspnDt(DatetimeUtil.getCurrentDate());
				stdmessage.getSTDCommon().setMesgRspnTktm(DatetimeUtil.getTimeStampHHMMSSMS());
			}

		} catch (final SocketTimeoutException ste) {

			final String[] msgArgs = { reqEaiMsg.getEAISvcCd() };
			String rspErrorCode = "RECEAIOHP003";
			String rspErrorMsg = ExceptionUtil.make(ste, rspErrorCode, msgArgs);
			if (reqBytes == null) {
				if (logger.isError()) logger.error(rspErrorMsg);
			} else {
				if (logger.isError()) logger.error(rspErrorMsg + " request Data [" + new String(reqBytes) + "]");
			}
			resEaiMsg.setRspErrCd(rspErrorCode);
			resEaiMsg.setRspErrMsg(rspErrorMsg);

			throw new RuntimeException (rspErrorCode);

		} catch (Exception e) {

			final String[] msgArgs = { reqEaiMsg.getEAISvcCd() };
			String rspErrorCode = "RECEAIOHP001";
			String rspErrorMsg = ExceptionUtil.make(e, rspErrorCode, msgArgs);
			if (reqBytes == null) {
				if (logger.isError()) logger.error(rspErrorMsg);
			} else {
				if (logger.isError()) logger.error(rspErrorMsg + " request Data [" + new String(reqBytes) + "]");
			}
			resEaiMsg.setRspErrCd(rspErrorCode);
			resEaiMsg.setRspErrMsg(rspErrorMsg);

			throw new RuntimeException (rspErrorCode);
		}

		// For pattern "K" the reply's data part is extracted only to prove it parses; the result
		// is discarded, and a failure becomes RECEAIOSP031.
		try {

			logger.debug("this.adptrMsgPtrnCd >>>>>>>>>>>> [" + adptrMsgPtrnCd +"]");
			if ("K".equals(adptrMsgPtrnCd)) {
				STDMessageParser parser = STDMessageParserFactory.createPaserFactory(adptrMsgType);
				parser.getDataValue(resBytes);
			}

		} catch (Exception e) {

			final String[] msgArgs = { reqEaiMsg.getEAISvcCd() };
			String rspErrorCode = "RECEAIOSP031";
			String rspErrorMsg = ExceptionUtil.make(e, rspErrorCode, msgArgs);
			if (logger.isError()) logger.error(rspErrorMsg, e);
			resEaiMsg.setRspErrCd(rspErrorCode);
			resEaiMsg.setRspErrMsg(rspErrorMsg);

			throw new RuntimeException (rspErrorCode);
		}

	}


	/**
	 * Logs the response under the sequence and properties set by setRcvLogInfo; unlike
	 * logSenderCtrlSend, any exception goes to the caller.
	 */
	public void logSenderCtrlSend2() throws Exception {
		LogSender.send(logPssSno, resEaiMsg, prop);
	}

	public void logSenderCtrlSend() throws Exception {
		try {
			LogSender.send(logPssSno, reqEaiMsg, prop);
		} catch (Exception e) {
			final String[] msgArgs = { reqEaiMsg.getEAISvcCd() };
			String rspErrorCode = "RECEAIOHP021";
			String rspErrorMsg = ExceptionUtil.make(e, rspErrorCode, msgArgs);

			if (logger.isWarn()) logger.warn(rspErrorMsg);
		}
	}

	/**
	 * Request transform that reads diURI from the service's conversion ID; a failure is recorded
	 * on resEaiMsg but not rethrown, so the caller carries on.
	 */
	public void transControlTransformSingle() throws Exception {

		try {
			srcTranObject = orgMessage;
			diURI = reqEaiMsg.getCurrentSvcMsg().getCnvMsgID();
			tgtTranObject = Transform.transformSingle(kesaSvcCd, true, diURI, srcTranObject);
		} catch (Exception e) {

			if (logger.isError()) logger.error("HTTPProcess] 200 Transform error");
			final String[] msgArgs = { reqEaiMsg.getEAISvcCd() };
			String rspErrorCode = "RECEAIOHP020";
			String rspErrorMsg = ExceptionUtil.make(e, rspErrorCode, msgArgs);

			if (logger.isError()) logger.error(rspErrorMsg);
			resEaiMsg.setRspErrCd(rspErrorCode);
			resEaiMsg.setRspErrMsg(rspErrorMsg);
		}

	}

	/**
	 * Response transform from resBytes, with the direction flag false; a failure is recorded but
	 * not rethrown, and tgtTranObject then keeps its earlier value.
	 */
	public void transControlTransformSingleRecv() throws Exception {

		try {
			srcTranObject = resBytes;
			tgtTranObject = Transform.transformSingle(kesaSvcCd, false, diURI, srcTranObject);
		} catch (Exception e) {

			if (logger.isError()) logger.error("HTTPProcess] 300 Transform error");
			final String[] msgArgs = { reqEaiMsg.getEAISvcCd() };
			String rspErrorCode = "RECEAIOHP030";
			String rspErrorMsg = ExceptionUtil.make(e, rspErrorCode, msgArgs);

			if (logger.isError()) logger.error(rspErrorMsg);
			resEaiMsg.setRspErrCd(rspErrorCode);
			resEaiMsg.setRspErrMsg(rspErrorMsg);

		}

	}

	public void logSenderCtrlSend1() throws Exception {
		LogSender.send(logPssSno, resEaiMsg, prop);
	}

	/**
	 * Request transform with the diURI chosen by isSourceTransform1; a failure is rethrown, so
	 * flow stops and goes to checkErrorReturn.
	 */
	public void transControlTransformSingleSend() throws Exception {

		try {
			srcTranObject = orgMessage;
			tgtTranObject = Transform.transformSingle(kesaSvcCd, true, diURI, srcTranObject);
		} catch (Exception e) {

			if (logger.isError()) logger.error("HTTPProcess] 200 Transform error");
			final String[] msgArgs = {reqEaiMsg.getEAISvcCd()};
			String rspErrorCode = "RECEAIOHP020";
			String rspErrorMsg = ExceptionUtil.make(e, rspErrorCode, msgArgs);

			if (logger.isError()) logger.error(rspErrorMsg);
			resEaiMsg.setRspErrCd(rspErrorCode);
			resEaiMsg.setRspErrMsg(rspErrorMsg);
			throw new Exception(rspErrorMsg);

		}

	}

	/**
	 * True when either the caller's usage type or the passive interface type is SYNC, so a SYNC
	 * caller on an async interface still gets response handling.
	 */
	public boolean isSync() {
		if ("SYNC".equals(reqEaiMsg.getSvcTsmtUsgTp()) || "SYNC".equals(psvItfTp)) {
			return true;
		} else {
			return false;
		}
	}

	public boolean checkHttpTransaction() {
		if (!MessageUtil.checkRspErrCd(resEaiMsg.getRspErrCd())) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * An empty array instead of null keeps the later length checks and String conversions of
	 * resBytes from failing.
	 */
	public void printCallError() throws Exception{
		resBytes = new byte[0];
	}

	

	/**
	 * Besides returning the result, stores it in isSuccess and on resEaiMsg; any exception counts
	 * as failure. For pattern "K" only the result code "NR" is success.
	 */
	public boolean isSuccessReturn() {
		try {

			if ("K".equals(adptrMsgPtrnCd)) {
				String procsRsltDvcd = resEaiMsg.getStdMsg().getSTDCommon().getProcsRsltDvcd();
				if ("NR".equals(procsRsltDvcd)) {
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

	/**
	 * Prepares the response log: switches logPssSno to the response sequence, builds prop with
	 * ERROR_MESSAGE, and sets the biz message to a copy of the reply, which for pattern "K"
	 * without an earlier error holds only the data part.
	 */
	public void setRcvLogInfo() throws Exception {

		int resLogSno = TranLogUtil.getResLogSeq(svcPssTp, svcPssSeq, isComp);
		this.logPssSno = resLogSno;

		this.prop = new Properties();

		// The copy keeps the logged biz message separate from resBytes, which getBizMessage
		// replaces later.
		byte[] resBytesLog = new byte[resBytes.length];
		System.arraycopy(resBytes, 0, resBytesLog, 0, resBytes.length);
		if (logger.isDebug()) logger.debug(" recv log1 this.resBytes=[" + new String(resBytes) + "]");

		try {

			// Parsing the whole reply here also puts its STDMessage on resEaiMsg, which
			// isSuccessReturn reads for the result code.
			if ("K".equals(adptrMsgPtrnCd) && MessageUtil.checkRspErrCd(resEaiMsg.getRspErrCd())) {
				if (logger.isDebug()) logger.debug("HTTPProcess] STDMessage Extract");
				byte message[] = null;

				logger.debug("this.adptrMsgType >> [" + adptrMsgType +"]");
				STDMessageParser parser = STDMessageParserFactory.createPaserFactory(adptrMsgType);
				STDMessage stdmessage = parser.convert(resBytes);
				message = parser.getDataValue(resBytes);
				resEaiMsg.setStdMsg(stdmessage);
				if (logger.isDebug()) logger.debug(" recv log3 message=[" + new String(message) + "]");

				resBytesLog = new byte[message.length];
				System.arraycopy(message, 0, resBytesLog, 0, message.length);
			}

			// Non-"K" replies carry no result code of their own, so a blank one defaults to "NR".
			if (!"K".equals(adptrMsgPtrnCd)) {
				String procsRsltDvcd = resEaiMsg.getStdMsg().getSTDCommon().getProcsRsltDvcd();
				if (procsRsltDvcd == null || "".equals(procsRsltDvcd.trim()))
					resEaiMsg.getStdMsg().getSTDCommon().setProcsRsltDvcd("NR");
			}

		} catch (Exception e) {
			final String[] msgArgs = { reqEaiMsg.getEAISvcCd() };
			String rspErrorCode = "RECEAIOHP031";
			String rspErrorMsg = ExceptionUtil.make(e, rspErrorCode, msgArgs);
			if (logger.isError()) logger.error(rspErrorMsg, e);
			resEaiMsg.setRspErrCd(rspErrorCode);
			resEaiMsg.setRspErrMsg(rspErrorMsg);
		}
		if (isSuccessReturn()) {
			prop.setProperty("ERROR_MESSAGE", "FALSE");
		} else {
			prop.setProperty("ERROR_MESSAGE", "TRUE");
		}
		if (logger.isDebug()) logger.debug(" recv log2 this.resBytes=[" + new String(resBytes) + "]");
		Object objs[] = { resBytesLog };
		resEaiMsg.setBizMsg(objs);
	}

	public void transformErrorToSource() throws Exception {
		// The error path resets the code unless an earlier step recorded an error, so an error
		// reply that arrives successfully is passed back to the caller as data, not as a failure.
		if (MessageUtil.checkRspErrCd(resEaiMsg.getRspErrCd())) {
			resEaiMsg.setRspErrCd("ESBEAI000000");
		}

		// This debug line builds its text, including the conversion flag, even when debug output
		// is off.
		logger.debug("this.reqEaiMsg.getCurrentSvcMsg().getErrRspCnvEn() >>>>> [["+this.reqEaiMsg.getCurrentSvcMsg().getErrRspCnvEn()+"]]");
		logger.debug("EAIMessageKeys.YES_FLAG >>>>> [[1]]");

		// Only "1" enables the error response transform, and diURI is set either way.
		if ("1".equals(reqEaiMsg.getCurrentSvcMsg().getErrRspCnvEn())) {
			isTgtTran = true;
		} else {
			isTgtTran = false;
		}
		diURI = reqEaiMsg.getCurrentSvcMsg().getErrRspCnvMsgID();
	}

	/**
	 * Success path: clears an unset error code to the normal code and takes the success response
	 * conversion flag and ID from the service message.
	 */
	public void transformToSource() throws Exception {

		if (MessageUtil.checkRspErrCd(resEaiMsg.getRspErrCd())) {
			resEaiMsg.setRspErrCd("ESBEAI000000");
		}
		if ("1".equals(reqEaiMsg.getCurrentSvcMsg().getBsRspCnvEn())) {
			isTgtTran = true;
		} else {
			isTgtTran = false;
		}
		diURI = reqEaiMsg.getCurrentSvcMsg().getBsRspCnvMsgID();
	}

	/**
	 * True only when the service's conversion flag is "1".
	 */
	public boolean isSourceTransform() {
		if ("1".equals(reqEaiMsg.getCurrentSvcMsg().getCnvEn())) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * True only when no error code is set yet and the caller's usage type is SYNC; it is called
	 * only on the async send path, so it marks a SYNC caller behind an async interface.
	 */
	public boolean isSyncAsyncPattern() {
		if (MessageUtil.checkRspErrCd(resEaiMsg.getRspErrCd())) {
			if ("SYNC".equals(reqEaiMsg.getSvcTsmtUsgTp())) {
				return true;
			}
		} else {
			return false;
		}

		return false;
	}

	/**
	 * Waits up to timeout ms on the future; a null or failed wait sets RECEAIOHP010 and throws. A
	 * reply is turned into resBytes: an EAIMessage gives its first biz element, a byte[] is used
	 * as is, and anything else gives an empty array.
	 */
	public void setTopicResult() throws Exception {

		try {
			jmsRespObject = future.value(timeout);
			if (jmsRespObject == null) {
				throw new Exception("RECEAIOHP010");
			}
			STDMessage stdmessage = resEaiMsg.getStdMsg();
			stdmessage.getSTDHeader().setMesgDmanDvcd("R");
		} catch (Exception e) {

			final String[] msgArgs = { reqEaiMsg.getEAISvcCd() };
			String rspErrorCode = "RECEAIOHP010";
			String rspErrorMsg = ExceptionUtil.make(e, rspErrorCode, msgArgs);
			if (logger.isError()) logger.error(rspErrorMsg, e);
			resEaiMsg.setRspErrCd(rspErrorCode);
			resEaiMsg.setRspErrMsg(rspErrorMsg);

			throw new RuntimeException (rspErrorCode);

		}

		if (jmsRespObject == null) {
			resBytes = new byte[0];
		} else if (jmsRespObject instanceof EAIMessage) {
			EAIMessage topicEaiMsg = (EAIMessage) jmsRespObject;
			resBytes = ((byte[])topicEaiMsg.getBizMsg()[0]);
		} else if (jmsRespObject instanceof byte[]) {
			resBytes = (byte[]) jmsRespObject;
		} else {
			resBytes = new byte[0];
		}

	}

	/**
	 * Only the passive interface type counts here, unlike isSync.
	 */
	public boolean isHttpSync() {

		if ("SYNC".equals(psvItfTp)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Without a response transform the raw reply bytes become the response biz message.
	 */
	public void setResMsg() throws Exception {
		Object objs[] = new Object[1];
		AdapterManager adapterManager = AdapterManager.getInstance();
		AdapterGroupVO inAdptGrpVO = adapterManager.getAdapterGroupVO(reqEaiMsg.getSngSysItfTp());

		inAdptGrpVO.getAdptrMsgPtrnCd();
		objs[0] = resBytes;
		logger.debug("this.resBytes >> [["+new String(resBytes)+"]]");
		resEaiMsg.setBizMsg(objs);
	}



	/**
	 * Only logs the sync reply; the text is built only when debug is enabled.
	 */
	public void checkResultMessage() throws Exception {
		if (logger.isDebug()) logger.debug("SYNC - HTTP RESPONSE MESSAGE [" + new String(resBytes) + "]");
	}

	/**
	 * The async reply is logged only when no error code is set and resBytes is not null.
	 */
	public void checkSendResult() throws Exception {
		if (MessageUtil.checkRspErrCd(resEaiMsg.getRspErrCd())) {
			if (logger.isDebug() && resBytes != null) logger.debug("ASYNC - HTTP RESPONSE MESSAGE " + new String(resBytes));
		}
	}

	public boolean isTgtTranCall() {
		return isTgtTran;
	}

	/**
	 * Puts the response transform output into the response biz message in place of the raw reply.
	 */
	public void setConvertedMsg() throws Exception {
		Object objs[] = new Object[1];
		objs[0] = tgtTranObject;
		resEaiMsg.setBizMsg(objs);
	}

	/**
	 * Resets fields a previous flow may have left, points resEaiMsg at the request, and copies the
	 * service identifiers needed for logging and transforms.
	 */
	public void init() throws Exception {

		// 이전 Flow에 의한 값을 초기화 한다.
		prop = null;
		adapterName = null;

		resEaiMsg = reqEaiMsg;
		adapterGroupName = reqEaiMsg.getCurrentSvcMsg().getPsvSysItfTp();
		kesaSvcCd = reqEaiMsg.getStdMsg().getSTDCommon().getSrvcId();
		svcPssTp = reqEaiMsg.getSvcPssTp();
		svcPssSeq = reqEaiMsg.getSvcPssSeq();

		if (callProp != null) {
			logger.debug("HTTPProcess] COMP_VALUE[" + callProp.getProperty("compensation_type") + "]");
			if ("compensation_service".equals(callProp.getProperty("compensation_type"))) {
				isComp = true;
				try {
					// A missing or non-numeric compensation_seq is only warned about and keeps the
					// message's own sequence.
					svcPssSeq = Integer.parseInt(callProp.getProperty("compensation_seq"));
					logger.debug("HTTPProcess] CALL_COMP_SVC_SEQ[" + svcPssSeq + "]");
				} catch (Exception e) {
					logger.warn("HTTPProcess] CALL_COMP_SVC_SEQ Get Error");
				}
			} else {
				isComp = false;
			}
		} else {
			isComp = false;
		}
		STDMessage stdmessage = reqEaiMsg.getStdMsg();
		String mesgDmanDvcd = stdmessage.getSTDHeader().getMesgDmanDvcd();
		// A message already marked as a reply ("R") logs under the fixed Keys.LOG_SEQ_4; others
		// get the request sequence from TranLogUtil.
		if ("R".equals(mesgDmanDvcd)) {
			logPssSno = Keys.LOG_SEQ_4;
		} else {
			logPssSno = TranLogUtil.getReqLogSeq(svcPssTp, svcPssSeq, isComp);
		}
	}

	/**
	 * Reads the caller and passive interface types; orgMessage is taken from the first biz element
	 * only when one exists, otherwise it keeps its earlier value.
	 */
	public void getCallType() throws Exception {
		svcTsmtUsgTp = reqEaiMsg.getSvcTsmtUsgTp();
		psvItfTp = reqEaiMsg.getCurrentSvcMsg().getPsvItfTp();

		Object[] bizObj = reqEaiMsg.getBizMsg();
		if (bizObj != null && bizObj.length > 0) {
			orgMessage = bizObj[0];
		}
	}

	/**
	 * Only a call property mode of "warmup" turns the call off; no properties or any other mode
	 * means a real call.
	 */
	public boolean isRealCall() {
		if (callProp != null) {
			String mode = callProp.getProperty("mode");

			if (mode != null && "warmup".equals(mode)) {
				System.out.println("HTTPProcess] Warming Up Called");
				return false;
			} else {
				return true;
			}
		}

		return true;
	}

	/**
	 * Decides whether to run the request transform and sets diURI. For an async reply on an async
	 * interface with a recognised message type, a success uses the normal conversion and a failure
	 * uses the error conversion and marks the request as not correctly transformed; any exception
	 * means no transform.
	 */
	public boolean isSourceTransform1() {
		try {

			// 회신 Transform 추출
			if ("ASYN".equals(reqEaiMsg.getSvcTsmtUsgTp()) && "ASYN".equals(psvItfTp) && "R".equals(reqEaiMsg.getStdMsg().getSTDHeader().getMesgDmanDvcd()) && MessageKeyExtractor.isMessage(reqEaiMsg.getSngSysItfTp()) ) {

				boolean successFlag = MessageKeyExtractor.isSuccessMessage(reqEaiMsg.getSngSysItfTp(), orgMessage);

				if (successFlag) {
					if ("1".equals(reqEaiMsg.getCurrentSvcMsg().getCnvEn())) {
						diURI = reqEaiMsg.getCurrentSvcMsg().getCnvMsgID();
						if (logger.isDebug()) logger.debug("HTTPProcress] Request Transform  - " + diURI);
						return true;
					} else {
						return false;
					}

				} else {
					reqEaiMsg.setCorrectTransform(false);
					if ("1".equals(reqEaiMsg.getCurrentSvcMsg().getErrRspCnvEn())) {
						diURI = reqEaiMsg.getCurrentSvcMsg().getErrRspCnvMsgID();
						if (logger.isDebug()) logger.debug("HTTPProcress] Request Transform  - " + diURI);
						return true;
					} else {
						return false;
					}
				}
			} else {
				if ("1".equals(reqEaiMsg.getCurrentSvcMsg().getCnvEn())) {
					diURI = reqEaiMsg.getCurrentSvcMsg().getCnvMsgID();
					if (logger.isDebug()) logger.debug("HTTPProcress] Request Transform  - " + diURI);
					return true;
				} else {
					return false;
				}
			}
		} catch (Exception e) {
			return false;
		}

	}

	public void setTgtTranObject() throws Exception {
		tgtTranObject = orgMessage;
	}

	/**
	 * Turns tgtTranObject into reqBytes, reads the group's pattern and type, and for pattern "K"
	 * wraps the body in the STD envelope. The biz message is replaced by the unwrapped copy for
	 * the request log; any failure becomes RECEAIOHP022 and is rethrown.
	 */
	public void setSendMsg() throws Exception {

		try {
			if (tgtTranObject instanceof byte[]) {
				this.reqBytes = (byte[]) tgtTranObject;
			} else if (tgtTranObject instanceof String) {
				// String output is encoded with the platform default charset.
				this.reqBytes = ((String) tgtTranObject).getBytes();
			} else {
				throw new Exception("Invlid Transform output message (" + tgtTranObject + ")");
			}

			AdapterGroupVO adptGrpVO = null;
			try {
				AdapterManager adapterManager = AdapterManager.getInstance();
				adptGrpVO = adapterManager.getAdapterGroupVO(this.adapterGroupName);
				this.adptrMsgPtrnCd = adptGrpVO.getAdptrMsgPtrnCd();
				this.adptrMsgType = adptGrpVO.getMessageType();
			} catch (Exception e) {
				throw new Exception("Target Adapter Fail (" + adapterGroupName + ") ");
			}

			byte[] reqBytesLog = new byte[reqBytes.length];
			System.arraycopy(reqBytes, 0, reqBytesLog, 0, reqBytes.length);
			if (logger.isDebug()) logger.debug(" send log1 this.reqBytes=[" + new String(reqBytes) + "]");

			if ("K".equals(adptrMsgPtrnCd)) {

				STDMessage stdmessage = reqEaiMsg.getStdMsg();

				AdapterVO adptVO = null;
				// In flow adapterName is still null here, because init cleared it and only the
				// send methods set it, so the group's first adapter supplies the timeout.
				if (this.adapterName != null) {
					adptVO = adptGrpVO.getAdapterVO(this.adapterName);
				} else {
					String[] adptrs = adptGrpVO.getAdapterNames();
					if (adptrs != null && adptrs.length > 0) {
						adptVO = adptGrpVO.getAdapterVO(adptrs[0]);
					}
				}

				if (adptVO != null) {

					AdapterPropManager adaptrPropManager = AdapterPropManager.getInstance();
					Properties prop = adaptrPropManager.getProperties(adptVO.getPropGroupName());

					// 밀리초 값에서 뒤 세 자리를 잘라 초 단위로 설정
					String txTmotTktm= prop.getProperty("HTTP_TIME_OUT", "50000");
					// Drops the last three digits of the millisecond value, e.g. "50000" becomes
					// "50" and "30000" becomes "30"; a value shorter than three characters makes
					// substring throw.
					txTmotTktm = txTmotTktm.substring(0, txTmotTktm.length()-3);
					stdmessage.getSTDHeader().setTxTmotTktm(StringUtil.stringFormat(txTmotTktm, true, '0', 3));

				} else {
					// Without an adapter the header timeout falls back to "050".
					stdmessage.getSTDHeader().setTxTmotTktm("050");
				}

				// The envelope format follows the group's message type: "XML", "JSN", or
				// fixed-length for any other value.
				if ("XML".equals(adptrMsgType)) {
					reqBytes = stdmessage.toXMLBytes(reqBytes);
				} else if ("JSN".equals(adptrMsgType)) {
					reqBytes = stdmessage.toJSONBytes(reqBytes);
				} else {
					reqBytes = stdmessage.toFixedBytes(reqBytes);
				}
			} else {
				// A converted non-standard XML message gets an XML declaration in front.
				if ("1".equals(this.reqEaiMsg.getCurrentSvcMsg().getCnvEn()) && "XML".equals(adptGrpVO.getMessageType())) {
					if (logger.isDebug()) logger.debug("HTTPProcess] Add Xml Header Tag to NONSTANDARD XML Message");
					String xmlMsg = "<?xml version=\"1.0\" encoding=\"EUC-KR\"?>" + new String(reqBytes);
					reqBytes = xmlMsg.getBytes();
				}
				if (logger.isDebug()) logger.debug("HTTP NONSTANDARD Request Message : " + new String(reqBytes));
			}
			if (logger.isDebug()) logger.debug(" send log2 this.reqBytes=[" + new String(reqBytes) + "]");

			Object objs[] = new Object[1];
			objs[0] = reqBytesLog;
			reqEaiMsg.setBizMsg(objs);

		} catch (Exception e) {
			final String[] msgArgs = { reqEaiMsg.getEAISvcCd() };
			String rspErrorCode = "RECEAIOHP022";
			String rspErrorMsg = ExceptionUtil.make(e, rspErrorCode, msgArgs);

			if (logger.isError()) logger.error(rspErrorMsg, e);
			resEaiMsg.setRspErrCd(rspErrorCode);
			resEaiMsg.setRspErrMsg(rspErrorMsg);
			throw new Exception(rspErrorMsg);
		}

	}

	/**
	 * Called when request preparation failed: sets RECEAIOCO000 unless a code is already set, logs
	 * under the current sequence and, for a SYNC caller, again under the response sequence. Its
	 * own failures are only warned about.
	 */
	public void checkErrorReturn(Exception e1) throws Exception {
		try {
			if (this.resEaiMsg == null) {
				this.resEaiMsg = this.reqEaiMsg;
			}

			if (MessageUtil.checkRspErrCd(resEaiMsg.getRspErrCd())) {
				final String[] msgArgs = { resEaiMsg.getEAISvcCd() };
				String rspErrorCode = "RECEAIOCO000";
				String rspErrorMsg = ExceptionUtil.make(e1, rspErrorCode, msgArgs);
				if (logger.isError()) logger.error(rspErrorMsg);
				resEaiMsg.setRspErrCd(rspErrorCode);
				resEaiMsg.setRspErrMsg(rspErrorMsg);
			}
			LogSender.send(logPssSno, resEaiMsg, prop);

			if ("SYNC".equals(reqEaiMsg.getSvcTsmtUsgTp())) {
				int resLogSno = TranLogUtil.getResLogSeq(svcPssTp, svcPssSeq, isComp);
				logPssSno = resLogSno;
				LogSender.send(logPssSno, resEaiMsg, prop);
			}
		} catch (Exception e) {
			if (logger.isWarn()) {
				logger.warn("HTTPProcess] Before-send process error");
				logger.warn(e.getMessage());
			}
		}

	}


	/**
	 * Registers a new future in ResponseMap under the service's key value so setTopicResult can
	 * wait for the reply; the timeout is the service value in seconds times 1000, e.g. 30 gives
	 * 30000 ms.
	 */
	public void getTopicProperty() throws Exception {

		PropManager propManager = PropManager.getInstance();
		topicConFactory = propManager.getProperty("FlowRouter", "routing.connection.factory");
		topicName = propManager.getProperty("FlowRouter", "routing.topic");
		// 시간 단위가 초 단위 이다.
		timeout = reqEaiMsg.getCurrentSvcMsg().getTmoVl() * 1000;
		tracekey = reqEaiMsg.getCurrentSvcMsg().getKeyMgtMsgVl();
		future = new Future();

		try {
			ResponseMap.getInstance().put(tracekey, future);
		} catch (Exception e) {
			logger.error("Cannot start the JMSListenerAction. - " + e.getMessage(), e);
		}
	}

	/**
	 * Leaves an empty reply object; resBytes itself is not changed here.
	 */
	public void executeTimeout() throws Exception {
		jmsRespObject = new byte[0];
	}

	/**
	 * Header control runs only when the flag is "1" and the control type is "01" or "02"; null
	 * values count as not set.
	 */
	public boolean isHeaderControl() {
		if (logger.isDebug()) {
			logger.debug("HttpProcess] Header Control Use :  [" + reqEaiMsg.getCurrentSvcMsg().getSupplDelYn() +"]");
			logger.debug("HttpProcess] Header Control Type :  [" + reqEaiMsg.getCurrentSvcMsg().getHdrCtrlDstcd() +"]");
			logger.debug("HttpProcess] header Action  Name :  [" + reqEaiMsg.getCurrentSvcMsg().getHdrRefClsName() +"]");

		}
		String hdrCtrlDstcd = StringUtil.getNullStr(reqEaiMsg.getCurrentSvcMsg().getHdrCtrlDstcd());

		if ("1".equals(StringUtil.getNullStr(reqEaiMsg.getCurrentSvcMsg().getSupplDelYn()))
				&& ("01".equals(hdrCtrlDstcd) || "02"
						.equals(hdrCtrlDstcd))) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Copy of the request bytes taken before the send-side header action; performRecv passes it to
	 * the receive-side action.
	 */
	public byte[] orgData;

	/**
	 * Runs the named header action on the request in mode "S"; only a byte[] message is changed,
	 * and any failure becomes RECEAIOHP040 and stops the flow.
	 */
	public void performSend() throws Exception {
		try {
			String headerActionName = reqEaiMsg.getCurrentSvcMsg().getHdrRefClsName();
			String headerContolType = StringUtil.getNullStr(reqEaiMsg.getCurrentSvcMsg().getHdrCtrlDstcd());
			if (logger.isDebug()) {
				logger.debug("HttpProcess] HeaderAction Logic Start.");
				logger.debug("HttpProcess] headerActionName :  [" + headerActionName + "]");
				logger.debug("HttpProcess] Send Type :  [S]");
				logger.debug("HttpProcess] Header Control Type :  [" + headerContolType + "]");
			}
			HeaderAction action = HeaderActionFactory.createAction(headerActionName);
			if (this.orgMessage instanceof byte[]) {
				orgData = new byte[((byte[]) orgMessage).length];
				// The copy is made before excute, so orgData keeps the bytes as they were before
				// the action.
				System.arraycopy(this.orgMessage, 0, orgData, 0, ((byte[]) this.orgMessage).length);
				
				this.orgMessage = action.excute(orgData, (byte[]) orgMessage, "S", headerContolType);
				if (logger.isDebug()) logger.debug("HttpProcess] this.orgMessage" + new String((byte[]) this.orgMessage));
			} else {
				if (logger.isWarn()) logger.warn("HttpProcess] Only byte[] available. Check Biz message type - " + this.orgMessage);
			}
			if (logger.isDebug()) logger.debug("HttpProcess] HeaderAction Logic End");
		} catch (Exception e) {
			final String[] msgArgs = { reqEaiMsg.getEAISvcCd() };
			String rspErrorCode = "RECEAIOHP040";
			String rspErrorMsg = ExceptionUtil.make(e, rspErrorCode, msgArgs);
			if (logger.isError()) logger.error(rspErrorMsg);
			resEaiMsg.setRspErrCd(rspErrorCode);
			resEaiMsg.setRspErrMsg(rspErrorMsg);
			throw new Exception(rspErrorMsg);
		}
	}

	/**
	 * Runs the header action in mode "R" on the first response biz element, set just before by
	 * setConvertedMsg or setResMsg, and writes the result back; failures become RECEAIOHP040.
	 */
	public void performRecv() throws Exception {
		try {
			String headerActionName = reqEaiMsg.getCurrentSvcMsg().getHdrRefClsName();
			String headerContolType = StringUtil.getNullStr(reqEaiMsg.getCurrentSvcMsg().getHdrCtrlDstcd());
			if (logger.isDebug()) {
				logger.debug("HttpProcess] HeaderAction Logic Start.");
				logger.debug("HttpProcess] headerActionName :  [" + headerActionName + "]");
				logger.debug("HttpProcess] Send Type :  [R]");
				logger.debug("HttpProcess] Header Control Type :  [" + headerContolType + "]");
			}
			HeaderAction action = HeaderActionFactory.createAction(headerActionName);

			Object[] bizObj = this.resEaiMsg.getBizMsg();
			if (bizObj != null && bizObj.length > 0) {
				tgtTranObject = bizObj[0];
			}
			
			if (tgtTranObject instanceof byte[]) {
				tgtTranObject = action.excute(this.orgData, (byte[]) this.tgtTranObject, "R", headerContolType);
				// When the response has no biz array, this write throws and is reported as
				// RECEAIOHP040.
				bizObj[0] = tgtTranObject;
				this.resEaiMsg.setBizMsg(bizObj);
				if (logger.isDebug()) logger.debug("HttpProcess] this.tgtTranObject" + new String((byte[]) tgtTranObject));
			} else {
				if (logger.isWarn()) logger.warn("HttpProcess] Only byte[] available. Check Biz message type - " + this.tgtTranObject);
			}
			if (logger.isDebug()) logger.debug("HttpProcess] HeaderAction End.");
		} catch (Exception e) {
			final String[] msgArgs = { reqEaiMsg.getEAISvcCd() };
			String rspErrorCode = "RECEAIOHP040";
			String rspErrorMsg = ExceptionUtil.make(e, rspErrorCode, msgArgs);
			if (logger.isError()) logger.error(rspErrorMsg);
			this.resEaiMsg.setRspErrCd(rspErrorCode);
			this.resEaiMsg.setRspErrMsg(rspErrorMsg);
			throw new Exception(rspErrorMsg);
		}

	}


	/**
	 * Only switches the log sequence to the response number so the following error log is filed as
	 * a response.
	 */
	public void setHTTPErrorMessage() throws Exception {
		int resLogSno = TranLogUtil.getResLogSeq(svcPssTp, svcPssSeq, isComp);
		logPssSno = resLogSno;

	}

	/**
	 * False only for an async reply on an async interface (caller ASYN, passive ASYN, header "R");
	 * every other combination counts as a request.
	 */
	public boolean isRequest() {
		// 동기식 호출 또는
		// 비동기 요청데이터
		STDMessage stdmessage = reqEaiMsg.getStdMsg();
		String mesgDmanDvcd = stdmessage.getSTDHeader().getMesgDmanDvcd();

		if ("ASYN".equals(this.reqEaiMsg.getSvcTsmtUsgTp()) && "ASYN".equals(psvItfTp) && "R".equals(mesgDmanDvcd)) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * For pattern "K" without an error, replaces resBytes with the data part of the envelope and
	 * makes it the biz message; a null result leaves the array slot null. Failures set
	 * RECEAIOHP002.
	 */
	public void getBizMessage() throws Exception {

		if ("K".equals(adptrMsgPtrnCd) && MessageUtil.checkRspErrCd(resEaiMsg.getRspErrCd())) {
			if (logger.isDebug()) logger.debug("HTTPProcess] STDMessage - extract Biz message");
			try {
				STDMessageParser parser = STDMessageParserFactory.createPaserFactory(adptrMsgType);
				resBytes = parser.getDataValue(resBytes);

				Object objs[] = new Object[1];
				if (resBytes != null) {
					objs[0] = resBytes;
				}
				resEaiMsg.setBizMsg(objs);

			} catch (Exception e) {
				final String[] msgArgs = { reqEaiMsg.getEAISvcCd() };
				String rspErrorCode = "RECEAIOHP002";
				String rspErrorMsg = ExceptionUtil.make(e, rspErrorCode, msgArgs);
				if (logger.isError()) logger.error(rspErrorMsg, e);
				resEaiMsg.setRspErrCd(rspErrorCode);
				resEaiMsg.setRspErrMsg(rspErrorMsg);

			}
		}

	}

	/**
	 * For an async non-"K" call whose common header has OrtrRestrYn "Y", stores the STD header
	 * under the service's key value; a store failure sets RECEAIOSP011 and throws.
	 */
	public void storeSTDMessage() throws Exception {
		STDMessage stdmessage = reqEaiMsg.getStdMsg();
		if (logger.isDebug()) logger.debug("SocketProcess] STDMessage Recover Flag [" + stdmessage.getSTDCommon().getOrtrRestrYn()+"]");
		if ("ASYN".equals(reqEaiMsg.getSvcTsmtUsgTp()) && !"K".equals(adptrMsgPtrnCd) && "Y".equals(stdmessage.getSTDCommon().getOrtrRestrYn())) {
			try {
				String keyMgtMsgCtnt = reqEaiMsg.getCurrentSvcMsg().getKeyMgtMsgVl();
				if (logger.isDebug()) logger.debug("SocketProcess] STDMessage Recover KEY[" + keyMgtMsgCtnt+"]");
				STDMessageMapper.storeSTDMessageHeader(keyMgtMsgCtnt, stdmessage);
			} catch (Exception e) {
				if (logger.isError()) logger.error("SocketProcess] STDMessage save error", e);
				final String[] msgArgs = { reqEaiMsg.getEAISvcCd() };
				String rspErrorCode = "RECEAIOSP011";
				String rspErrorMsg = ExceptionUtil.make(e, rspErrorCode, msgArgs);
				if (logger.isError()) logger.error(rspErrorMsg);
				resEaiMsg.setRspErrCd(rspErrorCode);
				resEaiMsg.setRspErrMsg(rspErrorMsg);

				throw new RuntimeException (rspErrorCode);
			}
		}
	}

	/**
	 * After a sync "K" send, a reply over 1000 bytes is parsed, and when its output type code is
	 * "9" the flow also waits for a topic reply, e.g. a 1200-byte type-9 reply waits up to the
	 * service timeout. Shorter replies or parse failures keep resBytes as sent.
	 */
	public void waitCheckForSync() throws Exception {
		if (!"K".equals(adptrMsgPtrnCd) || resBytes == null || resBytes.length <= 1000 || !"SYNC".equals(reqEaiMsg.getSvcTsmtUsgTp())) return;
		STDMessage r = null;
		try {
			STDMessageParser parser = STDMessageParserFactory.createPaserFactory(adptrMsgType);
			r = parser.convert(resBytes);
		} catch (Exception e) {
			if (logger.isError()) logger.error("dummy return data convert error=" + new String(resBytes));
			return;
		}
		if ("9".equals(r.getSTDCommon().getOutputMesgTycd())) {
			getTopicProperty();
			try {
				setTopicResult();
			} catch (Exception e) {
				executeTimeout();
			}
		}
	}
}
