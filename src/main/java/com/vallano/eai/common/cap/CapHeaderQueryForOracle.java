/*
 * SQL text for an Oracle header table keyed by service name plus process number, every table name
 * prefixed with Keys.TABLE_OWNER. Callers bind parameters by position, so each statement's
 * placeholder order is part of its contract. The read, insert, update and delete statements share
 * one column set, and the paging and count queries use the same name filter.
 */
package com.vallano.eai.common.cap;

import com.vallano.eai.common.dao.Keys;

public interface CapHeaderQueryForOracle {
	
	/**
	 * Returns every row sorted by service name, with columns in the same order as the insert
	 * column list.
	 */
	String GET_ALL_CAPHEADERS 	=  "select \"EAISvcName\", \"SvcPrcssNo\", \"IMSTranCd\", \"IMSTermlMdiaCd\", \"HndlnBrncd\", \"HndlnSubrnCd\", \"MchtlNo\", \"TermlCd\", \"TranPrcssNo\"," 
			+ " \"OpenBrncd\", \"OpenSubrnCd\", \"CAPBzwkIdnfiCd\", \"InptIdnfiCd\", \"SysopNo\", \"CumstcFlagCd\", \"CAPSpareCd\", \"PFKey\", \"CAPIdiviPartlCtnt\"" 
			+ "\tfrom " + Keys.TABLE_OWNER + "TSEAIHL01 order by \"EAISvcName\"";
	
	/**
	 * Binds 18 values in column order, with the two key columns first.
	 */
	String ADD_CAPHEADER			=  "insert into " + Keys.TABLE_OWNER + "TSEAIHL01(\"EAISvcName\", \"SvcPrcssNo\", \"IMSTranCd\", \"IMSTermlMdiaCd\", \"HndlnBrncd\", \"HndlnSubrnCd\"" 
			+ ", \"MchtlNo\", \"TermlCd\", \"TranPrcssNo\", \"OpenBrncd\", \"OpenSubrnCd\", \"CAPBzwkIdnfiCd\", \"InptIdnfiCd\"" 
			+ ", \"SysopNo\", \"CumstcFlagCd\", \"CAPSpareCd\", \"PFKey\", \"CAPIdiviPartlCtnt\" ) "
			+ "\tvalues(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
	
	/**
	 * Binds the 16 non-key columns as parameters 1 to 16, then the service name as 17 and the
	 * process number as 18, so the key moves from first to last compared with the insert.
	 */
	String UPDATE_CAPHEADER			=  "update " + Keys.TABLE_OWNER + "TSEAIHL01 set \"IMSTranCd\"= ?, \"IMSTermlMdiaCd\"= ?, \"HndlnBrncd\"= ?, \"HndlnSubrnCd\"= ?, "
			+ "    \"MchtlNo\"= ?, \"TermlCd\"= ?, \"TranPrcssNo\"= ?, \"OpenBrncd\"= ?, \"OpenSubrnCd\"= ?, \"CAPBzwkIdnfiCd\"= ?, "
			+ "    \"InptIdnfiCd\"= ?, \"SysopNo\"= ?, \"CumstcFlagCd\"= ?, \"CAPSpareCd\"= ?, \"PFKey\"= ?, \"CAPIdiviPartlCtnt\" =?"
			+ "\twhere \"EAISvcName\" = ? AND \"SvcPrcssNo\" = ?";
	
	String GET_CAPHEADER			=  "select \"EAISvcName\", \"SvcPrcssNo\", \"IMSTranCd\", \"IMSTermlMdiaCd\", \"HndlnBrncd\", \"HndlnSubrnCd\", \"MchtlNo\", \"TermlCd\", \"TranPrcssNo\"," 
			+ " \"OpenBrncd\", \"OpenSubrnCd\", \"CAPBzwkIdnfiCd\", \"InptIdnfiCd\", \"SysopNo\", \"CumstcFlagCd\", \"CAPSpareCd\", \"PFKey\", \"CAPIdiviPartlCtnt\"" 
			+ "\tfrom "+ Keys.TABLE_OWNER + "TSEAIHL01 where \"EAISvcName\" = ? AND \"SvcPrcssNo\" = ?";
	
	/**
	 * Removes at most the one row matching the composite key.
	 */
	String DELETE_CAPHEADER			=  "delete from " + Keys.TABLE_OWNER + "TSEAIHL01 where \"EAISvcName\" = ? AND \"SvcPrcssNo\" = ?";

	/**
	 * The column is upper-cased before LIKE, so only upper-case letters in the bound pattern can
	 * match letters.
	 */
	public static final String SELECT_CAPHEADER_TOTALCOUNT = "SELECT COUNT(*) FROM " + Keys.TABLE_OWNER + "TSEAIHL01 WHERE UPPER(\"EAISvcName\") LIKE ?";
	/**
	 * Rownum is assigned before ORDER BY in a single query, so the innermost query sorts, the
	 * middle one numbers the sorted rows and the outer one keeps an inclusive range. Parameter 1
	 * is the pattern; binding 11 and 20 returns the second page of ten rows.
	 */
	public static final String SELECT_CAPHEADER_PAGELIST = "SELECT rowno, \"EAISvcName\", \"SvcPrcssNo\", \"IMSTranCd\", \"IMSTermlMdiaCd\", \"HndlnBrncd\", \"HndlnSubrnCd\", \"MchtlNo\", \"TermlCd\", \"TranPrcssNo\"," 
			+ " \"OpenBrncd\", \"OpenSubrnCd\", \"CAPBzwkIdnfiCd\", \"InptIdnfiCd\", \"SysopNo\", \"CumstcFlagCd\", \"CAPSpareCd\", \"PFKey\", \"CAPIdiviPartlCtnt\"" 
			+ " FROM ( SELECT rownum rowno, \"EAISvcName\", \"SvcPrcssNo\", \"IMSTranCd\", \"IMSTermlMdiaCd\", \"HndlnBrncd\", \"HndlnSubrnCd\", \"MchtlNo\", \"TermlCd\", \"TranPrcssNo\"," 
			+ " \"OpenBrncd\", \"OpenSubrnCd\", \"CAPBzwkIdnfiCd\", \"InptIdnfiCd\", \"SysopNo\", \"CumstcFlagCd\", \"CAPSpareCd\", \"PFKey\", \"CAPIdiviPartlCtnt\"  FROM ("
			+ "     SELECT \"EAISvcName\", \"SvcPrcssNo\", \"IMSTranCd\", \"IMSTermlMdiaCd\", \"HndlnBrncd\", \"HndlnSubrnCd\", \"MchtlNo\", \"TermlCd\", \"TranPrcssNo\"," 
			+ " \"OpenBrncd\", \"OpenSubrnCd\", \"CAPBzwkIdnfiCd\", \"InptIdnfiCd\", \"SysopNo\", \"CumstcFlagCd\", \"CAPSpareCd\", \"PFKey\", \"CAPIdiviPartlCtnt\"" + "     "
			+ " FROM " + Keys.TABLE_OWNER + "TSEAIHL01 WHERE UPPER(\"EAISvcName\") LIKE ? " + "      ORDER BY "
			+ "\"EAISvcName\""
			+ "   ) TMP1 ) TMP2 WHERE rowno BETWEEN ? AND ? ";

	
	/**
	 * Reads service name and process number pairs from TSEAIHE02, not from the header table.
	 */
	String GET_SVC_SEQ			=  "select \"EAISvcName\", \"SvcPrcssNo\" from " + Keys.TABLE_OWNER + "TSEAIHE02 order by \"EAISvcName\"";
	

}
