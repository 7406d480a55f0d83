/*
 * Supplies the DB2 versions of the same standard-message statements, covering a wider TSEAIHS01
 * row of twenty-one selected columns and the same TSEAIHS02 saved-header operations. Constants are
 * prepared-statement strings bound by position, so any caller must bind in the column order
 * written here. Keys.TABLE_OWNER is joined directly to each table name with no separator. The
 * paged list and the total count share one UPPER(...) LIKE filter, so a single pattern drives
 * both.
 */
package com.vallano.eai.common.stdmessage;

import com.vallano.eai.common.dao.Keys;

public interface STDMessageQueryForDB2 {
	/**
	 * Trims the key in the result, so list callers receive it without stored padding.
	 */
	String SELECT_ALL_STDMESSAGE 
		=	"select LTRIM(RTRIM(\"BzwkSvcKeyName\")) as \"BzwkSvcKeyName\", \"CICSTranDsticIdnfr\", \"SplizDmndDstcd\", \"GroupCoNo\", \n" + 
			"\"RecvTranName\", \"PrcssRsultRecvTranNo\", \"ScrenDsticIdnfr\", \n" + 
			"\"OsidInstiNo\", \"WtinExtnlDstcd\", \"OgtranRstrYn\", \"CmpxTranDmndDstcd\", \n" + 
			"\"SysOperEvirnDstcd\", \"TranStusDsticIdnfr\", \"EAITranName\", \n" + 
			"\"StndTelgmWtinExtnlDstcd\", \"ChnlDstcd\", \"ChnlDvDstcd\", \"ChnlDtalsBzwkDstcd\", \"MdiaDstcd\", \n" + 
			"\"TranBrncd\", \"UserEmpid\" \n" +
	"from "+Keys.TABLE_OWNER+"TSEAIHS01 ";
	
	/**
	 * ROW_NUMBER() OVER (ORDER BY key) numbers the filtered rows from 1 to n in key order, and the
	 * outer query keeps the inclusive ROWNO window. Binds are the LIKE pattern, then the first and
	 * last row number; binding 1 and 10 returns the first page of ten. The pattern is matched
	 * against the upper-cased key, so pass it in upper case.
	 */
	String SELECT_STDMESSAGE_PAGELIST =
		" SELECT ROWNO, LTRIM(RTRIM(\"BzwkSvcKeyName\")) as \"BzwkSvcKeyName\", \"CICSTranDsticIdnfr\", \"SplizDmndDstcd\", \"GroupCoNo\", \n" + 
		"\"RecvTranName\", \"PrcssRsultRecvTranNo\", \"ScrenDsticIdnfr\", \n" + 
		"\"OsidInstiNo\", \"WtinExtnlDstcd\", \"OgtranRstrYn\", \"CmpxTranDmndDstcd\", \n" + 
		"\"SysOperEvirnDstcd\", \"TranStusDsticIdnfr\", \"EAITranName\", \n" + 
		"\"StndTelgmWtinExtnlDstcd\", \"ChnlDstcd\", \"ChnlDvDstcd\", \"ChnlDtalsBzwkDstcd\", \"MdiaDstcd\", \n" + 
		"\"TranBrncd\", \"UserEmpid\" \n" +
		"   FROM ( \n"+
		"     SELECT ROW_NUMBER() OVER (ORDER BY \"BzwkSvcKeyName\") ROWNO, \"BzwkSvcKeyName\", \"CICSTranDsticIdnfr\", \"SplizDmndDstcd\", \"GroupCoNo\", \n" + 
		"\"RecvTranName\", \"PrcssRsultRecvTranNo\", \"ScrenDsticIdnfr\", \n" + 
		"\"OsidInstiNo\", \"WtinExtnlDstcd\", \"OgtranRstrYn\", \"CmpxTranDmndDstcd\", \n" + 
		"\"SysOperEvirnDstcd\", \"TranStusDsticIdnfr\", \"EAITranName\", \n" + 
		"\"StndTelgmWtinExtnlDstcd\", \"ChnlDstcd\", \"ChnlDvDstcd\", \"ChnlDtalsBzwkDstcd\", \"MdiaDstcd\", \n" + 
		"\"TranBrncd\", \"UserEmpid\" \n" +
		"       FROM ( \n"+
		"         SELECT \"BzwkSvcKeyName\", \"CICSTranDsticIdnfr\", \"SplizDmndDstcd\", \"GroupCoNo\", \n" + 
		"\"RecvTranName\", \"PrcssRsultRecvTranNo\", \"ScrenDsticIdnfr\", \n" + 
		"\"OsidInstiNo\", \"WtinExtnlDstcd\", \"OgtranRstrYn\", \"CmpxTranDmndDstcd\", \n" + 
		"\"SysOperEvirnDstcd\", \"TranStusDsticIdnfr\", \"EAITranName\", \"StndTelgmWtinExtnlDstcd\", \"ChnlDstcd\", \"ChnlDvDstcd\", \"ChnlDtalsBzwkDstcd\", \"MdiaDstcd\", \n" + 
		"\"TranBrncd\", \"UserEmpid\" \n" +
		"           FROM "+Keys.TABLE_OWNER+"TSEAIHS01 \n"+
		"          WHERE UPPER(\"BzwkSvcKeyName\") LIKE ? \n"+
		"          ORDER BY \"BzwkSvcKeyName\" \n"+
		"     ) AS TMP1 \n"+
		"  ) AS TMP2 WHERE ROWNO BETWEEN ? AND ? ";
				
	/**
	 * Uses the same filter as the paged list, so one bound pattern gives the total that the page
	 * windows cover.
	 */
	String SELECT_STDMESSAGE_TOTALCOUNT =
		"SELECT COUNT(*) FROM "+Keys.TABLE_OWNER+"TSEAIHS01 WHERE UPPER(\"BzwkSvcKeyName\") LIKE ? ";
	
	/**
	 * Matches on the trimmed stored key but returns the key column untrimmed.
	 */
	String SELECT_STDMESSAGE =
		"SELECT \n" +
		" \"BzwkSvcKeyName\", \"CICSTranDsticIdnfr\", \"SplizDmndDstcd\", \"GroupCoNo\", \n" + 
		"\"RecvTranName\", \"PrcssRsultRecvTranNo\", \"ScrenDsticIdnfr\", \n" + 
		"\"OsidInstiNo\", \"WtinExtnlDstcd\", \"OgtranRstrYn\", \"CmpxTranDmndDstcd\", \n" + 
		"\"SysOperEvirnDstcd\", \"TranStusDsticIdnfr\", \"EAITranName\", \n" + 
		"\"StndTelgmWtinExtnlDstcd\", \"ChnlDstcd\", \"ChnlDvDstcd\", \"ChnlDtalsBzwkDstcd\", \"MdiaDstcd\", \n" + 
		"\"TranBrncd\", \"UserEmpid\" \n" +
		"FROM "+Keys.TABLE_OWNER+"TSEAIHS01 \n"+
		"WHERE LTRIM(RTRIM(\"BzwkSvcKeyName\")) = ?"
		;

	/**
	 * Binds twenty SET values in the listed order, then the key as parameter twenty-one, which is
	 * compared after trimming.
	 */
	String UPDATE_STDMESSAGE =
		" UPDATE "+Keys.TABLE_OWNER+"TSEAIHS01 SET \n" + 
		" \"CICSTranDsticIdnfr\" = ?, \"SplizDmndDstcd\" = ?, \"GroupCoNo\" = ?, \n" + 
		" \"RecvTranName\" = ?, \"PrcssRsultRecvTranNo\" = ?, \"ScrenDsticIdnfr\" = ?, \n" + 
		" \"OsidInstiNo\" = ?, \"WtinExtnlDstcd\" = ?, \"OgtranRstrYn\" = ?, \"CmpxTranDmndDstcd\" = ?, \n" +
		" \"SysOperEvirnDstcd\" = ?, \"TranStusDsticIdnfr\" = ?, \n" +
		" \"EAITranName\" = ?, \n" + 
		" \"StndTelgmWtinExtnlDstcd\" = ?, \n" +
		" \"ChnlDstcd\" = ?, \n" +
		" \"ChnlDvDstcd\" = ?, \n" + 
		" \"ChnlDtalsBzwkDstcd\" = ?, \n" +
		" \"MdiaDstcd\" = ?, \n" + 
		" \"TranBrncd\" = ?, \n" +
		" \"UserEmpid\" = ? \n" +
		"WHERE LTRIM(RTRIM(\"BzwkSvcKeyName\")) = ? "
		;
	
	/**
	 * Compares the untrimmed column, so the bound key must equal the stored value exactly.
	 */
	String DELETE_STDMESSAGE = 
		"DELETE FROM "+Keys.TABLE_OWNER+"TSEAIHS01 WHERE \"BzwkSvcKeyName\"=?";
	
	/**
	 * Also filters by NWUapplCd, which INSERT_STDMESSAGE sets as its first value, so only rows
	 * carrying that code are removed.
	 */
	String DELETE_STDMESSAGE2 = 
		"DELETE FROM "+Keys.TABLE_OWNER+"TSEAIHS01 WHERE \"NWUapplCd\" = ? AND \"BzwkSvcKeyName\"=?";
	
	/**
	 * Twenty-two placeholders are spread over three lines: NWUapplCd first, then the key, then the
	 * remaining twenty columns in the order listed.
	 */
	String INSERT_STDMESSAGE = 
		"INSERT INTO "+Keys.TABLE_OWNER+"TSEAIHS01 ( \n" +
		"\"NWUapplCd\", \"BzwkSvcKeyName\",  \"CICSTranDsticIdnfr\", \"SplizDmndDstcd\", \"GroupCoNo\", \n" + 
		"\"RecvTranName\", \"PrcssRsultRecvTranNo\", \"ScrenDsticIdnfr\", \n" + 
		"\"OsidInstiNo\", \"WtinExtnlDstcd\", \"OgtranRstrYn\", \"CmpxTranDmndDstcd\", \n" + 
		"\"SysOperEvirnDstcd\", \"TranStusDsticIdnfr\", \"EAITranName\", \"StndTelgmWtinExtnlDstcd\", \"ChnlDstcd\", \"ChnlDvDstcd\", \"ChnlDtalsBzwkDstcd\", \"MdiaDstcd\", \n" + 
		"\"TranBrncd\", \"UserEmpid\" \n" +
		") VALUES ( \n" + 
		"  ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?\n" + 
		               ", ?, ?, ?, ?, ?\n" +
		               ", ?, ? \n" +
		")"
		;
	
	/**
	 * Only three values are bound; the storage date comes from CURRENT DATE passed through HEX,
	 * which yields a character string.
	 */
	String INSERT_RESTORE_STDMESSAGE2 = 
		"INSERT INTO "+Keys.TABLE_OWNER+"TSEAIHS02 ( \n" +
		"\"NWUapplCd\", \"KeyMgtMsgCtnt\", \"KBMsgHdrCtnt\", \"EAIMsgStorgYmd\" " +
		") VALUES ( \n" + 
		"  ?, ?, ?, HEX(CURRENT DATE) \n" +
		")"
		;
	
	/**
	 * Binds the header content first, then NWUapplCd and KeyMgtMsgCtnt.
	 */
	String UPDATE_RESTORE_STDMESSAGE2 = 
		"UPDATE "+Keys.TABLE_OWNER+"TSEAIHS02 SET \n" +
		" \"KBMsgHdrCtnt\"=? "+
		"WHERE \"NWUapplCd\" = ? AND \"KeyMgtMsgCtnt\" = ?"
		;
	
	/**
	 * Looks up a saved header by the same key pair that the update and delete use.
	 */
	String SELECT_RESTORE_STDMESSAGE2 = 
		"SELECT \n" +
		" \"KeyMgtMsgCtnt\", \"KBMsgHdrCtnt\" FROM "+Keys.TABLE_OWNER+"TSEAIHS02 \n" +
		"WHERE \"NWUapplCd\" = ? AND \"KeyMgtMsgCtnt\" = ?"
		;
	
	String DELETE_RESTORE_STDMESSAGE2 = 
		"DELETE FROM "+Keys.TABLE_OWNER+"TSEAIHS02 \n" +
		"WHERE \"NWUapplCd\" = ? AND \"KeyMgtMsgCtnt\" = ?";	
	
	/**
	 * Deletes saved records whose KeyMgtMsgCtnt sorts below the bound value, across every
	 * NWUapplCd.
	 */
	String DELETE_PREV_STDMESSAGE = 
		"DELETE FROM "+Keys.TABLE_OWNER+"TSEAIHS02 \n" +
		"WHERE \"KeyMgtMsgCtnt\" < ?";	
	
}
