/*
 * Adds the Db2 query that joins property groups with their properties, sorted by group name so
 * that each group's rows come together for getAllProperties().
 */
package com.vallano.eai.adapter;

public interface AdapterPropGroupQueryForDb2 extends AdapterPropGroupQuery {
   
   //- AdapterPropGroupDAO
   static final String GET_ALL_PROPERTIES = 
      " SELECT A.PRPTYGROUPNAME" +
      "      , B.PRPTYNAME" +
      "      , B.PRPTY2VAL" +
      "    FROM "+com.vallano.eai.common.dao.Keys.TABLE_OWNER+"TSEAIAD14 A" +
      "      , "+com.vallano.eai.common.dao.Keys.TABLE_OWNER+"TSEAIAD15 B " +
      "  WHERE A.PRPTYGROUPNAME = B.PRPTYGROUPNAME " +
      "    AND A.PRPTYGROUPNAME IS NOT NULL " +
      "  ORDER BY A.PRPTYGROUPNAME "
      ;
}
