/*
 * SQL for the DAO: both queries select DPS_NET_MMNG rows by home_node, one where sdate is null and
 * one where ppid is positive.
 */
package com.vallano.eai.adapter.x25;

public interface X25ControlQuery 
{
	//
	// Query String
	//
	public static final String STOPED_PROCESS = "SELECT lpid, lpsq, exec" +
		"    FROM DPS_NET_MMNG" +
		"  WHERE home_node = ?" +
		"    AND sdate is null ";
	
	public static final String STARTED_PROCESS = "SELECT ppid" +
		"    FROM DPS_NET_MMNG" +
		"  WHERE home_node = ?" +
		"    AND ppid > 0 ";
}
