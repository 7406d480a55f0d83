/*
 * Mirrors B2BExtractQueryForOracle constant by constant for DB2, with the same names and the same
 * SQL text in every constant except the page list. The count and page-list queries share one
 * uppercase LIKE filter, so a count taken with the same pattern gives the total that the page
 * numbers run over.
 */
package com.vallano.eai.common.b2bextractor;

import com.vallano.eai.common.dao.Keys;

public interface B2BExtractQueryForDB2 {

	/** 전체정보 가져오기 */
	public static final String GET_ALL_B2BEXTRACTS =  "select "
		+ "\"EAISvcName\", \"SvcPrcssNo\", \"SvcRoutClsName\", \"AdptrRoutClsName\" from "
		+ Keys.TABLE_OWNER + "TSEAIFR06 order by \"EAISvcName\" ";

	/** 지정한 b2b 교환메시지정보 가져오기 */
	public static final String SELECT_B2BEXTRACT_TOTALCOUNT = "select count(*) from "+Keys.TABLE_OWNER+"TSEAIFR06 where UPPER(\"EAISvcName\") like ? ";
		
	/**
	 * ROW_NUMBER numbers the filtered rows in name order, and the outer WHERE keeps an inclusive
	 * range; binding 21 and 30 returns rows twenty-one to thirty, the third page of ten.
	 * Parameters bind in order: pattern, first row, last row.
	 */
	public static final String SELECT_B2BEXTRACT_PAGELIST =
		  " select rowno, \"EAISvcName\", \"SvcPrcssNo\", \"SvcRoutClsName\", \"AdptrRoutClsName\"  \n"	
		+ " from ( \n"
		+ " \tselect ROW_NUMBER() OVER (ORDER BY \"EAISvcName\") rowno, \"EAISvcName\", \"SvcPrcssNo\", \"SvcRoutClsName\", \"AdptrRoutClsName\"  \n"
		+ "   from " + Keys.TABLE_OWNER + "TSEAIFR06 where UPPER(\"EAISvcName\") like ? order by \"EAISvcName\" \n" + " ) AS TMP1 WHERE rowno between ? and ? \n";

	/**
	 * Narrows to one processing number of one service, with the name bound before the number.
	 */
	public static final String SELECT_B2BEXTRACT_DETAIL =  	  " select \"EAISvcName\", \"SvcPrcssNo\", \"SvcRoutClsName\", \"AdptrRoutClsName\" \n"
		+ " \tfrom " + Keys.TABLE_OWNER + "TSEAIFR06 \n"
		+ "   where \"EAISvcName\" = ? \n"
		+ "   and   \"SvcPrcssNo\" = ? \n";
	
	/**
	 * Binds only the service name, so it can return several rows, one per processing number.
	 */
	public static final String SELECT_B2BEXTRACT =  	  " select \"EAISvcName\", \"SvcPrcssNo\", \"SvcRoutClsName\", \"AdptrRoutClsName\" \n"
		+ " \tfrom " + Keys.TABLE_OWNER + "TSEAIFR06 \n"
		+ "   where \"EAISvcName\" = ? \n";

	/** b2b 교환메시지정보 추가 */
	public static final String ADD_B2BEXTRACT =  "insert into " + Keys.TABLE_OWNER + "TSEAIFR06(\"EAISvcName\", \"SvcPrcssNo\", \"SvcRoutClsName\", \"AdptrRoutClsName\") " 
		+               " values ( ?, ?, ?, ? )";

	/** b2b 교환메시지정보 수정 */
	public static final String UPDATE_B2BEXTRACT = "update " + Keys.TABLE_OWNER + "TSEAIFR06 set \"SvcRoutClsName\"=? , \"AdptrRoutClsName\"=? where \"EAISvcName\"=? and \"SvcPrcssNo\"=? ";

	/** b2b 교환메시지정보 삭제 */
	public static final String DELETE_B2BEXTRACT = "delete from " + Keys.TABLE_OWNER + "TSEAIFR06 where \"EAISvcName\"=? and \"SvcPrcssNo\"=? ";

	/** b2b 교환메시지정보 삭제 */
	public static final String DELETE_B2BEXTRACT_ALL = "delete from " + Keys.TABLE_OWNER + "TSEAIFR06 where \"EAISvcName\"=? ";	
	
	/** 거래에 관련 값 조회(outgoing / incoming) */
	public static final String GET_SVC_REFMSGID = " select B.\"EAISvcName\", A.\"LoutName\", A.\"LoutItemSerno\", A.\"LoutItemName\", A.\"LoutItemRefInfo\" \n"
		+ "      , A.\"LoutItemNodePtrnIDName\", A.\"LoutItemIDName\", A.\"ParntLoutItemIDName\" \n"
		+ " from " + Keys.TABLE_OWNER + "TSEAITR08 A,   \n" 
		+ "     (select \"EAISvcName\", \"RefMsgIDName\"  \n"
		+ "      from "+Keys.TABLE_OWNER+"TSEAIMS02  \n"
		+ "      where \"EAISvcName\" = ?  \n"
		+ "      and \"SvcPrcssNo\" = 1) B  \n"
		+ " where B.\"RefMsgIDName\" = A.\"LoutName\" \n"
		+ " order by B.\"EAISvcName\", A.\"LoutItemSerno\" ";	
	
	/** 변환 대상 거래정보 조회 */
	public static final String GET_SVC_NAME = " select distinct(A.\"EAISvcName\")                          \n"
		+ " from " + Keys.TABLE_OWNER + "TSEAIHE01 A,                  \n"
		+ "      " + Keys.TABLE_OWNER + "TSEAIHE02 B,                  \n"
		+ "      " + Keys.TABLE_OWNER + "TSEAIFR02 C                   \n"
		+ " where C.\"MotivRoutURIName\" not like '%BaseFCProcess'     \n"
		+ " and   A.\"FlowCtrlRoutName\" = C.\"RoutName\"              \n"
		+ " and   A.\"EAISvcName\"       = B.\"EAISvcName\"            ";
}
