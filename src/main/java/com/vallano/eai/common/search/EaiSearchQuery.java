/*
 * Holds the lookup query for one EAI service name, bound to its single placeholder. It maps the
 * service to its business service key, its interface group, and a second group read from
 * TSEAIHE02.
 */
package com.vallano.eai.common.search;

import com.vallano.eai.common.dao.Keys;

/**
 * Both joins are left outer joins, so the service row is still returned, with nulls, when no match
 * exists. TSEAIHS01 matches when the service name equals its four right-trimmed columns joined
 * together, so "AB " + "1" + "2" + "3" matches "AB123".
 */
public interface EaiSearchQuery {
	
	/**
	 * EAISvcCd -> BzwkSvcKey -> SingleSysSvc
	 */
	public final static String SEARCH_EAI = 
		" SELECT A1.EAISVCCD EAISVCCD, A1.BWKSVCKEY BWKSVCKEY, \n"+
		"        A1.SNGSYSITFTP SNGSYSITFTP, B1.\"PsvSysAdptrBzwkGroupName\" PSVSYSITFTP \n"+ 
		"   FROM ( \n"+
		"         SELECT A.\"EAISvcName\" EAISVCCD, B.\"BzwkSvcKeyName\" BWKSVCKEY, \n"+
		"                A.\"GstatSysAdptrBzwkGroupName\" SNGSYSITFTP \n"+
		"           FROM " + Keys.TABLE_OWNER + "TSEAIHE01 A LEFT OUTER JOIN " + Keys.TABLE_OWNER + "TSEAIHS01 B \n"+
		"          ON A.\"EAISvcName\" = ( RTRIM(B.\"RecvTranName\") || RTRIM(B.\"SplizDmndDstcd\") || RTRIM(B.\"TranStusDsticIdnfr\") || RTRIM(B.\"WtinExtnlDstcd\") ) \n"+
        "          WHERE A.\"EAISvcName\" = ? \n"+
        "        ) A1 LEFT OUTER JOIN " + Keys.TABLE_OWNER + "TSEAIHE02 B1 \n"+
        "  ON A1.EAISVCCD = B1.\"EAISvcName\" ";
}
