/*
 * Runs a Spring-managed RabbitMQ queue listener: after the bean's properties are set it opens one
 * connection whose consumer work runs on a fixed pool of maxThread threads. It then opens
 * maxThread channels, each subscribed to the same queue with manual acknowledgement and handing
 * deliveries to DefaultQueueConsumer. The channels and consumerTags arrays stay index-aligned so
 * that stopping, on bean destroy or after a failed start, can cancel and close each subscription
 * before closing the connection and the pool.
 */
package com.vallano.eai.flowcontrol.rabbitmq;

import com.vallano.eai.common.util.Logger;
import com.rabbitmq.client.Channel;
import com.rabbitmq.client.Connection;
import com.rabbitmq.client.ConnectionFactory;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeoutException;

import org.springframework.beans.factory.DisposableBean;
import org.springframework.beans.factory.InitializingBean;

public class QueueConsumerService implements InitializingBean, DisposableBean {  
	 private static Logger logger = Logger.getLogger(Logger.LOGGER_DEFAULT);
	
	 private String uri;
	 private String queue;
	 private int maxThread;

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

	@Override
	public void afterPropertiesSet() throws Exception {
		startConsumer();
	}

	@Override
	public void destroy() throws Exception {
		stopConsumer();
	}
	  
    private Channel channels[];
    private String consumerTags[];
    private Connection conn;
    private ExecutorService es;

    public void startConsumer() {
        try {
	        ConnectionFactory factory = new ConnectionFactory();
	        factory.setUri(this.uri);
	        // The pool size matches the channel count; a maxThread of zero or less makes this call
	        // throw, which the catch below turns into an IllegalStateException.
	        es = Executors.newFixedThreadPool(maxThread);
	        conn = factory.newConnection(es);	
	        
	        channels = new Channel[maxThread];
	        consumerTags = new String[maxThread];
	        for(int i=0; i<maxThread; i++) {
		        Channel channel = conn.createChannel();
		        //ACK 처리 전까지 consumer당 하나의 메세지만 전달받도록 prefetch_count를 1로 설정
		        channel.basicQos(1);
				//큐가 존재하지 않을 경우 큐를 생성한다.
		        channel.queueDeclare(queue, false, false, false, null);
		        //자동 ACK 없이 큐를 구독하고, 서버에서 발급한 consumerTag를 보관한다.
		        String consumerTag = channel.basicConsume(queue, false, new DefaultQueueConsumer(channel));
		        channels[i]= channel;
		        consumerTags[i] = consumerTag;
	        }
	        //URI의 계정 정보는 로그에 남기지 않는다.
	        String maskedUri = uri.replaceAll("//[^/@]*@", "//****@");
	        logger.info("Start RabbitMQ QueueListener  [ uri=" + maskedUri + ", queue=" + queue + ", maxthread=" + maxThread + "] and wait for listening");
	    }  catch(Exception ex){
	    	ex.printStackTrace();
	    	// Undoes a partial start, so channels opened before the failure are cancelled and
	    	// closed before the exception propagates.
	    	stopConsumer();
	    	throw new IllegalStateException("Failed to start RabbitMQ QueueListener", ex);
	    }  

    }
    public void stopConsumer() {
        // Channels is still null when the consumer never started or failed before the arrays were
        // created.
        if(channels == null) {
        	closeConnection();
        	return;
        }
        for(int i=0; i<maxThread; i++) {
        	// Slots stay null when startup failed before reaching that index.
        	if(channels[i] == null) {
        		continue;
        	}
			try {
				channels[i].basicCancel(consumerTags[i]);
		        channels[i].close();
			} catch (IOException | TimeoutException e) {
				logger.warn(e.getMessage());
			}
        	
        }
        closeConnection();
    }

    private void closeConnection() {
        try {
            if(conn != null && conn.isOpen()) {
                conn.close();
            }
        } catch (IOException e) {
            logger.warn(e.getMessage());
        }
        // The pool is shut down only after the connection closes, because the connection was built
        // on this executor.
        if(es != null) {
            es.shutdown();
        }
    }
}
