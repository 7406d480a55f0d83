/*
 * DB2 SQL text for the same TSEAISY01 operations as the Oracle set, with the same parameter order.
 * For paging that order is the filter pattern, then the lower and upper row bounds; for update it
 * is the description, then the name. Keys.TABLE_OWNER is placed directly before the table name
 * with no separator.
 */
package com.vallano.eai.common.sysDomain;

import com.vallano.eai.common.dao.Keys;

/**
 * Row numbers come from ROW_NUMBER() OVER (ORDER BY SysDomnName), so the numbering follows the
 * name order within the window itself rather than relying on the inner ORDER BY; the subqueries
 * carry AS aliases. The outer BETWEEN is inclusive, so binding 1 and 10 returns the first ten
 * rows. The LIKE pattern must be upper case to match, since only the column is upper-cased.
 */
public interface SysDomainQueryForDB2 {
	/**
	 * SysDomain 전체 조회
	 */
	public final static String SELECT_ALL = new StringBuilder("SELECT \"SysDomnName\", \"SysDomnDesc\" FROM ").append(Keys.TABLE_OWNER).append("TSEAISY01").toString();
	
	/**
	 * SysDomain 페이지 조회: 전체개수 조회
	 */
	public final static String SELECT_SYSDOMAIN_TOTALCOUNT =  new StringBuilder("SELECT COUNT(*) FROM ").append(Keys.TABLE_OWNER).append("TSEAISY01 WHERE UPPER(\"SysDomnName\") LIKE ? ").toString();
	
	/**
	 * SysDomain 페이지 조회: 데이터 목록 조회 - DB2 TYPE
	 */
	public final static String SELECT_SYSDOMAIN_PAGELIST = 
		new StringBuilder(" SELECT ROWNO, \"SysDomnName\", \"SysDomnDesc\" \n")
		.append("   FROM ( \n")
		.append("     SELECT ROW_NUMBER() OVER (ORDER BY \"SysDomnName\") ROWNO, \"SysDomnName\", \"SysDomnDesc\" \n")
		.append("     FROM ( \n")
		.append("       SELECT \"SysDomnName\", \"SysDomnDesc\" \n")
		.append("       FROM ").append(Keys.TABLE_OWNER).append("TSEAISY01 \n")
		.append("       WHERE UPPER(\"SysDomnName\") LIKE ? \n")
		.append("       ORDER BY \"SysDomnName\" \n")
		.append("     ) AS TMP1 \n")
		.append(") AS TMP2 WHERE ROWNO BETWEEN ? AND ? ").toString();
	
	/**
	 * SysDomain 1개 조회 
	 */
	public final static String SELECT_SYSDOMAIN = 
		new StringBuilder(" SELECT \"SysDomnName\", \"SysDomnDesc\" \n")
		.append("   FROM ").append(Keys.TABLE_OWNER).append("TSEAISY01 \n")
		.append("  WHERE \"SysDomnName\" = ? ").toString();
	
	/**
	 * SysDomain 저장 
	 */
	public final static String INSERT_SYSDOMAIN = 
		new StringBuilder(" INSERT INTO ").append(Keys.TABLE_OWNER).append("TSEAISY01(\"SysDomnName\", \"SysDomnDesc\") \n")
		.append("   VALUES(?, ?) ").toString();
	
	/**
	 * SysDomain 수정
	 */
	public final static String UPDATE_SYSDOMAIN = 
		new StringBuilder(" UPDATE ").append(Keys.TABLE_OWNER).append("TSEAISY01 \n")
		.append("   SET \"SysDomnDesc\" = ? \n")
		.append("  WHERE \"SysDomnName\" = ? ").toString();
	
	/**
	 * SysDomain 삭제
	 */
	public final static String DELETE_SYSDOMAIN = 
		new StringBuilder(" DELETE FROM ").append(Keys.TABLE_OWNER).append("TSEAISY01 WHERE \"SysDomnName\" = ? ").toString();
}
