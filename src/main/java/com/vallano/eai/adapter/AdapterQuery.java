/*
 * Holds the SQL used to load adapter groups and their adapters, with Keys.TABLE_OWNER placed
 * before each table name. Both group queries select the same columns in the same order, so their
 * rows can be read by the same column positions. SELECT_ALL_GROUPS returns only groups whose
 * ADPTRUSEYN is '1', ordered by ADPTRIODSTCD. GET_ADAPTER_GROUP finds a group by name without that
 * filter.
 */
package com.vallano.eai.adapter;

import com.vallano.eai.common.dao.Keys;

/**
 * SELECT_ADAPTERS_BY_GROUP takes three parameters: the group name and two server instance names,
 * either of which may match. GET_ADAPTERS uses a left outer join, so an adapter whose property
 * group has no matching TSEAICM02 row is still returned, with a null PRPTYGROUPDESC.
 */
public interface AdapterQuery {

	/**
	 * 모든 어댑터 그룹을 조회한다. 
	 */
	public static final String SELECT_ALL_GROUPS = new StringBuilder(" SELECT ADPTRBZWKGROUPNAME, ADPTRMSGPTRNCD, EAIBZWKDSTCD, ADPTRCD, \n") 
    .append("        ADPTRMSGDSTCD, ADPTRIODSTCD, REFCLSNAME, SNDRCVHMSLOGYN, \n")
    .append("        ADPTRUSEYN, SPCFCLUUSEYN, ADPTRBZWKGROUPDESC, OSIDINSTINO, USEREMPID, REALTIMEBZWKYN, REALTIMEGROUPNAME,  \n")
    .append("        filterClass, errorEaiSvcName, errorLayoutName, errorValue ,sessionYn,targetAdapterYn, \n")
    .append("        KESAUSEYN, TESTMASTERYN, ADPTRNICKNAME, COMPANYCODEDATA \n")
	.append("   FROM ").append(Keys.TABLE_OWNER).append("TSEAIAD01 \n")
	.append("  WHERE ADPTRUSEYN = '1' ORDER BY ADPTRIODSTCD ").toString(); 

	/**
	 * 해당 어댑터 그룹에 속한 각 Adapter 조회
	 */
	public static final String SELECT_ADAPTERS_BY_GROUP = new StringBuilder(" SELECT ADPTRBZWKGROUPNAME, ADPTRBZWKNAME, EAISEVRINSTNCNAME, LSTNERCLSNAME, \n")
	.append("        TESTCLSNAME, PRPTYGROUPNAME, ADPTRDESC \n")
	.append("   FROM ").append(Keys.TABLE_OWNER).append("TSEAIAD02 \n")
	.append("  WHERE ADPTRBZWKGROUPNAME = ? \n")
	.append("    AND (EAISEVRINSTNCNAME = ? OR EAISEVRINSTNCNAME = ?) ").toString();
	
	/**
	 * 어댑터 그룹명으로 Adapter Group 조회
	 */
	public static final String GET_ADAPTER_GROUP = new StringBuilder(" SELECT ADPTRBZWKGROUPNAME, ADPTRMSGPTRNCD, EAIBZWKDSTCD, ADPTRCD, \n")
	.append("        ADPTRMSGDSTCD, ADPTRIODSTCD, REFCLSNAME, SNDRCVHMSLOGYN, \n")
	.append("        ADPTRUSEYN, SPCFCLUUSEYN, ADPTRBZWKGROUPDESC, OSIDINSTINO, USEREMPID, REALTIMEBZWKYN, REALTIMEGROUPNAME ,  \n")
	.append("        filterClass, errorEaiSvcName, errorLayoutName, errorValue ,sessionYn,targetAdapterYn, \n")
	.append("        KESAUSEYN, TESTMASTERYN, ADPTRNICKNAME, COMPANYCODEDATA \n")
	.append("   FROM ").append(Keys.TABLE_OWNER).append("TSEAIAD01 \n")
	.append("  WHERE ADPTRBZWKGROUPNAME = ? ").toString();
	
	/**
	 * Adapter 그룹에 속한 각 Adapter Instance 조회.
	 */
	public static final String GET_ADAPTERS = new StringBuilder(" SELECT A.ADPTRBZWKGROUPNAME, A.ADPTRBZWKNAME, A.EAISEVRINSTNCNAME, A.LSTNERCLSNAME, \n")
	.append("        A.TESTCLSNAME, A.PRPTYGROUPNAME, A.ADPTRDESC, B.PRPTYGROUPDESC \n")
	.append("   FROM ").append(Keys.TABLE_OWNER).append("TSEAIAD02 A LEFT OUTER JOIN ")
	.append(Keys.TABLE_OWNER).append("TSEAICM02 B  \n")
	.append("  ON A.PRPTYGROUPNAME = B.PRPTYGROUPNAME \n")
	.append("  WHERE A.ADPTRBZWKGROUPNAME = ? ").toString();


}
