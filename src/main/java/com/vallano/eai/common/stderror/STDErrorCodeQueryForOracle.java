/*
 * Oracle SQL text shared by the error-code DAO. Both queries read only rows with ERR_CD_US_YN =
 * 'Y' and order them by OBJ_ID. Keys.TABLE_OWNER is prefixed directly, with no separator added.
 */
package com.vallano.eai.common.stderror;

import com.vallano.eai.common.dao.Keys;

public interface STDErrorCodeQueryForOracle {

	/**
	 * A left outer join keeps error codes that have no live action row, with null action columns.
	 * The column order matches the DAO's getString(1) to getString(4).
	 */
	public static final String GET_ALL_STD_ERR_CODE =  
		
			" SELECT MX03.ERR_CD, MX03.ISD_ERR_CAS_CTS, MX03.ACTN_CD , "
		  + "MX05.ACTN_MSG_CTNT "
		  + " FROM  "
		  + Keys.TABLE_OWNER + "TSEAIMX03 MX03 LEFT OUTER JOIN "
		  + Keys.TABLE_OWNER + "TSEAIMX05 MX05 ON  MX03.ACTN_CD = MX05.ERR_ACT_CD AND MX05.DEL_YN = 'N' "    
		  + " WHERE MX03.ERR_CD_US_YN ='Y' "
		  + " ORDER BY MX03.OBJ_ID "; 

	public static final String GET_ALL_ASIS_ERR_CODE =  
		
		" SELECT MX03.STSY_ERR_CD, MX03.ERR_CD "
	  + " FROM  "
	  + Keys.TABLE_OWNER + "TSEAIMX03 MX03 "
	 
	  + " WHERE MX03.ERR_CD_US_YN ='Y' "
	  + " ORDER BY MX03.OBJ_ID "; 
	
}
