/*
 * Chooses an HttpClientAdapterService implementation from an HTTP type and method, and keeps
 * created services in a static map shared by all callers. The type string is resolved by
 * HttpClientAdapterServiceType.getValue into STANDARD, EXTORG, QUICS or REST. STANDARD and REST
 * then branch on the method string. Only non-null services are stored, keyed by httpType.
 */
package com.vallano.eai.adapter.http.client;

import com.vallano.eai.adapter.http.client.impl.HttpClientAdapterServiceAnnounce;
import com.vallano.eai.adapter.http.client.impl.HttpClientAdapterServiceChangedate;
import com.vallano.eai.adapter.http.client.impl.HttpClientAdapterServiceExtorg;
import com.vallano.eai.adapter.http.client.impl.HttpClientAdapterServiceGet;
import com.vallano.eai.adapter.http.client.impl.HttpClientAdapterServiceMemo;
import com.vallano.eai.adapter.http.client.impl.HttpClientAdapterServicePopup;
import com.vallano.eai.adapter.http.client.impl.HttpClientAdapterServicePost;
import com.vallano.eai.adapter.http.client.impl.HttpClientAdapterServiceQuics;
import com.vallano.eai.adapter.http.client.impl.HttpClientAdapterServiceRest;
import com.vallano.eai.adapter.http.client.impl.HttpClientAdapterServiceRestForKFTC;
import com.vallano.eai.adapter.http.client.impl.HttpClientAdapterServiceSoap;

import java.util.concurrent.ConcurrentHashMap;

/** 
 * HttpClientAdapterServiceFactory 
 */

public class HttpClientAdapterServiceFactory {

    /**
     * The key is httpType alone; httpMethod plays no part in it.
     */
    private static ConcurrentHashMap<String, HttpClientAdapterService> serviceMap = new ConcurrentHashMap<String, HttpClientAdapterService>();
    
    /** 
     * @param httpType
     * @param httpMethod
     * @return httpType, httpMethod 에 맞는 서비스, 없으면 null
     */
    public static HttpClientAdapterService createFactory(String httpType, String httpMethod) {
        // httpType, httpMethod 를 기준으로 하여 AdapterService를 만든다.

        if(serviceMap.contains(httpType)) {
        	return serviceMap.get(httpType);
        }
                
        
        HttpClientAdapterService service = null;
        
        // A type resolving to any other constant takes the default branch and leaves service null.
        switch(HttpClientAdapterServiceType.getValue(httpType)) {
        case STANDARD : 
            // Methods are matched exactly against GET, POST, SOAP, MEMO, ANN, POPUP and CDSVC; any
            // other value, including null, leaves service null.
            if(HttpClientAdapterServiceKey.METHOD_GET.equals(httpMethod)) {
                service = new HttpClientAdapterServiceGet();
            } else if(HttpClientAdapterServiceKey.METHOD_POST.equals(httpMethod)) {
                service = new HttpClientAdapterServicePost();
            } else if(HttpClientAdapterServiceKey.METHOD_SOAP.equals(httpMethod)) {
                service = new HttpClientAdapterServiceSoap();
            } else if("MEMO".equals(httpMethod)) {
            	service = new HttpClientAdapterServiceMemo();
            }else if("ANN".equals(httpMethod)) {
            	service = new HttpClientAdapterServiceAnnounce();
            }else if("POPUP".equals(httpMethod)) {
            	service = new HttpClientAdapterServicePopup();
            }else if("CDSVC".equals(httpMethod)) {
            	service = new HttpClientAdapterServiceChangedate();
            }
            break;
        // EXTORG and QUICS ignore httpMethod and always build the same service.
        case EXTORG :
            service = new HttpClientAdapterServiceExtorg();
            break;
        case QUICS:
            service = new HttpClientAdapterServiceQuics();
            break;
        case REST:
            // Only "KFTC" selects the KFTC variant; every other method, null included, gets the
            // generic REST service.
            if("KFTC".equals(httpMethod)) {
                service = new HttpClientAdapterServiceRestForKFTC();
            } else
                service = new HttpClientAdapterServiceRest();
            break;
        default :
            break;
        }
        
        // A null result is returned to the caller without being stored.
        if(service != null) {
            serviceMap.put(httpType, service);
            return service;
        } else {
            return null;
        }
    }

}
