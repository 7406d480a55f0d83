package com.vallano.eai.inbound.error;

/**
 * Two-letter codes stored in the error distinction column; SNA codes start with S and inbound
 * codes with I.
 */
public interface InboundErrorKeys {
	/* Errors */
	public static final String SNA_DFS = "SD";	//	SNA DATA FLOW SYSTEM ERROR
	public static final String SNA_TIMEOUT = "ST";	//	SNA 응답시간 초과(Time-out) 오류
	public static final String SNA_ERROR = "SE";	//	SNA 오류 (SNA의 RETURN CODE가 리턴되는 오류)
	public static final String SNA_OTHER = "SO";	//	기타오류
	public static final String IN_UNKNOWN = "IU";	//	알려지지 않은 오류
	public static final String IN_ERROR = "IE";	//	IFUX/IFUR 오류
}
