/*
 * Holds the ITSM message select with quoted mixed-case column names, which the database matches
 * case-sensitively.
 */
package com.vallano.eai.common.itsm;

import com.vallano.eai.common.dao.Keys;

public interface ItsmMessageQuery {
	
	public static final String GET_ALL_MESSAGES = "select \"EAISvcName\", \"ITSMTagetYn\", \"CrtcVal\", \"LastModfiYMS\" from " + Keys.TABLE_OWNER + "TSEAIIM01";
	
}
