/*
 * Receives messages from a JMS topic and passes their payloads to a Slot. The subscription carries
 * a selector that matches JMSCorrelationID against this action's id, so doInit must set the id
 * before doStart is called. doStart looks up the connection factory and topic by name through
 * ServiceLocator, opens a non-transacted auto-acknowledge session and registers this object as the
 * listener. doEnd closes the subscriber, the session and the connection.
 */
package com.vallano.eai.common.worker;

import com.vallano.eai.common.server.EAIServerManager;
import com.vallano.eai.common.util.ServiceLocator;

import javax.jms.Message;
import javax.jms.MessageListener;
import javax.jms.ObjectMessage;
import javax.jms.Topic;
import javax.jms.TopicConnection;
import javax.jms.TopicConnectionFactory;
import javax.jms.TopicSession;
import javax.jms.TopicSubscriber;

/**
 * 
 * JMSCorrelationID가 id와 같은 Topic 메시지를 수신하여 Slot에 넣는 worker
 * 
 */
public class JMSListenerAction extends ActionSupport implements MessageListener {
	private String topicConFactory;
	private String topicName;
	private int timeout;
	
    private TopicConnectionFactory tconFactory;
    private TopicConnection tcon;
    private TopicSession tsession;
    private TopicSubscriber tsubscriber;
    private Topic topic;

	private Slot slot;
	
	/**
	 * Built once when the class loads, from the last four characters of the local server name; for
	 * example, "ABCD1234" gives "_1234".
	 */
	private static String topic_surfix;
	
	// 로컬 서버명의 끝 4자리로 suffix를 만든다.
	static {
		EAIServerManager eaiServerManager = EAIServerManager.getInstance();

		String serverName = eaiServerManager.getLocalServerName();

		topic_surfix = "_" + serverName.substring(serverName.length() - 4);
	}
	
	public JMSListenerAction(String topicConFactory, String topicName, int timeout) {
		this.topicConFactory = topicConFactory;
		this.topicName = topicName;
		this.timeout = timeout;
	}
	
	public void doStart(Slot slot) throws ActionException {
		this.slot = slot;
		
		try {
		    ServiceLocator slocator = ServiceLocator.getInstance();
		    tconFactory = slocator.getTopicConnectionFactory(this.topicConFactory);
		    tcon = tconFactory.createTopicConnection();
		    tsession = tcon.createTopicSession(false, javax.jms.Session.AUTO_ACKNOWLEDGE);
		    topic = slocator.getTopic(this.topicName);
		    // The selector quotes the id, so id W01 gives JMSCorrelationID = 'W01'; the final true
		    // means noLocal, so messages published on this same connection are skipped.
		    tsubscriber = tsession.createSubscriber(topic, "JMSCorrelationID = '"+id+"'",true	);
		    tsubscriber.setMessageListener(this);
		    // Delivery to onMessage begins only once the connection starts, after the listener is
		    // registered.
		    tcon.start();
	        ready = true;
		} catch(Exception e) { 
		    // On any failure the action is marked not ready, and doEnd closes whatever was opened,
		    // since it checks each object for null.
		    ready = false;
		    doEnd();
		    throw new ActionException("ResponseTopic에 응답메시지를 수신하기 위한 JMSListener를 초기화 하지 못했습니다.");
		}
	}

	@Override
	public void doEnd() {
		// Closes in reverse order of creation, and each close has its own catch so that one
		// failure does not leave the others open.
		try { if(tsubscriber != null) tsubscriber.close(); } catch(Exception e) {}
		try { if(tsession != null) tsession.close(); } catch(Exception e) {}
		try { if(tcon != null) tcon.close(); } catch(Exception e) {}
	}

	/**
	 * Messages that are not ObjectMessage are ignored, and any exception is logged and swallowed.
	 */
	public void onMessage(Message msg) {
		long startTime = System.currentTimeMillis();
		logger.info("executing. - " + id);
    	try {
    		if (msg instanceof ObjectMessage) {
        		ObjectMessage omsg = (ObjectMessage)msg;
        		Object value = omsg.getObject();
	        	
                slot.put(value);
        		
    		}
        } catch(Exception e) {
        	logger.error("JMSListenerAction Error - " + e.getMessage());
        }
    	long endTime = System.currentTimeMillis();
    	// The elapsed time is logged in seconds; for example, 1500 ms becomes 1.5.
    	logger.info(id + " >> ELAPSE TIME : " + (double)((endTime - startTime)/1000.0));
	}
}
