/*
 * Holds SQL text for reading and changing rows of table TSEAIFR04, written for Oracle. Each
 * constant builds its table name by joining Keys.TABLE_OWNER directly to "TSEAIFR04", so that
 * prefix must carry any separator itself. A row is identified by five columns: AdptrBzwkGroupName,
 * MsgDstcd, IODstcd, GroupInorNo and FldPrcssNo. Callers bind the "?" markers by position, in the
 * order they appear in each string. The column names are double-quoted, so Oracle matches them
 * case-sensitively and the spelling here must equal the table definition exactly.
 */
package com.vallano.eai.common.messagekey;

import com.vallano.eai.common.dao.Keys;

public interface MessageKeyQueryForOracle {
	
	/**
	 * Reads the whole table in key order, so all rows of one group, message code and IO code come
	 * out together, in GroupInorNo then FldPrcssNo order.
	 */
	public static final String GET_ALL_MESSAGEKEYS = " SELECT \"AdptrBzwkGroupName\", \"MsgDstcd\", \"IODstcd\", \"GroupInorNo\", \"FldPrcssNo\", \n" +
													 "        \"BzwkFldName\", \"ClsName\", \"MsgFldStartSituVal\", \"MsgFldLen\", \"NomalPrcssCtnt\" \n" +
													 "   FROM " + Keys.TABLE_OWNER + "TSEAIFR04 \n" + 
													 "  ORDER BY \"AdptrBzwkGroupName\", \"MsgDstcd\", \"IODstcd\", \"GroupInorNo\", \"FldPrcssNo\" ";
	
	/**
	 * Binds ten values in the order of the column list: the five key columns at positions 1 to 5,
	 * then the five data columns.
	 */
	public static final String ADD_MESSAGEKEY = " INSERT INTO " + Keys.TABLE_OWNER + "TSEAIFR04 ( \n" + 
												"     \"AdptrBzwkGroupName\", \"MsgDstcd\", \"IODstcd\", \"GroupInorNo\", \"FldPrcssNo\", \n" +
												"     \"BzwkFldName\", \"ClsName\", \"MsgFldStartSituVal\", \"MsgFldLen\", \"NomalPrcssCtnt\" \n" +
												" ) VALUES ( \n" + 
												"     ?, ?, ?, ?, ?, ?, ?, ?, ?, ? \n" +
												" ) ";
	
	/**
	 * The five SET values take positions 1 to 5 and the five key values take 6 to 10, so the bind
	 * order is the reverse of ADD_MESSAGEKEY.
	 */
	public static final String UPDATE_MESSAGEKEY = " UPDATE " + Keys.TABLE_OWNER + "TSEAIFR04 SET \n" + 
												   "     \"BzwkFldName\" = ?, \"ClsName\" = ?, \"MsgFldStartSituVal\" = ?, \"MsgFldLen\" = ?, \"NomalPrcssCtnt\" = ? \n" +
												   "  WHERE \"AdptrBzwkGroupName\" = ? \n" +
												   "    AND \"MsgDstcd\" = ? \n" +
												   "    AND \"IODstcd\" = ? \n" +								   							   
												   "    AND \"GroupInorNo\" = ? \n" +
												   "    AND \"FldPrcssNo\" = ? ";
	
	/**
	 * Matches only three of the five key columns, so one call removes every GroupInorNo and
	 * FldPrcssNo row under that group, message code and IO code.
	 */
	public static final String DELETE_MESSAGEKEY = " DELETE FROM " + Keys.TABLE_OWNER + "TSEAIFR04 " +
												   " WHERE \"AdptrBzwkGroupName\" = ? " + 
												   "AND \"MsgDstcd\" = ? " +
												   "AND \"IODstcd\" = ? ";
	
	/**
	 * Rownum is given in the middle layer, after the inner ORDER BY, so the numbers follow the
	 * sort order. The range test sits in the outer layer because rownum cannot be filtered by a
	 * lower bound where it is assigned. Binds are the pattern, then the first and last row, both
	 * inclusive and 1-based; page 2 of 10 rows binds 11 and 20.
	 */
	public static final String SELECT_MSGKEY_PAGELIST = " SELECT ROWNO, \"AdptrBzwkGroupName\", \"MsgDstcd\", \"IODstcd\", \"GroupInorNo\", \"FldPrcssNo\", \"BzwkFldName\", \n" +
														"        \"ClsName\", \"MsgFldStartSituVal\", \"MsgFldLen\", \"NomalPrcssCtnt\" \n" +
														"   FROM ( \n" + 
														"       SELECT rownum ROWNO, \n" +
														"              \"AdptrBzwkGroupName\", \"MsgDstcd\", \"IODstcd\", \"GroupInorNo\", \"FldPrcssNo\", \"BzwkFldName\", \n" +
														"              \"ClsName\", \"MsgFldStartSituVal\", \"MsgFldLen\", \"NomalPrcssCtnt\" \n" +
														"         FROM ( \n" +  
														"\t          SELECT \"AdptrBzwkGroupName\", \"MsgDstcd\", \"IODstcd\", \"GroupInorNo\", \"FldPrcssNo\", \"BzwkFldName\", \n" + 
														"                    \"ClsName\", \"MsgFldStartSituVal\", \"MsgFldLen\", \"NomalPrcssCtnt\" \n" +
														"\t            FROM " + Keys.TABLE_OWNER + "TSEAIFR04 \n" +
														"              WHERE UPPER(\"AdptrBzwkGroupName\") LIKE ? \n" +
														"             ORDER BY \"AdptrBzwkGroupName\", \"MsgDstcd\", \"IODstcd\", \"GroupInorNo\", \"FldPrcssNo\" \n" +
														"         ) TMP1 \n" +
														"   ) TMP2 \n" +
														"  WHERE ROWNO BETWEEN ? AND ? ";
	
	/**
	 * Uses the same filter as SELECT_MSGKEY_PAGELIST, so the count agrees with the rows that
	 * paging can reach.
	 */
	public static final String SELECT_MSGKEY_TOTALCOUNT = " SELECT COUNT(*) FROM " + Keys.TABLE_OWNER + "TSEAIFR04 WHERE UPPER(\"AdptrBzwkGroupName\") LIKE ? ";
	
	public static final String SELECT_MSGKEY_DETAIL = " SELECT \"AdptrBzwkGroupName\", \"MsgDstcd\", \"IODstcd\", \"GroupInorNo\", \"FldPrcssNo\", \n" + 
													  "        \"BzwkFldName\", \"ClsName\", \"MsgFldStartSituVal\", \"MsgFldLen\", \"NomalPrcssCtnt\" \n" +
													  "   FROM " + Keys.TABLE_OWNER + "TSEAIFR04 \n" + 
													  "  WHERE \"AdptrBzwkGroupName\" = ? \n" +
													  "    AND \"MsgDstcd\" = ? \n" +
													  "    AND \"IODstcd\" = ? \n" +
													  " ORDER BY \"AdptrBzwkGroupName\", \"MsgDstcd\", \"IODstcd\", \"GroupInorNo\", \"FldPrcssNo\" ";	
	
	/**
	 * Leaves out MsgDstcd, so it returns rows for every message code under one group name and IO
	 * code.
	 */
	public static final String SELECT_MSGKEY_DETAIL2 = " SELECT \"AdptrBzwkGroupName\", \"MsgDstcd\", \"IODstcd\", \"GroupInorNo\", \"FldPrcssNo\", \n" + 
			  										   "        \"BzwkFldName\", \"ClsName\", \"MsgFldStartSituVal\", \"MsgFldLen\", \"NomalPrcssCtnt\" \n" +
			  										   "   FROM " + Keys.TABLE_OWNER + "TSEAIFR04 \n" + 
			  										   "  WHERE \"AdptrBzwkGroupName\" = ? \n" +
			  										   "    AND \"IODstcd\" = ? \n" +			  										   
			  										   " ORDER BY \"AdptrBzwkGroupName\", \"MsgDstcd\", \"IODstcd\", \"GroupInorNo\", \"FldPrcssNo\" ";	
	
	/**
	 * Gives max+1 of GroupInorNo for the three leading keys; with no matching rows max is null,
	 * COALESCE turns it into 0, and the result is 1. Existing 1, 2 and 3 give 4.
	 */
	public static final String GET_MESSAGEGROUPKEY = " SELECT COALESCE(max(\"GroupInorNo\"), 0) + 1 \n" +
			 										 "   FROM " + Keys.TABLE_OWNER + "TSEAIFR04 \n" + 
			 										 "  WHERE \"AdptrBzwkGroupName\" = ? \n" +
			 										 "    AND \"MsgDstcd\" = ? \n" +
			 										 "    AND \"IODstcd\" = ? \n";

}
