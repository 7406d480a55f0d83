package com.vallano.eai.adapter;

import java.util.Properties;

/**
 * EAI -ADAPTER 메시지 전송기에 대한 추상화 
 */
public interface ElinkAdapter {
	/**
	 * Calls through the named adapter group, which is expected to count in-flight calls.
	 */
	Object callService(String adapterGroupName, Properties prop, Object message) throws Exception;
	/**
	 * Sends the message directly using the given properties.
	 */
	Object execute(Properties prop, Object message)throws Exception;
}
