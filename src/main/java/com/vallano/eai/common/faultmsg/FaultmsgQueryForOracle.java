/*
 * Oracle form of the fault-message query, using unquoted uppercase identifiers and CAST to INTEGER
 * for the serial join; FaultmsgDAO inherits this constant.
 */
package com.vallano.eai.common.faultmsg;

import com.vallano.eai.common.dao.Keys;

/**
 * Oracle에서 사용할 장애메세지 셋팅을 위한 Query 정의  
 */
public interface FaultmsgQueryForOracle
{
    /**
     * FaultmsgDAO reads columns 2, 3, 5 and 7 by position, so the select order must not change.
     */
    String GET_FAULT_MESSAGE= 
        "SELECT C.LOUTNAME, C.LOUTITEMNAME, C.LOUTITEMSERNO, C.LOUTITEMDESC \n"
		+ "\t    , D.EAILYOUTITEMCTNT, D.SYSTIMEUSEYN, C.LOUTITEMLENCNT \n"
		+ "FROM " + Keys.TABLE_OWNER + "TSEAIHE02 A, " + Keys.TABLE_OWNER + "TSEAITR02 B, " + Keys.TABLE_OWNER + "TSEAITR08 C, " + Keys.TABLE_OWNER + "TSEAIFA02 D \n"
		+ "WHERE A.EAISVCNAME = ? \n"
		+ "AND   A.CHNGMSGIDNAME = B.CNVSNNAME \n"
		+ "AND   B.SOURCRSULTDSTCD = 'TGT_LAYOUT' \n"
		+ "AND   B.LOUTNAME LIKE '%REQ2' \n"
		+ "AND   B.LOUTNAME = C.LOUTNAME \n"
		+ "AND   D.EAISVCNAME = ? \n"		
		+ "AND   C.LOUTNAME = D.EAILOUTNAME \n"
		+ "AND   C.LOUTITEMNAME = D.EAILYOUTITEMNAME \n"
		+ "AND   C.LOUTITEMSERNO = CAST(D.EAILYOUTITEMSERNO AS INTEGER) \n"
		
		+ "ORDER BY 3";
}
