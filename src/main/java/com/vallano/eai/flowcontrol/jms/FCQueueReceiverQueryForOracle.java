/*
 * Holds the same two queries as FCQueueReceiverQuery, with the same ten columns in the same order
 * and the same single bind parameter. The only difference is that these use unquoted upper-case
 * identifiers instead of quoted mixed-case ones.
 */
package com.vallano.eai.flowcontrol.jms;

import com.vallano.eai.common.dao.Keys;

public interface FCQueueReceiverQueryForOracle {
	
	public static final String	GET_ALL_RECEIVER	=	"SELECT QUERCVERNAME, NONSYNCZTRANQUENAME, NONSYNCZTRANOBSTCLQUENAME, QUEMSGSELCTCTNT,       " + 
		      "SENDDLAYTTMVAL, SENDRETRALNOTMS, QUERCVERCNT, QUERCVERDTALSCTNT, BASCQUERCVERYN, EAISEVRINSTNCNAME  FROM ".concat(Keys.TABLE_OWNER).concat("TSEAIQM02")
			   + " WHERE EAISEVRINSTNCNAME = ? ";
			
	public static final String	GET_RECEIVER	=	"SELECT QUERCVERNAME, NONSYNCZTRANQUENAME, NONSYNCZTRANOBSTCLQUENAME, QUEMSGSELCTCTNT,       " + 
			   "SENDDLAYTTMVAL, SENDRETRALNOTMS, QUERCVERCNT, QUERCVERDTALSCTNT, BASCQUERCVERYN, EAISEVRINSTNCNAME  FROM ".concat(Keys.TABLE_OWNER).concat("TSEAIQM02")
			   + " WHERE QUERCVERNAME = ?";

}
