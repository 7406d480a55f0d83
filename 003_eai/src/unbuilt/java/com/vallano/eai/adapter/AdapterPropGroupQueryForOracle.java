/*
 * Holds the SQL that reads every property of every named property group in one pass, as a constant
 * added to the AdapterPropGroupQuery interface.
 */
package com.vallano.eai.adapter;

public interface AdapterPropGroupQueryForOracle extends AdapterPropGroupQuery {
    /**
     * Joins groups to their properties and skips null group names; ordering by group name keeps
     * each group's rows adjacent, and columns 1 to 3 are group name, property name and value.
     */
    public static final String GET_ALL_PROPERTIES = new StringBuilder()
        .append(" SELECT A.PRPTYGROUPNAME")       // 1. index = 1, PRPTYGROUPNAME
        .append("      , B.PRPTYNAME")            // 2. index = 2, PRPTYNAME
        .append("      , B.PRPTY2VAL ")            // 3. index = 3, VALUE
        .append("   FROM ").append(com.vallano.eai.common.dao.Keys.TABLE_OWNER).append("TSEAIAD14 A")
        .append("      , ").append(com.vallano.eai.common.dao.Keys.TABLE_OWNER).append("TSEAIAD15 B ")
        .append("  WHERE A.PRPTYGROUPNAME = B.PRPTYGROUPNAME ")
        .append("    AND A.PRPTYGROUPNAME IS NOT NULL ")
        .append("  ORDER BY A.PRPTYGROUPNAME ")
        .toString();  
}
