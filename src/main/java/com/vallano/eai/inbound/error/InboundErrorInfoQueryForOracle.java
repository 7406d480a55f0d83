/*
 * Oracle SQL for the inbound error table, inherited by the DAO so that it can use the constants
 * without qualifying them. Every statement puts the Keys.TABLE_OWNER prefix directly in front of
 * TSEAICM04.
 */
package com.vallano.eai.inbound.error;

import com.vallano.eai.common.dao.Keys;

public interface InboundErrorInfoQueryForOracle {
	
	/**
	 * The eight placeholders follow the column order, and addInboundErrorInfo binds parameters 1
	 * to 8 in that same order.
	 */
	static final String INSERT_INBOUND_ERROR_INFO = 
		   " INSERT INTO "+Keys.TABLE_OWNER+"TSEAICM04 ( \n" 		
		   + "       EAISVCSERNO, ADPTRBZWKGROUPNAME, EAIERRDSTCD, EAIERRCD, \n" 
		   + "       EAIERRCTNT, ERROCCURHMS, BZWKDATACTNT, EAISEVRINSTNCNAME \n"
		   + " ) VALUES ( \n" 
		   + "       ?, ?, ?, ?, ?, ?, ?, ? \n"
		   + " ) ";

	/**
	 * Uses the same four LIKE filters as the page list, so the count covers exactly the rows that
	 * can be paged.
	 */
	static final String SELECT_INBOUND_ERROR_TOTALCOUNT = 
		   " SELECT COUNT(*) \n" 
		  +"   FROM "+Keys.TABLE_OWNER+"TSEAICM04 \n" 
		  +"  WHERE UPPER(EAISVCSERNO) LIKE ? \n"
		  +"    AND UPPER(ADPTRBZWKGROUPNAME) LIKE ? \n"
		  +"    AND UPPER(EAIERRCD) LIKE ? \n"
		  +"    AND UPPER(EAISEVRINSTNCNAME) LIKE ? ";

	/**
	 * The innermost query sorts newest first, the middle query numbers the sorted rows with
	 * ROWNUM, and the outer query filters on that number, because ROWNUM cannot be filtered
	 * directly with a lower bound above 1; a stored time such as "2012050914061912" is returned as
	 * "2012-05-09 14:06:19.12".
	 */
	static final String SELECT_INBOUND_ERROR_PAGELIST = 
		  " SELECT ROWNO, EAISVCSERNO, ADPTRBZWKGROUPNAME, EAIERRDSTCD, EAIERRCD, \n" 
		+ "        EAIERRCTNT, ERROCCURHMS, BZWKDATACTNT, EAISEVRINSTNCNAME \n" 
		+ "   FROM ( \n" 	
		+ "     SELECT ROWNUM ROWNO, EAISVCSERNO, ADPTRBZWKGROUPNAME, EAIERRDSTCD, EAIERRCD, \n" 
		+ "            EAIERRCTNT, ERROCCURHMS, BZWKDATACTNT, EAISEVRINSTNCNAME \n"
		+ "       FROM ( \n" 
		+ "         SELECT EAISVCSERNO, ADPTRBZWKGROUPNAME, EAIERRDSTCD, EAIERRCD, EAIERRCTNT, \n"
		+ "                TO_CHAR(TO_TIMESTAMP(SUBSTR(ERROCCURHMS,1,14),'YYYYMMDDHH24MISS'), 'YYYY-MM-DD HH24:MI:SS') || '.' || SUBSTR(ERROCCURHMS,15,2) ERROCCURHMS, \n"
		+ "                BZWKDATACTNT, EAISEVRINSTNCNAME \n" 
		+ "           FROM "+Keys.TABLE_OWNER+"TSEAICM04 \n"  
		+ "          WHERE UPPER(EAISVCSERNO) LIKE ? \n" 
		+ "            AND UPPER(ADPTRBZWKGROUPNAME) LIKE ? \n" 
		+ "            AND UPPER(EAIERRCD) LIKE ? \n" 
		+ "            AND UPPER(EAISEVRINSTNCNAME) LIKE ? \n" 
		+ "          ORDER BY ERROCCURHMS DESC \n" 
		+ "     ) TMP1 \n"
		+ " ) TMP2 WHERE ROWNO BETWEEN ? AND ? ";

	/**
	 * TRIM lets stored values with padding match, so the bound serial must itself be unpadded.
	 */
	static final String SELECT_INBOUND_ERROR_INFO =
			" SELECT EAISVCSERNO, ADPTRBZWKGROUPNAME, EAIERRDSTCD, EAIERRCD, EAIERRCTNT, \n"
			+ "        TO_CHAR(TO_TIMESTAMP(SUBSTR(ERROCCURHMS,1,14),'YYYYMMDDHH24MISS'), 'YYYY-MM-DD HH24:MI:SS') || '.' || SUBSTR(ERROCCURHMS,15,2) ERROCCURHMS, \n"
			+ "        BZWKDATACTNT, EAISEVRINSTNCNAME \n" 		
			+ "   FROM "+Keys.TABLE_OWNER+"TSEAICM04 \n"
			+ "  WHERE TRIM(EAISVCSERNO) = ? ";


	
}
