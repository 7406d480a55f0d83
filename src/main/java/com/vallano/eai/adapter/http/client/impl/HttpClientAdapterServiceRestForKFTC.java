/*
 * Sends one message to a REST endpoint with Apache Commons HttpClient 3 and an OAuth2
 * Authorization header, and returns the raw response bytes. execute calls super.setting(prop)
 * first and then reads the inherited fields url, client, encode, timeout and logger. It builds the
 * target URL with changeUrl, which appends extraPath through getUrl and can fill {name}
 * placeholders from the message. For POST and PUT it sends EAI_BODY as the body; for GET and
 * DELETE it sends EAI_HEADER as query parameters. The token comes from the shared
 * AccessTokenManager, and certain rsp_code values cause one token refresh and one resend of the
 * same request.
 */
package com.vallano.eai.adapter.http.client.impl;

import com.vallano.eai.adapter.http.HttpMemoryLogger;
import com.vallano.eai.adapter.http.HttpMethodType;
import com.vallano.eai.adapter.http.client.HttpClientAdapterServiceKey;
import com.vallano.eai.adapter.http.client.HttpClientAdapterServiceSupport;
import com.vallano.eai.adapter.http.secure.CustomHttpsSocketFactory;

import com.vallano.eai.common.exception.ExceptionUtil;
import com.vallano.eai.common.util.CommonLib;
import com.teltarel.eai.common.token.AccessTokenManager;
import com.teltarel.eai.common.token.OAuth2AccessTokenVO;

import java.io.StringReader;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpMethodBase;
import org.apache.commons.httpclient.HttpVersion;
import org.apache.commons.httpclient.NameValuePair;
import org.apache.commons.httpclient.methods.DeleteMethod;
import org.apache.commons.httpclient.methods.EntityEnclosingMethod;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.PutMethod;
import org.apache.commons.httpclient.protocol.Protocol;
import org.apache.commons.httpclient.protocol.SSLProtocolSocketFactory;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.time.StopWatch;
import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;
import org.springframework.web.util.UriComponents;
import org.springframework.web.util.UriComponentsBuilder;

public class HttpClientAdapterServiceRestForKFTC extends HttpClientAdapterServiceSupport implements HttpClientAdapterServiceKey {

	/**
	 * REST_OPTION "type" value that makes changeUrl expand {name} placeholders in the URL; any
	 * other type only appends extraPath.
	 */
	public static final String TYPE_VARIABLE_URL_REQUEST = "variableUrlRequest";
	public static final String TYPE_SIMPLE_REQUEST = "simpleRequest";

	public static final String 	HTTP_HEADER 	= "HTTP_HEADER";
	/**
	 * Top-level keys of a JSN request message: EAI_BODY becomes the POST/PUT body, and EAI_HEADER
	 * becomes the GET/DELETE query parameters; either one can also supply URL variables.
	 */
	public static final String 	EAI_HEADER 		= "EAI_HEADER";
	public static final String 	EAI_BODY 		= "EAI_BODY";

	/**
	 * Property holding a JSON object with keys type, extraPath and method, e.g.
	 * {"type":"variableUrlRequest","extraPath":"users/{id}","method":"GET"}.
	 */
	public static final String REST_OPTION    	= "REST_OPTION";
	public static final String REST_TYPE    	= "type";
	public static final String REST_EXTRA_PATH	= "extraPath";
	public static final String REST_METHOD 		= "method";

	public static final String HEADER_CONTENT_TYPE 	= "Content-Type";

	/**
	 * rsp_code values in a non-ASYNC response that cause exactly one new token fetch and one
	 * resend; the resent response is not checked against this list again.
	 */
	public static final List<String> RETRY_RESPONSE_CODE 		= Arrays.asList("O0001","O0002","O0003");

	/**
	 * Returns the response bytes, or null when responseType is ASYNC and the body is the literal
	 * "dummy"; every other outcome throws.
	 */
	@Override
	public Object execute(Properties prop, byte[] data) throws Exception {
		// Must come first: every inherited field read below is used only after this call.
		super.setting(prop);

		String messageType = prop.getProperty("MESSAGE_TYPE", "JSN");

		String 			restOptionData 	= prop.getProperty(REST_OPTION);
		JSONObject 		restOptionObject = parseJson(restOptionData);

		// A missing REST_OPTION property reaches here as null, because parseJson returns null for
		// null input.
		if(restOptionObject == null) {
			throw new Exception("OptionData parsing result is NULL");
		}

		String			type 		= (String)restOptionObject.get(REST_TYPE);
		String			extraPath	= (String)restOptionObject.get(REST_EXTRA_PATH);
		// A missing method key defaults to POST; any value the switch below does not match is sent
		// as GET.
		String			rmethod 	= restOptionObject.containsKey(REST_METHOD) ? (String)restOptionObject.get(REST_METHOD) : "POST";

		byte[] responseMessage = null;
		// Decoded with the platform default charset; it is decoded again with encode further down
		// when encode is set.
		String sendData = new String(data);
		Object eaiHeader = null;
		Object eaiBody = null;

		HttpMethodBase requestMethod = null;
		int status = -1;
		HttpClient mclient = client;

		HashMap<String, String> header = new HashMap<String, String>();

		// Uses the default-charset text, before re-decoding or URL encoding. changeUrl never
		// throws: on error it logs and returns whatever URL it had built so far.
		String uri = changeUrl(messageType, url, restOptionData, sendData) ;
		switch (HttpMethodType.getValue(rmethod)) {
		case POST:
			requestMethod = new PostMethod(uri);
			break;

		case PUT:
			requestMethod = new PutMethod(uri);
			break;

		case DELETE:
			requestMethod = new DeleteMethod(uri);
			break;

		case GET:
			requestMethod = new GetMethod(uri);
			break;

		default:
			requestMethod = new GetMethod(uri);
			break;		
		}

		// -1 keeps the client default; 0 is passed through and means no read timeout.
		if (timeout > -1) {
			requestMethod.getParams().setSoTimeout(timeout);
		}

		// A connection timeout of 0 leaves the client-level setting untouched.
		if (connectionTimeout != 0) {
			requestMethod.getParams().setParameter("http.connection.timeout", connectionTimeout);
		}

		// Each request goes out as HTTP/1.0.
		requestMethod.getParams().setParameter("http.protocol.version", HttpVersion.HTTP_1_0);

		if (url.startsWith("https"))
		{
			// Protocol.registerProtocol is static, so this replaces the https handler for every
			// HttpClient in the JVM, on every https call.
			Protocol.registerProtocol("https", new Protocol("https", new CustomHttpsSocketFactory( new SSLProtocolSocketFactory()), 443));
		}



		// Send details are logged only at debug level and only when testCallYn is "N".
		if (logger.isDebug() && "N".equals(testCallYn)) {

			logger.debug(new StringBuilder("HttpClientAdapterServiceRestForKFTC] SEND (").append(adapterGroupName).append(") URL=[").append(url).append("] ").toString());
			logger.debug(new StringBuilder("HttpClientAdapterServiceRestForKFTC] SEND (").append(adapterGroupName).append(") PARAMETER_NAME=[").append(parameterName).append("] ").toString());
			logger.debug(new StringBuilder("HttpClientAdapterServiceRestForKFTC] SEND (").append(adapterGroupName).append(") ENCODE=[").append(encode).append("] ").toString());
			logger.debug(new StringBuilder("HttpClientAdapterServiceRestForKFTC] SEND (").append(adapterGroupName).append(") RESPONSE_TYPE=[").append(responseType).append("] ").toString());
			logger.debug(new StringBuilder("HttpClientAdapterServiceRestForKFTC] SEND (").append(adapterGroupName).append(") URL_ENCODE_YN=[").append(urlEncodeYn).append("] ").toString());
			logger.debug(new StringBuilder("HttpClientAdapterServiceRestForKFTC] SEND (").append(adapterGroupName).append(") CONNECTION_TIMEOUT=[").append(connectionTimeout).append("] ").toString());
			logger.debug(new StringBuilder("HttpClientAdapterServiceRestForKFTC] SEND (").append(adapterGroupName).append(") REST_OPTION=[").append(restOptionData).append("] ").toString());
		}


		// The charset is set on the shared client's params, not on this request. If the charset is
		// unsupported, the exception is logged and sendData keeps its default-charset decoding.
		if (encode != null && encode.length() > 0) {
			try {
				mclient.getParams().setContentCharset(encode);
				sendData = new String(data, encode);
			} catch (Exception e) {
				if(logger.isError()) {
					logger.error(new StringBuilder("HttpClientAdapterServiceRestForKFTC] ENCODE(").append(encode).append(") ERROR : ").append(e.toString()).toString());
					logger.error(new StringBuilder("HttpClientAdapterServiceRestForKFTC] ENCODE(").append(encode).append(") SKIP ").toString());
				}
			}
		}

		// The single-argument URLEncoder.encode uses the platform default charset, and the encoded
		// text is what gets parsed below.
		if("Y".equals(urlEncodeYn)){
			sendData = URLEncoder.encode(sendData);
		}

		// Only JSN messages are split into header and body; for other types neither is set, so no
		// body or query parameters are sent.
		if( "JSN".equals(messageType) ) {
			JSONObject dataObject = parseJson(sendData);
			if(dataObject != null) {
				eaiHeader = dataObject.containsKey(EAI_HEADER) ? dataObject.get(EAI_HEADER) : null;
				eaiBody = dataObject.containsKey(EAI_BODY) ? dataObject.get(EAI_BODY) : null;
			}
		}

		switch (HttpMethodType.getValue(rmethod)) {
		case POST:
		case PUT:

			// The body is set only when EAI_BODY exists; a JSONObject's toString produces its JSON
			// text.
			requestMethod.setRequestHeader(HEADER_CONTENT_TYPE, new StringBuilder("application/json; charset=").append(encode).toString());
			if(eaiBody != null) {
				((EntityEnclosingMethod)requestMethod).setRequestBody(eaiBody.toString());
			}
			break;

		case DELETE:
		case GET:
			// Parameters come from a HashMap, so their order in the query string is not defined.
			HashMap<String, String> h = getParameters(eaiHeader);

			// The array is sized to the map, so the loop fills every slot.
			NameValuePair [] params = new NameValuePair[h.size()];
			int count = 0;
			for (String key : h.keySet()) {
				String value = h.get(key);
				params[count] = new NameValuePair(key, value);
				count++;
			}

			requestMethod.setQueryString(params);			
			break;

		default:
			break;
		}

		// One manager instance is shared, and it caches tokens per adapterGroupName.
		AccessTokenManager tokenManager = AccessTokenManager.getInstance();

		OAuth2AccessTokenVO accessToken = (OAuth2AccessTokenVO)tokenManager.getAccessTokenVO(adapterGroupName);
		// A new token is requested only when none is cached or the cached one has expired.
		if(accessToken == null || accessToken.isExpired()) {
			accessToken = (OAuth2AccessTokenVO)tokenManager.retryAccessTokenVO(adapterGroupName, prop);
		}

		// The header value is taken whole from the token object, including any scheme prefix it
		// carries.
		requestMethod.setRequestHeader("Authorization" , accessToken.getAuthorization());

		if(logger.isDebug() && "N".equals(testCallYn)) {
			logger.debug(new StringBuilder("HttpClientAdapterServiceRestForKFTC] SEND (").append(adapterGroupName).append(") TOKEN = [****]").toString());
		}

		//check header 
		if (header.size()>0){
			for(String key : header.keySet())
			{
				requestMethod.setRequestHeader(key, header.get(key));
			}
		}

		try {			

			if (logger.isDebug() && "N".equals(testCallYn)) {
				logger.debug(new StringBuilder("HttpClientAdapterServiceRestForKFTC] SEND (").append(adapterGroupName).append(") = [").append(sendData).append("]").toString());
				logger.debug(new StringBuilder("HttpClientAdapterServiceRestForKFTC] SEND (").append(adapterGroupName).append(") = ").append(CommonLib.getDumpMessage(sendData.getBytes())).toString());
			}

			// Times only the HTTP exchange; the ASYNC branch uses it to report replies slower than
			// 2000 ms.
			StopWatch stopWatch  = new StopWatch();
			stopWatch.start();

			// At trace level 3 or higher the payload and its dump are also written to
			// HttpMemoryLogger.
			if (traceLevel >= 3 ) {  
				HttpMemoryLogger.txlog(new StringBuilder(String.valueOf(adapterGroupName)).append(adapterName).toString(), new StringBuilder("SEND [").append(sendData).append("]").append(CommonLib.getDumpMessage(sendData.getBytes())).toString());
			}

			try {
				// A ConnectException is wrapped in a plain Exception here, so it reaches the
				// generic catch below rather than the ConnectException catch.
				status = mclient.executeMethod(requestMethod);
			} catch(ConnectException e) {
				throw new Exception(new StringBuilder("excuteMethod Exceptioin = ").append(e.getMessage()).toString());
			}
			stopWatch.stop();
			//check status
			if(status != 200) {
				throw new Exception(new StringBuilder("http receive status fail value= ").append(status).append(" adapterName=").append(adapterGroupName).append(".").append(adapterName).append(" uri =").append(uri).append(" method=").append(rmethod).toString());	
			}
			responseMessage = requestMethod.getResponseBody();

			if (logger.isDebug() && "N".equals(testCallYn)) {
				logger.debug(new StringBuilder("HttpClientAdapterServiceRestForKFTC] responseType =").append(responseType).toString());
				logger.debug(new StringBuilder("HttpClientAdapterServiceRestForKFTC] RECV (").append(adapterGroupName).append(") = [").append(new String(responseMessage)).append("]").toString());
				logger.debug(new StringBuilder("HttpClientAdapterServiceRestForKFTC] RECV (").append(adapterGroupName).append(") = ").append(CommonLib.getDumpMessage(responseMessage)).toString());
			}

			// In ASYNC mode the peer must reply with the bytes of "dummy", compared against the
			// default-charset encoding; any other body throws.
			if("ASYNC".equals(responseType)){
				if(stopWatch.getTime() >2000 && logger.isInfo()){
					logger.info(new StringBuilder("HttpClientAdapterServiceRestForKFTC] dummy response time = ").append(stopWatch.toString()).append(" responseMessage=").append(new String(responseMessage)).toString());
				}
				if (!Arrays.equals(("dummy").getBytes(), responseMessage)) {
					if (traceLevel >= 3 ) {  
						HttpMemoryLogger.error(new StringBuilder(String.valueOf(adapterGroupName)).append(adapterName).toString(), new StringBuilder("http return fail value= [").append(new String(responseMessage)).append("]").append(CommonLib.getDumpMessage(responseMessage)).toString());
					}
					throw new Exception(new StringBuilder("http return fail value= ").append(new String(responseMessage)).toString());
				}
				if (traceLevel >= 3 ) {  
					HttpMemoryLogger.txlog(new StringBuilder(String.valueOf(adapterGroupName)).append(adapterName).toString(), new StringBuilder("RECV [").append(new String(responseMessage)).append("]").append(CommonLib.getDumpMessage(responseMessage)).toString());
				}
				return null;
			} else {

				// Decoded with encode; the debug lines above decode with the platform default
				// charset.
				JSONObject message = parseJson(new String(responseMessage, encode));

				if(message == null) {
					throw new Exception("responseMessage parsing result is NULL");
				}
				// A missing rsp_code gives null, which the list does not contain, so no retry
				// happens.
				String rspCode		= (String) message.get("rsp_code");
				String rspMessage 	= (String) message.get("rsp_message");

				if( RETRY_RESPONSE_CODE.contains(rspCode) ) {

					if(logger.isDebug() && "N".equals(testCallYn)) {
						logger.debug(new StringBuilder("HttpClientAdapterServiceRestForKFTC] retry access token response code = [").append(rspCode).append("] message = [").append(rspMessage).append("]").toString());
					}

					// Always fetches a fresh token here, even if the cached one has not expired,
					// and then resends the same method object with the header replaced.
					accessToken = (OAuth2AccessTokenVO)tokenManager.retryAccessTokenVO(adapterGroupName, prop);
					requestMethod.setRequestHeader("Authorization" , accessToken.getAuthorization());

					if(logger.isDebug() && "N".equals(testCallYn)) {
						logger.debug(new StringBuilder("HttpClientAdapterServiceRestForKFTC] SEND (").append(adapterGroupName).append(") RETRY TOKEN = [****]").toString());
					}
					try {
						status = mclient.executeMethod(requestMethod);
					} catch(ConnectException e) {
						throw new Exception(new StringBuilder("retry excuteMethod Exceptioin = ").append(e.getMessage()).toString());
					}
					if(status != 200) {
						throw new Exception(new StringBuilder("retry http receive status fail value= ").append(status).append(" adapterName=").append(adapterGroupName).append(".").append(adapterName).append(" uri =").append(uri).append(" method=").append(rmethod).toString());	
					}					
					// The retried body is returned without being parsed or checked.
					responseMessage = requestMethod.getResponseBody();

					if (logger.isDebug() && "N".equals(testCallYn)) {
						logger.debug(new StringBuilder("HttpClientAdapterServiceRestForKFTC] responseType =").append(responseType).toString());
						logger.debug(new StringBuilder("HttpClientAdapterServiceRestForKFTC] retry RECV (").append(adapterGroupName).append(") = [").append(new String(responseMessage)).append("]").toString());
						logger.debug(new StringBuilder("HttpClientAdapterServiceRestForKFTC] retry RECV (").append(adapterGroupName).append(") = ").append(CommonLib.getDumpMessage(responseMessage)).toString());
					}
				}

				if (traceLevel >= 3 ) {  
					HttpMemoryLogger.txlog(new StringBuilder(String.valueOf(adapterGroupName)).append(adapterName).toString(), new StringBuilder("RECV [").append(new String(responseMessage)).append("]").append(CommonLib.getDumpMessage(responseMessage)).toString());
				}

				return responseMessage;
			}
		} catch (SocketTimeoutException ste) {
			if (traceLevel >= 3 ) {  
				HttpMemoryLogger.error(new StringBuilder(String.valueOf(adapterGroupName)).append(adapterName).toString(), new StringBuilder("HttpClientAdapterServiceRestForKFTC] SocketTimeoutException (").append(adapterGroupName).append(") : ").append(ste.toString()).toString(), ste);
			}
			logger.error(new StringBuilder("HttpClientAdapterServiceRestForKFTC] SocketTimeoutException (").append(adapterGroupName).append(") : ").append(ste.toString()).toString(), ste);
			throw ste;
		} catch (ConnectException ce) {
			if (traceLevel >= 3 ) {  
				HttpMemoryLogger.error(new StringBuilder(String.valueOf(adapterGroupName)).append(adapterName).toString(), new StringBuilder("HttpClientAdapterServiceRestForKFTC] Connection Exception (").append(adapterGroupName).append(") : ").append(ce.toString()).toString(), ce);
			}
			logger.error(new StringBuilder("HttpClientAdapterServiceRestForKFTC] Connection Exception (").append(adapterGroupName).append(") : ").append(ce.toString()).toString(), ce);
			throw ce;
		} catch (Exception e) {
			if (traceLevel >= 3 ) {  
				HttpMemoryLogger.error(new StringBuilder(String.valueOf(adapterGroupName)).append(adapterName).toString(), e.toString(), e);
			}
			logger.error(new StringBuilder("HttpClientAdapterServiceRestForKFTC] Exception (").append(adapterGroupName).append(") : ").append(e.toString()).toString(), e);
			throw e;
		} finally {
			// Runs on every path so the connection goes back to the client. status is still -1 if
			// executeMethod never completed, and -1 is then logged as the status.
			requestMethod.releaseConnection();
			if(status != 200) {
				// This message is only written to the debug log; it is not thrown.
				String resMsg = ExceptionUtil.make("RDCEAIAHA013",new String[] {String.valueOf(status)});
				if(logger.isDebug())
					logger.debug(resMsg);
			}			
		}

	}

	/**
	 * Turns EAI_HEADER into query parameters. A JSONObject gives key to value.toString(), with
	 * null kept as null. Any other value is cast to String and read as "a=1&b=x=y", which gives
	 * {a=1, b=x=y}; pieces without "=" are dropped. Null input gives an empty map.
	 */
	private HashMap<String, String> getParameters(Object message ) throws Exception {

		HashMap<String, String> result = new HashMap<String, String>();
		if(message != null) {
			if(message instanceof JSONObject) {
				JSONObject jsonObject = (JSONObject)message;

				for (Object key : jsonObject.keySet()) {
					result.put((String)key, jsonObject.get(key) == null ? null : jsonObject.get(key).toString());
				}
				return result;
			} else {

				String [] messages = ((String)message).split("&");
				String [] data = null;

				for (int i = 0 ; i < messages.length ; i++) {
					// The limit of 2 keeps any further "=" inside the value, and a later duplicate
					// key overwrites an earlier one.
					data = messages[i].split("=", 2);
					if(data.length == 2) {
						result.put(data[0], data[1]);
					}
				}
				return result;
			}
		}


		return result;
	}

	/**
	 * Returns null for null input, and also when json-simple cannot parse the text. Valid JSON
	 * that is not an object, such as an array, fails the cast with ClassCastException.
	 */
	private JSONObject parseJson(String message) throws Exception {
		if(message == null) {
			return null;
		}

		return (JSONObject)JSONValue.parse(message);
	}

	/**
	 * dom4j parse of the whole string; malformed XML throws a DocumentException.
	 */
	private Document convertXmlDocument(String message) throws Exception {
		SAXReader builder = new SAXReader();
		Document document = builder.read(new StringReader(message));
		return document;
	}

	private String changeUrl(String messageType, String url, String restOption, Object sendData ) {
		String result = url;

		if("JSN".equals(messageType) || "XML".equals(messageType) ) {

			try {	
				if(!StringUtils.isBlank(restOption)) {

					JSONObject restOptionObject = parseJson(restOption);

					if(restOptionObject == null) {
						throw new Exception("restOption is NULL");
					}

					String type 		= (String)restOptionObject.get(REST_TYPE);
					String extraPath 	= (String)restOptionObject.get(REST_EXTRA_PATH);
					// Unlike execute, no POST default is applied here. If the switch below matches
					// no case, dataObject stays null and the loop throws; the catch then returns
					// the URL with extraPath appended but its placeholders unexpanded.
					String method 		= (String)restOptionObject.get(REST_METHOD);

					// extraPath is appended before placeholder matching, so placeholders may sit
					// in either the base URL or extraPath.
					result = getUrl(result, extraPath);					
					
					if(TYPE_VARIABLE_URL_REQUEST.equals(type)) {
						HashMap<String, String> uriVariables = new HashMap<String, String>();

						if( "JSN".equals(messageType) ) {
							JSONObject dataObject = null;
							JSONObject jsonObject;
							if(sendData instanceof JSONObject){
								jsonObject = (JSONObject) sendData;
							}else{
								jsonObject = (JSONObject)JSONValue.parse((String)sendData);
							}

							switch (HttpMethodType.getValue(method)) {
							case POST:
							case PUT:
								dataObject = jsonObject.containsKey(EAI_BODY) ? (JSONObject)jsonObject.get(EAI_BODY) : null;
								break;

							case DELETE:
							case GET:
								dataObject = jsonObject.containsKey(EAI_HEADER) ? (JSONObject)jsonObject.get(EAI_HEADER) : null;
								break;

							default:
								break;
							}


							for (Object key : dataObject.keySet()) {

								// Only keys whose {key} appears after index 0 become variables;
								// the rest of the keys are ignored here.
								if(result.indexOf(new StringBuilder("{").append(key).append("}").toString()) > 0 ) {
									uriVariables.put((String)key, dataObject.get(key) == null ? null : dataObject.get(key).toString());
								}
							}
						} else if( "XML".equals(messageType) ) {
							Document doc;
							if (sendData instanceof Document){
								doc = (Document) sendData;
							}else{
								doc = convertXmlDocument((String)sendData);
							}
							// For XML, only direct children of the root element are matched, by
							// element name, and their text becomes the value.
							for (Object branch : doc.getRootElement().elements()) {
								if (result.indexOf(new StringBuilder("{").append(((Element) branch).getName()).append("}").toString()) > 0) {
									uriVariables.put(((Element) branch).getName(),
											((Element) branch).getText());
								}
							}
						}					


						// With no matches the URL keeps any literal {name} text.
						if(uriVariables.size() > 0) {

							// If the URL has a placeholder with no entry in the map, Spring throws
							// IllegalArgumentException, and the catch returns the unexpanded URL.
							UriComponents uriComponents = UriComponentsBuilder.fromUriString(result).buildAndExpand(uriVariables);    
							result = uriComponents.toUriString();

							logger.debug(new StringBuilder("HttpClientAdapterServiceRestForKFTC] after extand url=[").append(result).append("] ").toString());
						}
					}					
				}
			} catch(Exception e) {
				logger.error("Failed to change url", e);
			}

		}		
		return result; 
	}

	private String getUrl(String baseUrl, String extraPath) {

		String targetUrl = null;

		if(StringUtils.isBlank(extraPath)) {
			targetUrl = baseUrl;

		} else {
			if(baseUrl != null && !baseUrl.endsWith("/")) {
				baseUrl =  new StringBuilder(String.valueOf(baseUrl)).append("/").toString();
			}

			targetUrl = new StringBuilder(String.valueOf(baseUrl)).append(extraPath).toString();

			logger.debug(new StringBuilder("HttpClientAdapterServiceRestForKFTC] after concatenate url=[").append(targetUrl).append("] ").toString());
		}

		return targetUrl;
	}

}
