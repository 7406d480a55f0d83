package com.teltarel.eai.common.token.client;

import com.teltarel.eai.common.token.AccessTokenVO;

import java.util.Properties;

/**
 * Retrieve a OAuth2 access token over HTTP
 */
public interface HttpClientAccessTokenService {
	/**
	 * Retrieve a OAuth2 access token to the interface name and Properties
	 * 
	 * @param intfName interface name used to look up the token info
	 * @param properties connection properties
	 * @return OAuth2 access token
	 * @throws Exception
	 */
	public AccessTokenVO execute(String intfName, Properties properties) throws Exception;
}
