package com.vallano.eai.adapter.socket2.common;

import com.vallano.eai.common.util.SMSLogUtil;
import com.vallano.eai.common.util.StringUtil;

public class SMSLogger {
	
	/**
	 * EAI 서버에서 실행 중일 때만 SMS 로그를 기록합니다.
	 * @param svcName 서비스 ID
	 * @param logMsg SMS로그에 기록되어질 로그메시지
	 */
	public static void loggingSMS(String svcName, String logMsg) {
		if (Env.isEaiServer()) {
			SMSLogUtil.loggingSMS(svcName, logMsg);
		}
	}
	
	/**
	 * EAI 서버에서 실행 중일 때만 SMS 로그를 기록합니다.
	 * @param svcName 서비스 ID
	 * @param code SMS로그에 기록되어질 Error Code
	 */
	public static void loggingSMSWithCode(String svcName, String code) {
		if (Env.isEaiServer()) {
			SMSLogUtil.loggingSMSWithCode(svcName, code);
		}
	}
	
	/**
	 * EAI 서버에서 실행 중일 때만 "Adapter Description 앞부분|Adapter Name"으로 SMS 로그를 기록합니다.
	 * @param adptName Adpater Name
	 * @param adptDesc Adapter Description
	 * @param code SMS로그에 기록되어질 Error Code
	 */
	public static void loggingSMS4Soc(String adptName, String adptDesc, String code) {
		if (Env.isEaiServer()) {			
			// Only the first 12-unit chunk of the description is used, joined to the adapter name
			// with "|".
			String svcName  = StringUtil.chunkString(adptDesc, 12)[0] + "|" + adptName;		
			SMSLogUtil.loggingSMSWithCode(svcName, code);
		}
	}
}
