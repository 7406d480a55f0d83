/*
 * Sends one outbound message over HTTP with Commons HttpClient and returns the reply bytes.
 * `execute` first calls `setting(prop)` and then reads inherited fields such as `client`, `url`,
 * `encode`, `urlEncodeYn`, `responseType` and `traceLevel`. It builds the target URI from the
 * configured url, adding either a REST_OPTION `extraPath` template filled from the payload's JSON
 * fields or an INBOUND_EXTURI suffix. It then picks the HTTP method and sends the payload as the
 * body for POST/PUT, or as query parameters parsed from `key=value&...` for GET/DELETE. For
 * responseType ASYNC only a literal `dummy` reply is accepted and null is returned.
 */
package com.vallano.eai.adapter.http.client.impl;

import com.vallano.eai.adapter.http.HttpMemoryLogger;
import com.vallano.eai.adapter.http.HttpMethodType;
import com.vallano.eai.adapter.http.client.HttpClientAdapterServiceSupport;
import com.vallano.eai.adapter.http.dynamic.HttpAdapterServiceKey;
import com.vallano.eai.common.exception.ExceptionUtil;
import com.vallano.eai.common.util.CommonLib;

import java.io.UnsupportedEncodingException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpMethod;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.HttpVersion;
import org.apache.commons.httpclient.NameValuePair;
import org.apache.commons.httpclient.methods.DeleteMethod;
import org.apache.commons.httpclient.methods.EntityEnclosingMethod;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.PutMethod;
import org.apache.commons.httpclient.params.HttpMethodParams;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.time.StopWatch;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

/**
 * HTTP Client Adapter를 이용하여 메시지를 송신하고 응답을 수신하는 Service Bean
 */
public class HttpClientAdapterServiceRest extends HttpClientAdapterServiceSupport implements HttpAdapterServiceKey {
	
	/**
	 * HTTP Client Adapter를 이용한 아웃바운드 동작(interface)
	 * @param prop 아웃바운드 연계 시 전달된 조건 및 데이터
	 * @param data 송신 전문
	 * @return 아웃바운드 성공 시 수신 데이터. 오류 시 Exception
	 * @throws Exception 아웃바운드 오류 발생 시
	 */
	@Override
	public Object execute(Properties prop, byte[] data) throws Exception {
		// Must run before anything below, since every inherited field read in this method is used
		// only after it.
		super.setting(prop);
		
		String inboundMthod = prop.getProperty("INBOUND_METHOD"); 
		String inboundUri 	= prop.getProperty("INBOUND_URI");
		String restOption 	= prop.getProperty("REST_OPTION");
		String inboundExturi = prop.getProperty("INBOUND_EXTURI");
		// Read with `get` rather than `getProperty` because the header set is stored as a
		// Properties object, for which `getProperty` would return null.
		Object inboundHeader = prop.get("INBOUND_HEADER");

		String sendData = null;

		HttpClient mclient = client;
		
		// The charset is set on the shared client's parameters, not on this request's method, so
		// it stays in place for later calls through the same client. An unsupported charset falls
		// back to the platform default for decoding.
		if (encode != null && encode.length() > 0) {
			try {
				// CW EUC-KR	이시 request Header의 Content-Type에도 euc-kr을 세팅.
				mclient.getParams().setContentCharset(encode);
				sendData = new String(data, encode);
			} catch (Exception e) {				
				if(logger.isError()) logger.error("HttpClientAdapterServiceRest] ENCODE("+encode+") ERROR : "+e.toString());
				if(logger.isError()) logger.error("HttpClientAdapterServiceRest] ENCODE("+encode+") SKIP ");				
				sendData = new String(data);
			}						
		} else {
			sendData = new String(data);
		}
		
		// `sendData` stays unencoded because URI placeholders, GET/DELETE parameters and the logs
		// all need the raw text.
		String bodyData = sendData;
		if ("Y".equals(urlEncodeYn)) {
			// Only the POST/PUT body is URL encoded, with the configured charset when one is set.
			bodyData = (encode != null && encode.length() > 0) ? URLEncoder.encode(sendData, encode) : URLEncoder.encode(sendData);
		}
		
		// INBOUND_METHOD wins over METHOD, and a REST_OPTION `method` below overrides both after
		// being upper-cased.
		String cMethod 		= (inboundMthod!=null) ? inboundMthod : (String) prop.get("METHOD");		
		String uri = url;
		
		if(StringUtils.isNotBlank(restOption)) {
			JSONObject restOptionObj = parseJson(restOption);
			uri = changeUrl(url, restOptionObj, sendData);
			
			if(restOptionObj.containsKey("method")) {
				cMethod = restOptionObj.get("method").toString().toUpperCase();
			}
		} else {
			if (inboundExturi!=null && inboundExturi.trim().length()>0) {
				uri += "/"+inboundExturi;
			}
		}		
		
		HttpMethod method = null;
		
		// Only POST, PUT, DELETE and GET build a method object here.
		switch (HttpMethodType.getValue(cMethod)) {
			case POST: method = new PostMethod(uri); break;
			case PUT: method = new PutMethod(uri); break;
			case DELETE: method = new DeleteMethod(uri); break;
			case GET: method = new GetMethod(uri); break;
			default: break;
		}
		
		// A value of zero leaves the library's own connection timeout in place.
		if (connectionTimeout != 0) method.getParams().setParameter("http.connection.timeout", connectionTimeout);
		
		method.getParams().setParameter(HttpMethodParams.PROTOCOL_VERSION,HttpVersion.HTTP_1_0);		
		
        if (logger.isDebug() && "N".equals(testCallYn)) {
        	logger.debug("HttpClientAdapterServiceRest] SEND ("+adapterGroupName+") URL=["+url+"] ");
        	logger.debug("HttpClientAdapterServiceRest] SEND ("+adapterGroupName+") PARAMETER_NAME=["+parameterName+"] ");
        	logger.debug("HttpClientAdapterServiceRest] SEND ("+adapterGroupName+") ENCODE=["+encode+"] ");
        	logger.debug("HttpClientAdapterServiceRest] SEND ("+adapterGroupName+") RESPONSE_TYPE=["+responseType+"] ");
        	logger.debug("HttpClientAdapterServiceRest] SEND ("+adapterGroupName+") URL_ENCODE_YN=["+urlEncodeYn+"] ");
        	logger.debug("HttpClientAdapterServiceRest] SEND ("+adapterGroupName+") CONNECTION_TIMEOUT=["+connectionTimeout+"] ");
        }
		
		// POST/PUT carry the possibly URL-encoded body. GET/DELETE send `sendData` as query pairs,
		// which the library form-encodes.
		switch (HttpMethodType.getValue(cMethod)) {
		case POST:
		case PUT: ((EntityEnclosingMethod) method).setRequestBody(bodyData); break;
		case DELETE:
		case GET: 
			// The pairs come from a HashMap, so their order in the query string does not follow
			// the payload.
			HashMap<String,String> h = getParameters(sendData);
			NameValuePair params[] = new NameValuePair[h.size()];
			int count = 0;
			for (String key : h.keySet()) {
				String value = h.get(key);
				params[count] = new NameValuePair(key, value);
				count++;
			}
			method.setQueryString(params);
			break;
		default: break;
		}

		// Header Setting
		if (inboundHeader!=null && inboundHeader instanceof Properties) {
			Properties header = (Properties) inboundHeader;
			for (Object obj : header.keySet()) {
				String key = (String) obj;
				
				// httpCllient에서 자동생성하므로 길이는 제외
				if ("content-length".equals(key))
					continue;
				
				method.setRequestHeader(key, (String) header.get(key));
			}
		}		
		
		// Stays at -1 when no response arrives, which the finally block reports as the status.
		int status=-1;

		try {
            if (logger.isDebug() && "N".equals(testCallYn)) {
                logger.debug("HttpClientAdapterServiceRest] SEND ("+adapterGroupName+") = ["+sendData + "]");
                logger.debug("HttpClientAdapterServiceRest] SEND ("+adapterGroupName+") = "+CommonLib.getDumpMessage(sendData.getBytes()));
			}
            
            StopWatch stopWatch = new StopWatch();
            stopWatch.start();
            if (traceLevel >= 3) HttpMemoryLogger.txlog(adapterGroupName+adapterName, "SEND ["+sendData + "]"+CommonLib.getDumpMessage(sendData.getBytes()));
	
            try {
				// A ConnectException is rewrapped as a plain Exception, so it reaches the generic
				// handler below rather than the ConnectException one.
				status = mclient.executeMethod(method);
			} catch (ConnectException e) {
				throw new Exception("excuteMethod Exceptioin = " + e.getMessage());
			}
			
            stopWatch.stop();
            
			// Only 200 counts as success; 201 or 204 also throw.
			if (status != HttpStatus.SC_OK) {
				throw new Exception("http receive status fail value= "+status+" adapterName="+adapterGroupName + "." + adapterName+" uri ="+uri+" method="+cMethod);
			} 
			
			byte[] responseMessage = null;
			
			// The reply is decoded with the configured charset and re-encoded with the platform
			// default. For example, EUC-KR bytes come back in the JVM's default encoding.
			if (encode!=null && encode.length() > 0) {
				byte[] orgResponse = method.getResponseBody();
				String eucString = new String(orgResponse,encode);
				responseMessage = eucString.getBytes();
			} else {
				responseMessage = method.getResponseBody();
			}
			
            if (logger.isDebug() && "N".equals(testCallYn)) {
                logger.debug("HttpClientAdapterServiceRest] responseType ="+responseType);
                logger.debug("HttpClientAdapterServiceRest] RECV ("+adapterGroupName+") = ["+new String(responseMessage) + "]");
                logger.debug("HttpClientAdapterServiceRest] RECV ("+adapterGroupName+") = "+CommonLib.getDumpMessage(responseMessage));
			}
            
            // An asynchronous call only expects the exact bytes `dummy`. Any other reply throws,
            // and a round trip over 2000 ms is logged at info level.
            if ("ASYNC".equals(responseType)) {
            	
            	if (stopWatch.getTime() > 2000 && logger.isInfo()) logger.info("HttpClientAdapterServiceRest] dummy response time = " + stopWatch.toString() +" responseMessage="+new String(responseMessage));
            	
            	if (!Arrays.equals("dummy".getBytes(), responseMessage)) {
					if (traceLevel >= 3) HttpMemoryLogger.error(adapterGroupName+adapterName, "http return fail value= ["+responseMessage + "]"+CommonLib.getDumpMessage(responseMessage));
					throw new Exception("http return fail value= " + new String(responseMessage));
				}
				
				if (traceLevel >= 3) HttpMemoryLogger.txlog(adapterGroupName+adapterName, "RECV ["+new String(responseMessage) + "]"+CommonLib.getDumpMessage(responseMessage));				
				return null;
			}
			
			if (traceLevel >= 3) HttpMemoryLogger.txlog(adapterGroupName+adapterName, "RECV ["+new String(responseMessage) + "]"+CommonLib.getDumpMessage(responseMessage));
			
			return responseMessage;

		} catch (SocketTimeoutException ste) {
			if (traceLevel >= 3) HttpMemoryLogger.error(adapterGroupName+adapterName, "HttpClientAdapterServiceRest] SocketTimeoutException ("+adapterGroupName+") : "+ste.toString(), ste);
			logger.error("HttpClientAdapterServiceRest] SocketTimeoutException ("+adapterGroupName+") : "+ste.toString(), ste);
			throw ste;

		} catch (ConnectException ce) {		
			if (traceLevel >= 3) HttpMemoryLogger.error(adapterGroupName+adapterName, "HttpClientAdapterServiceRest] Connection Exception ("+adapterGroupName+") : " + ce.toString(), ce);
			logger.error("HttpClientAdapterServiceRest] Connection Exception ("+adapterGroupName+") : " + ce.toString(), ce);
			throw ce;

		} catch (Exception e) {
			if (traceLevel >= 3) HttpMemoryLogger.error(adapterGroupName+adapterName, e.toString(), e);
			logger.error("HttpClientAdapterServiceRest] Exception ("+adapterGroupName+") : "+e.toString(), e);
			throw e;

		} finally {
			
			// Runs on every path so the pooled connection is returned, even when executeMethod
			// failed.
			method.releaseConnection();
			if (status!=HttpStatus.SC_OK) {
	    		String[] msgArgs = new String[1];
				msgArgs[0]= String.valueOf(status);
				String resMsg = ExceptionUtil.make("RDCEAIAHA013",msgArgs);				
				if(logger.isDebug()) logger.debug(resMsg);
			}
		}
	}
	
	/**
	 * Any failure while reading `extraPath` or building the URL is logged and the unchanged url is
	 * returned.
	 */
	private String changeUrl(String url, JSONObject restOption, Object sendData) {
		try {
			String extraPath = (String)restOption.get("extraPath");
			url = getUrl(url, extraPath, sendData);
		} catch (Exception e) {
			logger.error("Failed to change url", e);
		}
		return url;
	}
	
	private String getUrl(String baseUrl, String extraPath, Object sendData) {
		if (StringUtils.isBlank(extraPath)) return baseUrl;

		if (baseUrl != null && !baseUrl.endsWith("/")) {
			baseUrl += "/";
		}
		extraPath = changeExtraUrlByData(extraPath, sendData);

		String targetUrl = baseUrl + extraPath;
		logger.debug("HttpClientAdapterServiceRest] after concatenate url=[" + targetUrl + "] ");
		return targetUrl;
	}
	
	/**
	 * Returns null for null input. A JSON array would fail the cast with a ClassCastException.
	 */
	private JSONObject parseJson(String message) throws Exception {
		if(message == null) return null;
		return (JSONObject)JSONValue.parse(message);
	}
	
	/**
	 * Replaces each `{name}` in the path with the payload field of that name. `{a/b}` walks nested
	 * objects and takes the last string found on the path. When the payload arrives as a String it
	 * is parsed into a new object, so the key removal below does not change the text that is sent.
	 * Any exception is logged and the path is returned as substituted so far.
	 */
	@SuppressWarnings("unchecked")
	public String changeExtraUrlByData(String extraPath, Object sendData) {
		
		try {
			if (StringUtils.contains(extraPath, '{')) {
				Pattern p = Pattern.compile("\\{(.*?)\\}");
				Matcher m = p.matcher(extraPath);
				JSONObject jsonObject;
				if(sendData instanceof JSONObject) {
					jsonObject = (JSONObject)sendData;
				} else {
					jsonObject = (JSONObject)JSONValue.parse((String)sendData);
				}

		        while (m.find()) {
		        	String urlVaribleId = m.group(1);
		        	String uriVariable = "";
		        	
		        	if(StringUtils.contains(urlVaribleId, "/")) {	// sublevel 변수를 사용하는 경우 변수명에 "/" 가 포함된다.
		        		String paths[] = urlVaribleId.split("/");
		        		JSONObject parentObj = jsonObject;
		        		
		        		for(String variablePath : paths) {
		        			Object tmpObj = parentObj.get(variablePath);
		        			if(tmpObj instanceof JSONObject) {
		        				parentObj = (JSONObject)tmpObj;
		        			} else if(tmpObj instanceof String){
		        				uriVariable = (String)parentObj.get(variablePath);
		        			}
		        		}
		        	} else {
		        			// A non-String value such as a number fails this cast, which ends the
		        			// substitution through the catch block.
		        			uriVariable = (String)jsonObject.get(urlVaribleId);
		        	}
		        	
					// A missing value encodes to null, and `StringUtils.replace` then leaves the
					// `{name}` placeholder in the path.
					extraPath = StringUtils.replace(extraPath, "{" + urlVaribleId + "}", encodePathSegment(uriVariable));
					// For a nested name such as `a/b` there is no top-level key of that name, so
					// nothing is removed.
					jsonObject.remove(urlVaribleId);		// 인자로 넣은 데이터는 제거하고 전송한다
		        }
			}
			logger.debug("HttpClientAdapterServiceRest] extand url=[" + extraPath + "] ");
		} catch (Exception e) {
			logger.error("Failed to change url", e);
		}

		return extraPath;
	}
	
	/**
	 * Encodes one path segment with the configured charset, or UTF-8 when none is set. `+` becomes
	 * `%20` and `/` stays encoded as `%2F`, so `a b/c` gives `a%20b%2Fc`.
	 */
	private String encodePathSegment(String value) throws UnsupportedEncodingException {
		if (value == null) return null;
		String charset = (encode != null && encode.length() > 0) ? encode : "UTF-8";
		String encoded = URLEncoder.encode(value, charset).replace("+", "%20");
		// A value of exactly `.` or `..` becomes `%2E` or `%2E%2E` so it is not read as a dot
		// segment. Dots inside longer values stay as they are.
		if (".".equals(encoded) || "..".equals(encoded)) {
			encoded = encoded.replace(".", "%2E");
		}
		return encoded;
	}
	
	/**
	 * Splits on `&` and then on the first `=` only. So `a=1&b=x=y&c` gives `{a=1, b=x=y}`: `c` is
	 * dropped for having no `=`, and a repeated key keeps its last value.
	 */
	private static HashMap<String, String> getParameters(String message) throws Exception {
		String[] messages = message.split("&");
		String[] data = null;
		HashMap<String, String> result = new HashMap<String, String>();
		
		for(int i=0; i<messages.length; i++) {
			data = messages[i].split("=",2);
			if(data.length==2)
				result.put(data[0], data[1]);
		}
		
		return result;
	}

}
