/*
 * Holds string arrays keyed by name in a map, plus one queue name and a nine-slot info array that
 * the Udp-named accessors read and write.
 */
package com.vallano.eai.rms.onl.vo;

import java.util.Arrays;
import java.util.HashMap;

public class JmsMonitorVo  extends MonitorDataVo {

	private HashMap data = new HashMap();
	
 	private String queueName;
 	/**
 	 * Starts as nine null strings; setUdpInfo replaces the whole array with no length check.
 	 */
 	private String[] info = new String[9];

	public String getUdpQueueName() {
		return queueName;
	}

	public void setUdpQueueName(String queueName) {
		this.queueName = queueName;
	}

	public String[] getUdpInfo() {
		return info;
	}

	public void setUdpInfo(String[] info) {
		this.info = info;
	}

	public HashMap getData() {
		return data;
	}

	public void setData(HashMap data) {
		this.data = data;
	}
	
	/**
	 * Returns null for an unknown name, and throws ClassCastException if setData stored a value
	 * that is not a String[] under that name.
	 */
	public String[] getJmsVo(String name) {
		return (String[])data.get(name);
	}
	
	public void setArrayData(String name, String[] info) {
		data.put(name, info);
	}

	@Override
	public String toString() {
		return "JmsMonitorVo [data=" + data + ", queueName=" + queueName + ", info=" + Arrays.toString(info) + "]";
	}

	// 1. Queue 리스트
	// 2. Queue 명
	// 3. ConnectionCount 
	// 4. MessageCount 
	// 5. SenderCount 
	// 6. SubscriberCount 
	// 7. ConsumerCount 
	// 8. ProducerCount 
	// 9. BytesHandleCount 
	// 10. BytesHandleHighCount
}
