/*
 * Holds the Oracle SQL text for the lifecycle table, each string built once at interface
 * initialization with Keys.TABLE_OWNER joined directly before TSEAIFR05 and no separator added
 * here. Column names are double-quoted, so Oracle matches them with exact case. In the paging
 * query rownum is assigned in the middle layer after the inner ORDER BY, so numbering follows
 * LodinSeq. The range filter sits in the outer layer because Oracle cannot filter rownum against a
 * lower bound at the level where it is assigned.
 */
package com.vallano.eai.common.lifecycle;

import com.vallano.eai.common.dao.Keys;

public interface LifecycleQueryForOracle {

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
		.append("     SELECT rownum ROWNO, \"LifeCyclClsName\", \"LodinSeq\", \"LifeCyclUseDstcd\" \n") 
		.append(" \t  FROM ( \n") 
		.append(" \t    SELECT \"LifeCyclClsName\", \"LodinSeq\", \"LifeCyclUseDstcd\" \n") 		
		.append(" \t      FROM " ).append(Keys.TABLE_OWNER).append("TSEAIFR05 \n")
		.append(" \t     ORDER BY \"LodinSeq\" \n")        
		.append(" \t  ) TMP1 \n") 
		.append(" \t) TMP2 \n") 		        
		.append("  WHERE ROWNO BETWEEN ? AND ? ").toString();
		
	static String SELECT_LIFECYCLE 
			= new StringBuilder(" SELECT \"LifeCyclClsName\", \"LodinSeq\", \"LifeCyclUseDstcd\" \n")	
		.append("   FROM ").append(Keys.TABLE_OWNER).append("TSEAIFR05 \n")
		.append("  WHERE \"LifeCyclClsName\" = ? ").toString();
	
	static String INSERT_LIFECYCLE 
			= new StringBuilder(" INSERT INTO ").append(Keys.TABLE_OWNER).append("TSEAIFR05(\"LifeCyclClsName\", \"LodinSeq\", \"LifeCyclUseDstcd\") \n")
		.append("   VALUES(?, ?, ?) ").toString();
	
	/**
	 * The two SET values come before the WHERE key, which is why updateLifecycle binds the class
	 * name third.
	 */
	static String UPDATE_LIFECYCLE 
			= new StringBuilder(" UPDATE ").append(Keys.TABLE_OWNER).append("TSEAIFR05 \n")
		.append("   SET \"LodinSeq\" = ?, \"LifeCyclUseDstcd\" = ? \n")
		.append("  WHERE \"LifeCyclClsName\" = ? ").toString();
	
	static String DELETE_LIFECYCLE 
			= new StringBuilder(" DELETE FROM " ).append(Keys.TABLE_OWNER).append("TSEAIFR05 WHERE \"LifeCyclClsName\" = ? ").toString();
}
