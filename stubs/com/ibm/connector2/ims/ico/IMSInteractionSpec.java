// Stand-in for com.ibm.connector2.ims.ico.IMSInteractionSpec (IBM IMS TM Resource Adapter), which no
// Maven registry serves. Only the properties IMSAdapter sets.
package com.ibm.connector2.ims.ico;

import javax.resource.cci.InteractionSpec;

public class IMSInteractionSpec implements InteractionSpec {
	private static final long serialVersionUID = 1L;

	/** SYNC_SEND_RECEIVE */
	public static final int SYNC_SEND_RECEIVE = 1;

	private int interactionVerb = SYNC_SEND_RECEIVE;
	private int commitMode = 1;
	private int socketTimeout = 0;
	private int imsRequestType = 1;
	private String ltermName;

	public void setInteractionVerb(int interactionVerb) {
		this.interactionVerb = interactionVerb;
	}

	public int getInteractionVerb() {
		return interactionVerb;
	}

	public void setCommitMode(int commitMode) {
		this.commitMode = commitMode;
	}

	/** milliseconds, 0 = no timeout */
	public void setSocketTimeout(int socketTimeout) {
		this.socketTimeout = socketTimeout;
	}

	public int getSocketTimeout() {
		return socketTimeout;
	}

	public void setImsRequestType(int imsRequestType) {
		this.imsRequestType = imsRequestType;
	}

	public void setLtermName(String ltermName) {
		this.ltermName = ltermName;
	}

	public String getLtermName() {
		return ltermName;
	}
}
