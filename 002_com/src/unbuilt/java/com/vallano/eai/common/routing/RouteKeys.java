package com.vallano.eai.common.routing;

/**
 * 라우팅 관련 키 상수정의
 */
public interface RouteKeys {
	
	/** Weblogic JNDI URL */
    public static final String WLI_URL = "WLI_URL";
    
    /** Weblogic Security USER */
    public static final String WLI_USER = "WLI_USER";
    
    /** Weblogic Security PASSWORD */
    public static final String WLI_PWD = "WLI_PWD";
    
    /** AppGroupName */
    public static final String GROUP_NAME = "FlowRouter";
    
	/** 라우팅 리소스 Connection-Factory Key */
	public static final String ROUTING_CONNECTION_FACTORY = "routing.connection.factory";
	
	/** 라우팅 큐 Key */
	public static final String ROUTING_QUEUE = "routing.queue";
	
	/** 라우팅 응답처리 큐 Key */
	public static final String ROUTING_RESQUEUE = "routing.resqueue";
	
	/** 라우팅 토픽 Key */
	public static final String ROUTING_TOPIC = "routing.topic";
	
	/** 라우팅 토픽 만료시간 Key */
	public static final String ROUTING_TOPIC_TTL = "routing.topic.ttl";
	
	/** <pre>
	 * 라우팅 종류 Key
	 * 
	 * 값: ROUT_QUEUE, ROUT_TOPIC, ROUT_JPD </pre>*/
	public static final String ROUTING_TYPE = "ROUTING_TYPE";
	
	/** ============================  라우팅종류 =====================================*/
	/** QUEUE */
	public static final String ROUT_QUEUE = "ROUT_QUEUE";
	
	/** TOPIC */
	public static final String ROUT_TOPIC = "ROUT_TOPIC";
	
	/** JPD */
	public static final String ROUT_JPD = "ROUT_JPD";
	
	/* ------------------------        라우팅 구분      -------------------  */
	/** SIM 라우팅 구분  */
	public static final String SIM = "SIM";	
	
	/** 라우팅 구분 [SIM 라우팅]	*/
	public static final String SIM_ROUTING   	= "sim.routing";
	
	/** 라우팅 구분 [Adapter] */
	public static final String SIM_ADAPTER   	= "sim.adapter";	
	/* ------------------------           -------------------  */
	
	/** 트레이스 키 */
	public static final String TRACE_KEY = "TRACE_KEY";
}
