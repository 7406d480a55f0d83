/*
 * Code tables for configuration values. Each String array lists stored codes, and where a matching
 * _NAMES or _VALUE array exists it holds the display label at the same index. The interface only
 * declares constants, so classes use them by qualified name or by implementing it.
 */
package com.vallano.eai.common;

public interface EAITable {

	//MW Adapter 유형
	public static final String[] ADAPTER_TYPES		=	{"SOC", "EJB", "HTT", "JMS", "IMQ", "IMS", "SNA", "WTC", "WCA", "X25"};
	public static final String[] ADAPTER_TYPE_NAMES  =	{"SocketAdapter", "EJBAdapter", "HttpAdapter", "JMSAdapter", "MQAdapter", "IMSAdapter", "SNAAdapter", "WTCAdapter", "WCAAdapter", "X25Adapter"};
	
	//EXR (External Router) 유형
	public static final String[] EXR_TYPES				= {"I", "O"};
	/**
	 * The Korean labels line up by index with EXR_TYPES, so "I" takes the first label and "O" the
	 * second.
	 */
	public static final String[] EXR_TYPE_NAMES			= {"전문종별거래구분코드 추출", "응답메시지구분값 추출"};
	
	//EXR 클래스명유형 
	public static final String[] EXR_CLASS_TYPES		= {"AK", "TR"};
	public static final String[] EXR_CLASS_TYPE_NAMES	= {"추적보조키 추출", "전문추적관리필드 추출"};

	//전문유형
	public static final String[] MSG_TYPES			= {"ASC", "EBC", "JOB", "FML", "F32", "XML", "HEX"};
	public static final String[] MSG_TYPE_NAMES		= {"ASCII 전문", "EBCDIC 전문", "Java Object", "FML", "FML32", "XML", "HEX"};
	
	/**
	 * These single codes repeat elements of MSG_TYPES, e.g. ASCII_TYPE equals MSG_TYPES[0] and
	 * HEX_TYPE equals MSG_TYPES[6]; changing one side without the other breaks the match.
	 */
	public static final String ASCII_TYPE			= "ASC";
	public static final String EBCDIC_TYPE			= "EBC";
	public static final String JAVAOBJECT_TYPE		= "JOB";
	public static final String FML_TYPE				= "FML";
	public static final String FML32_TYPE			= "F32";
	public static final String XML_TYPE				= "XML";
	public static final String HEX_TYPE				= "HEX";

	//서비스시간 유무구분값
	public static final String[] SVC_TIME_EXIST					= {"0", "1"};
	public static final String[] SVC_TIME_EXIST_VALUE			= {"없음", "있음"};
	
	//응답시간체크
	public static final String[] SVC_SAME_TIME_TYPE				= {"SYNC", "ASYN", "ACKO"};
	
	//서비스처리유형
	public static final String[] SVC_PROCESS_TYPE				= {"SINGLE", "COMPLEX", "PCOMPLEX", "TIMER"};
	
	//단위서비스분류
	public static final String[] UNIT_TYPE						= {"ONLINE", "BATCH", "FTP"};
	
	public static final String ALL								= "전체서버";
	
	//시동서비스분류
	public static final String[] START_SVC_CLASSIFICATION		= {"TIMER", "EXCEPTION"};
	
	//전체전문로그적용
	public static final String[] SVC_WHOLE_COL_LOG				= {"0", "1"};
	public static final String[] SVC_WHOLE_COL_LOG_VALUE		= {"사용안함", "사용함"};
	
	//통제전문사용여부
	public static final String[] STANDARD_MSG_USAGE				= {"0", "1"};
	public static final String[] STANDARD_MSG_USAGE_VALUE		= {"사용안함", "사용함"};
	
	//서버로그레벨
	public static final String[] SERVER_LOG_LEVEL_TYPE			= {"WARNING", "INFO", "DEBUG"};
	/**
	 * The numbers line up with SERVER_LOG_LEVEL_TYPE, so WARNING is 0, INFO is 1 and DEBUG is 2.
	 */
	public static final int[] SERVER_LOG_LEVEL				= {0, 1, 2};

	//서비스로그레벨
	public static final int[] SVC_LOG_LEVEL					= {0, 1, 2, 3};
	
	//시뮬레이션여부(System)
	public static final String[] SIM_YN							= {"N", "Y"};
	public static final String[] SIM_YN_VALUE					= {"사용안함", "사용함"};

	//서비스대기큐적재방식
	public static final String[] PSV_ITF_TYPE					= {"SYNC", "ASYN", "AKON"};

	//FAILOVER
	public static final String[] FAIL_OVER_CLS					= {"0", "1"};
	public static final String[] FAIL_OVER_CLS_VALUE			= {"사용안함", "사용함"};

	//서비스입력전문변환유무
    public static final String[] CNV_EXIST_NOT                  = {"0", "1"};
	public static final String[] CNV_EXIST_NOT_VALUE			= {"없음", "있음"};

	//서비스정상응답전문변환유무
    public static final String[] BS_RSP_CNV_EXIST_NOT                  = {"0", "1"};
	public static final String[] BS_RSP_CNV_EXIST_NOT_VALUE			= {"없음", "있음"};
    
	//서비스에러응답전문변환유무
    public static final String[] ERR_RSP_CNV_EXIST_NOT                  = {"0", "1"};
	public static final String[] ERR_RSP_CNV_EXIST_NOT_VALUE			= {"없음", "있음"};

	//서비스에러응답전문변환결정값
    public static final String[] RSPNS_DST_CD                  = {"0", "1"};
	public static final String[] RSPNS_DST_CD_VALUE			= {"오류", "정상"};

	//전문헤더유형
	public static final String[] C_HEAD_TYPE					= {"KJ", "KB", "KT"};
	
	//계층구분
	public static final String[] LAYER_DSTCD					= {"F", "O", "T"};

	//단위어댑터입출구분
	public static final String[] ADPTR_IO_DSTCD					= {"I", "O"};
	/**
	 * The names line up with ADPTR_IO_DSTCD, so "I" is INBOUND and "O" is OUTBOUND.
	 */
	public static final String[] ADPTR_IO_DSTCD_NAMES			= {"INBOUND", "OUTBOUND"};

}
