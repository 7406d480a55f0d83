/*
 * Maps each adapter group name to its OutboundChannel and routes add, borrow and remove requests
 * to it through the shared instance from getInstance. A name of the form group.adapter is split at
 * the first dot: the part before selects the channel, and when borrowing, the part after selects a
 * named connection within it. A group must be registered with start or addConnectionGroup before
 * its connections are accepted. Calls for an unknown group do nothing or return null, and
 * exceptions from the channel are discarded.
 */
package com.vallano.eai.adapter.socket.service;

import java.util.HashMap;
import java.util.Iterator;

public class OutboundChannelManager {

	private static OutboundChannelManager instance = new OutboundChannelManager();

	private HashMap pool;

	public OutboundChannelManager() {
		pool = new HashMap();
	}

	public static OutboundChannelManager getInstance() {
		return instance;
	}

	public void stop() {
		removeAll();
	}

	public void removeAll() {
		pool.clear();
	}

	public void start(String adapterGroupName, OutboundChannel channel) {
		addConnectionGroup(adapterGroupName, channel);
	}
	
	/**
	 * Only the first channel registered under a name is kept. A later call with the same name
	 * leaves the existing channel in place.
	 */
	public synchronized void addConnectionGroup(String adapterGroupName,OutboundChannel channel){
		Object o = pool.get(adapterGroupName);
		if (o == null) {
			synchronized (pool) {
				o = pool.get(adapterGroupName);
				if (o == null) {
					pool.put(adapterGroupName, channel);
				}
			}
		}
	}

	public synchronized void addConnection(String adapterGroupName,
			Object connection) {
		// Drops the adapter suffix, so grp.a1 and grp both add to channel grp.
		if(adapterGroupName.indexOf('.') != -1) adapterGroupName = adapterGroupName.substring(0,adapterGroupName.indexOf('.'));
		OutboundChannel channel = getChannel(adapterGroupName);
		if (channel == null) {
			return;
		}

		try {
			channel.addConnection(connection);
		} catch (Exception e) {
		}
	}

	public void stop(String adapterGroupName) {
		OutboundChannel channel = getChannel(adapterGroupName);
		if (channel == null) {
			return;
		}
		try {
			channel.removeAllConnection();
		} catch (Exception e) {
		}
		// The channel is emptied first and then unregistered, so getChannel returns null for this
		// group afterwards.
		pool.remove(adapterGroupName);
	}

	public OutboundChannel getChannel(String adapterGroupName) {
		return (OutboundChannel) pool.get(adapterGroupName);
	}
	
	public boolean hasChannel(String adapterGroupName) {
		return pool.containsKey(adapterGroupName);
	}

	

	public synchronized SocketService getConnection(String adapterGroupName) {
		String adapterName = null;
		// "group.adapter" selects a specific adapter within the group
		if(adapterGroupName.indexOf('.') != -1){
			// For grp.a1 this yields a1, and the next line turns the group name into grp.
			adapterName = adapterGroupName.substring(adapterGroupName.indexOf('.')+1);
			adapterGroupName = adapterGroupName.substring(0,adapterGroupName.indexOf('.'));
		}
		OutboundChannel channel = getChannel(adapterGroupName);

		if (channel == null) {
			return null;
		}

		SocketService connection = null;

		try {
			if(adapterName != null){
				connection = (SocketService)channel.getConnection(adapterName);
			}else{
				connection = (SocketService)channel.getConnection();
			}
		} catch (Exception e) {
		}

		return connection;
	}

	/**
	 * Unlike addConnection, this uses the group name as given and does not strip a dot suffix.
	 */
	public synchronized void removeConnection(String adapterGroupName,
			Object connection) {
		OutboundChannel channel = getChannel(adapterGroupName);
		if (channel == null) {
			return;
		}
		try {
			channel.removeConnection(connection);
		} catch (Exception e) {
		}

	}

	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("\n■ OutboundChannelManager : ");
		try {
			for (Iterator iter = pool.keySet().iterator(); iter.hasNext();) {
				Object key = iter.next();
				sb.append("\n    ▣ " + key + " : "
						+ ((OutboundChannel) pool.get(key)).getPoolSize());
			}
		} catch (Exception e) {
		}
		return sb.toString();
	}

}
