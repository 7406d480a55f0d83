/*
 * Holds the DB2 SQL for the same mapping table, with the same statement names and parameter order
 * as the Oracle queries. Only the page list query differs, using ROW_NUMBER and AS aliases.
 */
package com.vallano.eai.common.b2badaptermapping;

import com.vallano.eai.common.dao.Keys;

/**
 * B2B Adapter Mapping Info 쿼리 (DB2)
 */
public interface B2BAdapterMapQueryForDB2 {

	/**
	 * Loads all mappings for one exact server instance name, sorted so that rows of one service
	 * are contiguous.
	 */
	public static final String GET_ALL_B2BADAPTERMAPS = 
		"select \"EAISevrInstncName\", \"EAISvcName\" , \"ExtnlInstiIdnfiName\", \"DmndDtalsBzwkDsticName\", \"PsvSysAdptrBzwkGroupName\", \"AdptrBzwkName\" "+ 
		"from " + Keys.TABLE_OWNER + "TSEAIFR07 where \"EAISevrInstncName\" = ? order by \"EAISvcName\", \"ExtnlInstiIdnfiName\", \"DmndDtalsBzwkDsticName\" ";
	
	/**
	 * Counts rows under the same two upper-cased LIKE filters as the page list, so a page total
	 * can be derived from it.
	 */
	public static final String SELECT_B2BADAPTERMAP_TOTALCOUNT = 
		"select count(*) from " + Keys.TABLE_OWNER + "TSEAIFR07 where UPPER(\"EAISevrInstncName\") like ? and UPPER(\"EAISvcName\") like ? ";
	
	/**
	 * ROW_NUMBER numbers rows by the ORDER BY inside its OVER clause, by instance and then by
	 * service, not by the inner subquery's order. The final bounds are inclusive, so 1 and 10
	 * return ten rows when that many match.
	 */
	public static final String SELECT_B2BADAPTERMAP_PAGELIST = 
		" select rowno, \"EAISevrInstncName\", \"EAISvcName\" , \"ExtnlInstiIdnfiName\", \"DmndDtalsBzwkDsticName\", \"PsvSysAdptrBzwkGroupName\", \"AdptrBzwkName\" \n" +
		" from ( \n"+ 
		" \tselect ROW_NUMBER() OVER (ORDER BY \"EAISevrInstncName\", \"EAISvcName\") rowno, \"EAISevrInstncName\", \"EAISvcName\" , \"ExtnlInstiIdnfiName\", \"DmndDtalsBzwkDsticName\", \"PsvSysAdptrBzwkGroupName\", \"AdptrBzwkName\" \n" +
		" \tfrom ( \n"+
		        "       select \"EAISevrInstncName\", \"EAISvcName\" , \"ExtnlInstiIdnfiName\", \"DmndDtalsBzwkDsticName\", \"PsvSysAdptrBzwkGroupName\", \"AdptrBzwkName\" \n"+
		        "       from " + Keys.TABLE_OWNER + "TSEAIFR07" +
		        " where UPPER(\"EAISevrInstncName\") like ? and UPPER(\"EAISvcName\") like ?" +
		        " order by \"EAISvcName\" , \"DmndDtalsBzwkDsticName\" ) AS TMP1 \n" +
		" ) AS TMP2 WHERE rowno between ? and ? \n";

	/**
	 * Matches all four key columns, so this yields at most one row.
	 */
	public static final String SELECT_B2BADAPTERMAP_DETAIL= 
		" select \"EAISevrInstncName\", \"EAISvcName\" , \"ExtnlInstiIdnfiName\", \"DmndDtalsBzwkDsticName\", \"PsvSysAdptrBzwkGroupName\", \"AdptrBzwkName\" \n"+
		" \tfrom " + Keys.TABLE_OWNER + "TSEAIFR07 where \"EAISevrInstncName\" = ? and \"EAISvcName\" = ? AND \"ExtnlInstiIdnfiName\" = ? AND \"DmndDtalsBzwkDsticName\" = ?" +
		" order by \"EAISvcName\" , \"DmndDtalsBzwkDsticName\" \n";

	/**
	 * Binds the six values in the listed column order.
	 */
	public static final String ADD_B2BADAPTERMAP =
		"insert into " + Keys.TABLE_OWNER + "TSEAIFR07(\"EAISevrInstncName\", \"EAISvcName\" , \"ExtnlInstiIdnfiName\", \"DmndDtalsBzwkDsticName\", \"PsvSysAdptrBzwkGroupName\", \"AdptrBzwkName\") " +
		" values ("+
		        "?, ?, ?, ?, ?, ? " +
		")";
	
	/**
	 * Binds the new group and adapter names first, then the four key values.
	 */
	public static final String UPDATE_B2BADAPTERMAP =
		"update " + Keys.TABLE_OWNER + "TSEAIFR07 " +
		"set \"PsvSysAdptrBzwkGroupName\"=? , \"AdptrBzwkName\"=? " +
		"where \"EAISevrInstncName\"=? and \"EAISvcName\"=? and \"ExtnlInstiIdnfiName\" = ? and \"DmndDtalsBzwkDsticName\"=? ";

	/**
	 * Removes the one row identified by the four key columns.
	 */
	public static final String DELETE_B2BADAPTERMAP = 
		"delete from " + Keys.TABLE_OWNER + "TSEAIFR07 where \"EAISevrInstncName\"=? and \"EAISvcName\"=? and \"ExtnlInstiIdnfiName\" = ? and \"DmndDtalsBzwkDsticName\"=?";	

	/**
	 * Has no parameters and returns group and adapter name pairs for groups with code SOC or NET
	 * and output I/O code 'O', ordered by group.
	 */
	public static final String GET_ADPT_DATA = 
		"  SELECT a.\"AdptrBzwkGroupName\", b.\"AdptrBzwkName\" \n" +
		" FROM " + Keys.TABLE_OWNER + "TSEAIAD01 a, " + Keys.TABLE_OWNER + "TSEAIAD02 b \n"+
		" WHERE (a.\"AdptrCd\" = 'SOC' OR a.\"AdptrCd\" = 'NET') \n" +
		" AND  a.\"AdptrIODstcd\" = 'O' \n" +
		" AND   a.\"AdptrBzwkGroupName\" = b.\"AdptrBzwkGroupName\" \n" +
		" ORDER BY a.\"AdptrBzwkGroupName\" ";

}
