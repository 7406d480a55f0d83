/*
 * SQL for the routing table: `SELECT_ALL` returns every row ordered by name, and `SELECT` returns
 * one row, with the name bound as its only parameter.
 */
package com.vallano.eai.common.routing;

import com.vallano.eai.common.dao.Keys;

public interface RoutingQueryForOracle {
    String SELECT_ALL = "SELECT ROUTNAME, MOTIVROUTURINAME, NONMOTIVROUTURINAME, LAYERDSTCD " +
								"FROM " + Keys.TABLE_OWNER + "TSEAIFR02 " +
								"ORDER BY ROUTNAME ";
	
	String SELECT     = "SELECT ROUTNAME, MOTIVROUTURINAME, NONMOTIVROUTURINAME, LAYERDSTCD " +
								"FROM " + Keys.TABLE_OWNER + "TSEAIFR02 " +
								"WHERE ROUTNAME = ? ";
}
