/*
 * Defines the lowercase, dot-separated string keys that name adapter settings, grouped by the
 * section comments. Because they are fields of an interface, every one is implicitly public,
 * static and final. As compile-time constants, their values are copied into any class that reads
 * them, so changing a value takes effect there only after that class is recompiled.
 */
package com.vallano.eai.adapter.socket2.config;

public interface Constants {

	// 003 : Adapter
	String ADAPTER_GROUP_NAME = "adapter.group.name";
	/**
	 * The value is the text that matters, and a Java name and its value differ in places:
	 * CONN_LIMIT_PER_IP holds connection.limit.per.ip and WORK_CLASS_CODE holds
	 * business.work.class.code. Search by value when tracing a setting.
	 */
	String PROTOCOL = "protocol";
	String BOUND_USAGE = "bound.usage";
	String SOCKET_TYPE = "socket.type";
	String PERMANENT = "permanent";
	String BLOCKING = "blocking";
	String POLLING_TYPE = "polling.type";
	String HOST_NAME = "host.name";
	String HOST_NAME_DR = "host.name.dr";
	String PORT_NUMBER = "port.number";
	String PORT_NUMBER_DR = "port.number.dr";
	String LOCAL_HOST_NAME = "local.host.name";
	String LOCAL_PORT_NUMBER = "local.port.number";
	String CONN_LIMIT_PER_IP = "connection.limit.per.ip";
	String MAX_CONNECTION = "max.connection";
	String MAX_THREAD = "max.thread";
	String TIMEOUT = "timeout";
	String IDLE_TIMEOUT = "idle.timeout";
	String RESPONSE_TYPE = "response.type";
	String SOCKET_REUSE = "socket.reuse";
	String LL_FIELD_TYPE = "ll.field.type";
	String LL_FIELD_LENGTH = "ll.field.length";
	String LL_FIELD_OFFSET = "ll.field.offset";
	String LL_FIELD_INCLUDE = "ll.field.include";
	/**
	 * LL_OFFSET_EXCLUDE and LL_INCLUDE break the ll.field. pattern of the four keys above; their
	 * values are ll.offset.exclude and ll.include, so code matching ll.field. would not see them.
	 */
	String LL_OFFSET_EXCLUDE = "ll.offset.exclude";
	String LL_INCLUDE = "ll.include";
	String LL_LENGTH_ADJUST = "ll.length.adjust";
	String SEND_HEADER_LENGTH = "send.header.length";
	String RECV_HEADER_LENGTH = "recv.header.length";
	String SEND_PAYLOAD_LENGTH = "send.payload.length";
	String RECV_PAYLOAD_LENGTH = "recv.payload.length";
	String ACK_SUPPORT = "ack.support";
	String VALIDATION_RULE = "validation.rule";
	String ACL_LIST = "acl.list";
	String WORK_CLASS_CODE = "business.work.class.code";
	String TRACE_LEVEL = "trace.level";
	String DESCRIPTION = "description";
	
	/**
	 * The polling keys and the init.msg keys below share the suffixes use, role, request,
	 * request.pattern, replacement and response.pattern, and only polling adds oneway and timeout.
	 * A new suffix declared in one group does not exist in the other unless it is added there too.
	 */
	String POLLING_USE = "polling.use";
	String POLLING_ROLE = "polling.role";
	String POLLING_ONEWAY = "polling.oneway";
	String POLLING_TIMEOUT = "polling.timeout";
	String POLLING_REQUEST = "polling.request";
	String POLLING_REQUEST_PATTERN = "polling.request.pattern";
	String POLLING_REPLACEMENT = "polling.replacement";
	String POLLING_RESPONSE_PATTERN = "polling.response.pattern";

	String INIT_MSG_USE = "init.msg.use";
	String INIT_MSG_ROLE = "init.msg.role";
	String INIT_MSG_REQUEST = "init.msg.request";
	String INIT_MSG_REQUEST_PATTERN = "init.msg.request.pattern";
	String INIT_MSG_REPLACEMENT = "init.msg.replacement";
	String INIT_MSG_RESPONSE_PATTERN = "init.msg.response.pattern";

	String SSL_USE = "ssl.use";
	String SSL_CERT_STORE = "ssl.cert.store";
	/**
	 * This and the other password constants hold only the key name, not any password value.
	 */
	String SSL_CERT_PASSWORD = "ssl.cert.password";

	String DES_USE = "des.use";
	String SEED_USE = "seed.use";
	
	// 004 : Security
	// Inisafe
	String INISAFE_CONFIG_PATH = "inisafe.config.path";
	String INISAFE_RELATED_ADAPTER_GROUPS = "inisafe.related.adapter.groups";
	String INISAFE_START_MESSAGE = "inisafe.start.message";
	String INISAFE_STOP_MESSAGE = "inisafe.stop.message";
	String INISAFE_ID_PASSWORD = "inisafe.id.password";
	String SMS_RUNNING_TIME = "sms.running.time";
	
	// Xecure
	String XECURE_TYPE = "xecure.type";
	/**
	 * XECURE_TYPE and the two keys around it use the plain xecure. prefix, while the later groups
	 * use xecure2. and xecure3., so each numbered group has its own separate key names.
	 */
	String XECURE_CONFIG_PATH = "xecure.config.path";
	String XECURE_REMOTE_CERT = "xecure.remote.cert";
	
	String XECURE2_CONFIG_PATH = "xecure2.config.path";
	String XECURE2_SM_IP = "xecure2.sm.ip";
	String XECURE2_SM_PORT = "xecure2.sm.port";
	
	String XECURE3_CERT_STORE = "xecure3.cert.store";
	String XECURE3_SERVER_CERT = "xecure3.server.cert";
	String XECURE3_CLIENT_CERT = "xecure3.client.cert";
	String XECURE3_CERT_KEY = "xecure3.cert.key";
	String XECURE3_CERT_PASSWORD = "xecure3.cert.password";
	
    // 전문 보안 (Envelope)
    String ENVELOP_SIGNCERT_PATH = "envelop.signcert.path";
    /**
     * These names and values spell envelop without a trailing e, and the key text must be matched
     * exactly as written.
     */
    String ENVELOP_SIGNKEY_PATH = "envelop.signkey.path";
    String ENVELOP_PASSWORD = "envelop.password";
	
	// TCSEED
    String TCSEED_KEY_STORE = "tcseed.key.store";
    
 // 006 : Login
    String LOGIN_SEND = "login.send";
    String LOGIN_RECV = "login.recv";
    
 // 007 : Bind
    String BIND_TYPE = "bind.type";
    
 // Ebcidic 길이 계산 여부
    String LL_FIELD_LENGTH_ALPHA = "ll.field.length.alpha";
    
 // KICC 암호화전문 이니 여부
    String INICIS_KEY_PATH = "inicis.key.path";
    String INICIS_KEY_PASS = "inicis.key.pass";
    
    String DELIMITER = "delimiter";
    
    String APPEND_HEAD = "append.head";
    String APPEND_TAIL = "append.tail";
    
	String BLOCK_IP_LIST = "block.ip.list"; // 차단목록 - 차단대상 ip를 ;를 구분으로 입력 받음.
	String L4_SKIP_IP_LIST = "l4.skip.ip.list"; // L4 Skip 대상 ip 목록 - L4 Skip 대상 ip를 ;를 구분으로 입력 받음.
	/**
	 * Unlike the other keys, this one keeps an is. prefix in its value, is.single.session.
	 */
	String IS_SINGLE_SESSION = "is.single.session";
}
