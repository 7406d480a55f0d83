/*
 * Sends an EAI request message out over a TCP socket adapter session and turns the reply into the
 * response message. callService stores the request, notes a start time per thread, and runs flow
 * in three guarded phases. First, init resolves the adapter group and its properties, the payload
 * is optionally transformed and header-processed, and setSendMsg builds reqBytes. Second, the
 * payload is sent synchronously, or asynchronously with an optional JMS topic listener feeding a
 * Future. Third, the reply is logged, unwrapped and transformed into resEaiMsg. resEaiMsg is the
 * same object as reqEaiMsg after init, and its error code decides which later steps run.
 */
package com.vallano.eai.outbound;

import com.vallano.eai.adapter.AdapterGroupVO;
import com.vallano.eai.adapter.AdapterManager;
import com.vallano.eai.adapter.AdapterPropManager;
import com.vallano.eai.adapter.AdapterVO;
import com.vallano.eai.adapter.socket2.EAIConnectException;
import com.vallano.eai.adapter.socket2.EAINoAvailableConnectionException;
import com.vallano.eai.adapter.socket2.EAITimeoutException;
import com.vallano.eai.adapter.socket2.TcpSessionManager;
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
import com.vallano.eai.control.SocketSender;
import com.vallano.eai.control.Transform;

import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.apache.mina.common.IoSession;

/**
 * Outbound socket process: sends the request either to the TCP session of the
 * requesting login id or, when publishing, to every registered TCP session.
 */
public class SocketBidProcess extends com.vallano.eai.common.routing.Process {

	/**
	 * Chooses between one send to every session in TcpSessionManager and one send to the session
	 * of the requesting login id; init resets it to false on every flow.
	 */
	public boolean isPublish;

	/**
	 * True when callProp marks a compensation call; it is passed to every TranLogUtil log-sequence
	 * lookup.
	 */
	public boolean isComp;

	public String svcPssTp;

	/**
	 * Copied from the request in init, but replaced by the "compensation_seq" property for
	 * compensation calls.
	 */
	public int svcPssSeq;

	public int timerInfoResult;

	/**
	 * Filled by the listener started in getTopicProperty and read with a time limit in
	 * setTopicResult.
	 */
	public Future future;

	/**
	 * Started in getTopicProperty; doEnd is called either in setTopicResult's finally block or in
	 * flow when the send failed after the listener started.
	 */
	public JMSListenerAction jmsRespAction;

	/**
	 * Taken from the adapter group in init; the value "K" switches on standard-message wrapping of
	 * the request and parsing of the reply.
	 */
	public String adptrMsgPtrnCd;

	/**
	 * Message type of the adapter group; it selects the STDMessageParser and the XML, JSN, EBC or
	 * fixed serialization in setSendMsg.
	 */
	public String adptrMsgType;

	/**
	 * Service id from the request's STD common part, passed to every Transform.transformSingle
	 * call.
	 */
	public String kesaSvcCd;

	public String topicName;

	public String topicConFactory;

	public transient Object jmsRespObject;

	/**
	 * Milliseconds: getTopicProperty multiplies the service's getTmoVl by 1000, so 30 becomes
	 * 30000.
	 */
	public int timeout;

	public String tracekey;

	/**
	 * Transform message id, set by isSourceTransform1 for the request and by transformToSource or
	 * transformErrorToSource for the reply.
	 */
	public String diURI;

	/**
	 * Holds either "group.adapter" or just "group"; init splits it into adapterGroupName and
	 * adapterName.
	 */
	public String currentAdapterName;

	public String adapterGroupName;

	public String adapterName;

	
	static Logger logger = Logger.getLogger(Logger.LOGGER_DEFAULT);
	
	/**
	 * Payload to send, taken from the request or its transform, possibly rewritten by performSend;
	 * in the reply path it also receives the transformed response.
	 */
	public Object tgtTranObject;

	public Object srcTranObject;

	/**
	 * Set by transformToSource or transformErrorToSource from the service's conversion flag; read
	 * through isTgtTranCall.
	 */
	public boolean isTgtTran;

	public boolean isSuccess;

	/**
	 * Exact bytes written to the socket, built in setSendMsg.
	 */
	public byte[] reqBytes;

	/**
	 * Reply bytes; printCallError and checkResultMessage replace a failed or null reply with an
	 * empty array, so later array copies have something to read.
	 */
	public byte[] resBytes;

	public Properties callProp;

	public String svcTsmtUsgTp;

	public String psvItfTp;

	public String psvSysItfTp;

	/**
	 * Stays null through the request phase; setRcvLogInfo creates it and adds the ERROR_MESSAGE
	 * flag used by later LogSender calls.
	 */
	public Properties prop;

	/**
	 * Adapter property set read in init; SOCKET_SESSION and ADAPTER_GROUP_NAME are put into it
	 * before SocketSender.callService.
	 */
	public Properties socketProp;

	/**
	 * Log sequence handed to LogSender; init sets the request sequence, and later steps switch it
	 * to the response sequence before logging the reply.
	 */
	public int logPssSno;

	/**
	 * Assigned to reqEaiMsg in init, so response headers, error codes and business data are
	 * written onto the request object itself.
	 */
	public EAIMessage resEaiMsg;

	public EAIMessage reqEaiMsg;

	static Logger esbLogger = Logger.getLogger(Logger.LOGGER_ELINKESBFW);

	private int svrLogLevel;
	
	/**
	 * Per-thread start time: callService stores it and clientReturn reads it, so both must run on
	 * the same thread.
	 */
	private static ThreadLocal local;

	/**
	 * Copy of the payload taken before the send-side header action, handed to the receive-side
	 * header action as well.
	 */
	public byte[] orgData;

	static final long serialVersionUID = 1L;

	static
	{
		local = new ThreadLocal();
	}
	
	/**
	 * Logs the time since callService only when the server log level is 1 or more; if no start
	 * time was stored on this thread, the unboxing fails and the empty catch skips the log line.
	 */
	@Override
	public EAIMessage clientReturn()
	{
		if (this.svrLogLevel >= 1)
		{
			try
			{
				long msgSndTm = System.currentTimeMillis();
				Long threadData = (Long) local.get();
				long processTm = msgSndTm - threadData.longValue();

				if (esbLogger.isInfo()) {
					
					esbLogger.info("SocketProcess]  End... - elapse time : "	+ processTm	+ "(ms) - EAI Server Log Level is INFO");
				}
				
				
			} catch (Exception e)
			{
			}
		}

		// flow also calls this at its end and discards the result; callers read the filled
		// resEaiMsg through this return.
		return this.resEaiMsg;
	}


	/**
	 * Errors never leave this method: flow's exceptions are swallowed here, so callers find
	 * failures only as error codes on the message returned by clientReturn.
	 */
	@Override
	public void callService(EAIMessage reqEaiMsg, Properties prop)
	{
		this.reqEaiMsg = reqEaiMsg;
		this.callProp = prop;
		// With no request there is nothing to log or send, and resEaiMsg keeps whatever it held
		// before.
		if (this.reqEaiMsg == null)
			return;

		this.svrLogLevel = this.reqEaiMsg.getSvrLogLvl();
		if (this.svrLogLevel >= 1)
		{
			try
			{
				long msgRcvTm = System.currentTimeMillis();
				local.set(new Long(msgRcvTm));

				if (esbLogger.isInfo()) { 
					esbLogger.info("SocketProcess]  started... - EAI Server Log Level is INFO");
				}
				
			} catch (Exception e)
			{
			}
		}

		try
		{
			flow();
		}
		catch (Exception e0)
		{
		}

	}	
	/**
	 * Each of the three try blocks has its own catch, so a failure in the send phase still lets
	 * the reply phase run under the error-code checks.
	 */
	public void flow() throws Exception
	{
		// A "warmup" call from callProp stops here without sending, logging or calling
		// clientReturn.
		if (!(isRealCall()))
			return;
		try
		{	
			// init throws when the group has no adapter; the catch below then records and logs the
			// error and returns without calling clientReturn.
			init();
			
			if (isSourceTransform1())
			{
				transControlTransformSingle2();
			}
			else
			{
				setTgtTranObject();
			}

			// The header action runs before setSendMsg so that its rewritten tgtTranObject is what
			// becomes reqBytes.
			if (isHeaderControl()) {
				performSend();
			}
			setSendMsg();
		}
		catch (Exception e0)
		{
			checkErrorReturn(e0);
			return;
		}
		
		try
		{
			// Only the target interface type decides this branch. A SYNC request to an ASYN target
			// takes the async branch with a topic listener, and isSync still lets the reply phase
			// run.
			if (isSocketSync())
			{
				logSenderCtrlSend31();
				try
				{
					// On failure this call has already put an error code on resEaiMsg;
					// printCallError only swaps in an empty reply.
					socketCtrlCallService();
				}
				catch (Exception e0)
				{
					printCallError();
				}
				checkResultMessage();
			}
			else {
				boolean topicStarted = false;
				// The listener is started before the send. isSyncAsyncPattern is checked again
				// after the send; if the send set an error code it turns false, and the
				// topicStarted branch ends the listener.
				if (isSyncAsyncPattern()) {
					getTopicProperty();
					topicStarted = true;
				}
				else {
					// A RuntimeException from here skips the send and goes straight to
					// performSendError.
					storeSTDMessage();
				}

				logSenderCtrlSend311();
				try
				{
					socketCtrlCallService1();
				}
				catch (Exception e0)
				{
					printCallError();
				}
				
				checkSendResult();
				
				if (isSyncAsyncPattern()) {
					try
					{
						// A timeout or empty reply records RECEAIOSP010 and throws; executeTimeout
						// then only sets jmsRespObject, and resBytes keeps what the socket send
						// returned.
						setTopicResult();
					}
					catch (Exception e0)
					{
						executeTimeout();
					}
				}
				else if (topicStarted)
				{
					// The send failed after the listener was started, so it is ended here.
					this.jmsRespAction.doEnd();
				}
				else if (isAsyncAsyncPattern())
				{
					setTimerInfo();
					timerInfoControlTimerInfoInsert();
				}
			}
		}
		catch (Exception e0)
		{
			performSendError();
		}
		
		try {
			// The reply phase runs only while the error-code check still holds.
			if (checkSocketTransaction())
			{
				if (this.isSync())
				{
					// setRcvLogInfo must come first: it moves logPssSno to the response sequence
					// and creates prop, and both are used by logSenderCtrlSend2.
					setRcvLogInfo();
					logSenderCtrlSend2();
					
					// The wrapper is removed only after the raw reply has been logged, and before
					// the success check picks the conversion settings.
					getBizMessage();
					if (isSuccessReturn())
					{
						transformToSource();
					}
					else
					{
						transformErrorToSource();
					}
					if (isHeaderControl()) {
						performRecv();
					}
					// isTgtTran was set just above by transformToSource or transformErrorToSource.
					if (isTgtTranCall())
					{
						transControlTransformSingle1();
						setConvertedMsg();
					}
					else
					{
						setResMsg();
					}
				}
			}
			else if (isRequest())
			{
				setSocketErrorMessage();
				logSenderCtrlSend1();
			}

		}
		catch (Exception e0)
		{
			// Records RECEAIOCO000 only if the error check still holds, so a code set earlier in
			// the reply phase is kept.
			if (MessageUtil.checkRspErrCd(this.resEaiMsg.getRspErrCd())) {
				String[] msgArgs = new String[1];
				msgArgs[0] = this.resEaiMsg.getEAISvcCd();
				String rspErrorCode = "RECEAIOCO000";
				String rspErrorMsg = ExceptionUtil.make(e0, rspErrorCode, msgArgs);
				if (logger.isError()) {
					logger.error(rspErrorMsg);
				}
				this.resEaiMsg.setRspErrCd(rspErrorCode);
				this.resEaiMsg.setRspErrMsg(rspErrorMsg);
			}
		}
		
		
	   clientReturn();
	   
	}

	/**
	 * Logs the reply under the response sequence; a failure propagates to flow's reply-phase
	 * catch.
	 */
	public void logSenderCtrlSend2() throws Exception
	{
		LogSender.send(this.logPssSno, this.resEaiMsg, this.prop);
	}

	/**
	 * Logs the request with the current sequence; a logging failure is only warned about, so
	 * processing continues.
	 */
	public void logSenderCtrlSend() throws Exception
	{
		
		if (logger.isDebug()) {
			logger.debug("SocketProcess] " + this.reqEaiMsg.getSvcOgNo() + " - " + this.logPssSno);
		}
		
		try
		{
			LogSender.send(this.logPssSno, this.reqEaiMsg, this.prop);
		}
		catch (Exception e0)
		{
		    String[] msgArgs = new String[1];
			msgArgs[0] = this.reqEaiMsg.getEAISvcCd();
			String rspErrorCode = "RECEAIOSP021";
			String rspErrorMsg = ExceptionUtil.make(e0, rspErrorCode, msgArgs);
			if (logger.isWarn())
			{
				this.logger.warn(rspErrorMsg);
				
			}
		}
	}

	/**
	 * Synchronous send. Every failure inside the try, including the response header stamping, is
	 * mapped to a RECEAIOSP code on resEaiMsg and rethrown as RuntimeException: connect gives 002,
	 * no connection 003, timeout 004 and anything else 001.
	 */
	public void socketCtrlCallService() throws Exception
	{
		try {
			AdapterManager adapterManager = AdapterManager.getInstance();
			AdapterGroupVO adptGrpVO = adapterManager.getAdapterGroupVO(this.adapterGroupName);
			
			AdapterVO adptVO=null;
			
			// Publish branch: one round-robin adapter is picked only for adapterName; the sessions
			// are then sent to in parallel and resBytes is not assigned here.
			if(isPublish) {
				adptVO = adptGrpVO.nextAdapterVO();
				if (adptVO == null)
					throw new Exception("No available Adapter [" + this.adapterGroupName + "]");
				this.adapterName = adptVO.getName();
				
				ConcurrentHashMap<String, IoSession> sessions = TcpSessionManager.getInstance().getSessionList();
				
				// The ids are copied into an array, so sessions added or removed during the loop
				// do not change which ids are sent to.
				String[] loginIds = new String[sessions.size()];
				sessions.keySet().toArray(loginIds);
				
				// Ten fixed threads with an unbounded queue: with 25 sessions, 10 sends run at
				// once and 15 wait in the queue.
				int threadCnt = 10;
				
				ExecutorService executor = new ThreadPoolExecutor(threadCnt,threadCnt,0,TimeUnit.SECONDS,
						                      new LinkedBlockingQueue<Runnable>());				

				
				// send to every logged-in session in parallel
				for (int i=0;i<loginIds.length;i++) {
					final String loginId= loginIds[i];
					final IoSession session = sessions.get(loginIds[i]);
					logger.warn("Send Bid Message loginId["+loginId+"] session["+session+"]");
					
		    		// Each task gets its own copy of socketProp, so it sends with the session
		    		// logged for its loginId.
		    		final Properties taskProp = (Properties) socketProp.clone();
		    		taskProp.put("SOCKET_SESSION", sessions.get(loginIds[i]));

						
		    		// A failed task is only logged; it sets no error code and does not stop the
		    		// sends to other sessions.
		    		executor.execute(new Runnable() {
		    		    public void run() {
		    		    	try
				    		{
		    		    		SocketSender.callService(adapterGroupName, taskProp, reqBytes);
				    		}
				    		catch (Exception e)
				    		{
				    			logger.warn(Thread.currentThread().getName() + " >> Send Bid Message loginId["
				    					+ loginId + "] session[" + session + "] Failed", e);
				    			
				    		}
		    		    }
		    		});

		    		
				}
				// shutdown lets queued tasks finish but returns at once, so this method continues
				// while sends may still be running.
				executor.shutdown();
				
			}else {

			
				// The teller number in the STD common part is the login id that TcpSessionManager
				// keys sessions by.
				String loginId = reqEaiMsg.getStdMsg().getSTDCommon().getTlrno();
	
				IoSession session = TcpSessionManager.getInstance().getSession(loginId);
				if (session==null) {
					throw new Exception("No available SESSION [" + this.adapterGroupName + "] loginId="+loginId);
				}
				
	    		// Written into the shared socketProp, so the session stays set there after this
	    		// call.
	    		socketProp.put("SOCKET_SESSION", session);
			
				
	
				// The adapter is picked only for adapterName; the send itself is given the group
				// name and socketProp.
				adptVO = adptGrpVO.nextAdapterVO();
				if (adptVO == null)
					throw new Exception("No available Adapter [" + this.adapterGroupName + "]");
				this.adapterName = adptVO.getName();
				
				this.resBytes = SocketSender.callService(this.adapterGroupName, this.socketProp, this.reqBytes);
			}

			
			
			
			// resEaiMsg aliases the request, so this marks the request's own header "R"; for non-K
			// adapters it also stamps the response date and time.
			STDMessage stdmessage;
			stdmessage = resEaiMsg.getStdMsg();
			stdmessage.getSTDHeader().setMesgDmanDvcd("R");
			if (!("K".equals(this.adptrMsgPtrnCd)))
			{
				stdmessage.getSTDCommon().setMesgRspnDt(DatetimeUtil.getCurrentDate());
				stdmessage.getSTDCommon().setMesgRspnTktm(DatetimeUtil.getTimeStampHHMMSSMS());
			}
		}
		catch (EAIConnectException e0)
		{
		    String[] msgArgs = new String[1];
			msgArgs[0] = reqEaiMsg.getEAISvcCd();
			String rspErrorCode = "RECEAIOSP002";
			String rspErrorMsg = ExceptionUtil.make(e0, rspErrorCode, msgArgs);
			if (logger.isError()){
				logger.error(rspErrorMsg);
			}
			resEaiMsg.setRspErrCd(rspErrorCode);
			resEaiMsg.setRspErrMsg(rspErrorMsg);
			throw new RuntimeException(rspErrorCode);
		}
		catch (EAINoAvailableConnectionException e0)
		{
		    String[] msgArgs = new String[1];
			msgArgs[0] = reqEaiMsg.getEAISvcCd();
			String rspErrorCode = "RECEAIOSP003";
			String rspErrorMsg = ExceptionUtil.make(e0, rspErrorCode, msgArgs);
			if (logger.isError()){
				logger.error(rspErrorMsg);
			}
			resEaiMsg.setRspErrCd(rspErrorCode);
			resEaiMsg.setRspErrMsg(rspErrorMsg);
			throw new RuntimeException(rspErrorCode);			
		}
		catch (EAITimeoutException e0)
		{
		    String[] msgArgs = new String[1];
			msgArgs[0] = reqEaiMsg.getEAISvcCd();
			String rspErrorCode = "RECEAIOSP004";
			String rspErrorMsg = ExceptionUtil.make(e0, rspErrorCode, msgArgs);
			if (logger.isError()){
				logger.error(rspErrorMsg);
			}
			resEaiMsg.setRspErrCd(rspErrorCode);
			resEaiMsg.setRspErrMsg(rspErrorMsg);
			throw new RuntimeException(rspErrorCode);			
		}
		catch (Exception e0)
		{
		    String[] msgArgs = new String[1];
			msgArgs[0] = reqEaiMsg.getEAISvcCd();
			String rspErrorCode = "RECEAIOSP001";
			String rspErrorMsg = ExceptionUtil.make(e0, rspErrorCode, msgArgs);
			if (logger.isError()){
				logger.error(rspErrorMsg);
			}
			resEaiMsg.setRspErrCd(rspErrorCode);
			resEaiMsg.setRspErrMsg(rspErrorMsg);
			throw new RuntimeException(rspErrorCode);			
		}
		
		// For K adapters the reply is parsed only to check that it parses; the parsed message is
		// discarded, and a failure records RECEAIOSP031 without throwing.
		if ("K".equals(this.adptrMsgPtrnCd))
		{
			try
			{
				STDMessageParser parser = STDMessageParserFactory.createPaserFactory(this.adptrMsgType);
				parser.convert(this.resBytes);
				
			}
			catch (Exception e0)
			{
			    String[] msgArgs = new String[1];
				msgArgs[0] = reqEaiMsg.getEAISvcCd();
				String rspErrorCode = "RECEAIOSP031";
				String rspErrorMsg = ExceptionUtil.make(e0, rspErrorCode, msgArgs);
				if (logger.isError()){
					logger.error(rspErrorMsg, e0);
				}
				resEaiMsg.setRspErrCd(rspErrorCode);
				resEaiMsg.setRspErrMsg(rspErrorMsg);			
			}			
			
		}
		
	}
	
	/**
	 * Asynchronous send with the same error-code mapping as socketCtrlCallService, but with no
	 * response header stamping and no parse check.
	 */
	public void socketCtrlCallService1() throws Exception
	{
		try {
			AdapterManager adapterManager = AdapterManager.getInstance();
			AdapterGroupVO adptGrpVO = adapterManager.getAdapterGroupVO(this.adapterGroupName);

			
			AdapterVO adptVO=null;

			// Sessions are sent to one after another on the calling thread, each overwriting
			// SOCKET_SESSION in the shared socketProp. resBytes ends up as the last session's
			// reply, or is left unchanged when there are no sessions.
			if(isPublish) {
				adptVO = adptGrpVO.nextAdapterVO();
				if (adptVO == null)
					throw new Exception("No available Adapter [" + this.adapterGroupName + "]");
				this.adapterName = adptVO.getName();
				
				ConcurrentHashMap<String, IoSession> sessions = TcpSessionManager.getInstance().getSessionList();
				
				String[] loginIds = new String[sessions.size()];
				sessions.keySet().toArray(loginIds);
				
				for (int i=0;i<loginIds.length;i++) {
					logger.warn("Send Bid Message loginId["+loginIds[i]+"] session["+sessions.get(loginIds[i])+"]");
					
		    		socketProp.put("SOCKET_SESSION", sessions.get(loginIds[i]));

					
		    		this.resBytes = SocketSender.callService(this.adapterGroupName, this.socketProp, this.reqBytes);
					
				}
				return;
			}else {

		
				String loginId = reqEaiMsg.getStdMsg().getSTDCommon().getTlrno();
	
				IoSession session = TcpSessionManager.getInstance().getSession(loginId);
				if (session==null) {
					throw new Exception("No available SESSION [" + this.adapterGroupName + "] loginId="+loginId);
				}
				
	    		socketProp.put("SOCKET_SESSION", session);
					
	
				adptVO = adptGrpVO.nextAdapterVO();
				if (adptVO == null)
					throw new Exception("No available Adapter [" + this.adapterGroupName + "]");
				this.adapterName = adptVO.getName();
				
				this.resBytes = SocketSender.callService(this.adapterGroupName, this.socketProp, this.reqBytes);
				return;
			}
		}
		catch (EAIConnectException e0)
		{
		    String[] msgArgs = new String[1];
			msgArgs[0] = reqEaiMsg.getEAISvcCd();
			String rspErrorCode = "RECEAIOSP002";
			String rspErrorMsg = ExceptionUtil.make(e0, rspErrorCode, msgArgs);
			if (logger.isError()){
				logger.error(rspErrorMsg);
			}
			resEaiMsg.setRspErrCd(rspErrorCode);
			resEaiMsg.setRspErrMsg(rspErrorMsg);			
			throw new RuntimeException(rspErrorCode);			
			
		}
		catch (EAINoAvailableConnectionException e0)
		{
		    String[] msgArgs = new String[1];
			msgArgs[0] = reqEaiMsg.getEAISvcCd();
			String rspErrorCode = "RECEAIOSP003";
			String rspErrorMsg = ExceptionUtil.make(e0, rspErrorCode, msgArgs);
			if (logger.isError()){
				logger.error(rspErrorMsg);
			}
			resEaiMsg.setRspErrCd(rspErrorCode);
			resEaiMsg.setRspErrMsg(rspErrorMsg);			
			throw new RuntimeException(rspErrorCode);			
			
		}
		catch (EAITimeoutException e0)
		{
		    String[] msgArgs = new String[1];
			msgArgs[0] = reqEaiMsg.getEAISvcCd();
			String rspErrorCode = "RECEAIOSP004";
			String rspErrorMsg = ExceptionUtil.make(e0, rspErrorCode, msgArgs);
			if (logger.isError()){
				logger.error(rspErrorMsg);
			}
			resEaiMsg.setRspErrCd(rspErrorCode);
			resEaiMsg.setRspErrMsg(rspErrorMsg);
			throw new RuntimeException(rspErrorCode);			
			
		}
		catch (Exception e0)
		{
		    String[] msgArgs = new String[1];
			msgArgs[0] = reqEaiMsg.getEAISvcCd();
			String rspErrorCode = "RECEAIOSP001";
			String rspErrorMsg = ExceptionUtil.make(e0, rspErrorCode, msgArgs);
			if (logger.isError()){
				logger.error(rspErrorMsg);
			}
			resEaiMsg.setRspErrCd(rspErrorCode);
			resEaiMsg.setRspErrMsg(rspErrorMsg);				
			throw new RuntimeException(rspErrorCode);			
			
		}
	}	

	/**
	 * Transforms the reply bytes in the response direction (false). A failure records RECEAIOSP030
	 * without throwing, so setConvertedMsg still runs and tgtTranObject keeps its earlier value.
	 */
	public void transControlTransformSingle1() throws Exception
	{
		try
		{
			this.srcTranObject = this.resBytes;
			this.tgtTranObject = Transform.transformSingle(this.kesaSvcCd, false, this.diURI, this.srcTranObject);
		}
		catch (Exception e0)
		{
		    String[] msgArgs = new String[1];
			msgArgs[0] = reqEaiMsg.getEAISvcCd();
			String rspErrorCode = "RECEAIOSP030";
			String rspErrorMsg = ExceptionUtil.make(e0, rspErrorCode, msgArgs);

			if (logger.isError()){
				logger.error(rspErrorMsg);
			}
			resEaiMsg.setRspErrCd(rspErrorCode);
			resEaiMsg.setRspErrMsg(rspErrorMsg);		
		}
	}

	/**
	 * Transforms the first business element in the request direction (true). If the request has no
	 * business data, srcTranObject keeps its previous value. A failure records RECEAIOSP020 and
	 * throws, which ends flow's first phase.
	 */
	public void transControlTransformSingle2() throws Exception
	{
		try
		{
			Object[] bizObj = reqEaiMsg.getBizMsg();
			if ((bizObj != null) && (bizObj.length > 0))
			{
				this.srcTranObject = bizObj[0];
			}

			this.tgtTranObject = Transform.transformSingle(this.kesaSvcCd, true, this.diURI, this.srcTranObject);
		}
		catch (Exception e0)
		{
		    String[] msgArgs = new String[1];
			msgArgs[0] = reqEaiMsg.getEAISvcCd();
			String rspErrorCode = "RECEAIOSP020";
			String rspErrorMsg = ExceptionUtil.make(e0, rspErrorCode, msgArgs);

			if (logger.isError()){
				logger.error(rspErrorMsg);
			}
			resEaiMsg.setRspErrCd(rspErrorCode);
			resEaiMsg.setRspErrMsg(rspErrorMsg);		
			throw new Exception(rspErrorMsg);			
		}
	}	

	/**
	 * Logs the error response after setSocketErrorMessage has switched to the response sequence.
	 */
	public void logSenderCtrlSend1() throws Exception
	{
		LogSender.send(this.logPssSno, this.resEaiMsg, this.prop);
	}

	/**
	 * Logs resEaiMsg, which is the request object, under the request sequence from init; a failure
	 * is only warned about, so the send still happens.
	 */
	public void logSenderCtrlSend31() throws Exception
	{
		
		if (logger.isDebug()) {
			logger.debug("SocketProcess] " + this.reqEaiMsg.getSvcOgNo() + " - " + this.logPssSno);
		}
		
		try
		{
			LogSender.send(this.logPssSno, this.resEaiMsg, this.prop);
		}
		catch (Exception e0)
		{
		    String[] msgArgs = new String[1];
			msgArgs[0] = reqEaiMsg.getEAISvcCd();
			String rspErrorCode = "RECEAIOSP021";
			String rspErrorMsg = ExceptionUtil.make(e0, rspErrorCode, msgArgs);
			if (logger.isWarn())
			{
				this.logger.warn(rspErrorMsg);
				
			}
		}
	}	

	/**
	 * Same logging as logSenderCtrlSend31, used before the asynchronous send.
	 */
	public void logSenderCtrlSend311() throws Exception
	{
		
		if (logger.isDebug()) {
			logger.debug("SocketProcess] " + this.reqEaiMsg.getSvcOgNo() + " - " + this.logPssSno);
		}
		
		try
		{
			LogSender.send(this.logPssSno, this.resEaiMsg, this.prop);
		}
		catch (Exception e0)
		{
		    String[] msgArgs = new String[1];
			msgArgs[0] = reqEaiMsg.getEAISvcCd();
			String rspErrorCode = "RECEAIOSP021";
			String rspErrorMsg = ExceptionUtil.make(e0, rspErrorCode, msgArgs);
			if (logger.isWarn())
			{
				this.logger.warn(rspErrorMsg);
				
			}
		}
	}	

	public void timerInfoControlTimerInfoInsert() throws Exception
	{
	}	

	/**
	 * True if either the request's transmission type or the target interface type is "SYNC"; for
	 * example, an ASYN request to a SYNC target counts as sync.
	 */
	public boolean isSync()
	{
		if ((!("SYNC".equals(this.reqEaiMsg.getSvcTsmtUsgTp()))) && (!("SYNC".equals(this.psvItfTp))))
			return false;
		return true;
	}

	/**
	 * Gives later steps an empty reply array in place of a failed call's result.
	 */
	public void printCallError() throws Exception
	{
		this.resBytes = new byte[0];
	}

	/**
	 * For K adapters success means the STD common result code is "NR"; otherwise
	 * MessageKeyExtractor judges the raw reply for the group. Any exception counts as failure.
	 * Every call recomputes the result and writes it into resEaiMsg's correct-transform flag.
	 */
	public boolean isSuccessReturn()
	{
		try
		{
			if ("K".equals(this.adptrMsgPtrnCd))
			{
				String procsRsltDvcd = this.resEaiMsg.getStdMsg().getSTDCommon().getProcsRsltDvcd();
				if ("NR".equals(procsRsltDvcd))
				{
					this.isSuccess = true;
				}
				else
				{
					this.isSuccess = false;
				}
			}
			else
			{
				this.isSuccess = MessageKeyExtractor.isSuccessMessage(this.adapterGroupName, this.resBytes);
			}
		}
		catch (Exception e0)
		{
			this.isSuccess = false;
		}

		this.resEaiMsg.setCorrectTransform(this.isSuccess);

		return this.isSuccess;
	}	

	/**
	 * Prepares the reply for logging: it switches to the response sequence, creates prop with
	 * ERROR_MESSAGE, and sets the business data to a separate copy of the reply.
	 */
	public void setRcvLogInfo() throws Exception
	{
		this.logPssSno = TranLogUtil.getResLogSeq(this.svcPssTp, this.svcPssSeq, this.isComp);
		this.prop = new Properties();

		byte[] resBytesLog = new byte[this.resBytes.length];
		System.arraycopy(this.resBytes, 0, resBytesLog, 0, this.resBytes.length);
		// For K adapters with no error yet, the parsed reply replaces resEaiMsg's STD message and
		// only its data part is logged; a parse failure records RECEAIOSP031 and the whole reply
		// is logged instead.
		if (("K".equals(this.adptrMsgPtrnCd)) && (MessageUtil.checkRspErrCd(this.resEaiMsg.getRspErrCd())))	{
			
			if (this.logger.isDebug()) {
				this.logger.debug("SocketProcess] " + "StandardMessage extract");
			}
			try
			{
				byte[] message = null;
				STDMessageParser parser = STDMessageParserFactory.createPaserFactory(this.adptrMsgType);
				STDMessage stdmessage = parser.convert(this.resBytes);
				message = parser.getDataValue(this.resBytes);
				resBytesLog = new byte[message.length];
				System.arraycopy(message, 0, resBytesLog, 0, message.length);

				this.resEaiMsg.setStdMsg(stdmessage);
			}
			catch (Exception e0)
			{
			    String[] msgArgs = new String[1];
				msgArgs[0] = reqEaiMsg.getEAISvcCd();
				String rspErrorCode = "RECEAIOSP031";
				String rspErrorMsg = ExceptionUtil.make(e0, rspErrorCode, msgArgs);
				if (logger.isError()){
					logger.error(rspErrorMsg, e0);
				}	
				resEaiMsg.setRspErrCd(rspErrorCode);
				resEaiMsg.setRspErrMsg(rspErrorMsg);					
				
			}
		}
		// Non-K replies with a blank result code are defaulted to "NR"; success for them is still
		// judged from the raw bytes by isSuccessReturn below.
		if (!("K".equals(this.adptrMsgPtrnCd)))
		{
			String procsRsltDvcd = this.resEaiMsg.getStdMsg().getSTDCommon().getProcsRsltDvcd();
			if ((procsRsltDvcd == null) || ("".equals(procsRsltDvcd.trim())))
			{
				this.resEaiMsg.getStdMsg().getSTDCommon().setProcsRsltDvcd("NR");
			}
		}
		if (isSuccessReturn()) {
			this.prop.setProperty("ERROR_MESSAGE", "FALSE");
		} else {
			this.prop.setProperty("ERROR_MESSAGE", "TRUE");
		}
		Object[] objs = new Object[1];
		objs[0] = resBytesLog;
		this.resEaiMsg.setBizMsg(objs);
	}

	/**
	 * Sets the generic code ESBEAI000000 only while the error check holds, then picks the
	 * error-response conversion flag and id.
	 */
	public void transformErrorToSource() throws Exception
	{
		if (MessageUtil.checkRspErrCd(this.resEaiMsg.getRspErrCd()))
		{
			this.resEaiMsg.setRspErrCd("ESBEAI000000");
		}
		if ("1".equals(this.reqEaiMsg.getCurrentSvcMsg().getErrRspCnvEn()))
		{
			this.isTgtTran = true;
		}
		else
		{
			this.isTgtTran = false;
		}
		this.diURI = this.reqEaiMsg.getCurrentSvcMsg().getErrRspCnvMsgID();
	}	

	/**
	 * Same as transformErrorToSource, but with the normal response conversion flag and id.
	 */
	public void transformToSource() throws Exception
	{
		if (MessageUtil.checkRspErrCd(this.resEaiMsg.getRspErrCd()))
		{
			this.resEaiMsg.setRspErrCd("ESBEAI000000");
		}

		if ("1".equals(this.reqEaiMsg.getCurrentSvcMsg().getBsRspCnvEn()))
		{
			this.isTgtTran = true;
		}
		else
		{
			this.isTgtTran = false;
		}
		this.diURI = this.reqEaiMsg.getCurrentSvcMsg().getBsRspCnvMsgID();
	}
	
	/**
	 * Checks only the conversion flag; flow uses isSourceTransform1, which also handles returning
	 * ASYN replies.
	 */
	public boolean isSourceTransform()
	{
		if ("1".equals(this.reqEaiMsg.getCurrentSvcMsg().getCnvEn()))
			return true;
		return false;
	}	

	/**
	 * True only when there is no error code yet and the request is SYNC; flow evaluates it both
	 * before and after the send.
	 */
	public boolean isSyncAsyncPattern()
	{
		if (!(MessageUtil.checkRspErrCd(this.resEaiMsg.getRspErrCd())))
			return false;
		if ("SYNC".equals(this.reqEaiMsg.getSvcTsmtUsgTp()))
			return true;
		return false;
	}	
    
	/**
	 * Waits up to timeout milliseconds. A null result counts as failure and records RECEAIOSP010.
	 * The finally block ends the listener on both success and failure.
	 */
	public void setTopicResult() throws Exception
	{
		try
		{
			this.jmsRespObject = future.value(this.timeout);
			if (this.jmsRespObject == null) {
				throw new Exception("RECEAIOSP010");
			}
			
			STDMessage stdmessage = null;
			stdmessage = this.resEaiMsg.getStdMsg();
			stdmessage.getSTDHeader().setMesgDmanDvcd("R");
		}
		catch (Exception e0)
		{
			
		    String[] msgArgs = new String[1];
			msgArgs[0] = reqEaiMsg.getEAISvcCd();
			String rspErrorCode = "RECEAIOSP010";
			String rspErrorMsg = ExceptionUtil.make(e0, rspErrorCode, msgArgs);
			if (logger.isError()){
				logger.error(rspErrorMsg, e0);
			}
			resEaiMsg.setRspErrCd(rspErrorCode);
			resEaiMsg.setRspErrMsg(rspErrorMsg);			
			
			
			throw new RuntimeException(rspErrorCode);
		}
		finally
		{
			this.jmsRespAction.doEnd();
		}
		// An EAIMessage gives its first business element as the reply, a byte[] is used as is, and
		// anything else becomes an empty array.
		if (this.jmsRespObject == null)
		{
			this.resBytes = new byte[0];
		}
		else if (this.jmsRespObject instanceof EAIMessage)
		{
			EAIMessage topicEaiMsg = (EAIMessage)this.jmsRespObject;
			this.resBytes = ((byte[])topicEaiMsg.getBizMsg()[0]);
		}
		else if (this.jmsRespObject instanceof byte[])
		{
			this.resBytes = ((byte[])this.jmsRespObject);
		}
		else
		{
			this.resBytes = new byte[0];
		}
	}	

	/**
	 * Same test as isSocketSync, without the debug log.
	 */
	public boolean isHttpSync()
	{
		if ("SYNC".equals(this.psvItfTp))
			return true;
		return false;
	}	

	/**
	 * Uses the raw reply as the business data when no response transform is configured.
	 */
	public void setResMsg() throws Exception
	{
		Object[] objs = new Object[1];
		AdapterManager adapterManager = AdapterManager.getInstance();
		AdapterGroupVO inAdptGrpVO = adapterManager.getAdapterGroupVO(this.reqEaiMsg.getSngSysItfTp());
		inAdptGrpVO.getAdptrMsgPtrnCd();
		objs[0] = resBytes;
		this.resEaiMsg.setBizMsg(objs);
	}	

	/**
	 * A null synchronous reply becomes an empty array so that setRcvLogInfo can copy it.
	 */
	public void checkResultMessage() throws Exception
	{
		if (this.resBytes != null) {
			if (this.logger.isDebug()) {
				this.logger.debug("SYNC - SOCKET RESPONSE MESSAGE +" + new String(this.resBytes));
			}
		} else {
			if (this.logger.isWarn()){
				this.logger.warn("SYNC - SOCKET RESPONSE MESSAGE is NULL :" + this.resBytes);
			}
			this.resBytes = new byte[0];
		}
	}	
	
	/**
	 * Only logs; it changes no state.
	 */
	public void checkSendResult() throws Exception
	{
		if(MessageUtil.checkRspErrCd(this.resEaiMsg.getRspErrCd())) {
			if (this.logger.isDebug()) {
				this.logger.debug("ASYNC - SOCKET SEND...");
			}		
		}
	}	
	
	public boolean isTgtTranCall()
	{
		return this.isTgtTran;
	}

	/**
	 * Replaces the business data with the result of transControlTransformSingle1.
	 */
	public void setConvertedMsg() throws Exception
	{
		Object[] objs = new Object[1];
		objs[0] = this.tgtTranObject;
		this.resEaiMsg.setBizMsg(objs);
	}

	/**
	 * Chooses flow's sync send branch from the target interface type alone.
	 */
	public boolean isSocketSync()
	{
		if (logger.isDebug()) {
			logger.debug("SocketProcess] Target interface call type [" + this.psvItfTp + "]");
		}
		
		if ("SYNC".equals(this.psvItfTp))
			return true;
		return false;
	}

	/**
	 * True while the error check holds, which gates the whole reply phase.
	 */
	public boolean checkSocketTransaction()
	{
		if (!(MessageUtil.checkRspErrCd(this.resEaiMsg.getRspErrCd())))
			return false;
		return true;
	}	

	/**
	 * Must run before every other step: it fills the fields they read and aliases resEaiMsg to the
	 * request.
	 */
	public void init() throws Exception
	{
		if (logger.isDebug()) {
			logger.debug("SocketProcess] callProp [" + this.callProp + "]");
		}
		
		this.svcTsmtUsgTp = this.reqEaiMsg.getSvcTsmtUsgTp();
		
		this.psvItfTp = this.reqEaiMsg.getCurrentSvcMsg().getPsvItfTp();
		
		this.svcPssTp = this.reqEaiMsg.getSvcPssTp();
		this.svcPssSeq = this.reqEaiMsg.getSvcPssSeq();
		
		if (this.callProp != null)
		{
			logger.debug("SocketProcess] COMP_VALUE[" + this.callProp.getProperty("compensation_type") + "]");
			if ("compensation_service".equals(this.callProp.getProperty("compensation_type"))) {
				this.isComp = true;
				try
				{
					// If the sequence cannot be parsed, the request's own sequence is kept while
					// isComp stays true.
					this.svcPssSeq = Integer.parseInt(this.callProp.getProperty("compensation_seq"));
					logger.debug("SocketProcess] CALL_COMP_SVC_SEQ[" + this.svcPssSeq + "]");
					
				} catch(Exception e) {
					logger.warn("SocketProcess] CALL_COMP_SVC_SEQ Get Error");
				}
			} else {
				this.isComp = false;
			}
		} else
		{
			this.isComp = false;
		}
		
		STDMessage stdmessage = this.reqEaiMsg.getStdMsg();
		String mesgDmanDvcd = stdmessage.getSTDHeader().getMesgDmanDvcd();
		// An incoming "R" message is logged under the fixed Keys.LOG_SEQ_4; anything else gets a
		// request sequence from TranLogUtil.
		if ("R".equals(mesgDmanDvcd))
		{
			this.logPssSno = Keys.LOG_SEQ_4;
		}
		else
		{
			this.logPssSno = TranLogUtil.getReqLogSeq(this.svcPssTp, this.svcPssSeq, this.isComp);
		}

		// Left null so the request-phase logs carry no properties; setRcvLogInfo fills it for the
		// reply.
		this.prop = null;

		// From here on, error codes and reply data written to resEaiMsg also change the request
		// object.
		this.resEaiMsg = this.reqEaiMsg;
		this.kesaSvcCd = this.reqEaiMsg.getStdMsg().getSTDCommon().getSrvcId();
		this.currentAdapterName = this.reqEaiMsg.getCurrentSvcMsg().getPsvSysItfTp();

		// "group.adapter" or just "group"
		int pos = this.currentAdapterName.indexOf('.');
		// Splits at the first dot: "a.b" gives group "a" and adapter "b", "a.b.c" gives group "a"
		// and adapter "b.c", and "a" gives group "a" with no adapter.
		if (pos != -1)
		{
			this.adapterName = this.currentAdapterName.substring(pos + 1);
			this.adapterGroupName = this.currentAdapterName.substring(0, pos);
		}
		else
		{
			this.adapterGroupName = this.currentAdapterName;
			this.adapterName = null;
		}
		AdapterManager adapterManager = AdapterManager.getInstance();
		AdapterGroupVO adptGrpVO = adapterManager.getAdapterGroupVO(this.adapterGroupName);		
		AdapterVO adptVO=null;
		AdapterPropManager manager = AdapterPropManager.getInstance();

		// An adapter is picked only to read its property group and the group's pattern and type; a
		// missing group or adapter records RECEAIOSP003 and throws.
		if (adptGrpVO!=null)
			adptVO = adptGrpVO.nextAdapterVO();
		if (adptVO != null) {
			
			
			this.socketProp = manager.getProperties(adptVO.getPropGroupName());

			this.adptrMsgPtrnCd = adptGrpVO.getAdptrMsgPtrnCd();
			
			this.adptrMsgType = adptGrpVO.getMessageType();
			
			this.socketProp.setProperty("ADAPTER_GROUP_NAME", this.currentAdapterName);

			this.reqEaiMsg.getStdMsgUsgCls();

			this.isPublish = false;
			
		}
		else
		{
			String[] msgArgs = new String[1];
			msgArgs[0] = reqEaiMsg.getEAISvcCd();
			String rspErrorCode = "RECEAIOSP003";
			String rspErrorMsg = ExceptionUtil.make(rspErrorCode, msgArgs);
			if (logger.isError()){
				logger.error(rspErrorMsg);
			}	
			resEaiMsg.setRspErrCd(rspErrorCode);
			resEaiMsg.setRspErrMsg(rspErrorMsg);	
			
			throw new Exception("No available Adapter [" + this.adapterGroupName + "]");
			
		}
	}	

	/**
	 * An ASYN/ASYN "R" message whose inbound group MessageKeyExtractor recognises is a returning
	 * reply. It uses the normal conversion on success, or is marked not correct and uses the
	 * error-response conversion on failure. Any other message converts only when CnvEn is "1", and
	 * any exception means no transform.
	 */
	public boolean isSourceTransform1()
	{
		try
		{
			if (("ASYN".equals(this.reqEaiMsg.getSvcTsmtUsgTp())) && ("ASYN".equals(this.psvItfTp)) && ("R".equals(this.reqEaiMsg.getStdMsg()
					.getSTDHeader().getMesgDmanDvcd())) && (MessageKeyExtractor.isMessage(this.reqEaiMsg.getSngSysItfTp())))
			{
				boolean successFlag = MessageKeyExtractor.isSuccessMessage(this.reqEaiMsg.getSngSysItfTp(), this.reqEaiMsg.getBizMsg()[0]);
				if (successFlag)
				{
					if ("1".equals(this.reqEaiMsg.getCurrentSvcMsg().getCnvEn()))
					{
						this.diURI = this.reqEaiMsg.getCurrentSvcMsg().getCnvMsgID();
						if (logger.isDebug()) {
							logger.debug("HTTPProcress] Request Transform " + " - " + this.diURI);
						}
						
						return true;
					}
					return false;
				}

				this.reqEaiMsg.setCorrectTransform(false);
				if ("1".equals(this.reqEaiMsg.getCurrentSvcMsg().getErrRspCnvEn()))
				{
					this.diURI = this.reqEaiMsg.getCurrentSvcMsg().getErrRspCnvMsgID();
					if (logger.isDebug()) {
						logger.debug("HTTPProcress] Request Transform" + " - " + this.diURI);
					}
					
					return true;
				}
				return false;
			}if (!("1".equals(this.reqEaiMsg.getCurrentSvcMsg().getCnvEn()))) {
				return false;
			}
			this.diURI = this.reqEaiMsg.getCurrentSvcMsg().getCnvMsgID();
			if (logger.isDebug()) {
				logger.debug("HTTPProcress] Request Transform" + " - " + this.diURI);
			}
			
			return true;
		}
		catch (Exception e0)
		{
		}
		return false;
	}	
	

	/**
	 * Without a transform the first business element is sent as is; with no business data
	 * tgtTranObject is left unchanged.
	 */
	public void setTgtTranObject() throws Exception
	{
		Object[] bizObj = this.reqEaiMsg.getBizMsg();
		if ((bizObj != null) && (bizObj.length > 0))
		{
			this.tgtTranObject = bizObj[0];
		}
	}	

	/**
	 * Converts tgtTranObject to bytes (String via the platform default charset), keeps a log copy,
	 * and for K adapters wraps the payload in the serialized STD message.
	 */
	public void setSendMsg() throws Exception
	{
		if (logger.isDebug()) {
			logger.debug("SocketProcess] IF_TYPE[" + this.adptrMsgPtrnCd + "]");
		}
		
		if (this.tgtTranObject instanceof byte[])
			this.reqBytes = ((byte[])this.tgtTranObject);
		else if (this.tgtTranObject instanceof String)
		{
			this.reqBytes = ((String)this.tgtTranObject).getBytes();
		}
		// The copy is taken before wrapping, so the request's business data ends up as the bare
		// payload while reqBytes carries the wrapped form.
		byte[] reqBytesLog = new byte[this.reqBytes.length];
		System.arraycopy(this.reqBytes, 0, reqBytesLog, 0, this.reqBytes.length);
		if ("K".equals(this.adptrMsgPtrnCd))
		{
			STDMessage stdmessage = this.reqEaiMsg.getStdMsg();

			AdapterManager adapterManager = AdapterManager.getInstance();
			AdapterGroupVO adptGrpVO = adapterManager.getAdapterGroupVO(this.adapterGroupName);
			
			AdapterVO adptVO=null;
			
			// The timeout comes from the named adapter or, failing that, the group's first
			// adapter; its "timeout" property (default "50") goes through StringUtil.stringFormat
			// with '0' and width 3, and "050" is used when no adapter is found.
			if(adapterName!=null) {
				adptVO = adptGrpVO.getAdapterVO(this.adapterName);
			}else {
				String[] adptrs = adptGrpVO.getAdapterNames();
				if (adptrs != null && adptrs.length > 0) {
					adptVO = adptGrpVO.getAdapterVO(adptrs[0]);
				}				
			}
			
			if (adptVO != null) {
				AdapterPropManager adaptrPropManager = AdapterPropManager.getInstance();
				Properties prop = adaptrPropManager.getProperties(adptVO.getPropGroupName());
				String txTmotTktm = prop.getProperty("timeout","50");
				stdmessage.getSTDHeader().setTxTmotTktm(StringUtil.stringFormat(txTmotTktm,true,'0',3));
			}else {
				stdmessage.getSTDHeader().setTxTmotTktm("050");
				
			}
					
			
			if ("XML".equals(this.adptrMsgType))
			{
				this.reqBytes = stdmessage.toXMLBytes(this.reqBytes);
			}
			else if ("JSN".equals(this.adptrMsgType))
			{
				this.reqBytes = stdmessage.toJSONBytes(this.reqBytes);
			}
			else
			{
				if (logger.isDebug()) {
					logger.debug("SocketProcess] IF_TYPE[" + this.adptrMsgPtrnCd + "]");
				}
				
				if ("EBC".equals(this.adptrMsgType)) {
					this.reqBytes = stdmessage.toFixedEbcdicBytes(this.reqBytes);
				} else {
					this.reqBytes = stdmessage.toFixedBytes(this.reqBytes);
				}
			}
		}
		if (logger.isDebug()) {
			if (this.reqBytes!=null) {
				logger.debug("Socket Request Message : "	+ new String(this.reqBytes));
			}else {
				logger.debug("Socket Request Message : IS NULL");
			}
		}
		Object[] objs = new Object[1];
		objs[0] = reqBytesLog;
		this.reqEaiMsg.setBizMsg(objs);
	}	
	
	/**
	 * Handles a first-phase failure. It falls back to the request if init stopped before aliasing,
	 * records RECEAIOCO000 if no code is set yet, logs the request, and for SYNC also logs under
	 * the response sequence. Its own errors are only warned about.
	 */
	public void checkErrorReturn(Exception e1) throws Exception{

		try {
			
			if (this.resEaiMsg==null) {
				this.resEaiMsg = this.reqEaiMsg;	
			}
			if (MessageUtil.checkRspErrCd(this.resEaiMsg.getRspErrCd())) {
					
				String[] msgArgs = new String[1];
				msgArgs[0] = resEaiMsg.getEAISvcCd();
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
			
			
		} catch(Exception e) {
			if (logger.isWarn()) {	
				logger.warn("SocketProcess] Before-send process error");
				logger.warn(e.getMessage());
			}
		}

	}
	
	/**
	 * Only a callProp "mode" of "warmup" turns the call into a no-op; a missing callProp or mode
	 * means a real call.
	 */
	public boolean isRealCall()
	{
		if (this.callProp != null)
		{
			String mode = this.callProp.getProperty("mode");
			if ((mode != null) && ("warmup".equals(mode)))
			{
				System.out.println("SocketProcess] Warming Up Called");
				return false;
			}
			return true;
		}
		return true;
	}

	/**
	 * Sets up the reply listener in order: read the topic settings, init the listener with the
	 * trace key, create the Future, then start with its slot. A start failure is only logged, and
	 * setTopicResult still waits on the future.
	 */
	public void getTopicProperty() throws Exception
	{
		PropManager propManager = PropManager.getInstance();
		this.topicConFactory = propManager.getProperty("FlowRouter","routing.connection.factory");
		this.topicName = propManager.getProperty("FlowRouter","routing.topic");
		
		this.timeout = this.reqEaiMsg.getCurrentSvcMsg().getTmoVl() * 1000;
		this.tracekey = this.reqEaiMsg.getCurrentSvcMsg().getKeyMgtMsgVl();

		this.jmsRespAction = new JMSListenerAction(this.topicConFactory, this.topicName, this.timeout);
		this.jmsRespAction.doInit(this.tracekey);

		this.future = new Future();
		try {
			this.jmsRespAction.doStart(this.future.getSlot());
		} catch (Exception e) {
			this.logger.error(
					"Cannot start the JMSListenerAction. - " + e.getMessage(),
					e);
		}
	}	
	
	/**
	 * Leaves an empty reply object after setTopicResult fails.
	 */
	public void executeTimeout() throws Exception
	{
		this.jmsRespObject = new byte[0];
	}	
	
	/**
	 * True only with no error code, an ASYN request, an "S" header, a positive timeout, and an
	 * inbound adapter group of type ASC, XML or JSN.
	 */
	public boolean isAsyncAsyncPattern()
	{
		STDMessage stdmessage = this.reqEaiMsg.getStdMsg();
		String mesgDmanDvcd = stdmessage.getSTDHeader().getMesgDmanDvcd();

		if (!(MessageUtil.checkRspErrCd(this.resEaiMsg.getRspErrCd())))
		{
			return false;
		}
		if (("ASYN".equals(this.reqEaiMsg.getSvcTsmtUsgTp())) && ("S".equals(mesgDmanDvcd)) && (this.reqEaiMsg.getCurrentSvcMsg().getTmoVl() > 0)) {
			
			AdapterManager adapterManager = AdapterManager.getInstance();
			AdapterGroupVO adptGrpVO = adapterManager.getAdapterGroupVO(this.reqEaiMsg.getSngSysItfTp());
			String inAdapterMsgType = adptGrpVO.getMessageType();
			
			if (("ASC".equals(inAdapterMsgType)) || ("XML".equals(inAdapterMsgType)) || ("JSN".equals(inAdapterMsgType))) {
				return true;
			}
			return false;
		}
		return false;
	}	
	public void setTimerInfo() throws Exception
	{
	}	
	
	/**
	 * Header actions run only when SupplDelYn is "1" and the control type is "01" or "02".
	 */
	public boolean isHeaderControl()
	{
		
		if (logger.isDebug()) {
			logger.debug("SocketProcess] Header Control Use :  [" + this.reqEaiMsg.getCurrentSvcMsg().getSupplDelYn() + "]");
			logger.debug("SocketProcess] Header Control Type :  [" + this.reqEaiMsg.getCurrentSvcMsg().getHdrCtrlDstcd() + "]");
			logger.debug("SocketProcess] header Action  Name :  [" + this.reqEaiMsg.getCurrentSvcMsg().getHdrRefClsName() + "]");
		}

		String hdrCtrlDstcd = StringUtil.getNullStr(this.reqEaiMsg.getCurrentSvcMsg().getHdrCtrlDstcd());

		if (("1".equals(StringUtil.getNullStr(this.reqEaiMsg.getCurrentSvcMsg().getSupplDelYn())))
				&& (("01".equals(hdrCtrlDstcd)) || ("02".equals(hdrCtrlDstcd)))) {
			return true;
		} else {
			return false;
		}
		
 
	}	
	
	/**
	 * Keeps the original payload in orgData and lets the named HeaderAction rewrite tgtTranObject
	 * in send mode "S". A non-byte[] payload is only warned about. Errors record RECEAIOSP050 and
	 * throw, which ends flow's first phase.
	 */
	public void performSend() throws Exception
	{
		try {
			
			
			String headerActionName = this.reqEaiMsg.getCurrentSvcMsg().getHdrRefClsName();
			
			String headerContolType = StringUtil.getNullStr(this.reqEaiMsg.getCurrentSvcMsg().getHdrCtrlDstcd());

			if (logger.isDebug()) {
				logger.debug("HttpProcess] HeaderAction Logic Start.");
				logger.debug("HttpProcess] headerActionName :  ["+headerActionName+"]");				
				logger.debug("HttpProcess] Send Type :  [S]");				
				logger.debug("HttpProcess] Header Control Type :  ["+headerContolType+"]");
			}
			HeaderAction action = HeaderActionFactory.createAction(headerActionName);			
			
			if (this.tgtTranObject instanceof byte[]) {
				this.orgData = new byte[((byte[])this.tgtTranObject).length];
				System.arraycopy(this.tgtTranObject, 0, this.orgData, 0, ((byte[])this.tgtTranObject).length);

				this.tgtTranObject = action.excute(this.orgData,(byte[])this.tgtTranObject, "S",headerContolType);
				
				if (logger.isDebug()) {
					logger.debug("SocketProcess] this.tgtTranObject " + new String((byte[])this.tgtTranObject));
				}
			}else {
				if (this.logger.isWarn()) {
					this.logger.warn("SocketProcess] Only byte[] available. Check Biz message type - " + this.tgtTranObject);
				}
			}
			if (logger.isDebug()) {
				logger.debug("SocketProcess] HeaderAction Logic End");
			}
			
		} catch (Exception e) {
			
			String[] msgArgs = new String[1];
			msgArgs[0] = reqEaiMsg.getEAISvcCd();
			String rspErrorCode = "RECEAIOSP050";
			String rspErrorMsg = ExceptionUtil.make(e, rspErrorCode, msgArgs);
			if (logger.isError()){
				logger.error(rspErrorMsg);
			}
			resEaiMsg.setRspErrCd(rspErrorCode);
			resEaiMsg.setRspErrMsg(rspErrorMsg);
		
			throw new Exception(rspErrorMsg);
			
		}

	}
	
	/**
	 * Runs the same HeaderAction in receive mode "R" on the reply, passing the orgData saved at
	 * send time; the instanceof test holds whenever resBytes is non-null.
	 */
	public void performRecv() throws Exception
	{
		try {

			String headerActionName = this.reqEaiMsg.getCurrentSvcMsg().getHdrRefClsName();
			
			String headerContolType = StringUtil.getNullStr(this.reqEaiMsg.getCurrentSvcMsg().getHdrCtrlDstcd());

			if (logger.isDebug()) {
				logger.debug("HttpProcess] HeaderAction Logic Start.");
				logger.debug("HttpProcess] headerActionName :  ["+headerActionName+"]");				
				logger.debug("HttpProcess] Send Type :  [R]");				
				logger.debug("HttpProcess] Header Control Type :  ["+headerContolType+"]");
			}
			HeaderAction action = HeaderActionFactory.createAction(headerActionName);			
			
			if (this.resBytes instanceof byte[]) {

				this.resBytes = action.excute(this.orgData, this.resBytes,"R", headerContolType);
				
				if (logger.isDebug()) {
					logger.debug("SocketProcess] this.resBytes" + new String(this.resBytes));
				}
			}else {
				if (this.logger.isWarn()) {
					this.logger.warn("SocketProcess] Only byte[] available. Check Biz message type - " + this.resBytes);
				}
			}
			if (logger.isDebug()) {
				logger.debug("SocketProcess] HeaderAction Logic End");
			}
			
		} catch (Exception e) {
			
			String[] msgArgs = new String[1];
			msgArgs[0] = reqEaiMsg.getEAISvcCd();
			String rspErrorCode = "RECEAIOSP050";
			String rspErrorMsg = ExceptionUtil.make(e, rspErrorCode, msgArgs);
			if (logger.isError()){
				logger.error(rspErrorMsg);
			}
			resEaiMsg.setRspErrCd(rspErrorCode);
			resEaiMsg.setRspErrMsg(rspErrorMsg);
		
			throw new Exception(rspErrorMsg);
			
		}

	}
	
	/**
	 * Moves to the response sequence and sets the raw reply as business data for the error log.
	 */
	public void setSocketErrorMessage() throws Exception
	{
		this.logPssSno = TranLogUtil.getResLogSeq(this.svcPssTp, this.svcPssSeq, this.isComp);
		
		Object[] objs = new Object[1];
		objs[0] = this.resBytes;
		this.resEaiMsg.setBizMsg(objs);
	}	

	/**
	 * False only for an ASYN request to an ASYN target whose header is "R", so such returning
	 * replies log no error response.
	 */
	public boolean isRequest()
	{
		STDMessage stdmessage = this.reqEaiMsg.getStdMsg();
		String mesgDmanDvcd = stdmessage.getSTDHeader().getMesgDmanDvcd();

		if (("ASYN".equals(this.reqEaiMsg.getSvcTsmtUsgTp())) && ("ASYN".equals(this.psvItfTp)) && ("R".equals(mesgDmanDvcd)))
		{
			return false;
		}
		return true;
	}	
	
	/**
	 * Saves the STD header under the key-management value for ASYN, non-K requests flagged "Y". A
	 * failure records RECEAIOSP011 and throws, so the send is skipped and performSendError logs.
	 */
	public void storeSTDMessage() throws Exception
	{

		STDMessage stdmessage = this.reqEaiMsg.getStdMsg();

		if (logger.isDebug()) {
			logger.debug("SocketProcess] STDMessage Recover Flag [" + stdmessage.getSTDCommon().getOrtrRestrYn() + "]");
		}
		
		if ((("ASYN".equals(this.reqEaiMsg.getSvcTsmtUsgTp())) && (!("K".equals(this.adptrMsgPtrnCd))) && ("Y".equals(stdmessage.getSTDCommon().getOrtrRestrYn()))))
		{
			try
			{
				String keyMgtMsgCtnt = this.reqEaiMsg.getCurrentSvcMsg().getKeyMgtMsgVl();
				
				if (logger.isDebug())	{
					logger.debug("SocketProcess] STDMessage Recover KEY[" + keyMgtMsgCtnt + "]");
				}
				
				STDMessageMapper.storeSTDMessageHeader(keyMgtMsgCtnt, stdmessage);
			}
			catch (Exception e0)
			{
				if (logger.isError()) {
					logger.error("SocketProcess] STDMessage save error",e0);
				}

			    String[] msgArgs = new String[1];
				msgArgs[0] = reqEaiMsg.getEAISvcCd();
				String rspErrorCode = "RECEAIOSP011";
				String rspErrorMsg = ExceptionUtil.make(e0, rspErrorCode, msgArgs);
				if (logger.isError()){
					logger.error(rspErrorMsg);
				}
				resEaiMsg.setRspErrCd(rspErrorCode);
				resEaiMsg.setRspErrMsg(rspErrorMsg);					
				
				
				throw new RuntimeException(rspErrorCode);
			}
		}
	}	

	/**
	 * Logs like checkErrorReturn but sets no error code, because the failing send step has already
	 * recorded one.
	 */
	public void performSendError() throws Exception
	{
		try {
			if (this.resEaiMsg==null) {
				this.resEaiMsg = this.reqEaiMsg;	
			}
			LogSender.send(this.logPssSno, this.resEaiMsg, this.prop);
			if ("SYNC".equals(this.reqEaiMsg.getSvcTsmtUsgTp())) {
				this.logPssSno = TranLogUtil.getResLogSeq(this.svcPssTp, this.svcPssSeq, this.isComp);
				LogSender.send(this.logPssSno, this.resEaiMsg, this.prop);
			}
			
			
		} catch(Exception e) {
			if (logger.isWarn()) {	
				logger.warn("SocketProcess] Before-send process error");
				logger.warn(e.getMessage());
			}
		}

	}
	
	/**
	 * For K adapters with no error yet, replaces resBytes with the parser's data part; a null data
	 * part leaves a one-element array holding null, and a failure records RECEAIOSP031 without
	 * throwing.
	 */
	public void getBizMessage() throws Exception
	{
		if (("K".equals(this.adptrMsgPtrnCd)) && (MessageUtil.checkRspErrCd(this.resEaiMsg.getRspErrCd())))	{
			
			if (this.logger.isDebug()) {
				this.logger.debug("SocketProcess] " + "STDMEssage -  extract Biz message");
			}
			try
			{
				STDMessageParser parser = STDMessageParserFactory.createPaserFactory(this.adptrMsgType);
				this.resBytes = parser.getDataValue(this.resBytes);
				Object[] objs = new Object[1];
				if (this.resBytes != null)
					objs[0] = this.resBytes;
				this.resEaiMsg.setBizMsg(objs);
			}
			catch (Exception e0)
			{
			    String[] msgArgs = new String[1];
				msgArgs[0] = reqEaiMsg.getEAISvcCd();
				String rspErrorCode = "RECEAIOSP031";
				String rspErrorMsg = ExceptionUtil.make(e0, rspErrorCode, msgArgs);
				if (logger.isError()){
					logger.error(rspErrorMsg, e0);
				}	
				resEaiMsg.setRspErrCd(rspErrorCode);
				resEaiMsg.setRspErrMsg(rspErrorMsg);					
				
			}
		}
	}
}
