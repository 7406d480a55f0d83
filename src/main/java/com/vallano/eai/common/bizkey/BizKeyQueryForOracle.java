/*
 * Oracle SQL for the TSEAIFR03 business-key table, built once as interface constants. Each
 * statement puts the table name right after Keys.TABLE_OWNER and adds no separator of its own. The
 * list, page and detail queries all sort by service name, ETRACTDSTCD and FLDPRCSSNO.
 */
package com.vallano.eai.common.bizkey;

import com.vallano.eai.common.dao.Keys;

public interface BizKeyQueryForOracle {
	
	static String GET_ALL_BIZKEYS = new StringBuilder("SELECT EAISVCNAME , ETRACTDSTCD, FLDPRCSSNO, MSGDSTCD, BZWKFLDNAME ,MSGFLDSTARTSITUVAL ,MSGFLDLEN FROM ")
			.append(Keys.TABLE_OWNER).append("TSEAIFR03 ORDER BY EAISVCNAME, ETRACTDSTCD, FLDPRCSSNO").toString();
	static String SELECT_BIZKEY_TOTALCOUNT = new StringBuilder("SELECT COUNT(*) FROM ").append(Keys.TABLE_OWNER)
			.append("TSEAIFR03 WHERE UPPER(EAISVCNAME) LIKE ? ").toString();
	/**
	 * ROWNUM is assigned in a middle subquery over the already sorted inner select, so the numbers
	 * follow the sort order. Binds are the upper-cased pattern, then the first and last row; for
	 * example, page 2 at 10 rows binds 11 and 20.
	 */
	static String SELECT_BIZKEY_PAGELIST = new StringBuilder(" SELECT ROWNO, EAISVCNAME , ETRACTDSTCD, FLDPRCSSNO, MSGDSTCD, BZWKFLDNAME ,MSGFLDSTARTSITUVAL ,MSGFLDLEN \n")
			.append(" FROM ( \n \tSELECT ROWNUM ROWNO, EAISVCNAME , ETRACTDSTCD, FLDPRCSSNO, MSGDSTCD, BZWKFLDNAME ,MSGFLDSTARTSITUVAL ,MSGFLDLEN\n \tFROM ( \n      ")
			.append(" SELECT EAISVCNAME , ETRACTDSTCD, FLDPRCSSNO, MSGDSTCD, BZWKFLDNAME ,MSGFLDSTARTSITUVAL ,MSGFLDLEN\n       ")
			.append("FROM ").append(Keys.TABLE_OWNER).append("TSEAIFR03 WHERE UPPER(EAISVCNAME) LIKE ? ORDER BY EAISVCNAME , ETRACTDSTCD, FLDPRCSSNO ) TMP1 \n")
			.append(" ) TMP2 WHERE ROWNO BETWEEN ? AND ? \n").toString();
	static String SELECT_BIZKEY_DETAIL = new StringBuilder(" SELECT EAISVCNAME , ETRACTDSTCD, FLDPRCSSNO, MSGDSTCD, BZWKFLDNAME ,MSGFLDSTARTSITUVAL ,MSGFLDLEN \n \tFROM ")
			.append(Keys.TABLE_OWNER)
			.append("TSEAIFR03 WHERE EAISVCNAME = ? AND ETRACTDSTCD = ? ORDER BY EAISVCNAME , ETRACTDSTCD, FLDPRCSSNO \n").toString();
	
	static String ADD_BIZKEY = new StringBuilder("INSERT INTO ").append(Keys.TABLE_OWNER) 
			.append("TSEAIFR03(EAISVCNAME , ETRACTDSTCD, FLDPRCSSNO, MSGDSTCD, BZWKFLDNAME ,MSGFLDSTARTSITUVAL ,MSGFLDLEN) ")
			.append(" VALUES ( ?, ?, ?, ?, ? , ?, ? )").toString();
	/**
	 * Binds the four changed values first, then the three key columns.
	 */
	static String UPDATE_BIZKEY = new StringBuilder("UPDATE ").append(Keys.TABLE_OWNER)
			.append("TSEAIFR03 SET MSGDSTCD=?, BZWKFLDNAME=? ,MSGFLDSTARTSITUVAL =? ,MSGFLDLEN =? WHERE EAISVCNAME=? AND ETRACTDSTCD=? AND FLDPRCSSNO=?").toString();
	/**
	 * Only two key columns are matched, so every field row of that service and ETRACTDSTCD is
	 * deleted together.
	 */
	static String DELETE_BIZKEY = new StringBuilder("DELETE FROM ").append(Keys.TABLE_OWNER).append("TSEAIFR03 WHERE EAISVCNAME=? AND ETRACTDSTCD=?").toString();
}
