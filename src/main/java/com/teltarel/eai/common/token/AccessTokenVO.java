package com.teltarel.eai.common.token;

import java.util.Date;

/**
 * <pre>
 * 액세스 토큰 데이터 object
 * </pre>
 */
public interface AccessTokenVO {
	
	/**
	 * Token type name used in the Bearer authorization scheme.
	 */
	String BEARER_TYPE = "Bearer";
	
	/**
	 * 액세스 토큰 관련 프로퍼티 그룹 명 
	 */
	final String PROP_GROUP = "OAuthInfo";
	
	/**
	 * <pre>
	 * contentType 프로퍼티 키 명 
 	 * 액세스 토큰 발급 요청전문을 보내는 측 에서 보내는 contentType을 지정 
	 * </pre>
	 */	
	final String HEADER_CONTENT_TYPE = "header.content.type";
	
	/**
	 * <pre>
	 * 콤마(,) 구분하여 액세스 토큰을 발급해야 하는 어댑터 그룹명 들 
	 * </pre>
	 */
	final String TARGET_ADAPTER_GROUP = "target.adapter.group";
		
	/**
	 * <pre>
	 * 액세스 토큰 데이터 express
	 * </pre>
	 * @return String
	 */
	String getAccessToken();
	
	/**
	 * <p>액세스토큰 만료일시 리턴
	 * @return Date
	 */
	Date getExpiration();
	
	/**
	 * <pre>
	 * 현재 액세스 토큰의 만료여부 리턴 
	 * </pre>
	 * @return boolean
	 */
	boolean isExpired();
}
