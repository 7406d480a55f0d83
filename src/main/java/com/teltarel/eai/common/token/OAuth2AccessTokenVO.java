/*
 * Holds an OAuth2 access token response: the token, its type, the expiry time, the scope and a
 * client use code, all filled through setters. isExpired and getAuthorization derive their results
 * from these fields. toString masks the token.
 */
package com.teltarel.eai.common.token;

import java.io.Serializable;
import java.util.Date;

import org.apache.commons.lang.StringUtils;

/**
 * <pre>
 * OAuth2 액세스 토큰 (금융결제원 KFTC 토큰 응답: access_token, token_type, expires_in, scope, client_use_code)
 * </pre>
 */
public class OAuth2AccessTokenVO implements AccessTokenVO, Serializable {

	private static final long serialVersionUID = 1L;

	private String accessToken;
	private String tokenType;
	private Date expiration;
	private String scope;
	private String clientUseCode;

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	public void setTokenType(String tokenType) {
		this.tokenType = tokenType;
	}

	public Date getExpiration() {
		return expiration;
	}

	public void setExpiration(Date expiration) {
		this.expiration = expiration;
	}

	public void setScope(String scope) {
		this.scope = scope;
	}

	public void setClientUseCode(String clientUseCode) {
		this.clientUseCode = clientUseCode;
	}

	/**
	 * 만료일시가 없거나 지났으면 만료
	 */
	public boolean isExpired() {
		// An expiry equal to now already counts as expired. For example, an expiration of 1000 ms
		// with the clock at 1000 ms gives true.
		return expiration == null || expiration.getTime() <= System.currentTimeMillis();
	}

	/**
	 * Authorization 헤더 값 ("Bearer {access_token}"). token_type 이 없으면 Bearer.
	 */
	public String getAuthorization() {
		// A null, "" or "  " type falls back to the inherited BEARER_TYPE. A null accessToken is
		// appended as the text null.
		String type = StringUtils.isBlank(tokenType) ? BEARER_TYPE : tokenType;
		return type + " " + accessToken;
	}

	/**
	 * 토큰 값은 찍지 않는다.
	 */
	public String toString() {
		// Logs show only whether a token exists, as null or ****.
		return new StringBuilder("OAuth2AccessTokenVO[ tokenType=").append(tokenType)
				.append(", expiration=").append(expiration)
				.append(", scope=").append(scope)
				.append(", clientUseCode=").append(clientUseCode)
				.append(", accessToken=").append(accessToken == null ? null : "****")
				.append(" ]").toString();
	}
}
