/*
 * Holds the Oracle SQL for STDMessage data. The reads join TSEAIHS04 and TSEAIHS05 on
 * BZWKSVCKEYNAME, and the insert, update, select and delete statements work on TSEAIHS02, keyed by
 * NWUAPPLCD and KEYMGTMSGCTNT. Each table name is placed directly after Keys.TABLE_OWNER.
 */
package com.vallano.eai.common.stdmessage;

import com.vallano.eai.common.dao.Keys;

/**
 * STDMessage정보를 저장하고 있는 SystemCentral Table에대한 SQL문 Container Interface
 * 
 */
public interface STDMessageQueryForOracle {
	
	//STDMessage 정보 List추출
	public static final String SELECT_ALL_STDMESSAGE =
		" SELECT "
		+ "* "
		+ " FROM "
		+ 		Keys.TABLE_OWNER + "TSEAIHS04 HS04, "
		+ 		Keys.TABLE_OWNER + "TSEAIHS05 HS05"
		+ " WHERE HS04.BZWKSVCKEYNAME = HS05.BZWKSVCKEYNAME"
		+ " ORDER BY HS04.BZWKSVCKEYNAME , COLUMNNAME ";

	//STDMessage 정보 추출
	public static final String SELECT_STDMESSAGE =
		" SELECT "
		+ "* "
		+ " FROM "
		+ 		Keys.TABLE_OWNER + "TSEAIHS04 HS04, "
		+ 		Keys.TABLE_OWNER + "TSEAIHS05 HS05"
		+ " WHERE HS04.BZWKSVCKEYNAME = HS05.BZWKSVCKEYNAME"
		+ " AND   HS04.BZWKSVCKEYNAME = ?";
	
	//STDMessage 정보 추출
	public static final String SELECT_STDMESSAGE1 =
		" SELECT "
		+ "* "
		+ " FROM "
		+ 		Keys.TABLE_OWNER + "TSEAIHS04 HS04"
		+ " WHERE HS04.BZWKSVCKEYNAME = ?";

	/**
	 * Reads only the TSEAIHS05 rows for one key, as SELECT_STDMESSAGE1 does for TSEAIHS04.
	 */
	public static final String SELECT_STDMESSAGE2 =
		" SELECT "
		+ "* "
		+ " FROM "
		+ 		Keys.TABLE_OWNER + "TSEAIHS05 HS05"
		+ " WHERE HS05.BZWKSVCKEYNAME = ?";

	/**
	 * Parameters bind in the order application code, key, header content. The DB fills the storage
	 * date with today's date as YYYYMMDD.
	 */
	public static final String INSERT_RESTORE_STDMESSAGE2 = new StringBuilder("INSERT INTO ").append(Keys.TABLE_OWNER)
	.append("TSEAIHS02 ( \n")
	.append("NWUAPPLCD, KEYMGTMSGCTNT, KBMSGHDRCTNT, EAIMSGSTORGYMD ").append(") VALUES ( \n")
	.append("  ?, ?, ?, TO_CHAR(SYSDATE,'YYYYMMDD')  \n").append(")")
	.toString();
	
	/**
	 * The header content is the first parameter, ahead of the two key parameters. Only a row
	 * stored today is updated, so a row from an earlier day is left as it is.
	 */
	public static final String UPDATE_RESTORE_STDMESSAGE2 = new StringBuilder("UPDATE ").append(Keys.TABLE_OWNER).append("TSEAIHS02 SET \n")
	.append(" KBMSGHDRCTNT=? ")
	.append("WHERE NWUAPPLCD = ? AND KEYMGTMSGCTNT = ? AND EAIMSGSTORGYMD= TO_CHAR(SYSDATE,'YYYYMMDD')")
	.toString();

	/**
	 * Like the update, this matches only rows whose storage date is today.
	 */
	public static final String SELECT_RESTORE_STDMESSAGE2 = new StringBuilder("SELECT \n KEYMGTMSGCTNT, KBMSGHDRCTNT FROM ")
	.append(Keys.TABLE_OWNER).append("TSEAIHS02 \n")
	.append("WHERE NWUAPPLCD = ? AND KEYMGTMSGCTNT = ? AND EAIMSGSTORGYMD= TO_CHAR(SYSDATE,'YYYYMMDD')")
	.toString();
	
	/**
	 * There is no date condition, so rows for the pair are removed whatever day they were stored.
	 */
	public static final String DELETE_RESTORE_STDMESSAGE2 = new StringBuilder("DELETE FROM ").append(Keys.TABLE_OWNER).append("TSEAIHS02 \n")
	.append("WHERE NWUAPPLCD = ? AND KEYMGTMSGCTNT = ?")
	.toString();

	// Deletes stored headers whose key is below the given value
	public static final String DELETE_PREV_STDMESSAGE = new StringBuilder("DELETE FROM ").append(Keys.TABLE_OWNER).append("TSEAIHS02 \n")
	.append("WHERE KEYMGTMSGCTNT < ?")
	.toString();
	
}
