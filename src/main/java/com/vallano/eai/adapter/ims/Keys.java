package com.vallano.eai.adapter.ims;

/**
 * IMS 어댑터에서 사용하는 property key 상수 모음
 * 
 *
 */
public interface Keys {
	
	/** 접속하고자 하는 IMS의 host */
	static final String IMS_HOST = "ims.host";
	
	/** 접속하고자 하는 IMS의 port */
	static final String IMS_PORT = "ims.port";
	
	/** 접속하고자 하는 IMS의 datastore */
	static final String IMS_DATASTORE = "ims.datastore";
	
    /** socketTimeout */
    static final String IMS_SOCKETTIMEOUT = "ims.socketTimeout";

	/** ims log 파일 위치  */	
	static final String IMS_LOGFILE = "ims.logFile";
	
	/** ims log 레벨  */	
	static final String IMS_TRACELEVEL = "ims.traceLevel";
	
	/** ims managed 모드 여부  */	
	static final String IMS_MANAGED = "ims.managed";
	
	/** ims Connection Pool의 JNDI name  */	
	static final String IMS_JNDI = "ims.jndiName";
	/** 거래 키 */	
	static final String TRAN_KEY = "TRAN_KEY";
	
	/** IMS 어댑터그룹명 */
	static final String GROUP_NAME = "IMSAdapter{HOST}";
	
	/** IMS 어댑터명 */
	static final String ADAPTER_NAME = "ADAPTER_NAME";
	
	/** IMS LTERM */
	static final String IMS_LTERM = "LTERM";
	
	/** 데이터 유형 */
	static final String DATA_TYPE = "DATA_TYPE";

	/**
	 * Two-letter DATA_TYPE values.
	 */
	static final String DATA_TYPE_NORML_ONLY = "NO";
	static final String DATA_TYPE_DFS        = "DF";
	static final String DATA_TYPE_SEND_OK    = "SO";
 	static final String DATA_TYPE_ERROR      = "ER";
	
}
