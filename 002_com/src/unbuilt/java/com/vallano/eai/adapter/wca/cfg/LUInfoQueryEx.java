/*
 * SQL text for the LU setting table: a select by server, a select for all servers, and insert,
 * delete and update statements. Each row is identified by five columns (server, adapter group, LU
 * group, PU and LU name), which the delete and update statements match together.
 */
package com.vallano.eai.adapter.wca.cfg;

import com.vallano.eai.adapter.wca.servlet.TableInfoEx;

public interface LUInfoQueryEx {
	
	/**
	 * Takes one parameter, the server name, and sorts by server, adapter group and LU group.
	 */
	public static final String GET_ALL_LU_INFO =
			"SELECT "
			+  "\"AdptrGstatSevrName\", \"AdptrGroupName\", \"LUGroupName\", "
			+  "\"PUName\", \"LUName\", \"SndrcvDstcd\" FROM "
			+	  TableInfoEx.T_LU_INFO
			+	" where \"AdptrGstatSevrName\"=? "
			+  " ORDER BY \"AdptrGstatSevrName\", \"AdptrGroupName\", \"LUGroupName\" ";
	
	/**
	 * Has no filter and sorts by LU group first; LUInfoJDBCEx.getLUInfos reads its six columns by
	 * position.
	 */
	public static final String GET_ALL_NODE_LU_INFO =
			"SELECT "
			+  "\"AdptrGstatSevrName\", \"AdptrGroupName\", \"LUGroupName\", "
			+  "\"PUName\", \"LUName\", \"SndrcvDstcd\" FROM "
			+	  TableInfoEx.T_LU_INFO
			+	" ORDER BY \"LUGroupName\", \"AdptrGstatSevrName\", \"AdptrGroupName\" ";	
	
	/**
	 * The thirteen placeholders follow the column list order; the last two take the registration
	 * and amendment times.
	 */
	public static final String INSERT_LU_INFO =
			"INSERT INTO " +
            	 TableInfoEx.T_LU_INFO
				+ " (\"AdptrGstatSevrName\", "
				+ "\"AdptrGroupName\", \"LUGroupName\", \"PUName\", \"LUName\", "
				+ "\"SndrcvDstcd\", \"UapplIDName\", \"BkupLUYn\", "
				+ "  \"LogUseYn\", \"LogLvelName\", \"MaxLogFileVal\", "
				+ "\"LUInfoRegiHMS\", \"LUAmndHMS\" )"
				+ "VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
	
	public static final String DELETE_LU_INFO =
			"DELETE FROM "
	    	+	  TableInfoEx.T_LU_INFO
	    	+	" WHERE \"AdptrGstatSevrName\"=? AND \"AdptrGroupName\"=? AND \"LUGroupName\"=? "
	    	+   "  AND \"PUName\"=? AND \"LUName\"=?";	

	/**
	 * The seven placeholders in the set clause come before the five key placeholders.
	 */
	public static final String UPDATE_LU_INFO =
			"UPDATE  "
			+  TableInfoEx.T_LU_INFO
			+	" SET \"SndrcvDstcd\"=?, \"UapplIDName\"=?, \"BkupLUYn\" =?, "
			+   " \"LogUseYn\"=?, \"LogLvelName\"=?, \"MaxLogFileVal\"=?, \"LUAmndHMS\"=? "
			+	"WHERE \"AdptrGstatSevrName\"=? AND \"AdptrGroupName\"=? AND \"LUGroupName\"=? "
	    	+   "  AND \"PUName\"=? AND \"LUName\"=?";
		
}
