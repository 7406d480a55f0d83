/*
 * Holds SQL text for table TSEAIFR04 in DB2 syntax, under the same constant names and bind orders
 * as MessageKeyQueryForOracle. Only the paging query differs between the two. The table name is
 * built by joining Keys.TABLE_OWNER directly to "TSEAIFR04". Rows are keyed by AdptrBzwkGroupName,
 * MsgDstcd, IODstcd, GroupInorNo and FldPrcssNo, and callers bind the "?" markers by position.
 */
package com.vallano.eai.common.messagekey;

import com.vallano.eai.common.dao.Keys;

public interface MessageKeyQueryForDB2 {
	
	/**
	 * Returns all rows sorted on the five key columns, so rows sharing a group, message code and
	 * IO code come out together.
	 */
	public static final String GET_ALL_MESSAGEKEYS = " SELECT \"AdptrBzwkGroupName\", \"MsgDstcd\", \"IODstcd\", \"GroupInorNo\", \"FldPrcssNo\", \n" +
													 "        \"BzwkFldName\", \"ClsName\", \"MsgFldStartSituVal\", \"MsgFldLen\", \"NomalPrcssCtnt\" \n" +
													 "   FROM " + Keys.TABLE_OWNER + "TSEAIFR04 \n" + 
													 "  ORDER BY \"AdptrBzwkGroupName\", \"MsgDstcd\", \"IODstcd\", \"GroupInorNo\", \"FldPrcssNo\" ";
	
	/**
	 * The first five binds are the key columns and the last five are the data columns, in
	 * column-list order.
	 */
	public static final String ADD_MESSAGEKEY = " INSERT INTO " + Keys.TABLE_OWNER + "TSEAIFR04 ( \n" + 
												"     \"AdptrBzwkGroupName\", \"MsgDstcd\", \"IODstcd\", \"GroupInorNo\", \"FldPrcssNo\", \n" +
												"     \"BzwkFldName\", \"ClsName\", \"MsgFldStartSituVal\", \"MsgFldLen\", \"NomalPrcssCtnt\" \n" +
												" ) VALUES ( \n" + 
												"     ?, ?, ?, ?, ?, ?, ?, ?, ?, ? \n" +
												" ) ";
	
	/**
	 * The data values are bound first (1 to 5) and the key values after them (6 to 10).
	 */
	public static final String UPDATE_MESSAGEKEY = " UPDATE " + Keys.TABLE_OWNER + "TSEAIFR04 SET \n" + 
												   "     \"BzwkFldName\" = ?, \"ClsName\" = ?, \"MsgFldStartSituVal\" = ?, \"MsgFldLen\" = ?, \"NomalPrcssCtnt\" = ? \n" +
												   "  WHERE \"AdptrBzwkGroupName\" = ? \n" +
												   "    AND \"MsgDstcd\" = ? \n" +
												   "    AND \"IODstcd\" = ? \n" +								   							   
												   "    AND \"GroupInorNo\" = ? \n" +
												   "    AND \"FldPrcssNo\" = ? ";
	
	/**
	 * Only the three leading keys are tested, so every GroupInorNo and FldPrcssNo row under that
	 * combination is deleted together.
	 */
	public static final String DELETE_MESSAGEKEY = " DELETE FROM " + Keys.TABLE_OWNER + "TSEAIFR04 " +
												   " WHERE \"AdptrBzwkGroupName\" = ? " + 
												   "AND \"MsgDstcd\" = ? " +
												   "AND \"IODstcd\" = ? ";
	
	/**
	 * ROW_NUMBER() carries its own ORDER BY, so numbering does not rely on the inner sort; the
	 * derived tables are named with AS. Binds are the pattern for UPPER(AdptrBzwkGroupName), then
	 * the inclusive 1-based first and last row, so 21 and 30 give the third page of 10.
	 */
	public static final String SELECT_MSGKEY_PAGELIST = " SELECT ROWNO, \"AdptrBzwkGroupName\", \"MsgDstcd\", \"IODstcd\", \"GroupInorNo\", \"FldPrcssNo\", \"BzwkFldName\", \n" +
														"        \"ClsName\", \"MsgFldStartSituVal\", \"MsgFldLen\", \"NomalPrcssCtnt\" \n" +
														"   FROM ( \n" + 
														"       SELECT ROW_NUMBER() OVER (ORDER BY \"AdptrBzwkGroupName\", \"MsgDstcd\", \"IODstcd\", \"GroupInorNo\", \"FldPrcssNo\") ROWNO, \n" +
														"              \"AdptrBzwkGroupName\", \"MsgDstcd\", \"IODstcd\", \"GroupInorNo\", \"FldPrcssNo\", \"BzwkFldName\", \n" +
														"              \"ClsName\", \"MsgFldStartSituVal\", \"MsgFldLen\", \"NomalPrcssCtnt\" \n" +
														"         FROM ( \n" +  
														"\t          SELECT \"AdptrBzwkGroupName\", \"MsgDstcd\", \"IODstcd\", \"GroupInorNo\", \"FldPrcssNo\", \"BzwkFldName\", \n" + 
														"                    \"ClsName\", \"MsgFldStartSituVal\", \"MsgFldLen\", \"NomalPrcssCtnt\" \n" +
														"\t            FROM " + Keys.TABLE_OWNER + "TSEAIFR04 \n" +
														"              WHERE UPPER(\"AdptrBzwkGroupName\") LIKE ? \n" +
														"             ORDER BY \"AdptrBzwkGroupName\", \"MsgDstcd\", \"IODstcd\", \"GroupInorNo\", \"FldPrcssNo\" \n" +
														"         ) AS TMP1 \n" +
														"   ) AS TMP2 \n" +
														"  WHERE ROWNO BETWEEN ? AND ? ";
	
	/**
	 * Counts with the same LIKE filter as the page query, so the total and the pages match.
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
	 * Has no MsgDstcd condition, so rows for all message codes of one group name and IO code come
	 * back.
	 */
	public static final String SELECT_MSGKEY_DETAIL2 = " SELECT \"AdptrBzwkGroupName\", \"MsgDstcd\", \"IODstcd\", \"GroupInorNo\", \"FldPrcssNo\", \n" + 
			  										   "        \"BzwkFldName\", \"ClsName\", \"MsgFldStartSituVal\", \"MsgFldLen\", \"NomalPrcssCtnt\" \n" +
			  										   "   FROM " + Keys.TABLE_OWNER + "TSEAIFR04 \n" + 
			  										   "  WHERE \"AdptrBzwkGroupName\" = ? \n" +
			  										   "    AND \"IODstcd\" = ? \n" +			  										   
			  										   " ORDER BY \"AdptrBzwkGroupName\", \"MsgDstcd\", \"IODstcd\", \"GroupInorNo\", \"FldPrcssNo\" ";	
	
	/**
	 * Returns one row with the next GroupInorNo; when no row matches, COALESCE maps the null max
	 * to 0 and the result is 1, and an existing max of 5 gives 6.
	 */
	public static final String GET_MESSAGEGROUPKEY = " SELECT COALESCE(max(\"GroupInorNo\"), 0) + 1 \n" +
			 										 "   FROM " + Keys.TABLE_OWNER + "TSEAIFR04 \n" + 
			 										 "  WHERE \"AdptrBzwkGroupName\" = ? \n" +
			 										 "    AND \"MsgDstcd\" = ? \n" +
			 										 "    AND \"IODstcd\" = ? \n";

}
