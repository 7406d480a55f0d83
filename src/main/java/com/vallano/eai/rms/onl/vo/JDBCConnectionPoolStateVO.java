/*
 * Records a snapshot of one JDBC connection pool: the server and pool names, the current, average
 * and peak active connection counts, the total connection count and a pool state string, each set
 * and read back unchanged.
 */
package com.vallano.eai.rms.onl.vo;

/**
 * JDBC Pool 상태
 */
public class JDBCConnectionPoolStateVO {
	
	/**
	 * Names and state start null and counts start at 0, so an unset pool reads as having zero
	 * connections.
	 */
	private String serverName = null;						//JDBC Hang 이 발생한 WAS
	private String poolName = null;							//JDBC의 Pool Instance
	/**
	 * The counts are independent ints; nothing here keeps the current count at or below the high
	 * count, or the average between them.
	 */
	private int	activeConnectionsCurrentCount = 0;			//현재 동작중인 Connection의 수	(Or ConnectionCurrent)
	private int activeConnectionsAverageCount = 0;         //현재까지 사용한 Connection 의 평균값
	private int activeConnectionsHighCount = 0;       //현재까지 사용한 Connection 중 가장 큰 값
	private int connectionsTotalCount = 0;           //현재까지 사용한 Connection 개수
	private String poolState = null;							//Pool 상태
	
	
	/**
	 * No toString is defined here, so printing this object inside a list, such as the engine
	 * status one, shows only the default identity text.
	 */
	public int getActiveConnectionsAverageCount() {
		return activeConnectionsAverageCount;
	}
	public void setActiveConnectionsAverageCount(int activeConnectionsAverageCount) {
		this.activeConnectionsAverageCount = activeConnectionsAverageCount;
	}
	public int getActiveConnectionsCurrentCount() {
		return activeConnectionsCurrentCount;
	}
	public void setActiveConnectionsCurrentCount(int activeConnectionsCurrentCount) {
		this.activeConnectionsCurrentCount = activeConnectionsCurrentCount;
	}
	public int getActiveConnectionsHighCount() {
		return activeConnectionsHighCount;
	}
	public void setActiveConnectionsHighCount(int activeConnectionsHighCount) {
		this.activeConnectionsHighCount = activeConnectionsHighCount;
	}
	public int getConnectionsTotalCount() {
		return connectionsTotalCount;
	}
	public void setConnectionsTotalCount(int connectionsTotalCount) {
		this.connectionsTotalCount = connectionsTotalCount;
	}
	public String getPoolName() {
		return poolName;
	}
	public void setPoolName(String poolName) {
		this.poolName = poolName;
	}
	public String getPoolState() {
		return poolState;
	}
	public void setPoolState(String poolState) {
		this.poolState = poolState;
	}
	public String getServerName() {
		return serverName;
	}
	public void setServerName(String serverName) {
		this.serverName = serverName;
	}
}
