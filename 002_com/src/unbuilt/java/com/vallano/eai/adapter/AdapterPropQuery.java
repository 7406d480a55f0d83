package com.vallano.eai.adapter;

import static com.vallano.eai.common.dao.Keys.TABLE_OWNER;

/**
 * 어댑터 유형별 속성 정보 쿼리를 정의
 * 
 */
public interface AdapterPropQuery {

	/**
	 * 전체 어탭터 유형 속성 정보 조회 SQL
	 */
	public static final String GET_ALL_ADPT_PROP_INFO = 
		  " SELECT a.\"AdptrCd\", a.\"AdptrName\", b.\"AdptrIODstcd\", b.\"AdptrPrptyName\", b.\"AdptrPrptyDesc\" \n"
		+ "   FROM " + TABLE_OWNER + "TSEAIAD03 a, " + TABLE_OWNER + "TSEAIAD04 b \n"
		+ "  WHERE a.\"AdptrCd\" = b.\"AdptrCd\" \n"
		+ " ORDER BY a.\"AdptrCd\" ";
	
	/**
	 * 지정된 어탭터 유형 속성 정보 조회 SQL
	 */
	public static final String GET_ADPT_PROP_INFO = 
		  " SELECT a.\"AdptrCd\", a.\"AdptrName\", b.\"AdptrIODstcd\", b.\"AdptrPrptyName\", b.\"AdptrPrptyDesc\" \n"
		+ "   FROM " + TABLE_OWNER + "TSEAIAD03 a, " + TABLE_OWNER + "TSEAIAD04 b \n"
		+ "  WHERE a.\"AdptrCd\" = b.\"AdptrCd\" \n"
		+ "    AND a.\"AdptrCd\" = ? ";
	
	/**
	 * 어탭터 유형 정보 등록 SQL
	 */
	public static final String ADD_ADPT_TP = 
		  " INSERT INTO " + TABLE_OWNER + "TSEAIAD03 ( \"AdptrCd\", \"AdptrName\" ) VALUES ( ?, ? ) ";
	
	/**
	 * 어탭터 유형 속성 정보 등록 SQL
	 */
	public static final String ADD_ADPT_PROP_INFO = 
		  " INSERT INTO " + TABLE_OWNER + "TSEAIAD04 ( \"AdptrCd\", \"AdptrIODstcd\", \"AdptrPrptyName\", \"AdptrPrptyDesc\" ) \n"
		+ "     VALUES ( ?, ?, ?, ? ) ";
	
	/**
	 * 어탭터 유형 정보 수정 SQL
	 */
	public static final String UPDATE_ADPT_TP = 
		  " UPDATE " + TABLE_OWNER + "TSEAIAD03 SET \"AdptrName\" = ? WHERE \"AdptrCd\" = ? ";
	
	/**
	 * 어탭터 유형 속성 정보 수정 SQL
	 */
	public static final String UPDATE_ADPT_PROP_INFO = 
		  " UPDATE " + TABLE_OWNER + "TSEAIAD04 SET \"AdptrPrptyDesc\" = ? \n"
		+ "  WHERE \"AdptrCd\" = ? AND \"AdptrIODstcd\" = ? AND \"AdptrPrptyName\" = ? ";
}
