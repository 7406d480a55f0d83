/*
 * Spring bean that runs a pool of queue consumers on one ActiveMQ broker connection, started by
 * afterPropertiesSet and stopped by destroy. startConsumer opens one shared connection and submits
 * maxThread DefaultQueueConsumer instances, each with its own session, to a fixed thread pool of
 * that size; stopConsumer stops each consumer, shuts the pool down and closes the connection. uri,
 * queue and maxThread must be set before starting.
 */
package com.vallano.eai.flowcontrol.activemq;

import com.vallano.eai.common.util.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.jms.Connection;
import javax.jms.Session;

import org.apache.activemq.ActiveMQConnectionFactory;
import org.springframework.beans.factory.DisposableBean;
import org.springframework.beans.factory.InitializingBean;

public class QueueConsumerService  implements InitializingBean, DisposableBean {

	private static Logger logger = Logger.getLogger(Logger.LOGGER_DEFAULT);
	
	private String uri ;			//  : URI to activemq broker.
	private String queue;			//  : name of queue to consume.
	private int maxThread;			//  : thread count to dispatch the consumer threads.

	Connection connection = null;
	Session[] sessions = null;
	DefaultQueueConsumer[] consumers  = null;

	ExecutorService es = null;
	
	public String getUri() {
		return uri;
	}

	public void setUri(String uri) {
		this.uri = uri;
	}

	public String getQueue() {
		return queue;
	}

	public void setQueue(String queue) {
		this.queue = queue;
	}

	public int getMaxThread() {
		return maxThread;
	}

	public void setMaxThread(int maxThread) {
		this.maxThread = maxThread;
	}

	/**
	 * 스프링의 InitializingBean의 구현으로 Queue Consumer를 시작한다.
	 */
	@Override
	public void afterPropertiesSet() throws Exception {
		startConsumer();
	}

	/**
	 * 스프링의 DisposableBean의 구현으로 Queue Consumer를 종료한다.
	 */
	@Override
	public void destroy() throws Exception {
		stopConsumer();
	}

	public void startConsumer() {
		 try {
			   ActiveMQConnectionFactory connectionFactory = new ActiveMQConnectionFactory(uri);
			   // Appends com.vallano to the factory's trusted packages while trust-all stays off,
			   // so ObjectMessage payloads such as EAIMessage can be deserialized by the
			   // consumers.
			   List<String> trustedPackages = new ArrayList<String>(connectionFactory.getTrustedPackages());
			   trustedPackages.add("com.vallano");
			   connectionFactory.setTrustAllPackages(false);
			   connectionFactory.setTrustedPackages(trustedPackages);
			   // Each consumer's run() loops until stopped and holds its thread, so the pool must
			   // be as large as the consumer count; a maxThread of zero or less makes this call
			   // throw.
			   es = Executors.newFixedThreadPool(maxThread);
			   connection = connectionFactory.createConnection();
			   connection.start();

			   consumers = new DefaultQueueConsumer[maxThread];
			   for(int i=0; i<maxThread; i++){
				   
				   DefaultQueueConsumer consumer = new DefaultQueueConsumer("AMQ-"+i, connection, queue);
				   es.submit(consumer);
				   consumers[i] = consumer;
			   }
				logger.info("Start ActiveMQ QueueListener  [ uri="+uri+", queue="+queue+", maxthread="+maxThread+"] and wait for listening");
				
		 } catch (Exception ex) {
			   // Releases what was opened and rethrows unchecked, so a failed start also fails
			   // Spring bean initialization.
			   ex.printStackTrace();
			   if(connection!=null) try{connection.close();}catch(Exception e){ logger.warn(e.getMessage());}
			   connection = null;
			   if(es!=null) es.shutdown();
			   es = null;
			   throw new IllegalStateException(ex);
		 }
	}

	public void stopConsumer() {
		// Bounded by maxThread rather than the array; if startup failed before the array was
		// filled, each failing stop is only logged.
		for(int i=0; i<maxThread; i++){
			try{consumers[i].stop();}catch(Exception e){ logger.warn(e.getMessage());}
		}
		if(es!=null) es.shutdown();
		es = null;
		if(connection!=null) try{connection.close();}catch(Exception e){ logger.warn(e.getMessage());}
		connection = null;
	}

	//  : usage only for test.
	public static void main(String [] argv) throws Exception{
		// Test driver on an in-VM, non-persistent broker: starts ten consumers, lets them poll for
		// two seconds, then stops them.
		QueueConsumerService service= new QueueConsumerService();
		service.setUri("vm://localhost?broker.persistent=false&broker.useJmx=false");
		service.setQueue("TESTQ1");				// name of queue to consume.
		service.setMaxThread(10);				// thread count to dispatch the consumer threads.
		service.startConsumer();
		
		Thread.sleep(2000);
		service.stopConsumer();
		Thread.sleep(2000);
		
	}

}
