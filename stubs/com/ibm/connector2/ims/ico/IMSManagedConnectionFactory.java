// Stand-in for com.ibm.connector2.ims.ico.IMSManagedConnectionFactory (IBM IMS TM Resource Adapter),
// which no Maven registry serves. Only the members IMSAdapter calls: it holds the IMS Connect host,
// port, datastore, trace level and log writer, and builds the connection factory that opens a TCP
// connection to that host and port.
package com.ibm.connector2.ims.ico;

import java.io.PrintWriter;
import java.io.Serializable;

public class IMSManagedConnectionFactory implements Serializable {
	private static final long serialVersionUID = 1L;

	private String hostName;
	private String dataStoreName;
	private Integer portNumber;
	private Integer traceLevel = Integer.valueOf(0);
	private transient PrintWriter logWriter;

	public void setHostName(String hostName) {
		this.hostName = hostName;
	}

	public void setDataStoreName(String dataStoreName) {
		this.dataStoreName = dataStoreName;
	}

	public void setPortNumber(Integer portNumber) {
		this.portNumber = portNumber;
	}

	public void setTraceLevel(Integer traceLevel) {
		this.traceLevel = traceLevel;
	}

	public void setLogWriter(PrintWriter logWriter) {
		this.logWriter = logWriter;
	}

	String getHostName() {
		return hostName;
	}

	int getPortNumber() {
		return portNumber == null ? 0 : portNumber.intValue();
	}

	int getTraceLevel() {
		return traceLevel == null ? 0 : traceLevel.intValue();
	}

	void trace(String line) {
		if (logWriter != null && getTraceLevel() > 0) {
			logWriter.println("IMSConnector[" + dataStoreName + "@" + hostName + ":" + portNumber + "] " + line);
			logWriter.flush();
		}
	}

	public Object createConnectionFactory() {
		return new IMSConnectionFactory(this);
	}
}
