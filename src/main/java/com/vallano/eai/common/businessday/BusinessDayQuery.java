/*
 * Holds the SQL for the business-day tables, each name prefixed with Keys.TABLE_OWNER: reading
 * service dates from TSEAIDC01, reading event systems from TSEAIDC02 and inserting event log rows
 * into TSEAIDC03.
 */
package com.vallano.eai.common.businessday;

import com.vallano.eai.common.dao.Keys;

public interface BusinessDayQuery {

	public static final String GET_ALL_BDMESSAGES =
		new StringBuilder()
		.append("select \"EAISvcName\", \"SplizValdYmd\" from ")
		.append(Keys.TABLE_OWNER).append("TSEAIDC01")
		.toString();
	
	public static final String GET_ALL_BDEVENT =
		new StringBuilder()
		.append("select \"EvntRecvSysName\", \"AdptrBzwkGroupName\", \"EAIEvntPrcssDstcd\" from ")
		.append(Keys.TABLE_OWNER).append("TSEAIDC02")
		.toString();
	
	/**
	 * The five placeholders match the five listed columns in order, as BusinessDayDAO.addEventLog
	 * binds them.
	 */
	public static final String INSERT_BDEVENT_INFO =
		new StringBuilder()
		.append("insert into ").append(Keys.TABLE_OWNER).append("TSEAIDC03 ")
		.append("(\"EvntRecvSysName\" , \"EAIEvntDstcd\", \"EvntSendYMS\", \"EvntPrcssRsultDpstYMS\", \"PrcssRsultYn\") ")
		.append(" values ( ?, ?, ?, ?, ? )")
		.toString();
}
