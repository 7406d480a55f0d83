/*
 * Holds the settings of one socket adapter as a serializable bean, with defaults that describe an
 * inbound server socket on localhost. Callers fill it through the constructor and setters, and the
 * adapter code reads it back through the getters. Yes/no options and the response mode are stored
 * as strings; the is* methods turn them into booleans by exact string comparison. toString renders
 * every setting under the property names listed in Keys, which makes a configuration easy to
 * compare with its source in the logs. A started flag, true by default, rides along with the
 * settings.
 */
package com.vallano.eai.adapter.socket.config;

import java.io.Serializable;
import com.vallano.eai.adapter.socket.common.DiagLogger;

public class ConfigurationContext  implements Serializable {

	// Operating Parameters
	public static final String INBOUND_SOCKET = "INBOUND";
	public static final String OUTBOUND_SOCKET = "OUTBOUND";
	public static final String IOBOUND_SOCKET = "IOBOUND";
	public static final String SERVER_SOCKET = "SERVER";
	public static final String CLIENT_SOCKET = "CLIENT";
	public static final String ADMIN_SOCKET = "ADMIN";
	/**
	 * isSyncMode compares responseType only against SYNC_MODE, so ASYNC_MODE, a lower-case "sync"
	 * or any other text all count as not synchronous.
	 */
	public static final String SYNC_MODE = "SYNC";
	public static final String ASYNC_MODE = "ASYN";
	/**
	 * Flag fields hold these strings rather than booleans; isAckProtocol and isSocketReuse return
	 * true only for an exact "Y", so "y" or "true" read as false.
	 */
	public static final String TRUE_FLAG = "Y";
	public static final String FALSE_FLAG = "N";

	// Configuration Parameters
	private String adapterGroupName = "";
	private String adapterName = "";
	
	/**
	 * Defaults for an object built with no arguments are an inbound server socket on localhost
	 * with port 0, until the setters or the six-argument constructor replace them.
	 */
	private String boundUsage = INBOUND_SOCKET;
	private String socketType = SERVER_SOCKET;
	private String hostName = "localhost";
	private int    portNumber = 0;
	private String localHostName = "";
	private int localPortNumber = 0;

	/**
	 * For connLimitPerIp and maxConnection, toString prints any value of 0 or below as
	 * "0(UNLIMITED)"; for example -1 is shown as unlimited, not as -1.
	 */
	private int connLimitPerIp = 0;
	private int maxConnection = 1;
	private int defaultSession = 2;
	private int maxSession = 5;
	private int timeout = 0;
	private int sessionTimeout = 10;
	private String responseType = SYNC_MODE;
	private String socketReuse = TRUE_FLAG;
	private String llFieldType = "";
	private int llFieldLength = 2;
	private String ackProtocol = FALSE_FLAG;
	private String bwkClsCd = "";
	private int traceLevel = 0;
	private String description = "";

    /**
     * Starts true, and only setStarted changes it; nothing else in this class reads it.
     */
    private boolean started = true;

	public ConfigurationContext() {
	}
	
	/**
	 * Sets only the identity and endpoint fields; every session, timeout, framing and flag field
	 * keeps its default.
	 */
	public ConfigurationContext(String adapterGroupName
							   ,String adapterName
							   ,String boundUsage
							   ,String socketType
							   ,String hostName
							   ,int portNumber) {
	    this.adapterGroupName = adapterGroupName;
		this.adapterName = adapterName;
		this.boundUsage = boundUsage;
		this.socketType = socketType;
		this.hostName   = hostName;
		this.portNumber = portNumber;
	}

	public String getAdapterGroupName() {
		return adapterGroupName;
	}

	public void setAdapterGroupName(String adapterGroupName) {
		this.adapterGroupName = adapterGroupName;
	}

	public int getDefaultSession() {
		return defaultSession;
	}

	public void setDefaultSession(int defaultSession) {
		this.defaultSession = defaultSession;
	}

	public String getSocketReuse() {
		return socketReuse;
	}

	public int getConnLimitPerIp() {
		return connLimitPerIp;
	}

	public void setConnLimitPerIp(int connLimitPerIp) {
		this.connLimitPerIp = connLimitPerIp;
	}

	public String getAdapterName() {
		return adapterName;
	}

	public void setAdapterName(String adapterName) {
		this.adapterName = adapterName;
	}

	public String getBwkClsCd() {
		return bwkClsCd;
	}
	public void setBwkClsCd(String bizCode) {
		this.bwkClsCd = bizCode;
	}
	public String getAckProtocol() {
		return ackProtocol;
	}
	public void setAckProtocol(String ackProtocol) {
		this.ackProtocol = ackProtocol;
	}

	public String getBoundUsage() {
		return boundUsage;
	}
	public void setBoundUsage(String boundUsage) {
		this.boundUsage = boundUsage;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}

	public String getHostName() {
		return hostName;
	}
	public void setHostName(String hostName) {
		this.hostName = hostName;
	}

	public String getLlFieldType() {
		return llFieldType;
	}

	public void setLlFieldType(String llFieldType) {
		this.llFieldType = llFieldType;
	}

	public int getLlFieldLength() {
		return llFieldLength;
	}

	public void setLlFieldLength(int llFieldLength) {
		this.llFieldLength = llFieldLength;
	}

	public String getLocalHostName() {
		return localHostName;
	}

	public void setLocalHostName(String localHostName) {
		this.localHostName = localHostName;
	}

	public int getLocalPortNumber() {
		return localPortNumber;
	}

	public void setLocalPortNumber(int localPortNumber) {
		this.localPortNumber = localPortNumber;
	}

	public int getMaxConnection() {
		return maxConnection;
	}

	public void setMaxConnection(int maxConnection) {
		this.maxConnection = maxConnection;
	}

	public int getMaxSession() {
		return maxSession;
	}

	public void setMaxSession(int maxSession) {
		this.maxSession = maxSession;
	}

	public int getPortNumber() {
		return portNumber;
	}

	public void setPortNumber(int portNumber) {
		this.portNumber = portNumber;
	}

	public int getTimeout() {
		return timeout;
	}

	public void setTimeout(int readTimeout) {
		this.timeout = readTimeout;
	}

	public int getSessionTimeout() {
		return sessionTimeout;
	}

	public void setSessionTimeout(int sessionTimeout) {
		this.sessionTimeout = sessionTimeout;
	}

	public String getResponseType() {
		return responseType;
	}

	/**
	 * Calls equals on the stored field, so a null set through setResponseType makes this throw
	 * NullPointerException; the same holds for ackProtocol and socketReuse in the next two checks.
	 */
	public boolean isSyncMode() {
		return responseType.equals(SYNC_MODE) ? true : false;
	}

	public boolean isAckProtocol() {
		return ackProtocol.equals(TRUE_FLAG) ? true : false;
	}

	public void setResponseType(String responseType) {
		this.responseType = responseType;
	}
	
	public boolean isSocketReuse() {
		return socketReuse.equals("Y") ? true : false;
	}

	/**
	 * Stores "Y" or "N", which isSocketReuse turns back into the same boolean; the String overload
	 * below stores its argument unchanged, so any text other than "Y" later reads as false.
	 */
	public void setSocketReuse(boolean socketReuse) {
		this.socketReuse = socketReuse ? "Y" : "N";
	}

	public void setSocketReuse(String socketReuse) {
		this.socketReuse = socketReuse;
	}
	
	public String getSocketType() {
		return socketType;
	}
	
	public void setSocketType(String socketType) {
		this.socketType = socketType;
	}

	public int getTraceLevel() {
		return traceLevel;
	}
	
	public void setTraceLevel(int traceLevel) {
		this.traceLevel = traceLevel;
	}
	
	public void setStarted(boolean on) {
		this.started = on;
	}
	
	public boolean isStarted() {
		return this.started;
	}

	/**
	 * Uses the same key strings as the constants in Keys. The output opens with adapterName and
	 * ends with "]".
	 */
	@Override
	public String toString() {
		StringBuffer strBuff = new StringBuffer();
		strBuff.append(adapterName).append(" [Adapter의 등록정보입니다. : ");
		strBuff.append(" adapter.group.name=").append(adapterGroupName).append(",");
		strBuff.append(" bound.usage=").append(boundUsage).append(",");
		strBuff.append(" socket.type=").append(socketType).append(",");
		strBuff.append(" host.name=").append(hostName).append(",");
		strBuff.append(" port.number=").append(portNumber).append(",");
		strBuff.append(" local.host.name=").append(localHostName).append(",");
		strBuff.append(" local.port.number=").append(localPortNumber).append(",");
		// A limit of 3 prints as "connection.limit.per.ip=3"; a limit of 0 or below prints the
		// fixed text "0(UNLIMITED)" in place of the number.
		if(connLimitPerIp > 0) {
		    strBuff.append(" connection.limit.per.ip=").append(connLimitPerIp).append(",");
		} else {
		    strBuff.append(" connection.limit.per.ip=0(UNLIMITED)").append(",");
		}
		if(maxConnection > 0) {
			strBuff.append(" max.connection=").append(maxConnection).append(",");
		} else {
			strBuff.append(" max.connection=0(UNLIMITED)").append(",");
		}
		strBuff.append(" default.session=").append(defaultSession).append(",");
		strBuff.append(" max.session=").append(maxSession).append(",");
		strBuff.append(" timeout=").append(timeout).append(",");
		strBuff.append(" session.timeout=").append(sessionTimeout).append(",");
		strBuff.append(" response.type=").append(responseType).append(",");
		strBuff.append(" socket.reuse=").append(socketReuse).append(",");
		strBuff.append(" ll.field.length=").append(llFieldLength).append(",");
		strBuff.append(" ll.field.type=").append(llFieldType).append(",");
		strBuff.append(" ack.support=").append(ackProtocol).append(",");
		strBuff.append(" business.work.class.code=").append(bwkClsCd).append(",");
		// Any traceLevel equal to neither DiagLogger.DEBUG nor DiagLogger.INFO gets the "(ERROR)"
		// label, including values outside the logger's levels.
		if (traceLevel == DiagLogger.DEBUG) {
			strBuff.append(" trace.level=").append(traceLevel).append("(DEBUG)").append(",");
		} else if (traceLevel == DiagLogger.INFO) {
			strBuff.append(" trace.level=").append(traceLevel).append("(INFO)").append(",");
		} else {
			strBuff.append(" trace.level=").append(traceLevel).append("(ERROR)").append(",");
		}
		strBuff.append(" description=").append(description).append("]");
		return strBuff.toString();
	}
}
