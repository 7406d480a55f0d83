/*
 * Holds the lcno rule statements with quoted mixed-case identifiers, in the column order that
 * LogicalChannelDAO binds and reads.
 */
package com.vallano.eai.common.lcno;

import com.vallano.eai.common.dao.Keys;

public interface LogicalChannelQuery {
	
		/**
		 * The inner join keeps only organizations that have a row in both tables, and it skips
		 * rows that lack a comparison value or an LCNO length, so those organizations get no rule.
		 */
		public static final String GET_ALL_LCNORULES = " SELECT A.\"InstiCdName\", A.\"MsgIdnfiSituVal\", A.\"MsgIdnfiLen\", A.\"MsgIdnfiCmprCtnt\", A.\"LCNoIdnfiSituVal\", A.\"LCNoIdnfiLen\", B.\"LCPtrnCd\", B.\"LCStartNo\", B.\"LCCnt\"  FROM " + Keys.TABLE_OWNER + "TSEAIAD12 A, " + Keys.TABLE_OWNER + "TSEAIAD09 B" 
	+ " WHERE A.\"InstiCdName\" = B.\"InstiCdName\" AND A.\"MsgIdnfiCmprCtnt\" IS NOT NULL AND A.\"LCNoIdnfiLen\" IS NOT NULL ";

		public static final String ADD_LCNORULE = "INSERT INTO  " + Keys.TABLE_OWNER + "TSEAIAD12 ( \"InstiCdName\", \"MsgIdnfiSituVal\",  \"MsgIdnfiLen\", \"MsgIdnfiCmprCtnt\", \"LCNoIdnfiSituVal\", \"LCNoIdnfiLen\" ) values(?,?, ?, ?, ?, ?)";
		
		/**
		 * This update targets the same table that the insert and select use.
		 */
		public static final String UPDATE_LCNORULE = "UPDATE  " + Keys.TABLE_OWNER + "TSEAIAD12 SET \"MsgIdnfiSituVal\"=?, \"MsgIdnfiLen\"=?, \"MsgIdnfiCmprCtnt\"=?, \"LCNoIdnfiSituVal\"=?, \"LCNoIdnfiLen\"=? WHERE \"InstiCdName\"=? ";
		
		
}
