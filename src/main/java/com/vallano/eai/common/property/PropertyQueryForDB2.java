package com.vallano.eai.common.property;

import com.vallano.eai.common.dao.Keys;

/**
 * DB2 SQL for property groups (TSEAICM02) and their properties (TSEAICM03). Quoted column names
 * are case-sensitive and must match the table definition exactly.
 */
public interface PropertyQueryForDB2 {

	/**
	 * 기본 DB Property 설정값 모두 불러오는 쿼리.
	 */
	String GET_ALL_PROPERTIES = "select a.\"PrptyGroupName\", b.\"PrptyName\", b.\"Prpty2Val\""
			                  + "from " + Keys.TABLE_OWNER + "TSEAICM02 a, "
			                  + Keys.TABLE_OWNER + "TSEAICM03 b "
			                  + "where a.\"PrptyGroupName\" = b.\"PrptyGroupName\" "
			                  + "and a.\"PrptyGroupName\" is not null "
			                  + "order by a.\"PrptyGroupName\" ";
	
	/**
	 * 공통 속성 그룹을 추가한다.
	 */
	String ADD_GROUP_PROPERTY = "insert into " + Keys.TABLE_OWNER + "TSEAICM02 " 
					                 + "(\"PrptyGroupName\", \"PrptyGroupDesc\") "
					                 + "values(?, ?)";
	 
	 /**
	  * 공통 속성 그룹을 수정한다.
	  */
	String UPDATE_GROUP_PROPERTY = "update " + Keys.TABLE_OWNER + "TSEAICM02 set \"PrptyGroupDesc\" = ? "
	                               + "where \"PrptyGroupName\" = ? ";

	/**
	 * 공통 속성을 삭제한다.
	 */
	String REMOVE_PROPERTY = "DELETE FROM " + Keys.TABLE_OWNER + "TSEAICM03 "
			                 + "WHERE \"PrptyGroupName\"=? AND \"PrptyName\"=?";
	
	/**
	 * 공통 속성를 추가한다.
	 */
	String ADD_PROPERTIES = 	"insert into " + Keys.TABLE_OWNER + "TSEAICM03 "
								+ "(\"PrptyGroupName\", \"PrptyName\", \"Prpty2Val\") "
								+ "values(?, ?, ?)";

	/**
	 * 모든 속성 그룹을 불러오는 쿼리
	 */
	String GET_ALL_PROPERTIES_GROUP = "select \"PrptyGroupName\", \"PrptyGroupDesc\" from " 
			                        + Keys.TABLE_OWNER + "TSEAICM02";

	/**
	 * 속성 그룹의 속성 리스트를 불러온다.
	 */
	String GET_PROPERTIES_LIST = "select \"PrptyName\", \"Prpty2Val\" from " 
							   + Keys.TABLE_OWNER + "TSEAICM03 "
							   + "where \"PrptyGroupName\" = ? "
							   + "order by \"PrptyName\" ";


	/**
	 * 속성 그룹 정보를 불러온다.
	 */
	String GET_PROPERTIES_POP_LIST = 
		" select \"PrptyGroupDesc\" \n" +
		" from " + Keys.TABLE_OWNER + "TSEAICM02 \n" +
		" where \"PrptyGroupName\" = ? \n" ;

	
	/**
	 * 서버명을 조회한다.
	 */
	String GET_SERVERS_NAME = "select \"EAISevrInstncName\" from " + Keys.TABLE_OWNER + "TSEASY002";

	/**
	 * 키 값이 존재하는지 확인한다.
	 */
	String GET_CHECK = "select count(*) from " + Keys.TABLE_OWNER + "TSEAICM03 \n"
	                 + "where \"PrptyGroupName\" = ? and \"PrptyName\" = ?";
	
	/**
	 * 공통 속성명을 수정한다.
	 */
	String UPDATE_PROPERTY = "update " + Keys.TABLE_OWNER + "TSEAICM03 set "
						   + "\"PrptyName\" = ? " 
						   + "where \"PrptyGroupName\" = ? "
						   + "and \"PrptyName\" = ? ";

	/**
	 * 공통 속성을 삭제한다.
	 */
	String DELETE_COMMON_PROPERTY = "delete from " + Keys.TABLE_OWNER + "TSEAICM03 \n"
								  + "where \"PrptyGroupName\" = ? and \"PrptyName\" = ? ";

	/**
	 * 공통 속성 그룹을 삭제한다.
	 */
	String DELETE_GROUP_PROPERTY = "delete from " + Keys.TABLE_OWNER + "TSEAICM02 where \"PrptyGroupName\" = ?";
	
	/**
	 * 그룹에 해당하는 속성을 삭제한다.
	 */
	String DELETE_PROPERTIES = "delete from " +Keys.TABLE_OWNER + "TSEAICM03 where \"PrptyGroupName\" = ?";

	/**
	 * paging 처리용 공통 그룹 속성 조회 쿼리
	 */
	String SELECT_PROPERTY_PAGELIST = 
		"SELECT ROWNO, \"PrptyGroupName\", \"PrptyGroupDesc\"\n" +
		"FROM ( \n" +
		"\tSELECT \n" +
		"\t\t   ROW_NUMBER() OVER (ORDER BY \"PrptyGroupName\") rowno, \"PrptyGroupName\", \"PrptyGroupDesc\"\n" +
		"\tFROM ( \n" +
		"          SELECT \"PrptyGroupName\", \"PrptyGroupDesc\" \n" +
		"          FROM " + Keys.TABLE_OWNER + "TSEAICM02 \n" +
		"          WHERE UPPER(\"PrptyGroupName\") Like ? \n" +
		"          ORDER BY \"PrptyGroupName\" \n" +
		"       ) AS TMP1 \n" +
		") AS TMP2 WHERE rowno between ? and ?";
	
	/**
	 * paging 처리용 공통 그룹 속성 총 건수를 조회하는 쿼리
	 */
	String SELECT_PROPERTY_TOTALCOUNT =
		"SELECT COUNT(*) FROM " + Keys.TABLE_OWNER + "TSEAICM02 \n " +
		"WHERE UPPER(\"PrptyGroupName\") Like ? \n";
	
	
	/**
	 * 전체 속성 그룹을 조회하는 쿼리
	 */
	String SELECT_ALL_PROPERTY_GROUPS = "SELECT \"PrptyGroupName\" FROM " + Keys.TABLE_OWNER 
		+ "TSEAICM02 WHERE \"PrptyGroupName\"!='ALL' ORDER BY \"PrptyGroupName\"";
	
	/**
	 * 어댑터 공통 속성 그룹 조회용 쿼리
	 */
	String GET_ADAPTER_PROPERTYGROUP_LIST =
		" SELECT c.\"PrptyGroupName\" \n" +
		"  FROM " + Keys.TABLE_OWNER + "TSEAIAD01 a, " + Keys.TABLE_OWNER + "TSEAIAD02 b, " + Keys.TABLE_OWNER + "TSEAICM02 c \n" +
		"  WHERE a.\"AdptrBzwkGroupName\" = b.\"AdptrBzwkGroupName\" \n" +
		"    AND b.\"PrptyGroupName\" = c.\"PrptyGroupName\" \n" +
		"    AND a.\"AdptrBzwkGroupName\" = ? ";
}
