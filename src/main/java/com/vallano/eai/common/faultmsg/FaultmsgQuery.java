/*
 * Defines the fault-message query with quoted mixed-case identifiers, joining four owner-prefixed
 * tables and converting D's serial with SMALLINT.
 */
package com.vallano.eai.common.faultmsg;

import com.vallano.eai.common.dao.Keys;

/**
 * 장애메세지 셋팅을 위한 Query 정의  
 */
public interface FaultmsgQuery
{
    /**
     * Both placeholders take the service name, and rows come ordered by column 3, the item serial.
     * Callers read columns by position, so the select order must stay fixed.
     */
    String GET_FAULT_MESSAGE= 
          "SELECT C.\"LoutName\", C.\"LoutItemName\", C.\"LoutItemSerno\", C.\"LoutItemDesc\" \n"
		+ "\t    , D.\"EAILyoutItemCtnt\", D.\"SysTimeUseYn\", C.\"LoutItemLenCnt\" \n"
		+ "FROM " + Keys.TABLE_OWNER + "TSEAIHE02 A, " + Keys.TABLE_OWNER + "TSEAITR02 B, " + Keys.TABLE_OWNER + "TSEAITR08 C, " + Keys.TABLE_OWNER + "TSEAIFA02 D \n"
		+ "WHERE A.\"EAISvcName\" = ? \n"
		+ "AND   A.\"ChngMsgIDName\" = B.\"CnvsnName\" \n"
		+ "AND   B.\"SourcRsultDstcd\" = 'TGT_LAYOUT' \n"
		+ "AND   B.\"LoutName\" LIKE '%REQ2' \n"
		+ "AND   B.\"LoutName\" = C.\"LoutName\" \n"
		+ "AND   D.\"EAISvcName\" = ? \n"		
		+ "AND   C.\"LoutName\" = D.\"EAILoutName\" \n"
		+ "AND   C.\"LoutItemName\" = D.\"EAILyoutItemName\" \n"
		+ "AND   C.\"LoutItemSerno\" = SMALLINT(D.\"EAILyoutItemSerno\") \n"
		
		+ "ORDER BY 3";
}
