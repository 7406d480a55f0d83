package com.vallano.eai.common.routing;

import com.vallano.eai.common.util.Logger;

import java.io.Serializable;

/**
 * ElInk Message Transform PROXY 조직<br>
 * 전문변환 클래스 ElinkESBTransformProcessProxy
 *
 */
public class ElinkESBTransformProcessProxy {
	
	
	/**
	 * logger
	 */
	static Logger logger = Logger.getLogger(Logger.LOGGER_DEFAULT);		
	
	/**
	 * ELINKPROCESSPROXY 에러 코드
	 */
	public static String TRANPROXY_ERROR_CODE = "RECEAICPR100";
	
	
	/**
	 * 전문 변환 (변환을 수행하지 않고 항상 null 을 돌려준다)
	 * @param serviceURI 서비스명
	 * @param object 변환할 객체
	 * @return null
	 * @throws Exception
	 */
	public static Serializable transform(String serviceURI, 
			Serializable object) throws Exception {
		
		// Neither serviceURI nor object is used, so callers must handle a null result.
		Serializable converted = null;
		
		return converted;
	
	}
}
