package com.vallano.eai.adapter;

/**
 * eActiveEAI에서 사용되는 Adapter상수값들을 정의
 * 
 */
public interface Keys {

	
	/**
	 * 송수신구분에 대한 값 - INBOUND
	 */
	public final static String GUBUN_IN = "INBOUND";
	/**
	 * 송수신구분에 대한 값 - OUTBOUND
	 */
	public final static String GUBUN_OUT = "OUTBOUND";
	
	/**
	 * Ejb유형에 대한 값 - EJB
	 */
	public static final String TYPE_EJB = "EJB";
	/**
	 * HTTP유형에 대한 값 - HTT
	 */
	public static final String TYPE_HTTP = "HTT";
	/**
	 * Quics HTTP유형에 대한 값 - HQS
	 */
	public static final String TYPE_HQS = "HQS";
	/**
	 * 외부 HTTP유형에 대한 값 - EXT
	 */
	public static final String TYPE_EXT = "EXT";

	/**
	 * Code values are compared by equals against adapter names in WLIAdapterFactory, so changing a
	 * string here changes which adapter is selected.
	 */
	public static final String TYPE_JMS = "JMS";

	/**
	 * TYPE_NET is "SOC" while TYPE_NET2 is "NET"; the constant names and their values do not
	 * match.
	 */
	public static final String TYPE_NET = "SOC";
	
	public static final String TYPE_NET2 = "NET";
	
	public static final String TYPE_MQ = "IMQ";
	
	public static final String TYPE_SNA = "SNA";
	
	public static final String TYPE_IMS = "IMS";
	
	public static final String TYPE_WCA = "WCA";
	
	public static final String TYPE_X25 = "X25";
	
	public static final String TYPE_WTC = "WTC";
	
	/**
	 * Nonstandard
	 */
	public static final String IF_NONSTANDARD = "N";
	
	/**
	 * Standard
	 */
	public static final String IF_STANDARD = "K";
	
	/**
	 * Further interface-type code, alongside the N and K values above.
	 */
	public static final String IF_INOUTHEADER = "O";
}
