package com.vallano.eai.common.restrict;

import com.vallano.eai.common.dao.Keys;

/**
 * 전문 흐름 제어 관련 Query를 정의해 놓는다.
 * 
 */
public interface RestrictInfoQueryForOracle {
	/**
	 * 전문 흐름 제어 관리 테이블 데이터  읽기. 
	 * cache 관리를 위해 읽어온다. 
	 */
	String GET_ALL_MESSAGES = 
		new StringBuilder("SELECT EAICTRLNAME, EAICTRLNAMEDSTCD, EAICTRLDSTICCTNT, CTRLPRCSSYMS, TRANCTRLPRCSSNAME FROM ")
		.append(Keys.TABLE_OWNER).append("TSEAITI01")
		.toString();
	
	/**
	 * 전문 차단 로그(TSEAITL02)에 차단된 전문 정보 등록.
	 */	
	String ADD_RESTRICT_LOG =
		new StringBuilder(" INSERT INTO ").append(Keys.TABLE_OWNER).append("TSEAITL02 ( \n")
		.append("     EAIBZWKDSTCD, MSGDPSTYMS, EAISVCSERNO, EAISEVRINSTNCNAME, EAISVCNAME, EAIOSIDINSTICD , EAICTRLNAMEDSTCD \n")
		.append(" ) VALUES  ( \n")
		.append("     ?, ?, ?, ?, ?, ?, ? \n")
		.append(" ) ")
		.toString();													
	
}
