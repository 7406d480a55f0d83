/*
 * Gathers a status snapshot of one server for a service. It holds the server's name, address and
 * port, its socket and request counts, heap figures and per-area state codes. It also keeps lists
 * for JMS destinations, EJB pools and JDBC pools. Each value is filled through its setter and read
 * back unchanged; nothing here computes the values or checks them against each other. toString
 * prints every field, including each list through its own toString.
 */
package com.vallano.eai.rms.onl.vo;

import java.util.List;

public class EAIEngineStatusVo extends MonitorDataVo {
	private static final long serialVersionUID = -5013332658305212088L;

    /**
     * Codes run FATAL 0, WARN 1 and NOMAL 2, each paired with a display label below; the comment
     * on serverStateImage notes the same scale.
     */
    public static final int JMS_STATUS_NOMAL = 2;
    public static final int JMS_STATUS_WARN = 1;
    public static final int JMS_STATUS_FATAL = 0;
    
    public static final String JMS_STATUS_NOMAL_STR = "정상";
    public static final String JMS_STATUS_WARN_STR= "경고";
    public static final String JMS_STATUS_FATAL_STR = "장애";
    
    /**
     * Package-private, unlike the other fields, so classes in this package can read it without the
     * getter.
     */
    String service = "";
	
	/**
	 * Object fields start null and numeric ones start at 0, so an unset value cannot be told apart
	 * from a real zero.
	 */
	private String serverName = null;					//서버이름 
	private int port = 0;							//포트번호 
	private String address = null;						//IP
	private long openSocketsCurrentCount = 0;			//Open된 및 Connection된 소켓 
	private int acceptBacklog = 0;					//Socket으로부터 받아들여야 이벤트 수 
	private String serverState =null;					//서버 상태
	/**
	 * Defaults to 0, which equals the FATAL code, so a snapshot in which this was never set reads
	 * as the fatal state.
	 */
	private int serverStateImage = 0;          //서버 상태 이미지(0:FATAL, 1:WARN, 2:NOMAL)
	private int memoryState = 0;          //메모리 상태
	private int jmsState = 0;                  //전체 JMS 상태
	private int ejbState = 0;                  //EJB상태
	private int jdbcState = 0;             //JDBC 상태
	private int jmsFileStoreStatus = 0;        //JMS FileStore 상태
	private int pendingRequestCurrentCount = 0;       //Pending Request Count
	private long heapFreeCurrent = 0;					//할당된 후 사용이 가능한 JVM으로 Heap Free
	private long heapSizeCurrent = 0;					//현재 size
	private long heapSizeMax = 0;					//최대 size
	/**
	 * Stored as given; the setter does not check it against heapFreeCurrent and heapSizeMax or
	 * keep it within 0 to 100.
	 */
	private int heapFreePercent = 0;		//free percent

	private int jmsFileStoreUseAge = 0;		//JMS FileStore 사용량	
	/**
	 * The three lists are raw and may hold any element type; each getter returns the same list
	 * object that was set, so changes made through it show up here.
	 */
	private List jmsStatusList = null;                 //JMS Queue 및 Topic 리스트
	private List ejbPoolRuntimes= null;               //EJB Pool 리스트
	private List jdbcConnectionPoolStateList = null;   //JDBC Connection Pool 상태 리스트
	/**
	 * Its accessors are isAdminServer and setAdminServer, following the boolean property naming
	 * pattern.
	 */
	private boolean isAdminServer = false;            //Admin Server 여부
	
//-----------------------------------
//  Getter & Setter                 |
//-----------------------------------
	public int getAcceptBacklog() {
		return acceptBacklog;
	}
	public void setAcceptBacklog(int acceptBacklog) {
		this.acceptBacklog = acceptBacklog;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public List getEjbPoolRuntimes() {
		return ejbPoolRuntimes;
	}
	public void setEjbPoolRuntimes(List ejbPoolRuntimes) {
		this.ejbPoolRuntimes = ejbPoolRuntimes;
	}
	public int getEjbState() {
		return  ejbState;
	}
	public void setEjbState(int ejbState) {
		this.ejbState = ejbState;
	}
	/**
	 * The heap figures are longs, so large byte counts fit; this class does not fix their unit.
	 */
	public long getHeapFreeCurrent() {
		return heapFreeCurrent;
	}
	public void setHeapFreeCurrent(long heapFreeCurrent) {
		this.heapFreeCurrent = heapFreeCurrent;
	}
	public long getHeapSizeCurrent() {
		return heapSizeCurrent;
	}
	public void setHeapSizeCurrent(long heapSizeCurrent) {
		this.heapSizeCurrent = heapSizeCurrent;
	}
	public boolean isAdminServer() {
		return isAdminServer;
	}
	public void setAdminServer(boolean isAdminServer) {
		this.isAdminServer = isAdminServer;
	}
	public List getJdbcConnectionPoolStateList() {
		return jdbcConnectionPoolStateList;
	}
	public void setJdbcConnectionPoolStateList(List jdbcConnectionPoolStateList) {
		this.jdbcConnectionPoolStateList = jdbcConnectionPoolStateList;
	}
	public int getJdbcState() {
		return jdbcState;
	}
	public void setJdbcState(int jdbcState) {
		this.jdbcState = jdbcState;
	}
	public int getJmsFileStoreStatus() {
		return jmsFileStoreStatus;
	}
	public void setJmsFileStoreStatus(int jmsFileStoreStatus) {
		this.jmsFileStoreStatus = jmsFileStoreStatus;
	}
	public int getJmsState() {
		return jmsState;
	}
	public void setJmsState(int jmsState) {
		this.jmsState = jmsState;
	}
	public List getJmsStatusList() {
		return jmsStatusList;
	}
	public void setJmsStatusList(List jmsStatusList) {
		this.jmsStatusList = jmsStatusList;
	}
	public int getMemoryState() {
		return memoryState;
	}
	public void setMemoryState(int memoryState) {
		this.memoryState = memoryState;
	}
	public long getOpenSocketsCurrentCount() {
		return openSocketsCurrentCount;
	}
	public void setOpenSocketsCurrentCount(long openSocketsCurrentCount) {
		this.openSocketsCurrentCount = openSocketsCurrentCount;
	}
	public int getPendingRequestCurrentCount() {
		return pendingRequestCurrentCount;
	}
	public void setPendingRequestCurrentCount(int pendingRequestCurrentCount) {
		this.pendingRequestCurrentCount = pendingRequestCurrentCount;
	}
	public int getPort() {
		return port;
	}
	public void setPort(int port) {
		this.port = port;
	}
	public String getServerName() {
		return serverName;
	}
	public void setServerName(String serverName) {
		this.serverName = serverName;
	}
	public String getServerState() {
		return serverState;
	}
	public void setServerState(String serverState) {
		this.serverState = serverState;
	}
	public int getServerStateImage() {
		return serverStateImage;
	}
	public void setServerStateImage(int serverStateImage) {
		this.serverStateImage = serverStateImage;
	}
	public int getJmsFileStoreUseAge() {
		return jmsFileStoreUseAge;
	}
	public void setJmsFileStoreUseAge(int jmsFileStoreUseAge) {
		this.jmsFileStoreUseAge = jmsFileStoreUseAge;
	}
	public String getService() {
		return service;
	}
	public void setService(String service) {
		this.service = service;
	}
	public long getHeapSizeMax() {
		return heapSizeMax;
	}
	public void setHeapSizeMax(long heapSizeMax) {
		this.heapSizeMax = heapSizeMax;
	}
	public int getHeapFreePercent() {
		return heapFreePercent;
	}
	public void setHeapFreePercent(int heapFreePercent) {
		this.heapFreePercent = heapFreePercent;
	}
	
	/**
	 * Builds a single line by string concatenation; a null list prints as null and does not throw.
	 */
	public String toString() {
		
		return "EAIEngineStatusVo [service=" + service + ", serverName=" + serverName + ", port=" + port + ", address=" + address
				+ ", openSocketsCurrentCount=" + openSocketsCurrentCount + ", acceptBacklog=" + acceptBacklog + ", serverState=" + serverState
				+ ", serverStateImage=" + serverStateImage + ", memoryState=" + memoryState + ", jmsState=" + jmsState + ", ejbState=" + ejbState
				+ ", jdbcState=" + jdbcState + ", jmsFileStoreStatus=" + jmsFileStoreStatus + ", pendingRequestCurrentCount="
				+ pendingRequestCurrentCount + ", heapFreeCurrent=" + heapFreeCurrent + ", heapSizeCurrent=" + heapSizeCurrent + ", heapSizeMax="
				+ heapSizeMax + ", heapFreePercent=" + heapFreePercent + ", jmsFileStoreUseAge=" + jmsFileStoreUseAge + ", jmsStatusList="
				+ jmsStatusList + ", ejbPoolRuntimes=" + ejbPoolRuntimes + ", jdbcConnectionPoolStateList=" + jdbcConnectionPoolStateList
				+ ", isAdminServer=" + isAdminServer + "]";
	}
}
