/*
 * SQL text for the TSEAIFR03 table on Oracle: a full ordered load, a count and a paged list
 * filtered by service name, a detail lookup, and insert, update and delete over seven columns.
 * Each table name carries the Keys.TABLE_OWNER prefix, and values go in through ? placeholders
 * that the caller binds by position.
 */
package com.vallano.eai.common.bizkey;

import com.vallano.eai.common.dao.Keys;

/**
 * oracle용 BizKey 쿼리
 */
public interface BizKeyQueryForOracle {

	public static final String GET_ALL_BIZKEYS =
		  "select "
		+ "\"EAISvcName\" , "
		+ "\"EtractDstcd\", "
		+ "\"FldPrcssNo\", "
		+ "\"MsgDstcd\", "
		+ "\"BzwkFldName\" ,"
		+ "\"MsgFldStartSituVal\" ,"
		+ "\"MsgFldLen\" "
		+ "from " + Keys.TABLE_OWNER + "TSEAIFR03 "
		+ "order by "
		+ "\"EAISvcName\", "
		+ "\"EtractDstcd\", "
		+ "\"FldPrcssNo\""
		;
	
	/**
	 * The pattern is compared with the uppercased service name, so it must itself be uppercase to
	 * match.
	 */
	public static final String SELECT_BIZKEY_TOTALCOUNT = 
		  "select "
		+ "count(*) "
		+ "from " + Keys.TABLE_OWNER + "TSEAIFR03 "
		+ "where UPPER(\"EAISvcName\") like ? "
		;
	
	/**
	 * Binds the pattern, then the first and last row numbers. rownum is assigned in the middle
	 * query, over the already sorted inner query, and filtered only in the outer one, because
	 * Oracle numbers rownum before ORDER BY in the same block; for example, binding 11 and 20
	 * returns the second page of ten.
	 */
	public static final String SELECT_BIZKEY_PAGELIST =
		" select rowno, \"EAISvcName\" , \"EtractDstcd\", \"FldPrcssNo\", \"MsgDstcd\", \"BzwkFldName\" ,\"MsgFldStartSituVal\" ,\"MsgFldLen\" \n" +
		" from ( \n" +
		" \tselect rownum rowno, \"EAISvcName\" , \"EtractDstcd\", \"FldPrcssNo\", \"MsgDstcd\", \"BzwkFldName\" ,\"MsgFldStartSituVal\" ,\"MsgFldLen\"\n" +
		" \tfrom ( \n" +
		"       select \"EAISvcName\" , \"EtractDstcd\", \"FldPrcssNo\", \"MsgDstcd\", \"BzwkFldName\" ,\"MsgFldStartSituVal\" ,\"MsgFldLen\"\n" +
		"       from " + Keys.TABLE_OWNER + "TSEAIFR03 " +
		"where UPPER(\"EAISvcName\") like ? order by \"EAISvcName\" , \"EtractDstcd\", \"FldPrcssNo\" ) TMP1 \n" +
		" ) TMP2 WHERE rowno between ? and ? \n"
		;

	public static final String SELECT_BIZKEY_DETAIL =
		" select \"EAISvcName\" , \"EtractDstcd\", \"FldPrcssNo\", \"MsgDstcd\", \"BzwkFldName\" ,\"MsgFldStartSituVal\" ,\"MsgFldLen\" \n" +
		" \tfrom " + Keys.TABLE_OWNER + "TSEAIFR03 " +
		"where \"EAISvcName\" = ? AND \"EtractDstcd\" = ? order by \"EAISvcName\" , \"EtractDstcd\", \"FldPrcssNo\" \n"
		;

	public static final String ADD_BIZKEY =
		"insert into " + Keys.TABLE_OWNER + "TSEAIFR03(\"EAISvcName\" , \"EtractDstcd\", \"FldPrcssNo\", \"MsgDstcd\", \"BzwkFldName\" ,\"MsgFldStartSituVal\" ,\"MsgFldLen\") "  
		+" values ( ?, ?, ?, ?, ? , ?, ? )"
		;
	
	/**
	 * Parameter order is MsgDstcd, BzwkFldName, MsgFldStartSituVal, MsgFldLen, then the three key
	 * columns.
	 */
	public static final String UPDATE_BIZKEY = 
		"update " + Keys.TABLE_OWNER + "TSEAIFR03 "
		+"set \"MsgDstcd\"=?, \"BzwkFldName\"=? "
		+",\"MsgFldStartSituVal\" =? "
		+",\"MsgFldLen\" =? "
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
