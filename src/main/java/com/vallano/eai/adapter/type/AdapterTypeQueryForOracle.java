/*
 * Holds the Oracle SQL text for the same adapter-type and property statements as the DB2 set,
 * under the same constant names, built on Keys.TABLE_OWNER. Only the paged list differs: it uses
 * rownum instead of ROW_NUMBER. Quoted column names are case-sensitive in Oracle too.
 */
package com.vallano.eai.adapter.type;

import com.vallano.eai.common.dao.Keys;

public interface AdapterTypeQueryForOracle {
	public final static String GET_ALL_ADAPTERTYPES = "SELECT \"AdptrCd\", \"AdptrName\" FROM " + Keys.TABLE_OWNER + "TSEAIAD03";

	public final static String ADD_ADAPTERTYPE = "INSERT INTO " + Keys.TABLE_OWNER + "TSEAIAD03(\"AdptrCd\", \"AdptrName\") VALUES(?, ?)";

	public final static String UPDATE_ADAPTERTYPE =  "UPDATE " + Keys.TABLE_OWNER + "TSEAIAD03 SET \"AdptrName\" = ? WHERE \"AdptrCd\" = ? ";
	public final static String DELETE_ADAPTERTYPE = "DELETE FROM " + Keys.TABLE_OWNER + "TSEAIAD03 WHERE \"AdptrCd\" = ?";

	/**
	 * The pattern is compared against the upper-cased code, so it has to be upper-case itself to
	 * match.
	 */
	public final static String SELECT_ADAPTERTYPE_TOTALCOUNT = "SELECT COUNT(*) FROM " + Keys.TABLE_OWNER + "TSEAIAD03 WHERE UPPER(\"AdptrCd\") LIKE ? ";
	/**
	 * rownum is assigned in the middle query after the inner ORDER BY has sorted the rows, so the
	 * numbers follow AdptrCd order. The BETWEEN sits one level out because a rownum test with a
	 * lower bound above 1 at the same level returns no rows. Bind the pattern, then the first and
	 * last row, e.g. 11 and 20. The TMP1 and TMP2 aliases carry no AS, which Oracle rejects before
	 * a table alias.
	 */
	public final static String SELECT_ADAPTERTYPE_PAGELIST = " SELECT ROWNO, \"AdptrCd\", \"AdptrName\" \n"
	                             + "   FROM ( \n"
	                             + "     SELECT rownum ROWNO, \"AdptrCd\", \"AdptrName\" \n"
	                             + "     FROM ( \n"
	                             + "       SELECT \"AdptrCd\", \"AdptrName\" \n"
	                             + "       FROM " + Keys.TABLE_OWNER + "TSEAIAD03 \n"
	                             + "       WHERE UPPER(\"AdptrCd\") LIKE ? \n"
	                             + "       ORDER BY \"AdptrCd\" \n"
	    		                 + "     ) TMP1 \n"
	    		                 + ") TMP2 WHERE ROWNO BETWEEN ? AND ? ";	  

	/**
	 * Yields one row per property, or a single row with null property columns when the type has
	 * none.
	 */
	public final static String GET_ADAPTERTYPE = " SELECT a.\"AdptrCd\", a.\"AdptrName\", b.\"AdptrIODstcd\", b.\"AdptrPrptyName\", b.\"AdptrPrptyDesc\" \n"
										       + "   FROM " + Keys.TABLE_OWNER + "TSEAIAD03 a LEFT OUTER JOIN " + Keys.TABLE_OWNER + "TSEAIAD04 b \n"
										       + "   ON a.\"AdptrCd\" = b.\"AdptrCd\" \n"
										       + "   WHERE a.\"AdptrCd\" = ? ";
	public final static String ADD_ADPT_PROP_INFO = " INSERT INTO " + Keys.TABLE_OWNER + "TSEAIAD04 ( \"AdptrCd\", \"AdptrIODstcd\", \"AdptrPrptyName\", \"AdptrPrptyDesc\" ) \n"
											      + "     VALUES ( ?, ?, ?, ? ) ";

	/**
	 * Deletes the property name under every adapter code, since the adapter code is not part of
	 * the condition.
	 */
	public final static String DELETE_ADAPTERPROPERTY = "DELETE FROM " + Keys.TABLE_OWNER + "TSEAIAD04 WHERE \"AdptrPrptyName\" = ?";
	public final static String UPDATE_ADAPTERPROPERTY = " UPDATE " + Keys.TABLE_OWNER + "TSEAIAD04 SET \"AdptrIODstcd\" = ?, \"AdptrPrptyDesc\" = ? WHERE \"AdptrCd\" = ? AND \"AdptrPrptyName\" = ? ";

	/**
	 * Clears all properties of one adapter code; DELETE_ADAPTERTYPE leaves TSEAIAD04 untouched.
	 */
	public final static String DELETE_ADAPTERPROPERTIES = " DELETE FROM " + Keys.TABLE_OWNER + "TSEAIAD04 WHERE \"AdptrCd\" = ? ";
	public final static String DELETE_ADAPTERPROPERTY2 = " DELETE FROM " + Keys.TABLE_OWNER + "TSEAIAD04 WHERE \"AdptrCd\" = ? AND \"AdptrIODstcd\" = ? AND \"AdptrPrptyName\" = ? ";
	public final static String GET_ADAPTERPROPERTY = " SELECT \"AdptrPrptyName\", \"AdptrPrptyDesc\" FROM " + Keys.TABLE_OWNER + "TSEAIAD04 WHERE \"AdptrCd\" = ? AND \"AdptrIODstcd\" = ? ";
	/**
	 * The sort by code, IO code and name keeps each adapter's properties together.
	 */
	public final static String GET_ALL_ADAPTERPROPERTY = " SELECT \"AdptrCd\", \"AdptrIODstcd\", \"AdptrPrptyName\", \"AdptrPrptyDesc\" FROM " + Keys.TABLE_OWNER + "TSEAIAD04 " 
	+ " order by \"AdptrCd\", \"AdptrIODstcd\", \"AdptrPrptyName\"";


}
