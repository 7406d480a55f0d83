/*
 * Handles one inbound message per call to execute. It counts the message, records the receive time
 * for the current thread and hands the real work to hookup. On failure it builds an error reply
 * shaped like the input: a standard-header byte message, plain bytes, an FML32 buffer or a String.
 * Subclasses supply hookup and can use getReturnObject and getRestrictedResponse to fit replies to
 * the adapter group's pattern code ("K" or other) and message type (XML, JSN, UJN, ASC, EBC).
 * logUnknownMessage stores unrecognized messages through the inbound-error DAO. The counters and
 * the service flag are static, so all instances share them.
 */
package com.vallano.eai.inbound.processor;

import com.vallano.eai.adapter.AdapterGroupVO;
import com.vallano.eai.adapter.AdapterManager;
import com.vallano.eai.adapter.AdapterPropManager;
import com.vallano.eai.adapter.AdapterVO;
import com.vallano.eai.adapter.wtc.CrmFmlTable;
import com.vallano.eai.common.dao.DAOException;
import com.vallano.eai.common.dao.DAOFactory;
import com.vallano.eai.common.exception.ExceptionHandler;
import com.vallano.eai.common.message.EAIMessage;
import com.vallano.eai.common.message.EAIMessageManager;
import com.vallano.eai.common.stdmessage.STDMessage;
import com.vallano.eai.common.stdmessage.STDMessageKeys;
import com.vallano.eai.common.stdmessage.STDMsg;
import com.vallano.eai.common.util.DatetimeUtil;
import com.vallano.eai.common.util.FMLLogUtil;
import com.vallano.eai.common.util.Logger;
import com.vallano.eai.common.util.MessageUtil;
import com.vallano.eai.common.util.StringUtil;
import com.vallano.eai.inbound.error.InboundErrorInfoDAO;
import com.vallano.eai.inbound.error.InboundErrorInfoVO;
import com.vallano.eai.transformer.message.Message;
import com.vallano.eai.transformer.message.MessageFactory;
import com.vallano.eai.transformer.message.UJSONMessage;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Properties;

import weblogic.wtc.jatmi.FML;
import weblogic.wtc.jatmi.TypedFML32;

public class RequestProcessor implements Processor {
    static Logger            logger                     = Logger.getLogger(Logger.LOGGER_DEFAULT);
    /**
     * Reply text from makeServiceFlagMessage, given as bytes for byte[] input and as a String
     * otherwise.
     */
    protected static final String SERVICE_FLAG_MESSAGE = "SERVICE BLOCKED BY EAI SYSTEM";
    protected static final String STARTING_SERVICE_KEY = "ELINKESBFW";
    protected static final String DEFAULT_VERSION      = "R10";
    protected static final String FAIL_MSG_RECEIVER    = "FAIL_MSG_RECEIVER";

    /**
     * Static counters shared by all instances and threads: execute raises rcvCount on entry and
     * errCount in either catch clause, and resetCount zeroes both.
     */
    private static int        rcvCount                   = 0;
    private static int        errCount                   = 0;
    /**
     * Static, so calling setEAIServiceFlag on any instance changes what isEAIServiceFlag returns
     * for every instance.
     */
    private static boolean EAI_SERVICE_FLAG=true;
    
    static Logger esbLogger = Logger.getLogger(Logger.LOGGER_ELINKESBFW);
    /**
     * Gates the elapsed-time log in execute's finally block. At its default of 0 that log is
     * skipped; at 1 or more it is written.
     */
    protected int            svrLogLevel;
    
	/**
	 * Holds the receive time of the call running on the current thread. It is set at the start of
	 * execute and read back in finally to compute elapsed time.
	 */
	private static ThreadLocal local = new ThreadLocal(); 
    
    public boolean isEAIServiceFlag()
	{
		return EAI_SERVICE_FLAG;
	}
	public void setEAIServiceFlag(boolean serviceFlag)
	{
		this.EAI_SERVICE_FLAG = serviceFlag;
	}
    public static int rcvCount() {
        return rcvCount;
    }
    public static int errCount() {
        return errCount;
    }
    /**
     * Static synchronized, so it locks the class while it clears both counters together.
     */
    public static synchronized void resetCount() {
        rcvCount = 0;
        errCount = 0;
    }

    protected synchronized void increaseRcvCount() {
        ++rcvCount;
    }
    protected synchronized void increaseErrCount() {
        ++errCount;
    }
    /**
     * Returns whatever hookup returns. On RequestProcessorNoEaiMessageException or any other
     * exception it returns an error reply built from ExceptionHandler.handle of the exception
     * message and does not rethrow. The finally block runs on every path, including the early
     * returns inside the catch clauses.
     */
    public Object execute(Object message, Properties prop) {
    	long msgRcvTm = System.currentTimeMillis();

        increaseRcvCount(); // 인바운드메세지수신점유율측정용
        
        // eaiServerLog시간계산을 위한coding
        local.set(new Long(msgRcvTm));
        
        if (logger.isDebug()) {
            logger.debug(new StringBuilder("RequestProcessor] starting - ").append(prop).toString());
        }
        
        Object result = null;
        String encode = "euc-kr";
        String messageType = "";
        
        try {
            // In this class hookup returns null, so execute returns null unless a subclass
            // overrides hookup.
            result = hookup(message, prop, msgRcvTm);
            return result;
        }
        catch (RequestProcessorNoEaiMessageException e1) {
            increaseErrCount(); // 인바운드에러메세지수신점유율측정용
            logger.error("RequestProcessor] RequestProcessorNoEaiMessageException", e1);
	    	
	        String msg = ExceptionHandler.handle(e1.getMessage());

	        // Pattern code "K" selects the standard-header layout below; any other value returns
	        // the filled layout alone.
	        String adptrMsgPtrnCd = prop.getProperty("STD_MESSAGE");
	        String adapterGroupName = prop.getProperty("ADAPTER_GROUP_NAME");
	        
	        AdapterManager adapterManager = AdapterManager.getInstance();
	        // Exceptions thrown from here on in this clause leave execute, since the sibling
	        // Exception clause does not catch them; finally still runs.
	        AdapterGroupVO groupVo = adapterManager.getAdapterGroupVO(adapterGroupName);
	        messageType = groupVo.getMessageType();        
	        if(MessageUtil.isUTF8(messageType)){
	        	encode = "utf-8";
	        }
	        // 응답(Response)타입이 ASYN 타입으로 설정된 경우 에러 응답을 보내지 않는다.
            if("NET".equals(groupVo.getType()) && groupVo.getAdapterNames().length > 0){
            	// Only the first adapter's property group is checked for response.type.
            	String adapterName = groupVo.getAdapterNames()[0];
            	AdapterVO vo = groupVo.getAdapterVO(adapterName);
            	AdapterPropManager adaptrPropManager = AdapterPropManager.getInstance();
                Properties aProp = adaptrPropManager.getProperties(vo.getPropGroupName()); // GroupProp.
                if("ASYN".equals(aProp.getProperty("response.type"))){
                	      return null;
                }
            }	    	
	    	// Only byte[] input gets a layout-based reply; String, FML and any other input get an
	    	// empty String.
	    	if(message instanceof byte[])
	    	{
	    		groupVo.getErrorEaiSvcName();
	    		String eaiLayout = groupVo.getErrorLayoutName();
	    		// Key/value pairs parsed from the group's error value; for example "A=1,B,C=2=3"
	    		// yields only A=1 (see makeValues).
	    		HashMap<String, String> values = makeValues(groupVo.getErrorValue());
	    		
	    		// Stays empty when no layout name is set or the factory has no message for it, so
	    		// the non-K reply is then a zero-length array.
	    		byte[] bzwkData = new byte[0];
	    		if(eaiLayout != null && !"".equals(eaiLayout.trim()))
	    		{
	    			Message target = MessageFactory.getFactory().getMessage(eaiLayout);
	    			if(target != null)
	    			{
	    				Iterator<String> it = values.keySet().iterator();
	    				while(it.hasNext())
	    				{
	    					// Per-field failures are swallowed so that one bad path does not stop
	    					// the remaining fields; each value goes to the path "<layout>.<key>".
	    					try
	    					{
	    						String key = it.next();
	    						String path = new StringBuilder(eaiLayout).append(".").append(key).toString();
	    						String value = values.get(key);
	    						if(value != null) target.setString(path, value);
	    					}
	    					catch(Exception e){}
	    				}
	    				// The filled layout's data becomes the business payload copied into the
	    				// reply.
	    				bzwkData = (byte[])target.getData();
	    			}
	    		}
	    		byte[] resultData = null;
	    		if("K".equals(adptrMsgPtrnCd))
	    		{
	    			// Layout built here, with offset tracking the write position: the header, then
	    			// an error body of STDMsg.MSG_MIN_LENGTH bytes, then a 10-byte
	    			// "IO"-plus-length field, then the business data, then a closing "@@".
	    			int offset = 0;
	    			// The size is 2695 plus the business data plus the 2 bytes of "@@"; for
	    			// example, 100 bytes of data give 2797. The 8-character length written below
	    			// is this size.
	    			resultData = new byte[2695 + bzwkData.length + "@@".getBytes().length];
	    			byte[] h =new byte[STDMessageKeys.STDMESSAGE_HEADER_LENGTH];
	    			// Input shorter than the header length makes this copy throw.
	    			System.arraycopy(message, 0, h, 0, STDMessageKeys.STDMESSAGE_HEADER_LENGTH);
	    			STDMessage s = new STDMessage();
	    			s.setSTDMessage(new String(h));
	    			// The copied header is parsed, its result code is set to "ER", and its
	    			// fixed-width form is written back over the array's first header-length bytes.
	    			s.getSTDCommon().setProcsRsltDvcd("ER");
	    			System.arraycopy(s.toFixedString().getBytes(), 0, resultData, 0, STDMessageKeys.STDMESSAGE_HEADER_LENGTH);
	    			// The first 8 bytes are then overwritten with the total array length,
	    			// formatted to 8 characters with '0' fill, so this copy must follow the header
	    			// copy.
	    			System.arraycopy(StringUtil.stringFormat(Integer.toString(resultData.length), true, '0', 8).getBytes(), 0, resultData, 0, 8);
	    			offset+=STDMessageKeys.STDMESSAGE_HEADER_LENGTH;
	    			System.arraycopy(MessageUtil.makeStandardErrMsgXml("",msg), 0, resultData, offset , STDMsg.MSG_MIN_LENGTH);
	    			offset+=STDMsg.MSG_MIN_LENGTH;
	    			// Ten bytes: "IO" followed by the business data length formatted to 8
	    			// characters with '0' fill.
	    			System.arraycopy(new StringBuilder("IO").append(StringUtil.stringFormat(Integer.toString(bzwkData.length), true, '0', 8)).toString().getBytes(), 0, resultData, offset, 10);
	    			offset+=10;
	    			System.arraycopy(bzwkData, 0, resultData, offset, bzwkData.length);
	    			offset+=bzwkData.length;
	    			System.arraycopy("@@".getBytes(), 0, resultData, offset, "@@".getBytes().length);
	    		}
	    		else
	    		{
	    			// Non-K patterns return only the filled layout bytes, which may be empty.
	    			resultData = bzwkData;
	    		}
	    		return resultData;
	    	}
	    	else
	    	{
	    		return "";
	    	}
        }
        catch (Exception e) {
            // Reached for any other exception from hookup. The reply mirrors the input type and
            // does not use the group's error layout.
            increaseErrCount(); // 인바운드에러메세지수신점유율측정용
            logger.error("RequestProcessor] exception", e);
            
            String msg = ExceptionHandler.handle(e.getMessage());
            
            if(message instanceof byte[])
            {
            	String adptrMsgPtrnCd = prop.getProperty("STD_MESSAGE");
            	if("K".equals(adptrMsgPtrnCd))
            	{
	            	// The reply is 2685 bytes plus 2 for "@@", 2687 in total. It holds the input's
	            	// header, the error body at the header offset and "@@" at offset 2685. The
	            	// 8-character total length goes over the first 8 bytes last, so it is not
	            	// overwritten by the header copy.
	            	byte[] std = new byte[2685 + "@@".getBytes().length];
	            	System.arraycopy(message, 0, std, 0, STDMessageKeys.STDMESSAGE_HEADER_LENGTH);
	            	System.arraycopy(MessageUtil.makeStandardErrMsgXml("",msg), 0, std, STDMessageKeys.STDMESSAGE_HEADER_LENGTH , STDMsg.MSG_MIN_LENGTH);
	            	System.arraycopy("@@".getBytes(), 0, std, 2685, "@@".getBytes().length);
	            	System.arraycopy(StringUtil.stringFormat(Integer.toString(std.length), true, '0', 8).getBytes(), 0, std, 0, 8);
	            	return std;
            	}
            	else
            	{
            		// Non-K byte input gets only the handled message text, encoded in the platform
            		// default charset.
            		return msg.getBytes();
            	}
            }
            else if(message instanceof FML)
            {

                // FML input gets a fresh FML32 buffer with TPURCODE set to "-1" and the message
                // text in a second field. If setting a field fails, the error is logged and the
                // buffer is still returned.
                TypedFML32 errorFml = null;
            	errorFml = new TypedFML32 ( new CrmFmlTable() );
	    		try {
		    		errorFml.Fchg(CrmFmlTable.TPURCODE,0,"-1");
		    		errorFml.Fchg(167772165,0,msg);
	    		}
	    		catch(Exception ex)
	    		{
	    			if (logger.isError()) {
	    				logger.error(new StringBuilder("RequestProcessor] FML32 Setting Error - ").append(ex.toString()).toString());
	    			}
	    		}
	    		return errorFml;
            }
            // Any other input type gets the handled message as a String.
            return msg;
        }
        finally {
            // Runs after every return above. The elapsed time is logged at debug level, and again
            // on the ESB logger at info level when svrLogLevel is 1 or more.
            long msgSndTm = System.currentTimeMillis();
            if (logger.isDebug()) {
                logger.debug(new StringBuilder("RequestProcessor] EAI 처리시각[").append((msgSndTm - msgRcvTm)).append(" msec] - ").append(prop).toString());
            }
            
            // eaiServerLog 를 위한 coding
            if(svrLogLevel >= 1) {
                try {
                    // Reads this thread's receive time set at the start of execute; any failure
                    // here, including a missing value, is swallowed.
                    Long   threadData = (Long)local.get();
                    long   processTm  = msgSndTm - threadData.longValue();
                    
                    if (esbLogger.isInfo()) {
                        esbLogger.info(new StringBuilder("RequestProcessor]  End... - elapse time : ").append(processTm).append("(ms) - EAI Server Log Level is INFO").toString());
                    }
                }
                catch(Exception ex) {
                }
            }
        }
    }

    /**
     * Stores one inbound-error record through InboundErrorInfoDAO and then logs a banner naming
     * the group and adapter. A DAO failure is logged, not rethrown.
     */
    protected void logUnknownMessage(String uuid, String adapterGroupName, String adapterName, String errCode, String errMsg, long errTm, String svcInstNm, String errDstCd, Object message) {
        String msg = null;
        
        // A null or empty destination code defaults to "ND".
        if(errDstCd == null || (errDstCd != null && errDstCd.length() == 0)) {
            errDstCd = "ND";
        }
        
        // (0) Get DAO Factory
        DAOFactory          daoFactory   = DAOFactory.newInstance();
        InboundErrorInfoDAO dao          = null;
        
        InboundErrorInfoVO  errorInfoVO  = new InboundErrorInfoVO();
        
        errorInfoVO.setEaiSvcSno(uuid);
        errorInfoVO.setAdptBwkGrpNm(adapterGroupName);
        errorInfoVO.setErrCd(errCode);
        errorInfoVO.setErrTxt(errMsg);
        // The caller's errTm is converted by DatetimeUtil.getCurrentTime for the record.
        errorInfoVO.setErrTm(DatetimeUtil.getCurrentTime(errTm));
        errorInfoVO.setErrDstcd(errDstCd);
        
        // Chooses the stored text by input type: "null" for null, decoded bytes, the String
        // itself, an FML log rendering, or the class name plus toString.
        if(message == null) {
            msg = "null";
        }
        else if(message instanceof byte[]) {
            // The group is looked up by name only to choose the charset. UTF-8 message types
            // decode with UJSONMessage.encode, and a decode failure falls back to the platform
            // default charset.
            AdapterManager adapterManager = AdapterManager.getInstance();
            AdapterGroupVO adapterGroupVO = adapterManager.getAdapterGroupVO(adapterGroupName);
            String messageType = adapterGroupVO.getMessageType();
            if(MessageUtil.isUTF8(messageType)){
            	try {
            		msg = new String((byte[]) message, UJSONMessage.encode);
                }
                catch (Exception e) {
                    logger.error("encode error", e);
                    msg = new String((byte[]) message);
                }            	
            }else{
            	msg = new String((byte[]) message);
            }
        }
        else if(message instanceof String) {
            msg = (String)message;
        }
        else if(message instanceof FML || message instanceof TypedFML32) {
			// If FML rendering fails, msg stays null and a null text is stored.
			try {
				msg = FMLLogUtil.getFMLLogString(message);
			} catch (Exception e) {
				if (logger.isError()) {
					logger.error(e.getMessage(),e);
				}
			}
         } else {
            msg = new StringBuilder("invaild message [").append(message.getClass().getName()).append("] ").append(message.toString()).toString();
        }
        
        errorInfoVO.setBwkDataTxt(msg);        
        errorInfoVO.setEaiSvrInstNm(svcInstNm);
        try {
            // A DAOException from creating the DAO or inserting the record is only logged, and the
            // banner below is still written.
            dao = (InboundErrorInfoDAO)daoFactory.create(InboundErrorInfoDAO.class);
            dao.addInboundErrorInfo(errorInfoVO);
        }
        catch (DAOException ex) {
            if (logger.isError()) {
                logger.error("RequestProcessor] Unknown Message Logging Error");
            }
        }

        if (logger.isError()) {
            logger.error("======================================================================");
            logger.error(" RequestDispatcher] GET UNKNOWN MESSAGE");
            logger.error(new StringBuilder(" ADAPTER GROUP NAME [").append(adapterGroupName).append("]").toString());
            logger.error(new StringBuilder(" ADAPTER NAME [").append(adapterName).append("]").toString());
            logger.error("======================================================================");
        }
    }

    /**
     * Extension point for subclasses; here it returns null, which execute passes straight back.
     * Throwing RequestProcessorNoEaiMessageException selects the error-layout reply in execute,
     * and any other exception selects the generic error reply.
     */
    protected Object hookup(Object message, Properties prop, long msgRcvTm) throws RequestProcessorException {
        return null;
    }

    /**
     * byte[] input gets the bytes of SERVICE_FLAG_MESSAGE; any other input, null included, gets
     * the String.
     */
    private Object makeServiceFlagMessage(Object inObj) {
        Object retObject = null;
        if(inObj instanceof byte[]) {
            retObject = SERVICE_FLAG_MESSAGE.getBytes();
        }
        else if(inObj instanceof byte[]) {
            retObject = SERVICE_FLAG_MESSAGE;
        }
        else {
            retObject = SERVICE_FLAG_MESSAGE;
        }
        
        return retObject;
        
    }
    
    // 결과 객체를 아답터그룹설정의 결과메시지타입에 맞게 조정한다.
    protected Object getReturnObject(EAIMessage retEaiMsg, Object message, Object retMsgObject, String adptrMsgPtrnCd, String adptrMsgType, String uuid) {
        if("K".equals(adptrMsgPtrnCd)) // K표준을 적용한 경우
        {
            // message must not be null here, since getClass is called on it unconditionally.
            logger.debug(new StringBuilder("message type >> [").append(message.getClass()).append("]").toString());
            if(message instanceof byte[]) {
                if(retMsgObject == null) {
                    if (logger.isWarn()) 
                        logger.warn(new StringBuilder("ExceptionHandler Result data is NULL. - ").append(uuid).toString());
                    retMsgObject = (new byte[0]);
                }

                logger.debug(new StringBuilder("retMsgObject type >> [byte[]],[").append(retMsgObject.getClass()).append("]").toString());
                if(retMsgObject instanceof byte[]) {
                    logger.debug(new StringBuilder("adptrMsgType type >> [byte[]],[[byte[]],[").append(adptrMsgType).append("]").toString());
                    if("XML".equals(adptrMsgType)) {
                        return retEaiMsg.getStdMsg().toXMLBytes((byte[])retMsgObject);
                    }
                    else if("JSN".equals(adptrMsgType)) {
                        // JSN and UJN differ only in charset: euc-kr versus utf-8.
                        return retEaiMsg.getStdMsg().toJSONBytes((byte[])retMsgObject,"euc-kr");
                    }
                    else if("UJN".equals(adptrMsgType)) {
                        return retEaiMsg.getStdMsg().toJSONBytes((byte[])retMsgObject,"utf-8");
                    }
                    else if("ASC".equals(adptrMsgType)) {
                        // ASC and EBC fall back to the unwrapped result bytes if fixed-width
                        // conversion throws.
                        try {
                            return retEaiMsg.getStdMsg().toFixedBytes((byte[])retMsgObject);
                        }
                        catch (Exception e) {
                            return (byte[])retMsgObject;
                        }
                    }
                    else if("EBC".equals(adptrMsgType)) {
                        try {
                            return retEaiMsg.getStdMsg().toFixedEbcdicBytes((byte[])retMsgObject);
                        }
                        catch (Exception e) {
                            return (byte[])retMsgObject;
                        }
                    }
                    else {
                        logger.debug(new StringBuilder("adptrMsgType type >> [byte[]],[byte[]],[ELSE][").append(adptrMsgType).append("]").toString());
                        return retMsgObject;
                    }
                }
                else {
                    logger.debug(new StringBuilder("adptrMsgType type >> [byte[]],[ELSE][").append(adptrMsgType).append("]").toString());
                    // A non-byte[] result is cast to String here, so a result of another type
                    // throws ClassCastException.
                    if("XML".equals(adptrMsgType)) {
                        return retEaiMsg.getStdMsg().toXMLString((String)retMsgObject).getBytes();
                    }
                    else if("JSN".equals(adptrMsgType)) {
                        return retEaiMsg.getStdMsg().toJSONString((String)retMsgObject).getBytes();
                    }
                    else if(MessageUtil.isUTF8(adptrMsgType)) {
                    	byte[] responseBytes = null;
                    	try {
                    		responseBytes = retEaiMsg.getStdMsg().toJSONString((String)retMsgObject).getBytes("utf-8");
                        }
                        catch (Exception e) {
                        	responseBytes = retEaiMsg.getStdMsg().toJSONString((String)retMsgObject).getBytes();
                        }
                        return responseBytes;
                    }
                    else {
                        return retMsgObject;
                    }
                }
            }
            else if(message instanceof String) {
                
                if(retMsgObject == null) {
                    if (logger.isWarn()) 
                        logger.warn(new StringBuilder("ExceptionHandler Result data is NULL. - ").append(uuid).toString());
                    retMsgObject = "";
                }
                logger.debug(new StringBuilder("retMsgObject type >> [String][").append(retMsgObject.getClass()).append("]").toString());
                if(retMsgObject instanceof String) {
                    logger.debug(new StringBuilder("adptrMsgType type >> [String],[String],[").append(adptrMsgType).append("]").toString());
                    if("XML".equals(adptrMsgType)) {
                        return retEaiMsg.getStdMsg().toXMLString((String)retMsgObject);
                    }
                    else if("JSN".equals(adptrMsgType)) {
                        return retEaiMsg.getStdMsg().toJSONString((String)retMsgObject);
                    }
                    else if("UJN".equals(adptrMsgType)) {
                        // In the String branch, JSN and UJN give the same JSON String, because the
                        // charset matters only once bytes are produced.
                        return retEaiMsg.getStdMsg().toJSONString((String)retMsgObject);
                    }
                    else if("ASC".equals(adptrMsgType)) {
                        try {
                            return retEaiMsg.getStdMsg().toFixedString((String)retMsgObject);
                        }
                        catch (Exception e) {
                            // If toFixedString fails the raw result String is returned
                            // unwrapped.
                            return retMsgObject;
                        }
                    }
                    else {
                        return retMsgObject;
                    }
                }
                else {
                    // A String message with a non-String result gets an empty standard XML body,
                    // as bytes.
                    return retEaiMsg.getStdMsg().toXMLString("").getBytes();
                }                
            }
            else {
                // Input that is neither byte[] nor String gets the empty standard XML body as a
                // String.
                return retEaiMsg.getStdMsg().toXMLString("");
            }
        }
        else {

            // AsisRaw message 인 경우 동일 메시지 타입으로
            if("XML".equals(adptrMsgType)) {
                if(message instanceof byte[]) {
                    if(retMsgObject == null) {
                        return (new byte[0]);
                    }
                    
                    // Bytes are decoded with the platform default charset.
                    String xmlString = new String((byte[])retMsgObject);
                    
                    // The declaration is added only if neither "<?" nor "?>" occurs; for example,
                    // "<a/>" becomes the euc-kr declaration followed by "<a/>".
                    if (xmlString.indexOf("<?") == -1 && xmlString.indexOf("?>") == -1) {
                        xmlString = (new StringBuilder("<?xml version=\"1.0\" encoding=\"euc-kr\"?>").append(xmlString)).toString();
                    }
                    
                    return xmlString.getBytes();
                }
                else if(message instanceof String) {
                    if(retMsgObject == null) {
                        return "";
                    }
                    
                    String xmlString = (String)retMsgObject;
                    
                    if (xmlString.indexOf("<?") == -1 && xmlString.indexOf("?>") == -1) {
                        xmlString = (new StringBuilder("<?xml version=\"1.0\" encoding=\"euc-kr\"?>").append(xmlString)).toString();
                    }
                    
                    return xmlString;
                }
                else {
                    return retMsgObject;
                }
            }
            else {
                return retMsgObject;
            }
        }
    }
    
    // 거래제한으로 차단된 경우의 응답 객체를 아답터그룹설정의 결과메시지타입에 맞게 만든다.
    protected Object getRestrictedResponse(EAIMessage retEaiMsg, Object message, String adptrMsgPtrnCd, String adptrMsgType, String uuid) {

        if("K".equals(adptrMsgPtrnCd)) { // K표준을 적용한 경우
            if(message instanceof byte[]) {
                if(message == null) {
                    if (logger.isWarn()) 
                        logger.warn(new StringBuilder("ExceptionHandler 결과 데이터가 NULL 입니다. - ").append(uuid).toString());
                    message = (new byte[0]);
                }

                if(message instanceof byte[]) {
                    if("XML".equals(adptrMsgType)) {
                        // XML decodes the bytes with the default charset before wrapping. JSN uses
                        // the toJSONBytes overload without a charset, while UTF-8 types pass
                        // "utf-8".
                        return retEaiMsg.getStdMsg().toXMLString(new String((byte[])message)).getBytes();
                    }
                    else if("JSN".equals(adptrMsgType)) {
                        return retEaiMsg.getStdMsg().toJSONBytes((byte[])message);
                    }
                    else if(MessageUtil.isUTF8(adptrMsgType)) {
                        return retEaiMsg.getStdMsg().toJSONBytes((byte[])message,"utf-8");
                    }
                    else if("ASC".equals(adptrMsgType)) {
                        try {
                            return retEaiMsg.getStdMsg().toFixedBytes((byte[])message);
                        }
                        catch (Exception e) {
                            return (byte[])message;
                        }
                    }
                    else if("EBC".equals(adptrMsgType)) {
                        try {
                            return retEaiMsg.getStdMsg().toFixedEbcdicBytes((byte[])message);
                        }
                        catch (Exception e) {
                            return (byte[])message;
                        }
                    }
                    else {
                        return message;
                    }
                }
                else {
                    return retEaiMsg.getStdMsg().toXMLString("").getBytes();
                }
            }
            else if(message instanceof String) {
                
                if(message == null) {
                    if (logger.isWarn()) 
                        logger.warn(new StringBuilder("ExceptionHandler Result data is NULL. - ").append(uuid).toString());
                    message = "";
                }
                
                if(message instanceof String) {
                    if("XML".equals(adptrMsgType)) {
                        return retEaiMsg.getStdMsg().toXMLString((String)message);
                    }
                    else if("JSN".equals(adptrMsgType)) {
                        return retEaiMsg.getStdMsg().toJSONString((String)message);
                    }
                    else if("UJN".equals(adptrMsgType)) {
                        return retEaiMsg.getStdMsg().toJSONString((String)message);
                    }
                    else if("ASC".equals(adptrMsgType)) {
                        try {
                            return retEaiMsg.getStdMsg().toFixedString((String)message);
                        }
                        catch (Exception e) {
                            // As in getReturnObject: on failure the raw String is returned
                            // unwrapped.
                            return message;
                        }
                    }
                    else {
                        return message;
                    }
                }
                else {
                    return retEaiMsg.getStdMsg().toXMLString("").getBytes();
                }                
            }
            else {
                return retEaiMsg.getStdMsg().toXMLString("");
            }
        }
        else {
	    	// For example, service code "S1" gives "Transaction Limit block the transaction. EAI
	    	// ServiceCode[S1]".
	    	String eaiRestrictedRespose = new StringBuilder("Transaction Limit block the transaction. EAI ServiceCode[").append(retEaiMsg.getEAISvcCd()).append("]").toString();

            // AsisRaw message 인 경우 동일 메시지 타입으로
            if("XML".equals(adptrMsgType)) {
	    		// Every non-K reply is bytes: XML wraps the text in an Error element after a
	    		// euc-kr declaration, JSN wraps it in an object under "Error", and any other type
	    		// returns the bare text.
	    		String xmlString = new StringBuilder("<?xml version=\"1.0\" encoding=\"euc-kr\"?><Error>").append(eaiRestrictedRespose).append("</Error>").toString();
	    		return xmlString.getBytes();
       		}
            else if("JSN".equals(adptrMsgType)) {
	    		String jsonString = new StringBuilder("{\"Error\":\"").append(eaiRestrictedRespose).append("\"}").toString();
	    		return jsonString.getBytes();
	    	}
            else {
	    		return eaiRestrictedRespose.getBytes();
	    	}
        }
    }

    /**
     * Fetches the EAI message for eaiSvcCode and attaches resultData as its only business message.
     * For pattern "K" it first parses resultData, sets the service id, and writes the
     * re-serialized header and common parts over the first header-length bytes of resultData, so
     * the caller's array is changed.
     */
    private static EAIMessage makeEAIMessage(String eaiSvcCode, byte[] resultData, String adptrMsgPtrnCd,
            String serviceId) {

        //EAIMessageManager 생성
        EAIMessageManager eaiMessageManager = EAIMessageManager.getInstance();
        //거래정보를 바탕으로 EAIMessage를 얻는다.
        EAIMessage eaiMessage = eaiMessageManager.getEAIMessage(eaiSvcCode);

        if ("K".equals(adptrMsgPtrnCd))
        {
            STDMessage m = new STDMessage();
            m.setSTDMessage(new String(resultData));
            m.getSTDCommon().setSrvcId(serviceId);
            System.arraycopy((new StringBuilder(String.valueOf(m.getSTDHeader().toFixedString())).append(m.getSTDCommon().toFixedString()).toString()).getBytes(), 0, resultData, 0, STDMessageKeys.STDMESSAGE_HEADER_LENGTH);
        }
        
        // The business message is stored as a one-element array holding that same byte array.
        Object[] tmp = new Object[1];
        tmp[0] = resultData;
        eaiMessage.setBizMsg(tmp);
        
        // eaiMessage 리턴
        return eaiMessage;
        
    }
    
	/**
	 * Parses comma-separated key=value items. An item is skipped unless it splits into exactly two
	 * parts, and a later duplicate key replaces an earlier one. For example, "A=1,B,C=2=3" gives
	 * {A=1}. "D=" is also skipped, because split drops the trailing empty string. Null input
	 * yields an empty map.
	 */
	private static HashMap<String,String> makeValues(String value)
	{
		HashMap<String,String> h = new HashMap<String,String>();
		if(value == null) return h;
		String[] arr = value.split(",");
		for(String kv:arr)
		{
			String[] v = kv.split("=");
			if(v.length==2 && v[1]!=null)
			{
				h.put(v[0], v[1]);
			}
		}
		return h;
	}
}
