package com.vallano.eai.common.lifecycle;

import com.vallano.eai.common.dao.Keys;

/**
 * Lifecycle Query 정보를 담고 있는 interface
 */
public interface LifecycleQuery {

    /**
     * Select all ‘L’ifecycle list.
     */
    public static final String SELECT_ALL =
        " SELECT LIFECYCLCLSNAME      " +
        ", LODINSEQ      " +
        ", LIFECYCLUSEDSTCD    " +
        "FROM " + Keys.TABLE_OWNER + "TSEAIFR05";


    /**
     * Select a ‘L’ifecycle
     */
    public static final String SELECT_LIFECYCLE =
        " SELECT LIFECYCLCLSNAME      " +
        ", LODINSEQ      " +
        ", LIFECYCLUSEDSTCD    " +
        "FROM " + Keys.TABLE_OWNER + "TSEAIFR05 " +
        "  WHERE LIFECYCLCLSNAME = ? ";
}
