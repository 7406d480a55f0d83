/*
 * Consumes EAIMessage objects from one JMS queue on a dedicated thread and passes each to the ESB
 * process named by its routing entry. The constructor starts the connection and opens a session
 * and consumer; run() polls until the run flag is cleared by stop(), onException or a receive-side
 * JMSException.
 */
package com.vallano.eai.flowcontrol.activemq;

import com.vallano.eai.common.message.EAIMessage;
import com.vallano.eai.common.routing.ElinkESBProcessProxy;
import com.vallano.eai.common.routing.RoutingManager;
import com.vallano.eai.common.routing.RoutingVO;
import com.vallano.eai.common.util.Logger;

import java.util.Enumeration;
import java.util.Properties;

import javax.jms.Connection;
import javax.jms.Destination;
import javax.jms.ExceptionListener;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageConsumer;
import javax.jms.ObjectMessage;
import javax.jms.Session;

public class DefaultQueueConsumer implements Runnable, ExceptionListener{
	private static Logger logger = Logger.getLogger(Logger.LOGGER_DEFAULT);
	
	Connection connection = null;
	Session session = null;
	MessageConsumer consumer = null;
	String name = null;
	String queue = null;
	boolean run = true; 
	
	
	public DefaultQueueConsumer(String name, Connection con, String queue) {
		this.connection = con;
		try{
			this.name = name;
			this.queue = queue;
			// Setup failures are printed and clear the run flag, so run() returns without
			// looping.
			connection.start();
			// Only one exception listener is kept per connection, so among consumers sharing it
			// the last one registered receives onException and shuts itself down.
			connection.setExceptionListener(this);
			session = connection.createSession(false, Session.AUTO_ACKNOWLEDGE);
			
			Destination destination = session.createQueue(queue);
			consumer = session.createConsumer(destination);
		}catch(JMSException e){
			e.printStackTrace();
			run = false;
		}
	}

	@Override
	public void run() {
		
		EAIMessage eaiMessage = null;
		while(run){
			try{
				// Blocks at most 2000 ms so a cleared run flag is seen promptly; null means the
				// wait timed out or the consumer was closed.
				Message message = consumer.receive(2000) ;
				ObjectMessage omsg = null;
				if(message == null){
					continue;
				}
				
				// Anything other than an ObjectMessage holding an EAIMessage becomes a logged
				// RuntimeException; under auto-acknowledge the message is already consumed and is
				// not redelivered.
				if(message instanceof ObjectMessage){
					omsg = (ObjectMessage)message;
					try{
						eaiMessage = (EAIMessage)omsg.getObject();
					}catch(Exception e){
						throw new RuntimeException(name+" Invlid value object in ObjectMessage. - "+e.getMessage());
					}
				}else{
					throw new RuntimeException(name+" Invlid JMS Message Type. - "+message);
				}
		
				RoutingVO routingVO = RoutingManager.getInstance().getRoutingVO(eaiMessage.getFlwCntlRtnNm());
				String serviceURI = routingVO.getSyncRoutingPath();
				boolean isLocal = true;
				Properties prop = new Properties();
			
			    try {
					 Enumeration en = omsg.getPropertyNames();
					 while(en.hasMoreElements()){
						  String propName = (String)en.nextElement();
						  String propValue = omsg.getStringProperty(propName);
						  prop.setProperty(propName, propValue);
					 }
			    } catch (JMSException e) {
					throw new RuntimeException(name+" onMessage Error. - "+e.getMessage());
			    }		
			    
			    try{
			    	logger.debug("ActiveMQ Receiver :  "+eaiMessage);
					// isLocal is always true, and the returned message only replaces the local
					// variable; no reply is sent.
					eaiMessage = ElinkESBProcessProxy.callElinkESBProcess(serviceURI, eaiMessage, isLocal, prop);
			    }catch(Exception e){
					throw new RuntimeException(name+" onMessage Error. - "+e.getMessage());
			    }
			    
			}catch (IllegalStateException ise) {
				logger.error(name+" IllegalStateException = "+ise.getMessage(),ise);
			}catch (JMSException e) {
				// Only a JMSException ends the loop; the other handlers log and keep polling, so
				// one bad message does not stop the consumer.
				logger.error(name+" JMSException = "+e.getMessage(),e);
				run = false;
			}catch (RuntimeException e) {
				logger.error(name+" RuntimeException = "+e.getMessage(),e);
			}
		}
	}
	
	/**
	 * Clears the flag before closing so run() exits after its current receive; the connection
	 * closed here is the one shared with other consumers.
	 */
	public void stop(){
		run = false;
		if(consumer!=null){
			try {consumer.close();} catch (JMSException e) { }
		}
		if(session!=null){
			try {session.close();} catch (JMSException e) {	}
		}
		if(connection!=null){
			try {connection.close();} catch (JMSException e) {	}
		}
	}

	@Override
	public void onException(JMSException exception) {
		logger.error("JMS Exception occured.  Shutting down client.");
		stop();
	}
	
}
