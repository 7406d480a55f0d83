package com.vallano.eai.rms.onl.vo;

import java.io.Serializable;

/**
 * Base of the monitoring data objects sent between an EAI instance and the monitor: which host and
 * instance sent it, and its category.
 */
public class MonitorDataVo implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * All three fields start null until set, and only the host name can be read back through this
	 * class.
	 */
	private String hostName;
	private String instanceName;
	private String category;

	public String getHostName() {
		return hostName;
	}

	public void setHostName(String hostName) {
		this.hostName = hostName;
	}

	public void setInstanceName(String instanceName) {
		this.instanceName = instanceName;
	}

	public void setCategory(String category) {
		this.category = category;
	}
}
