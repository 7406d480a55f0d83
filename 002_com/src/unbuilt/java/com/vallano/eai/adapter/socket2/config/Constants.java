/*
 * Names the socket adapter's configuration property keys as string constants, which as interface
 * fields are implicitly public, static and final. Each key is the constant's name lower-cased with
 * underscores turned into dots, except CONN_LIMIT_PER_IP and WORK_CLASS_CODE. No two constants
 * share a value. Being compile-time constants, their values are copied into classes that use them,
 * so changing a value needs those classes recompiled.
 */
package com.vallano.eai.adapter.socket2.config;

/**
 * <pre>
 * ------------------------------------------------
 * Socket Adapter Configuration Definition Interface
 * ------------------------------------------------
 * </pre>
 */
public interface Constants 
{
	String ADAPTER_GROUP_NAME 		= "adapter.group.name";
	String PROTOCOL 				= "protocol";
	String BOUND_USAGE				= "bound.usage";
	String SOCKET_TYPE 				= "socket.type";
	String PERMANENT				= "permanent";
	String BLOCKING					= "blocking";
	String POLLING_TYPE 			= "polling.type";
	
	String HOST_NAME 				= "host.name";
	String PORT_NUMBER 				= "port.number";
	// localhost option type
	String LOCAL_HOST_NAME          = "local.host.name";
	String LOCAL_PORT_NUMBER        = "local.port.number";
	
	/**
	 * The key text spells out connection in full, unlike the constant name.
	 */
	String CONN_LIMIT_PER_IP        = "connection.limit.per.ip";
	String MAX_CONNECTION 			= "max.connection";
	String MAX_THREAD 				= "max.thread";
	String TIMEOUT 					= "timeout";
	String IDLE_TIMEOUT 			= "idle.timeout";
	String RESPONSE_TYPE 			= "response.type";
	
	/** SOCKET REUSE Setting */
	String SOCKET_REUSE 			= "socket.reuse";
	
	String LL_FIELD_TYPE 			= "ll.field.type";
	/**
	 * ll.field.length is a prefix of ll.field.length.alpha, and polling.request of
	 * polling.request.pattern, so a prefix match on key text would not tell these apart.
	 */
	String LL_FIELD_LENGTH 			= "ll.field.length";
	String LL_FIELD_OFFSET 			= "ll.field.offset";
	String LL_FIELD_INCLUDE 		= "ll.field.include";
	String LL_OFFSET_EXCLUDE 		= "ll.offset.exclude";
	String LL_INCLUDE 				= "ll.include";
	String SEND_PAYLOAD_LENGTH 		= "send.payload.length";
	String RECV_PAYLOAD_LENGTH 		= "recv.payload.length";
	String ACK_SUPPORT 				= "ack.support";
	String VALIDATION_RULE	 		= "validation.rule";
	String DATACONTROL_RULE	 		= "datacontrol.rule";
	String ACL_LIST 				= "acl.list";
	/**
	 * The key text begins with business., which the constant name leaves out.
	 */
	String WORK_CLASS_CODE			= "business.work.class.code";
	String TRACE_LEVEL				= "trace.level";
	String DESCRIPTION				= "description";
	
	/** POLLING PROPERTY */
	String POLLING_USE				= "polling.use";
	String POLLING_ROLE				= "polling.role";
	String POLLING_ONEWAY			= "polling.oneway";
	String POLLING_TIMEOUT			= "polling.timeout";
	String POLLING_REQUEST			= "polling.request";
	String POLLING_REQUEST_PATTERN	= "polling.request.pattern";
	String POLLING_REPLACEMENT		= "polling.replacement";
	String POLLING_RESPONSE_PATTERN	= "polling.response.pattern";
	
	/** SSL PROPERTY */
	String SSL_USE 					= "ssl.use";
	String SSL_CERT_STORE 			= "ssl.cert.store";
	/**
	 * This constant holds only the name of a password property, not a password; the same holds for
	 * KOFC_PASSWORD.
	 */
	String SSL_CERT_PASSWORD 		= "ssl.cert.password";
	
	/** DES PROPERTY */
	String DES_USE 					= "des.use";
	
	/** SEED PROPERTY */
	String SEED_USE 				= "seed.use";
	
	/** XECURE PROPERTY */
	String XECURE_TYPE				= "xecure.type";
	String XECURE_CONFIG_PATH 		= "xecure.config.path";
	String XECURE_REMOTE_CERT 		= "xecure.remote.cert";

	/** INISAFE PROPERTY */
	String INISAFE_CONFIG_PATH 		= "inisafe.config.path";
	String INISAFE_RELATED_ADAPTER_GROUPS	= "inisafe.related.adapter.groups";
	String INISAFE_START_MESSAGE 	= "inisafe.start.message";
	String INISAFE_STOP_MESSAGE 	= "inisafe.stop.message";
	
	/** KOFC PROPERTY */
	String KOFC_CONFIG_PATH 		= "kofc.config.path";
	String KOFC_PASSWORD 			= "kofc.password";
	
	/** DACOMPG PROPERTY */
	String DACOMPG_PRI_KEY 			= "dacompg.pri.key";

	/** SMS PROPERTY */
	String SMS_RUNNING_TIME         = "sms.running.time";
	
	/** XECURE2 PROPERTY */
	String XECURE2_CONFIG_PATH 		= "xecure2.config.path";
	String XECURE2_SM_IP 			= "xecure2.sm.ip";
	String XECURE2_SM_PORT			= "xecure2.sm.port";
	
	/** HTTP PROPERTY */
	String COMPLEX_RESPONSE_TYPE	= "complex.response.type";
	String HTTP_URL 				= "http.url"; 
	String HTTP_METHOD				= "http.method";
	String HTTP_PARAMETER			= "http.parameter";
	String HTTP_ENCODE				= "http.encode";
	
	/** LOGIN PROPERTY */
	String LOGIN_SEND				= "login.send";
	String LOGIN_RECV				= "login.recv";
	
	/** NEGOTIATOR PROPERTY */
	String BIND_TYPE				= "bind.type";
	/**
	 * Listed with the negotiator keys, though its text uses the ll.field prefix of the
	 * length-field keys above.
	 */
	String LL_FIELD_LENGTH_ALPHA	= "ll.field.length.alpha";
	
	/** TCSEED PROPERTY */
	String TCSEED_KEY_PATH 		    = "tcseed.key.path";
	
	/** APPEND_HEAD & TAIL */
	String APPEND_HEAD              = "append.head";
	String APPEND_TAIL              = "append.tail";
	
	/** Block IP */
	String BLOCK_IP_LIST            = "block.ip.list";
	
	/** L4 skip IP */
	String L4_SKIP_IP_LIST			= "l4.skip.ip.list";
}
