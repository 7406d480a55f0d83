package com.vallano.eai.common.routing.rmi;

import com.vallano.eai.common.message.EAIMessage;

import java.util.Properties;

public interface RemoteProxy {

	/**
	 * Returns the reply message for inMsg; prop is passed on unchanged to the downstream call,
	 * whose failure is thrown.
	 */
	EAIMessage callService(EAIMessage inMsg, Properties prop) throws Exception;
}
