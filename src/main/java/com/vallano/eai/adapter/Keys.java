/*
 * Shared string codes for the adapter layer: inbound or outbound direction, three-letter adapter
 * type codes, and message pattern codes. WLIAdapterFactory keys its adapters by the type codes,
 * and the pattern code K switches on group filters in RequestDispatcher and WLIDefaultAdapter.
 */
package com.vallano.eai.adapter;

/**
 * 
 *
 * Adapter Key
 */
public interface Keys {

	public static final String GUBUN_IN        = "INBOUND";
	public static final String GUBUN_OUT	   = "OUTBOUND";
	
	/**
	 * WLIAdapterFactory looks adapters up by these exact codes. SOC (TYPE_NET) and NET (TYPE_NET2)
	 * are both served by SocketAdapterFacade.
	 */
	public static final String TYPE_EJB        = "EJB";
	public static final String TYPE_HTTP       = "HTT";
	public static final String TYPE_HTTP_CUSTOM = "HTC";          //HTTP Custom
	public static final String TYPE_WBT        = "WBT";
	public static final String TYPE_HQS        = "HQS";
	public static final String TYPE_JMS        = "JMS";
	public static final String TYPE_NET        = "SOC";
	public static final String TYPE_NET2       = "NET";
	public static final String TYPE_MQ         = "IMQ";
	public static final String TYPE_SNA        = "SNA";
	public static final String TYPE_IMS        = "IMS";
	public static final String TYPE_WCA        = "WCA";
	public static final String TYPE_X25        = "X25";
	public static final String TYPE_WTC        = "WTC";
	public static final String TYPE_EXT        = "EXT";
	public static final String TYPE_WSK        = "WSK";
	public static final String TYPE_ODB        = "ODB";
	
	/**
	 * Compared with AdapterGroupVO.getAdptrMsgPtrnCd(); only the K value makes the filters run.
	 */
	public static final String IF_NONSTANDARD  = "N";
	public static final String IF_STANDARD     = "K";
	public static final String IF_INOUTHEADER  = "O";
	

}
