/*
 * Collects the SQL text that reads adapter groups from TSEAIAD01 and adapters from TSEAIAD02, each
 * table name prefixed with TABLE_OWNER from the common DAO Keys. The four adapter-group queries
 * return the same seventeen columns in the same order, so one row mapping can read any of them.
 * Placeholders must be bound in the order they appear in each string. The unqualified Keys in this
 * file refers to this package's Keys interface, not the DAO one.
 */
package com.vallano.eai.adapter;

public interface AdapterQuery {
    
    /**
     * Takes no parameters and returns only groups whose ADPTRUSEYN is '1'. Sorting ADPTRIODSTCD
     * descending puts a code 'O' before 'I', so with the I/O codes from Keys the output groups
     * come first.
     */
    public static final String SELECT_ALL_GROUPS = new StringBuilder()
        .append(" SELECT ADPTRBZWKGROUPNAME")      // 1 . index = 1, ADPTRBZWKGROUPNAME
        .append("      , ADPTRMSGPTRNCD")        // 2. index = 2, ADPTRMSGPTRNCD
        .append("      , EAIBZWKDSTCD")        // 3. index = 3, EAIBZWKDSTCD
        .append("      , ADPTRCD ")        // 4. index = 4, ADPTRCD
        .append("      , ADPTRMSGDSTCD")        // 5. index = 5, ADPTRMSGDSTCD
        .append("      , ADPTRIODSTCD")        // 6. index = 6, ADPTRIODSTCD
        .append("      , REFCLSNAME")        // 7. index = 7, REFCLSNAME
        .append("      , SNDRCVHMSLOGYN")        // 8. index = 8, SNDRCVHMSLOGYN
        .append("      , ADPTRUSEYN")        // 9. index = 9, ADPTRUSEYN
        .append("      , SPCFCLUUSEYN")        // 10. index = 10, SPCFCLUUSEYN
        .append("      , ADPTRBZWKGROUPDESC")        // 11. index = 11, ADPTRBZWKGROUPDESC
        .append("      , OSIDINSTINO")        // 12. index = 12, OSIDINSTINO
        .append("      , KESAUSEYN ")        // 13. index = 13, KESAUSEYN
        .append("      , TESTMASTERYN ")        // 14. index = 14, TESTMASTERYN 테스트마스터구분 
        .append("      , ADPTRNICKNAME ")        //  index = 15, ADPTRNICKNAME 
        .append("      , COMPANYCODEDATA ")        //  index = 16, COMPANYCODEDATA 
        .append("      , ADPTRINSTICODE")        //  index = 17, ADPTRINSTICODE
        .append("   FROM ").append(com.vallano.eai.common.dao.Keys.TABLE_OWNER).append("TSEAIAD01 ")
        .append("  WHERE ADPTRUSEYN = '").append("1").append("' ORDER BY ADPTRIODSTCD DESC")
        .toString();

    
    /**
     * Binds three values: the group name, then two server instance names; a row matches when its
     * instance name equals either one, so passing the same name twice matches just that instance.
     */
    public static final String SELECT_ADAPTERS_BY_GROUP = new StringBuilder()
        .append(" SELECT ADPTRBZWKGROUPNAME")      // 1 . index = 1, ADPTRBZWKGROUPNAME
        .append("      , ADPTRBZWKNAME")        // 2. index = 2, ADPTRBZWKNAME
        .append("      , EAISEVRINSTNCNAME")        // 3. index = 3, EAISEVRINSTNCNAME
        .append("      , LSTNERCLSNAME")        // 4. index = 4, LSTNERCLSNAME
        .append("      , TESTCLSNAME")        // 5. index = 5, TESTCLSNAME
        .append("      , PRPTYGROUPNAME")        // 6. index = 6, PRPTYGROUPNAME
        .append("      , ADPTRDESC ")        // 7. index = 7, ADPTRDESC
        .append("   FROM ").append(com.vallano.eai.common.dao.Keys.TABLE_OWNER).append("TSEAIAD02 ")
        .append("  WHERE ADPTRBZWKGROUPNAME = ? ")
        .append("    AND (EAISEVRINSTNCNAME = ? OR EAISEVRINSTNCNAME = ?) ")
        .toString();
    
    /**
     * One parameter, the group name; unlike SELECT_ALL_GROUPS it has no ADPTRUSEYN filter, so a
     * disabled group is still returned.
     */
    public static final String GET_ADAPTER_GROUP = new StringBuilder()
        .append(" SELECT ADPTRBZWKGROUPNAME")      // 1 . index = 1, ADPTRBZWKGROUPNAME
        .append("      , ADPTRMSGPTRNCD")        // 2. index = 2, ADPTRMSGPTRNCD
        .append("      , EAIBZWKDSTCD")        // 3. index = 3, EAIBZWKDSTCD
        .append("      , ADPTRCD")        // 4. index = 4, ADPTRCD
        .append("      , ADPTRMSGDSTCD")        // 5. index = 5, ADPTRMSGDSTCD
        .append("      , ADPTRIODSTCD")        // 6. index = 6, ADPTRIODSTCD
        .append("      , REFCLSNAME")        // 7. index = 7, REFCLSNAME
        .append("      , SNDRCVHMSLOGYN")        // 8. index = 8, SNDRCVHMSLOGYN
        .append("      , ADPTRUSEYN")        // 9. index = 9, ADPTRUSEYN
        .append("      , SPCFCLUUSEYN")        // 10. index = 10, SPCFCLUUSEYN
        .append("      , ADPTRBZWKGROUPDESC")        // 11. index = 11, ADPTRBZWKGROUPDESC
        .append("      , OSIDINSTINO")        // 12. index = 12, OSIDINSTINO
        .append("      , KESAUSEYN")        // 13. index = 13, KESAUSEYN
        .append("      , TESTMASTERYN ")        // 14. index = 14, TESTMASTERYN
        .append("      , ADPTRNICKNAME ")        // index = 15, ADPTRNICKNAME
        .append("      , COMPANYCODEDATA ")        // index = 16, COMPANYCODEDATA
        .append("      , ADPTRINSTICODE ")        // index = 17, ADPTRINSTICODE
        .append("   FROM ").append(com.vallano.eai.common.dao.Keys.TABLE_OWNER).append("TSEAIAD01 ")
        .append("  WHERE ADPTRBZWKGROUPNAME = ? ")
        .toString();
        
    /**
     * The left outer join keeps adapters whose property group is null or absent from TSEAIAD14,
     * and PRPTYGROUPDESC is then null. One parameter, the adapter group name.
     */
    public static final String GET_ADAPTERS = new StringBuilder()
        .append(" SELECT A.ADPTRBZWKGROUPNAME")      // 1 . index = 1, ADPTRBZWKGROUPNAME
        .append("      , A.ADPTRBZWKNAME")        // 2. index = 2, ADPTRBZWKNAME
        .append("      , A.EAISEVRINSTNCNAME")        // 3. index = 3, EAISEVRINSTNCNAME
        .append("      , A.LSTNERCLSNAME")        // 4. index = 4, LSTNERCLSNAME
        .append("      , A.TESTCLSNAME")        // 5. index = 5, TESTCLSNAME
        .append("      , A.PRPTYGROUPNAME")        // 6. index = 6, PRPTYGROUPNAME
        .append("      , A.ADPTRDESC")        // 7. index = 7, ADPTRDESC
        .append("      , B.PRPTYGROUPDESC ")        // 8. index = 8, PRPTYGROUPDESC
        .append("   FROM ").append(com.vallano.eai.common.dao.Keys.TABLE_OWNER).append("TSEAIAD02 A LEFT OUTER JOIN ")
        .append(com.vallano.eai.common.dao.Keys.TABLE_OWNER).append("TSEAIAD14 B  ") 
        .append("     ON A.PRPTYGROUPNAME = B.PRPTYGROUPNAME ")
        .append("  WHERE A.ADPTRBZWKGROUPNAME = ? ")
        .toString();    
    
    /**
     * Binds EAIBZWKDSTCD then ADPTRIODSTCD and fixes TESTMASTERYN to Keys.TESTMASTER_TAS_INFO; it
     * does not filter on ADPTRUSEYN, so disabled groups are included.
     */
    public static final String GET_TASINFO_ADAPTERGROUP = new StringBuilder()
    
        .append(" SELECT ADPTRBZWKGROUPNAME")    
        .append("      , ADPTRMSGPTRNCD")        
        .append("      , EAIBZWKDSTCD")       
        .append("      , ADPTRCD")      
        .append("      , ADPTRMSGDSTCD")        
        .append("      , ADPTRIODSTCD")       
        .append("      , REFCLSNAME")        
        .append("      , SNDRCVHMSLOGYN")        
        .append("      , ADPTRUSEYN")        
        .append("      , SPCFCLUUSEYN")        
        .append("      , ADPTRBZWKGROUPDESC")        
        .append("      , OSIDINSTINO")
        .append("      , KESAUSEYN")
        .append("      , TESTMASTERYN ")
        .append("      , ADPTRNICKNAME ")
        .append("      , COMPANYCODEDATA ")
        .append("      , ADPTRINSTICODE ")

        .append("   FROM ").append(com.vallano.eai.common.dao.Keys.TABLE_OWNER).append("TSEAIAD01 ")
        .append("  WHERE EAIBZWKDSTCD = ? ")
        .append("  AND ADPTRIODSTCD = ? ")
        .append("  AND TESTMASTERYN = '").append(Keys.TESTMASTER_TAS_INFO).append("' ")
        .toString();
    
    /**
     * Finds enabled groups marked Keys.TESTMASTER_TAS whose adapters' property group holds the
     * same value for a property as a reference group does. Five parameters in order: ADPTRIODSTCD,
     * the property name for AD15, the reference group name, the property name for the subquery,
     * COMPANYCODEDATA. The subquery is compared with =, so it must yield at most one distinct
     * value: two raise an SQL error and none returns no rows. DISTINCT removes duplicates that
     * arise when a group joins through several adapters or property rows.
     */
    public static final String GET_TAS_ADAPTERGROUP = new StringBuilder()
    
        .append(" SELECT distinct AD01.ADPTRBZWKGROUPNAME ADPTRBZWKGROUPNAME")    
        .append("      , AD01.ADPTRMSGPTRNCD")        
        .append("      , AD01.EAIBZWKDSTCD")       
        .append("      , AD01.ADPTRCD")      
        .append("      , AD01.ADPTRMSGDSTCD")        
        .append("      , AD01.ADPTRIODSTCD")       
        .append("      , AD01.REFCLSNAME")        
        .append("      , AD01.SNDRCVHMSLOGYN")        
        .append("      , AD01.ADPTRUSEYN")        
        .append("      , AD01.SPCFCLUUSEYN")        
        .append("      , AD01.ADPTRBZWKGROUPDESC")        
        .append("      , AD01.OSIDINSTINO")
        .append("      , AD01.KESAUSEYN")
        .append("      , AD01.TESTMASTERYN ")
        .append("      , AD01.ADPTRNICKNAME ")
        .append("      , AD01.COMPANYCODEDATA ")
        .append("      , AD01.ADPTRINSTICODE ")

        .append("   FROM ").append(com.vallano.eai.common.dao.Keys.TABLE_OWNER).append("TSEAIAD01 AD01, ")
        .append(com.vallano.eai.common.dao.Keys.TABLE_OWNER).append("TSEAIAD02 AD02, ")
        .append(com.vallano.eai.common.dao.Keys.TABLE_OWNER).append("TSEAIAD15 AD15 ")
        .append("  WHERE AD01.ADPTRBZWKGROUPNAME = AD02.ADPTRBZWKGROUPNAME ")
        .append("  AND AD02.PRPTYGROUPNAME = AD15.PRPTYGROUPNAME ")
        .append("  AND AD01.ADPTRIODSTCD = ? ")
        .append("  AND AD15.PRPTYNAME = ? ")      
        .append("  AND AD15.PRPTY2VAL = ( ")     
        .append("  SELECT distinct PRPTY2VAL ")     
        .append("   FROM ").append(com.vallano.eai.common.dao.Keys.TABLE_OWNER).append("TSEAIAD02 A02, ")
        .append(com.vallano.eai.common.dao.Keys.TABLE_OWNER).append("TSEAIAD15 A15 ")
        .append("  where A02.ADPTRBZWKGROUPNAME = ? ") 
        .append("  and A15.PRPTYNAME = ?") 
        .append("  and  A02.PRPTYGROUPNAME = A15.PRPTYGROUPNAME ) ") 
        .append("  AND AD01.ADPTRUSEYN = '").append("1").append("' ")
        .append("  AND AD01.TESTMASTERYN = '").append(Keys.TESTMASTER_TAS).append("' ")
        .append("  AND AD01.COMPANYCODEDATA = ? ")
        .toString();
	
}
