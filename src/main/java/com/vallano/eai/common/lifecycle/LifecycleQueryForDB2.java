/*
 * Holds DB2 versions of the lifecycle SQL under the same seven constant names as
 * LifecycleQueryForOracle, with identical text for all but the paging query. Each string is built
 * once at interface initialization from Keys.TABLE_OWNER joined directly before TSEAIFR05. In the
 * paging query ROW_NUMBER() OVER (ORDER BY LodinSeq) numbers rows 1, 2, 3 by load sequence in the
 * middle layer. The outer WHERE then keeps ROWNO between the two bound parameters inclusive, so
 * binding 1 and 10 returns the first ten rows.
 */
package com.vallano.eai.common.lifecycle;

import com.vallano.eai.common.dao.Keys;

public interface LifecycleQueryForDB2 {

	static String SELECT_ALL = new StringBuilder(
			"select \"LifeCyclClsName\", \"LodinSeq\", \"LifeCyclUseDstcd\" from ").append(Keys.TABLE_OWNER).append(
			"TSEAIFR05").toString();
	
	// 총건수 조회
	static String SELECT_LIFECYCLE_TOTALCOUNT = new StringBuilder(
			"SELECT COUNT(\"LifeCyclClsName\") FROM ").append(Keys.TABLE_OWNER).append(
			"TSEAIFR05").toString();
	
	// LifecyclePageList Query
	static String SELECT_LIFECYCLE_PAGELIST 
			= new StringBuilder(" SELECT ROWNO, \"LifeCyclClsName\", \"LodinSeq\", \"LifeCyclUseDstcd\" \n")
		.append("   FROM ( \n")
		.append("     SELECT ROW_NUMBER() OVER (ORDER BY \"LodinSeq\") ROWNO, \"LifeCyclClsName\", \"LodinSeq\", \"LifeCyclUseDstcd\" \n") 
		.append(" \t  FROM ( \n") 
		.append(" \t    SELECT \"LifeCyclClsName\", \"LodinSeq\", \"LifeCyclUseDstcd\" \n") 		
		.append(" \t      FROM " ).append(Keys.TABLE_OWNER).append("TSEAIFR05 \n")
		.append(" \t     ORDER BY \"LodinSeq\" \n")        
		.append(" \t  ) AS TMP1 \n") 
		.append(" \t) AS TMP2 \n") 		        
		.append("  WHERE ROWNO BETWEEN ? AND ? ").toString();
		
	static String SELECT_LIFECYCLE 
			= new StringBuilder(" SELECT \"LifeCyclClsName\", \"LodinSeq\", \"LifeCyclUseDstcd\" \n")	
		.append("   FROM ").append(Keys.TABLE_OWNER).append("TSEAIFR05 \n")
		.append("  WHERE \"LifeCyclClsName\" = ? ").toString();
	
	static String INSERT_LIFECYCLE 
			= new StringBuilder(" INSERT INTO ").append(Keys.TABLE_OWNER).append("TSEAIFR05(\"LifeCyclClsName\", \"LodinSeq\", \"LifeCyclUseDstcd\") \n")
		.append("   VALUES(?, ?, ?) ").toString();
	
	static String UPDATE_LIFECYCLE 
			= new StringBuilder(" UPDATE ").append(Keys.TABLE_OWNER).append("TSEAIFR05 \n")
		.append("   SET \"LodinSeq\" = ?, \"LifeCyclUseDstcd\" = ? \n")
		.append("  WHERE \"LifeCyclClsName\" = ? ").toString();
	
	/**
	 * Deletes by class name only; a name with no row leaves the table unchanged.
	 */
	static String DELETE_LIFECYCLE 
			= new StringBuilder(" DELETE FROM " ).append(Keys.TABLE_OWNER).append("TSEAIFR05 WHERE \"LifeCyclClsName\" = ? ").toString();
}
