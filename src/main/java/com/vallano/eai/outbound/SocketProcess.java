/*
 * Sends one EAI request message to a socket adapter group and turns the reply into the response
 * that clientReturn hands back. callService stores the request and call properties, then flow runs
 * a fixed sequence. init resolves the adapter group and socket properties. An optional request
 * transform and header action build the outgoing payload, and setSendMsg wraps it in a standard
 * header when the group's pattern code is "K". A synchronous target is called and its reply is
 * parsed, transformed and placed on the response; an asynchronous target is only sent to,
 * optionally waiting on a Future registered under the trace key. Steps share state through the
 * instance fields, and most failures are recorded as an error code on resEaiMsg instead of being
 * thrown, so later steps check that code before doing work.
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
import com.vallano.eai.common.worker.ResponseMap;
import com.vallano.eai.control.LogSender;
import com.vallano.eai.control.SocketSender;
import com.vallano.eai.control.Transform;

import java.util.Properties;

public class SocketProcess extends com.vallano.eai.common.routing.Process 
{
    /**
     * True only when callProp marks this call as a compensation service; it is passed to every
     * TranLogUtil sequence lookup.
     */
    public boolean isComp;
    public String svcPssTp;
    public int svcPssSeq;
    public int timerInfoResult;
    /**
     * Registered in ResponseMap under tracekey by getTopicProperty and read by setTopicResult,
     * waiting at most timeout.
     */
    public Future future;
    public String adptrMsgPtrnCd;
    public String adptrMsgType;
    public String kesaSvcCd;
    public String topicName;
    public String topicConFactory;
    /**
     * Reply object taken from the Future; transient, so it is left out when the process is
     * serialized.
     */
    public transient Object jmsRespObject;
    /**
     * Milliseconds, derived from the service timeout value in seconds times 1000, e.g. 30 becomes
     * 30000.
     */
    public int timeout;
    public String tracekey;
    public String diURI;
    /**
     * Target system interface type, either "group" or "group.adapter"; init splits it at the first
     * dot.
     */
    public String currentAdapterName;
    public String adapterGroupName;
    public String adapterName;
    static Logger logger;
    /**
     * Outgoing business payload before the send; after a response transform it holds the converted
     * reply that setConvertedMsg publishes.
     */
    public Object tgtTranObject;
    public Object srcTranObject;
    public boolean isTgtTran;
    public boolean isSuccess;
    /**
     * Bytes actually sent, including any standard header added by setSendMsg.
     */
    public byte reqBytes[];
    /**
     * Raw reply bytes; replaced by an empty array on a failed call and by the header-stripped body
     * for "K" groups.
     */
    public byte resBytes[];
    public Properties callProp;
    public String svcTsmtUsgTp;
    public String psvItfTp;
    public String psvSysItfTp;
    /**
     * Properties passed to LogSender: null on the request side, rebuilt with an ERROR_MESSAGE flag
     * by setRcvLogInfo.
     */
    public Properties prop;
    public Properties socketProp;
    /**
     * Log sequence for the next LogSender entry; switched from the request sequence to the
     * response sequence before the reply is logged.
     */
    public int logPssSno;
    public EAIMessage resEaiMsg;
    public EAIMessage reqEaiMsg;
    static Logger esbLogger;
    private int svrLogLevel;
    /**
     * Per-thread start time written by callService and read by clientReturn to log elapsed
     * milliseconds.
     */
    private static ThreadLocal local;
    /**
     * Copy of the outgoing payload taken before performSend's header action; performRecv hands it
     * back to the same action with the reply.
     */
    public byte orgData[];
    static final long serialVersionUID = 1L;

    public SocketProcess()
    {
    }

    public EAIMessage clientReturn()
    {
        // Elapsed time is measured only when the server log level is at least 1, the same
        // condition under which callService stores the start time; any failure, such as no start
        // time on this thread, is swallowed so the response is still returned.
        if (svrLogLevel >= 1)
            try
            {
                long msgSndTm = System.currentTimeMillis();
                Long threadData = (Long)local.get();
                long processTm = msgSndTm - threadData.longValue();
                if (esbLogger.isInfo())
                    esbLogger.info((new StringBuilder("SocketProcess]  End... - elapse time : ")).append(processTm).append("(ms) - EAI Server Log Level is INFO").toString());
            }
            catch (Exception exception) { }
        return resEaiMsg;
    }

    public void callService(EAIMessage reqEaiMsg, Properties prop)
    {
        this.reqEaiMsg = reqEaiMsg;
        callProp = prop;
        // A null request ends the call before any state is set up, leaving resEaiMsg unchanged.
        if (this.reqEaiMsg == null)
            return;
        svrLogLevel = this.reqEaiMsg.getSvrLogLvl();
        if (svrLogLevel >= 1)
            try
            {
                long msgRcvTm = System.currentTimeMillis();
                // Kept per thread, so the start time belongs to the thread that runs flow and
                // later reaches clientReturn.
                local.set(new Long(msgRcvTm));
                if (esbLogger.isInfo())
                    esbLogger.info("SocketProcess]  started... - EAI Server Log Level is INFO");
            }
            catch (Exception exception) { }
        try
        {
            // Exceptions escaping flow are discarded; callers read the outcome through
            // clientReturn and the error code on the response.
            flow();
        }
        catch (Exception e) { }
    }

    public void flow() throws Exception
    {
        // A warmup call skips every step, including the final clientReturn.
        if(!isRealCall())
        	return;
        
        try
        {
            // init makes resEaiMsg the request object itself, so every error code recorded below
            // lands on the message that is returned.
            init();
            // Either the transformed request or the raw first business object becomes
            // tgtTranObject, which performSend and setSendMsg read next.
            if(isSourceTransform1())
            	transControlTransformSingle2();
            else
            	setTgtTranObject(); 
            if(isHeaderControl())
            {
            	performSend();
            }
            // Must follow performSend, so the header action's output is what gets converted to
            // bytes and framed.
            setSendMsg();
        }
        catch(Exception e)
        {
            // Any failure while preparing the request is logged (with a response entry too for
            // SYNC services) and the flow stops here without calling clientReturn.
            checkErrorReturn(e);
            return;
        }
        try
        {
            // SYNC target: log, send, wait for the reply and fall through to the response handling
            // below.
            if(isSocketSync())
            {
            	logSenderCtrlSend31();
                try
                {
                	// The call method has already recorded the specific error code before
                	// throwing; printCallError only empties resBytes so later steps see no reply.
                	socketCtrlCallService();
                }
                catch(Exception e)
                {
                    printCallError();
                }
            	checkResultMessage();
            }
            else
            {
                // A SYNC service registers its Future before sending so a reply routed back over
                // the topic can be matched by trace key; otherwise the standard header may be
                // stored for later recovery.
                if(isSyncAsyncPattern())
                	getTopicProperty();
                else
                	storeSTDMessage();
                logSenderCtrlSend311();
                try
                {
                	socketCtrlCallService1();
                }
                catch(Exception e)
                {
                    printCallError();
                }
                checkSendResult();
                // This second check is false if the send recorded an error, so the wait on the
                // Future is skipped in that case.
                if(isSyncAsyncPattern())
                {
                    try
                    {
                        // Waits up to timeout for the topic reply; on failure executeTimeout
                        // leaves an empty reply object.
                        setTopicResult();
                    }
                    catch(Exception e)
                    {
                    	executeTimeout();
                    }
                } 
                else
                {
                    if(isAsyncAsyncPattern())
                    {
                    	setTimerInfo();
                    	timerInfoControlTimerInfoInsert();
                    }
                }
            }
        }
        catch(Exception e)
        {
        	// Send-stage failures log the current response and, for SYNC services, a response log
        	// entry as well.
        	performSendError();
        }
        try
        {
            // Response handling runs only when no error code has been recorded; checkRspErrCd is
            // true in that case, as its other uses in this class show.
            if(checkSocketTransaction())
            {
                if(isSync())
                {
                	// setRcvLogInfo must come first: it switches to the response log sequence,
                	// parses a "K" header and builds prop, all of which logSenderCtrlSend2 then
                	// uses.
                	setRcvLogInfo();
                	logSenderCtrlSend2();
                	// Strips the standard header from a "K" reply before the success test and
                	// transforms look at the body.
                	getBizMessage();
                    // The success test picks which conversion flag and message ID, business or
                    // error response, set isTgtTran and diURI for the transform below.
                    if(isSuccessReturn())
                    	transformToSource();
                    else
                    	transformErrorToSource();
                    if(isHeaderControl())
                    	performRecv();
                    // With a response transform the converted object becomes the business message;
                    // without one the raw reply bytes do.
                    if(isTgtTranCall())
                    {
                    	transControlTransformSingle1();
                    	setConvertedMsg();
                    } 
                    else
                    	setResMsg();
                }
            } 
            else
                if(isRequest())
                {
                	setSocketErrorMessage();
                	logSenderCtrlSend1();
                }
        }
        catch(Exception exception)
        {
            // Errors in response handling get the generic code only if no more specific code was
            // recorded earlier.
            if(MessageUtil.checkRspErrCd(resEaiMsg.getRspErrCd()))
            {
                String argv[] = new String[1];
                argv[0] = reqEaiMsg.getEAISvcCd();
                String rspErrorCode = "RECEAIOCO000";
                String rspErrorMsg = ExceptionUtil.make(exception, rspErrorCode, argv);
                if(logger.isError())
                    logger.error(rspErrorMsg);
                resEaiMsg.setRspErrCd(rspErrorCode);
                resEaiMsg.setRspErrMsg(rspErrorMsg);
            }
        }
		clientReturn();
    }

    public void logSenderCtrlSend2() throws Exception
    {
        // Sends the response log entry; an exception here propagates to flow's response-stage
        // handler.
        LogSender.send(logPssSno, resEaiMsg, prop);
    }

    public void logSenderCtrlSend() throws Exception
    {
        // Logs the request message; a logging failure is reported as a warning with RECEAIOSP021
        // and does not stop the call.
        if(logger.isDebug())
            logger.debug((new StringBuilder("SocketProcess] ")).append(reqEaiMsg.getSvcOgNo()).append(" - ").append(logPssSno).toString());
        try
        {
            LogSender.send(logPssSno, reqEaiMsg, prop);
        }
        catch(Exception e)
        {
            String argv[] = new String[1];
            argv[0] = reqEaiMsg.getEAISvcCd();
            String rspErrorCode = "RECEAIOSP021";
            String rspErrorMsg = ExceptionUtil.make(e, rspErrorCode, argv);
            if(logger.isWarn())
                logger.warn(rspErrorMsg);
        }
    }

    public void socketCtrlCallService() throws Exception
    {
        try
        {
            // nextAdapterVO is used to confirm an adapter is available and to record its name;
            // SocketSender.callService is given the group name and socketProp, not the chosen
            // adapter.
            AdapterManager adapterManager = AdapterManager.getInstance();
            AdapterGroupVO adptGrpVO = adapterManager.getAdapterGroupVO(adapterGroupName);
            AdapterVO adptVO = adptGrpVO.nextAdapterVO();
            if(adptVO==null)
            	throw new Exception((new StringBuilder("No available Adapter [")).append(adapterGroupName).append("]").toString());
            adapterName = adptVO.getName();
            resBytes = SocketSender.callService(adapterGroupName, socketProp, reqBytes);
            // With several adapters in the group, if SEND_ADAPTER_NAME is present in socketProp
            // after the call, the request records "group.adapter" as its target interface.
            if(adptGrpVO.getAdapterNames().length > 1)
            {
                String sendAdapterName = socketProp.getProperty("SEND_ADAPTER_NAME");
                if(sendAdapterName != null)
                	reqEaiMsg.getCurrentSvcMsg().setPsvSysItfTp((new StringBuilder(String.valueOf(adapterGroupName))).append(".").append(sendAdapterName).toString());
            }
            STDMessage stdmessage = resEaiMsg.getStdMsg();
            // Marks the message as a response; the response date and time stamps are written only
            // for patterns other than "K".
            stdmessage.getSTDHeader().setMesgDmanDvcd("R");
			if(!"K".equals(adptrMsgPtrnCd))
			{
				stdmessage.getSTDCommon().setMesgRspnDt(DatetimeUtil.getCurrentDate());
				stdmessage.getSTDCommon().setMesgRspnTktm(DatetimeUtil.getTimeStampHHMMSSMS());
			}
        }
        catch(EAIConnectException e)
        {
            String argv[] = new String[1];
            argv[0] = reqEaiMsg.getEAISvcCd();
            String rspErrorCode = "RECEAIOSP002";
            String rspErrorMsg = ExceptionUtil.make(e, rspErrorCode, argv);
            if(logger.isError())
                logger.error(rspErrorMsg);
            resEaiMsg.setRspErrCd(rspErrorCode);
            resEaiMsg.setRspErrMsg(rspErrorMsg);
            throw new RuntimeException(rspErrorCode);
        }
        catch(EAINoAvailableConnectionException e)
        {
            String argv[] = new String[1];
            argv[0] = reqEaiMsg.getEAISvcCd();
            String rspErrorCode = "RECEAIOSP003";
            String rspErrorMsg = ExceptionUtil.make(e, rspErrorCode, argv);
            if(logger.isError())
                logger.error(rspErrorMsg);
            resEaiMsg.setRspErrCd(rspErrorCode);
            resEaiMsg.setRspErrMsg(rspErrorMsg);
            throw new RuntimeException(rspErrorCode);
        }
        catch(EAITimeoutException e)
        {
            String argv[] = new String[1];
            argv[0] = reqEaiMsg.getEAISvcCd();
            String rspErrorCode = "RECEAIOSP004";
            String rspErrorMsg = ExceptionUtil.make(e, rspErrorCode, argv);
            if(logger.isError())
                logger.error(rspErrorMsg);
            resEaiMsg.setRspErrCd(rspErrorCode);
            resEaiMsg.setRspErrMsg(rspErrorMsg);
            throw new RuntimeException(rspErrorCode);
        }
        catch(Exception e)
        {
            String argv[] = new String[1];
            argv[0] = reqEaiMsg.getEAISvcCd();
            String rspErrorCode = "RECEAIOSP001";
            String rspErrorMsg = ExceptionUtil.make(e, rspErrorCode, argv);
            if(logger.isError())
                logger.error(rspErrorMsg);
            resEaiMsg.setRspErrCd(rspErrorCode);
            resEaiMsg.setRspErrMsg(rspErrorMsg);
            throw new RuntimeException(rspErrorCode);
        }
        // A "K" reply is test-parsed here; a parse failure records RECEAIOSP031 without throwing,
        // so checkSocketTransaction later skips response handling.
        if("K".equals(adptrMsgPtrnCd))
            try
            {
                STDMessageParser parser = STDMessageParserFactory.createPaserFactory(adptrMsgType);
                parser.convert(resBytes);
            }
            catch(Exception e)
            {
                String argv[] = new String[1];
                argv[0] = reqEaiMsg.getEAISvcCd();
                String rspErrorCode = "RECEAIOSP031";
                String rspErrorMsg = ExceptionUtil.make(e, rspErrorCode, argv);
                if(logger.isError())
                    logger.error(rspErrorMsg, e);
                resEaiMsg.setRspErrCd(rspErrorCode);
                resEaiMsg.setRspErrMsg(rspErrorMsg);
            }
    }

    /**
     * Asynchronous send; the adapter is chosen by the group flags: a target-adapter group matches
     * target.adapter.code against the header's session id, a session group needs a live session
     * for the message's guid, and other groups use nextAdapterVO.
     */
    public void socketCtrlCallService1() throws Exception
    {
        try
        {
            AdapterManager adapterManager = AdapterManager.getInstance();
            AdapterGroupVO adptGrpVO = adapterManager.getAdapterGroupVO(adapterGroupName);
            AdapterVO adptVO = null;
            if(adptGrpVO.getTargetAdapterYn() != null && "1".equals(adptGrpVO.getTargetAdapterYn()))
            {
                STDMessage stdmessage = resEaiMsg.getStdMsg();
                String target = stdmessage.getSTDHeader().getFepSesnId();
                boolean match = false;
                // An empty or blank session id falls back to normal selection.
                if(target == null || target.trim().length() == 0)
                    adptVO = adptGrpVO.nextAdapterVO();
                else
                {
                    target = target.trim();
                    String adapterNames[] = adptGrpVO.getAdapterNames();
                    int length = adapterNames.length;
                    
                    // Linear scan of the group's adapters; the first whose target code equals the
                    // session id is used and written into socketProp as ADAPTER_GROUP_NAME in the
                    // form "group.adapter".
                    for(int i = 0; i<length; i++)
                    {
                        String name = adapterNames[i];
                        AdapterVO adptrVO = adapterManager.getAdapterVO(adapterGroupName, name);
                        AdapterPropManager adptrPropManager = AdapterPropManager.getInstance();
                        String targetAdapterCode = adptrPropManager.getProperty(adptrVO.getPropGroupName(), "target.adapter.code");
                        if(target.equals(targetAdapterCode))
                        {
                            adptVO = adptrVO;
                            socketProp.setProperty("ADAPTER_GROUP_NAME", (new StringBuilder(String.valueOf(adapterGroupName))).append(".").append(name).toString());
                            match = true;
                            break;
                        }
                    }
                    // A non-empty session id with no matching adapter fails as RECEAIOSP001
                    // through the generic catch.
                    if(!match)
                    	throw new Exception((new StringBuilder("No available TARGET Adapter [")).append(adapterGroupName).append("][").append(target).append("]").toString());
                }
            }else if(adptGrpVO.getSessionYn() != null && "1".equals(adptGrpVO.getSessionYn()))
            {
                STDMessage stdmessage = reqEaiMsg.getStdMsg();
                String guid = stdmessage.getSTDHeader().getGuid();
                String mesgDmanDvcd = stdmessage.getSTDHeader().getMesgDmanDvcd();
                // A message marked "S" needs no existing session.
                if("S".equals(mesgDmanDvcd))
                    adptVO = adptGrpVO.nextAdapterVO();
                else
                {
                	
                    // The guid must be exactly 36 bytes after trimming; its first 33 bytes form
                    // the session key, e.g. bytes 0 through 32 are kept and the last 3 dropped.
                    if(guid == null || guid.trim().getBytes().length != 36)
                        throw new Exception((new StringBuilder("invaild guid [")).append(adapterGroupName).append("] guid=").append(guid).toString());
                    byte gid[] = new byte[33];
                    System.arraycopy(guid.getBytes(), 0, gid, 0, 33);
                    Object session = adptGrpVO.getSession(new String(gid));
                    if(session == null)
                    {
                    	throw new Exception((new StringBuilder("No available SESSION [")).append(adapterGroupName).append("] guid=").append(new String(gid)).toString());
                    }
                    else
                    {
                        // The session object reaches SocketSender through socketProp under
                        // SOCKET_SESSION.
                        socketProp.put("SOCKET_SESSION", session);
                        adptVO = adptGrpVO.nextAdapterVO();
                    }
                }
            } else
            {
                adptVO = adptGrpVO.nextAdapterVO();
            }
            if(adptVO == null)
            	throw new Exception((new StringBuilder("No available Adapter [")).append(adapterGroupName).append("]").toString());
            adapterName = adptVO.getName();
            resBytes = SocketSender.callService(adapterGroupName, socketProp, reqBytes);
            if(adptGrpVO.getAdapterNames().length > 1)
            {
                String sendAdapterName = socketProp.getProperty("SEND_ADAPTER_NAME");
                if(sendAdapterName != null)
                	reqEaiMsg.getCurrentSvcMsg().setPsvSysItfTp((new StringBuilder(String.valueOf(adapterGroupName))).append(".").append(sendAdapterName).toString());
            }
        }
        catch(EAIConnectException e)
        {
            String argv[] = new String[1];
            argv[0] = reqEaiMsg.getEAISvcCd();
            String rspErrorCode = "RECEAIOSP002";
            String rspErrorMsg = ExceptionUtil.make(e, rspErrorCode, argv);
            if(logger.isError())
                logger.error(rspErrorMsg);
            resEaiMsg.setRspErrCd(rspErrorCode);
            resEaiMsg.setRspErrMsg(rspErrorMsg);
            throw new RuntimeException(rspErrorCode);
        }
        catch(EAINoAvailableConnectionException e)
        {
            String argv[] = new String[1];
            argv[0] = reqEaiMsg.getEAISvcCd();
            String rspErrorCode = "RECEAIOSP003";
            String rspErrorMsg = ExceptionUtil.make(e, rspErrorCode, argv);
            if(logger.isError())
                logger.error(rspErrorMsg);
            resEaiMsg.setRspErrCd(rspErrorCode);
            resEaiMsg.setRspErrMsg(rspErrorMsg);
            throw new RuntimeException(rspErrorCode);
        }
        catch(EAITimeoutException e)
        {
            String argv[] = new String[1];
            argv[0] = reqEaiMsg.getEAISvcCd();
            String rspErrorCode = "RECEAIOSP004";
            String rspErrorMsg = ExceptionUtil.make(e, rspErrorCode, argv);
            if(logger.isError())
                logger.error(rspErrorMsg);
            resEaiMsg.setRspErrCd(rspErrorCode);
            resEaiMsg.setRspErrMsg(rspErrorMsg);
            throw new RuntimeException(rspErrorCode);
        }
        catch(Exception e)
        {
            String argv[] = new String[1];
            argv[0] = reqEaiMsg.getEAISvcCd();
            String rspErrorCode = "RECEAIOSP001";
            String rspErrorMsg = ExceptionUtil.make(e, rspErrorCode, argv);
            if(logger.isError())
                logger.error(rspErrorMsg);
            resEaiMsg.setRspErrCd(rspErrorCode);
            resEaiMsg.setRspErrMsg(rspErrorMsg);
            throw new RuntimeException(rspErrorCode);
        }
    }

    public void transControlTransformSingle1() throws Exception
    {
        try
        {
            // The response transform works on the raw reply bytes with the diURI chosen by
            // transformToSource or transformErrorToSource.
            srcTranObject = resBytes;
            tgtTranObject = Transform.transformSingle(kesaSvcCd, false, diURI, srcTranObject);
        }
        catch(Exception e)
        {
            String argv[] = new String[1];
            argv[0] = reqEaiMsg.getEAISvcCd();
            String rspErrorCode = "RECEAIOSP030";
            String rspErrorMsg = ExceptionUtil.make(e, rspErrorCode, argv);
            if(logger.isError())
                logger.error(rspErrorMsg);
            resEaiMsg.setRspErrCd(rspErrorCode);
            resEaiMsg.setRspErrMsg(rspErrorMsg);
        }
    }

    public void transControlTransformSingle2() throws Exception
    {
        try
        {
            // With no business object, srcTranObject keeps whatever it held before (null on a
            // fresh instance).
            Object[] bizObj = reqEaiMsg.getBizMsg();
            if(bizObj != null && bizObj.length > 0)
            	srcTranObject = bizObj[0];
            tgtTranObject = Transform.transformSingle(kesaSvcCd, true, diURI, srcTranObject);
        }
        catch(Exception e)
        {
            String argv[] = new String[1];
            argv[0] = reqEaiMsg.getEAISvcCd();
            String rspErrorCode = "RECEAIOSP020";
            String rspErrorMsg = ExceptionUtil.make(e, rspErrorCode, argv);
            if(logger.isError())
                logger.error(rspErrorMsg);
            resEaiMsg.setRspErrCd(rspErrorCode);
            resEaiMsg.setRspErrMsg(rspErrorMsg);
            throw new Exception(rspErrorMsg);
        }
    }

    public void logSenderCtrlSend1() throws Exception
    {
        // Logs the error response under the sequence set by setSocketErrorMessage.
        LogSender.send(logPssSno, resEaiMsg, prop);
    }

    public void logSenderCtrlSend31() throws Exception
    {
        // Logs the outgoing message before the sync send; resEaiMsg is the request object here,
        // and a logging failure only warns with RECEAIOSP021.
        if(logger.isDebug())
            logger.debug((new StringBuilder("SocketProcess] ")).append(reqEaiMsg.getSvcOgNo()).append(" - ").append(logPssSno).toString());
        try
        {
            LogSender.send(logPssSno, resEaiMsg, prop);
        }
        catch(Exception e)
        {
            String argv[] = new String[1];
            argv[0] = reqEaiMsg.getEAISvcCd();
            String rspErrorCode = "RECEAIOSP021";
            String rspErrorMsg = ExceptionUtil.make(e, rspErrorCode, argv);
            if(logger.isWarn())
                logger.warn(rspErrorMsg);
        }
    }

    public void logSenderCtrlSend311() throws Exception
    {
        // Same log step for the asynchronous send; a logging failure does not stop the send.
        if(logger.isDebug())
            logger.debug((new StringBuilder("SocketProcess] ")).append(reqEaiMsg.getSvcOgNo()).append(" - ").append(logPssSno).toString());
        try
        {
            LogSender.send(logPssSno, resEaiMsg, prop);
        }
        catch(Exception e)
        {
            String argv[] = new String[1];
            argv[0] = reqEaiMsg.getEAISvcCd();
            String rspErrorCode = "RECEAIOSP021";
            String rspErrorMsg = ExceptionUtil.make(e, rspErrorCode, argv);
            if(logger.isWarn())
                logger.warn(rspErrorMsg);
        }
    }

    public void timerInfoControlTimerInfoInsert() throws Exception
    {
    }

    public boolean isSync()
    {
        // True when either the service transmit type or the target interface type is SYNC, so an
        // ASYN service against a SYNC target still gets response handling.
        if(!"SYNC".equals(reqEaiMsg.getSvcTsmtUsgTp()) && !"SYNC".equals(psvItfTp))
            return false;
        return true;
    }

    public void printCallError() throws Exception
    {
        // An empty reply keeps setRcvLogInfo's copy and the later length checks working after a
        // failed call.
        resBytes = new byte[0];
    }

    public boolean isSuccessReturn()
    {
        try
        {
            // For "K" the reply header's result code must be "NR"; otherwise the group's message
            // key rules judge the raw reply bytes.
            if("K".equals(adptrMsgPtrnCd))
            {
                String procsRsltDvcd = resEaiMsg.getStdMsg().getSTDCommon().getProcsRsltDvcd();
                if("NR".equals(procsRsltDvcd))
                    isSuccess = true;
                else
                    isSuccess = false;
            } else
            {
                isSuccess = MessageKeyExtractor.isSuccessMessage(adapterGroupName, resBytes);
            }
        }
        catch(Exception e)
        {
            // Any exception during the check counts as failure.
            isSuccess = false;
        }
        // The result is also stored on the response, and isSuccess keeps it for later steps.
        resEaiMsg.setCorrectTransform(isSuccess);
        return isSuccess;
    }

    /**
     * The ERROR_MESSAGE flag comes from isSuccessReturn(), evaluated after any "K" header is
     * parsed.
     */
    public void setRcvLogInfo() throws Exception
    {
        // Switches to the response log sequence before the log payload is built.
        logPssSno = TranLogUtil.getResLogSeq(svcPssTp, svcPssSeq, isComp);
        prop = new Properties();
        // Log copy of the whole reply; for "K" it is replaced below by the body without the
        // header.
        byte resBytesLog[] = new byte[resBytes.length];
        System.arraycopy(resBytes, 0, resBytesLog, 0, resBytes.length);
        if("K".equals(adptrMsgPtrnCd))
        {
            // The header is parsed only when no error code has been recorded.
            boolean checkRspErrCd = MessageUtil.checkRspErrCd(resEaiMsg.getRspErrCd());
            if(checkRspErrCd)
            {
                if(logger.isDebug())
                    logger.debug("SocketProcess] STDMessage extract");
                try
                {
                    byte message[] = null;
                    STDMessageParser parser = STDMessageParserFactory.createPaserFactory(adptrMsgType);
                    STDMessage stdmessage = parser.convert(resBytes);
                    message = parser.getDataValue(resBytes);
                    resBytesLog = new byte[message.length];
                    System.arraycopy(message, 0, resBytesLog, 0, message.length);
                    // The parsed header replaces the response STDMessage, so isSuccessReturn below
                    // reads the reply's own result code.
                    resEaiMsg.setStdMsg(stdmessage);
                }
                catch(Exception e)
                {
                    String argv[] = new String[1];
                    argv[0] = reqEaiMsg.getEAISvcCd();
                    String rspErrorCode = "RECEAIOSP031";
                    String rspErrorMsg = ExceptionUtil.make(e, rspErrorCode, argv);
                    if(logger.isError())
                        logger.error(rspErrorMsg, e);
                    resEaiMsg.setRspErrCd(rspErrorCode);
                    resEaiMsg.setRspErrMsg(rspErrorMsg);
                }
            }
        }
        if(isSuccessReturn())
            prop.setProperty("ERROR_MESSAGE", "FALSE");
        else
            prop.setProperty("ERROR_MESSAGE", "TRUE");
        // A blank result code on a non-"K" reply defaults to "NR".
        if(!"K".equals(adptrMsgPtrnCd))
        {
            String procsRsltDvcd = resEaiMsg.getStdMsg().getSTDCommon().getProcsRsltDvcd();
            if(procsRsltDvcd == null || "".equals(procsRsltDvcd.trim()))
            	resEaiMsg.getStdMsg().getSTDCommon().setProcsRsltDvcd("NR");
        }
        
        Object objs[] = new Object[1];
        objs[0] = resBytesLog;
        // The business message now holds the log copy; for "K" getBizMessage then replaces it with
        // the extracted body.
        resEaiMsg.setBizMsg(objs);
    }

    /**
     * An unsuccessful business response gets "ESBEAI000000" unless an earlier step recorded an
     * error code.
     */
    public void transformErrorToSource() throws Exception
    {
        if(MessageUtil.checkRspErrCd(resEaiMsg.getRspErrCd()))
            resEaiMsg.setRspErrCd("ESBEAI000000");
        // The error-response conversion flag decides whether transControlTransformSingle1 runs,
        // with the error message ID as diURI.
        if("1".equals(reqEaiMsg.getCurrentSvcMsg().getErrRspCnvEn()))
            isTgtTran = true;
        else
            isTgtTran = false;
        diURI = reqEaiMsg.getCurrentSvcMsg().getErrRspCnvMsgID();
    }

    public void transformToSource() throws Exception
    {
        // ESBEAI000000 is set only when no code has been recorded yet, keeping any earlier
        // specific code.
        if(MessageUtil.checkRspErrCd(resEaiMsg.getRspErrCd()))
            resEaiMsg.setRspErrCd("ESBEAI000000");
        // Uses the business response conversion flag and message ID, the success counterpart of
        // transformErrorToSource.
        if("1".equals(reqEaiMsg.getCurrentSvcMsg().getBsRspCnvEn()))
            isTgtTran = true;
        else
            isTgtTran = false;
        diURI = reqEaiMsg.getCurrentSvcMsg().getBsRspCnvMsgID();
    }

    public boolean isSourceTransform()
    {
        // Checks only the request conversion flag; flow uses isSourceTransform1, which also
        // handles ASYN replies.
        if("1".equals(reqEaiMsg.getCurrentSvcMsg().getCnvEn()))
            return true;
        else
            return false;
    }

    public boolean isSyncAsyncPattern()
    {
        // True only for a SYNC service with no recorded error; it is checked both before the send,
        // to register the Future, and after it, to wait on it.
        boolean checkRspErrCd = MessageUtil.checkRspErrCd(resEaiMsg.getRspErrCd());
        if(!checkRspErrCd)
            return false;
        if("SYNC".equals(reqEaiMsg.getSvcTsmtUsgTp()))
            return true;
        else
            return false;
    }

    public void setTopicResult() throws Exception
    {
        try
        {
            // Blocks on the Future for up to timeout milliseconds; a null value is treated as a
            // timeout and reported as RECEAIOSP010.
            jmsRespObject = future.value(timeout);
            if(jmsRespObject == null)
                throw new Exception("RECEAIOSP010");
            STDMessage stdmessage = resEaiMsg.getStdMsg();
            stdmessage.getSTDHeader().setMesgDmanDvcd("R");
        }
        catch(Exception e)
        {
            String argv[] = new String[1];
            argv[0] = reqEaiMsg.getEAISvcCd();
            String rspErrorCode = "RECEAIOSP010";
            String rspErrorMsg = ExceptionUtil.make(e, rspErrorCode, argv);
            if(logger.isError())
                logger.error(rspErrorMsg, e);
            resEaiMsg.setRspErrCd(rspErrorCode);
            resEaiMsg.setRspErrMsg(rspErrorMsg);
            // Rethrown so flow's catch runs executeTimeout.
            throw new RuntimeException(rspErrorCode);
        }
        // An EAIMessage reply contributes its first business object as bytes, a byte array is used
        // directly, and anything else becomes an empty reply.
        if(jmsRespObject == null)
            resBytes = new byte[0];
        else
            if(jmsRespObject instanceof EAIMessage)
            {
                EAIMessage topicEaiMsg = (EAIMessage)jmsRespObject;
                resBytes = (byte[])topicEaiMsg.getBizMsg()[0];
            } else
                if(jmsRespObject instanceof byte[])
                    resBytes = (byte[])jmsRespObject;
                else
                    resBytes = new byte[0];
    }

    public boolean isHttpSync()
    {
        // True only when the target interface type is SYNC.
        if("SYNC".equals(psvItfTp))
            return true;
        else
            return false;
    }

    public void setResMsg() throws Exception
    {
        Object objs[] = new Object[1];
        AdapterManager adapterManager = AdapterManager.getInstance();
        AdapterGroupVO inAdptGrpVO = adapterManager.getAdapterGroupVO(reqEaiMsg.getSngSysItfTp());
        inAdptGrpVO.getAdptrMsgPtrnCd();
        // Publishes the reply bytes, after any header extraction and header action, when no
        // response transform runs.
        objs[0] = resBytes;
        resEaiMsg.setBizMsg(objs);
    }

    public void checkResultMessage() throws Exception
    {
        // A null reply is normalised to an empty array so the later steps can copy and parse it.
        if(resBytes != null)
        {
            if(logger.isDebug())
                logger.debug((new StringBuilder("SYNC - SOCKET RESPONSE MESSAGE +")).append(new String(resBytes)).toString());
        }
        else
        {
            if(logger.isWarn())
                logger.warn((new StringBuilder("SYNC - SOCKET RESPONSE MESSAGE is NULL :")).append(resBytes).toString());
            resBytes = new byte[0];
        }
    }

    public void checkSendResult() throws Exception
    {
        // Only writes a debug note when the send recorded no error.
        boolean checkRspErrCd = MessageUtil.checkRspErrCd(resEaiMsg.getRspErrCd());
        if(checkRspErrCd && logger.isDebug())
        	logger.debug("ASYNC - SOCKET SEND...");
    }

    public boolean isTgtTranCall()
    {
        return isTgtTran;
    }

    public void setConvertedMsg() throws Exception
    {
        Object objs[] = new Object[1];
        // The converted reply from transControlTransformSingle1 becomes the single business
        // object.
        objs[0] = tgtTranObject;
        resEaiMsg.setBizMsg(objs);
    }

    public boolean isSocketSync()
    {
        if(logger.isDebug())
            logger.debug((new StringBuilder("SocketProcess] Target interface send type [")).append(psvItfTp).append("]").toString());
        // Routes flow to the synchronous or the asynchronous send branch.
        if("SYNC".equals(psvItfTp))
            return true;
        else
            return false;
    }

    public boolean checkSocketTransaction()
    {
        // Gate for response handling in flow: true only when no error code has been recorded.
        boolean checkRspErrCd = MessageUtil.checkRspErrCd(resEaiMsg.getRspErrCd());
        if(!checkRspErrCd)
            return false;
        else
            return true;
    }

    public void init() throws Exception
    {
        // Reads routing values from the request and resolves the adapter group; must run before
        // every other step because the send, log and transform steps use the fields set here.
        if(logger.isDebug())
            logger.debug((new StringBuilder("SocketProcess] callProp [")).append(callProp).append("]").toString());
        svcTsmtUsgTp = reqEaiMsg.getSvcTsmtUsgTp();
        psvItfTp = reqEaiMsg.getCurrentSvcMsg().getPsvItfTp();
        svcPssTp = reqEaiMsg.getSvcPssTp();
        svcPssSeq = reqEaiMsg.getSvcPssSeq();
        if(callProp != null)
        {
            logger.debug((new StringBuilder("SocketProcess] COMP_VALUE[")).append(callProp.getProperty("compensation_type")).append("]").toString());
            // A compensation call takes its sequence from compensation_seq; an unparsable value
            // keeps the request's own sequence and only warns.
            if("compensation_service".equals(callProp.getProperty("compensation_type")))
            {
                isComp = true;
                try
                {
                    svcPssSeq = Integer.parseInt(callProp.getProperty("compensation_seq"));
                    logger.debug((new StringBuilder("SocketProcess] CALL_COMP_SVC_SEQ[")).append(svcPssSeq).append("]").toString());
                }
                catch(Exception e)
                {
                    logger.warn("SocketProcess] CALL_COMP_SVC_SEQ Get Error");
                }
            } else
            {
                isComp = false;
            }
        } else
        {
            isComp = false;
        }
        STDMessage stdmessage = reqEaiMsg.getStdMsg();
        String mesgDmanDvcd = stdmessage.getSTDHeader().getMesgDmanDvcd();
        // A message already marked "R" logs under Keys.LOG_SEQ_4; others get the request log
        // sequence for this process step.
        if("R".equals(mesgDmanDvcd))
            logPssSno = Keys.LOG_SEQ_4;
        else
            logPssSno = TranLogUtil.getReqLogSeq(svcPssTp, svcPssSeq, isComp);
        prop = null;
        // Request and response are the same object from here on.
        resEaiMsg = reqEaiMsg;
        kesaSvcCd = reqEaiMsg.getStdMsg().getSTDCommon().getSrvcId();
        currentAdapterName = reqEaiMsg.getCurrentSvcMsg().getPsvSysItfTp();
        // e.g. "GRP.AD1" gives group "GRP" and adapter "AD1"; "GRP" alone leaves adapterName null.
        int pos = currentAdapterName.indexOf('.');
        if(pos != -1)
        {
            adapterName = currentAdapterName.substring(pos + 1);
            adapterGroupName = currentAdapterName.substring(0, pos);
        } else
        {
            adapterGroupName = currentAdapterName;
            adapterName = null;
        }
        AdapterManager adapterManager = AdapterManager.getInstance();
        AdapterGroupVO adptGrpVO = adapterManager.getAdapterGroupVO(adapterGroupName);
        AdapterVO adptVO = null;
        AdapterPropManager manager = AdapterPropManager.getInstance();
        // An unknown group or one with no available adapter both record RECEAIOSP003 and throw,
        // which flow handles through checkErrorReturn.
        if(adptGrpVO != null)
            adptVO = adptGrpVO.nextAdapterVO();
        if(adptVO != null)
        {
            // socketProp comes from the property group of the adapter returned here and is
            // labelled with the full current adapter name; the send steps pass it to SocketSender.
            socketProp = manager.getProperties(adptVO.getPropGroupName());
            adptrMsgPtrnCd = adptGrpVO.getAdptrMsgPtrnCd();
            adptrMsgType = adptGrpVO.getMessageType();
            socketProp.setProperty("ADAPTER_GROUP_NAME", currentAdapterName);
            reqEaiMsg.getStdMsgUsgCls();
        } else
        {
            String argv[] = new String[1];
            argv[0] = reqEaiMsg.getEAISvcCd();
            String rspErrorCode = "RECEAIOSP003";
            String rspErrorMsg = ExceptionUtil.make(rspErrorCode, argv);
            if(logger.isError())
                logger.error(rspErrorMsg);
            resEaiMsg.setRspErrCd(rspErrorCode);
            resEaiMsg.setRspErrMsg(rspErrorMsg);
            throw new Exception((new StringBuilder("No available Adapter [")).append(adapterGroupName).append("]").toString());
        }
    }

    public boolean isSourceTransform1()
    {
        try
        {
			// An ASYN reply coming back from an ASYN target and recognised by the inbound group's
			// message rules is judged first: a success uses the request conversion settings, a
			// failure the error-response settings.
			if ("ASYN".equals(reqEaiMsg.getSvcTsmtUsgTp()) && "ASYN".equals(psvItfTp)
					&& "R".equals(reqEaiMsg.getStdMsg().getSTDHeader().getMesgDmanDvcd())
					&& MessageKeyExtractor.isMessage(reqEaiMsg.getSngSysItfTp())) {
                boolean successFlag = MessageKeyExtractor.isSuccessMessage(reqEaiMsg.getSngSysItfTp(), reqEaiMsg.getBizMsg()[0]);
                if(successFlag)
                    if("1".equals(reqEaiMsg.getCurrentSvcMsg().getCnvEn()))
                    {
                        diURI = reqEaiMsg.getCurrentSvcMsg().getCnvMsgID();
                        if(logger.isDebug())
                            logger.debug((new StringBuilder("HTTPProcress] Request Transform - ")).append(diURI).toString());
                        return true;
                    } else
                    {
                        return false;
                    }
                // Reached only for an unsuccessful reply, which is marked as not correctly
                // transformed before the error conversion check.
                reqEaiMsg.setCorrectTransform(false);
                if("1".equals(reqEaiMsg.getCurrentSvcMsg().getErrRspCnvEn()))
                {
                    diURI = reqEaiMsg.getCurrentSvcMsg().getErrRspCnvMsgID();
                    if(logger.isDebug())
                        logger.debug((new StringBuilder("HTTPProcress] Request Transform - ")).append(diURI).toString());
                    return true;
                } else
                {
                    return false;
                }
            }
            // All other requests use the request conversion flag and message ID.
            if(!"1".equals(reqEaiMsg.getCurrentSvcMsg().getCnvEn()))
                return false;
            diURI = reqEaiMsg.getCurrentSvcMsg().getCnvMsgID();
            if(logger.isDebug())
                logger.debug((new StringBuilder("HTTPProcress] Request Transform - ")).append(diURI).toString());
            return true;
        }
        catch(Exception e)
        {
            // Any exception while checking means no request transform.
            return false;
        }
    }

    public void setTgtTranObject() throws Exception
    {
        // Without a request transform the first business object is sent as is; with none,
        // tgtTranObject keeps its previous value.
        Object[] bizObj = reqEaiMsg.getBizMsg();
        if(bizObj != null && bizObj.length > 0)
            tgtTranObject = bizObj[0];
    }

    public void setSendMsg() throws Exception
    {
        if(logger.isDebug())
            logger.debug((new StringBuilder("SocketProcess] IF_TYPE[")).append(adptrMsgPtrnCd).append("]").toString());
        // Only byte arrays and strings are converted; a String uses the platform default charset.
        if(tgtTranObject instanceof byte[])
            reqBytes = (byte[])tgtTranObject;
        else if(tgtTranObject instanceof String)
            reqBytes = ((String)tgtTranObject).getBytes();
        // The log copy is taken before header framing, so the logged request and business message
        // hold the payload without the standard header.
        byte reqBytesLog[] = new byte[reqBytes.length];
        System.arraycopy(reqBytes, 0, reqBytesLog, 0, reqBytes.length);
        if("K".equals(adptrMsgPtrnCd))
        {
            STDMessage stdmessage = reqEaiMsg.getStdMsg();
            AdapterManager adapterManager = AdapterManager.getInstance();
            AdapterGroupVO adptGrpVO = adapterManager.getAdapterGroupVO(adapterGroupName);
            AdapterVO adptVO = null;
            // The header timeout comes from the named adapter or, with no name, the group's first
            // adapter, defaulting to 50 and zero-padded to three digits, e.g. "50" becomes "050".
            if(adapterName != null)
            {
                adptVO = adptGrpVO.getAdapterVO(adapterName);
            } else
            {
                String adptrs[] = adptGrpVO.getAdapterNames();
                if(adptrs != null && adptrs.length > 0)
                    adptVO = adptGrpVO.getAdapterVO(adptrs[0]);
            }
            if(adptVO != null)
            {
            	AdapterPropManager adaptrPropManager = AdapterPropManager.getInstance();
                Properties prop = adaptrPropManager.getProperties(adptVO.getPropGroupName());
                String txTmotTktm = prop.getProperty("timeout", "50");
                stdmessage.getSTDHeader().setTxTmotTktm(StringUtil.stringFormat(txTmotTktm, true, '0', 3));
            } else
            {
                stdmessage.getSTDHeader().setTxTmotTktm("050");
            }
            // Framing format follows the group message type: XML, JSON, fixed-length EBCDIC for
            // EBC, plain fixed-length otherwise.
            if("XML".equals(adptrMsgType))
                reqBytes = stdmessage.toXMLBytes(reqBytes);
            else if("JSN".equals(adptrMsgType))
                reqBytes = stdmessage.toJSONBytes(reqBytes);
            else
            {
                if(logger.isDebug())
                    logger.debug((new StringBuilder("SocketProcess] IF_TYPE[")).append(adptrMsgPtrnCd).append("]").toString());
                if("EBC".equals(adptrMsgType))
                    reqBytes = stdmessage.toFixedEbcdicBytes(reqBytes);
                else
                    reqBytes = stdmessage.toFixedBytes(reqBytes);
            }
        }
        if(logger.isDebug())
            if(reqBytes != null)
                logger.debug((new StringBuilder("Socket Request Message : ")).append(new String(reqBytes)).toString());
            else
                logger.debug("Socket Request Message : IS NULL");
        Object objs[] = new Object[1];
        objs[0] = reqBytesLog;
        // The request's business message becomes the unframed copy while reqBytes keeps the framed
        // bytes for sending.
        reqEaiMsg.setBizMsg(objs);
    }

    public void checkErrorReturn(Exception e1) throws Exception
    {
        try
        {
            // resEaiMsg may still be null if init failed before assigning it, so the request is
            // used in its place.
            if(resEaiMsg == null)
            	resEaiMsg = reqEaiMsg;
            boolean checkRspErrCd = MessageUtil.checkRspErrCd(resEaiMsg.getRspErrCd());
            // RECEAIOCO000 is recorded only when no more specific code was set by the failing
            // step.
            if(checkRspErrCd)
            {
                String argv[] = new String[1];
                argv[0] = resEaiMsg.getEAISvcCd();
                String rspErrorCode = "RECEAIOCO000";
                String rspErrorMsg = ExceptionUtil.make(e1, rspErrorCode, argv);
                if(logger.isError())
                    logger.error(rspErrorMsg);
                resEaiMsg.setRspErrCd(rspErrorCode);
                resEaiMsg.setRspErrMsg(rspErrorMsg);
            }
            LogSender.send(logPssSno, resEaiMsg, prop);
            // For SYNC services a response entry is logged too, so the request and response logs
            // both show the failure.
            if("SYNC".equals(reqEaiMsg.getSvcTsmtUsgTp()))
            {
                logPssSno = TranLogUtil.getResLogSeq(svcPssTp, svcPssSeq, isComp);
                LogSender.send(logPssSno, resEaiMsg, prop);
            }
        }
        catch(Exception e)
        {
            if(logger.isWarn())
            {
            	logger.warn("SocketProcess] Before-send process error");
            	logger.warn(e.getMessage());
            }
        }
    }

    public boolean isRealCall()
    {
        if(callProp != null)
        {
            // Only the exact mode "warmup" suppresses the call; no callProp or any other mode
            // means a real call.
            String mode = callProp.getProperty("mode");
            if(mode != null && "warmup".equals(mode))
            {
                System.out.println("SocketProcess] Warming Up Called");
                return false;
            }
            return true;
        } else
        {
            return true;
        }
    }

    public void getTopicProperty() throws Exception
    {
        PropManager propManager = PropManager.getInstance();
        topicConFactory = propManager.getProperty("FlowRouter", "routing.connection.factory");
        topicName = propManager.getProperty("FlowRouter", "routing.topic");
        // The timeout value is in seconds; e.g. 5 gives 5000 ms.
        timeout = reqEaiMsg.getCurrentSvcMsg().getTmoVl() * 1000;
        // The key management value is the trace key that pairs the routed reply with this Future.
        tracekey = reqEaiMsg.getCurrentSvcMsg().getKeyMgtMsgVl();
        future = new Future();
        try
        {
        	// Registration happens before the send; if it fails, the error is logged and the send
        	// still goes ahead.
        	ResponseMap.getInstance().put(tracekey, future);
        }
        catch(Exception e)
        {
            logger.error((new StringBuilder("Cannot start the JMSListenerAction. - ")).append(e.getMessage()).toString(), e);
            return;
        }
    }

    public void executeTimeout() throws Exception
    {
        // An empty byte array stands for no reply after a failed or timed-out wait.
        jmsRespObject = new byte[0];
    }

    public boolean isAsyncAsyncPattern()
    {
        STDMessage stdmessage = reqEaiMsg.getStdMsg();
        String mesgDmanDvcd = stdmessage.getSTDHeader().getMesgDmanDvcd();
        boolean checkRspErrCd = MessageUtil.checkRspErrCd(resEaiMsg.getRspErrCd());
        if(!checkRspErrCd)
            return false;
        // True for an ASYN service whose request is marked "S", has a positive timeout and whose
        // inbound group's message type is ASC, XML or JSN, with no error recorded.
        if("ASYN".equals(reqEaiMsg.getSvcTsmtUsgTp()) && "S".equals(mesgDmanDvcd) && reqEaiMsg.getCurrentSvcMsg().getTmoVl() > 0)
        {
            AdapterManager adapterManager = AdapterManager.getInstance();
            AdapterGroupVO adptGrpVO = adapterManager.getAdapterGroupVO(reqEaiMsg.getSngSysItfTp());
            String inAdapterMsgType = adptGrpVO.getMessageType();
            if(!"ASC".equals(inAdapterMsgType) && !"XML".equals(inAdapterMsgType) && !"JSN".equals(inAdapterMsgType))
                return false;
            else
                return true;
        } else
        {
            return false;
        }
    }

    public void setTimerInfo() throws Exception
    {
    }

    public boolean isHeaderControl()
    {
        if(logger.isDebug())
        {
            logger.debug((new StringBuilder("SocketProcess] Header Control Use :  [")).append(reqEaiMsg.getCurrentSvcMsg().getSupplDelYn()).append("]").toString());
            logger.debug((new StringBuilder("SocketProcess] Header Control Type :  [")).append(reqEaiMsg.getCurrentSvcMsg().getHdrCtrlDstcd()).append("]").toString());
            logger.debug((new StringBuilder("SocketProcess] header Action  Name :  [")).append(reqEaiMsg.getCurrentSvcMsg().getHdrRefClsName()).append("]").toString());
        }
        String hdrCtrlDstcd = StringUtil.getNullStr(reqEaiMsg.getCurrentSvcMsg().getHdrCtrlDstcd());
        // Header actions apply only when the suppl flag is "1" and the control type is "01" or
        // "02"; the same check guards both performSend and performRecv.
        if("1".equals(StringUtil.getNullStr(reqEaiMsg.getCurrentSvcMsg().getSupplDelYn())) && ("01".equals(hdrCtrlDstcd) || "02".equals(hdrCtrlDstcd)))
            return true;
        else
            return false;
    }

    public void performSend() throws Exception
    {
        try
        {
            String headerActionName = reqEaiMsg.getCurrentSvcMsg().getHdrRefClsName();
            String headerContolType = StringUtil.getNullStr(reqEaiMsg.getCurrentSvcMsg().getHdrCtrlDstcd());
            if(logger.isDebug())
            {
                logger.debug("SocketProcess] HeaderAction Logic Start");
                logger.debug((new StringBuilder("SocketProcess] headerActionName :  [")).append(headerActionName).append("]").toString());
                logger.debug("SocketProcess] Send Type :  [S]");
                logger.debug((new StringBuilder("SocketProcess] Header Control Type :  [")).append(headerContolType).append("]").toString());
            }
            // The action class is chosen by the header reference class name configured for the
            // current service.
            HeaderAction action = HeaderActionFactory.createAction(headerActionName);
            if(tgtTranObject instanceof byte[])
            {
                // orgData keeps the unmodified payload before the action for direction "S"
                // replaces tgtTranObject with its output.
                orgData = new byte[((byte[])tgtTranObject).length];
                System.arraycopy(tgtTranObject, 0, orgData, 0, ((byte[])tgtTranObject).length);
                tgtTranObject = action.excute(orgData, (byte[])tgtTranObject, "S", headerContolType);
                if(logger.isDebug())
                    logger.debug((new StringBuilder("SocketProcess] this.tgtTranObject ")).append(new String((byte[])tgtTranObject)).toString());
            } else
            if(logger.isWarn())
                logger.warn((new StringBuilder("SocketProcess] Only byte[] available. Check Biz message type - ")).append(tgtTranObject).toString());
            if(logger.isDebug())
                logger.debug("SocketProcess] HeaderAction Logic End");
        }
        catch(Exception e)
        {
            String argv[] = new String[1];
            argv[0] = reqEaiMsg.getEAISvcCd();
            String rspErrorCode = "RECEAIOSP050";
            String rspErrorMsg = ExceptionUtil.make(e, rspErrorCode, argv);
            if(logger.isError())
                logger.error(rspErrorMsg);
            resEaiMsg.setRspErrCd(rspErrorCode);
            resEaiMsg.setRspErrMsg(rspErrorMsg);
            throw new Exception(rspErrorMsg);
        }
    }

    public void performRecv() throws Exception
    {
        try
        {
            String headerActionName = reqEaiMsg.getCurrentSvcMsg().getHdrRefClsName();
            String headerContolType = StringUtil.getNullStr(reqEaiMsg.getCurrentSvcMsg().getHdrCtrlDstcd());
            if(logger.isDebug())
            {
                logger.debug("SocketProcess] HeaderAction Logic Start");
                logger.debug((new StringBuilder("SocketProcess] headerActionName :  [")).append(headerActionName).append("]").toString());
                logger.debug("SocketProcess] Send Type :  [R]");
                logger.debug((new StringBuilder("SocketProcess] Header Control Type :  [")).append(headerContolType).append("]").toString());
            }
            HeaderAction action = HeaderActionFactory.createAction(headerActionName);
            if(resBytes instanceof byte[])
            {
                // Runs the same action on the reply for direction "R", passing orgData from the
                // send side; orgData stays null if the request payload was not a byte array.
                resBytes = action.excute(orgData, resBytes, "R", headerContolType);
                if(logger.isDebug())
                    logger.debug((new StringBuilder("SocketProcess] this.resBytes")).append(new String(resBytes)).toString());
            } else
            if(logger.isWarn())
                logger.warn((new StringBuilder("SocketProcess] Only byte[] available. Check Biz message type - ")).append(resBytes).toString());
            if(logger.isDebug())
                logger.debug("SocketProcess] HeaderAction Logic End");
        }
        catch(Exception e)
        {
            String argv[] = new String[1];
            argv[0] = reqEaiMsg.getEAISvcCd();
            String rspErrorCode = "RECEAIOSP050";
            String rspErrorMsg = ExceptionUtil.make(e, rspErrorCode, argv);
            if(logger.isError())
                logger.error(rspErrorMsg);
            resEaiMsg.setRspErrCd(rspErrorCode);
            resEaiMsg.setRspErrMsg(rspErrorMsg);
            throw new Exception(rspErrorMsg);
        }
    }

    public void setSocketErrorMessage() throws Exception
    {
        // Only switches to the response log sequence; the error code itself is already on
        // resEaiMsg.
        logPssSno = TranLogUtil.getResLogSeq(svcPssTp, svcPssSeq, isComp);
    }

    public boolean isRequest()
    {
        STDMessage stdmessage = reqEaiMsg.getStdMsg();
        String mesgDmanDvcd = stdmessage.getSTDHeader().getMesgDmanDvcd();
        // An ASYN reply from an ASYN target marked "R" is not treated as a request, so no error
        // response entry is logged for it.
        if("ASYN".equals(reqEaiMsg.getSvcTsmtUsgTp()) && "ASYN".equals(psvItfTp) && "R".equals(mesgDmanDvcd))
            return false;
        else
            return true;
    }

    public void storeSTDMessage() throws Exception
    {
        STDMessage stdmessage = reqEaiMsg.getStdMsg();
        if(logger.isDebug())
            logger.debug((new StringBuilder("SocketProcess] STDMessage Recover Flag [")).append(stdmessage.getSTDCommon().getOrtrRestrYn()).append("]").toString());
        // The header is saved under the key management value only for an ASYN service on a non-"K"
        // group whose recovery flag is "Y".
        if("ASYN".equals(reqEaiMsg.getSvcTsmtUsgTp()) && !"K".equals(adptrMsgPtrnCd) && "Y".equals(stdmessage.getSTDCommon().getOrtrRestrYn()))
            try
            {
                String keyMgtMsgCtnt = reqEaiMsg.getCurrentSvcMsg().getKeyMgtMsgVl();
                if(logger.isDebug())
                    logger.debug((new StringBuilder("SocketProcess] STDMessage Recover KEY[")).append(keyMgtMsgCtnt).append("]").toString());
                STDMessageMapper.storeSTDMessageHeader(keyMgtMsgCtnt, stdmessage);
            }
            catch(Exception e)
            {
                if(logger.isError())
                	logger.error("SocketProcess] STDMessage save error", e);
                String argv[] = new String[1];
                argv[0] = reqEaiMsg.getEAISvcCd();
                String rspErrorCode = "RECEAIOSP011";
                String rspErrorMsg = ExceptionUtil.make(e, rspErrorCode, argv);
                if(logger.isError())
                	logger.error(rspErrorMsg);
                resEaiMsg.setRspErrCd(rspErrorCode);
                resEaiMsg.setRspErrMsg(rspErrorMsg);
                throw new RuntimeException(rspErrorCode);
            }
    }

    public void performSendError() throws Exception
    {
        try
        {
            // resEaiMsg may still be null here if init failed early, so the request is used
            // instead.
            if(resEaiMsg == null)
            	resEaiMsg = reqEaiMsg;
            LogSender.send(logPssSno, resEaiMsg, prop);
            // For SYNC services a response entry is logged too; logging failures are only warned.
            if("SYNC".equals(reqEaiMsg.getSvcTsmtUsgTp()))
            {
                logPssSno = TranLogUtil.getResLogSeq(svcPssTp, svcPssSeq, isComp);
                LogSender.send(logPssSno, resEaiMsg, prop);
            }
        }
        catch(Exception e)
        {
            if(logger.isWarn())
            {
                logger.warn("SocketProcess] Before-send-error process error");
                logger.warn(e.getMessage());
            }
        }
    }

    public void getBizMessage()
        throws Exception
    {
        boolean checkRspErrCd = MessageUtil.checkRspErrCd(resEaiMsg.getRspErrCd());
        // Only "K" groups with no recorded error carry a standard header to strip.
        if(!"K".equals(adptrMsgPtrnCd) || !checkRspErrCd)
            return;
        if(logger.isDebug())
            logger.debug("SocketProcess] STDMessage - extract Biz message");
        try
        {
            STDMessageParser parser = STDMessageParserFactory.createPaserFactory(adptrMsgType);
            // resBytes becomes the body without the header, which the success test, header action
            // and transforms later use; a null body leaves an array holding null.
            resBytes = parser.getDataValue(resBytes);
            Object objs[] = new Object[1];
            if(resBytes != null)
                objs[0] = resBytes;
            resEaiMsg.setBizMsg(objs);
        }
        catch(Exception e)
        {
            String argv[] = new String[1];
            argv[0] = reqEaiMsg.getEAISvcCd();
            String rspErrorCode = "RECEAIOSP031";
            String rspErrorMsg = ExceptionUtil.make(e, rspErrorCode, argv);
            if(logger.isError())
                logger.error(rspErrorMsg, e);
            resEaiMsg.setRspErrCd(rspErrorCode);
            resEaiMsg.setRspErrMsg(rspErrorMsg);
        }
    }

    static 
    {
        // Both loggers and the thread-local start time are class-wide and shared by all instances.
        logger = Logger.getLogger(Logger.LOGGER_DEFAULT);
        esbLogger = Logger.getLogger(Logger.LOGGER_ELINKESBFW);
        local = new ThreadLocal();
    }
}
