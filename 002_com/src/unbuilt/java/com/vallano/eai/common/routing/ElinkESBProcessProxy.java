/*
 * Runs an integration process and returns its reply message, either in this JVM by instantiating
 * the class named by serviceURI, or remotely through RemoteProxyClient.
 */
package com.vallano.eai.common.routing;

import com.vallano.eai.common.message.EAIMessage;
import com.vallano.eai.common.util.Logger;

import java.util.Properties;

public class ElinkESBProcessProxy {
	static Logger logger = Logger.getLogger(Logger.LOGGER_DEFAULT);
	public static String PROXY_ERROR_CODE = "RECEAICPR001";

	public static EAIMessage callElinkESBProcess(String serviceURI
			, EAIMessage eaiMessage
			, boolean isLocal
			, Properties prop) throws Exception {

		EAIMessage retMsg = null;
		try {
			if (isLocal) { // 로컬인경우 
				// Loading by name needs a no-argument constructor, and the instance must be a
				// Process, whose clientReturn is read after callService.
				Class cl = Class.forName(serviceURI);
				Process proc = (Process) cl.newInstance();
				proc.callService(eaiMessage, prop);
				retMsg = proc.clientReturn();
			} else { // 로컬에 없은 경우: Remote
				retMsg = RemoteProxyClient.callProxyBean(eaiMessage, prop);

			}
		} catch (ClassNotFoundException e) { // Class Not Found
			if (logger.isError())
				logger.error("ElinkProcessProxy] callElinkESBProcess["
						+ serviceURI + "] Class Not Found Exception : ");
			// The original exception is only logged, and callers see PROXY_ERROR_CODE as the
			// message.
			throw new Exception(PROXY_ERROR_CODE);
		} catch (Exception e) { // Exception
			if (logger.isError())
				logger.error("ElinkProcessProxy] callElinkESBProcess["
						+ serviceURI + "] Exception : " + e.getMessage());
			e.printStackTrace();
			throw new Exception(PROXY_ERROR_CODE);
		}
		return retMsg;
	}

}
