/*
 * SQL text for the LU group, LU host and LU info tables, with table names taken from TableInfoEx.
 * SessionGroupJDBCEx binds and reads by position, so the column and placeholder order in each
 * string must change together with that code. Identifiers are double-quoted, which keeps their
 * mixed case under standard SQL.
 */
package com.vallano.eai.adapter.wca.cfg;

import com.vallano.eai.adapter.wca.servlet.TableInfoEx;

public interface SessionGroupQueryEx {
	
	/**
	 * Thirteen columns, read by getAdapterInfo as positions 1 to 13. Filtered by node name and
	 * then by adapter group name.
	 */
	public static final String GET_ADAPTER = 
		"SELECT \"AdptrGstatSevrName\", " +
		"\"AdptrGroupName\", \"LUGroupName\", \"SoftLinkPortNo\", " +
		"\"WCASessCnt\",  \"BkupAutoCnvsnYn\", \"BkupAdptrGstatSevrName\", " +
		"\"BkupSoftLinkPortNo\", \"BkupCnvsnBaseObstclRt\", " +
		" \"LogUseYn\", \"LogLvelName\", \"MaxLogFileVal\", \"SvcToutVal\""+
		" FROM " + TableInfoEx.T_LU_GROUP +
		" where \"AdptrGstatSevrName\"=? AND \"AdptrGroupName\"=?";
	
	public static final String GET_SOFTLINK_NODE_NAME =
		"SELECT \"SNAAdptrSevrName\" FROM " + TableInfoEx.T_LU_HOST +
		" where \"SNAAdptrSevrIPName\"=?";
	
	public static final String GET_SOFTLINK_IP_ADDR =
		"SELECT \"SNAAdptrSevrIPName\" FROM " + TableInfoEx.T_LU_HOST +
		" where \"SNAAdptrSevrName\"=?";

	/**
	 * Nineteen placeholders. The last two both receive the same time string.
	 */
	public static final String INSERT_SESSION_GROUP =
		"INSERT INTO " + TableInfoEx.T_LU_GROUP +
		" (\"AdptrGstatSevrName\", \"AdptrGroupName\", \"LUGroupName\", \"SoftLinkPortNo\", \"WCASessCnt\", " +
		" \"SvcToutVal\", \"DmyMsgSituVal\", \"HostSndmsgRUVal\", \"HostDpstRUVal\", \"UapplIDName\", " +
		" \"BkupAutoCnvsnYn\", \"BkupCnvsnBaseObstclRt\", \"BkupAdptrGstatSevrName\", \"BkupSoftLinkPortNo\",  " +
		" \"LogUseYn\", \"LogLvelName\", \"MaxLogFileVal\",  " +
		" \"LUGroupRegiHMS\", \"LUGroupAmndHMS\" )" + 
		"VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";

	public static final String DELETE_SESSION_GROUP =
		"DELETE FROM " + TableInfoEx.T_LU_GROUP +
		" WHERE \"AdptrGstatSevrName\"=? AND \"AdptrGroupName\"=? AND \"LUGroupName\"=?";
	
	public static final String DELETE_ALL_LU_INFO =
		"DELETE FROM  " + TableInfoEx.T_LU_INFO +
		" WHERE \"AdptrGstatSevrName\"=? AND \"AdptrGroupName\"=? AND \"LUGroupName\"=? ";
	/**
	 * Fifteen SET placeholders, followed by the three key placeholders 16 to 18.
	 */
	public static final String UPDATE_SESSION_GROUP =
		"UPDATE " + TableInfoEx.T_LU_GROUP +
		" SET \"SoftLinkPortNo\"=?, \"WCASessCnt\"=?, " +
		" \"SvcToutVal\"=?, \"DmyMsgSituVal\"=?, \"HostSndmsgRUVal\"=?, \"HostDpstRUVal\"=?, \"UapplIDName\"=?, " +
		" \"BkupAutoCnvsnYn\"=?, \"BkupCnvsnBaseObstclRt\"=?, \"BkupAdptrGstatSevrName\"=?, \"BkupSoftLinkPortNo\"=?,  " +
		" \"LogUseYn\"=?, \"LogLvelName\"=?, \"MaxLogFileVal\"=?, " + 
		" \"LUGroupAmndHMS\"=? " + 
		"WHERE \"AdptrGstatSevrName\"=? AND \"AdptrGroupName\"=? AND \"LUGroupName\"=?";

	/**
	 * Eight placeholders: five SET values, then the three group keys. It can match many LU rows of
	 * one group.
	 */
	public static final String UPDATE_LU_INFO =
		"UPDATE  " + TableInfoEx.T_LU_INFO +
		" SET \"UapplIDName\"=?, \"LogUseYn\"=?, \"LogLvelName\"=?, \"MaxLogFileVal\"=?,  \"LUAmndHMS\"=? " +
		" WHERE \"AdptrGstatSevrName\"=? AND \"AdptrGroupName\"=? AND \"LUGroupName\"=?";

	/**
	 * Same as UPDATE_LU_INFO without the apply ID column, so the keys move to positions 5 to 7.
	 */
	public static final String UPDATE_LU_INFO_EXCEPT_APPL_ID =
		"UPDATE  " + TableInfoEx.T_LU_INFO +
		" SET \"LogUseYn\"=?, \"LogLvelName\"=?, \"MaxLogFileVal\"=?,  \"LUAmndHMS\"=? " +
		" WHERE \"AdptrGstatSevrName\"=? AND \"AdptrGroupName\"=? AND \"LUGroupName\"=?";	
}
