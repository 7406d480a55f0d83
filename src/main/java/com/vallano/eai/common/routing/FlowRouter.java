/*
 * Dispatches an EAI message by the ROUTING_TYPE value in the supplied Properties. ROUT_JPD runs a
 * flow process in this server, ROUT_QUEUE sends to a JMS queue, ROUT_TOPIC hands the message to a
 * waiting receiver, and ROUT_BID_TOPIC sends to the bid topic. The routing entry, found by the
 * message's flow-control routing name, supplies the process path or queue path. Connection
 * factory, fallback queues, topics and TTLs come from the FlowRouter property group. Only ROUT_JPD
 * returns a message; the others return null.
 */
package com.vallano.eai.common.routing;

import com.vallano.eai.common.exception.ExceptionUtil;
import com.vallano.eai.common.message.EAIMessage;
import com.vallano.eai.common.property.PropManager;
import com.vallano.eai.common.rabbitmq.TopicProducer;
import com.vallano.eai.common.session.SessionManager;
import com.vallano.eai.common.util.JMSSender;
import com.vallano.eai.common.util.Logger;

import java.util.Properties;

public class FlowRouter {
	
	/**
	 * logger
	 */
	static Logger logger = Logger.getLogger(Logger.LOGGER_DEFAULT);	
	
	public static final String FRROUTER_ERROR_INVALID = "RECEAICFR000";
	public static final String FRROUTER_ERROR_JPD     = "RECEAICFR001";
	public static final String FRROUTER_ERROR_QUEUE   = "RECEAICFR002";
	public static final String FRROUTER_ERROR_TOPIC   = "RECEAICFR003";
	
	/**
	 * instPostfix is set once at class load and shared by every call.
	 */
	private static String instPostfix = "";
	private static String preFix = "jms/qu01Onl";
	
	static { 
		instPostfix = "";
		
		String serverName = System.getProperty("inst.Name");	
		// The suffix is the last two characters of inst.Name, e.g. "eaiSvr01" gives "01"; it stays
		// empty when the property is absent or has two characters or fewer.
		if (serverName != null && serverName.length() > 2) {
			instPostfix = serverName.substring(serverName.length() - 2, serverName.length());	
		}
    }	
	
	public static EAIMessage process(EAIMessage eaiMessage, Properties prop )throws Exception{
		
		RoutingVO routingVO = RoutingManager.getInstance().getRoutingVO(eaiMessage.getFlwCntlRtnNm());
		
		EAIMessage rtnMsg = null;
		
		String route_type = prop.getProperty("ROUTING_TYPE");
		
		// JPD
		if("ROUT_JPD".equals(route_type)) {
			
			String serviceURI=routingVO.getSyncRoutingPath();
			
			boolean isLocal = true;
				
			try {
				rtnMsg=ElinkESBProcessProxy.callElinkESBProcess(serviceURI, eaiMessage, isLocal, prop);
			} catch(Exception e) {
				if (logger.isError()) {
					logger.error("FlowRouter] process.JPD Error. JPD Name [" + serviceURI + "]- " + e.getMessage(), e);
				}
				// Like every branch, a failure is rethrown with ExceptionUtil.getErrorCode's
				// result for the branch's fallback code.
				throw new Exception(ExceptionUtil.getErrorCode(e, FRROUTER_ERROR_JPD));
			}
			
		} else if("ROUT_QUEUE".equals(route_type)) {
			
			PropManager propManager = PropManager.getInstance();
			
			String queueConFactory = propManager.getProperty("FlowRouter", "routing.connection.factory");
			
			EAIMessage svcMsg = eaiMessage;
			
			String mesgDmanDvcd = svcMsg.getStdMsg().getSTDHeader().getMesgDmanDvcd();								
		
			String routeQueueName = "";						
			routeQueueName = routingVO.getAsynRoutingPath();
			// A null path or a class-style path under com.vallano.eai.common means no queue is
			// configured; request ("S") and response messages then use separate configured queues.
			if (routeQueueName == null || routeQueueName.startsWith("com.vallano.eai.common") ) {
				if ("S".equals(mesgDmanDvcd)) {			
					routeQueueName = propManager.getProperty("FlowRouter", "routing.queue");					
							
				} else {							
					routeQueueName = propManager.getProperty("FlowRouter", "routing.resqueue");
				}					
					
			} else {
				
				// A configured path is wrapped with the suffix on both sides: path "Order" with
				// suffix "01" gives "jms/qu01Onl01Order_01", and with no suffix gives
				// "jms/qu01OnlOrder_".
				routeQueueName = preFix + instPostfix + routeQueueName + "_" +  instPostfix;							
				
				if (logger.isDebug()) {
					logger.debug("FlowRouter] RoutingPath Async Queue Name - " + routeQueueName);
				}

			}
			
			// 큐 이름이 없으면 기본 큐 사용
			if(routeQueueName == null || routeQueueName.trim().length() == 0) {
				// Reached only when the request or response queue property is missing or blank,
				// since a built name is never empty.
				routeQueueName = "dqu01OnlFlowRouterQueue";
			}
					
			if(logger.isDebug()){
				logger.debug("FlowRouter] mesgDmanDvcd[" + mesgDmanDvcd + "] = Async Queue Name - " + routeQueueName);
			}
			
			// JMS Property
			try {
				// The three values are set in this order; if a getter returns null or throws, the
				// error is logged, the later properties stay unset, and the send still proceeds.
				prop.setProperty("EAIBWKCLS", eaiMessage.getBwkCls().trim());
				prop.setProperty("EAISVCCD", eaiMessage.getEAISvcCd().trim());
				prop.setProperty("OTSDCHNLINSTCD", eaiMessage.getStdMsg().getSTDCommon().getOtsdChnlInstCd().trim());
			} catch (Exception ex) {
				if(logger.isWarn()) {
					logger.debug("FlowRouter] JMS Property  set Error - " + ex.getMessage());
				}
			}		
			
			try {
				JMSSender.sendToQueue(eaiMessage, queueConFactory, routeQueueName, prop);
			} catch(Exception e) {
				if (logger.isError()) {
					logger.error("FlowRouter] process.Queue Error. Queue Name[" + routeQueueName + "]- " + e.getMessage(), e);
				}
				throw new Exception(ExceptionUtil.getErrorCode(e, FRROUTER_ERROR_QUEUE));
			}
			
		} else if("ROUT_TOPIC".equals(route_type)) {
			
			String traceKey = prop.getProperty("TRACE_KEY");
			
			PropManager propManager = PropManager.getInstance();
			
			String topicConFactory = propManager.getProperty("FlowRouter", "routing.connection.factory");						
			
			String routeTopicName = propManager.getProperty("FlowRouter", "routing.topic");
			
			String sTTL = propManager.getProperty("FlowRouter", "routing.topic.ttl");
			
			// A missing, empty or unparseable routing.topic.ttl leaves the TTL at 60000, which is
			// passed to sendMessage.
			long ttl = 60000; // 기본 1분
			
			try {
				if (sTTL != null && sTTL.length() > 0) {
					ttl = Long.parseLong(sTTL);
				}
			} catch (Exception e) {
				if (logger.isDebug()) {
					logger.debug("FlowRouter] TTL Not Set - routing.topic.ttl:" + e.getMessage());
				}
			}
			
			try {
				// ROUT_TOPIC stores the message under TRACE_KEY in the session manager (the waiting
				// HTTPProcess's ResponseMap future) and, on a RabbitMQ broker, publishes it to the
				// topic with TRACE_KEY as routing key for the waiting JMSListenerAction, with the TTL.
				SessionManager.getInstance().putTopic(traceKey, eaiMessage);
				// Without an amqp: factory, only the session entry is stored. Otherwise a new
				// producer is created per call and closed in finally, even when sending fails.
				if (topicConFactory != null && topicConFactory.startsWith("amqp:")) {
					TopicProducer producer = new TopicProducer(topicConFactory, routeTopicName, traceKey);
					try {
						producer.sendMessage(eaiMessage, ttl);
					} finally {
						producer.close();
					}
				}
			} catch(Exception e) {
				if (logger.isError()) {
					logger.error("FlowRouter] process.Topic Error. Topic Name [" + routeTopicName + "]- " + e.getMessage(), e);
				}
				throw new Exception(ExceptionUtil.getErrorCode(e, FRROUTER_ERROR_TOPIC));
			}
			
		} else if("ROUT_BID_TOPIC".equals(route_type)) {
			
			PropManager propManager = PropManager.getInstance();
			
			String topicConFactory = propManager.getProperty("FlowRouter", "routing.connection.factory");						
			
			String routeTopicName = propManager.getProperty("FlowRouter", "routing.bid.topic");
			
			String sTTL = propManager.getProperty("FlowRouter", "routing.bid.topic.ttl");
			
			// Same TTL handling as ROUT_TOPIC, read from routing.bid.topic.ttl.
			long ttl = 60000; // 기본 1분
			
			try {
				if (sTTL != null && sTTL.length() > 0) {
					ttl = Long.parseLong(sTTL);
				}
			} catch (Exception e) {
				if (logger.isDebug()) {
					logger.debug("FlowRouter] TTL Not Set - routing.bid.topic.ttl:" + e.getMessage());
				}
			}
			
			try {
				// Unlike ROUT_TOPIC, nothing is stored in the session manager and the send is not
				// limited to amqp: factories.
				JMSSender.sendToTopic(eaiMessage, topicConFactory, routeTopicName, null, null, ttl);
			} catch (Exception e) {
				if (logger.isError()) {
					logger.error("FlowRouter] process.Topic Error. Topic Name [" + routeTopicName + "]- "
							+ e.getMessage(), e);
				}
				throw new Exception(ExceptionUtil.getErrorCode(e, FRROUTER_ERROR_TOPIC));
			}
		} else {
			if(logger.isError()) {
				logger.error("FlowRouter] Invalid ROUTING INFO TYPE[" + route_type + "]");
			}
			// Any other ROUTING_TYPE, including a missing one, fails with the invalid code before
			// anything is sent.
			throw new Exception(FRROUTER_ERROR_INVALID);
		}
		
		return rtnMsg;
	}
}
