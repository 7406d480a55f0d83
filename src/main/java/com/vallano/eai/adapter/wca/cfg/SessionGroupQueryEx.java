/*
 * Holds the SQL text used by SessionGroupJDBCEx, which implements this interface to read the
 * constants without qualification. Table names come from TableInfoEx, and all values are bound
 * through positional placeholders. The order of columns in each string is therefore the contract
 * that the JDBC code binds and reads by index. Every group and LU info write and delete is keyed
 * by the same three columns: adapter server name, adapter group name and LU group name.
 */
package com.vallano.eai.adapter.wca.cfg;

import com.vallano.eai.adapter.wca.servlet.TableInfoEx;

public interface SessionGroupQueryEx {
	/**
	 * Thirteen columns; their order fixes the rs.getString indexes in getAdapterInfo.
	 */
	public static final String GET_ADAPTER = 
		"SELECT ADPTRGSTATSEVRNAME, ADPTRGROUPNAME, LUGROUPNAME, SOFTLINKPORTNO, WCASESSCNT, "+
		" BKUPAUTOCNVSNYN, BKUPADPTRGSTATSEVRNAME, BKUPSOFTLINKPORTNO, BKUPCNVSNBASEOBSTCLRT, "+
		" LOGUSEYN, LOGLVELNAME, MAXLOGFILEVAL, SVCTOUTVAL FROM " + TableInfoEx.T_LU_GROUP +
  	  	" WHERE ADPTRGSTATSEVRNAME=? AND ADPTRGROUPNAME=?";
	
	/**
	 * Looks up a node name from an IP address in the LU host table; GET_SOFTLINK_IP_ADDR below is
	 * the reverse lookup.
	 */
	public static final String GET_SOFTLINK_NODE_NAME = 
		"SELECT SNAADPTRSEVRNAME FROM " + TableInfoEx.T_LU_HOST +
	  	" WHERE SNAADPTRSEVRIPNAME=?";	

	public static final String GET_SOFTLINK_IP_ADDR = 
		"SELECT SNAADPTRSEVRIPNAME FROM " + TableInfoEx.T_LU_HOST +
	  	" WHERE SNAADPTRSEVRNAME=?";	

	/**
	 * Nineteen placeholders match the column list one for one; the last two both receive the same
	 * timestamp.
	 */
	public static final String INSERT_SESSION_GROUP = 
		"INSERT INTO " + TableInfoEx.T_LU_GROUP + 
		" (ADPTRGSTATSEVRNAME, ADPTRGROUPNAME, LUGROUPNAME, SOFTLINKPORTNO, WCASESSCNT, "+
		" SVCTOUTVAL, DMYMSGSITUVAL, HOSTSNDMSGRUVAL, HOSTDPSTRUVAL, UAPPLIDNAME, "+
		" BKUPAUTOCNVSNYN, BKUPCNVSNBASEOBSTCLRT, BKUPADPTRGSTATSEVRNAME, BKUPSOFTLINKPORTNO,  "+ 
		" LOGUSEYN, LOGLVELNAME, MAXLOGFILEVAL,  "+
		" LUGROUPREGIHMS, LUGROUPAMNDHMS )" +
		"VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";

	public static final String DELETE_SESSION_GROUP = 
		"DELETE FROM " + TableInfoEx.T_LU_GROUP +
		" WHERE ADPTRGSTATSEVRNAME=? AND ADPTRGROUPNAME=? AND LUGROUPNAME=?";

	public static final String DELETE_ALL_LU_INFO = 
		"DELETE FROM  " + TableInfoEx.T_LU_INFO +
		" WHERE ADPTRGSTATSEVRNAME=? AND ADPTRGROUPNAME=? AND LUGROUPNAME=? ";
	
	/**
	 * Fifteen SET placeholders come first, followed by the three key placeholders.
	 */
	public static final String UPDATE_SESSION_GROUP = 
		"UPDATE " + TableInfoEx.T_LU_GROUP +
		" SET SOFTLINKPORTNO=?, WCASESSCNT=?, "+
		" SVCTOUTVAL=?, DMYMSGSITUVAL=?, HOSTSNDMSGRUVAL=?, HOSTDPSTRUVAL=?, UAPPLIDNAME=?, "+
		" BKUPAUTOCNVSNYN=?, BKUPCNVSNBASEOBSTCLRT=?, BKUPADPTRGSTATSEVRNAME=?, BKUPSOFTLINKPORTNO=?,  "+
		" LOGUSEYN=?, LOGLVELNAME=?, MAXLOGFILEVAL=?, "+
		" LUGROUPAMNDHMS=? " +
		"WHERE ADPTRGSTATSEVRNAME=? AND ADPTRGROUPNAME=? AND LUGROUPNAME=?";

	public static final String UPDATE_LU_INFO = 
		"UPDATE  " + TableInfoEx.T_LU_INFO +
		" SET UAPPLIDNAME=?, LOGUSEYN=?, LOGLVELNAME=?, MAXLOGFILEVAL=?,  LUAMNDHMS=? " +
		" WHERE ADPTRGSTATSEVRNAME=? AND ADPTRGROUPNAME=? AND LUGROUPNAME=?";
	
	/**
	 * Same as UPDATE_LU_INFO without UAPPLIDNAME, leaving each LU's applied ID unchanged.
	 */
	public static final String UPDATE_LU_INFO_EXCEPT_APPL_ID = 
		"UPDATE  " + TableInfoEx.T_LU_INFO +
		" SET LOGUSEYN=?, LOGLVELNAME=?, MAXLOGFILEVAL=?,  LUAMNDHMS=? " +
		" WHERE ADPTRGSTATSEVRNAME=? AND ADPTRGROUPNAME=? AND LUGROUPNAME=?";
	
}
