/*
 * Holds the query that vendor interfaces inherit: one property group's names and values by group
 * name, sorted by property name.
 */
package com.vallano.eai.adapter;

public interface AdapterPropGroupQuery {
	   
	   //- AdapterPropGroupDAO
	   static final String GET_PROPERTIES_LIST = 
	      " SELECT PRPTYNAME" +
	      ", PRPTY2VAL" +
	      " FROM "+com.vallano.eai.common.dao.Keys.TABLE_OWNER+"TSEAIAD15 " +
	      "  WHERE PRPTYGROUPNAME = ? " +
	      "  ORDER BY PRPTYNAME "
	      ;
}
