/*
 * Listens on a RabbitMQ topic exchange for messages routed to this action and hands each decoded
 * one to a slot. doStart opens a connection and channel from a URI, binds a server-named temporary
 * queue to the exchange under the action's id, and registers this object as the consumer. The
 * client library then calls handleDelivery for each message on its own delivery thread. doEnd
 * closes the channel and the connection, and it also cleans up after a failed start.
 */
package com.vallano.eai.common.worker;

import com.vallano.eai.common.server.EAIServerManager;
import com.vallano.eai.common.util.ObjectUtil;
import com.rabbitmq.client.AMQP;
import com.rabbitmq.client.BuiltinExchangeType;
import com.rabbitmq.client.Channel;
import com.rabbitmq.client.Connection;
import com.rabbitmq.client.ConnectionFactory;
import com.rabbitmq.client.Consumer;
import com.rabbitmq.client.Envelope;
import com.rabbitmq.client.ShutdownSignalException;

import java.io.IOException;
import java.util.concurrent.TimeoutException;

public class JMSListenerAction extends ActionSupport implements Consumer{
	private Channel channel;
	private Connection connection;
	
	private String serverHostName = "localhost";
	private String queueName;
	private String topicConFactory;
	private String topicName;
	private int timeout;
	private Slot slot;
	
	private static String topic_surfix;
	
	static{
		EAIServerManager eaiServerManager = EAIServerManager.getInstance(); 
		String serverName = eaiServerManager.getLocalServerName();
		// Takes the last four characters of the local server name, so a name ending "ap01" gives
		// "_ap01"; a name shorter than four characters makes substring throw while the class
		// loads.
		topic_surfix = "_"+serverName.substring(serverName.length()-4);	
	}
	
	public JMSListenerAction(String topicConFactory, String topicName, int timeout) {
		this.topicConFactory = topicConFactory;
		this.topicName = topicName;
		this.timeout = timeout;
	}

	@Override
	public void doStart(Slot slot) throws ActionException {
		// Stored before consuming starts, because handleDelivery puts every message into this
		// slot.
		this.slot = slot;
		
		try {
			ConnectionFactory factory = new ConnectionFactory();
			// topicConFactory is read as an AMQP URI, and a malformed one throws into the catch
			// below.
			factory.setUri(topicConFactory);
			
			connection = factory.newConnection();
			channel = connection.createChannel();
			
			channel.exchangeDeclare(topicName, BuiltinExchangeType.TOPIC);
			
			// bind a temporary queue with this action's id as routing key
			queueName = channel.queueDeclare().getQueue();
			channel.queueBind(queueName, topicName, id);
			
			// With auto-ack the broker counts a message as handled once it is sent, so a message
			// that fails below is not delivered again.
			channel.basicConsume(queueName, true, this);
			
		} catch(Exception e) {
			ready = false;
			// Closes whatever was opened before the failure; doEnd skips any field that is still
			// null.
			doEnd();
			throw new ActionException("ResponseTopic - JMSListener(for read response) init failed.");
		}
		
		ready = true;
	}
	
	@Override
	public void doEnd() {
		// The channel is closed before the connection that owns it.
		if(channel != null) {
			try {
				channel.close();
			} catch (TimeoutException | IOException e) {
				e.printStackTrace();
			}
		}
		if(connection != null) {
			try {
				connection.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public void handleConsumeOk(String consumerTag) {		
		System.out.println("Consumer " + consumerTag + " registered");
	}
	public void handleCancel(String consumerTag) {
		
    }
	public void handleCancelOk(String consumerTag) {
    }
	public void handleRecoverOk(String consumerTag) {
		
    }
	public void handleShutdownSignal(String consumerTag, ShutdownSignalException arg1) {
		
    }
	
	@Override
	public void handleDelivery(String consumerTag, Envelope env, AMQP.BasicProperties props, byte[] body) throws IOException {
		long startTime, endTime;
		startTime = System.currentTimeMillis();
		logger.info("executing. - " + id);
		
		try {
			// The topic carries FlowRouter's EAIMessage (TopicProducer).
			Object message = ObjectUtil.readProgramObject(body);
			
			System.out.println("consumerTag : " + consumerTag);
			System.out.println("Envelope : " + env);
			System.out.println("Body : " + message);

			slot.put(message);
		} catch(Exception e) {
			logger.error("Error - " + e.getMessage());
		}
		
		endTime = System.currentTimeMillis();

    	// For example, 1500 ms is logged as 1.5 seconds.
    	long elapse = endTime-startTime;
    	logger.info(id + " >> ELAPSE TIME : " + (elapse/1000.0));
    }
}
