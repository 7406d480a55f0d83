/*
 * Holds the DB2 versions of the TSEAIFR02 routing statements. Every statement keeps the same text,
 * placeholders and bind order as its Oracle counterpart except the page query, so code that binds
 * one set binds the other unchanged.
 */
package com.vallano.eai.common.routing;

import com.vallano.eai.common.dao.Keys;

public interface RoutingQueryForDB2 {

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
	 * Rows are numbered with ROW_NUMBER() OVER (ORDER BY RoutName) in place of rownum, and the
	 * derived tables are named with AS. The outer BETWEEN keeps rows startrow to endrow inclusive,
	 * and the binds are the LIKE pattern, the first row and the last row.
	 */
	public static final String SELECT_ROUTING_PAGELIST =
		"SELECT rowno, \"RoutName\", \"MotivRoutURIName\", \"NonMotivRoutURIName\", \"LayerDstcd\"\n" +
		"FROM ( \n" +
		"\tSELECT \n" +
		"\t\tROW_NUMBER() OVER (ORDER BY \"RoutName\") rowno, \"RoutName\", \"MotivRoutURIName\", \"NonMotivRoutURIName\", \"LayerDstcd\"\n" +
		"\tFROM ( \n" +
		"      SELECT \"RoutName\", \"MotivRoutURIName\", \"NonMotivRoutURIName\", \"LayerDstcd\" \n" +
		"      FROM " + Keys.TABLE_OWNER + "TSEAIFR02\n" +
		"      WHERE UPPER(\"RoutName\") Like ? \n" +
		"      ORDER BY \"RoutName\" \n" +
		"  ) AS TMP1 \n" +
		") AS TMP2 WHERE rowno between ? and ?";
		
	/**
	 * Shares the page query's LIKE filter, so for a pattern such as %AB% the count and the pages
	 * cover the same rows.
	 */
	public static final String SELECT_ROUTING_TOTALCOUNT =
		"SELECT COUNT(*) FROM " + Keys.TABLE_OWNER + "TSEAIFR02 where UPPER(\"RoutName\") like ?";		

}
