/*
 * Holds DB2 SQL for the header table TSEAIHL01, plus a service/sequence listing from TSEAIHE02.
 * Column names are quoted so their mixed case is kept, and Keys.TABLE_OWNER is concatenated
 * directly in front of each table name. The select lists return the service name first and the
 * processing number second, the positional layout CapHeaderDAO reads. Every single-row statement
 * identifies its row by those two columns.
 */
package com.vallano.eai.common.cap;

import com.vallano.eai.common.dao.Keys;

/**
 * CAPHEADER 테이블에 대한 쿼리 모음
 */
public interface CapHeaderQueryForDB2 {
    /**
     * Sorted by service name only, so the order of processing numbers within one service is left
     * to the database.
     */
    String GET_ALL_CAPHEADERS =    "select \"EAISvcName\", \"SvcPrcssNo\", \"IMSTranCd\", \"IMSTermlMdiaCd\", \"HndlnBrncd\", \"HndlnSubrnCd\", " +
									"\"MchtlNo\", \"TermlCd\", \"TranPrcssNo\", \"OpenBrncd\", \"OpenSubrnCd\", \"CAPBzwkIdnfiCd\", " +
									"\"InptIdnfiCd\", \"SysopNo\", \"CumstcFlagCd\", \"CAPSpareCd\", \"PFKey\", \"CAPIdiviPartlCtnt\"" +
									"\tfrom " + Keys.TABLE_OWNER + "TSEAIHL01 order by \"EAISvcName\"";

    /**
     * Placeholders follow the column list: 18 values, with service name and processing number
     * first.
     */
    String ADD_CAPHEADER = "insert into "+ Keys.TABLE_OWNER + "TSEAIHL01(\"EAISvcName\", \"SvcPrcssNo\", \"IMSTranCd\", \"IMSTermlMdiaCd\", \"HndlnBrncd\", \"HndlnSubrnCd\""+
    								", \"MchtlNo\", \"TermlCd\", \"TranPrcssNo\", \"OpenBrncd\", \"OpenSubrnCd\", \"CAPBzwkIdnfiCd\", \"InptIdnfiCd\""+
    								", \"SysopNo\", \"CumstcFlagCd\", \"CAPSpareCd\", \"PFKey\", \"CAPIdiviPartlCtnt\" ) " +
    							"\tvalues(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";

    /**
     * Sixteen SET placeholders come before the two WHERE keys, which puts the key values at
     * positions 17 and 18.
     */
    String UPDATE_CAPHEADER = "update " + Keys.TABLE_OWNER + "TSEAIHL01 set \"IMSTranCd\"= ?, \"IMSTermlMdiaCd\"= ?, \"HndlnBrncd\"= ?, \"HndlnSubrnCd\"= ?, "+
										"    \"MchtlNo\"= ?, \"TermlCd\"= ?, \"TranPrcssNo\"= ?, \"OpenBrncd\"= ?, \"OpenSubrnCd\"= ?, \"CAPBzwkIdnfiCd\"= ?, "+
										"    \"InptIdnfiCd\"= ?, \"SysopNo\"= ?, \"CumstcFlagCd\"= ?, \"CAPSpareCd\"= ?, \"PFKey\"= ?, \"CAPIdiviPartlCtnt\" =?" +
							"\twhere \"EAISvcName\" = ? AND \"SvcPrcssNo\" = ?";

    String GET_CAPHEADER = "select \"EAISvcName\", \"SvcPrcssNo\", \"IMSTranCd\", \"IMSTermlMdiaCd\", \"HndlnBrncd\", \"HndlnSubrnCd\", " +
								"\"MchtlNo\", \"TermlCd\", \"TranPrcssNo\", \"OpenBrncd\", \"OpenSubrnCd\", \"CAPBzwkIdnfiCd\", " +
								"\"InptIdnfiCd\", \"SysopNo\", \"CumstcFlagCd\", \"CAPSpareCd\", \"PFKey\", \"CAPIdiviPartlCtnt\"" +
							"\tfrom " + Keys.TABLE_OWNER + "TSEAIHL01 where \"EAISvcName\" = ? AND \"SvcPrcssNo\" = ?";

    String DELETE_CAPHEADER = "delete from "+ Keys.TABLE_OWNER + "TSEAIHL01 where \"EAISvcName\" = ? AND \"SvcPrcssNo\" = ?";

    /**
     * The stored name is upper-cased before LIKE, so the bound pattern must be upper case for the
     * match to ignore case.
     */
    String SELECT_CAPHEADER_TOTALCOUNT = "SELECT COUNT(*) FROM " + Keys.TABLE_OWNER + "TSEAIHL01 WHERE UPPER(\"EAISvcName\") LIKE ?";

    /**
     * Works in three levels. The innermost filters by the name pattern, the middle numbers rows
     * with ROW_NUMBER ordered by service name, and the outer keeps row numbers from the second to
     * the third parameter inclusive, e.g. 11 and 20 return rows 11 to 20. rowno comes back as
     * column 1, which shifts the data columns to 2 through 19.
     */
    String SELECT_CAPHEADER_PAGELIST = "SELECT rowno, \"EAISvcName\", \"SvcPrcssNo\", \"IMSTranCd\", \"IMSTermlMdiaCd\", \"HndlnBrncd\", \"HndlnSubrnCd\","+
								" \"MchtlNo\", \"TermlCd\", \"TranPrcssNo\", \"OpenBrncd\", \"OpenSubrnCd\", \"CAPBzwkIdnfiCd\", \"InptIdnfiCd\", \"SysopNo\","+
								" \"CumstcFlagCd\", \"CAPSpareCd\", \"PFKey\", \"CAPIdiviPartlCtnt\" "+
										"FROM ( SELECT ROW_NUMBER() OVER (ORDER BY \"EAISvcName\") rowno, \"EAISvcName\", \"SvcPrcssNo\", \"IMSTranCd\", \"IMSTermlMdiaCd\", \"HndlnBrncd\", \"HndlnSubrnCd\","+
														" \"MchtlNo\", \"TermlCd\", \"TranPrcssNo\", \"OpenBrncd\", \"OpenSubrnCd\", \"CAPBzwkIdnfiCd\", \"InptIdnfiCd\", \"SysopNo\","+
														" \"CumstcFlagCd\", \"CAPSpareCd\", \"PFKey\", \"CAPIdiviPartlCtnt\"  FROM ("+
														"     SELECT \"EAISvcName\", \"SvcPrcssNo\", \"IMSTranCd\", \"IMSTermlMdiaCd\", \"HndlnBrncd\", \"HndlnSubrnCd\","+
														" \"MchtlNo\", \"TermlCd\", \"TranPrcssNo\", \"OpenBrncd\", \"OpenSubrnCd\", \"CAPBzwkIdnfiCd\", \"InptIdnfiCd\", \"SysopNo\","+
														" \"CumstcFlagCd\", \"CAPSpareCd\", \"PFKey\", \"CAPIdiviPartlCtnt\" "+
														"     FROM " + Keys.TABLE_OWNER + "TSEAIHL01 WHERE UPPER(\"EAISvcName\") LIKE ? " +
														"      ORDER BY \"EAISvcName\"" +
										 				"   ) AS TMP1 " +
											") AS TMP2 WHERE rowno BETWEEN ? AND ? ";
    
    /**
     * Reads only the service name and processing number, from TSEAIHE02 rather than the header
     * table. Sorting by name keeps rows with equal names together.
     */
    String GET_SVC_SEQ = "select \"EAISvcName\", \"SvcPrcssNo\" from " + Keys.TABLE_OWNER + "TSEAIHE02" +" order by \"EAISvcName\"";

}
