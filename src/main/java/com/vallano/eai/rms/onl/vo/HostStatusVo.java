package com.vallano.eai.rms.onl.vo;

/**
 * Base of the host status objects (TodaysHostStatusVo); its subclasses carry the readings.
 */
public class HostStatusVo extends MonitorDataVo {

	/**
	 * Changing this value makes instances serialized with the old value fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;
}
