package com.vallano.eai.common.routing;

import com.vallano.eai.common.message.EAIMessage;

import java.util.Properties;

/**
 * Base for routing processes: a caller first invokes callService and then collects the result with
 * clientReturn.
 */
public abstract class Process {
	/**
	 * Property key names shared by the process implementations to look up adapter timeouts.
	 */
	public static final String ADAPTER_TIMEOUT = "ADAPTER_TIMEOUT";
	public static final String ADAPTER_DEFAULT_TIMEOUT = "ADAPTER_DEFAULT_TIMEOUT";
	public static final String HTTP_ADAPTER_TIMEOUT_PROP   = "HTTP_ADAPTER_TIMEOUT_PROP";
	public static final String SOCKET_ADAPTER_TIMEOUT_PROP = "SOCKET_ADAPTER_TIMEOUT_PROP";
	
	/**
	 * Routing Process를 호출하는 역할을 수행한다.
	 * @param eaiMessage
	 * @param args
	 * @throws Exception
	 */
	public abstract void callService(EAIMessage eaiMessage, java.util.Properties args) throws Exception;
	
	/**
	 * 서비스 처리 결과 EAIMessage수신을 담당한다.
	 * @return
	 * @throws Exception
	 */
	public abstract EAIMessage clientReturn() throws Exception;
}
