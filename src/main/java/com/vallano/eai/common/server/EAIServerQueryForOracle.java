/*
 * Holds the Oracle SQL that EAIServerDAO runs against the server instance table TSEAISY02, with
 * each statement built once when the interface is loaded. Every table name is prefixed with
 * Keys.TABLE_OWNER by direct concatenation, with no dot added between them. Parameter positions
 * and selected column order must stay in step with the DAO methods, which bind and read them by
 * index.
 */
package com.vallano.eai.common.server;

import com.vallano.eai.common.dao.Keys;

/**
 * DAO Layer 에서 Database에 대한  Query 문을 선언한다.
 * EAI Server에 관한 DAO에서 사용한다.
 * @see java.sql.PreparedStatement
 */
public interface EAIServerQueryForOracle {
	
	// EAI Server Instance 테이블
	public static final String GET_ALL_SERVERS = new StringBuilder()
							.append("SELECT EAISEVRINSTNCNAME, EAISEVRIP, SEVRLSNPORTNAME, FLOVRSEVRNAME, HOSTNAME \n")
							.append("FROM ").append(Keys.TABLE_OWNER).append("TSEAISY02").toString();
	
	/**
	 * Binds name, address, port, failover server and host name, in that order.
	 */
	public static final String ADD_SERVER = new StringBuilder()
							.append("INSERT INTO ").append(Keys.TABLE_OWNER).append("TSEAISY02 ")
							.append("(EAISEVRINSTNCNAME, EAISEVRIP, SEVRLSNPORTNAME, FLOVRSEVRNAME, HOSTNAME) ")
							.append("VALUES(?, ?, ?, ?, ?)").toString();
	
	/**
	 * Selects everything but the name, which the caller already holds; the single parameter is the
	 * name.
	 */
	public static final String GET_SERVER = new StringBuilder()
							.append("SELECT EAISEVRIP, SEVRLSNPORTNAME, FLOVRSEVRNAME, HOSTNAME \n")
							.append("FROM ").append(Keys.TABLE_OWNER).append("TSEAISY02 ")
							.append("WHERE EAISEVRINSTNCNAME=?").toString();
	
	/**
	 * The four new values come first, and the name key is parameter 5.
	 */
	public static final String UPDATE_SERVER = new StringBuilder()
							.append("UPDATE ").append(Keys.TABLE_OWNER).append("TSEAISY02 \n")
							.append("SET EAISEVRIP=?, SEVRLSNPORTNAME=?, FLOVRSEVRNAME=?, HOSTNAME=? \n")
							.append("WHERE EAISEVRINSTNCNAME=?").toString(); 
	
	public static final String REMOVE_SERVER = new StringBuilder()
							.append("DELETE FROM ").append(Keys.TABLE_OWNER).append("TSEAISY02 \n")
							.append("WHERE EAISEVRINSTNCNAME=?").toString(); 
	
	/**
	 * Returns only the name column, which the DAO reads by index 1.
	 */
	public static final String GET_SERVERS_NAME = new StringBuilder()
							.append("SELECT EAISEVRINSTNCNAME FROM ")
							.append(Keys.TABLE_OWNER).append("TSEAISY02").toString();
	
	/**
	 * Leaves out only the row whose name is literally ALL.
	 */
	public static final String GET_SERVERS_NAME_EXCEPT_ALL = new StringBuilder()
							.append("SELECT EAISEVRINSTNCNAME FROM ")
							.append(Keys.TABLE_OWNER).append("TSEAISY02 WHERE EAISEVRINSTNCNAME <> 'ALL' ").toString();
	
	/**
	 * ROWNUM is assigned over a SELECT already sorted by ORDER BY, so page rows are numbered in
	 * name order.
	 */
	public static final String SELECT_SERVER_PAGELIST = new StringBuilder()
					.append("SELECT ROWNO, EAISEVRINSTNCNAME, EAISEVRIP, SEVRLSNPORTNAME, FLOVRSEVRNAME, HOSTNAME \n")
					.append("FROM ( \n")
					.append("\tSELECT \n")
					.append("\t\t   ROWNUM ROWNO, EAISEVRINSTNCNAME, EAISEVRIP, SEVRLSNPORTNAME, FLOVRSEVRNAME, HOSTNAME \n")
					.append("\tFROM ( \n")
					.append("\t\tSELECT EAISEVRINSTNCNAME, EAISEVRIP, SEVRLSNPORTNAME, FLOVRSEVRNAME, HOSTNAME \n")
					.append("\t\tFROM ").append(Keys.TABLE_OWNER).append("TSEAISY02 ORDER BY EAISEVRINSTNCNAME \n")
					.append("\t) TMP0 \n")
					.append(") TMP1 WHERE ROWNO BETWEEN ? AND ?").toString();
	
	/**
	 * Counts all rows with no filter, matching the unfiltered page query.
	 */
	public static final String SELECT_SERVER_TOTALCOUNT = new StringBuilder()
					.append("SELECT COUNT(*) FROM ")
					.append(Keys.TABLE_OWNER).append("TSEAISY02").toString();
}
