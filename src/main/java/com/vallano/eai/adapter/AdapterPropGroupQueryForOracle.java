/*
 * Holds two SQL strings, built once when the interface is initialised, with Keys.TABLE_OWNER put
 * before each table name.
 */
package com.vallano.eai.adapter;

import com.vallano.eai.common.dao.Keys;

/**
 * Adapter Property Group Query 정보
 */
public interface AdapterPropGroupQueryForOracle {
	/**
	 * Configuration List
	 */
	public static final String GET_ALL_PROPERTIES = new StringBuilder("SELECT A.PRPTYGROUPNAME, B.PRPTYNAME, B.PRPTY2VAL FROM ").
		append(Keys.TABLE_OWNER).append("TSEAIAD14 A, ").
		append(Keys.TABLE_OWNER).append("TSEAIAD15 B ").
		append("WHERE A.PRPTYGROUPNAME = B.PRPTYGROUPNAME ").
		append("AND A.PRPTYGROUPNAME IS NOT NULL ").
		append("ORDER BY A.PRPTYGROUPNAME ").toString();

	/**
	 * The one parameter is the property group name.
	 */
	public static final String GET_PROPERTIES_LIST = new StringBuilder("SELECT PRPTYNAME, PRPTY2VAL FROM ").
	append(Keys.TABLE_OWNER).append("TSEAIAD15 ").
	append("WHERE PRPTYGROUPNAME = ? ").
	append("ORDER BY PRPTYNAME ").toString();
	
}
