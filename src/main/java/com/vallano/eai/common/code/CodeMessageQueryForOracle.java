/*
 * Holds the Oracle form of the message table statements that CodeMessageDAO inherits. Their bind
 * order matches the DAO: the key first for the insert, the key last for the update and delete, and
 * the filter, start row and end row for the page list.
 */
package com.vallano.eai.common.code;

import com.vallano.eai.common.dao.Keys;

public interface CodeMessageQueryForOracle {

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
	 * rownum is assigned in TMP2 after TMP1 has sorted by key, so the numbers follow key order,
	 * and filtering on the alias in the outer query lets a start above 1 return rows.
	 */
	public static final String SELECT_CODE_PAGELIST =
        "SELECT ROWNO, \"Msg\", \"MsgCtnt\", \"TreatMatrCtnt\"\n"
		+"FROM ( \n"
		+"\tSELECT \n"
		+"\t\t   rownum rowno, \"Msg\", \"MsgCtnt\", \"TreatMatrCtnt\"\n"
		+"\tFROM ( \n"
		+"      SELECT \n"
		+"          \"Msg\", \"MsgCtnt\", \"TreatMatrCtnt\"\n"
		+"      FROM "+Keys.TABLE_OWNER+"TSEAIMS01\n"
		+"      WHERE UPPER(\"Msg\") Like ? \n"
		+"      ORDER BY \"Msg\" \n"
		+"       ) TMP1 \n"
		+") TMP2 WHERE rowno between ? and ?";

	public static final String SELECT_CODE_TOTALCOUNT =
		"SELECT COUNT(*) FROM "+Keys.TABLE_OWNER+"TSEAIMS01 where UPPER(\"Msg\") like ?";

}
