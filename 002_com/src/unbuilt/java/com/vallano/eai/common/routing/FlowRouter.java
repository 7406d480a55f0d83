/*
 * Routes an EAI message by the ROUTING_TYPE property to one of three targets: a local process
 * call, a JMS queue or a JMS topic. Only the process route returns a message; the other two return
 * null. The routing entry is looked up by the message's flow control routine name before the type
 * is checked. Each failure is rethrown with its route's error code, and an unknown type fails with
 * FRROUTER_ERROR_INVALID.
 */
package com.vallano.eai.common.routing;

import com.vallano.eai.common.exception.ExceptionUtil;
import com.vallano.eai.common.message.EAIMessage;
import com.vallano.eai.common.property.PropManager;
import com.vallano.eai.common.util.JMSSender;
import com.vallano.eai.common.util.Logger;

import java.util.Properties;

public class FlowRouter {

	static Logger logger = Logger.getLogger(Logger.LOGGER_DEFAULT);
	public final static String FRROUTER_ERROR_INVALID = "RECEAICFR000";
	public final static String FRROUTER_ERROR_JPD = "RECEAICFR001";
	public final static String FRROUTER_ERROR_QUEUE = "RECEAICFR002";
	public final static String FRROUTER_ERROR_TOPIC = "RECEAICFR003";
	/**
	 * Filled once at class load with the last two characters of the WebLogic server name. It stays
	 * empty when the name is missing or has two characters or fewer.
	 */
	private static String instPostfix = "";
	private static String preFix = "jms/qu01Onl";
	
	static {
		String serverName = System.getProperty("weblogic.Name");
		if(serverName != null && serverName.length() > 2)
			instPostfix = serverName.substring(serverName.length()-2,serverName.length());
	}
	
	public static EAIMessage process(EAIMessage eaiMessage, Properties prop)
			throws Exception {
		RoutingVO routingVO = RoutingManager.getInstance().getRoutingVO(
				eaiMessage.getFlwCntlRtnNm());
		EAIMessage rtnMsg = null;

		String route_type = prop.getProperty("ROUTING_TYPE");
		if ("ROUT_JPD".equals(route_type)) { // 프로세스인 경우	
		    String serviceURI = routingVO.getSyncRoutingPath();
		    // Process routes always run locally, using the sync routing path as the class name.
		    boolean isLocal = true;
			try {
				rtnMsg = ElinkESBProcessProxy.callElinkESBProcess(serviceURI, eaiMessage, isLocal, prop);

			} catch (Exception e) {
				if (logger.isError())
					logger.error("FlowRouter] process.JPD Error. JPD Name ["
							+ serviceURI + "]- " + e.getMessage(), e);
				throw new Exception (ExceptionUtil.getErrorCode(e, FRROUTER_ERROR_JPD));
			}

		} else if ("ROUT_QUEUE".equals(route_type)) { // Q인 경우
			PropManager propManager = PropManager.getInstance();
			String queueConFactory = propManager.getProperty("FlowRouter",
					"routing.connection.factory");
			String mesgDmanDvcd = eaiMessage.getStdMsg().getSTDHeader().getMesgDmanDvcd();
			String routeQueueName = "";
			routeQueueName = routingVO.getAsynRoutingPath();
			// A path outside the com.vallano.eai.common namespace becomes a per-instance queue
			// name: server "eaiSvr01" with path "FlowQ" gives "jms/qu01Onl01FlowQ_01". Other
			// paths, including null, fall back to the configured request queue when the code is
			// "S" and to the response queue otherwise.
			if(routeQueueName != null && !routeQueueName.startsWith("com.vallano.eai.common")){
				routeQueueName = preFix + instPostfix + routeQueueName + "_" + instPostfix;
				if (logger.isDebug())
					logger.debug("FlowRouter] RoutingPath Async Queue Name - " + routeQueueName);
			}else{
				if("S".equals(mesgDmanDvcd)){
					routeQueueName =propManager.getProperty("FlowRouter","routing.queue");
				}else{
					routeQueueName =propManager.getProperty("FlowRouter","routing.resqueue");
				}
			}
			
			// Only reachable from the configured-queue branch, because a built per-instance name
			// is never empty.
			if(routeQueueName == null || routeQueueName.trim().length() == 0)
				//queue name could not be resolved, use the default queue
				routeQueueName = "jms/dqu01OnlFlowRouterQueue";
			
			if (logger.isDebug())
				logger.debug("FlowRouter] mesgDmanDvcd[" + mesgDmanDvcd + "] = Async Queue Name - " + routeQueueName);
			
			// JMS message properties for the routed message
			try{
				// Any failure here, such as a null field, only skips the remaining properties, and
				// the message is still sent.
				prop.setProperty("EAIBWKCLS", eaiMessage.getBwkCls().trim());
				prop.setProperty("EAISVCCD", eaiMessage.getEAISvcCd().trim());
				prop.setProperty("OTSDCHNLINSTCD", eaiMessage.getStdMsg().getSTDCommon().getOtsdChnlInstCd().trim());
			}catch(Exception ex){
				if (logger.isWarn())
					logger.debug("FlowRouter] JMS Property  set Error - " + ex.getMessage());
			}
			try {
				JMSSender
						.sendToQueue(eaiMessage, queueConFactory, routeQueueName, prop);
			} catch (Exception e) {
				if (logger.isError())
					logger.error("FlowRouter] process.Queue Error. Queue Name["
							+ routeQueueName + "]- " + e.getMessage(), e);
				throw new Exception (ExceptionUtil.getErrorCode(e, FRROUTER_ERROR_QUEUE));
			}

		} else if ("ROUT_TOPIC".equals(route_type)) { // Topic인 경우			
			String traceKey = prop.getProperty("TRACE_KEY");
			PropManager propManager = PropManager.getInstance();
			String topicConFactory = propManager.getProperty("FlowRouter","routing.connection.factory");
			String routeTopicName = propManager.getProperty("FlowRouter","routing.topic");
			String sTTL = propManager.getProperty("FlowRouter","routing.topic.ttl");
			// Defaults to 60 * 1000, which is 60000. A value that fails Long.parseLong leaves this
			// default in place.
			long ttl = 60 * 1000l;
			try {
				if (sTTL != null && sTTL.length() > 0) {
					ttl = Long.parseLong(sTTL);
				}
			} catch (Exception e) {
				if (logger.isDebug()) logger.debug("FlowRouter] TTL Not Set - routing.topic.ttl:"+e.getMessage());
			}
			try {
				// The topic route ignores the routing entry's paths and sends to the single
				// configured topic.
				JMSSender.sendToTopic(eaiMessage, topicConFactory,
						routeTopicName, null, traceKey, ttl);
			} catch (Exception e) {
				if (logger.isError())
					logger.error("FlowRouter] process.Topic Error. Topic Name ["
							+ routeTopicName + "]- " + e.getMessage(), e);
				throw new Exception (ExceptionUtil.getErrorCode(e, FRROUTER_ERROR_TOPIC));
			}

		} else {

			if (logger.isError())
				logger.error("FlowRouter] Invalid ROUTING INFO TYPE[" + route_type + "]");
			throw new Exception(FRROUTER_ERROR_INVALID);

		}
		return rtnMsg;
	}
}
