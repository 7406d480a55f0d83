/*
 * Holds the Oracle SQL text for two tables: standard-message definitions keyed by BzwkSvcKeyName
 * in TSEAIHS01, and saved header records keyed by NWUapplCd and KeyMgtMsgCtnt in TSEAIHS02. Each
 * constant is a prepared-statement string whose ? placeholders are bound by position, so callers
 * must supply values in exactly the column order written here. Keys.TABLE_OWNER is joined straight
 * onto each table name, so any schema prefix it carries must include its own trailing dot. The
 * paged list and the total count share the same UPPER(...) LIKE filter, so one search pattern
 * drives both.
 */
package com.vallano.eai.common.stdmessage;

import com.vallano.eai.common.dao.Keys;

public interface STDMessageQueryForOracle {
	/**
	 * Reads every row and trims the key on both sides, so callers see keys without stored padding.
	 */
	String SELECT_ALL_STDMESSAGE 
		=	"select LTRIM(RTRIM(\"BzwkSvcKeyName\")) as \"BzwkSvcKeyName\"" +
			"     , \"SplizDmndDstcd\"" + 
			"     , \"GroupCoNo\"" + 
			"     , \"RecvTranName\"" + 
			"     , \"PrcssRsultRecvTranNo\"" + 
			"     , \"ScrenDsticIdnfr\"" +
			"     , \"OsidInstiNo\"" + 
			"     , \"OgtranRstrYn\"" +
			"     , \"SysOperEvirnDstcd\"" +
			"     , \"EAITranName\"" +
			"     , \"StndTelgmWtinExtnlDstcd\"" + 
			"     , \"ChnlDstcd\"" + 
			"     , \"ChnlDvDstcd\"" + 
			"     , \"TranBrncd\"" +
			"     , \"UserEmpid\"" +
			"from "+Keys.TABLE_OWNER+"TSEAIHS01 ";
	
	/**
	 * Three levels are needed because Oracle assigns rownum before ORDER BY at the same level, and
	 * a rownum lower bound above 1 would match nothing. The inner query filters and sorts, the
	 * middle one numbers the sorted rows as ROWNO, and the outer one keeps a window. Binds are the
	 * LIKE pattern, then the first and last row number, both inclusive; for page 2 of 10 rows,
	 * bind 11 and 20. The column is upper-cased, so pass an upper-case pattern such as %ABC% for a
	 * case-insensitive match.
	 */
	String SELECT_STDMESSAGE_PAGELIST =
		" SELECT ROWNO" +
		"       , LTRIM(RTRIM(\"BzwkSvcKeyName\")) as \"BzwkSvcKeyName\"" +
		"      , \"SplizDmndDstcd\"" + 
		"      , \"GroupCoNo\"" + 
		"      , \"RecvTranName\"" + 
		"      , \"PrcssRsultRecvTranNo\"" + 
		"      , \"ScrenDsticIdnfr\"" +
		"      , \"OsidInstiNo\"" + 
		"      , \"OgtranRstrYn\"" +
		"      , \"SysOperEvirnDstcd\"" +
		"      , \"EAITranName\"" +
		"      , \"StndTelgmWtinExtnlDstcd\"" + 
		"      , \"ChnlDstcd\"" + 
		"      , \"ChnlDvDstcd\"" + 
		"      , \"TranBrncd\"" +
		"      , \"UserEmpid\"" +
        "   FROM ( \n"+
        "     SELECT rownum ROWNO" +
        "           , \"BzwkSvcKeyName\"" +
        "          , \"SplizDmndDstcd\"" + 
        "          , \"GroupCoNo\"" + 
        "          , \"RecvTranName\"" + 
        "          , \"PrcssRsultRecvTranNo\"" + 
        "          , \"ScrenDsticIdnfr\"" +
        "          , \"OsidInstiNo\"" + 
        "          , \"OgtranRstrYn\"" +
        "          , \"SysOperEvirnDstcd\"" +
        "          , \"EAITranName\"" +
        "          , \"StndTelgmWtinExtnlDstcd\"" + 
        "          , \"ChnlDstcd\"" + 
        "          , \"ChnlDvDstcd\"" + 
        "          , \"TranBrncd\"" +
        "          , \"UserEmpid\"" +
        "       FROM ( \n"+
        "         SELECT \"BzwkSvcKeyName\"" +
        "              , \"SplizDmndDstcd\"" + 
        "              , \"GroupCoNo\"" + 
        "              , \"RecvTranName\"" + 
        "              , \"PrcssRsultRecvTranNo\"" + 
        "              , \"ScrenDsticIdnfr\"" +
        "              , \"OsidInstiNo\"" + 
        "              , \"OgtranRstrYn\"" +
        "              , \"SysOperEvirnDstcd\"" +
        "              , \"EAITranName\"" +
        "              , \"StndTelgmWtinExtnlDstcd\"" + 
        "              , \"ChnlDstcd\"" + 
        "              , \"ChnlDvDstcd\"" + 
        "              , \"TranBrncd\"" +
        "              , \"UserEmpid\"" +
        "           FROM "+Keys.TABLE_OWNER+"TSEAIHS01 \n"+
        "          WHERE UPPER(\"BzwkSvcKeyName\") LIKE ? \n"+
        "          ORDER BY \"BzwkSvcKeyName\" \n"+
        "     ) TMP1 \n"+
        "  ) TMP2 WHERE ROWNO BETWEEN ? AND ? ";
				
	/**
	 * Uses the same filter as the paged list, so binding the same pattern gives the total that the
	 * page windows divide up.
	 */
	String SELECT_STDMESSAGE_TOTALCOUNT =
		"SELECT COUNT(*) FROM "+Keys.TABLE_OWNER+"TSEAIHS01 WHERE UPPER(\"BzwkSvcKeyName\") LIKE ? ";
	
	/**
	 * Trims only the stored column before comparing, so a padded stored key still matches an
	 * unpadded argument; the key comes back untrimmed.
	 */
	String SELECT_STDMESSAGE =
		" SELECT \"BzwkSvcKeyName\"" + 
		"      , \"SplizDmndDstcd\"" + 
		"      , \"GroupCoNo\"" + 
		"      , \"RecvTranName\"" + 
		"      , \"PrcssRsultRecvTranNo\"" + 
		"      , \"ScrenDsticIdnfr\"" +
		"      , \"OsidInstiNo\"" + 
		"      , \"OgtranRstrYn\"" +
		"      , \"SysOperEvirnDstcd\"" +
		"      , \"EAITranName\"" +
		"      , \"StndTelgmWtinExtnlDstcd\"" + 
		"      , \"ChnlDstcd\"" + 
		"      , \"ChnlDvDstcd\"" + 
		"      , \"TranBrncd\"" +
		"      , \"UserEmpid\"" +
		"FROM "+Keys.TABLE_OWNER+"TSEAIHS01 \n"+
		"WHERE LTRIM(RTRIM(\"BzwkSvcKeyName\")) = ?"
		;

	/**
	 * Binds the fourteen SET values in the listed order, then the key as the fifteenth parameter,
	 * which is matched after trimming.
	 */
	String UPDATE_STDMESSAGE =
		" UPDATE "+Keys.TABLE_OWNER+"TSEAIHS01 SET \n" + 
		"        \"SplizDmndDstcd\" = ?" +
		"      , \"GroupCoNo\" = ?" + 
		"      , \"RecvTranName\" = ?" +
		"      , \"PrcssRsultRecvTranNo\" = ?" + 
		"      , \"ScrenDsticIdnfr\" = ?" +
		"      , \"OsidInstiNo\" = ?" + 
		"      , \"OgtranRstrYn\" = ?" +
		"      , \"SysOperEvirnDstcd\" = ?" +
		"      , \"EAITranName\" = ?" +
		"      , \"StndTelgmWtinExtnlDstcd\" = ?" + 
		"      , \"ChnlDstcd\" = ?" + 
		"      , \"ChnlDvDstcd\" = ?" + 
		"      , \"TranBrncd\" = ?" +
		"      , \"UserEmpid\" = ?" +
		"WHERE LTRIM(RTRIM(\"BzwkSvcKeyName\")) = ? "
		;
	
	/**
	 * Compares the raw column without trimming, so the bound key must equal the stored value
	 * exactly, padding included.
	 */
	String DELETE_STDMESSAGE = 
		"DELETE FROM "+Keys.TABLE_OWNER+"TSEAIHS01 WHERE \"BzwkSvcKeyName\"=?";
	
	String DELETE_STDMESSAGE2 = 
		"DELETE FROM "+Keys.TABLE_OWNER+"TSEAIHS01 WHERE \"NWUapplCd\" = ? AND \"BzwkSvcKeyName\"=?";
	
	/**
	 * Fifteen placeholders map one-to-one onto the fifteen columns, with the key first.
	 */
	String INSERT_STDMESSAGE = 
		"INSERT INTO "+Keys.TABLE_OWNER+"TSEAIHS01 ( \n" +
		"   \"BzwkSvcKeyName\"" + 
		" , \"SplizDmndDstcd\"" + 
		" , \"GroupCoNo\"" + 
		" , \"RecvTranName\"" + 
		" , \"PrcssRsultRecvTranNo\"" + 
		" , \"ScrenDsticIdnfr\"" +
		" , \"OsidInstiNo\"" + 
		" , \"OgtranRstrYn\"" +
		" , \"SysOperEvirnDstcd\"" +
		" , \"EAITranName\"" +
		" , \"StndTelgmWtinExtnlDstcd\"" + 
		" , \"ChnlDstcd\"" + 
		" , \"ChnlDvDstcd\"" + 
		" , \"TranBrncd\"" +
		" , \"UserEmpid\"" +
		") VALUES ( \n" + 
		"  ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ? "+
		")"
		;
	
	/**
	 * Only three values are bound; the database fills the storage date as an eight-digit
	 * year-month-day string from sysdate.
	 */
	String INSERT_RESTORE_STDMESSAGE2 = 
		"INSERT INTO "+Keys.TABLE_OWNER+"TSEAIHS02 ( \n" +
		"\"NWUapplCd\", \"KeyMgtMsgCtnt\", \"KBMsgHdrCtnt\", \"EAIMsgStorgYmd\" " +
		") VALUES ( \n" + 
		"  ?, ?, ?, to_char(sysdate,'YYYYMMDD')  \n" +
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
	
	String SELECT_RESTORE_STDMESSAGE2 = 
		"SELECT \n" +
		" \"KeyMgtMsgCtnt\", \"KBMsgHdrCtnt\" FROM "+Keys.TABLE_OWNER+"TSEAIHS02 \n" +
		"WHERE \"NWUapplCd\" = ? AND \"KeyMgtMsgCtnt\" = ?"
		;
	
	String DELETE_RESTORE_STDMESSAGE2 = 
		"DELETE FROM "+Keys.TABLE_OWNER+"TSEAIHS02 \n" +
		"WHERE \"NWUapplCd\" = ? AND \"KeyMgtMsgCtnt\" = ?";	
	
	/**
	 * Removes each saved record whose KeyMgtMsgCtnt sorts below the bound value under the column's
	 * own ordering, whatever its NWUapplCd.
	 */
	String DELETE_PREV_STDMESSAGE = 
		"DELETE FROM "+Keys.TABLE_OWNER+"TSEAIHS02 \n" +
		"WHERE \"KeyMgtMsgCtnt\" < ?";	
	
}
