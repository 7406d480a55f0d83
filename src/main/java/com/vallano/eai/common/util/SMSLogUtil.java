/*
 * Sends alert lines to the SMS logger while suppressing repeats of the same alert. Each alert text
 * is made into a key of node name, message and service name, and the shared map m remembers when
 * that key was last sent and how often it has occurred. The first occurrence is written at once
 * and later ones only after the configured number of minutes. The Quartz job entry point empties
 * the map, which restarts every key's count and timer.
 */
package com.vallano.eai.common.util;

import com.vallano.eai.common.errorcode.ErrorCodeManager;
import com.vallano.eai.common.property.PropManager;
import com.vallano.eai.common.server.EAIServerManager;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.springframework.scheduling.quartz.QuartzJobBean;

public class SMSLogUtil extends QuartzJobBean {

	private static Logger logger = Logger.getLogger(Logger.LOGGER_DEFAULT);
	private static Logger loggerSMS = Logger.getLogger(Logger.LOGGER_SMS);
	public static Map<String, SMSLogVO> m = Collections.synchronizedMap(new HashMap<String, SMSLogVO>());
	// 반복 메시지 문자 발송 제한 시간 (분 단위)
	private static long smsInteval = Long.parseLong(PropManager.getInstance().getProperty("FileLogger{SMS}", "sms.interval.mi"));

	public static void loggingSMS(String svcName, String logMsg) {
		
		// 로컬 서버명에서 노드명을 축약하여 메시지 앞에 붙임
		String localServer = EAIServerManager.getInstance().getLocalServerName();
		// Takes characters 0 and 3 plus everything from index 9 (none for a shorter name).
		// "ABCDEFGHIJK" gives "ADJK", "EAISVR01" gives "ES".
		String nodeName = (new StringBuilder()).append(localServer.substring(0, 1)).append(localServer.substring(3, 4)).append(localServer.substring(Math.min(9, localServer.length()))).toString();
		String logMessage = (new StringBuilder()).append(nodeName).append(" ").append(logMsg).append("|").append(svcName).toString();
		 
		// A new key is recorded with count 1 and the current time, and is written with a "[1]"
		// prefix.
		if (m.get(logMessage) == null) {
			m.put(logMessage, new SMSLogVO(System.currentTimeMillis(), 1, logMessage));
			logMessage = (new StringBuilder()).append("[").append("1").append("]").append(logMessage).toString();
			writeSMSMessage(logMessage);
		} else {
			m.get(logMessage).increaseOccurCount();
 			// The interval is in minutes: 10 gives 600,000 ms. Repeats inside the window are only
 			// counted. Because the count is never reset, a later send shows the total since the
 			// entry was created, for example "[7]".
 			if ( (System.currentTimeMillis() - m.get(logMessage).getInitTimeMillis() ) > (smsInteval * 1000L * 60L)) {
				m.get(logMessage).setInitTimeMillis(System.currentTimeMillis());
				logMessage = (new StringBuilder()).append("[").append(m.get(logMessage).getOccurCount()).append("]").append(logMessage).toString();
				writeSMSMessage(logMessage);
			}
		}
		
	}

	public static void loggingSMSWithCode(String svcName, String code) {
		// Only the first element that StringUtil.chunkString returns for size 16 is sent, not the
		// whole error text.
		loggingSMS(svcName, StringUtil.chunkString(ErrorCodeManager.getInstance().getMessageEtc(code), 16)[0]);
	}
	
	public static void loggingSMS4Soc(String adptName, String adptDesc, String code) {
		// The service name becomes the first size-10 chunk of the adapter description, then "|"
		// and the adapter name.
		String svcName = (new StringBuilder()).append(StringUtil.chunkString(adptDesc, 10)[0]).append("|").append(adptName).toString();
		loggingSMSWithCode(svcName, code);
	}

	/**
	 * A failure while writing is logged to the default logger and not rethrown, so the caller goes
	 * on.
	 */
	private static void writeSMSMessage(String logMessage) {
		try {
			loggerSMS.error(logMessage);
		} catch (Exception e) {
			if (logger.isError())
				logger.error(e.getMessage(), e);
		}
	}
	
	protected void executeInternal(JobExecutionContext ctx)
			throws JobExecutionException {
		// After the purge, a message that was already seen is treated as new again and sent with
		// "[1]".
		m.clear();
		logger.info("purge SMSLogVO Map!");
	}

}
