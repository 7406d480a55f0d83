package com.vallano.eai.flowcontrol.jms;

import com.vallano.eai.common.exception.ExceptionUtil;
import com.vallano.eai.common.logger.EAILogSender;
import com.vallano.eai.common.message.EAIMessage;
import com.vallano.eai.common.property.PropManager;
import com.vallano.eai.common.routing.ElinkESBProcessProxy;
import com.vallano.eai.common.routing.RoutingManager;
import com.vallano.eai.common.routing.RoutingVO;
import com.vallano.eai.common.util.Logger;
import com.vallano.eai.common.util.MessageUtil;
import com.rabbitmq.client.AMQP;
import com.rabbitmq.client.Channel;
import com.rabbitmq.client.Connection;
import com.rabbitmq.client.ConnectionFactory;
import com.rabbitmq.client.DefaultConsumer;
import com.rabbitmq.client.Envelope;

import java.io.IOException;
import java.util.Map;
import java.util.Properties;

import org.apache.commons.lang.SerializationUtils;

/**
 * The RabbitMQ (amqp:) queue receiver of FCQueueReceiverManager, with the API of
 * FCActiveMqReceiver. A message body is a serialized EAIMessage and its headers are the
 * properties, as flowcontrol.rabbitmq.DefaultQueueConsumer reads them; each message is processed
 * through the routing's sync path with the receiver's retry count and delay, and one that stays in
 * error is copied to the error queue. AMQP has no message selectors: the selector is kept for
 * display only.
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

	private Connection connection;
	private ReceiverObject[] receiverObj;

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

		String connectionUrl = PropManager.getInstance().getProperty("FlowRouter", "routing.connection.factory");
		if (logger.isInfo()) logger.info("RabbitMQ Connection : " + connectionUrl.replaceAll("//[^/@]*@", "//****@"));

		receiverObj = new ReceiverObject[receiverCount];
		try {
			ConnectionFactory factory = new ConnectionFactory();
			factory.setUri(connectionUrl);
			connection = factory.newConnection(receiverName);
			for (int i = 0; i < receiverCount; i++) {
				Channel channel = connection.createChannel();
				channel.basicQos(1);
				channel.queueDeclare(queueName, false, false, false, null);
				receiverObj[i] = new ReceiverObject(i, channel);
			}
		} catch (Exception e) {
			if (logger.isError()) logger.error(" Exception while in constructor : ", e);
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

	public synchronized void startReceiving() throws Exception {
		if (!this.allThreadDowned) {
			throw new Exception("Thread Started Already !");
		}
		for (int i = 0; i < receiverObj.length; i++) {
			receiverObj[i].start();
		}
		this.allThreadDowned = false;
	}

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
			if (connection != null && connection.isOpen()) connection.close();
		} catch (Exception ex) {
			if (logger.isError()) logger.error("In exit(): Caught Exception trying to close connection(s)", ex);
		}
	}

	/**
	 * One consumer per channel; a delivery is acknowledged after it was processed.
	 */
	private class ReceiverObject extends DefaultConsumer {

		private int id;
		private String consumerTag;
		private volatile int msgCounter = 0;
		private volatile int msgSuccessCounter = 0;
		private volatile int receiverStatus = 0; // 0 : Waiting, 1 : Receiving, 2 : Retrying
		private final Object lockCounter = new Object();
		private volatile boolean keepRunning = false;

		ReceiverObject(int id, Channel channel) {
			super(channel);
			this.id = id;
		}

		void start() throws IOException {
			keepRunning = true;
			consumerTag = getChannel().basicConsume(queueName, false, this);
		}

		// waits for a delivery in progress, so that it is acknowledged before the channel closes
		synchronized void stop() {
			keepRunning = false;
			try {
				if (consumerTag != null && getChannel().isOpen()) getChannel().basicCancel(consumerTag);
				if (getChannel().isOpen()) getChannel().close();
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
		public synchronized void handleDelivery(String tag, Envelope envelope, AMQP.BasicProperties properties, byte[] body) throws IOException {
			synchronized (lockCounter) {
				receiverStatus = 1;
				msgCounter++;
			}
			EAIMessage eaiMessage = null;
			Properties prop = new Properties();
			try {
				eaiMessage = (EAIMessage) SerializationUtils.deserialize(body);
				Map<String, Object> headers = properties.getHeaders();
				if (headers != null) {
					for (Map.Entry<String, Object> h : headers.entrySet()) {
						if (h.getValue() != null) prop.setProperty(h.getKey(), h.getValue().toString());
					}
				}
				if (logger.isDebug()) logger.debug(receiverName + "] receiverObj[" + id + "] Executed - " + eaiMessage.getEAISvcCd() + ":" + eaiMessage.getSvcOgNo());

				RoutingVO routingVO = RoutingManager.getInstance().getRoutingVO(eaiMessage.getFlwCntlRtnNm());
				String serviceURI = routingVO.getSyncRoutingPath();

				EAIMessage resEAIMessage = null;
				int retry = 1;
				if (retryCount > 1) receiverStatus = 2;
				// retryCount -1 : retry until success or stop; 0 : the message is skipped
				while ((retry <= retryCount || retryCount == -1) && keepRunning) {
					resEAIMessage = ElinkESBProcessProxy.callElinkESBProcess(serviceURI, eaiMessage, true, prop);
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
					msgSuccessCounter++;
				}
				if (resEAIMessage != null && !MessageUtil.checkRspErrCd(resEAIMessage.getRspErrCd())
						&& errorQueueName != null && errorQueueName.length() > 0) {
					if (logger.isWarn()) logger.warn(receiverName + "] Redirect Messsage to - " + errorQueueName);
					getChannel().queueDeclare(errorQueueName, false, false, false, null);
					getChannel().basicPublish("", errorQueueName, properties, body);
				}
			} catch (Exception ex) {
				if (logger.isError()) logger.error(receiverName + "] receiverObj[" + id + "] - " + ex.getMessage(), ex);
				if (eaiMessage != null) {
					String rspErrorCode = "RECEAIFQR001";
					eaiMessage.setRspErrCd(rspErrorCode);
					eaiMessage.setRspErrMsg(ExceptionUtil.make(ex, rspErrorCode, new String[] { eaiMessage.getEAISvcCd() }));
					eaiMessage.setLogPssSno("R".equals(eaiMessage.getStdMsg().getSTDHeader().getMesgDmanDvcd()) ? 400 : 200);
					try {
						EAILogSender.send(eaiMessage, null);
					} catch (Exception e) {
						if (logger.isError()) logger.error(receiverName + "] ErrorLogging :" + e.getMessage());
					}
				}
			} finally {
				receiverStatus = 0;
				getChannel().basicAck(envelope.getDeliveryTag(), false);
			}
			if (errorDelayTimeMs > 0 && keepRunning) {
				try { Thread.sleep(errorDelayTimeMs); } catch (InterruptedException e) { }
			}
		}
	}
}
