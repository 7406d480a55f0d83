/*
 * Holds the SQL text for the TSEAISY01 table, each constant built once when the interface is
 * loaded, with Keys.TABLE_OWNER placed directly before the table name. SysDomainDAO binds the ?
 * placeholders in order. The name filters compare UPPER(SYSDOMNNAME) with a pattern that the
 * caller has already upper-cased, while the single-row lookups compare names exactly.
 */
package com.vallano.eai.common.sysDomain;

import com.vallano.eai.common.dao.Keys;

public interface SysDomainQueryForOracle {

    /**
     * Keys.TABLE_OWNER is joined to the table name with no separator, so any dot between owner and
     * table has to be part of that value.
     */
    public static final String SELECT_ALL =
        new StringBuilder("SELECT ")
        .append("SYSDOMNNAME, ")
        .append("SYSDOMNDESC ")
        .append("FROM ")
        .append(Keys.TABLE_OWNER)
        .append("TSEAISY01").toString();

	public static final String SELECT_SYSDOMAIN_TOTALCOUNT = new StringBuilder()
        .append("SELECT COUNT(*) FROM ")
        .append(Keys.TABLE_OWNER)
        .append("TSEAISY01 WHERE UPPER(SYSDOMNNAME) LIKE ? ").toString();
    
    /**
     * Oracle ROWNUM paging: the innermost query filters and sorts by name, the middle one numbers
     * the sorted rows from 1 as ROWNO, and the outer one keeps ROWNO BETWEEN the two bounds, both
     * inclusive. The numbering sits outside the ORDER BY because ROWNUM is assigned before sorting
     * within the same query; bounds 11 and 20 return the 11th to 20th names.
     */
    public static final String SELECT_SYSDOMAIN_PAGELIST = new StringBuilder(" SELECT ROWNO, SYSDOMNNAME, SYSDOMNDESC ")
        .append("\n   FROM ( ")
        .append("\n     SELECT ROWNUM ROWNO, SYSDOMNNAME, SYSDOMNDESC ")
        .append("\n     FROM ( ")
        .append("\n       SELECT SYSDOMNNAME, SYSDOMNDESC ")
        .append("\n       FROM ").append(Keys.TABLE_OWNER).append("TSEAISY01 ").append("\n")
        .append("       WHERE UPPER(SYSDOMNNAME) LIKE ? ").append("\n")
        .append("       ORDER BY SYSDOMNNAME ").append("\n")
        .append("     ) TMP1 ").append("\n")
        .append(") TMP2 WHERE ROWNO BETWEEN ? AND ? ").toString();
    
    /**
     * An exact, case-sensitive match on the name, unlike the UPPER LIKE filter used for paging.
     */
    public static final String SELECT_SYSDOMAIN = new StringBuilder(" SELECT SYSDOMNNAME, SYSDOMNDESC ")
        .append("\n   FROM ")
        .append(Keys.TABLE_OWNER).append("TSEAISY01 ").append("\n")
        .append("  WHERE SYSDOMNNAME = ? ").toString();    

    public static final String INSERT_SYSDOMAIN = new StringBuilder(" INSERT INTO ").append(Keys.TABLE_OWNER).append("TSEAISY01").append("(SYSDOMNNAME, SYSDOMNDESC) ").append("\n")
		.append("   VALUES(?, ?) ")
        .toString();
    
	/**
	 * The description is bound first and the name second, matching the order of SET and WHERE.
	 */
	public static final String UPDATE_SYSDOMAIN = new StringBuilder(" UPDATE ")
        .append(Keys.TABLE_OWNER)
	    .append("TSEAISY01 ").append("\n")
	    .append("   SET SYSDOMNDESC = ? ").append("\n")
		.append("  WHERE SYSDOMNNAME = ? ").toString();
        
	public static final String DELETE_SYSDOMAIN = new StringBuilder(" DELETE FROM ").append(Keys.TABLE_OWNER).append("TSEAISY01 WHERE SYSDOMNNAME = ? ").toString();
}
