/*
 * Oracle SQL for property groups (TSEAICM02) and their name/value entries (TSEAICM03), built once
 * as constant strings when the interface initializes. The two tables are linked only by
 * PRPTYGROUPNAME. Keys.TABLE_OWNER is concatenated straight onto each table name, so any schema
 * separator has to be part of that value. SELECT_PROPERTY_PAGELIST and SELECT_PROPERTY_TOTALCOUNT
 * take the same LIKE pattern, so a caller can fetch one page and the total count of the same
 * search. Because ROWNUM is assigned outside the sorted inner query, ROWNO counts the sorted
 * groups from 1, and the two BETWEEN binds are inclusive: page 2 with 10 rows per page binds 11
 * and 20.
 */
package com.vallano.eai.common.property;

import com.vallano.eai.common.dao.Keys;

/**
 * Property Group 관련 조회 query
 */
public interface PropertyQueryForOracle {
	/**
	 * Property Group Table과 Property Table Join 조회  
	 */
	String GET_ALL_PROPERTIES =
		new StringBuilder("SELECT A.PRPTYGROUPNAME, B.PRPTYNAME, B.PRPTY2VAL FROM ")
		.append(Keys.TABLE_OWNER).append("TSEAICM02 A, ").append(Keys.TABLE_OWNER).append("TSEAICM03 B ")
		.append("WHERE A.PRPTYGROUPNAME = B.PRPTYGROUPNAME ")
		.append("AND A.PRPTYGROUPNAME IS NOT NULL ")
		.append("ORDER BY A.PRPTYGROUPNAME ")
		.toString();

    /**
     * PropertyGroup 등록
     */
    String ADD_GROUP_PROPERTY =
	    new StringBuilder("INSERT INTO ").append(Keys.TABLE_OWNER).append("TSEAICM02 ")
	    .append("(PRPTYGROUPNAME, PRPTYGROUPDESC) ")
	    .append("VALUES(?, ?)")
	    .toString();


    /**
     * PropertyGroup 수정
     */
    String UPDATE_GROUP_PROPERTY =
	    new StringBuilder("UPDATE ").append(Keys.TABLE_OWNER).append("TSEAICM02 SET PRPTYGROUPDESC = ? ")
	    .append("WHERE PRPTYGROUPNAME = ? ")
	    .toString();

    /**
     * Property 삭제
     */
    String REMOVE_PROPERTY =
	    new StringBuilder("DELETE FROM ").append(Keys.TABLE_OWNER).append("TSEAICM03 ")
	    .append("WHERE PRPTYGROUPNAME=? AND PRPTYNAME=?")
	    .toString();

    /**
     * Property Table 등록
     */
    String ADD_PROPERTIES =
	    new StringBuilder("INSERT INTO ").append(Keys.TABLE_OWNER).append("TSEAICM03 ")
	    .append("(PRPTYGROUPNAME, PRPTYNAME, PRPTY2VAL) ")
	    .append("VALUES(?, ?, ?)")
	    .toString();

    /**
     * Property Group Table 조회
     */
    String GET_ALL_PROPERTIES_GROUP =
	    new StringBuilder("SELECT PRPTYGROUPNAME, PRPTYGROUPDESC FROM ")
	    .append(Keys.TABLE_OWNER).append("TSEAICM02")
	    .toString();

    /**
     * Lists one group's entries, sorted by property name; bind 1 is the group name.
     */
    String GET_PROPERTIES_LIST =
    	new StringBuilder("SELECT PRPTYNAME, PRPTY2VAL FROM ").append(Keys.TABLE_OWNER).append("TSEAICM03 ")
    	.append("WHERE PRPTYGROUPNAME = ? ")
    	.append("ORDER BY PRPTYNAME ")
    	.toString();

    /**
     * Despite the name, this returns only the description of one group from TSEAICM02; the
     * embedded newlines are plain whitespace to SQL.
     */
    String GET_PROPERTIES_POP_LIST =
        new StringBuilder(" SELECT PRPTYGROUPDESC \n FROM ")
        .append(Keys.TABLE_OWNER).append("TSEAICM02 \n")
        .append(" WHERE PRPTYGROUPNAME = ? \n")
    .toString();


    /**
     * Server 명  조회
     */
    String GET_SERVERS_NAME =
    	new StringBuilder("SELECT EAISEVRINSTNCNAME FROM ")
    	.append(Keys.TABLE_OWNER).append("TSEASY002")
    	.toString();

    /**
     * Property Table 과 공통 property table 추가시
     * data가 존재하는지 유무 확인 Query
     */
    String GET_CHECK =
		new StringBuilder("SELECT COUNT(*) FROM ")
		.append(Keys.TABLE_OWNER).append("TSEAICM03 \n")
		.append("WHERE PRPTYGROUPNAME = ? AND PRPTYNAME = ?")
		.toString();


	  /**
     * Property 수정
     */
    String UPDATE_PROPERTY =
	    new StringBuilder("UPDATE ").append(Keys.TABLE_OWNER).append("TSEAICM03 SET PRPTYNAME = ? ")
	    .append("WHERE PRPTYGROUPNAME = ? ")
	    .append("AND PRPTYNAME = ? ")
	    .toString();

	  /**
     * Property 삭제
     */
    String DELETE_COMMON_PROPERTY =
      new StringBuilder("DELETE FROM ").append(Keys.TABLE_OWNER).append("TSEAICM03 \n")
      .append("WHERE PRPTYGROUPNAME = ? AND PRPTYNAME = ? ")
      .toString();

	  /**
     * 공통 속성 삭제
     */
	String DELETE_GROUP_PROPERTY =
	  	new StringBuilder("DELETE FROM ").append(Keys.TABLE_OWNER).append("TSEAICM02 WHERE PRPTYGROUPNAME = ?")
    .toString();


    /**
     * 속성  삭제
     */
	String DELETE_PROPERTIES =
	  	new StringBuilder("DELETE FROM ").append(Keys.TABLE_OWNER).append("TSEAICM03 WHERE PRPTYGROUPNAME = ?")
    .toString();

  /**
   * 반환 : String
   * Property Group List 조회 SQL
   */
   	String SELECT_PROPERTY_PAGELIST =
   	    new StringBuilder("SELECT ROWNO, PRPTYGROUPNAME, PRPTYGROUPDESC\n")
          .append("FROM ( \n")
          .append("\tSELECT \n")
          .append("\t\t   ROWNUM ROWNO, PRPTYGROUPNAME, PRPTYGROUPDESC\n")
          .append("\tFROM ( \n")
          .append("          SELECT PRPTYGROUPNAME, PRPTYGROUPDESC \n")
          .append("          FROM ").append(Keys.TABLE_OWNER).append("TSEAICM02 \n")
          .append("          WHERE UPPER(PRPTYGROUPNAME) LIKE ? \n")
          .append("          ORDER BY PRPTYGROUPNAME \n")
          .append("       ) TMP1 \n")
          .append(") TMP2 WHERE ROWNO BETWEEN ? AND ?")
          .toString();

    /** 
     * 반환 : Integer
     * SELECT_PROPERTY_PAGELIST에서 요구한 검색조건의 총 데이터 건수 
     */
    String SELECT_PROPERTY_TOTALCOUNT =
        new StringBuilder("SELECT COUNT(*) FROM ")
        .append(Keys.TABLE_OWNER).append("TSEAICM02 \n ")
        .append("WHERE UPPER(PRPTYGROUPNAME) LIKE ? \n")
        .toString();
  
    /**
     * Returns every group name except the group literally named 'ALL', in name order.
     */
    String SELECT_ALL_PROPERTY_GROUPS = 
        new StringBuilder("SELECT PRPTYGROUPNAME").append(" FROM ")
        .append(Keys.TABLE_OWNER).append("TSEAICM02")
        .append(" WHERE PRPTYGROUPNAME!='ALL' ORDER BY PRPTYGROUPNAME")
        .toString();

    /**
     * Goes from an adapter business group name (bind 1) through the TSEAIAD02 mapping rows to
     * group names in TSEAICM02, yielding one row for each matching A and B pair.
     */
    String GET_ADAPTER_PROPERTYGROUP_LIST = 
        new StringBuilder(" SELECT C.PRPTYGROUPNAME \n")
        .append("  FROM ").append(Keys.TABLE_OWNER).append("TSEAIAD01 A, ")
        .append(Keys.TABLE_OWNER).append("TSEAIAD02 B, ")
        .append(Keys.TABLE_OWNER).append("TSEAICM02 C \n")
        .append("  WHERE A.ADPTRBZWKGROUPNAME = B.ADPTRBZWKGROUPNAME \n")
        .append("    AND B.PRPTYGROUPNAME = C.PRPTYGROUPNAME \n")
        .append("    AND A.ADPTRBZWKGROUPNAME = ? ")
    .toString(); 
}
