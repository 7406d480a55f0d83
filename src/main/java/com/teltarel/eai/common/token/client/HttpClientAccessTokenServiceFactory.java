/*
 * Returns one shared HttpClientAccessTokenService per type name, building it on the first request
 * and keeping it in a static map, so later calls with the same type get the same instance.
 */
package com.teltarel.eai.common.token.client;

import com.teltarel.eai.common.token.client.impl.HttpClientAccessTokenServiceForKFTC;

import java.util.concurrent.ConcurrentHashMap;

/**
 * A factory for creating HttpClientAccessTokenService objects.
 */
public class HttpClientAccessTokenServiceFactory {

	private static ConcurrentHashMap<String, HttpClientAccessTokenService> services = new ConcurrentHashMap<String, HttpClientAccessTokenService>();
	
	/**
	 * Create HttpClientAccessTokenService object.
	 * 
	 * @param type the type of HttpClientAccessTokenService
	 * @return HttpClientAccessTokenService object
	 */
    public static HttpClientAccessTokenService createFactory(String type) {
    	// ConcurrentHashMap rejects null keys, so a null type throws NullPointerException here.
    	if(services.containsKey(type))
    	{
    		return services.get(type);
    	}
    	else
    	{
	        HttpClientAccessTokenService service = null;
	        
	        String key = type;
			// Only "KFTC" has an implementation; any other type leaves service null, which is
			// returned but never cached, so each later call for that type runs this switch again.
			switch (key) {
	        case "KFTC":
	            service = new HttpClientAccessTokenServiceForKFTC();
	        }
	        
	        if(service != null){
	            services.put(type,service);
	        }
	        
	        return service;
    	}		
    }

}
