/*
 * Each instance opens one connection from the FlowRouter routing.connection.factory URL, and one
 * non-transacted CLIENT_ACKNOWLEDGE session for each receiver slot. startReceiving attaches a
 * ReceiverObject listener to each session, so messages are handled on the JMS client's delivery
 * threads, one at a time per session. stopReceiving closes the consumers and sessions but keeps
 * the connection, and a later startReceiving opens new sessions on it; close ends the connection.
 * Counters and status are kept per slot under that slot's own lock, and getStatus and
 * getMessageCount read them on demand.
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
import com.rabbitmq.jms.admin.RMQConnectionFactory;

import java.util.Arrays;
import java.util.Enumeration;
import java.util.Properties;

import javax.jms.Message;
import javax.jms.MessageListener;
import javax.jms.ObjectMessage;
import javax.jms.QueueConnection;
import javax.jms.QueueReceiver;
import javax.jms.QueueSession;
import javax.jms.Session;

/**
 * The RabbitMQ (amqp:) queue receiver of FCQueueReceiverManager, with the API of
 * FCActiveMqReceiver, on RabbitMQ's JMS client: it takes the ObjectMessages (EAIMessage, string
 * properties) that FlowRouter's JMSSender queues through the JNDI connection factory of the same
 * broker URL. Each message is processed through the routing's sync path with the receiver's retry
 * count and delay, and one that stays in error is sent to the error queue. RabbitMQ's JMS client
 * has no selectors on queues: the selector is kept for display only.
 */
public class FCRabbitMqReceiver {

	private static Logger logger = Logger.getLogger(Logger.LOGGER_DEFAULT);

	private String receiverName;
	private String queueName;
	private String errorQueueName;
	private int receiverCount;
	private int errorDelayTimeMs;
	private int retryCount;
	private String messageSelector = "";
	private String description;

	private QueueConnection connection;
	private ReceiverObject[] receiverObj;
	private String connectionUrl;

	/**
	 * True until startReceiving completes and again after stopReceiving; it keeps listeners from
	 * being attached twice.
	 */
	public boolean allThreadDowned = true;

	public FCRabbitMqReceiver(String rcvName, String qname, String errorqname, int rcvCount, int delayMs,
			int retryCnt, boolean isTx, int ackMode, String msgSelector, String descr) throws Exception {
		this.receiverName = rcvName == null ? null : rcvName.trim();
		this.queueName = qname == null ? null : qname.trim();
		this.errorQueueName = errorqname == null ? null : errorqname.trim();
		this.receiverCount = rcvCount;
		this.errorDelayTimeMs = delayMs;
		this.retryCount = retryCnt;
		this.messageSelector = msgSelector == null ? null : msgSelector.trim();
		this.description = descr;

		connectionUrl = PropManager.getInstance().getProperty("FlowRouter", "routing.connection.factory");
		if (logger.isInfo()) logger.info("RabbitMQ Connection : " + connectionUrl.replaceAll("//[^/@]*@", "//****@"));

		// Sized before the try, so a negative count throws here before any connection is opened;
		// zero gives a receiver with no sessions.
		receiverObj = new ReceiverObject[receiverCount];
		try {
			RMQConnectionFactory factory = new RMQConnectionFactory();
			factory.setUri(connectionUrl);
			// The queue carries FlowRouter's EAIMessage, in the JMS client's envelope with the destination that
			// JMSSender looked up (RabbitMQ's, or the weblogic.jndi provider's): only these classes are read.
			factory.setTrustedPackages(Arrays.asList("com.vallano.eai", "java.lang", "java.util", "com.rabbitmq.jms", "weblogic.jndi"));
			connection = factory.createQueueConnection();
			for (int i = 0; i < receiverCount; i++) {
				receiverObj[i] = new ReceiverObject(i, connection.createQueueSession(false, Session.CLIENT_ACKNOWLEDGE));
			}
			// Starting the connection only enables delivery; nothing is consumed until
			// startReceiving attaches the listeners.
			connection.start();
		} catch (Exception e) {
			if (logger.isError()) logger.error(" Exception while in constructor : ", e);
			// Releases whatever connection was opened; the rethrow then leaves the caller without
			// an instance.
			close();
			throw e;
		}
	}

	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("[ FCRabbitMqReceiver INFO ]");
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
	 * If one slot's start throws partway, the flag stays true even though the earlier slots
	 * already have listeners.
	 */
	public synchronized void startReceiving() throws Exception {
		if (!this.allThreadDowned) {
			throw new Exception("Thread Started Already !");
		}
		for (int i = 0; i < receiverObj.length; i++) {
			receiverObj[i].start();
		}
		this.allThreadDowned = false;
	}

	/**
	 * Runs whether or not receiving was started; each slot's stop catches its own exception, so
	 * one failing slot does not keep the others open.
	 */
	public synchronized void stopReceiving() {
		for (int i = 0; i < receiverObj.length; i++) {
			if (receiverObj[i] != null) receiverObj[i].stop();
		}
		this.allThreadDowned = true;
	}

	public synchronized void clearReceived() {
		for (int i = 0; i < receiverObj.length; i++) {
			if (receiverObj[i] != null) receiverObj[i].clearCount();
		}
	}

	/**
	 * One row per slot: receiver name with slot index, received count, processed count, and status
	 * 0, 1 or 2 as in receiverStatus.
	 */
	public String[][] getStatus() {
		String[][] receiveStatus = new String[receiverObj.length][4];
		for (int i = 0; i < receiverObj.length; i++) {
			if (receiverObj[i] != null) {
				receiveStatus[i][0] = receiverName + "-" + i;
				receiveStatus[i][1] = String.valueOf(receiverObj[i].msgCounter);
				receiveStatus[i][2] = String.valueOf(receiverObj[i].msgSuccessCounter);
				receiveStatus[i][3] = String.valueOf(receiverObj[i].receiverStatus);
			}
		}
		return receiveStatus;
	}

	/**
	 * Returns {received, processed} summed over the slots; the reads take no lock, so the two
	 * totals can come from slightly different moments.
	 */
	public String[] getMessageCount() {
		int receivedTotal = 0;
		int successTotal = 0;
		for (int i = 0; i < receiverObj.length; i++) {
			if (receiverObj[i] != null) {
				receivedTotal += receiverObj[i].msgCounter;
				successTotal += receiverObj[i].msgSuccessCounter;
			}
		}
		return new String[] { String.valueOf(receivedTotal), String.valueOf(successTotal) };
	}

	public void close() {
		try {
			// Closing the connection also closes its sessions and consumers, as JMS defines.
			if (connection != null) connection.close();
		} catch (Exception ex) {
			if (logger.isError()) logger.error("In exit(): Caught Exception trying to close connection(s)", ex);
		}
	}

	/**
	 * One consumer per session; a message is acknowledged after it was processed.
	 */
	private class ReceiverObject implements MessageListener {

		private int id;
		private QueueSession session;
		/**
		 * Set once the session is closed, because a closed JMS session cannot be reused; start
		 * then opens a new one.
		 */
		private boolean sessionClosed = false;
		private QueueReceiver consumer;
		/**
		 * Volatile for readers such as getStatus; increments and resets go through lockCounter
		 * because ++ is not atomic.
		 */
		private volatile int msgCounter = 0;
		private volatile int msgSuccessCounter = 0;
		private volatile int receiverStatus = 0; // 0 : Waiting, 1 : Receiving, 2 : Retrying
		private final Object lockCounter = new Object();
		/**
		 * Cleared first by stop, so a running retry loop and the pause after a message end at
		 * their next check.
		 */
		private volatile boolean keepRunning = false;

		ReceiverObject(int id, QueueSession session) {
			this.session = session;
			this.id = id;
		}

		void start() throws Exception {
			if (sessionClosed) {
				session = connection.createQueueSession(false, Session.CLIENT_ACKNOWLEDGE);
				sessionClosed = false;
			}
			keepRunning = true;
			consumer = session.createReceiver(session.createQueue(queueName));
			// Setting the listener makes the session push messages to onMessage asynchronously
			// instead of being polled.
			consumer.setMessageListener(this);
		}

		// closing waits for a message in progress, so that it is acknowledged before the session closes
		void stop() {
			keepRunning = false;
			try {
				if (consumer != null) consumer.close();
				sessionClosed = true;
				session.close();
			} catch (Exception e) {
				if (logger.isWarn()) logger.warn(receiverName + "] stop receiverObj[" + id + "] - " + e.getMessage());
			}
		}

		void clearCount() {
			synchronized (lockCounter) {
				msgCounter = 0;
				msgSuccessCounter = 0;
			}
		}

		@Override
		public void onMessage(Message message) {
			synchronized (lockCounter) {
				receiverStatus = 1;
				msgCounter++;
			}
			EAIMessage eaiMessage = null;
			Properties prop = new Properties();
			try {
				// A message that is not an ObjectMessage holding an EAIMessage fails here and
				// leaves eaiMessage null. No error log is then sent to EAILogSender, and the
				// message is still acknowledged in finally.
				eaiMessage = (EAIMessage) ((ObjectMessage) message).getObject();
				for (Enumeration<?> names = message.getPropertyNames(); names.hasMoreElements();) {
					String name = (String) names.nextElement();
					// Only properties with a non-null string value are copied; they go with every
					// call and with a redirect to the error queue.
					if (message.getStringProperty(name) != null) prop.setProperty(name, message.getStringProperty(name));
				}
				if (logger.isDebug()) logger.debug(receiverName + "] receiverObj[" + id + "] Executed - " + eaiMessage.getEAISvcCd() + ":" + eaiMessage.getSvcOgNo());

				RoutingVO routingVO = RoutingManager.getInstance().getRoutingVO(eaiMessage.getFlwCntlRtnNm());
				// A null RoutingVO for this routing name makes this line throw into the catch
				// below.
				String serviceURI = routingVO.getSyncRoutingPath();

				EAIMessage resEAIMessage = null;
				int retry = 1;
				// Status 2 is set only for counts above 1, so a count of -1 or 1 leaves the status
				// at 1.
				if (retryCount > 1) receiverStatus = 2;
				// retryCount -1 : retry until success or stop; 0 : the message is skipped
				while ((retry <= retryCount || retryCount == -1) && keepRunning) {
					// Example with retryCount 3 and every response failing: calls at retry 1, 2
					// and 3, a pause after each, and the loop ends holding the last error
					// response. With retryCount 0 the loop never runs, resEAIMessage stays null,
					// and the message is counted and acknowledged without any call.
					resEAIMessage = ElinkESBProcessProxy.callElinkESBProcess(serviceURI, eaiMessage, true, prop);
					// A null response, or one that MessageUtil.checkRspErrCd accepts, ends the
					// loop at once.
					if (resEAIMessage == null || MessageUtil.checkRspErrCd(resEAIMessage.getRspErrCd())) {
						break;
					}
					if (logger.isWarn()) logger.warn(receiverName + "] Call Error(" + resEAIMessage.getRspErrCd() + ") Retry - " + retry + "/" + retryCount);
					if (errorDelayTimeMs > 0) {
						try { Thread.sleep(errorDelayTimeMs); } catch (InterruptedException e) { }
					}
					retry++;
				}
				synchronized (lockCounter) {
					// Counts every message that got past the loop without an exception, including
					// ones about to be redirected.
					msgSuccessCounter++;
				}
				// Only a non-null response still rejected by checkRspErrCd is redirected, and only
				// when an error queue name is set. The original message and its properties go
				// through JMSSender to the same broker URL.
				if (resEAIMessage != null && !MessageUtil.checkRspErrCd(resEAIMessage.getRspErrCd())
						&& errorQueueName != null && errorQueueName.length() > 0) {
					if (logger.isWarn()) logger.warn(receiverName + "] Redirect Messsage to - " + errorQueueName);
					JMSSender.sendToQueue(eaiMessage, connectionUrl, errorQueueName, prop);
				}
			} catch (Exception ex) {
				if (logger.isError()) logger.error(receiverName + "] receiverObj[" + id + "] - " + ex.getMessage(), ex);
				if (eaiMessage != null) {
					String rspErrorCode = "RECEAIFQR001";
					eaiMessage.setRspErrCd(rspErrorCode);
					eaiMessage.setRspErrMsg(ExceptionUtil.make(ex, rspErrorCode, new String[] { eaiMessage.getEAISvcCd() }));
					eaiMessage.setLogPssSno("R".equals(eaiMessage.getStdMsg().getSTDHeader().getMesgDmanDvcd()) ? Keys.LOG_SEQ_4 : Keys.LOG_SEQ_2);
					try {
						// A failure to write the error log is itself only logged, so the finally
						// block still runs.
						EAILogSender.send(eaiMessage, null);
					} catch (Exception e) {
						if (logger.isError()) logger.error(receiverName + "] ErrorLogging :" + e.getMessage());
					}
				}
			} finally {
				receiverStatus = 0;
				try {
					// Acknowledgement runs even after an exception. In CLIENT_ACKNOWLEDGE mode it
					// covers every message the session has delivered so far, so a failed message
					// is not redelivered.
					message.acknowledge();
				} catch (Exception e) {
					if (logger.isError()) logger.error(receiverName + "] receiverObj[" + id + "] acknowledge - " + e.getMessage());
				}
			}
			// This pause follows every message, not only errors, and holds the slot's delivery
			// thread: a 500 ms delay limits each slot to about two messages per second.
			if (errorDelayTimeMs > 0 && keepRunning) {
				try { Thread.sleep(errorDelayTimeMs); } catch (InterruptedException e) { }
			}
		}
	}
}
