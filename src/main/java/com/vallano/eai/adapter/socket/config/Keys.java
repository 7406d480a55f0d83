/*
 * Names the property keys for the adapter settings held in ConfigurationContext, and its toString
 * writes the settings under the same strings. Each key matches one field of that class, so adding
 * a setting means adding it in both places to keep the printed names and the keys aligned.
 */
package com.vallano.eai.adapter.socket.config;

public interface Keys {
	// System Parameters
    public static final String ADAPTER_GROUP_NAME ="adapter.group.name";
    public static final String BOUND_USAGE = "bound.usage";
	public static final String SOCKET_TYPE = "socket.type";
	public static final String HOST_NAME 	   = "host.name";
	public static final String PORT_NUMBER	   = "port.number";
	public static final String LOCAL_HOST_NAME = "local.host.name";
	public static final String LOCAL_PORT_NUMBER = "local.port.number";
	public static final String CONN_LIMIT_PER_IP = "connection.limit.per.ip";
	public static final String MAX_CONNECTION  = "max.connection";
	public static final String DEFAULT_SESSION = "default.session";
	public static final String MAX_SESSION	   = "max.session";
	public static final String TIMEOUT	       = "timeout";
	public static final String SESSION_TIMEOUT	= "session.timeout";
	public static final String RESPONSE_TYPE   = "response.type";
	public static final String SOCKET_REUSE    = "socket.reuse";
	public static final String LL_FIELD_TYPE    = "ll.field.type";
	public static final String LL_FIELD_LENGTH  = "ll.field.length";
	/**
	 * The constant names differ from their keys here: ACK_PROTOCOL maps to "ack.support" and
	 * WORK_CLASS_CODE maps to "business.work.class.code".
	 */
	public static final String ACK_PROTOCOL = "ack.support";
	public static final String WORK_CLASS_CODE = "business.work.class.code";
	public static final String TRACE_LEVEL = "trace.level";
	public static final String DESCRIPTION     = "description";
}
