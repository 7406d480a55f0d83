package com.vallano.eai.adapter;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import com.vallano.eai.inbound.filter.AdapterFilter;

/**
 * An adapter group filter (TSEAIAD01.FILTERCLASS) that records what RequestDispatcher hands it:
 * "group.adapter:message" for each inbound request of a standard-pattern group.
 */
public class RecordingFilter implements AdapterFilter {

	/**
	 * Static so tests can read what the instances made from the FILTERCLASS name record.
	 * Copy-on-write because requests may be recorded from other threads while a test reads the
	 * list.
	 */
	public static final List<String> seen = new CopyOnWriteArrayList<String>();

	private String group;
	private String adapter;

	public void setAdapterInfo(String adapterGroupName, String adapterName) {
		group = adapterGroupName;
		adapter = adapterName;
	}

	public Object requestPerform(Object message) {
		seen.add(group + "." + adapter + ":" + (message instanceof byte[] ? new String((byte[]) message) : String.valueOf(message)));
		return message;
	}

	public Object responsePerform(Object message) {
		return message;
	}
}
