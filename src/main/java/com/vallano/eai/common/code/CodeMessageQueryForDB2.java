/*
 * Holds the DB2 form of the message table statements, with the same names and bind order as the
 * Oracle set. Each table name is formed by joining Keys.TABLE_OWNER directly to it, and the quoted
 * column names are case-sensitive identifiers.
 */
package com.vallano.eai.common.code;

import com.vallano.eai.common.dao.Keys;

/**
 * <p>Title: CodeMessageQueryForDB2</p>
 */

public interface CodeMessageQueryForDB2 {

    public static final String GET_ALL_MESSAGES =
        "select \"Msg\", \"MsgCtnt\", \"TreatMatrCtnt\" from "+Keys.TABLE_OWNER+"TSEAIMS01";
    
    public static final String ADD_MESSAGE = 
    	"insert into "+Keys.TABLE_OWNER+"TSEAIMS01 (" +
    	"\"Msg\", \"MsgCtnt\", \"TreatMatrCtnt\") values(?,?,?)";

    public static final String UPDATE_MESSAGE = 
        "update "+Keys.TABLE_OWNER+"TSEAIMS01 SET \"MsgCtnt\"= ?, \"TreatMatrCtnt\"=? WHERE trim(\"Msg\")=?";

	public static final String REMOVE_MESSAGE = 
		"delete from "+Keys.TABLE_OWNER+"TSEAIMS01 where trim(\"Msg\")=?";

    /**
     * ROW_NUMBER over the key order numbers the matched rows from 1, and the outer query keeps the
     * numbers between the two inclusive bounds.
     */
    public static final String SELECT_CODE_PAGELIST = 
	    "SELECT ROWNO, \"Msg\", \"MsgCtnt\", \"TreatMatrCtnt\"\n"
		+"FROM ( \n"
		+"\tSELECT \n"
		+"\t\t   ROW_NUMBER() OVER (ORDER BY \"Msg\") rowno, \"Msg\", \"MsgCtnt\", \"TreatMatrCtnt\"\n"
		+"\tFROM ( \n"
		+"      SELECT \n"
		+"          \"Msg\", \"MsgCtnt\", \"TreatMatrCtnt\"\n"
		+"      FROM "+Keys.TABLE_OWNER+"TSEAIMS01\n"           
		+"      WHERE UPPER(\"Msg\") Like ? \n"
		+"      ORDER BY \"Msg\" \n"
		+"       ) AS TMP1 \n"
		+") AS TMP2 WHERE rowno between ? and ?";
    
    
    public static final String SELECT_CODE_TOTALCOUNT = 
	    "SELECT COUNT(*) FROM "+Keys.TABLE_OWNER+"TSEAIMS01 where UPPER(\"Msg\") like ?";

}
