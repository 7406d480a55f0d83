package com.vallano.eai.common.util;

import com.vallano.eai.common.exception.ExceptionUtil;

import java.io.Serializable;
import java.util.Iterator;
import java.util.Properties;

import javax.jms.JMSException;
import javax.jms.ObjectMessage;
import javax.jms.Queue;
import javax.jms.QueueConnection;
import javax.jms.QueueConnectionFactory;
import javax.jms.QueueSender;
import javax.jms.QueueSession;
import javax.jms.Session;
import javax.jms.Topic;
import javax.jms.TopicConnection;
import javax.jms.TopicConnectionFactory;
import javax.jms.TopicPublisher;
import javax.jms.TopicSession;

/**
 * JMS Sender 클래스이다.
 * 
 *
 */
public class JMSSender {
	
	/**
	 * 지정된 Connection Factory에 따라 지정된 큐에 지정된 데이터를 전송한다.
	 * 
	 * @param data 전송할 데이터
	 * @param connectionFactory 연결할 Connection Factory
	 * @param destination 전송할 큐
	 * @param prop 수신 조건
	 * @throws JMSException JMS에 데이터를 전송하는 중 예외 상황 발생시
	 */
	public static void sendToQueue(Object data , String connectionFactory , String destination , Properties prop) throws JMSException{
		// A new connection is opened and closed for every message.
		QueueConnectionFactory qconFactory = null;
		QueueConnection qcon = null;
		QueueSession qsession = null;
		Queue queue = null;
		QueueSender qsender = null;
		
		try {
			ServiceLocator locator = ServiceLocator.getInstance();

			qconFactory = locator.getQueueConnectionFactory(connectionFactory);
			qcon = qconFactory.createQueueConnection();
			qsession = qcon.createQueueSession(false, Session.AUTO_ACKNOWLEDGE);
			
			queue = locator.getQueue(destination);
			qsender = qsession.createSender(queue);
			
			ObjectMessage msg = qsession.createObjectMessage();
			// data must be Serializable. Anything else fails with ClassCastException and ends in
			// the JMSException below.
			msg.setObject((Serializable)data);	
			
			// for selector
			if(prop!=null) {
				// Only keys stored in prop itself are copied, not its defaults. Each one becomes a
				// string property that receivers can select on. A non-String key throws
				// ClassCastException.
				Iterator it = prop.keySet().iterator();
				while(it.hasNext()) {
					String key = (String)it.next();
					String value = prop.getProperty(key);
					msg.setStringProperty(key, value);
				}
			}
			
			// The connection is never started, because starting a connection only affects delivery
			// to consumers.
			qsender.send(msg);
			
		} catch (Exception e) {
			e.printStackTrace();
			// The new JMSException carries only the text from ExceptionUtil.getErrorCode, not e as
			// its cause.
			throw new JMSException(ExceptionUtil.getErrorCode(e, "RECEAICUL001"));
		} finally{
			// The sender, session and connection are closed in reverse order of creation, each in
			// its own try, so one failed close does not skip the others.
			try{ if (qsender!=null) qsender.close(); }catch(Exception e){}
			try{ if (qsession!=null) qsession.close(); }catch(Exception e){}
			try{ if (qcon!=null) qcon.close(); }catch(Exception e){}
		}
	}
		
	/**
	 * 지정된 Connection Factory에 따라 지정된 토픽에 지정된 데이터를 전송한다.
	 * 
	 * @param data 전송할 데이터
	 * @param connectionFactory 연결할 Connection Factory
	 * @param destination 전송할 토픽
	 * @param prop 수신 조건
	 * @param ttl 시간
	 * @throws JMSException JMS에 데이터를 전송하는 중 예외 상황 발생시
	 */
	public static void sendToTopic(Object data , String connectionFactory , String destination , Properties prop, long ttl) throws JMSException{
		sendToTopic(data, connectionFactory, destination, prop, null, ttl);
	}
	
	/**
	 * 지정된 Connection Factory에 따라 지정된 토픽에 지정된 데이터를 전송한다.
	 * 
	 * @param data 전송할 데이터
	 * @param connectionFactory 연결할 Connection Factory
	 * @param destination 전송할 토픽
	 * @param prop 수신 조건
	 * @param correlationID 상관관계ID
	 * @param ttl 시간
	 * @throws JMSException JMS에 데이터를 전송하는 중 예외 상황 발생시
	 */
	public static void sendToTopic(Object data , String connectionFactory , String destination , Properties prop, String correlationID, long ttl) throws JMSException{
		TopicConnectionFactory topicFactory = null;
		TopicConnection tcon = null;
		TopicSession tsession = null;
		Topic topic = null;
		TopicPublisher publisher = null;
		
		try {
			ServiceLocator locator = ServiceLocator.getInstance();

			topicFactory = locator.getTopicConnectionFactory(connectionFactory);
			tcon = topicFactory.createTopicConnection();
			tsession = tcon.createTopicSession(false, Session.AUTO_ACKNOWLEDGE);
			
			topic = locator.getTopic(destination);
			publisher = tsession.createPublisher(topic);
			// ttl is in milliseconds. Zero or a negative value leaves the publisher's default time
			// to live.
			if( ttl >0)
				publisher.setTimeToLive(ttl);
			
			ObjectMessage msg = tsession.createObjectMessage();
			msg.setObject((Serializable)data);
			
			// JMSReceiver selects on JMSCorrelationID and listens on the topic name plus its
			// server suffix. A reply meant for it must use the same ID and the full suffixed name.
			if (correlationID!=null)
				msg.setJMSCorrelationID(correlationID);
			
			// for selector
			if(prop!=null) {
				Iterator it = prop.keySet().iterator();
				while(it.hasNext()) {
					String key = (String)it.next();
					String value = prop.getProperty(key);
					msg.setStringProperty(key, value);
				}
			}
			
			publisher.publish(msg);
			
		} catch (Exception e) {
			throw new JMSException(ExceptionUtil.getErrorCode(e, "RECEAICUL002"));
		}finally{
			try{ if (publisher!=null) publisher.close(); }catch(Exception e){}
			try{ if (tsession!=null) tsession.close(); }catch(Exception e){}
			try{ if (tcon!=null) tcon.close(); }catch(Exception e){}
		}
	}
	
}
