/*
 * Decides for each message whether to write a service log row to the database, after first feeding
 * the message to the in-memory service monitor. log stamps the completion time on the message and
 * picks isLogging from the service log level, the transfer type and the log step number. It then
 * calls the static insertLog, which suspends the current JTA transaction around the DAO insert and
 * resumes it afterward. logCount and errCount are plain counters with no synchronization, and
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

import javax.transaction.Transaction;

import weblogic.transaction.TxHelper;

public class DBLogTransactionLogger implements TransactionLogger
{
	private int logCount; /* 처리 횟수 */
	private int errCount; /* 에러 횟수 */
	
	static Logger logger = Logger.getLogger(Logger.LOGGER_DEFAULT);

	public int logCount()
	{
		return logCount;
	}

	public int errCount()
	{
		return errCount;
	}

	public void resetCount()
	{
		logCount = 0;
		errCount = 0;
	}

	/* 메세지 입력 년월일시각(yyyyMMddHHmmssSSS)과 로그 시점의 차이를 계산한다.
	 * 해당 필드 값이 없거나 17자리 미만인 경우 0을 반환함. */
	private long getTimeMiliDiff(String inptMsgWritYms, long logTime)
	{
		long milisecsDiff = 0;
		String dateStr = "";
		SimpleDateFormat fmt = new SimpleDateFormat("yyyyMMddHHmmssSSS");

		try
		{
			// A null or short value gives 0, and a longer value is cut to its first 17 characters;
			// if logTime is 1500 ms after the parsed instant, the result is 1500.
			if (inptMsgWritYms == null || inptMsgWritYms.length() < 17)
				return 0;

			dateStr = inptMsgWritYms.substring(0, 17);

			Calendar fromCalendar = Calendar.getInstance();
			fromCalendar.setTime(fmt.parse(dateStr));
			milisecsDiff = logTime - fromCalendar.getTimeInMillis();

			return milisecsDiff;

		}
		catch (Exception e)
		{
			if (logger.isError())
				logger.debug("DBLogTransactionLogger] getTimeMiliDiff inptMsgWritYms["
				+ inptMsgWritYms
				+ "] Method Error - "
				+ e.getMessage());

			// A parse failure also lands here and gives 0.
			return 0;
		}

	}

	private byte[] callSocketAdapter(String adapterGroupName,
			Properties prop,
			Object message)
	throws Exception
	{
		try
		{
			WLIAdapterFactory factory = WLIAdapterFactory.newInstance();
			WLIAdapter adapter = null;

			adapter = factory.getWLIAdapter("NET");

			if (prop == null)
			{
				prop = new Properties();
			}
			/* Adapter Group Name Check */
			if (prop.getProperty("ADAPTER_GROUP_NAME") == null)
			{
				prop.setProperty("ADAPTER_GROUP_NAME", adapterGroupName);
			}
			byte[] resBytes = (byte[]) adapter.callService(adapterGroupName, prop, message);
			return resBytes;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			throw e;
		}

	}
	
	public void log(EAIMessage message, Properties prop) throws EAILogException
	{
		// Counted before any work, so calls that later fail are included.
		logCount++;
		
		EAIServiceMonitor servicemonitor = EAIServiceMonitor.getInstance();
		
		int svcLogLvl = message.getSvcLogLvl();
		String svcTsmtUsgTp = message.getSvcTsmtUsgTp();
		int logPssSno = message.getLogPssSno();
		boolean isLogging = false;
		try {
			// 메시지 처리 완료 시점을 설정한다.
			long logTime = System.currentTimeMillis();
			message.setMsgPssTm(logTime);
			
			// 로깅 처리 서비스 로그 결정
			if( svcLogLvl == 3 )
				// 로그 레벨이 3 일 경우(ALL) 항상 로깅 처리.
				isLogging = true;
            else if( svcLogLvl == 2 ) { // 로그 레벨이 2 일 경우
            	// 전송 유형별 로그 처리 순번에 따라 로깅 여부 판정
				if( "SYNC".equals(svcTsmtUsgTp) && (logPssSno == 100 || logPssSno == 400))
					isLogging = true;
				if( "ASYN".equals(svcTsmtUsgTp) && (logPssSno == 200 || logPssSno == 400))
					isLogging = true;
			} else if( svcLogLvl == 1 )
				// 로그 레벨이 1 일 경우(Error) 에러가 발생하면 로깅 처리.
				isLogging = !MessageUtil.checkRspErrCd(message.getRspErrCd());	// 에러코드 확인
			
			// This skip affects only the monitor; the database insert below still runs when
			// isLogging is set.
			if( "RECEAIIRP070".equals(message.getRspErrCd()) ) { // 거래통제에 의한 중지 메시지의 경우 패스
				if (logger.isDebug()) logger.debug("DBLogTransactionLogger] 거래통제 메모리로깅 SKIP");
			} else {
                // 로깅처리 여부와 상관없이 메모리에는 로깅을 한다.
				servicemonitor.receiveLogMessage(message);
			}
            
            if (isLogging) { // 서비스 로깅여부를 판정하여, 로깅이면 DB에 로깅
					insertLog(message, prop);
			}
		} catch (Exception e) {
			// Every exception, including EAILogException from insertLog, is absorbed here, so the
			// caller sees only errCount rise.
			errCount++;
		}
	}
	
	public static void insertLog(EAIMessage eaiMessage, Properties prop) throws EAILogException
	{
		Transaction tx = null;
		try {
	        // Detaching the caller's transaction makes the insert commit on its own, apart from
	        // the caller's work.
	        tx = TxHelper.getTransactionManager().suspend();
			
			DAOFactory factory = DAOFactory.newInstance();

			EAILogDAO dao = (EAILogDAO) factory.create(EAILogDAO.class);
			dao.addEAISvcLog(eaiMessage,prop);
        	
		} catch (Exception e) {
            if (logger.isError()) logger.error("EAILogSender.insertLog ERROR. - "+e.getMessage(), e);
            // The wrapped exception carries only a fixed message; the cause is kept only in the
            // error log above.
            throw new EAILogException("EAILogSender.insertLog ERROR.");
		} finally {
            // Resuming in finally restores the caller's transaction whether the insert worked or
            // failed, and a resume failure is ignored.
            if( tx != null ) {
    			try {
                    TxHelper.getTransactionManager().resume(tx);
    			} catch (Exception ex) {}
            }	
        }
	}
}
