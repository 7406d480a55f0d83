/*
 * Holds the Oracle SQL for the TSEAIFR07 mapping table and the adapter lookup, as interface
 * constants that B2BAdapterMapDAO inherits by implementing this interface. The UPDATE and DELETE
 * texts address a row by four columns (instance, service, external institution and business
 * value), with adapter group and adapter name as its data. Keys.TABLE_OWNER is placed straight
 * before each table name with no separator added here.
 */
package com.vallano.eai.common.b2badaptermapping;

import com.vallano.eai.common.dao.Keys;

public interface B2BAdapterMapQueryForOracle {
	
     /**
      * Ordering by service first keeps each service's rows adjacent, which the DAO's grouping loop
      * depends on.
      */
     public static final String GET_ALL_B2BADAPTERMAPS = "SELECT EAISEVRINSTNCNAME, EAISVCNAME , EXTNLINSTIIDNFINAME, DMNDDTALSBZWKDSTICNAME, PSVSYSADPTRBZWKGROUPNAME, ADPTRBZWKNAME "+
                                                      "FROM " + Keys.TABLE_OWNER + "TSEAIFR07 "+
                                                      "WHERE EAISEVRINSTNCNAME = ? "+
                                                      "ORDER BY EAISVCNAME, EXTNLINSTIIDNFINAME, DMNDDTALSBZWKDSTICNAME " ;
     

    /**
     * Uses the same two LIKE filters as the page list, so TOTCNT counts exactly the rows the pages
     * are drawn from.
     */
    public static final String SELECT_B2BADAPTERMAP_TOTALCOUNT =  "SELECT COUNT(*) FROM " + Keys.TABLE_OWNER + "TSEAIFR07 WHERE UPPER(EAISEVRINSTNCNAME) LIKE ? AND UPPER(EAISVCNAME) LIKE ? ";

    /**
     * Three levels are needed because ROWNUM is assigned as rows are produced: the inner query
     * sorts, the middle one numbers the sorted rows, and only the outer one can filter on a range
     * such as 11 to 20, which ROWNUM BETWEEN 11 AND 20 at one level would return empty. ROWNO
     * comes back as column 1.
     */
    public static final String SELECT_B2BADAPTERMAP_PAGELIST =   " SELECT ROWNO, EAISEVRINSTNCNAME, EAISVCNAME , EXTNLINSTIIDNFINAME, DMNDDTALSBZWKDSTICNAME, PSVSYSADPTRBZWKGROUPNAME, ADPTRBZWKNAME \n " +
    															"FROM ( \n " +
																"\tSELECT ROWNUM AS ROWNO, EAISEVRINSTNCNAME, EAISVCNAME , EXTNLINSTIIDNFINAME, DMNDDTALSBZWKDSTICNAME, PSVSYSADPTRBZWKGROUPNAME, ADPTRBZWKNAME \n " +
																"\tFROM ( \n " +
																"      SELECT EAISEVRINSTNCNAME, EAISVCNAME , EXTNLINSTIIDNFINAME, DMNDDTALSBZWKDSTICNAME, PSVSYSADPTRBZWKGROUPNAME, ADPTRBZWKNAME \n " +
																"      FROM " + Keys.TABLE_OWNER + "TSEAIFR07 WHERE UPPER(EAISEVRINSTNCNAME) LIKE ? AND UPPER(EAISVCNAME) LIKE ? "+
																"ORDER BY EAISVCNAME , DMNDDTALSBZWKDSTICNAME ) TMP1 \n" +
																" ) TMP2 WHERE ROWNO BETWEEN ? AND ? \n";

    /**
     * Binds all four key columns, so only rows of one key are returned.
     */
    public static final String SELECT_B2BADAPTERMAP_DETAIL =   " SELECT EAISEVRINSTNCNAME, EAISVCNAME , EXTNLINSTIIDNFINAME, DMNDDTALSBZWKDSTICNAME, PSVSYSADPTRBZWKGROUPNAME, ADPTRBZWKNAME \n " +
																"\tFROM " + Keys.TABLE_OWNER + "TSEAIFR07 "+
																"WHERE EAISEVRINSTNCNAME = ? " +
																"AND EAISVCNAME = ? " +
																"AND EXTNLINSTIIDNFINAME = ? " +
																"AND DMNDDTALSBZWKDSTICNAME = ? "+
																"ORDER BY EAISVCNAME , DMNDDTALSBZWKDSTICNAME \n";


	 public static final String ADD_B2BADAPTERMAP = "INSERT INTO " + Keys.TABLE_OWNER + "TSEAIFR07"+
	 												"(EAISEVRINSTNCNAME, EAISVCNAME , EXTNLINSTIIDNFINAME, DMNDDTALSBZWKDSTICNAME, PSVSYSADPTRBZWKGROUPNAME, ADPTRBZWKNAME) "+
	 			                                    " VALUES (?, ?, ?, ?, ?, ? )";

	 /**
	  * Parameters 1 and 2 are the new values and 3 to 6 the key, unlike the INSERT, which binds
	  * the key first.
	  */
	 public static final String UPDATE_B2BADAPTERMAP = "UPDATE " + Keys.TABLE_OWNER + "TSEAIFR07 "+
	                                                    "SET PSVSYSADPTRBZWKGROUPNAME=? , ADPTRBZWKNAME=? " +
	                                                    "WHERE EAISEVRINSTNCNAME=? " +
	                                                    "AND EAISVCNAME=? "+
	                                                    "AND EXTNLINSTIIDNFINAME = ? " +
	                                                    "AND DMNDDTALSBZWKDSTICNAME=? ";

	 public static final String DELETE_B2BADAPTERMAP = "DELETE FROM " + Keys.TABLE_OWNER + "TSEAIFR07 "+
			 										   "WHERE EAISEVRINSTNCNAME=? " +
			 										   "AND EAISVCNAME=? "+
			 										   "AND EXTNLINSTIIDNFINAME = ? " +
			 										   "AND DMNDDTALSBZWKDSTICNAME=?";


	 /**
	  * Lists adapter group and adapter names, keeping only groups whose ADPTRCD is 'SOC' or 'NET'
	  * and whose ADPTRIODSTCD is 'O'. Ordering by group lets the DAO collect each group's names
	  * into one list.
	  */
	 public static final String GET_ADPT_DATA =
			 								"  SELECT A.ADPTRBZWKGROUPNAME, B.ADPTRBZWKNAME \n " +
			 								"FROM " + Keys.TABLE_OWNER + "TSEAIAD01 A, " + Keys.TABLE_OWNER +  "TSEAIAD02 B \n" +
			 								" WHERE (A.ADPTRCD = 'SOC' OR A.ADPTRCD = 'NET') \n" +
			 								" AND  A.ADPTRIODSTCD = 'O' \n" +
			 								" AND   A.ADPTRBZWKGROUPNAME = B.ADPTRBZWKGROUPNAME \n" +
			 								" ORDER BY A.ADPTRBZWKGROUPNAME ";
}
