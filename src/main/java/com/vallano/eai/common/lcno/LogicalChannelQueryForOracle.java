/*
 * Unquoted upper-case twins of the LogicalChannelQuery statements; LogicalChannelDAO implements
 * this interface, so these are the strings it runs.
 */
package com.vallano.eai.common.lcno;

import com.vallano.eai.common.dao.Keys;

public interface LogicalChannelQueryForOracle {
	
	/**
	 * Nine columns, in the order getAllMessages reads them by index.
	 */
	public static final String GET_ALL_LCNORULES = " SELECT A.INSTICDNAME, A.MSGIDNFISITUVAL, A.MSGIDNFILEN, A.MSGIDNFICMPRCTNT, A.LCNOIDNFISITUVAL, A.LCNOIDNFILEN, B.LCPTRNCD, B.LCSTARTNO, B.LCCNT  FROM " + Keys.TABLE_OWNER + "TSEAIAD12 A, " + Keys.TABLE_OWNER + "TSEAIAD09 B" 
	+ " WHERE A.INSTICDNAME = B.INSTICDNAME AND A.MSGIDNFICMPRCTNT IS NOT NULL AND A.LCNOIDNFILEN IS NOT NULL ";

	public static final String ADD_LCNORULE = "INSERT INTO  " + Keys.TABLE_OWNER + "TSEAIAD12 ( INSTICDNAME, MSGIDNFISITUVAL,  MSGIDNFILEN, MSGIDNFICMPRCTNT, LCNOIDNFISITUVAL, LCNOIDNFILEN ) VALUES(?,?, ?, ?, ?, ?)";
	
	/**
	 * The five rule values come first and INSTICDNAME comes last, and setMessage binds them in
	 * that order.
	 */
	public static final String UPDATE_LCNORULE = "UPDATE  " + Keys.TABLE_OWNER + "TSEAIAD12 SET MSGIDNFISITUVAL=?, MSGIDNFILEN=?, MSGIDNFICMPRCTNT=?, LCNOIDNFISITUVAL=?, LCNOIDNFILEN=? WHERE INSTICDNAME=? ";
	
	
}
