/*
 * Holds the SQL that reads C2R service rows from TSEAIHE04, with Keys.TABLE_OWNER prefixed to the
 * table name. Both queries select the same 23 columns in the same order and sort by institution
 * name, then process number, so a reader that takes columns by position gets the same layout from
 * either.
 */
package com.vallano.eai.common.c2rservice;

import com.vallano.eai.common.dao.Keys;

public interface C2RServiceQueryForOracle {

	/**
	 * Reads every row; the column names are double-quoted, so Oracle matches them with their exact
	 * mixed case.
	 */
	public static final String SELECT_C2RSERVICE  = new StringBuilder()
		.append("SELECT \"ExtnlInstiIdnfiName\", \"SvcPrcssNo\", \"PsvIntfacDsticName\", \"PsvSysBzwkDstcd\", \"PsvSysIDName\", \"PsvSysSvcDsticName\" \n")
		.append(", \"PsvSysAdptrBzwkGroupName\", \"FlovrYn\", \"ChngEonot\", \"ChngMsgIDName\", \"BascRspnsMsgCmprCtnt\", \"BascRspnsChngEonot\" \n")
		.append(", \"BascRspnsChngMsgIDName\", \"ErrRspnsMsgCmprCtnt\", \"ErrRspnsChngEonot\", \"ErrRspnsChngMsgIDName\", \"NextSvcPrcssNo\" \n")
		.append(", \"OutbndRoutName\", \"ToutVal\", \"CmpenSvcPrcssDsticName\", \"SupplDelYn\", \"HdrCtrlDstcd\", \"HdrRefClsName\" \n")
		.append(" FROM    ").append(Keys.TABLE_OWNER).append("TSEAIHE04")
		.append(" ORDER BY \"ExtnlInstiIdnfiName\", \"SvcPrcssNo\" ")
		.toString();		

	/**
	 * Same columns and order as SELECT_C2RSERVICE, limited by one bound parameter to a single
	 * ExtnlInstiIdnfiName value.
	 */
	public static final String SELECT_C2RSERVICE_BY_INSTCD  = new StringBuilder()
		.append("SELECT \"ExtnlInstiIdnfiName\", \"SvcPrcssNo\", \"PsvIntfacDsticName\", \"PsvSysBzwkDstcd\", \"PsvSysIDName\", \"PsvSysSvcDsticName\" \n")
		.append(", \"PsvSysAdptrBzwkGroupName\", \"FlovrYn\", \"ChngEonot\", \"ChngMsgIDName\", \"BascRspnsMsgCmprCtnt\", \"BascRspnsChngEonot\" \n")
		.append(", \"BascRspnsChngMsgIDName\", \"ErrRspnsMsgCmprCtnt\", \"ErrRspnsChngEonot\", \"ErrRspnsChngMsgIDName\", \"NextSvcPrcssNo\" \n")
		.append(", \"OutbndRoutName\", \"ToutVal\", \"CmpenSvcPrcssDsticName\", \"SupplDelYn\", \"HdrCtrlDstcd\", \"HdrRefClsName\" \n")
		.append(" FROM    ").append(Keys.TABLE_OWNER).append("TSEAIHE04")
		.append(" WHERE   \"ExtnlInstiIdnfiName\" = ? \n")
		.append(" ORDER BY \"ExtnlInstiIdnfiName\", \"SvcPrcssNo\" ")
		.toString();	

	
}
