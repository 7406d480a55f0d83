/*
 * Holds the same TSEAISY02 statements as the Oracle variant in DB2 form, with the table owner
 * prefix from the dao Keys class. The paged list names its derived table with AS and has no outer
 * ORDER BY.
 */
package com.vallano.eai.common.server;

public interface EAIServerQueryForDB2 {

	/* TSEAISY02 eai server table query */	
	public final static String GET_ALL_SERVERS = "select \"EAISevrInstncName\", \"EAISevrIP\", \"SevrLsnPortName\", \"FlovrSevrName\", \"HostName\" \n" +
		"from " + com.vallano.eai.common.dao.Keys.TABLE_OWNER + "TSEAISY02";
	
	/**
	 * Binds five values in column order: instance name, IP, listen port, failover server, host
	 * name.
	 */
	public final static String ADD_SERVER = "insert into " + com.vallano.eai.common.dao.Keys.TABLE_OWNER + "TSEAISY02 " +
			"(\"EAISevrInstncName\", \"EAISevrIP\", \"SevrLsnPortName\", \"FlovrSevrName\", \"HostName\") " +
			"values(?, ?, ?, ?, ?)";
	
	public final static String GET_SERVER = "select \"EAISevrIP\", \"SevrLsnPortName\", \"FlovrSevrName\", \"HostName\" \n" +
			"from " + com.vallano.eai.common.dao.Keys.TABLE_OWNER + "TSEAISY02 where \"EAISevrInstncName\"=?";
	
	/**
	 * The instance name is the fifth and last placeholder, after the four new values.
	 */
	public final static String UPDATE_SERVER = "update " + com.vallano.eai.common.dao.Keys.TABLE_OWNER + "TSEAISY02 \n" +
			"set \"EAISevrIP\"=?, \"SevrLsnPortName\"=?, \"FlovrSevrName\"=?, \"HostName\"=? \n" +
			"where \"EAISevrInstncName\"=?";
	
	public final static String REMOVE_SERVER = "delete from " + com.vallano.eai.common.dao.Keys.TABLE_OWNER + "TSEAISY02 \n" +
			"where \"EAISevrInstncName\"=?";
	
	public final static String GET_SERVERS_NAME = "select \"EAISevrInstncName\" from " + com.vallano.eai.common.dao.Keys.TABLE_OWNER + "TSEAISY02";
	/**
	 * Drops the row whose name equals this package's Keys.DEFAULT_SERVER, inlined as 'ALL'.
	 */
	public final static String GET_SERVERS_NAME_EXCEPT_ALL = "select \"EAISevrInstncName\" from " + com.vallano.eai.common.dao.Keys.TABLE_OWNER + "TSEAISY02 where \"EAISevrInstncName\" <> '" + Keys.DEFAULT_SERVER + "' ";
	
	/**
	 * Pagelist Query
	 */

	public final static String SELECT_SERVER_PAGELIST = "SELECT ROWNO, \"EAISevrInstncName\", \"EAISevrIP\", \"SevrLsnPortName\", \"FlovrSevrName\", \"HostName\" \n" +
			"FROM ( \n" +
			"\tSELECT \n" +
			"\t\t   ROW_NUMBER() OVER (ORDER BY \"EAISevrInstncName\") ROWNO, \"EAISevrInstncName\", \"EAISevrIP\", \"SevrLsnPortName\", \"FlovrSevrName\", \"HostName\" \n" +
			"\tFROM " + com.vallano.eai.common.dao.Keys.TABLE_OWNER + "TSEAISY02" + 
			" ORDER BY \"EAISevrInstncName\" \n" +
			") AS TMP1 " +
			"WHERE ROWNO BETWEEN ? AND ?";
	
	/**
	 * Gives the total used with the paged list above, whose placeholders are inclusive row numbers
	 * ordered by instance name; for example, 25 rows at 10 per page give three pages, and the
	 * third binds 21 and 30.
	 */
	public final static String SELECT_SERVER_TOTALCOUNT = "SELECT COUNT(*) FROM " + com.vallano.eai.common.dao.Keys.TABLE_OWNER + "TSEAISY02";
}
