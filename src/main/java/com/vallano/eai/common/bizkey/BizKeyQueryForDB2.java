/*
 * SQL text for the TSEAIFR03 table on DB2 over five columns: a full ordered load, a count and a
 * paged list filtered by service name, a detail lookup, and insert, update and delete. Each table
 * name takes the Keys.TABLE_OWNER prefix, and values are bound by position through ? placeholders.
 */
package com.vallano.eai.common.bizkey;

import com.vallano.eai.common.dao.Keys;

/**
 * DB2용 BizKey 쿼리
 */
public interface BizKeyQueryForDB2 {

	public static final String GET_ALL_BIZKEYS = 
		  "select "
		+ "\"EAISvcName\" , "
		+ "\"EtractDstcd\", "
		+ "\"FldPrcssNo\", "
		+ "\"MsgDstcd\", "
		+ "\"BzwkFldName\" "
		+ "from " + Keys.TABLE_OWNER + "TSEAIFR03 "
		+ "order by "
		+ "\"EAISvcName\", "
		+ "\"EtractDstcd\", "
		+ "\"FldPrcssNo\""
		;
	
	public static final String SELECT_BIZKEY_TOTALCOUNT = 
		  "select "
		+ "count(*) "
		+ "from " + Keys.TABLE_OWNER + "TSEAIFR03 "
		+ "where UPPER(\"EAISvcName\") like ? "
		;
	
	/**
	 * Binds the uppercase pattern, then the first and last row numbers. ROW_NUMBER() OVER carries
	 * its own ordering, so binding 1 and 10 gives the first ten rows by service name, EtractDstcd
	 * and FldPrcssNo.
	 */
	public static final String SELECT_BIZKEY_PAGELIST =
		" select rowno, \"EAISvcName\" , \"EtractDstcd\", \"FldPrcssNo\", \"MsgDstcd\", \"BzwkFldName\" \n" +
		" from ( \n" +
		" \tselect ROW_NUMBER() OVER (ORDER BY \"EAISvcName\" , \"EtractDstcd\", \"FldPrcssNo\") rowno, \"EAISvcName\" , \"EtractDstcd\", \"FldPrcssNo\", \"MsgDstcd\", \"BzwkFldName\" \n" +
		" \tfrom ( \n" +
		"       select \"EAISvcName\" , \"EtractDstcd\", \"FldPrcssNo\", \"MsgDstcd\", \"BzwkFldName\" \n" +
		"       from " + Keys.TABLE_OWNER + "TSEAIFR03 " +
		"where UPPER(\"EAISvcName\") like ? order by \"EAISvcName\" , \"EtractDstcd\", \"FldPrcssNo\" ) AS TMP1 \n" +
		" ) AS TMP2 WHERE rowno between ? and ? \n"
		;

	public static final String SELECT_BIZKEY_DETAIL =
		" select \"EAISvcName\" , \"EtractDstcd\", \"FldPrcssNo\", \"MsgDstcd\", \"BzwkFldName\" \n" +
		" \tfrom " + Keys.TABLE_OWNER + "TSEAIFR03 " +
		"where \"EAISvcName\" = ? AND \"EtractDstcd\" = ? order by \"EAISvcName\" , \"EtractDstcd\", \"FldPrcssNo\" \n"
		;

	public static final String ADD_BIZKEY =
		"insert into " + Keys.TABLE_OWNER + "TSEAIFR03(\"EAISvcName\" , \"EtractDstcd\", \"FldPrcssNo\", \"MsgDstcd\", \"BzwkFldName\") "  
		+" values ( ?, ?, ?, ?, ? )"
		;
	
	/**
	 * Parameter order is MsgDstcd, BzwkFldName, then the three key columns.
	 */
	public static final String UPDATE_BIZKEY = 
		"update " + Keys.TABLE_OWNER + "TSEAIFR03 "
		+"set \"MsgDstcd\"=?, \"BzwkFldName\"=? "
		+"where \"EAISvcName\"=? "
		+"and \"EtractDstcd\"=? "
		+"and \"FldPrcssNo\"=?"
		;
	
	/**
	 * Removes the rows for every FldPrcssNo under one service name and EtractDstcd.
	 */
	public static final String DELETE_BIZKEY = 
		"delete from " + Keys.TABLE_OWNER + "TSEAIFR03 "
		+"where \"EAISvcName\"=? "
		+"and \"EtractDstcd\"=?"
		;
}
