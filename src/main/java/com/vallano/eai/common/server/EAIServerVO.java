package com.vallano.eai.common.server;

import java.io.Serializable;

/**
 * TSEAISY02 한 행: EAI 서버 인스턴스명, IP, 리스너 포트, Failover 서버명, 호스트명.
 */
public class EAIServerVO implements Serializable {

	private static final long serialVersionUID = 1L;
	private String name;
	private String address;
	/**
	 * Kept as the text of SEVRLSNPORTNAME; toURL inserts it without checking that it is numeric.
	 */
	private String port;
	private String failoverSvr;
	private String hostName;

	public EAIServerVO() {
	}

	public EAIServerVO(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getPort() {
		return port;
	}

	public void setPort(String port) {
		this.port = port;
	}

	public String getFailoverSvr() {
		return failoverSvr;
	}

	public void setFailoverSvr(String failoverSvr) {
		this.failoverSvr = failoverSvr;
	}

	public String getHostName() {
		return hostName;
	}

	public void setHostName(String hostName) {
		this.hostName = hostName;
	}

	/**
	 * RMI registry port of this server's RemoteProxy (IFRouter/BidIFRouter fail over to it): the
	 * setting REMOTE_CALL / REMOTE_CALL_PORT_<server name>, the port the server exports it on.
	 */
	public String getRmiPort() {
		// A null name gives the key REMOTE_CALL_PORT_null.
		return com.vallano.eai.common.property.PropManager.getInstance().getProperty("REMOTE_CALL", "REMOTE_CALL_PORT_" + name);
	}

	/**
	 * 이 서버의 URL: protocol://IP:port (예: http://127.0.0.1:8080).
	 */
	public String toURL(String protocol) {
		// A null address or port appears as "null" in the URL.
		return protocol + "://" + address + ":" + port;
	}

	public String toString() {
		return name + "[" + address + ":" + port + ", failover=" + failoverSvr + ", host=" + hostName + "]";
	}
}
