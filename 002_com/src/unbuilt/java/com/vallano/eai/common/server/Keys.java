package com.vallano.eai.common.server;

public class Keys {

	/** 
	 * EAI서버 기본값(전체 서버).
	 */
	public final static String DEFAULT_SERVER = "ALL";
	
	/**
	 * WLS System Property의 서버명에 대한 Key.
	 */
	public final static String WLI_SERVER_KEY = "weblogic.Name";
	
	/**
	 * EAI SystemManager에서 Daemon SVR 구분.  P:운영계, T:테스트계, D:개발계
	 */
	public final static String EAI_SYSTEMMODE = "eai.systemmode";
	
	/**
	 * Compared against the eai.systemmode property by the EAIServerManager mode checks.
	 */
	public final static String EAI_PRODUCT = "P";
	public final static String EAI_TEST = "T";
	public final static String EAI_DEVELOP = "D";
	/**
	 * No mode check in EAIServerManager tests this value, so it makes all three return false.
	 */
	public final static String EAI_SIMULATOR = "S";
	
	/**
	 * EAI 모드별 어드민 명
	 */
	public final static String EAI_DSVR = "EAI_DSVR";
	public final static String EAI_TSVR = "EAI_TSVR";
	public final static String EAI_PSVR = "EAI_PSVR";
	
}
