package com.vallano.eai.common.message;

/**
 * 일반적으로 별값이 없는 관계로 문자열 형태의 사용을 권장함.
 * 객체 생성을 최소화하기 위한 방안.
 */

public interface EAIMessageKeys{
	/**
	 * Flag values are the strings "1" and "0", not "Y"/"N".
	 */
	public final static String YES_FLAG = "1";
	public final static String NO_FLAG = "0";
	
	//업무유형
	public final static String SYNC_SVC = "SYNC";
	public final static String ASYNC_SVC = "ASYN";
	public final static String ACKONLY_SVC = "AKON";
	
	//단일업무 유형
	public final static String SINGLE_PROCESS = "SINGLE";
	public final static String PUBLISH_PROCESS = "PUB";
	public final static String COMPLEX_PROCESS = "COMPLEX";
	/**
	 * The two values name the two complex-flow variants, which differ in how conversion and
	 * service steps alternate.
	 */
	public final static String PARALLEL_COMPLEX_PROCESS = "PCOMPLEX";      //병렬처리 구분 COMPLEX = 분배/CONV -> 분배/CONV -> 분배/SVC ... , PCOMPLEX = 분배/CONV -> 분배/SVC -> 분배/CONV -> 분배/SVC ...

	//기본 오류처리 규칙.
	public final static String EAI_DEFAULT_CODE    		= "ESBEAI111111";
	public final static String EAI_SUCCESS_CODE    		= "ESBEAI000000";

	//실패전문코드
	public final static String BWK_FAILMSG_CODE = "RIBEAI999999";
	//오류전문코드
	public final static String BWK_ERRMSG_CODE  = "ESBEAI000000";
	
	//처리결과구분코드: 오류
	public final static String ER = "ER";
	//처리결과구분코드: 정상
	public final static String NR = "NR";
	
}
