/*
 * Holds shared constants: table names built by putting Keys.TABLE_OWNER in front of fixed
 * identifiers, two property group names, a delete marker with its delimiter, and the glyphs for
 * ascending and descending sort.
 */
package com.vallano.eai.adapter.wca.servlet;

import com.vallano.eai.common.dao.Keys;

public class TableInfoEx
{
    /**
     * Each name is TABLE_OWNER joined directly to the identifier; no separator is added here.
     */
    public final static String T_LU_HOST = Keys.TABLE_OWNER + "TSEAIAD13";
    public final static String T_LU_PROPS = Keys.TABLE_OWNER + "TSEAICM03";
    public final static String T_LU_GROUP = Keys.TABLE_OWNER + "TSEAIAD05";
    public final static String T_LU_INFO = Keys.TABLE_OWNER + "TSEAIAD06";
    public final static String T_ERROR_LOG = Keys.TABLE_OWNER + "TSEAIAD07";
    public final static String T_ADAPTER_GROUP = Keys.TABLE_OWNER + "TSEAIAD01";
    public final static String T_EAI_SVR = Keys.TABLE_OWNER + "TSEAISY02";

     /**
      * Both group-name constants hold the same string, so comparing against either matches the
      * same group.
      */
     public final static String T_SOFTLINK_PROP_GRP_NAME = "SNAAdapter{DEFAULT}";
     
    public final static String T_SNAADPTER_PROP_GROUP_NAME = "SNAAdapter{DEFAULT}";

    public final static String DELETE_RECODE_ID = "DEL";

    public final static String DELETE_RECODE_DELIMETER = ";";

    public static final String SORT_ASC = "▲";

    public static final String SORT_DESC = "▼";
}
