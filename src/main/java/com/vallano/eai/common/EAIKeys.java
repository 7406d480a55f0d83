/*
 * Shared string constants. They hold four-digit transaction type codes for request, response,
 * cancel, network, system-info and statistics messages, property keys and values for warmup and
 * compensation calls, and JMS destination names used for flow routing.
 */
package com.vallano.eai.common;

/**
 * EAI서버에서 사용되는 Interface Key 정보 
 */
public interface EAIKeys {

	public static final String TR_REQ             = "0200";
	public static final String TR_RE_REQ          = "0201";
	public static final String TR_RES             = "0210";
	public static final String TR_CANCEL_REQ      = "0420";
	public static final String TR_CANCEL_RES      = "0430";
	public static final String TR_NET_REQ         = "0800";
	public static final String TR_NET_RES         = "0810";
	public static final String TR_SYSTEMINFO_REQ = "0700";
	public static final String TR_SYSTEMINFO_RES = "0710";
	/**
	 * Holds the same value as TR_NET_REQ, so a code of 0800 matches both constants.
	 */
	public static final String NET_MGR      			  = "0800";
	public static final String TR_STAT               = "8000";

	/**
	 * WarmupManager puts this key, with CALL_MODE_WARMUP as its value, into the properties of each
	 * routing call.
	 */
	public static final String CALL_MODE_KEY = "mode";
	public static final String CALL_MODE_WARMUP = "warmup";
	
	public static final String CALL_COMP_KEY = "compensation_type";
	public static final String CALL_COMP_VALUE = "compensation_service";
	public static final String CALL_COMP_SVC_SEQ = "compensation_seq";
	
	public static final String FLOW_ROUTER_HOST_QUEUE = "dqu01OnlFlowRouterHostQueue";
	public static final String FLOW_ROUTER_QUEUE = "dqu01OnlFlowRouterQueue";
	
	public static final String FLOW_BID_TOPIC = "dqu01OnlFlowBidTopic";
	
}
