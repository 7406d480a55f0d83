/*
 * Four-column ITSM select with unquoted names; ItsmMessageDAO draws GET_ALL_MESSAGES from here.
 */
package com.vallano.eai.common.itsm;

import com.vallano.eai.common.dao.Keys;

public interface ItsmMessageQueryForOracle {
	
	public static final String GET_ALL_MESSAGES = "SELECT EAISVCNAME, ITSMTAGETYN, CRTCVAL, LASTMODFIYMS FROM " + Keys.TABLE_OWNER + "TSEAIIM01";
	
}
