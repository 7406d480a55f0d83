/*
 * Holds the DB2 SQL text for reading and changing adapter types in TSEAIAD03 and their properties
 * in TSEAIAD04, as string constants with ? placeholders. Callers bind values in the order the
 * placeholders appear. Column names are double-quoted, so DB2 matches them case-sensitively. The
 * constant names match those in AdapterTypeQueryForOracle.
 */
package com.vallano.eai.adapter.type;

import com.vallano.eai.common.dao.Keys;

public interface AdapterTypeQueryForDB2 {
	/**
	 * Keys.TABLE_OWNER is joined straight onto the table name with nothing between them, so any
	 * schema separator has to be part of its value.
	 */
	public final static String GET_ALL_ADAPTERTYPES = "SELECT \"AdptrCd\", \"AdptrName\" FROM " + Keys.TABLE_OWNER + "TSEAIAD03";

	public final static String ADD_ADAPTERTYPE = "INSERT INTO " + Keys.TABLE_OWNER + "TSEAIAD03(\"AdptrCd\", \"AdptrName\") VALUES(?, ?)";

	public final static String UPDATE_ADAPTERTYPE =  "UPDATE " + Keys.TABLE_OWNER + "TSEAIAD03 SET \"AdptrName\" = ? WHERE \"AdptrCd\" = ? ";
	public final static String DELETE_ADAPTERTYPE = "DELETE FROM " + Keys.TABLE_OWNER + "TSEAIAD03 WHERE \"AdptrCd\" = ?";


	/**
	 * UPPER applies only to the column, so the bound pattern must already be upper-case: 'AB%'
	 * matches code 'abc', but 'ab%' never matches.
	 */
	public final static String SELECT_ADAPTERTYPE_TOTALCOUNT = "SELECT COUNT(*) FROM " + Keys.TABLE_OWNER + "TSEAIAD03 WHERE UPPER(\"AdptrCd\") LIKE ? ";
	/**
	 * ROW_NUMBER numbers the filtered rows 1..n by AdptrCd, and the outer BETWEEN keeps an
	 * inclusive range. Bind the same pattern as the count query, then the first and last row, e.g.
	 * 11 and 20 for page 2 with 10 rows per page.
	 */
	public final static String SELECT_ADAPTERTYPE_PAGELIST = " SELECT ROWNO, \"AdptrCd\", \"AdptrName\" \n"
	                             + "   FROM ( \n"
	                             + "     SELECT ROW_NUMBER() OVER (ORDER BY \"AdptrCd\") ROWNO, \"AdptrCd\", \"AdptrName\" \n"
	                             + "     FROM ( \n"
	                             + "       SELECT \"AdptrCd\", \"AdptrName\" \n"
	                             + "       FROM " + Keys.TABLE_OWNER + "TSEAIAD03 \n"
	                             + "       WHERE UPPER(\"AdptrCd\") LIKE ? \n"
	    		                 + "       ORDER BY \"AdptrCd\" \n"
	    		                 + "     ) AS TMP1 \n"
	    		                 + ") AS TMP2 WHERE ROWNO BETWEEN ? AND ? ";	                          

	/**
	 * The outer join returns one row per property with code and name repeated, or a single row
	 * with null property columns when the type has no properties.
	 */
	public final static String GET_ADAPTERTYPE = " SELECT a.\"AdptrCd\", a.\"AdptrName\", b.\"AdptrIODstcd\", b.\"AdptrPrptyName\", b.\"AdptrPrptyDesc\" \n"
										       + "   FROM " + Keys.TABLE_OWNER + "TSEAIAD03 a LEFT OUTER JOIN " + Keys.TABLE_OWNER + "TSEAIAD04 b \n"
										       + "   ON a.\"AdptrCd\" = b.\"AdptrCd\" \n"
										       + "   WHERE a.\"AdptrCd\" = ? ";
	public final static String ADD_ADPT_PROP_INFO = " INSERT INTO " + Keys.TABLE_OWNER + "TSEAIAD04 ( \"AdptrCd\", \"AdptrIODstcd\", \"AdptrPrptyName\", \"AdptrPrptyDesc\" ) \n"
											      + "     VALUES ( ?, ?, ?, ? ) ";

	/**
	 * Matches on property name alone, so it deletes that name under every adapter code.
	 */
	public final static String DELETE_ADAPTERPROPERTY = "DELETE FROM " + Keys.TABLE_OWNER + "TSEAIAD04 WHERE \"AdptrPrptyName\" = ?";
	/**
	 * Parameter order is IO code, description, adapter code, property name.
	 */
	public final static String UPDATE_ADAPTERPROPERTY = " UPDATE " + Keys.TABLE_OWNER + "TSEAIAD04 SET \"AdptrIODstcd\" = ?, \"AdptrPrptyDesc\" = ? WHERE \"AdptrCd\" = ? AND \"AdptrPrptyName\" = ? ";

	/**
	 * DELETE_ADAPTERTYPE does not touch TSEAIAD04; this statement removes all properties of one
	 * adapter code.
	 */
	public final static String DELETE_ADAPTERPROPERTIES = " DELETE FROM " + Keys.TABLE_OWNER + "TSEAIAD04 WHERE \"AdptrCd\" = ? ";
	public final static String DELETE_ADAPTERPROPERTY2 = " DELETE FROM " + Keys.TABLE_OWNER + "TSEAIAD04 WHERE \"AdptrCd\" = ? AND \"AdptrIODstcd\" = ? AND \"AdptrPrptyName\" = ? ";
	public final static String GET_ADAPTERPROPERTY = " SELECT \"AdptrPrptyName\", \"AdptrPrptyDesc\" FROM " + Keys.TABLE_OWNER + "TSEAIAD04 WHERE \"AdptrCd\" = ? AND \"AdptrIODstcd\" = ? ";
	public final static String GET_ALL_ADAPTERPROPERTY = " SELECT \"AdptrCd\", \"AdptrIODstcd\", \"AdptrPrptyName\", \"AdptrPrptyDesc\" FROM " + Keys.TABLE_OWNER + "TSEAIAD04 " 
	                                                   + " order by \"AdptrCd\", \"AdptrIODstcd\", \"AdptrPrptyName\"";
	
}
