/*
 * A command whose constructor stamps host, instance and the runtime class name as its category.
 */
package com.vallano.eai.rms.onl.vo;

public class RefreshCommand extends MonitorDataVo {

	private static final long serialVersionUID = -7346385832223005746L;

	public RefreshCommand(String hostName, String instanceName){
		this.setHostName(hostName);
		this.setInstanceName(instanceName);
		// getClass() gives the runtime class, so a subclass instance would carry the subclass's
		// fully qualified name instead of this one.
		this.setCategory(this.getClass().getName());
	}

}
