/*
 * Holds one entry of the SMS de-duplication map: the time the message was last sent, how many
 * times it has occurred, and the key text itself. The count starts from the constructor value, and
 * increaseOccurCount adds one to it.
 */
package com.vallano.eai.common.util;

import java.io.Serializable;

public class SMSLogVO implements Serializable {

	private static final long serialVersionUID = 1L;
	
	private long initTimeMillis;
	private int occurCount;
	private String logMessage;
	
	public SMSLogVO(long initTimeMillis, int occurCount, String logMessage) {
		this.initTimeMillis = initTimeMillis;
		this.occurCount = occurCount;
		this.logMessage = logMessage;
	}

	public long getInitTimeMillis() {
		return initTimeMillis;
	}

	public void setInitTimeMillis(long initTimeMillis) {
		this.initTimeMillis = initTimeMillis;
	}

	public String getLogMessage() {
		return this.logMessage;
	}

	public void setLogMessage(String logMessage) {
		this.logMessage = logMessage;
	}

	public int getOccurCount() {
		return occurCount;
	}

	public void setOccurCount(int occurCount) {
		this.occurCount = occurCount;
	}
	
	public void increaseOccurCount() {
		this.occurCount++;
	}
}
