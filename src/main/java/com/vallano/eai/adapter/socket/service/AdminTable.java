/*
 * Keeps the list of connections belonging to one adapter listener, identified by group and adapter
 * name, and mirrors the listener's health into the adapter's status flag in AdapterManager.
 * Connections are added and removed by identity, and removing the last one switches the status
 * off. The two check methods ask SocketAdapterManager whether the adapter is active and store that
 * answer. All status writes pass through updateStatus, which changes the flag only when it
 * differs.
 */
package com.vallano.eai.adapter.socket.service;

import com.vallano.eai.adapter.AdapterManager;
import com.vallano.eai.adapter.AdapterVO;
import com.vallano.eai.adapter.socket.config.ConfigurationContext;
import com.vallano.eai.adapter.socket.config.SocketAdapterManager;

import java.util.Vector;

/**
 * 어댑터 리스너와 관련된 커넥션 목록과 상태를 관리하는 클래스 
 */
public class AdminTable {

	private String adapterGroupName;

	private String adapterName;

	private ConfigurationContext ctx;

	/**
	 * Raw Vector of connection objects; entries are matched by reference, never by equals.
	 */
	private Vector connections;

	private int activeCount;

	public AdminTable(String group, String name, ConfigurationContext ctx) {
		this.adapterGroupName = group;
		this.adapterName = name;
		this.ctx = ctx;
		this.connections = new Vector();
		this.activeCount = 0;
	}

	public String getAdapterGroupName() {
		return this.adapterGroupName;
	}

	public void initialize() {
		this.connections.clear();
		this.activeCount = 0;
	} //initialize

	public void setContext(ConfigurationContext ctx) {
		this.ctx = ctx;
	}

	public ConfigurationContext getContext() {
		return this.ctx;
	}

	/**
	 * Returns a copy as an array so callers can iterate without holding this lock while
	 * connections change.
	 */
	public synchronized Object[] getConnections() {
		return this.connections.toArray();
	}

	public synchronized void addConnection(Object connection) {
		this.connections.add(connection);
	}

	public synchronized void checkErrorStatus() {
		synchronized (this.connections) {
			updateStatus(SocketAdapterManager.getInstance().checkActiveStatus(this.adapterGroupName, this.adapterName));
		} //synchronized
	}

	public synchronized void checkRecoverStatus() {
		synchronized (this.connections) {
			updateStatus(SocketAdapterManager.getInstance().checkActiveStatus(this.adapterGroupName, this.adapterName));
		} //synchronized
	}

	/**
	 * 리스너 컨넥션을 목록에서 삭제한다.
	 * 
	 * @param connection
	 */
	public synchronized void removeConnection(Object connection) {
		// Only the first entry identical to the argument is removed; a connection added twice
		// leaves one copy behind.
		synchronized (this.connections) {
			int size = this.connections.size();
            for (int i=0; i<size; i++) {
                if (this.connections.elementAt(i) == connection){
                    this.connections.remove(i);
                    break;
                }//if
            }//for
		} //synchronized

		// Reaching zero, e.g. removing the only connection, turns the status off; asking to remove
		// an unknown object from an already empty list does so too.
		if (this.connections.size() == 0) {
			updateStatus(false);
		} //if
	} //removeConnection

	private void updateStatus(boolean on) {
		AdapterManager aMgr = AdapterManager.getInstance();
		AdapterVO config = aMgr.getAdapterVO(this.adapterGroupName, this.adapterName);
		// An adapter not registered in AdapterManager is left untouched.
		if(config!=null){
			if (config.isStatus() != on) { //변경된 경우만 상태를 update한다.
				config.setStatus(on);
			} //if
		}
	}

	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("\n        ● AdminTable [");
		sb.append("adapterGroupName=").append(this.adapterGroupName).append(", ");
		sb.append("adapterName=").append(this.adapterName).append(", ");
		sb.append("connections=").append(this.connections.size()).append(", ");
		sb.append("activeCount=").append(this.activeCount);
		sb.append("]");
		return sb.toString();
	}

}
