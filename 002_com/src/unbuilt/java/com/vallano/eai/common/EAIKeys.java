/*
 * String constants shared across the EAI code: message type codes, keys and values for call
 * parameters, and JNDI names of the flow router queues.
 */
package com.vallano.eai.common;

public interface  EAIKeys {

	/**
	 * Each response code differs from its request in the third digit, e.g. 0200 is answered by
	 * 0210 and 0800 by 0810; NET_MGR holds the same 0800 as TR_NET_REQ.
	 */
	public static final String 		TR_REQ							= "0200";		
	public static final String 		TR_RE_REQ						= "0201";		
	public static final String 			TR_RES						= "0210";   	
	public static final String 		TR_CANCEL_REQ					= "0420";
	public static final String 		TR_CANCEL_RES					= "0430";
	public static final String 		TR_NET_REQ						= "0800";
	public static final String 		TR_NET_RES						= "0810";
	public static final String 		TR_SYSTEMINFO_REQ				= "0700";
	public static final String 		TR_SYSTEMINFO_RES				= "0710";
	public static final String 		NET_MGR							= "0800";
	public static final String 		TR_STAT							= "8000";

	//call 메시지 파라메터 키
	public static final String		CALL_MODE_KEY					= "mode";
	/**
	 * WarmupManager puts CALL_MODE_KEY with this value into the properties of every routing call
	 * it makes during start.
	 */
	public static final String		CALL_MODE_WARMUP				= "warmup";	
	public static final String		CALL_COMP_KEY					= "compensation_type";
	public static final String		CALL_COMP_VALUE					= "compensation_service";
	public static final String		CALL_COMP_SVC_SEQ				= "compensation_seq";
	
	//flow router queue jndi name
	public static final String 		FLOW_ROUTER_HOST_QUEUE			= "jms/dqu01OnlFlowRouterHostQueue";
	public static final String 		FLOW_ROUTER_QUEUE				= "jms/dqu01OnlFlowRouterQueue";
}
