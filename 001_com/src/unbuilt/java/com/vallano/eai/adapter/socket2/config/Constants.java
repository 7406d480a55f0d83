/*
 * Collects the string keys that name socket adapter settings: connection and threading,
 * length-field framing, polling, SSL and message encryption, certificate and key stores, HTTP
 * client calls, login messages, IP lists and session handling. Each constant holds only the key
 * text, never a setting value. The SMS running-time key's comment shows the same comma form that
 * TimeUtil.isSMSRunningTime parses.
 */
package com.vallano.eai.adapter.socket2.config;

/**
 * Interface fields are implicitly public, static and final, so an implementing class can use these
 * names unqualified. Java inlines such compile-time constant strings into the classes that use
 * them, so changing a value requires recompiling every one of those classes.
 */
public interface Constants {
	
	public static final String ADAPTER_GROUP_NAME = "adapter.group.name";
	public static final String PROTOCOL = "protocol";
	public static final String BOUND_USAGE = "bound.usage";
	public static final String SOCKET_TYPE = "socket.type";
	public static final String PERMANENT = "permanent";
	public static final String BLOCKING = "blocking";
	/**
	 * This key shares the "polling." prefix with the polling group further down but is declared
	 * among the connection settings.
	 */
	public static final String POLLING_TYPE = "polling.type";
	public static final String HOST_NAME = "host.name";
	public static final String PORT_NUMBER = "port.number";
	public static final String LOCAL_HOST_NAME = "local.host.name";
	public static final String LOCAL_PORT_NUMBER = "local.port.number";
	/**
	 * Key text does not always follow the field name, e.g. CONN_LIMIT_PER_IP is
	 * "connection.limit.per.ip", so search by the string when tracing a key in configuration.
	 */
	public static final String CONN_LIMIT_PER_IP = "connection.limit.per.ip";
	public static final String MAX_CONNECTION = "max.connection";
	public static final String MAX_THREAD = "max.thread";
	public static final String TIMEOUT = "timeout";
	public static final String IDLE_TIMEOUT = "idle.timeout";
	public static final String RESPONSE_TYPE = "response.type";
	public static final String SOCKET_REUSE = "socket.reuse";
	/**
	 * The length-field keys share the "ll." prefix. LL_FIELD_INCLUDE, LL_OFFSET_EXCLUDE and
	 * LL_INCLUDE are three distinct keys despite their similar names, and LL_FIELD_LENGTH_ALPHA
	 * further down extends this key's text with ".alpha".
	 */
	public static final String LL_FIELD_TYPE = "ll.field.type";
	public static final String LL_FIELD_LENGTH = "ll.field.length";
	public static final String LL_FIELD_OFFSET = "ll.field.offset";
	public static final String LL_FIELD_INCLUDE = "ll.field.include";
	public static final String LL_OFFSET_EXCLUDE = "ll.offset.exclude";
	public static final String LL_INCLUDE = "ll.include";
	/**
	 * Send and receive payload lengths are separate keys, so each direction is set independently.
	 */
	public static final String SEND_PAYLOAD_LENGTH = "send.payload.length";
	public static final String RECV_PAYLOAD_LENGTH = "recv.payload.length";
	public static final String ACK_SUPPORT = "ack.support";
	public static final String VALIDATION_RULE = "validation.rule";
	public static final String DATACONTROL_RULE = "datacontrol.rule";
	public static final String ACL_LIST = "acl.list";
	/**
	 * The key text adds a "business." segment that the field name lacks.
	 */
	public static final String WORK_CLASS_CODE = "business.work.class.code";
	public static final String TRACE_LEVEL = "trace.level";
	public static final String DESCRIPTION = "description";
	
	public static final String POLLING_USE = "polling.use";
	public static final String POLLING_ROLE = "polling.role";
	public static final String POLLING_ONEWAY = "polling.oneway";
	public static final String POLLING_TIMEOUT = "polling.timeout";
	public static final String POLLING_REQUEST = "polling.request";
	public static final String POLLING_REQUEST_PATTERN = "polling.request.pattern";
	public static final String POLLING_REPLACEMENT = "polling.replacement";
	public static final String POLLING_RESPONSE_PATTERN = "polling.response.pattern";
	public static final String POLLING_USE_EMPTYBODY = "polling.use.emptybody";
	
	//For SSL
	public static final String SSL_USE = "ssl.use";
	public static final String SSL_CERT_STORE = "ssl.cert.store";
	/**
	 * Holds the key name for a password entry, not a password.
	 */
	public static final String SSL_CERT_PASSWORD = "ssl.cert.password";
	
	//For DES, SEED
	public static final String DES_USE = "des.use";
	/**
	 * DES and SEED each have their own key.
	 */
	public static final String SEED_USE = "seed.use";
	
	//For XECURE TAGS
	public static final String XECURE_TYPE = "xecure.type";					//XESING(전자서명), XENCRYPT(암호화)
	public static final String XECURE_CONFIG_PATH = "xecure.config.path";
	public static final String XECURE_REMOTE_CERT = "xecure.remote.cert";	//Remote 인증서(DER 파일명)
	
	//For INISAFE TAGS
	public static final String INISAFE_CONFIG_PATH = "inisafe.config.path";
	/**
	 * This key is distinct from RELATED_ADAPTER_GROUPS near the end of the interface; the two
	 * differ only by the "inisafe." prefix.
	 */
	public static final String INISAFE_RELATED_ADAPTER_GROUPS = "inisafe.related.adapter.groups";
	public static final String INISAFE_START_MESSAGE = "inisafe.start.message";	
	public static final String INISAFE_STOP_MESSAGE = "inisafe.stop.message";	
	
	//For kofc store
	public static final String KOFC_CONFIG_PATH = "kofc.config.path";
	public static final String KOFC_PASSWORD  = "kofc.password";	
	
	//DACOM
	public static final String DACOMPG_PRI_KEY = "dacompg.pri.key";
	
	//이니시스 인증서 경로(PEM 파일)
	public static final String INICIS_KEY_PATH = "inicis.key.path";
	public static final String INICIS_KEY_PASS = "inicis.key.pass";
	
	// SMS 발송 가능 시간. 이 시간 이외에는 SMS 발송 불가, "BUSINESS_DAY,080000,180000"
	public static final String SMS_RUNNING_TIME = "sms.running.time"; 
	
	//MARKANY SECURE 
	public static final String XECURE2_CONFIG_PATH = "xecure2.config.path";
	/**
	 * These keys use the "xecure2." prefix and are separate from the "xecure." keys above.
	 */
	public static final String XECURE2_SM_IP = "xecure2.sm.ip";
	public static final String XECURE2_SM_PORT = "xecure2.sm.port";

	//For LL + Delimiter
	public static final String DELIMITER = "delimiter";
	
	//For SAP
	public static final String COMPLEX_RESPONSE_TYPE = "complex.response.type"; 
	
	//For HTTPCLIENT
	public static final String HTTP_URL = "http.url";
	public static final String HTTP_METHOD = "http.method";
	public static final String HTTP_PARAMETER = "http.parameter";
	public static final String HTTP_ENCODE = "http.encode";
	
	/**
	 * Login send and receive are two separate keys.
	 */
	public static final String LOGIN_SEND = "login.send";
	public static final String LOGIN_RECV = "login.recv";
	
	// MsgBind Type
	public static final String BIND_TYPE = "bind.type";
	
	/**
	 * This key is separate from LL_FIELD_LENGTH even though its text begins with that key's text.
	 */
	public static final String LL_FIELD_LENGTH_ALPHA = "ll.field.length.alpha";

	public static final String TCSEED_KEY_PATH = "tcseed.key.path";

	/**
	 * 통신할 전문의 시작전문 설정값(STX) / op=ex-hex
	 */
	public static final String APPEND_HEAD = "append.head";
	/**
	 * 통신할 전문의 끝전문 설정값(ETX) / op=ex-hex
	 */
	public static final String APPEND_TAIL = "append.tail";
	
	/**
	 * Block list and L4 skip list are independent keys, each naming its own IP list.
	 */
	public static final String BLOCK_IP_LIST = "block.ip.list";
	
	public static final String L4_SKIP_IP_LIST = "l4.skip.ip.list";
	
	
	/**
	 * The two "is." session keys are distinct entries.
	 */
	public static final String IS_CHANNEL_SESSION = "is.channel.session";
	
	public static final String IS_SINGLE_SESSION = "is.single.session";

	public static final String HEADER_SIZE = "header.size";
	
	public static final String RELATED_ADAPTER_GROUPS = "related.adapter.groups";
	
	public static final String RECONNECT = "reconnect";
	
}
