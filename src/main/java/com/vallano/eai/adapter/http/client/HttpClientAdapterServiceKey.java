/*
 * Shared names for the HTTP client adapter. Most constants are property keys read from adapter
 * Properties. Some are literal values compared against those properties, such as the GET, POST and
 * SOAP method names that the factory matches. The int constant is a default timeout value.
 */
package com.vallano.eai.adapter.http.client;

/** 
 * HttpClientAdapterServiceKey 
 */

public interface HttpClientAdapterServiceKey {
    
    public static final String URL = "URL";
    /**
     * HttpClientAdapterMain reads this key and passes its value to the factory as httpMethod.
     */
    public static final String METHOD = "METHOD";
    public static final String PARAMETER_NAME = "PARAMETER_NAME";
    public static final String ENCODE = "ENCODE";
    /**
     * Values of the METHOD property matched exactly in the factory's STANDARD branch.
     */
    public static final String METHOD_GET = "GET";
    public static final String METHOD_POST = "POST";
    
    public static final String RESPONSE_TYPE = "RESPONSE_TYPE";
    
    public static final String METHOD_SOAP = "SOAP";
    /**
     * SOAPAction is the HTTP header name used by SOAP 1.1 requests.
     */
    public static final String METHOD_SOAP_ACTION = "SOAPAction";
    
    public static final String REST_OPTION                              = "REST_OPTION";
    
    /**
     * Keys for tuning HTTP connection management, read from adapter properties.
     */
    public static final String HTTP_CONNECTION_STALE_CHECKING_ENABLED   = "HTTP_CONNECTION_STALE_CHECKING_ENABLED";

    public static final String HTTP_MAX_CONNECTION_PER_HOST             = "HTTP_MAX_CONNECTION_PER_HOST";

    public static final String HTTP_MAX_TOTAL_CONNECTIONS               = "HTTP_MAX_TOTAL_CONNECTIONS";
    
    public static final String PARAMETER_MESSAGE        = "_message_";
    
    // URL encode 여부
    public static final String URL_ENCODE_YN = "URL_ENCODE_YN";
    
    // parameter를 request body 로 설정할지 여부
    public static final String REQUEST_BODY_YN = "REQUEST_BODY_YN";
        
    // 연결 timeout 설정값
    public static final String CONNECTION_TIMEOUT = "CONNECTION_TIMEOUT";
    
    // Socket timeout 설정값
    public static final String HTTP_TIME_OUT = "HTTP_TIME_OUT";

    // timeout 디폴트 값
    public static final int DEFAULT_TIME_OUT = 30000;
    
    
    // TestCall 을 할지 여부
    public static final String TESTCALL_YN = "TESTCALL_YN";
    
    public static final String TRACE_LEVEL = "TRACE_LEVEL";
    
    /**
     * Key for a Y/N style property, named like the other *_YN keys.
     */
    public static final String TWOWAY_YN = "TWOWAY_YN";

    // SSL 통신을 위한 설정
    public static final String KEYSTORE_PATH = "KEYSTORE_PATH";
    public static final String TRUSTSTORE_PATH = "TRUSTSTORE_PATH";
    /**
     * One password key sits beside both the keystore and truststore path keys.
     */
    public static final String STORE_PWD = "STORE_PWD";
}
