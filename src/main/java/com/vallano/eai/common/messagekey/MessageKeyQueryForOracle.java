/*
 * Holds the two SQL statements that MessageKeyDAO runs against table TSEAIFR04.
 */
package com.vallano.eai.common.messagekey;

import com.vallano.eai.common.dao.Keys;

public interface MessageKeyQueryForOracle {
	
    /**
     * Both statements select the same ten columns in this order, and the DAO reads them by index 1
     * to 10. Keys.TABLE_OWNER is prepended to the table name with no separator added here.
     */
    public static final String GET_ALL_MESSAGEKEYS = new StringBuilder(
            " SELECT ADPTRBZWKGROUPNAME, MSGDSTCD, IODSTCD, GROUPINORNO, FLDPRCSSNO, \n"
                    + "        BZWKFLDNAME, CLSNAME, MSGFLDSTARTSITUVAL, MSGFLDLEN, NOMALPRCSSCTNT \n"
                    + "   FROM ").append(Keys.TABLE_OWNER).append("TSEAIFR04 \n")
            .append("  ORDER BY ADPTRBZWKGROUPNAME, MSGDSTCD, IODSTCD, GROUPINORNO, FLDPRCSSNO ")
            .toString();
	
	   /**
	    * Filters by group name and IODSTCD, bound as parameters 1 and 2. The ORDER BY keeps each
	    * group's fields in FLDPRCSSNO order.
	    */
	   public static final String SELECT_MSGKEY_DETAIL2 = new StringBuilder(
       " SELECT ADPTRBZWKGROUPNAME, MSGDSTCD, IODSTCD, GROUPINORNO, FLDPRCSSNO, \n"
               + "        BZWKFLDNAME, CLSNAME, MSGFLDSTARTSITUVAL, MSGFLDLEN, NOMALPRCSSCTNT \n"
               + "   FROM ").append(Keys.TABLE_OWNER).append("TSEAIFR04 \n")
       .append("  WHERE ADPTRBZWKGROUPNAME = ? \n")
       .append("    AND IODSTCD = ? \n")
       .append(" ORDER BY ADPTRBZWKGROUPNAME, MSGDSTCD, IODSTCD, GROUPINORNO, FLDPRCSSNO ").toString();   	
}
