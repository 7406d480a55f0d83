/*
 * Holds the Oracle SQL for table TSEAIFR02, prefixed by Keys.TABLE_OWNER. Column names are
 * double-quoted, so they are matched case-sensitively.
 */
package com.vallano.eai.common.routing;

import com.vallano.eai.common.dao.Keys;

public interface RoutingQueryForOracle {

	public static final String SELECT_ALL =
		"select \"RoutName\", \"MotivRoutURIName\", \"NonMotivRoutURIName\", \"LayerDstcd\" "
	  + "from " + Keys.TABLE_OWNER + "TSEAIFR02 " + "order by \"RoutName\" ";
		
	public static final String ADD_ROUTING =
		"insert into " + Keys.TABLE_OWNER + "TSEAIFR02 "
	  + "( \"RoutName\", \"MotivRoutURIName\", \"NonMotivRoutURIName\", \"LayerDstcd\") " 	  
	  + "values(?, ?, ?, ?)";
		
	public static final String UPDATE_ROUTING =
		"update " + Keys.TABLE_OWNER + "TSEAIFR02 "
	  + "set "
	  + " \"MotivRoutURIName\"=?, "
	  + "\"NonMotivRoutURIName\"=?, "
	  + "\"LayerDstcd\"=? "
      + "where \"RoutName\"=?";
	  
	public static final String REMOVE_ROUTING =
		"delete from " + Keys.TABLE_OWNER + "TSEAIFR02 "
	  + "where \"RoutName\"=?";

	/**
	 * rownum is assigned in the middle query, after the inner query has sorted the filtered rows,
	 * and is filtered only in the outer one. Testing rownum between 11 and 20 at the same level
	 * would return no rows, because rownum counts only rows already accepted. The binds are the
	 * LIKE pattern, the first row and the last row.
	 */
	public static final String SELECT_ROUTING_PAGELIST =
		"SELECT rowno, \"RoutName\", \"MotivRoutURIName\", \"NonMotivRoutURIName\", \"LayerDstcd\"\n" +
		"FROM ( \n" +
		"\tSELECT \n" +
		"\t\trownum rowno, \"RoutName\", \"MotivRoutURIName\", \"NonMotivRoutURIName\", \"LayerDstcd\"\n" +
		"\tFROM ( \n" +
		"      SELECT \"RoutName\", \"MotivRoutURIName\", \"NonMotivRoutURIName\", \"LayerDstcd\" \n" +
		"      FROM " + Keys.TABLE_OWNER + "TSEAIFR02\n" +
		"      WHERE UPPER(\"RoutName\") Like ? \n" +
		"      ORDER BY \"RoutName\" \n" +
		"  ) TMP1 \n" +
		") TMP2 WHERE rowno between ? and ?";
		
	/**
	 * Uses the same LIKE filter as the page query, so the total agrees with the pages.
	 */
	public static final String SELECT_ROUTING_TOTALCOUNT =
		"SELECT COUNT(*) FROM " + Keys.TABLE_OWNER + "TSEAIFR02 where UPPER(\"RoutName\") like ?";		

}
