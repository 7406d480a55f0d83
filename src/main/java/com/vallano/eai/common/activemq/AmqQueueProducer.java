/*
 * Sends one serializable object per call to an ActiveMQ queue. The constructor only stores the
 * broker URL and the queue name. Each sendMessage call builds its own connection factory,
 * connection, session and producer, sends a single non-persistent ObjectMessage, and then closes
 * the session and the connection in finally, whether or not the send succeeded.
 */
package com.vallano.eai.common.activemq;

import com.vallano.eai.common.util.Logger;

import java.io.Serializable;

import javax.jms.Connection;
import javax.jms.DeliveryMode;
import javax.jms.Destination;
import javax.jms.JMSException;
import javax.jms.MessageProducer;
import javax.jms.ObjectMessage;
import javax.jms.Session;

import org.apache.activemq.ActiveMQConnectionFactory;

/**
 *  Queue Send program for ActiveMq
 */
public class AmqQueueProducer {

    Logger logger = Logger.getLogger(Logger.LOGGER_DEFAULT);

    Connection connection = null;
    Session session = null;
    MessageProducer producer = null;

    String connectionUrl = null;
    String queueName = null;

    /**
     * No connection is opened here, so a bad URL or queue name first shows up on the first
     * sendMessage call.
     */
    public AmqQueueProducer(String connectionUrl, String queueName) throws Exception {
    	
    	this.connectionUrl = connectionUrl;
    	this.queueName = queueName;

    }

    public void sendMessage(Serializable object) throws Exception{

        try {            

            // Create a ConnectionFactory
        	  ActiveMQConnectionFactory connectionFactory = new ActiveMQConnectionFactory(connectionUrl);
        	  connectionFactory.setTrustAllPackages(true);

            // Create a Connection
              connection = connectionFactory.createConnection();
              connection.start();
            
            // Create a Session
              session = connection.createSession(false, Session.AUTO_ACKNOWLEDGE);
            
            // Create the destination (Queue)
            Destination destination = session.createQueue(queueName);
            
            // Create a MessageProducer from the Session to the Queue
              producer = session.createProducer(destination);

            // Non-persistent delivery means the broker keeps the message only in memory, so a
            // broker restart before it is consumed loses the message.
            producer.setDeliveryMode(DeliveryMode.NON_PERSISTENT);
            
            // Create a messages
            ObjectMessage message = session.createObjectMessage(object);

            
            // Tell the producer to send the message
            producer.send(message);
            
        }
        catch (Exception ex) {
        	logger.error("Send Error = " + ex.getMessage(), ex);
            // The error is logged and rethrown unchanged, and the finally block still closes the
            // session and connection.
            throw ex;
        }
        finally {
            // Clean up
            if(session != null) {
            	try {
            		// Closing the session also closes the producer made from it. Errors while
            		// closing are ignored, so they cannot replace the result of the send.
            		session.close();
            	} catch (JMSException e) {
            } }
            if(connection != null) {
            	try {
            		connection.close();
            	} catch (JMSException e) {
            } }
        }
    }    

}
