/*
 * SQL text for listing, adding, removing and changing rows of the LU host table, each row keyed by
 * the adapter server name.
 */
package com.vallano.eai.adapter.wca.cfg;

import com.vallano.eai.adapter.wca.servlet.TableInfoEx;

public interface LUHostQueryEx {

	/**
	 * The always-true where clause applies no filter; rows come back sorted by server name.
	 */
	public static final String GET_ALL_LU_HOST =
		"SELECT "
		+   "\"SNAAdptrSevrName\", \"SNAAdptrSevrIPName\", "
		+   "\"SNAAdptrSevrCtnt\" FROM "
		+	   TableInfoEx.T_LU_HOST
		+	" where 1=1 "
		+   " ORDER BY \"SNAAdptrSevrName\" ";
	
    public static final String INSERT_LU_HOST =
    "INSERT INTO " +
         TableInfoEx.T_LU_HOST
		    + " (\"SNAAdptrSevrName\", "
		    + "\"SNAAdptrSevrIPName\", "
		    + "\"SNAAdptrSevrCtnt\" ) "
		    + "VALUES(?, ?, ?)";  
    
	public static final String DELETE_LU_HOST =
		"DELETE FROM "
    	+	TableInfoEx.T_LU_HOST
    	+	" WHERE \"SNAAdptrSevrName\"=?";
	
	/**
	 * Placeholders run IP name, then description, then the server name key.
	 */
	public static final String UPDATE_LU_HOST =
		"UPDATE  "
		+  TableInfoEx.T_LU_HOST
		+	" SET \"SNAAdptrSevrIPName\"=?, "
		+   "\"SNAAdptrSevrCtnt\"=? "
		+	"WHERE \"SNAAdptrSevrName\"=? ";
}
