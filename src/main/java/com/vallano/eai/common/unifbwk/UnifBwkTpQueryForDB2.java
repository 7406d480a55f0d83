/*
 * Defines the statements for TSEAICM01: listing all rows, counting and paging by a code pattern,
 * and reading, inserting, updating or deleting one row by its code. Keys.TABLE_OWNER is prefixed
 * with no separator.
 */
package com.vallano.eai.common.unifbwk;

import com.vallano.eai.common.dao.Keys;

public interface UnifBwkTpQueryForDB2 {
	String SELECT_ALL = "" +
			"SELECT \"EAIBzwkDstcd\", \"BzwkDsticName\", \"TrackAsisKey1Name\", \"TrackAsisKey2Name\", " +
			"\"BzwkDsticDesc\" FROM " +
			Keys.TABLE_OWNER + "TSEAICM01";
	/**
	 * Matches on UPPER of the code, so the LIKE pattern should be upper case and carry its own %
	 * wildcards.
	 */
	String SELECT_UNIFBWKTP_TOTALCOUNT = "" 
			+ "SELECT COUNT(*) FROM " +  Keys.TABLE_OWNER + "TSEAICM01 \n"
			+ "       WHERE UPPER(\"EAIBzwkDstcd\") LIKE ? \n";
	
	
	/**
	 * ROWNO starts at 1 in code order, and BETWEEN includes both bounds, so 1 and 10 return the
	 * first ten rows.
	 */
	String SELECT_UNIFBWKTP_PAGELIST = ""
			+ " SELECT ROWNO, \"EAIBzwkDstcd\", \"BzwkDsticName\", \"TrackAsisKey1Name\", \"TrackAsisKey2Name\", \"BzwkDsticDesc\" \n"
			+ "   FROM ( \n"  
			+ "     SELECT ROW_NUMBER() OVER (ORDER BY \"EAIBzwkDstcd\") ROWNO, \"EAIBzwkDstcd\", \"BzwkDsticName\", \"TrackAsisKey1Name\", \"TrackAsisKey2Name\", \"BzwkDsticDesc\" \n"
			+ "       FROM " +  Keys.TABLE_OWNER + "TSEAICM01 \n"
			+ "       WHERE UPPER(\"EAIBzwkDstcd\") LIKE ? \n"
			+ "      ORDER BY \"EAIBzwkDstcd\" \n"
			+ "   ) AS TMP1 \n"
			+ "  WHERE ROWNO BETWEEN ? AND ? ";

	

	String SELECT_UNIFBWKTP = ""
			+ " SELECT \"EAIBzwkDstcd\", \"BzwkDsticName\", \"TrackAsisKey1Name\", \"TrackAsisKey2Name\", \"BzwkDsticDesc\" \n"
			+ "   FROM " + Keys.TABLE_OWNER + "TSEAICM01 \n" + "  WHERE \"EAIBzwkDstcd\" = ? ";

	String INSERT_UNIFBWKTP = ""
			+ " INSERT INTO " + Keys.TABLE_OWNER
			+ "TSEAICM01(\"EAIBzwkDstcd\", \"BzwkDsticName\", \"TrackAsisKey1Name\", \"TrackAsisKey2Name\", \"BzwkDsticDesc\") \n"
			+ "   VALUES(?, ?, ?, ?, ?) ";

	/**
	 * Bind order is the name, the two key names and the description, then the code that picks the
	 * row.
	 */
	String UPDATE_UNIFBWKTP = ""
			+ " UPDATE " + Keys.TABLE_OWNER + "TSEAICM01 \n"
			+ "   SET \"BzwkDsticName\"=?, \"TrackAsisKey1Name\" =? , \"TrackAsisKey2Name\" =? ,\"BzwkDsticDesc\"=? \n"
			+ "  WHERE \"EAIBzwkDstcd\" = ? ";

	String DELETE_UNIFBWKTP = ""
			+ " DELETE FROM " + Keys.TABLE_OWNER + "TSEAICM01 WHERE \"EAIBzwkDstcd\" = ? ";
	
	
}
