/*
 * Holds the Oracle query that finds the business service key and two adapter group names for one
 * EAI service name bound to its single parameter. The outer joins keep the TSEAIHE01 row when
 * TSEAIHS04 or TSEAIHE02 has no match, and leave those columns null.
 */
package com.vallano.eai.common.search;

import com.vallano.eai.common.dao.Keys;

public interface EaiSearchQueryForOracle {
	
	// EAI_SEARCH tables
	public static final String SEARCH_EAI = new StringBuilder()
		.append(" SELECT A1.EAISVCCD EAISVCCD, A1.BWKSVCKEY BWKSVCKEY, \n")
		.append("        A1.SNGSYSITFTP SNGSYSITFTP, B1.PSVSYSADPTRBZWKGROUPNAME PSVSYSITFTP \n")
		.append("   FROM ( \n")
		.append("         SELECT A.EAISVCNAME EAISVCCD, B.BZWKSVCKEYNAME BWKSVCKEY, \n")
		.append("                A.GSTATSYSADPTRBZWKGROUPNAME SNGSYSITFTP \n")
		.append("           FROM ").append(Keys.TABLE_OWNER).append("TSEAIHE01 A LEFT OUTER JOIN ").append(Keys.TABLE_OWNER).append("TSEAIHS04 B \n")
		.append("          ON A.EAISVCNAME = B.EAISVCNAME \n")
		.append("          WHERE A.EAISVCNAME = ? \n")
		.append("        ) A1 LEFT OUTER JOIN ").append(Keys.TABLE_OWNER).append("TSEAIHE02 B1 \n")
		.append("  ON A1.EAISVCCD = B1.EAISVCNAME ")
		.toString();	
}
