/*
 * Decides for each message whether it goes to the transaction log, hands it to the service monitor
 * unless it carries one specific response error code, and writes qualifying messages to the
 * database or to the file logger. insertLog shares EAIDBLogControl's process-wide flag: a database
 * failure switches it off, and from then on every insert goes to the file logger until the checker
 * thread switches it back on. logCount and errCount count calls to log and failures inside it, and
 * resetCount zeroes both.
 */
package com.vallano.eai.common.logger;

import com.vallano.eai.adapter.WLIAdapter;
import com.vallano.eai.adapter.WLIAdapterFactory;
import com.vallano.eai.common.dao.DAOFactory;
import com.vallano.eai.common.message.EAIMessage;
import com.vallano.eai.common.monitor.EAIServiceMonitor;
import com.vallano.eai.common.util.Logger;
import com.vallano.eai.common.util.MessageUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Properties;

public class DBLogTransactionLogger implements TransactionLogger{
	
	/**
	 * Raised on every call to log, including calls that are not written or that fail.
	 */
	private int logCount;
	/**
	 * Raised only when log catches an exception inside its try block.
	 */
	private int errCount;
	
	static Logger logger = Logger.getLogger(Logger.LOGGER_DEFAULT);
	
	public int logCount(){ return logCount; }
    public int errCount(){ return errCount; }
    
    public void resetCount(){ logCount = errCount = 0; }
    
	/**
	 * Parses the first 17 characters as yyyyMMddHHmmssSSS in the default time zone and returns
	 * logTime minus that instant; if the text parses to instant T and logTime is T+250, the result
	 * is 250.
	 */
	private long getTimeMiliDiff(String inptMsgWritYms, long logTime){
		long milisecsDiff	= 0;
		String  dateStr 	= "";
		SimpleDateFormat fmt= new SimpleDateFormat("yyyyMMddHHmmssSSS");
		try{
			// Null, too short or unparsable input all give 0 rather than an error.
			if(inptMsgWritYms == null || inptMsgWritYms.length() < 17)
				return milisecsDiff;
			
			dateStr 	= inptMsgWritYms.substring(0, 17);
			Calendar fromCalendar 	= Calendar.getInstance();
			fromCalendar.setTime(fmt.parse(dateStr));
			
			milisecsDiff = logTime - fromCalendar.getTimeInMillis();
			return milisecsDiff;
		}catch(Exception e){
			if(logger.isError()) logger.debug("DBLogTransactionLogger] getTimeMiliDiff inptMsgWritYms["+inptMsgWritYms+"] Method Error - " + e.getMessage());
			return 0;
		}
	}
	
	/**
	 * Gets the "NET" adapter, calls it for the given group and casts the reply to byte[]; any
	 * failure is logged and rethrown unchanged.
	 */
	private byte[] callSocketAdapter(String adapterGroupName, Properties prop, Object message) throws Exception {
    	
        try
        {
        	WLIAdapterFactory factory = WLIAdapterFactory.newInstance();

            WLIAdapter   adapter   = null;
            adapter   = factory.getWLIAdapter("NET");
            
            // A missing Properties is replaced so the group name can be set; a passed-in object is
            // changed in place.
            if(prop == null){
          	  prop = new Properties();
            }
            
            // An ADAPTER_GROUP_NAME already in the properties is kept, not overwritten.
            if(prop.getProperty("ADAPTER_GROUP_NAME") == null){
          	  prop.setProperty("ADAPTER_GROUP_NAME", adapterGroupName);
            }
            
            byte[] resBytes   = (byte[]) adapter.callService(adapterGroupName, prop, message);
            
            return resBytes;
            
        } catch (Exception e) {
            if (logger.isError())
            logger.error(e.getMessage(), e);
            throw e;
        }
    }

	@Override
	public void log(EAIMessage message, Properties prop) throws EAILogException {
		logCount++;
		
		EAIServiceMonitor servicemonitor = EAIServiceMonitor.getInstance();
         
		int svcLogLvl = message.getSvcLogLvl();
        String svcTsmtUsgTp = message.getSvcTsmtUsgTp();
        int  logPssSno = message.getLogPssSno();
		
        boolean isLogging = false;
        try{
        	long logTime = System.currentTimeMillis();
        	// The message is stamped with the processing time before the logging decision.
        	message.setMsgPssTm(logTime);
        	 // Level 3 logs every step. Level 2 logs SYNC steps 100 and 400 and ASYN steps 200 and
        	 // 400. Level 1 logs only when checkRspErrCd rejects the response code. Any other
        	 // level logs nothing. For example, level 2, ASYN, step 100 is not logged.
        	 if (svcLogLvl == 3) {
                 isLogging = true;
             }
             else if(svcLogLvl == 2){
            	 if("SYNC".equals(svcTsmtUsgTp)) 
            	 {
            		 if(logPssSno == Keys.LOG_SEQ_1 || logPssSno == Keys.LOG_SEQ_4)
            		 {
            			 isLogging = true;
            		 }
            	 }
            	 if("ASYN".equals(svcTsmtUsgTp))
            	 {
            		if(logPssSno == Keys.LOG_SEQ_2 || logPssSno == Keys.LOG_SEQ_4)
	           		 {
	           			 isLogging = true;
	           		 }
            	 }
            	 
            	 
             }
             else if(svcLogLvl == 1){
            	 isLogging = (MessageUtil.checkRspErrCd(message.getRspErrCd())) ? false : true;
             }
             // The monitor gets the message whether or not it is logged, except for this one code.
             if("RECEAIIRP070".equals(message.getRspErrCd()))
             {
            	 if(logger.isDebug()) logger.debug("DBLogTransactionLogger] 거래통제 메모리로깅 SKIP");
             }
             else
             {
            	 servicemonitor.receiveLogMessage(message);
             }
             if(isLogging) {
                 insertLog(message, prop);
             }
         }
         catch(Exception e){
        	 // Exceptions from insertLog land here too, so EAILogException never leaves log;
        	 // callers see only errCount grow.
        	 errCount++;
         }
	}
	
	/**
	 * Writes through EAILogDAO while DB logging is enabled and to the file logger otherwise. Any
	 * failure is rethrown as EAILogException with a fixed message, and the original cause is only
	 * logged.
	 */
	public static void insertLog(EAIMessage eaiMessage, Properties prop)
    throws EAILogException {        
        try {
            if (EAIDBLogControl.isEnable()) { // DB 에 정상적으로 기록할수 있는 상태인가?
                try {

                    DAOFactory factory = DAOFactory.newInstance();
                    EAILogDAO dao = (EAILogDAO) factory.create(EAILogDAO.class);
                    
                    dao.addEAISvcLog(eaiMessage, prop);
                    
                } catch (Exception e) {
                    if (logger.isError())
                        logger.error("EAILogSender.insertLog DB ERROR. - " + e.getMessage(), e);
                    // DB logging is disabled before the file write so later calls skip the
                    // database at once; the record is still kept in the file even though the
                    // exception is thrown.
                    EAIDBLogControl.setEnable(false);
                    EAIFileLogger.getInstance().setLog(eaiMessage, prop);                    
                    throw e;
                }
            } else {
                EAIFileLogger.getInstance().setLog(eaiMessage, prop);
            }
        } catch (Exception e) {
            if (logger.isError())
                logger.error("EAILogSender.insertLog ERROR. - " + e.getMessage(), e);
            throw new EAILogException("EAILogSender.insertLog ERROR.");
        }
    }

}
