package com.vallano.eai.common.routing;

import com.vallano.eai.common.message.EAIMessage;
import com.vallano.eai.common.util.Logger;

import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

public class ElinkESBProcessProxy {
	
	
	/**
	 * logger
	 */
	static Logger logger = Logger.getLogger(Logger.LOGGER_DEFAULT);		
	
	/**
	 * ELINKPROCESSPROXY 에러 코드
	 */
	public static String PROXY_ERROR_CODE = "RECEAICPR001";
	
	/**
	 * Caches loaded classes by service name; a concurrent miss may load twice, but both put the
	 * same class.
	 */
	private static ConcurrentHashMap<String, Class> classLocalCache = new ConcurrentHashMap<String, Class>();
	
	/**
	 * 서비스 호출
	 * @param serviceURI 서비스명
	 * @param eaiMessage 전문
	 * @param isLocal 로컬 실행 여부
	 * @param prop 프러퍼티
	 * @return EAIMessage
	 * @throws Exception
	 */
	public static EAIMessage callElinkESBProcess(String serviceURI, 
			EAIMessage eaiMessage,
			boolean isLocal,
			Properties prop) throws Exception {
		
		EAIMessage retMsg = null;
		
		try {
			if(isLocal) {
				//서비스명에 맞는 클래스를 생성하여 실행시킬 메시지를 설정한다.
				Class cl = classLocalCache.get(serviceURI);
				
				if(cl == null){
					cl = Class.forName(serviceURI);
					classLocalCache.put(serviceURI, cl);
				}
				
				// A new instance is created on every call, so process objects do not share state
				// between messages.
				Process proc = (Process)cl.newInstance();
				
				//클라이언트 리턴 메시지를 받아온다.
				proc.callService(eaiMessage, prop);
				
				// The value returned by callService is ignored; the result is read from
				// clientReturn.
				retMsg = proc.clientReturn();
			} else {
				retMsg = RemoteProxyClient.callProxyBean(eaiMessage, prop);
			}
		} catch (ClassNotFoundException e) {
			if (logger.isError()) {
				logger.error("ElinkProcessProxy] callElinkESBProcess["
								+ serviceURI + "] Class Not Found Exception : " );
			}
			// Both catch paths hide the cause behind PROXY_ERROR_CODE; the cause stays only in the
			// log.
			throw new Exception(PROXY_ERROR_CODE);
		} catch (Exception e) {
			if (logger.isError()) {
				logger.error("ElinkProcessProxy] callElinkESBProcess["
						+ serviceURI + "] Exception : "
						+ e.getMessage(), e);
			}
			throw new Exception(PROXY_ERROR_CODE);
		}
		
		return retMsg;
	
	}
	
}
