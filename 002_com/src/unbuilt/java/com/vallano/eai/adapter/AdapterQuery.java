package com.vallano.eai.adapter;

import static com.vallano.eai.common.dao.Keys.TABLE_OWNER;

/**
 * 어댑터 쿼리를 정의함
 * <p/>
 * 어탭터 그룹은 하나이상의 어댑터를 포함한다. 사용중인 어댑터 그룹 전체는 {@link #SELECT_ALL_GROUPS} 를 이용하여 조회한다.
 * <p/>
 *
 */
public interface AdapterQuery {

	/**
	 * 현재 사용중인 어댑터 그룹 정보 전체를 조회하기 위한 SQL 쿼리 
	 */
	public static final String SELECT_ALL_GROUPS = 
		  " SELECT \"AdptrBzwkGroupName\", \"AdptrMsgPtrnCd\", \"EAIBzwkDstcd\", \"AdptrCd\", \n"
		+ "        \"AdptrMsgDstcd\", \"AdptrIODstcd\", \"RefClsName\", \"SndrcvHMSLogYn\", \n"
		+ "        \"AdptrUseYn\", \"SpcfcLUUseYn\", \"AdptrBzwkGroupDesc\", \"OsidInstiNo\", \"UserEmpid\" \n"
		+ "   FROM " + TABLE_OWNER + "TSEAIAD01 \n"
		+ "  WHERE \"AdptrUseYn\" = '1' ORDER BY \"AdptrIODstcd\" ";
	
	/**
	 * 특정 어댑터 그룹에 속한 어댑터 목록을 조회하기 위한 SQL 쿼리
	 */
	public static final String SELECT_ADAPTERS_BY_GROUP = 
		  " SELECT \"AdptrBzwkGroupName\", \"AdptrBzwkName\", \"EAISevrInstncName\", \"LstnerClsName\", \n"
		+ "        \"TestClsName\", \"PrptyGroupName\", \"AdptrDesc\" \n"
		+ "   FROM " + TABLE_OWNER + "TSEAIAD02 \n"
		+ "  WHERE \"AdptrBzwkGroupName\" = ? \n"
		+ "    AND (\"EAISevrInstncName\" = ? OR \"EAISevrInstncName\" = ?) ";
	
	/**
	 * 어댑터 그룹을 등록하기 위한 SQL 쿼리
	 */
	public static final String ADD_ADAPTER_GROUP = 
		  " INSERT INTO " + TABLE_OWNER + "TSEAIAD01 ( \n"
		+ "     \"AdptrBzwkGroupName\", \"AdptrMsgPtrnCd\", \"EAIBzwkDstcd\", \"AdptrCd\", \n"
		+ "     \"AdptrMsgDstcd\", \"AdptrIODstcd\", \"RefClsName\", \"SndrcvHMSLogYn\", \n"
		+ "     \"AdptrUseYn\", \"SpcfcLUUseYn\", \"AdptrBzwkGroupDesc\", \"OsidInstiNo\", \"UserEmpid\"  \n"
		+ " ) VALUES ( \n"
		+ "     ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ? \n"
		+ " ) ";
	
	/**
	 * 어댑터를 등록하기 위한 SQL 쿼리
	 */
	public static final String ADD_ADAPTER = 
		  " INSERT INTO " + TABLE_OWNER + "TSEAIAD02 ( \n"
		+ "     \"AdptrBzwkGroupName\", \"AdptrBzwkName\", \"EAISevrInstncName\", \"LstnerClsName\", \n"
		+ "     \"TestClsName\", \"PrptyGroupName\", \"AdptrDesc\" \n"
		+ " ) VALUES ( \n"
		+ "     ?, ?, ?, ?, ?, ?, ? \n"
		+ " ) ";		
	
	/**
	 * 어댑터 그룹을 조회하기 위한 SQL 쿼리
	 */
	public static final String GET_ADAPTER_GROUP = 
		  " SELECT \"AdptrBzwkGroupName\", \"AdptrMsgPtrnCd\", \"EAIBzwkDstcd\", \"AdptrCd\", \n"
		+ "        \"AdptrMsgDstcd\", \"AdptrIODstcd\", \"RefClsName\", \"SndrcvHMSLogYn\", \n"
		+ "        \"AdptrUseYn\", \"SpcfcLUUseYn\", \"AdptrBzwkGroupDesc\", \"OsidInstiNo\", \"UserEmpid\"   \n"
		+ "   FROM " + TABLE_OWNER + "TSEAIAD01 \n"
		+ "  WHERE \"AdptrBzwkGroupName\" = ? ";
		
	/**
	 * 어댑터 정보를 조회하기 위한 SQL 쿼리
	 */
	public static final String GET_ADAPTERS = 
		  " SELECT a.\"AdptrBzwkGroupName\", a.\"AdptrBzwkName\", a.\"EAISevrInstncName\", a.\"LstnerClsName\", \n"
		+ "        a.\"TestClsName\", a.\"PrptyGroupName\", a.\"AdptrDesc\", b.\"PrptyGroupDesc\" \n"
		+ "   FROM " + TABLE_OWNER + "TSEAIAD02 a LEFT OUTER JOIN " + TABLE_OWNER + "TSEAICM02 b  \n"
		+ "  ON a.\"PrptyGroupName\" = b.\"PrptyGroupName\" \n"
		+ "  WHERE a.\"AdptrBzwkGroupName\" = ? ";
		
	/**
	 * 어댑터 그룹을 수정하기 위한 SQL 쿼리
	 */
	public static final String UPDATE_ADAPTER_GROUP = 
		  " UPDATE " + TABLE_OWNER + "TSEAIAD01 SET \n"
		+ "     \"AdptrMsgPtrnCd\" = ?, \"EAIBzwkDstcd\" = ?, \"AdptrCd\" = ?, \"AdptrMsgDstcd\" = ?, \n"
		+ "     \"AdptrIODstcd\" = ?, \"RefClsName\" = ?, \"SndrcvHMSLogYn\" = ?, \"AdptrUseYn\" = ?, \n"
		+ "     \"SpcfcLUUseYn\" = ?, \"AdptrBzwkGroupDesc\" = ?, \"OsidInstiNo\" =?, \"UserEmpid\" =? \n"
		+ "  WHERE \"AdptrBzwkGroupName\" = ? ";
	
	/**
	 * 어댑터 그룹을 삭제하기 위한 SQL 쿼리
	 */
	public static final String DELETE_ADAPTER_GROUP = 
		  " DELETE FROM " + TABLE_OWNER + "TSEAIAD01 WHERE \"AdptrBzwkGroupName\" = ? ";
	
	/**
	 * 어댑터 그룹에 속한 어댑터들을 삭제하기 위한 SQL 쿼리
	 */
	public static final String DELETE_ALL_ADAPTERS = 
		  " DELETE FROM " + TABLE_OWNER + "TSEAIAD02 WHERE \"AdptrBzwkGroupName\" = ? ";
	
	/**
	 * 등록된 어댑터 그룹명 목록을 조회하기 위한 SQL 쿼리
	 */
	public static final String SELECT_ADPT_GROUP_NAMES = 
		  " SELECT \"AdptrBzwkGroupName\" FROM " + TABLE_OWNER + "TSEAIAD01 ORDER BY \"AdptrBzwkGroupName\" ";
}
