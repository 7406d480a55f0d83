/*
 * SQL used by X25ControlDAO; each query takes the node IP as its one parameter.
 */
package com.vallano.eai.adapter.x25;

public interface X25ControlQuery {

	/**
	 * Rows with no SDATE count as stopped processes to launch.
	 */
	public static final String STOPED_PROCESS = "SELECT LPID, LPSQ, EXEC    FROM DPS_NET_MMNG  WHERE HOME_NODE = ?    AND SDATE IS NULL ";
	/**
	 * Rows with a positive PPID count as running processes to signal.
	 */
	public static final String STARTED_PROCESS = "SELECT PPID    FROM DPS_NET_MMNG  WHERE HOME_NODE = ?    AND PPID > 0 ";

}
