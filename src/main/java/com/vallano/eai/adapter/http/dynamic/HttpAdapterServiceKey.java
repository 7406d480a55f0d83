/*
 * Shared string constants for the HTTP inbound adapters. HttpAdapterMain and HttpAdapterCustom
 * implement this interface, so they can use these names without qualification.
 */
package com.vallano.eai.adapter.http.dynamic;

public interface HttpAdapterServiceKey {
	public static final String PARAMETER_MESSAGE = "_message_";
	public static final String PARAMETER_NAME = "PARAMETER_NAME";
	
	public static final String HTTP_ADAPTER_NAME = "HTTP_ADAPTER_NAME";
	public static final String HTTP_ADAPTER_GROUP_NAME = "HTTP_ADAPTER_GROUP_NAME";
	
	public static final String RESPONSE_TYPE = "RESPONSE_TYPE";
		/**
		 * The two values RESPONSE_TYPE may take, SYNC and ASYN, both four letters long.
		 */
		public static final String RESPONSE_TYPE_SYNC = "SYNC";
		public static final String RESPONSE_TYPE_ASYNC = "ASYN";
	public static final String ENCODE = "ENCODE";
	public static final String URL_DECODE_YN = "URL_DECODE_YN";
	public static final String REQUEST_BODY_YN = "REQUEST_BODY_YN";
	public static final String REMOVE_LENGTH = "REMOVE_LENGTH";
	public static final String ADD_DATA = "ADD_DATA";
	
	public static final String TRACE_LEVEL = "TRACE_LEVEL";
	public static final String INBOUND_METHOD = "INBOUND_METHOD";
	public static final String INBOUND_URI = "INBOUND_URI";
	public static final String INBOUND_EXTURI = "INBOUND_EXTURI";
	public static final String INBOUND_HEADER = "INBOUND_HEADER";
}
