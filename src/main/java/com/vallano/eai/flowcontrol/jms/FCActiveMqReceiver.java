/*
 * Consumes EAIMessage objects from an ActiveMQ queue with a fixed number of daemon threads, each
 * of which owns its own connection, session and consumer, and passes each decoded message to the
 * flow-control routing path through ElinkESBProcessProxy. The constructor builds the connections
 * and ReceiverObject instances but starts nothing, so startReceiving must be called afterwards to
 * launch the threads. stopReceiving closes each receiver's JMS resources and ends its loop. Failed
 * calls are retried up to a configured count and can be copied to an error queue. Per-receiver
 * counters are read by getStatus and getMessageCount and reset by clearReceived, while the shared
 * threadDowned array lets an exiting thread set allThreadDowned back to true.
 */
package com.vallano.eai.flowcontrol.jms;

import com.vallano.eai.common.exception.ExceptionUtil;
import com.vallano.eai.common.logger.EAILogSender;
import com.vallano.eai.common.logger.Keys;
import com.vallano.eai.common.message.EAIMessage;
import com.vallano.eai.common.property.PropManager;
import com.vallano.eai.common.routing.ElinkESBProcessProxy;
import com.vallano.eai.common.routing.RoutingManager;
import com.vallano.eai.common.routing.RoutingVO;
import com.vallano.eai.common.util.JMSSender;
import com.vallano.eai.common.util.Logger;
import com.vallano.eai.common.util.MessageUtil;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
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

import org.apache.activemq.ActiveMQConnectionFactory;

/**
 * JMS Receiver.
 */
public class FCActiveMqReceiver {

	private static Logger logger = Logger.getLogger(Logger.LOGGER_DEFAULT);
    
	private String receiverName;
	private String queueName;
	private String errorQueueName;
	private int receiverCount;
	/**
	 * Used twice in run: as the pause before each retry after an error response, and as the pause
	 * after every processed message.
	 */
	private int errorDelayTimeMs; //ms
	/**
	 * In run, 0 means the message is consumed without any call, -1 means calls repeat until
	 * success or stop, and n > 0 allows up to n calls.
	 */
	private int retryCount;
	private String messageSelector = "";
	private String description;
	
	/**
	 * Read only in the constructor, so it must be set before construction; when true, an in-VM
	 * non-persistent broker URL replaces the configured one.
	 */
	public static boolean isSingleApplication = false;
		
	private ActiveMQConnectionFactory factory;
	
	/**
	 * One slot per receiver; index i lines up with receiverObj, receiverThread and threadDowned,
	 * and it is also the ReceiverObject id.
	 */
	private Connection[] connection;
	private ReceiverObject[] receiverObj = null;
	
	private boolean isTx = false;		
	
  	private static final DecimalFormat dFormat = new DecimalFormat("#0.0");
	private static DateFormat DATE_FORMAT = null;

	private Thread[] receiverThread = null;
	/**
	 * Set false by a receiver when its run loop starts and true when it exits; the last thread to
	 * find every slot true resets allThreadDowned.
	 */
	private boolean[] threadDowned = null;
	/**
	 * False : there is working Thread, True : No working Thread. (All thread
	 * downed ... For Restart FCManager all thread must be downed...)
	 */
	public boolean allThreadDowned = true;
	
	/**
	 * Replaced by the last two characters of the inst.Name system property when that name is
	 * longer than two characters, e.g. "server03" gives "03"; a two-character name keeps the
	 * default.
	 */
	private static  String instid = "11";
	
	static {

		String serverName = System.getProperty("inst.Name");

		if (serverName != null && serverName.length() > 2) { 
			instid = serverName.substring(serverName.length() - 2, serverName.length());
		}
		
		DATE_FORMAT = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT);
		
		// The instanceof guard is needed because getDateTimeInstance is only declared to return a
		// DateFormat, and applyPattern exists only on SimpleDateFormat.
		if (DATE_FORMAT instanceof SimpleDateFormat) {
			((SimpleDateFormat)DATE_FORMAT).applyPattern("yy/MM/dd kk:mm:ss");
		}

	}

	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("[ FCActiveMqReceiver INFO ]");
		sb.append("\nReveciver Name = ").append(receiverName);
		sb.append(", Queue Name = ").append(queueName);
		sb.append(", Error Queue Name = ").append(errorQueueName);
		sb.append(", Recever Count = ").append(receiverCount);
		sb.append(", Delay Time(ms) = ").append(errorDelayTimeMs);
		sb.append(", Retry Count = ").append(retryCount);
		sb.append(", Selector = ").append(messageSelector);
		sb.append(", Description = ").append(description);
		return sb.toString();
	}
	
	/**
	 * Constructor. Creates one ActiveMQ connection and one receiver object per
	 * receiver thread.
	 * 
	 * @param rcvName
	 *                   - receiver name
	 * @param qname
	 *                   - queue name
	 * @param errorqname
	 *                   - error queue name
	 * @param rcvCount
	 *                   - concurrent receiver count
	 * @param delayMs
	 *                   - wait(ms) before retry and before next message received
	 * @param retryCnt
	 *                   - retry(re-process message) count when error occurs
	 * @param isTx
	 *                   - transaction flag
	 * @param ackMode
	 *                   - acknowledge mode (unused)
	 * @param msgSelector
	 *                   - message selector
	 * @param descr
	 *                   - description
	 * 
	 * @exception Exception
	 *                        error occured throws Exception
	 */
	public FCActiveMqReceiver(
		String rcvName, 
		String qname, 
		String errorqname, 
		int rcvCount, 
		int delayMs,
		int retryCnt,
		boolean isTx, 
		int ackMode,
		String msgSelector,
		String descr	
		) throws Exception {

		this.queueName = qname;
		this.errorQueueName = errorqname;
		this.receiverName = rcvName;
		this.receiverCount = rcvCount;
		this.errorDelayTimeMs = delayMs;
		this.retryCount = retryCnt;
		this.messageSelector = msgSelector;
		this.description = descr;
		
		// Trimming happens after assignment, so null values stay null instead of failing.
		if (queueName != null) queueName = queueName.trim();
		if (errorQueueName != null) errorQueueName = errorQueueName.trim();
		if (receiverName != null) receiverName = receiverName.trim();
		if (messageSelector != null) messageSelector = messageSelector.trim();
				
		this.isTx = isTx;
		
		// All per-receiver arrays are sized by receiverCount; 0 leaves them empty so
		// startReceiving launches nothing, and a negative count throws NegativeArraySizeException
		// here.
		threadDowned = new boolean[receiverCount];

		// Connection creation is required per receiver thread.
		connection = new Connection[receiverCount];
		receiverObj = new ReceiverObject[receiverCount];
		receiverThread = new Thread[receiverCount];

		// Every ReceiverObject gets this same name through setName, and run uses it as the prefix
		// of its log lines.
		String clientId = receiverName;
		
		String connectionUrl = "";
		
		try {
			if (isSingleApplication) {
				if (logger.isDebug()) logger.debug("Local Application Test");
				connectionUrl = "vm://localhost?broker.persistent=false&broker.useJmx=false";					
			}
			else {
				// Common Properties Management Class
				PropManager propManager = PropManager.getInstance();
				// The broker URL comes from the routing.connection.factory key of the FlowRouter
				// property group.
				connectionUrl = propManager.getProperty("FlowRouter", "routing.connection.factory");
			}
		} catch (Exception e) {
			if (logger.isError()) logger.error("FCQueueReceiver: get InitialContext Error : ", e);
			throw e;
		}			
		
		if (logger.isInfo()) logger.info("ActiveMQ Connection : " + connectionUrl);
		
		try {
			factory = new ActiveMQConnectionFactory(connectionUrl);
			// The queue carries FlowRouter's EAIMessage: only its classes and the JDK types in it are read.
			factory.setTrustAllPackages(false);
			factory.setTrustedPackages(Arrays.asList("com.vallano.eai", "java.lang", "java.util"));

			for (int i = 0; i < receiverCount; i++) {
				// Each connection is started, and its session and consumer are created, inside the
				// ReceiverObject constructor, but receive is only called once the thread runs.
				connection[i] = factory.createConnection();
				
				receiverObj[i] = new ReceiverObject(rcvName, i, connection[i], queueName, messageSelector, errorQueueName, errorDelayTimeMs, retryCount, connectionUrl);
				receiverObj[i].setName(clientId);

				if (logger.isDebug()) logger.debug("[" + new Date() + "] Receiver Thread : [" + clientId + "] " + queueName);
				
				// The ReceiverObject is used only as the Runnable; the thread actually started is
				// this wrapper, and daemon status keeps it from blocking JVM exit.
				receiverThread[i] = new Thread(receiverObj[i]);
				receiverThread[i].setDaemon(true);				
			}
		} catch (Exception e) {
			if (logger.isError()) logger.error(" Exception while in constructor : ", e);
			// Closes whichever connections were created before the failure; null slots are skipped
			// by close.
			close();
			throw e;
		}
	}

	/**
	 * Starts the receiver threads.
	 * 
	 * @exception Exception
	 *                        if already started
	 */
	public synchronized void startReceiving() throws Exception {
		// allThreadDowned starts true and only becomes true again when every run loop has exited,
		// so a second call while any receiver is running throws.
		if (!this.allThreadDowned) {
			throw new Exception("Thread Started Already !");
		}
		try {
			for (int i = 0; i < receiverThread.length; i++) {
				receiverThread[i].start();
			}
			// The flag is cleared only after every start call succeeded.
			this.allThreadDowned = false;
		} catch (Exception jmse) {
			if (logger.isError()) logger.error("FCQueueReceiver: JMSException while in startReceiving() method : ", jmse);
			close();
			throw jmse;
		}
	}

	public synchronized void clearReceived() {

		for (int i = 0; i < receiverObj.length; i++) {
			receiverObj[i].clearCount();
		}

	}

	/**
	 * close session.
	 */
	public synchronized void stopReceiving() {

		// stopReceiver closes the consumer, session and connection and clears keepRunning, so a
		// thread blocked in receive returns and leaves its loop at the next check.
		for (int i = 0; i < receiverObj.length; i++) {
			if (receiverObj[i] != null) {
				receiverObj[i].stopReceiver();
			}
			receiverObj[i].stopThread();
		}
		
	}

	/**
	 * Each row holds the name, received count, count of messages that finished the call step, and
	 * status code (0 waiting, 1 receiving, 2 retrying); the fields are read without taking
	 * lockCounter.
	 */
	public String[][] getStatus() {
		
		String[][] receiveStatus = new String[receiverObj.length][4];

		for (int i = 0; i < receiverObj.length; i++) {
			if (receiverObj[i] != null) {
				receiveStatus[i][0] = receiverObj[i].getName();
				receiveStatus[i][1] = String.valueOf(receiverObj[i].msgCounter);
				receiveStatus[i][2] = String.valueOf(receiverObj[i].msgSuccessCounter);
				receiveStatus[i][3] = String.valueOf(receiverObj[i].receiverStatus);
			}
		}
		return receiveStatus;
	}

	/**
	 * 전체 receiver 의 수신 건수와 처리 건수 합계
	 */
	public String[] getMessageCount() {
		
		// Index 0 holds the received total and index 1 the total of messages that finished the
		// call step, summed over all non-null receivers.
		String[] receiveStatus = new String[2];
		int receivedTotal = 0;
		int successTotal = 0;

		for (int i = 0; i < receiverObj.length; i++) {
			if (receiverObj[i] != null) {
				receivedTotal += receiverObj[i].msgCounter;
				successTotal += receiverObj[i].msgSuccessCounter;
			}
		}
		receiveStatus[0] = String.valueOf(receivedTotal);
		receiveStatus[1] = String.valueOf(successTotal);
		
		return receiveStatus;
	}	

    /**
     * Close the JMS connection.
     */
    public void close() {

		// Each connection is closed in its own try so that one failure is logged and the remaining
		// connections are still closed.
		for (int i = 0; i < connection.length; i++) {
			try {
				if (connection[i] != null) {
					connection[i].close();
				}
			} catch (Exception ex) {
				if (logger.isError()) logger.error("In exit(): Caught Exception trying to close connection(s)", ex);
			}
		}
    }
	
	/**
	 * for internal use only. Session 에서 메시지를 receive 한다. run 호출후
	 * stopReceiver 에 의해 중지될때 까지 계속 메시지를 receive 한다.
	 */
	private class ReceiverObject extends Thread implements ExceptionListener {		
		
		private String recvName = null;
		private String queueName = null;
		private Connection connection = null;
		Session session = null;
	    MessageConsumer consumer = null;

	    private int id;
		private int msgCounter = 0;
		private int msgSuccessCounter = 0;
		private int receiverStatus = 0; // 0 : Waiting, 1 : Receiving, 2 : Retrying
		/**
		 * Guards updates to msgCounter and msgSuccessCounter between the receiver thread and
		 * clearCount or the accessors.
		 */
		private Object lockCounter = new Object();
		/**
		 * Set true when run starts and false by stopReceiver; the receive loop continues only
		 * while it stays true.
		 */
		private boolean keepRunning = false;
		private String messageSelector = "";
		private String errorQueueName = "";
		private int errorDelayTimeMs = 0;
		private int retryCount = 0;
		private String queueConFactory = "";
		
		/**
		 * Constructor constructor.
		 * 
		 * @param recvName
		 * @param id
		 *                      thread id
		 * @param connection
		 *                      connection to create session
		 * @param queueName
		 *                      consumer destination name
		 * @param messageSelector
		 * @param errorQueueName
		 * @param errDelayMs
		 * @param retryCnt
		 * @param connectionUri
		 */
		public ReceiverObject(
			String recvName, 
			int id, 
			Connection connection, 
			String queueName, 
			String messageSelector,
			String errorQueueName,
			int errDelayMs,
			int retryCnt,
			String connectionUri) throws Exception {
			init(recvName, id, connection, queueName, messageSelector, errorQueueName, errDelayMs, retryCnt, connectionUri);
		}

		public void init(
			String recvName, 
			int id, 
			Connection connection, 
			String queueName, 
			String messageSelector,
			String errorQueueName,
			int errDelayMs,
			int retryCnt,
			String connectionUri) throws Exception {

			this.recvName = recvName;
			this.id = id;			
			this.connection = connection;
			this.queueName = queueName;
			this.messageSelector = messageSelector;
			this.errorQueueName = errorQueueName;
			this.errorDelayTimeMs = errDelayMs;
			this.retryCount = retryCnt;
			this.queueConFactory = connectionUri;
			
			try {
				// The connection is started and this object registered as its exception listener
				// before the consumer is made, so a later connection failure calls onException. A
				// non-transacted AUTO_ACKNOWLEDGE session acknowledges each message when receive
				// returns, so the broker never redelivers a message whose processing later fails.
				this.connection.start();
				this.connection.setExceptionListener(this);
				session = connection.createSession(false, Session.AUTO_ACKNOWLEDGE);
			    Destination destination = session.createQueue(queueName);
			    consumer = session.createConsumer(destination);
			} catch (Exception jmse) {
				if (logger.isError()) logger.error(
						this.getName()+ "] In ReceiverObject constructor: JMSException while setting up receiverObj[" + id + "]",
						jmse);
				// ReceiverObject has no close of its own, so this calls the outer close, which
				// closes every connection created so far; the rethrown exception then reaches the
				// outer constructor's catch.
				close();
				throw jmse;
			}						
		}

		public int getMsgCount() {
			synchronized (lockCounter) {
				return this.msgCounter;
			}
		}

		public void setMsgCount(int count) {
			synchronized (lockCounter) {
				this.msgCounter = count;
			}
		}
		
		public void clearCount() {
			synchronized (lockCounter) {
				if (logger.isError()) logger.error(this.getName()+ "] Clearing id: [" + id + "] clearing: "+ this.msgCounter);
				this.msgCounter = 0;
				this.msgSuccessCounter = 0;				
			}
		}
		
		public void stopReceiver() {
	        // Consumer, session and connection are closed separately and close errors are ignored,
	        // so one failure does not leave the others open.
	        if (consumer != null) {	            
	            try {
	            	consumer.close();
	            } catch (JMSException e) {
	            }
	        }		
	        if (session != null) {	            
	            try {
	            	session.close();
	            } catch (JMSException e) {
	            }
	        }
	        if (connection != null) {	            
	            try {
	            	connection.close();
	            } catch (JMSException e) {
	            }
	        }
	        keepRunning = false;
		}
		
		public void stopThread() {
		}

		/*
		 *  메시지를 수신하여 FlowControl 라우팅 경로로 처리한다.
		 *  keepRunning 이 false 가 될때 까지 반복한다.
		 */
		public void run() {
		       
	        // The running thread is the wrapper created in the outer constructor, so its default
	        // "Thread-N" name becomes, for example, "ORDER.Q-Thread-3" with the queue name in
	        // front.
	        if (Thread.currentThread().getName().startsWith("Thread-")) {
	        	Thread.currentThread().setName(queueName + "-" + Thread.currentThread().getName());
	        }
	        
			Message message = null;
			
			this.keepRunning = true;
			threadDowned[id] = false;
			
			ObjectMessage omsg = null;
			
			EAIMessage eaiMessage = null;
			
			while (keepRunning) {
				try {	
					receiverStatus = 0;
					
					eaiMessage = null;
					// Waits up to 2 s for a message; on timeout the extra 500 ms sleep makes an
					// idle loop cycle roughly every 2.5 s, re-checking keepRunning each time.
					message = consumer.receive(2000);
					
					if (message == null) {

						Thread.sleep(500); 
						continue;
						
					}else {

		  		    	// The received count rises before the type and content checks, so messages
		  		    	// rejected below are still counted as received.
		  		    	synchronized (lockCounter) {
		  		    		receiverStatus = 1;
		  		    		this.msgCounter++;
		  		    	}								    					                
		
						omsg = null;
						
			            if (message == null) {
				            continue;
			            } else {	
			            	if (message instanceof ObjectMessage) {
			            		omsg = (ObjectMessage) message;
			            	} else {
				                // This reaches the outer catch while eaiMessage is still null, so
				                // only the error is logged and the 10 s pause applies; no error
				                // log message is sent.
				                throw new RuntimeException("Invlid JMS Message Type. - "+message);
			            	}
			            	try {
			                    // Deserialization is bound by the trusted-package list set on the
			                    // factory; a class outside it, or a payload that is not an
			                    // EAIMessage, becomes a RuntimeException.
			                    eaiMessage = (EAIMessage) omsg.getObject();      
			            	} catch (Exception e) {
		                        throw new RuntimeException(this.getName()+ "] EAI메시지가 아닙니다. - "+e.getMessage());
			            	}
		                    if (logger.isDebug()) logger.debug(this.getName()+ "] receiverObj["+ id + "] Executed - " + eaiMessage.getEAISvcCd() + ":" + eaiMessage.getSvcOgNo());
			            }

	  					RoutingManager routingManager = RoutingManager.getInstance();
	  					// The route name carried in the message selects the RoutingVO, whose
	  					// synchronous routing path is the service URI for every attempt.
	  					RoutingVO routingVO = routingManager.getRoutingVO(eaiMessage.getFlwCntlRtnNm());
	  					String serviceURI = routingVO.getSyncRoutingPath();				            	                    
	                    
	                    boolean isLocal = true;
		                  
	                    // Add Message Property
	                    Properties prop = new Properties();
		                // Copies every JMS property as a string so it can go to the process call
		                // and the error-queue copy; a null property value makes
		                // Properties.setProperty throw, which becomes the RuntimeException below.
		                try {
		                    Enumeration en = omsg.getPropertyNames();
		                	while (en.hasMoreElements()) {
		                		String propName = (String)en.nextElement();
		                		String propValue = omsg.getStringProperty(propName);
		                		prop.setProperty(propName, propValue);
		                	}
		                } catch (Exception e) {
		                    throw new RuntimeException(this.getName()+ "] 프라퍼티 설정에러 - "+e.getMessage());
		                }

		                EAIMessage resEAIMessage = null;
		                
		                try {		                	
		                	int retry = 1;
		                	
		                	// The continue skips the call, the counter increment, the error-queue
		                	// copy and the delay, so the message is consumed without processing.
		                	if (retryCount == 0) {
			                    if (logger.isWarn()) logger.warn(this.getName()+ "] SKIP Execute EAISvcCd ("
			                    		+eaiMessage.getEAISvcCd()+") Retry Count - "+retryCount);		                    		
		                		continue;
		                	} else if (retryCount > 1) {
		                		receiverStatus = 2;
		                	}
		                	
		                	// retryCount -1 : retry until success or stop
            	            while ((retry <= retryCount || retryCount == -1) && keepRunning) { 		                	
		                	
								// Worked example with retryCount 2 and two error responses: call,
								// delay, call, delay, loop ends on retry 3, then the error-queue
								// copy and the after-message delay follow.
								resEAIMessage = ElinkESBProcessProxy.callElinkESBProcess(serviceURI, eaiMessage, isLocal, prop);								
								
								// A null response ends the attempts and is handled as a failure by
								// the error-queue check below.
								if (resEAIMessage == null) {
				                    if (logger.isWarn()) logger.warn(this.getName()+ "] response EAIMessage is NULL. SKIP Retry Count - "+retryCount);		                    		
				                    break;
								}
			                	
			                	// A true result ends the attempts and is the same test that
			                	// decides success before the error-queue copy.
			                	if (MessageUtil.checkRspErrCd(resEAIMessage.getRspErrCd())) {
			                		break;
			                	} else {
			                		if (retryCount > 0 && retry <= retryCount) {
					                    if (logger.isWarn()) logger.warn(this.getName()+ "] Call Error("
					                    		+resEAIMessage.getRspErrCd()+") Retry - "+retry+"/"+retryCount);
					                    if (errorDelayTimeMs > 0) {
						                    if (logger.isWarn()) logger.warn(this.getName()+ "] Delay Before Retry - "+errorDelayTimeMs);				                    	
											// An interrupt during the delay is ignored and the
											// next attempt proceeds.
											try { Thread.sleep(errorDelayTimeMs); } catch (Exception e) { }
					                    }
			                		} else {
					                    if (logger.isWarn()) logger.warn(this.getName()+ "] FlowControl Call Error("
					                    		+resEAIMessage.getRspErrCd()+") No Retry");				                    			                			
			                		}
			                	}
			                	retry++;
		                	}
		                
		                } catch (Exception e) {
		                    // An exception from the call is caught here so the message still goes
		                    // through the counter and error-queue steps; resEAIMessage then holds
		                    // the previous attempt's response, or null if none.
		                    if (logger.isError()) logger.error(this.getName()+ "] FlowControl Call Error("
		                    		+(resEAIMessage == null ? null : resEAIMessage.getRspErrCd())+") "+e.getMessage(), e);
		                }

						synchronized (lockCounter) {
		  		    		// Incremented for every message that reaches this point, whatever the
		  		    		// response code.
		  		    		this.msgSuccessCounter++;
						}
	                    
		            	
		            	// 정상 처리되지 않은 경우
	  		    		if (resEAIMessage == null || !MessageUtil.checkRspErrCd(resEAIMessage.getRspErrCd())) {

			            	// ERROR Queue 에 메시지 복제			                    
		  		            if (errorQueueName != null && errorQueueName.length() > 0) {
			                    // The original request message, with its copied properties, is
			                    // sent to the error queue over the same broker URL; a send failure
			                    // falls to the outer catch.
			                    if (logger.isWarn()) logger.warn(this.getName()+ "] Redirect Messsage to - "+errorQueueName);		                    		
			                    JMSSender.sendToQueue(eaiMessage, queueConFactory, errorQueueName, prop);
		                    }
	  		    		}
	                    
	                    // This delay applies after every processed message, successful or not,
	                    // which caps each receiver's rate.
	                    if (errorDelayTimeMs > 0) {
		                    if (logger.isWarn()) logger.warn(this.getName()+ "] Delay Before Receive Next Message - "+errorDelayTimeMs);				                    	
							try { Thread.sleep(errorDelayTimeMs); } catch (Exception e) { }
	                    }
					}
				    				    
				} catch (Exception ex) {
					// Catches failures from receive, message type, deserialization, property copy,
					// routing lookup and the error-queue send.
					if (logger.isError()) logger.error(
						this.getName()+ "] JMSException for receiverObj[" + id + "] - "+ex.getMessage(), ex);
					
					if (eaiMessage != null) {
					String[] msgArgs = new String[1];
					msgArgs[0] = eaiMessage.getEAISvcCd();
					
					// The fixed error code and a message built from the exception and service code
					// are written into the received message before it is logged.
					String rspErrorCode = "RECEAIFQR001";
					String rspErrorMsg = ExceptionUtil.make(ex, rspErrorCode, msgArgs);
					eaiMessage.setRspErrCd(rspErrorCode);
					eaiMessage.setRspErrMsg(rspErrorMsg);

					String mesgDmanDvcd = eaiMessage.getStdMsg().getSTDHeader().getMesgDmanDvcd();
					
					// "R" selects LOG_SEQ_4 and any other value, including null, selects
					// LOG_SEQ_2; calling equals on the literal avoids a null dereference.
					if ("R".equals(mesgDmanDvcd)) {
						eaiMessage.setLogPssSno(Keys.LOG_SEQ_4);
					} else {
						eaiMessage.setLogPssSno(Keys.LOG_SEQ_2);
					}
	
					try {
						// 에러 로그 전송
						EAILogSender.send(eaiMessage, null);									
					} catch (Exception e) {
						if (logger.isError()) logger.error(this.getName()+ "] ErrorLogging :"+e.getMessage());
					}
					}
					
					// This pause follows every caught exception, so a persistent failure repeats
					// at most about every 10 s and stopping may take up to that long.
					try {
						// 에러 반복 Prevent 
						Thread.sleep(10000);
					} catch (Exception e) {
						
					}
	            }
				
			}
			
			// After the loop keepRunning is false, so each exiting thread marks its slot and then
			// scans the array.
			if (!keepRunning) {
				threadDowned[id] = true;
				synchronized(this){
				 boolean tmpDowned = false;
					// allThreadDowned becomes true only if every slot is true; with three
					// receivers and flags [true, false, true] the scan breaks at index 1 and the
					// flag stays false.
					for ( int j = 0; j < threadDowned.length; j++) {
						if ( !threadDowned[j]) {
							tmpDowned = false;
							break;
						} else {
							tmpDowned = true;
						}	
					}
					
					if (tmpDowned) 
						allThreadDowned = true;
				}
					
			}

		} 	

		/**
		 * A connection-level failure closes only this receiver's consumer, session and connection
		 * and ends its loop; the other receivers keep running.
		 */
		public void onException(JMSException exception)
		{
			logger.error("JMS Exception occured.  Shutting down client.");
			this.stopReceiver();
		}
	}

}
