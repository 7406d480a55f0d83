/*
 * Holds the DB2 SQL text for listing, paging, counting, reading, inserting, updating and deleting
 * rows of the TSEAIHK01 header table, plus one property lookup in TSEAICM03. Callers prepare these
 * strings and bind values by position. Each table name is joined directly onto Keys.TABLE_OWNER,
 * so that value must carry any schema separator. Most lookups trim the stored key, so a stored
 * value with padding still matches a trimmed parameter.
 */
package com.vallano.eai.common.kesa;

import com.vallano.eai.common.dao.Keys;

/*********************************************************
 *	DBMS 별 QUERY의 식별을 용이 하게 하기 위해
 *  분리한 DB2용 KESA 헤더(TSEAIHK01) 쿼리.
 *
 */
public interface KESAHeaderQueryForDB2 {
    
    /**
     * Takes no parameters and returns every row as 14 columns, with the trimmed key first. It
     * leaves out TotalSvcLen, so the columns after the key sit one position earlier than in
     * SELECT_KESAMESSAGE.
     */
    public static final String SELECT_ALL_KESACOMMON = "select LTRIM(RTRIM(\"BzwkSvcKeyName\")), \"Vsnno\", \"IntgraTelgmSerno\", \"SvcPertypCd\", \"KESASvcName\", "+
    		"\"FrstSvcOccurHMS\", \"GstatSevrName\", \"PsvSevrName\", \"RspnsCd\", \"ChnlMdiaDstcd\", "+
    		"\"SysOperEvirnCd\", \"KESAIdiviHdrDstcd\", \"SpareInfo2Ctnt\", \"BzwkInitCd\"" +
    		"from " + Keys.TABLE_OWNER + "TSEAIHK01 ";
    
    /**
     * Binds a LIKE pattern, then the first and last row numbers; the bounds are inclusive and
     * counted from 1. The pattern is compared with the upper-cased key, so any lowercase letters
     * in it never match. ROW_NUMBER numbers the filtered rows in key order, and the outer query
     * keeps one window of them. For page 3 with 10 rows per page, bind 21 and 30.
     */
    public static final String SELECT_KESA_COMMON_PAGELIST =
        " SELECT ROWNO, LTRIM(RTRIM(\"BzwkSvcKeyName\")), \"TotalSvcLen\", \"Vsnno\", \"IntgraTelgmSerno\", \"SvcPertypCd\", \"KESASvcName\",\n" +
        "    \"FrstSvcOccurHMS\", \"GstatSevrName\", \"PsvSevrName\", \"RspnsCd\", \"ChnlMdiaDstcd\",\n" +
        "    \"SysOperEvirnCd\", \"KESAIdiviHdrDstcd\", \"SpareInfo2Ctnt\", \"BzwkInitCd\"\n" +
        "   FROM ( \n" +
        "     SELECT ROW_NUMBER() OVER (ORDER BY \"BzwkSvcKeyName\") ROWNO, \"BzwkSvcKeyName\", \"TotalSvcLen\", \"Vsnno\", \"IntgraTelgmSerno\", \"SvcPertypCd\", \"KESASvcName\",\n" +
        "    \"FrstSvcOccurHMS\", \"GstatSevrName\", \"PsvSevrName\", \"RspnsCd\", \"ChnlMdiaDstcd\",\n" +
        "    \"SysOperEvirnCd\", \"KESAIdiviHdrDstcd\", \"SpareInfo2Ctnt\", \"BzwkInitCd\"\n" +
        "       FROM ( \n" +
        "         SELECT \"BzwkSvcKeyName\", \"TotalSvcLen\", \"Vsnno\", \"IntgraTelgmSerno\", \"SvcPertypCd\", \"KESASvcName\",\n" +
        "             \"FrstSvcOccurHMS\", \"GstatSevrName\", \"PsvSevrName\", \"RspnsCd\", \"ChnlMdiaDstcd\",\n" +
        "             \"SysOperEvirnCd\", \"KESAIdiviHdrDstcd\", \"SpareInfo2Ctnt\", \"BzwkInitCd\"\n" +
        "           FROM "+Keys.TABLE_OWNER+"TSEAIHK01 \n" +
        "          WHERE UPPER(\"BzwkSvcKeyName\") LIKE ? \n" +
        "          ORDER BY \"BzwkSvcKeyName\" \n" +
        "     ) AS TMP1 \n" +
        "  ) AS TMP2 WHERE ROWNO BETWEEN ? AND ? ";
    
    /**
     * Uses the same upper-cased LIKE filter as the page query. Bind the same pattern in both so
     * that the page count agrees with the rows paged.
     */
    public static final String SELECT_KESA_COMMON_TOTALCOUNT = 
        "SELECT COUNT(*) FROM " + Keys.TABLE_OWNER + "TSEAIHK01 WHERE UPPER(\"BzwkSvcKeyName\") LIKE ? ";

    /**
     * Trims only the stored key, so the bound key should have no surrounding spaces.
     */
    public static final String SELECT_KESAMESSAGE =
        "SELECT \n LTRIM(RTRIM(\"BzwkSvcKeyName\")), \"TotalSvcLen\", \"Vsnno\", \"IntgraTelgmSerno\", \"SvcPertypCd\", \"KESASvcName\",\n" +
        "    \"FrstSvcOccurHMS\", \"GstatSevrName\", \"PsvSevrName\", \"RspnsCd\", \"ChnlMdiaDstcd\",\n" +
        "    \"SysOperEvirnCd\", \"KESAIdiviHdrDstcd\", \"SpareInfo2Ctnt\", \"BzwkInitCd\"\n" +
        "FROM " + Keys.TABLE_OWNER + "TSEAIHK01 \n" +
        "WHERE LTRIM(RTRIM(\"BzwkSvcKeyName\")) = ?";

    /**
     * Binds 15 values: the 14 columns in the order listed, then the key, which is compared with
     * the trimmed stored key.
     */
    public static final String UPDATE_KESAMESSAGE =
        "UPDATE " + Keys.TABLE_OWNER + "TSEAIHK01 SET \n" +
        "\"TotalSvcLen\"  = ?, \"Vsnno\"  = ?, \"IntgraTelgmSerno\"  = ?, \"SvcPertypCd\"  = ?,\n" +
        "\"KESASvcName\"  = ?, \"FrstSvcOccurHMS\"  = ?, \"GstatSevrName\"  = ?, \"PsvSevrName\"  = ?,\n" +
        "\"RspnsCd\"  = ?, \"ChnlMdiaDstcd\"  = ?, \"SysOperEvirnCd\"  = ?, \"KESAIdiviHdrDstcd\"  = ?, \n" +
        "\"SpareInfo2Ctnt\"  = ?, \"BzwkInitCd\" =? \n" +
        "WHERE LTRIM(RTRIM(\"BzwkSvcKeyName\"))=?";

    /**
     * Compares the untrimmed column, so the bound key must equal the stored value, including any
     * padding.
     */
    public static final String DELETE_KESAMESSAGE =
        "DELETE FROM " + Keys.TABLE_OWNER + "TSEAIHK01 WHERE \"BzwkSvcKeyName\"=?";

    /**
     * The 15 placeholders follow the column list, with the key first.
     */
    public static final String INSERT_KESAMESSAGE =
        "INSERT INTO " + Keys.TABLE_OWNER + "TSEAIHK01 ( \n" +
        "\"BzwkSvcKeyName\", \"TotalSvcLen\", \"Vsnno\", \"IntgraTelgmSerno\", \"SvcPertypCd\", \"KESASvcName\",\n" +
        "    \"FrstSvcOccurHMS\", \"GstatSevrName\", \"PsvSevrName\", \"RspnsCd\", \"ChnlMdiaDstcd\",\n" +
        "    \"SysOperEvirnCd\", \"KESAIdiviHdrDstcd\", \"SpareInfo2Ctnt\", \"BzwkInitCd\" \n" +
        ") VALUES ( \n" +
        "  ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?,?,? \n" +
        ")";


    /**
     * Takes no parameters and returns Prpty2Val from the row whose group is 'ALL' and whose name
     * is 'KESA_HDR_VERNO'.
     */
    public static final String SELECT_PROPERTY_VSNNO =
        "SELECT \"Prpty2Val\" FROM " + Keys.TABLE_OWNER + "TSEAICM03 WHERE \"PrptyGroupName\"='ALL' AND \"PrptyName\"='KESA_HDR_VERNO'";
		
    
}
