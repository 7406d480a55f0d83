/*
 * Has no fields or behavior, only a public no-argument constructor.
 */
package com.vallano.eai.rms.onl.vo;

public class MonitorSmsVo {

	public MonitorSmsVo() {}
}
