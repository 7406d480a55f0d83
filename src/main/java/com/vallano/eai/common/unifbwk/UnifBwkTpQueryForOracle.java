/*
 * Holds the Oracle SQL text for the TSEAICM01 table as constants, which UnifBwkTpDAO uses without
 * qualification by implementing this interface. Keys.TABLE_OWNER is joined directly to the table
 * name, so any schema separator must be part of that value. The DAO binds each ? by position, so
 * moving a column or marker here means moving the matching setString or setInt call as well.
 */
package com.vallano.eai.common.unifbwk;

import com.vallano.eai.common.dao.Keys;

/**
 * The page query numbers rows in a middle subquery, after the innermost ORDER BY EAIBZWKDSTCD.
 * Filtering on ROWNO in the outer query then selects a consistent slice, where filtering on ROWNUM
 * directly would not.
 */
public interface UnifBwkTpQueryForOracle {

	/**
	 * 전체 업무유형정보를 가져온다.
	 */
	public static final String SELECT_ALL =
		  "SELECT EAIBZWKDSTCD, BZWKDSTICNAME, TRACKASISKEY1NAME, TRACKASISKEY2NAME,"
		+ " BZWKDSTICDESC"
		+ " FROM " + Keys.TABLE_OWNER + "TSEAICM01";
		
    /**
     * 업무유형 목록 리스트 카운트 쿼리
     * parameter 1. 업무구분코드 검색
     */
	public static final String SELECT_UNIFBWKTP_TOTALCOUNT = 
		"SELECT COUNT(*) FROM " + Keys.TABLE_OWNER + "TSEAICM01 \n" +
		"       WHERE UPPER(EAIBZWKDSTCD) LIKE ? \n";
	
    /**
     * 업무유형 목록 리스트 쿼리
     * parameter 1. 업무구분코드 검색
     */
    public static final String SELECT_UNIFBWKTP_PAGELIST = 
          	" SELECT ROWNO, EAIBZWKDSTCD, BZWKDSTICNAME, TRACKASISKEY1NAME, TRACKASISKEY2NAME, BZWKDSTICDESC \n" +
    		"   FROM ( \n" + 
    		"     SELECT ROWNUM AS ROWNO, EAIBZWKDSTCD, BZWKDSTICNAME, TRACKASISKEY1NAME, TRACKASISKEY2NAME, BZWKDSTICDESC \n" +     		
    		"       FROM ( SELECT EAIBZWKDSTCD, BZWKDSTICNAME, TRACKASISKEY1NAME, TRACKASISKEY2NAME, BZWKDSTICDESC \n" +
    		"       FROM " + Keys.TABLE_OWNER + "TSEAICM01 \n" +
    		"       WHERE UPPER(EAIBZWKDSTCD) LIKE ? \n" +
    		"      ORDER BY EAIBZWKDSTCD ) \n" +
    		"   ) TMP1 \n" +     		
			"  WHERE ROWNO BETWEEN ? AND ? ";
    		
	/**
	 * 업무유형코드에 해당하는 업무유형을 로딩한다.
	 */
	public static final String SELECT_UNIFBWKTP = 
		  " SELECT EAIBZWKDSTCD, BZWKDSTICNAME, TRACKASISKEY1NAME, TRACKASISKEY2NAME, BZWKDSTICDESC \n"
		+ "   FROM " + Keys.TABLE_OWNER + "TSEAICM01 \n"
		+ "  WHERE EAIBZWKDSTCD = ? ";
				  
	/**
	 * 업무유형코드정보를 삽입한다.
	 */
	public static final String INSERT_UNIFBWKTP = 
		  " INSERT INTO " + Keys.TABLE_OWNER + "TSEAICM01(EAIBZWKDSTCD, "
		+ "BZWKDSTICNAME, TRACKASISKEY1NAME, TRACKASISKEY2NAME, BZWKDSTICDESC) \n"
		+ "   VALUES(?, ?, ?, ?, ?) ";
				  
	/**
	 * 업무유형코드정보를 변경한다.
	 */
	public static final String UPDATE_UNIFBWKTP = 
		  " UPDATE " + Keys.TABLE_OWNER + "TSEAICM01 \n"
		+ "   SET BZWKDSTICNAME=?, TRACKASISKEY1NAME =? , TRACKASISKEY2NAME =? ,"
		+ "BZWKDSTICDESC=? \n"
		+ "  WHERE EAIBZWKDSTCD = ? ";
		
	
	/**
	 * 업무유형코드에 해당하는 업무유형을 삭제한다.
	 */
	public static final String DELETE_UNIFBWKTP = 
		  " DELETE FROM " + Keys.TABLE_OWNER + "TSEAICM01 "
		+ "WHERE EAIBZWKDSTCD = ? ";	
		
}
