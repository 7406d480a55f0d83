/*
 * Fetches an OAuth2 access token by posting client credentials to a token endpoint. The base URL,
 * charset and timeouts come from the caller's Properties. The per-interface client settings come
 * as a JSON string from the "OAuthInfo" property group. The JSON reply is mapped into an
 * OAuth2AccessTokenVO with an absolute expiry time. Failures inside the request are logged and
 * rethrown, and the connection is released either way.
 */
package com.teltarel.eai.common.token.client.impl;

import com.vallano.eai.common.dao.DAOFactory;
import com.vallano.eai.common.property.PropGroupVO;
import com.vallano.eai.common.property.PropertyDAO;
import com.vallano.eai.common.util.Logger;
import com.teltarel.eai.common.token.AccessTokenVO;
import com.teltarel.eai.common.token.OAuth2AccessTokenVO;
import com.teltarel.eai.common.token.client.HttpClientAccessTokenService;

import java.util.Date;
import java.util.Properties;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.HttpVersion;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.lang.StringUtils;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

public class HttpClientAccessTokenServiceForKFTC implements HttpClientAccessTokenService {
	public static Logger logger = Logger.getLogger(Logger.LOGGER_ADAPTER);
	
	/**
	 * Keys looked up in the per-interface JSON; a key absent there yields an empty string, not
	 * null.
	 */
	public static final String  OAUTH_ACCESS_TOKEN_URI              = "url";
	public static final String  OAUTH_CLIENT_ID                     = "client_id";
	public static final String  OAUTH_CLIENT_SECRET                 = "client_secret";
	public static final String  OAUTH_SCOPE                         = "scope";
	public static final String  OAUTH_GRANT_TYPE                    = "grant_type";

	@Override
	public AccessTokenVO execute(String intfName, Properties properties)
			throws Exception {
        String baseUrl = properties.getProperty("URL");
        String encoding = properties.getProperty("ENCODE");
        
        // Both timeouts default to "0"; a non-numeric value makes Integer.parseInt throw before
        // any request is built.
        String httpTimetout = properties.getProperty("HTTP_TIME_OUT", "0");
        String connectionTimeout = properties.getProperty("CONNECTION_TIMEOUT", "0");
        
        int httpTimeoutTemp = Integer.parseInt(httpTimetout);
        int connectionTimeoutTemp = Integer.parseInt(connectionTimeout);
        
        // Taken before the request is sent, so round-trip time shortens rather than lengthens the
        // computed token lifetime.
        long systemTime = System.currentTimeMillis();
        
	    PropertyDAO dao = (PropertyDAO) DAOFactory.newInstance().create(PropertyDAO.class);
		
	    PropGroupVO vo = dao.getProperties("OAuthInfo");
	    // intfName selects one entry of the OAuthInfo group; a missing or blank entry stops the
	    // call with an exception.
	    String tokenInfo = vo.getProperty(intfName);
	    
	    if(StringUtils.isBlank(tokenInfo)) {
	    	throw new Exception("TokenInfo is NULL");
	    }
	    
	    // JSONValue.parse returns null for text that is not valid JSON, so the containsKey calls
	    // below then fail; a valid JSON value that is not an object fails the cast.
	    JSONObject json = (JSONObject)JSONValue.parse(tokenInfo);
        
        String url = (json.containsKey(OAUTH_ACCESS_TOKEN_URI))?(String) json.get(OAUTH_ACCESS_TOKEN_URI):"";
        String clientId = (json.containsKey(OAUTH_CLIENT_ID))?(String) json.get(OAUTH_CLIENT_ID):"";
        String clientSecret = (json.containsKey(OAUTH_CLIENT_SECRET))?(String) json.get(OAUTH_CLIENT_SECRET):"";
        String scope = (json.containsKey(OAUTH_SCOPE))?(String) json.get(OAUTH_SCOPE):"";
        String grantType = (json.containsKey(OAUTH_GRANT_TYPE))?(String) json.get(OAUTH_GRANT_TYPE):"";
        
        // The endpoint path is joined to the base URL with one slash, so an empty url entry leaves
        // the request aimed at the base URL plus a trailing slash.
        String URI = baseUrl + "/" + url;
        String contentType = vo.getProperty("header.content.type");
        
        
        HttpClient 	httpClient 	= null;
        PostMethod 	httpMethod	= null;
        
        httpClient = new HttpClient();
        httpMethod = new PostMethod(URI);

        // The default 0 reaches setSoTimeout, where a socket reads it as no limit; negative values
        // skip the call, and the connection timeout is set only when non-zero.
        if (httpTimeoutTemp > -1) httpMethod.getParams().setSoTimeout(httpTimeoutTemp);
        if (connectionTimeoutTemp != 0) httpMethod.getParams().setParameter("http.connection.timeout", connectionTimeoutTemp);   //unit is ms,  ex:10000 is equal to 10 second
        httpMethod.getParams().setParameter("http.protocol.version",HttpVersion.HTTP_1_0);
        
        
        try {
        	httpMethod.setParameter("client_id", clientId);
            httpMethod.setParameter("client_secret", clientSecret);
            httpMethod.setParameter("scope", scope);
            httpMethod.setParameter("grant_type", grantType);
        
            // Joins header.content.type from the property group with the ENCODE charset, e.g.
            // "application/x-www-form-urlencoded; charset=UTF-8".
            httpMethod.setRequestHeader("Content-Type", (contentType+"; charset=" + encoding));
        
            int iStat = httpClient.executeMethod(httpMethod);
            // Every status other than 200, including other 2xx codes, counts as failure.
            if (iStat != HttpStatus.SC_OK){
                throw new Exception("oauth token receive status fail value= " + iStat + " adapterName= "+ intfName);
            }

            byte[] responseBody = httpMethod.getResponseBody();
            // Decoded with the JVM default charset; ENCODE is used only in the request header.
            String responseString = new String(responseBody);
            OAuth2AccessTokenVO oauthToken = new OAuth2AccessTokenVO();
            
            if (StringUtils.isNotBlank(responseString)) {
            	// the response body carries the access token, so only its length is logged
            	logger.debug("HttpClientAccessTokenServiceForKFTC] oauthToken RECV length = [" + responseString.length() + "]");
            	JSONObject responseJSON = (JSONObject)JSONValue.parse(responseString);
            	// The four fields are copied only when all four are present; otherwise the token
            	// is returned with them unset and no error.
            	if(responseJSON.containsKey("access_token") &&
            	   responseJSON.containsKey("token_type") &&
            	   responseJSON.containsKey("expires_in") &&
            	   responseJSON.containsKey("scope")) {
            		oauthToken.setAccessToken((String)responseJSON.get("access_token"));
            		oauthToken.setTokenType((String)responseJSON.get("token_type"));
            		// json-simple parses a JSON integer as Long, and a decimal would fail this
            		// cast; e.g. expires_in 3600 adds 3,600,000 ms to systemTime.
            		oauthToken.setExpiration(new Date(systemTime + ((Long)responseJSON.get("expires_in"))*1000));
            		oauthToken.setScope((String)responseJSON.get("scope"));
            	}
            	
            	// Optional and read whether or not the four-field check passed.
            	if(responseJSON.containsKey("client_use_code")) {
            		oauthToken.setClientUseCode((String)responseJSON.get("client_use_code"));
            	}
            	
            	logger.debug("HttpClientAccessTokenServiceForKFTC] oauthToken =" +oauthToken.toString());
            } else {
            	throw new Exception("oauth token return null");
            }
            
            return oauthToken;
            
		} catch(Exception e) {
			// Logs failures from inside the try, including the status and empty-body exceptions
			// above, then rethrows the same exception so callers see its original type.
			logger.error("HttpClientAccessTokenServiceForKFTC] oauth token fail : " + e.toString() ,e);
            throw e;
		} finally {
            // Runs on success and failure alike, handing the connection back to HttpClient.
            httpMethod.releaseConnection();
        }     
	}

}
