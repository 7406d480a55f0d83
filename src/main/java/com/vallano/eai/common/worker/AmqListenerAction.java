/*
 * Listens on an ActiveMQ topic for one response whose JMSCorrelationID equals this action's id and
 * hands its object payload to the Slot given to doStart. doStart opens a connection, a session and
 * a filtered consumer, then submits a single timed receive to a one-thread executor, so it returns
 * without waiting for the message. doInit must run first so that id is set before it is used in
 * the selector. If setup fails, doEnd closes whatever was opened and an ActionException is thrown.
 */
package com.vallano.eai.common.worker;

import com.vallano.eai.common.server.EAIServerManager;

import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.jms.Connection;
import javax.jms.Destination;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageConsumer;
import javax.jms.ObjectMessage;
import javax.jms.Session;

import org.apache.activemq.ActiveMQConnectionFactory;

public class AmqListenerAction extends ActionSupport{
	private String topicConFactory;
	private String topicName;
	private int timeout;
	private Slot slot;
	
	private Connection connection;
	private Session session;
	private MessageConsumer consumer;
	
	private ExecutorService excutorService;
	
	private static String topic_surfix;
	
	static{
		// Runs once at class load and keeps the last four characters of the local server name, so
		// "node0123" gives "_0123"; a name shorter than four characters makes substring throw and
		// class loading fail.
		EAIServerManager eaiServerManager = EAIServerManager.getInstance(); 
		String serverName = eaiServerManager.getLocalServerName();
		topic_surfix = "_"+serverName.substring(serverName.length()-4);	
	}
	
	public AmqListenerAction(String topicConFactory, String topicName, int timeout) {
		this.topicConFactory = topicConFactory;
		this.topicName = topicName;
		this.timeout = timeout;
		// doEnd sets this to null, so a later doStart gets a NullPointerException at execute,
		// which the catch turns into an ActionException.
		excutorService = Executors.newSingleThreadExecutor();
	}

	@Override
	public void doStart(Slot slot) throws ActionException {
		this.slot = slot;
		String deafaultTopicName = topicName;
		
		try {
			ActiveMQConnectionFactory connectionFactory = new ActiveMQConnectionFactory(topicConFactory);
			// ActiveMQ will only deserialize ObjectMessage payloads whose classes come from the
			// packages listed on the next line.
			connectionFactory.setTrustAllPackages(false);
			connectionFactory.setTrustedPackages(Arrays.asList("com.vallano.eai", "java.lang", "java.util"));
			connection = connectionFactory.createConnection();
			connection.start();
			
			session = connection.createSession(false, javax.jms.Session.AUTO_ACKNOWLEDGE);
			// The topic name is used exactly as given to the constructor.
			Destination destination = session.createTopic(deafaultTopicName);
			// only receive the response correlated with this action's id
			consumer = session.createConsumer(destination, "JMSCorrelationID = '"+id+"'");
			connection.start();
			
			// The task does one receive and then ends, so at most one message is delivered to the
			// slot per doStart.
			excutorService.execute(new Runnable() {
				public void run() {
					// Renames default executor threads so they can be identified in logs; a name
					// that has already been changed no longer starts with "pool-".
					if(Thread.currentThread().getName().startsWith("pool-")){
						Thread.currentThread().setName("AmqListenerAction-"+Thread.currentThread().getName());
					}
					
					try {
						// Waits up to timeout milliseconds; under JMS a timeout of 0 waits with no
						// limit, and null comes back on expiry or when the consumer is closed.
						Message message = consumer.receive(timeout);
						
						if(message != null) {
							// A message that is not an ObjectMessage throws ClassCastException
							// here, which the catch prints, and nothing is put into the slot.
							ObjectMessage omsg = (ObjectMessage) message;
							// Blocks while the slot still holds an earlier value that no one has
							// taken.
							slot.put(omsg.getObject());
						}					
					} catch(Exception e) {
						e.printStackTrace();
					}				

				}
			});
			
		} catch(Exception e) {
			// ready is cleared before cleanup, so isReady reports false after a failed start.
			ready = false;
			doEnd();
			throw new ActionException("ResponseTopic - AmqListener(for read response) init failed.");
		}
		
		// Reached once the receive has been queued, not once a message has arrived.
		ready = true;
	}
	
	/**
	 * Each close failure is ignored so that the later steps still run; closing the session also
	 * closes the consumer, and shutdownNow interrupts a receive that is still waiting.
	 */
	public void doEnd() {
		if(session != null) {
			try {
				session.close();
			} catch (JMSException e) {
			}
		}

		if(connection != null) {
			try {
				connection.close();
			} catch (JMSException e) {
			}
		}
		
		if(excutorService != null) {
			try {
				excutorService.shutdownNow();
				excutorService = null;
			} catch(Exception e) {
			}
		}
	}	
}
