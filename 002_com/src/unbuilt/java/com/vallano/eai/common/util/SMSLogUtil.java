/*
 * Throttles SMS alert log lines. Each distinct text (node name, message and service) is kept in a
 * shared synchronized map with a start time and an occurrence count. The first occurrence is
 * written at once. Repeats only raise the count, and are written again with the count as a prefix
 * once the configured number of minutes has passed since the start time. Each write goes to the
 * SMS logger with the current JTA transaction suspended. As a Quartz job, executeInternal empties
 * the map, so counting starts over after each scheduled run.
 */
package com.vallano.eai.common.util;

import com.vallano.eai.common.code.CodeMessageManager;
import com.vallano.eai.common.property.PropManager;
import com.vallano.eai.common.server.EAIServerManager;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.transaction.Transaction;

import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.springframework.scheduling.quartz.QuartzJobBean;

import weblogic.transaction.TxHelper;

/**
 * 
 * 온라인 SMS 기록 유틸 <br>
 * 
 */

public class SMSLogUtil extends QuartzJobBean {

	/** 로거 인스턴스 */
	private static Logger logger = Logger.getLogger(Logger.LOGGER_DEFAULT);

	/** 문자발송용 로거 인스턴스 */
	private static Logger loggerSMS = Logger.getLogger(Logger.LOGGER_SMS);
	
	public static Map<String,SMSLogVO> m = Collections.synchronizedMap(new HashMap<String, SMSLogVO>());
	/**
	 * The property is read once at class load and counts minutes; loggingSMS converts it with 1000
	 * * 60, so 5 gives a 300000 ms window.
	 */
	private static long smsInteval = Long.parseLong(PropManager.getInstance().getProperty("FileLogger{SMS}", "sms.interval.mi"));
	
	/**
	 * 문자발송을 위한 로그를 기록한다.
	 * @param svcName
	 * @param logMsg
	 */
	public static void loggingSMS(String svcName, String logMsg) {

		String localServer = EAIServerManager.getInstance().getLocalServerName();
		// Needs a server name of at least 9 characters: "abcdefghijk" gives "a" + "d" + "jk" =
		// "adjk".
		String nodeName = localServer.substring(0, 1) + localServer.substring(3, 4) + localServer.substring(9);		
		String logMessage = nodeName + " " + logMsg + "|" + svcName;
		if(m.get(logMessage) == null) {
			m.put(logMessage, new SMSLogVO(System.currentTimeMillis(), 1, logMessage));
			logMessage = "[1]" + logMessage;
			writeSMSMessage(logMessage);
		}
		else{
			m.get(logMessage).increaseOccurCount(); 
			// Resetting the start time opens a new window, while the count keeps growing until the
			// job clears the map.
			if((System.currentTimeMillis() - m.get(logMessage).getInitTimeMillis()) > (smsInteval * 1000 * 60)){
				m.get(logMessage).setInitTimeMillis(System.currentTimeMillis());
				logMessage = "[" + m.get(logMessage).getOccurCount() + "]" + logMessage;
				writeSMSMessage(logMessage);
			}
		}
	}
	
	/**
	 * 코드에 해당하는 메세지로 문자발송 로그를 기록한다.
	 * @param svcName
	 * @param code
	 */
	public static void loggingSMSWithCode(String svcName, String code) {
		loggingSMS(svcName, StringUtil.chunkString(CodeMessageManager.getInstance().getMessageEtc(code), 16)[0]);
	}
	
	public static void loggingSMS4Soc(String adptName, String adptDesc, String code) {
		String svcName = StringUtil.chunkString(adptDesc, 10)[0] + "|" + adptName;
		loggingSMSWithCode(svcName, code);
	}
	
	private static void writeSMSMessage(String logMessage){
		Transaction tx = null;
		try {
			// The SMS log write runs outside the caller's transaction, which is resumed in the
			// finally block.
			tx = TxHelper.getTransactionManager().suspend();
			loggerSMS.error(logMessage);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (tx != null) TxHelper.getTransactionManager().resume(tx);
			} catch (Exception e) { }			
		}
	}

	protected void executeInternal(JobExecutionContext ctx)
			throws JobExecutionException {
		m.clear();
		logger.info("purge SMSLogVO Map!");
	}


}
