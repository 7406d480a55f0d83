/*
 * Forwards an EAI message to the ESB process named by the routing of its current service step and
 * returns the reply. The step is picked from the message's service list by its 1-based sequence.
 * Its outbound routing name is looked up in RoutingManager, and the sync path of that route is
 * passed with the message and properties to ElinkESBProcessProxy. Elapsed time is logged at debug
 * level, and any failure is logged and rethrown unchanged.
 */
package com.vallano.eai.common.routing.rmi;

import com.vallano.eai.adapter.socket2.common.StopWatch;
import com.vallano.eai.common.message.EAIMessage;
import com.vallano.eai.common.message.ServiceMessage;
import com.vallano.eai.common.routing.ElinkESBProcessProxy;
import com.vallano.eai.common.routing.RoutingManager;
import com.vallano.eai.common.routing.RoutingVO;
import com.vallano.eai.common.util.Logger;

import java.util.Properties;

public class RemoteProxyImpl implements RemoteProxy {

	private static Logger logger = Logger.getLogger(Logger.LOGGER_DEFAULT);
	/**
	 * Runtime class name, used as the prefix of each log line below.
	 */
	private String name = getClass().getName();
	
	public EAIMessage callService(EAIMessage inMsg, Properties prop) throws Exception {
		EAIMessage outMsg = null;
		try {
			StopWatch stopWatch = new StopWatch();
			stopWatch.start();
			
			if(logger.isDebug()) {
				logger.debug(new StringBuilder()
				.append(name).append("] called service[").append(inMsg.getEAISvcCd()).append("] UUID[").append(inMsg.getSvcOgNo())
				.append("]").toString());
			}
			// The sequence is 1-based: a sequence of 1 reads list element 0.
			ServiceMessage serviceMessage = (ServiceMessage) inMsg.getSvcMsgs().get(inMsg.getSvcPssSeq() - 1);
			String routingName = serviceMessage.getOutbRtnNm();

			// An unknown routing name gives null, and the next line then throws
			// NullPointerException, which the catch below logs and passes on.
			RoutingVO routingUrl = RoutingManager.getInstance().getRoutingVO(routingName); 
			
			outMsg = ElinkESBProcessProxy.callElinkESBProcess(routingUrl.getSyncRoutingPath(), inMsg,true , prop);
			
			stopWatch.stop();
			if(logger.isDebug()) {
				logger.debug(new StringBuilder()
				.append(name).append("] called service[").append(inMsg.getEAISvcCd()).append("] UUID[").append(inMsg.getSvcOgNo())
				.append("] time(").append(stopWatch.getTime()).append(") ").toString());
			}
		} catch(Exception e){
			if(logger.isError() && inMsg != null) {
				logger.error(new StringBuilder()
				.append(name).append("] called service[").append(inMsg.getEAISvcCd()).append("] UUID[").append(inMsg.getSvcOgNo())
				.append("] Error : ").append(e.getMessage()).toString(), e);
			}
			throw e;
		}		
		return outMsg;
	}

}
