/*
 * Holds the two SQL queries on the code table, each selecting group, code, name and parent group
 * in the column order the DAO reads by index.
 */
package com.vallano.eai.common.code;

import com.vallano.eai.common.dao.Keys;

/**
 * CodeGroup 조회 쿼리(sql)를 포함하는 interface
 */
public interface CodeGroupQuery {
	public static final String GET_ALL_MESSAGES = "SELECT CODEGROUP , CODE, CODENAME, PARENTCODEGROUP "
			+ " FROM " + Keys.TABLE_OWNER + "TSEAICM20 "
			+ "ORDER BY  CODEGROUP, SEQ ";

	public static final String GET_MESSAGES = "SELECT CODEGROUP , CODE, CODENAME, PARENTCODEGROUP FROM "
			+ Keys.TABLE_OWNER + "TSEAICM20 WHERE CODEGROUP =?";

}
