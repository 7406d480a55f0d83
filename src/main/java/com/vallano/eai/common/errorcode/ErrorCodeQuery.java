/*
 * SQL text for loading error messages; the columns are read by position as code, message text and
 * handling note, from a table prefixed by Keys.TABLE_OWNER.
 */
package com.vallano.eai.common.errorcode;

import com.vallano.eai.common.dao.Keys;

public interface ErrorCodeQuery {
	
	public static final String GET_ALL_MESSAGES =  
			"SELECT MSG, MSGCTNT, TREATMATRCTNT FROM "
            + Keys.TABLE_OWNER   + "TSEAIMS01";
	
	public static final String GET_MESSAGES =  
			"SELECT MSG, MSGCTNT, TREATMATRCTNT FROM "
            + Keys.TABLE_OWNER   + "TSEAIMS01 WHERE MSG =?";

}
