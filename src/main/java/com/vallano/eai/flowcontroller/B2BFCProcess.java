/*
 * Runs one B2B flow-controller call for an EAI message. It picks a service and adapter for the
 * request from extracted route keys, sends the request through IFRouter, and marks the response
 * GUID. When the response passes checkRspErrCd and the request holds more than one service
 * message, it routes the response on to the next service. callService stores the request and call
 * properties, then flow runs init, setRoute, ifRouterProcess, setGUID and, conditionally,
 * setCurrentService and ifRouterProcess1, each reading and replacing the shared reqEaiMsg and
 * resEaiMsg fields. Failing steps write an error code onto resEaiMsg; callService decides what
 * happens next.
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
import com.vallano.eai.common.util.B2BExtractor;
import com.vallano.eai.common.util.B2BServiceMapper;
import com.vallano.eai.common.util.Logger;
import com.vallano.eai.common.util.MessageUtil;
import com.vallano.eai.common.util.ObjectUtil;
import com.vallano.eai.common.util.ServiceUtil;
import com.vallano.eai.common.util.UUIDGenerator;
import com.vallano.eai.control.LogSender;
import com.vallano.eai.transformer.function.util.CodeConversion;

import java.util.Properties;

/**
 * Per-call state lives in instance fields that callService and flow overwrite, so a call's data
 * stays valid only until the next call on the same instance.
 */
public class B2BFCProcess extends com.vallano.eai.common.routing.Process
{
    /**
     * Message pattern code of the target adapter group, filled in the second step of setRoute.
     */
    public String adptrMsgPtrnCd;

    /**
     * Target adapter group: the current service message's passive system interface type cut at its
     * first dot, or a simulation group name; setRoute also uses it for the timeout lookup.
     */
    public String adapterGroupName;

    /**
     * Log sequence handed to LogSender: LOG_SEQ_4 or LOG_SEQ_2, chosen by logSenderCtrlSend or set
     * by ifRouterProcess1.
     */
    public int logPssSeq;

    static Logger logger = Logger.getLogger(Logger.LOGGER_DEFAULT);
    public Properties callProp;

    /**
     * After init this is the same object as reqEaiMsg; ifRouterProcess replaces it with the
     * router's result, and setCurrentService may replace it again with mapped messages.
     */
    public EAIMessage resEaiMsg;
    public EAIMessage reqEaiMsg;

    static Logger esbLogger = Logger.getLogger(Logger.LOGGER_ELINKESBFW);
    /**
     * Copied from the request in callService; a level of 1 or more turns on the start and
     * elapsed-time logs.
     */
    private int svrLogLevel;

    /**
     * Holds the receive time in milliseconds for the current thread; callService sets it and
     * clientReturn reads it, both only when svrLogLevel is at least 1.
     */
    private static ThreadLocal local = new ThreadLocal();

    @Override
    public EAIMessage clientReturn()
    {
        // The elapsed time is the gap between now and the time callService stored on this thread.
        // If nothing was stored, the exception is swallowed so the response is still returned.
        if (svrLogLevel >= 1)
        {
            try
            {
                long msgSndTm = System.currentTimeMillis();
                Long threadData = (Long) local.get();
                // Example: a stored 1000 and a current 1250 give 250 ms.
                long processTm = msgSndTm - threadData.longValue();

                if (esbLogger.isInfo())
                    esbLogger.info("B2BFCProcess]  End... - elapse time : " + processTm + "(ms)" + " - EAI Server Log Level is INFO");
            }
            catch (Exception ex)
            {
            }
        }

        return resEaiMsg;
    }

    /**
     * Entry point for one call. A null request returns at once, before timing or flow runs.
     */
    @Override
    public void callService(EAIMessage reqEaiMsg, java.util.Properties callProp)
    {
        this.reqEaiMsg = reqEaiMsg;
        this.callProp = callProp;

        if (this.reqEaiMsg == null)
            return;

        // The log level is read before the timing block, because that block and clientReturn both
        // depend on it.
        this.svrLogLevel = this.reqEaiMsg.getSvrLogLvl();

        if (svrLogLevel >= 1)
        {
            try
            {
                long msgRcvTm = System.currentTimeMillis();
                local.set(new Long(msgRcvTm));
                if (esbLogger.isInfo())
                    esbLogger.info("B2BFCProcess]  started... - EAI Server Log Level is INFO");
            }
            catch (Exception ex)
            {
            }
        }
        
        // No exception from flow leaves this method. For a SYNC source it is only logged, and the
        // response keeps the error code set by the failing step; for an ASYN source the failure is
        // also logged through LogSender and passed to the exception handler.
        try
        {
            this.flow();
        }
        catch (Exception e)
        {
            this.printExceptionMessage(e);

            if (this.isSourceAsync())
            {
                // The log entry is sent before the request goes to the exception handler.
                logSenderCtrlSend();
                this.callExceptionHandler();
            }
        }
    }

    /**
     * A warmup call returns with nothing changed. init must come first because the error paths of
     * setRoute write to resEaiMsg, which init sets. setGUID needs the router's response. The
     * clientReturn result is not used here; the call only logs elapsed time.
     */
    public void flow() throws Exception
    {
        if (!isRealCall())
            return;

        this.init();
        this.setRoute();                    
        this.ifRouterProcess();

        this.setGUID();
        
        // The second leg runs only when the first response passes checkRspErrCd and the request
        // carries two or more service messages.
        if(checkServiceMsgSize()){
            this.setCurrentService();                                
            this.ifRouterProcess1();
        }
        
        this.clientReturn();

    }
    
    /**
     * Routes a deep copy of the request, so IFRouter works on a copy and reqEaiMsg stays as
     * setRoute left it. On failure the assignment never happens, and the error code goes onto the
     * earlier resEaiMsg before the rethrow.
     */
    public void ifRouterProcess() throws Exception
    {
        try
        {
            EAIMessage reqMsg = (EAIMessage) ObjectUtil.deepCopy(reqEaiMsg);
            resEaiMsg = IFRouter.process(reqMsg, callProp);
        }
        catch (Exception e)
        {
            String[] msgArgs = new String[1];
            msgArgs[0] = reqEaiMsg.getEAISvcCd();
            String rspErrorCode = "RECEAIFBR001";
            String rspErrorMsg = ExceptionUtil.make(e, rspErrorCode, msgArgs);
            if (logger.isError())
                logger.error("B2BFCProcess] " + rspErrorMsg);
            resEaiMsg.setRspErrCd(rspErrorCode);
            resEaiMsg.setRspErrMsg(rspErrorMsg);
            throw new Exception(rspErrorCode);
        }
        // For an ASYN source whose response error code fails checkRspErrCd, the request's business
        // payload is put on the response and the response is passed to ExceptionHandler. A handler
        // failure is only logged and does not stop the flow.
        if (("ASYN".equals(reqEaiMsg.getSvcTsmtUsgTp())) && (!MessageUtil.checkRspErrCd(resEaiMsg.getRspErrCd())))
        {
            try
            {
                Object[] bizObjs = reqEaiMsg.getBizMsg();
                resEaiMsg.setBizMsg(bizObjs);
                ExceptionHandler.handle(resEaiMsg);
            }
            catch (Exception e)
            {
                if (logger.isError())
                    logger.error("B2BFCProcess] ExceptionHandler Call Error :" + e.getMessage());
            }
        }        
    }
    
    /**
     * Routes the response itself onward, after setting its service id to the result-receiving
     * service id from the STD common section. A failure wraps the original error code, writes it
     * onto resEaiMsg and sends a LOG_SEQ_4 log. It does not rethrow, so flow still reaches
     * clientReturn.
     */
    public void ifRouterProcess1() throws Exception
    {
        try
        {
            resEaiMsg.getStdMsg().getSTDCommon().setSrvcId(resEaiMsg.getStdMsg().getSTDCommon().getProcsRsltRcmsSrvcId());            
            resEaiMsg = IFRouter.process(resEaiMsg, callProp);
        }
        catch (Exception e)
        {
            String[] msgArgs = new String[1];
            msgArgs[0] = reqEaiMsg.getEAISvcCd();

            String rspErrorCode = "RECEAIFBR100";
            // Takes the error code carried by the exception, falling back to this method's own
            // code, so the message can show both.
            String orgErrorCode = ExceptionUtil.getErrorCode(e, rspErrorCode);
            String rspErrorMsg = ExceptionUtil.make(rspErrorCode, orgErrorCode, msgArgs);
            if (logger.isError())
                logger.error("B2BFCProcess] " + rspErrorMsg);
            resEaiMsg.setRspErrCd(rspErrorCode);
            resEaiMsg.setRspErrMsg(rspErrorMsg);
            logPssSeq = Keys.LOG_SEQ_4;
            LogSender.send(logPssSeq, resEaiMsg, null);
        }        
    }
    
    /**
     * Chooses the log sequence from the request header's mesgDmanDvcd: "R" gives LOG_SEQ_4, and
     * any other value, null included, gives LOG_SEQ_2. It then logs resEaiMsg; a send failure is
     * only logged.
     */
    public void logSenderCtrlSend(){
        
        STDMessage stdmessage = reqEaiMsg.getStdMsg();
        String mesgDmanDvcd = stdmessage.getSTDHeader().getMesgDmanDvcd();
        if ("R".equals(mesgDmanDvcd))
        {
            logPssSeq = Keys.LOG_SEQ_4;
        }
        else
        {
            logPssSeq = Keys.LOG_SEQ_2;
        }    
        
        try
        {
            LogSender.send(logPssSeq, resEaiMsg, null);
        }
        catch (Exception e)
        {
            if (logger.isError())
                logger.error("B2BFCProcess] AA Exception Logging Error :" + e.getMessage());
        }    
        
    }
    
    /**
     * Example: a response that passes checkRspErrCd with one service message gives false, and with
     * three gives true. A failing code always gives false.
     */
    public boolean checkServiceMsgSize(){
        if(MessageUtil.checkRspErrCd(resEaiMsg.getRspErrCd())){            
            if(reqEaiMsg.getSvcMsgs().size()>1 ){
                return true;
            }
        }        
        return false;
    }
    
    /**
     * Repeats the routing of setRoute for the response leg, working on resEaiMsg instead of
     * reqEaiMsg. Failures become RECEAIFBR002 on the response and are rethrown.
     */
    public void setCurrentService() throws Exception{
        String[] b2bKeys = null;
        String tmpb2bKey = null;

        if (logger.isDebug())
            logger.debug("B2BFCProcess] ASYNC-SYNC CALLED");
        String keyMgtMsgVl = resEaiMsg.getCurrentSvcMsg().getKeyMgtMsgVl();
        if (logger.isDebug())
            logger.debug("B2BFCProcess] AS Response keyMgtMsgVl[" + keyMgtMsgVl + "]");
        // The process sequence is advanced before the route keys are extracted, so the keys are
        // drawn for the next step. Example: 1 becomes 2. The key value read just above is set
        // again through getCurrentSvcMsg after the move.
        resEaiMsg.setSvcPssSeq(resEaiMsg.getSvcPssSeq() + 1);
        resEaiMsg.getCurrentSvcMsg().setKeyMgtMsgVl(keyMgtMsgVl);

        try
        {
            // Keys come from the first business object; a null or empty payload array throws and
            // ends up in the catch below.
            b2bKeys = B2BExtractor.getB2BRouteKeyValues(resEaiMsg.getEAISvcCd(), resEaiMsg.getSvcPssSeq(),resEaiMsg.getBizMsg()[0]);
                    
            // "DEFAULT" stays the service key unless a route key maps, and it is passed on to the
            // adapter mapping.
            tmpb2bKey = "DEFAULT";
            if (b2bKeys != null && b2bKeys.length > 0)
            {
                // Keys are tried in order, and the first one that maps a service replaces
                // resEaiMsg and stops the loop.
                for (int i = 0; i < b2bKeys.length; i++)
                {
                    if (logger.isDebug())
                        logger.debug("B2BFCProcess] AS Response Tran : B2B RouteKey [" + b2bKeys[i] + "]");
                    EAIMessage mappedEaiMsg = B2BServiceMapper.setB2BService(b2bKeys[i], resEaiMsg);

                    if (mappedEaiMsg != null)
                    {
                        if (logger.isDebug())
                            logger.debug("B2BFCProcess] AS Response Tran: " +
                             "EAISVCCD[" + resEaiMsg.getEAISvcCd() +
                             "] B2B RouteKey [" +
                             b2bKeys[i] + "] ServiceMessage matching "
                            );
                        resEaiMsg = mappedEaiMsg;
                        tmpb2bKey = b2bKeys[i];
                        break;
                    }
                }
            }
            else
            {
                if (logger.isDebug())
                    logger.debug("B2BFCProcess] AS Response : Service routing key not found.");

                // Here the instCd fallback runs only when the usage class is not K; setRoute runs
                // its fallback only for K.
                if (!"K".equals(resEaiMsg.getStdMsgUsgCls()))
                {

                    String instCd = resEaiMsg.getStdMsg().getSTDCommon().getOtsdChnlInstCd();
                    if (instCd == null || instCd.trim().length() == 0)
                    {
                        if (logger.isDebug())
                            logger.debug("B2BFCProcess] AS Response : STDMessage instCd is empty");
                    }
                    else
                    {
                        // The key is the first three characters of the interface id followed by
                        // instCd. For example, "ABC123" and "0042" give "ABC0042". An id shorter
                        // than three characters throws into the catch.
                        String channelCode = resEaiMsg.getStdMsg().getSTDCommon().getIfId().substring(0, 3);

                        if (logger.isDebug())
                            logger.debug("B2BFCProcess] AS Response : B2B RouteKey STDMessage instCd [" + instCd + "]");
                        if (logger.isDebug())
                            logger.debug("B2BFCProcess] AS Response : B2B RouteKey STDMessage channelCode [" + channelCode + "]");
                        EAIMessage mappedEaiMsg = B2BServiceMapper.setB2BService(channelCode + instCd, resEaiMsg);
                        if (mappedEaiMsg != null)
                        {
                            if (logger.isDebug())
                                logger.debug("B2BFCProcess] AS Response : " +
                                 "EAISVCCD[" + resEaiMsg.getEAISvcCd() +
                                 "] B2B RouteKey [" + channelCode + instCd +
                                "] ServiceMessage mapping"
                                );
                            // A match on this path replaces resEaiMsg with the mapped
                            // message, so the response carries the new service mapping.
                            resEaiMsg = mappedEaiMsg;
                            tmpb2bKey = channelCode + instCd;
                        }
                    }
                }
            }
            if (logger.isDebug())
                logger.debug("B2BFCProcess] AS Response : " +
                 "B2B Service RouteKey [" + tmpb2bKey +
                "]"
                );

            // Adapter keys are extracted after service mapping, so they use the possibly replaced
            // message and the advanced sequence.
            String[] adapterRouteKeys = B2BExtractor.getB2BAdapterRouteKeyValues(resEaiMsg.getEAISvcCd(),resEaiMsg.getSvcPssSeq(),resEaiMsg.getBizMsg()[0]);
                        
            if (adapterRouteKeys != null && adapterRouteKeys.length > 0)
            {
                for (int i = 0; i < adapterRouteKeys.length; i++)
                {
                    if (logger.isDebug())
                        logger.debug("B2BFCProcess] AS Response : " + "B2B Adapter RouteKey [" + adapterRouteKeys[i] + "]");

                    // The adapter is looked up by the service key that matched, or "DEFAULT",
                    // together with each adapter key in turn; the first match wins.
                    EAIMessage mappedEaiMsg = B2BServiceMapper.setB2BAdapter(tmpb2bKey, adapterRouteKeys[i], resEaiMsg);

                    if (mappedEaiMsg != null)
                    {
                        if (logger.isDebug())
                            logger.debug("B2BFCProcess] AS Response : " +
                             "EAISVCCD[" + resEaiMsg.getEAISvcCd() +
                             "] B2B Adapter RouteKey [" + adapterRouteKeys[i] + "] Adapter mapping");

                        resEaiMsg = mappedEaiMsg;

                        break;
                    }
                    else
                    {
                        if (logger.isDebug())
                            logger.debug("B2BFCProcess] AS Response : " +
                             "EAISVCCD[" + resEaiMsg.getEAISvcCd() +
                             "] B2B Adapter RouteKey [" + adapterRouteKeys[i] + "] Not Found");
                    }
                }
            }
            else
            {
                if (logger.isDebug())
                    logger.debug("B2BFCProcess] AS Response : Adapter routing key not found.");
            }

        }
        catch (Exception e)
        {
            // The error is written onto resEaiMsg as it stands at the failure, which may already
            // be a mapped message.
            if (logger.isError())
                logger.error("B2BFCProcess] AS Response : B2B Serice Routing Set Error :" + e.getMessage());
            String[] msgArgs = new String[1];
            msgArgs[0] = resEaiMsg.getEAISvcCd();
            String rspErrorCode = "RECEAIFBR002";
            String rspErrorMsg = ExceptionUtil.make(e, rspErrorCode, msgArgs);
            if (logger.isError())
                logger.error("B2BFCProcess] AS Response : " + rspErrorMsg);
            resEaiMsg.setRspErrCd(rspErrorCode);
            resEaiMsg.setRspErrMsg(rspErrorMsg);

            throw new Exception(rspErrorCode);
        }

        // Usage class K: mark the response STD header as a response (R)
        if ("K".equals(reqEaiMsg.getStdMsgUsgCls()))
        {
            STDMessage stdmessage = resEaiMsg.getStdMsg();
            stdmessage.getSTDHeader().setMesgDmanDvcd("R");
            resEaiMsg.setStdMsg(stdmessage);
        }

    }    

    public boolean isOutboundCall()
    {
        return true;
    }

    /**
     * Adds a path sequence to the request GUID and then points resEaiMsg at the request, so that
     * later error paths have a response to write to.
     */
    public void init() throws Exception
    {
        try
        {
            STDMessage stdmessage = reqEaiMsg.getStdMsg();
            String guid = stdmessage.getSTDHeader().getGuid();
            if (logger.isDebug())
            {
                logger.debug("B2BFCProcess] REQ Current GUID [" + guid + "]");
            }

            guid = UUIDGenerator.addPathSeq(guid);
            if (logger.isDebug())
            {
                logger.debug("B2BFCProcess] REQ ADD PATHSEQ GUID [" + guid + "]");
            }

            stdmessage.getSTDHeader().setGuid(guid);
            reqEaiMsg.setStdMsg(stdmessage);
            // Both fields now refer to one object, so changes through either are seen by the other
            // until ifRouterProcess assigns a new response.
            resEaiMsg = reqEaiMsg;
            
        }
        catch (Exception e)
        {
            String[] msgArgs = new String[1];
            msgArgs[0] = reqEaiMsg.getEAISvcCd();

            String rspErrorCode = "RECEAIFBR003";
            String rspErrorMsg = ExceptionUtil.make(e, rspErrorCode, msgArgs);
            if (logger.isError())
                logger.error("B2BFCProcess] " + rspErrorMsg, e);
            resEaiMsg.setRspErrCd(rspErrorCode);
            resEaiMsg.setRspErrMsg(rspErrorMsg);
            throw new Exception(rspErrorCode);
        }
    }

    public void printExceptionMessage(Exception e)
    {
        if (logger.isError())
            logger.error("B2BFCProcess] ExceptionPath : " + e.getMessage());
    }

    /**
     * Only the exact value "ASYN" counts; null or any other value gives false.
     */
    public boolean isSourceAsync()
    {
        if ("ASYN".equals(reqEaiMsg.getSvcTsmtUsgTp()))
            return true;
        return false;
    }

    /**
     * Looks up the adapter group of the request's sending system interface type. If its message
     * type is EBC, a byte[] first business object is converted in place with
     * CodeConversion.meToMixedAsc before the request goes to ExceptionHandler. Any failure, such
     * as a missing group or an empty payload array, is only logged.
     */
    public void callExceptionHandler()
    {
        try
        {
            AdapterManager adapterManager = AdapterManager.getInstance();
            AdapterGroupVO inAdptGrpVO = adapterManager.getAdapterGroupVO(reqEaiMsg.getSngSysItfTp());
            String inAdapterMsgType = inAdptGrpVO.getMessageType();

            if ("EBC".equals(inAdapterMsgType))
            {
                Object[] bizObjs = reqEaiMsg.getBizMsg();
                if (bizObjs != null && bizObjs[0] instanceof byte[])
                {
                    bizObjs[0] = CodeConversion.meToMixedAsc((byte[]) bizObjs[0]);
                }
                reqEaiMsg.setBizMsg(bizObjs);
            }
            ExceptionHandler.handle(reqEaiMsg);
        }
        catch (Exception e)
        {
            if (logger.isError())
                logger.error("B2BFCProcess] ExceptionHandler Call Error :" + e.getMessage());
        }
    }

    /**
     * Returns false only when callProp has mode "warmup". Null properties, a missing mode or any
     * other mode give true.
     */
    public boolean isRealCall()
    {
        if (callProp != null)
        {
            String mode = callProp.getProperty("mode");

            if (mode != null && "warmup".equals(mode))
            {
                System.out.println("B2BFCProcess] Warming Up Called");
                return false;
            }

            return true;
        }
        else
        {
            return true;
        }
    }

    static final long serialVersionUID = 1L;

    /**
     * Works in three steps on reqEaiMsg. Service and adapter mapping failures throw RECEAIFBR002.
     * A failure to resolve the adapter group throws RECEAIFBR003. A failure while setting the
     * timeout is only logged as a warning, so routing continues.
     */
    public void setRoute() throws Exception
    {

        String[] b2bKeys = null;
        String tmpb2bKey = null;
        try
        {

            // Keys are drawn for the request's current process sequence from its first business
            // object.
            b2bKeys = B2BExtractor.getB2BRouteKeyValues(reqEaiMsg.getEAISvcCd(), reqEaiMsg.getSvcPssSeq(),reqEaiMsg.getBizMsg()[0]);

            tmpb2bKey = "DEFAULT";
            if (b2bKeys != null && b2bKeys.length > 0)
            {
                for (int i = 0; i < b2bKeys.length; i++)
                {
                    if (logger.isDebug())
                        logger.debug("B2BFCProcess] B2B RouteKey [" + b2bKeys[i] + "]");
                    // The first key that maps a service replaces reqEaiMsg; later keys are not
                    // tried.
                    EAIMessage mappedEaiMsg = B2BServiceMapper.setB2BService(b2bKeys[i], reqEaiMsg);

                    if (mappedEaiMsg != null)
                    {
                        if (logger.isDebug())
                            logger.debug("B2BFCProcess] "
                                    + "EAISVCCD[" + reqEaiMsg.getEAISvcCd() +
                                    "] B2B RouteKey [" + b2bKeys[i] + "] ServiceMessage mapping");
                        reqEaiMsg = mappedEaiMsg;
                        tmpb2bKey = b2bKeys[i];
                        break;
                    }
                }
            }
            else
            {
                if (logger.isDebug())
                    logger.debug("B2BFCProcess] Service routing key not found.");

                // Without route keys, only usage class K falls back to a key built from the
                // interface id's first three characters and the outside channel institution code.
                if ("K".equals(reqEaiMsg.getStdMsgUsgCls()))
                {

                    String instCd = reqEaiMsg.getStdMsg().getSTDCommon().getOtsdChnlInstCd();
                    if (instCd == null || instCd.trim().length() == 0)
                    {
                        if (logger.isDebug())
                            logger.debug("B2BFCProcess] STDMessage instCd is empty");
                    }
                    else
                    {
                        // Example: interface id "ABC123" and instCd "0042" give the key "ABC0042".
                        String channelCode = reqEaiMsg.getStdMsg().getSTDCommon().getIfId().substring(0, 3);

                        if (logger.isDebug())
                            logger.debug("B2BFCProcess] B2B RouteKey STDMessage instCd [" + instCd + "]");
                        if (logger.isDebug())
                            logger.debug("B2BFCProcess] B2B RouteKey STDMessage channelCode [" + channelCode + "]");
                        EAIMessage mappedEaiMsg = B2BServiceMapper.setB2BService(channelCode + instCd, reqEaiMsg);
                        if (mappedEaiMsg != null)
                        {
                            if (logger.isDebug())
                                logger.debug("B2BFCProcess] "
                                        + "EAISVCCD[" + reqEaiMsg.getEAISvcCd() +
                                        "] B2B RouteKey [" + channelCode + instCd + "] ServiceMessage mapping");
                            reqEaiMsg = mappedEaiMsg;
                            tmpb2bKey = channelCode + instCd;
                        }
                    }
                }
            }
            if (logger.isDebug())
                logger.debug("B2BFCProcess] "
                        + "B2B Service RouteKey [" + tmpb2bKey +
                        "]");

            // Adapter keys are extracted after service mapping, so a mapped request supplies them.
            String[] adapterRouteKeys = B2BExtractor.getB2BAdapterRouteKeyValues(reqEaiMsg.getEAISvcCd(),reqEaiMsg.getSvcPssSeq(),reqEaiMsg.getBizMsg()[0]);

            if (adapterRouteKeys != null && adapterRouteKeys.length > 0)
            {
                for (int i = 0; i < adapterRouteKeys.length; i++)
                {
                    if (logger.isDebug())
                        logger.debug("B2BFCProcess] " + "B2B Adapter RouteKey [" + adapterRouteKeys[i] + "]");

                    // tmpb2bKey is "DEFAULT" when no service key matched.
                    EAIMessage mappedEaiMsg = B2BServiceMapper.setB2BAdapter(tmpb2bKey, adapterRouteKeys[i], reqEaiMsg);

                    if (mappedEaiMsg != null)
                    {
                        if (logger.isDebug())
                            logger.debug("B2BFCProcess] "
                                    + "EAISVCCD[" + reqEaiMsg.getEAISvcCd() +
                                    "] B2B Adapter RouteKey [" + adapterRouteKeys[i] + "] Adapter mapping");

                        reqEaiMsg = mappedEaiMsg;

                        break;
                    }
                    else
                    {
                        if (logger.isDebug())
                            logger.debug("B2BFCProcess] "
                                    + "EAISVCCD[" + reqEaiMsg.getEAISvcCd() +
                                    "] B2B Adapter RouteKey [" + adapterRouteKeys[i] + "] Not Found");
                    }
                }
            }
            else
            {
                if (logger.isDebug())
                    logger.debug("B2BFCProcess] Adapter routing key not found.");
            }
        }
        catch (Exception e)
        {
            if (logger.isError())
                logger.error("B2BFCProcess] B2B Serice Routing Set Error :" + e.getMessage());
            String[] msgArgs = new String[1];
            msgArgs[0] = reqEaiMsg.getEAISvcCd();
            String rspErrorCode = "RECEAIFBR002";
            String rspErrorMsg = ExceptionUtil.make(e, rspErrorCode, msgArgs);
            if (logger.isError())
                logger.error("B2BFCProcess] " + rspErrorMsg);
            resEaiMsg.setRspErrCd(rspErrorCode);
            resEaiMsg.setRspErrMsg(rspErrorMsg);

            throw new Exception(rspErrorCode);
        }        

        try
        {
            // Example: "GRP.X" becomes "GRP". A value with no dot is kept whole, and a null value
            // throws into RECEAIFBR003.
            adapterGroupName = reqEaiMsg.getCurrentSvcMsg().getPsvSysItfTp();

            int pos = adapterGroupName.indexOf('.');
            if (pos != -1)
                adapterGroupName = adapterGroupName.substring(0, pos);
            EAIServerManager eaiServerManager = EAIServerManager.getInstance();
            // P server 가 아닌 경우
            if (!eaiServerManager.isPEAIServer() && "Y".equals(reqEaiMsg.getSimYn() ) )
            {
                // On a server that is not a P server, with SimYn "Y", the target becomes a
                // simulation adapter group from the SIM properties. The sync or async name is
                // chosen by the current service message, with the defaults shown.
                PropManager manager = PropManager.getInstance();
                java.util.Properties prop = manager.getProperties("SIM");
                if(reqEaiMsg.getCurrentSvcMsg().isSyncItfTp())
                	adapterGroupName = prop.getProperty("sim.adapter.sync", "_SIM_OU_HTT_SyC");
                else
                	adapterGroupName = prop.getProperty("sim.adapter.async", "_SIM_OU_HTT_AsC");
            }

            AdapterManager adapterManager = AdapterManager.getInstance();
            // A name with no adapter group is turned into an exception and reported as
            // RECEAIFBR003.
            AdapterGroupVO adptGrpVO = adapterManager.getAdapterGroupVO(adapterGroupName);
            if (adptGrpVO == null)
            {
                throw new Exception("Target Adapter[" + adapterGroupName + "] is not used or not exist");
            }
            adptrMsgPtrnCd = adptGrpVO.getAdptrMsgPtrnCd();
        }
        catch (Exception e)
        {
            String[] msgArgs = new String[1];
            msgArgs[0] = reqEaiMsg.getEAISvcCd();

            String rspErrorCode = "RECEAIFBR003";
            String rspErrorMsg = ExceptionUtil.make(e, rspErrorCode, msgArgs);
            if (logger.isError())
                logger.error("B2BFCProcess] " + rspErrorMsg, e);
            resEaiMsg.setRspErrCd(rspErrorCode);
            resEaiMsg.setRspErrMsg(rspErrorMsg);
            throw new Exception(rspErrorCode);
        }

        try
        {
            String svcTsmtUsgTp = reqEaiMsg.getSvcTsmtUsgTp();
            String psvItfTp = reqEaiMsg.getCurrentSvcMsg().getPsvItfTp();
            AdapterManager adapterManager = AdapterManager.getInstance();
            AdapterGroupVO adptGrpVO = adapterManager.getAdapterGroupVO(adapterGroupName);

			// Async-to-async and usage class K leave the header timeout alone. A SYNC source with
			// an ASYN passive side, or an SNA adapter group, copies the service message's timeout,
			// for example 30 becoming "30". Every other case uses the adapter group's configured
			// timeout.
			if ((("ASYN".equals(svcTsmtUsgTp)) && ("ASYN".equals(psvItfTp))) || "K".equals(reqEaiMsg.getStdMsgUsgCls())) {
                // async-async and usage class K keep their timeout
            }
			else if ((("SYNC".equals(svcTsmtUsgTp)) && ("ASYN".equals(psvItfTp))) || "SNA".equals(adptGrpVO.getType()))
			{
                int saTimeoutSec = reqEaiMsg.getCurrentSvcMsg().getTmoVl();
                if (logger.isDebug())
                    logger.debug("BaseFCProcess] SA TimeoutValue [" + saTimeoutSec + "]");

                reqEaiMsg.getStdMsg().getSTDHeader().setGnrzTmotTktm(saTimeoutSec + "");
            }
            else
            {
                // Only a value above zero is written; zero or a negative value leaves the header
                // as it was.
                int timeout = ServiceUtil.getTimeoutValue(adapterGroupName);
                if (logger.isDebug())
                    logger.debug("BaseFCProcess] Target Adapter TimeoutValue [" + timeout + "]");
                if (timeout > 0)
                {
                    if (logger.isDebug())
                        logger.debug("BaseFCProcess] Set Adapter TimeoutValue [" + timeout + "] to STDMessage");
                    reqEaiMsg.getStdMsg().getSTDHeader().setGnrzTmotTktm(timeout + "");
                }
            }
        }
        catch (Exception e)
        {
            if (logger.isWarn())
                logger.warn("BaseFCProcess] Get Adapter TimeoutValue Error - " + e.getMessage(), e);
        }
    }

    /**
     * Adds a path sequence to the response GUID, as init does for the request. Then, when the
     * usage class is K, the call is not async-to-async and the request's OrtrRestrYn is "Y", it
     * restores the request's original GUID on the response's common section.
     */
    public void setGUID() throws Exception
    {
        
        STDMessage stdmessage = resEaiMsg.getStdMsg();
        String guid = stdmessage.getSTDHeader().getGuid();
        if (logger.isDebug())
        {
            logger.debug("B2BFCProcess] RES Current GUID [" + guid + "]");
        }

        guid  = UUIDGenerator.addPathSeq(guid);
        if (logger.isDebug())
        {
            logger.debug("B2BFCProcess] RES ADD PATHSEQ GUID [" + guid + "]");
        }
        stdmessage.getSTDHeader().setGuid(guid);
        String svcTsmtUsgTp = reqEaiMsg.getSvcTsmtUsgTp();
        String psvItfTp = reqEaiMsg.getCurrentSvcMsg().getPsvItfTp();
        
        // The transmission types are read from the request and its current service message, not
        // from the response.
        if( !(   ("ASYN".equals(svcTsmtUsgTp)) && ("ASYN".equals(psvItfTp)) ) 
                        && "K".equals(reqEaiMsg.getStdMsgUsgCls()) )
        {
            if( "Y".equals( reqEaiMsg.getStdMsg().getSTDCommon().getOrtrRestrYn() ) )
            {
                String reqOgtranGuIdNo = reqEaiMsg.getStdMsg().getSTDCommon().getOrtrGuid();  
                stdmessage.getSTDCommon().setOrtrGuid( reqOgtranGuIdNo );
                if (logger.isDebug())
                {
                    logger.debug("B2BFCProcess] OgtranGuIdNo Recover "+reqEaiMsg.getSvcOgNo()+" OgtranGuIdNo [" + stdmessage.getSTDCommon().getOrtrGuid() + "]");
                }
            }
        }

        // GUID 세팅
        
        resEaiMsg.setStdMsg(stdmessage);
    }

}
