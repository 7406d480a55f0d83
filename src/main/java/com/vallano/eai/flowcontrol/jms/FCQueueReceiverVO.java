/*
 * Carries the settings of one queue receiver. FCQueueReceiverManager keys it by receiverName and
 * passes its fields one by one to startReceiver. Implementing Serializable lets a whole instance
 * be serialized.
 */
package com.vallano.eai.flowcontrol.jms;

import java.io.Serializable;

public class FCQueueReceiverVO implements Serializable  {
	
	private String receiverName;
	private String queueName;
	private String errorQueueName;
	/**
	 * Defaults apply when a setter is never called: one receiver, no error delay and no retries.
	 */
	private int receiverCount = 1;
	private int errorDelayTimeMs = 0;
	private int retryCount = 0;
	private String messageSelector = "";
	/**
	 * FCQueueReceiverManager starts a receiver in start() or on reload only when this equals "1";
	 * any other value, including null, leaves it stopped with a warning.
	 */
	private String bascQueRcverYn;
	public String getEaiSevrInstncName() {
		return eaiSevrInstncName;
	}
	public void setEaiSevrInstncName(String eaiSevrInstncName) {
		this.eaiSevrInstncName = eaiSevrInstncName;
	}

	private String description;
	/**
	 * Compared with the local server name in loadFCQueueReceiver(); only a matching receiver is
	 * kept and started on this server.
	 */
	private String eaiSevrInstncName;
	
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getMessageSelector() {
		return messageSelector;
	}
	public void setMessageSelector(String messageSelector) {
		this.messageSelector = messageSelector;
	}
	public String getQueueName() {
		return queueName;
	}
	public void setQueueName(String queueName) {
		this.queueName = queueName;
	}

	public int getReceiverCount() {
		return receiverCount;
	}
	public void setReceiverCount(int receiverCount) {
		this.receiverCount = receiverCount;
	}
	public String getReceiverName() {
		return receiverName;
	}
	public void setReceiverName(String receiverName) {
		this.receiverName = receiverName;
	}

	public int getErrorDelayTimeMs() {
		return errorDelayTimeMs;
	}
	public void setErrorDelayTimeMs(int errorDelayTimeMs) {
		this.errorDelayTimeMs = errorDelayTimeMs;
	}
	public String getErrorQueueName() {
		return errorQueueName;
	}
	public void setErrorQueueName(String errorQueueName) {
		this.errorQueueName = errorQueueName;
	}
	public int getRetryCount() {
		return retryCount;
	}
	public void setRetryCount(int retryCount) {
		this.retryCount = retryCount;
	}
	
	public String getBascQueRcverYn() {
		return bascQueRcverYn;
	}
	public void setBascQueRcverYn(String bascQueRcverYn) {
		this.bascQueRcverYn = bascQueRcverYn;
	}

	
}
