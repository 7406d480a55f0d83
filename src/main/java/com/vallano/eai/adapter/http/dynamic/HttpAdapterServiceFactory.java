/*
 * Resolves an adapter type string to an HttpAdapterService for the dispatching servlets. Case does
 * not matter, since the type goes through HttpAdapterServiceType.getValue. Each created service is
 * stored in a static concurrent map under the type string as given.
 */
package com.vallano.eai.adapter.http.dynamic;

import com.vallano.eai.adapter.http.dynamic.impl.HttpAdapterServiceChnl;
import com.vallano.eai.adapter.http.dynamic.impl.HttpAdapterServicePass;
import com.vallano.eai.adapter.http.dynamic.impl.HttpAdapterServiceRest;
import com.vallano.eai.adapter.http.dynamic.impl.HttpAdapterServiceStandard;

import java.util.concurrent.ConcurrentHashMap;

public class HttpAdapterServiceFactory {
	private static ConcurrentHashMap<String, HttpAdapterService> serviceCache = new ConcurrentHashMap<String, HttpAdapterService>();
	
	public static HttpAdapterService createFactory(String type) {
		if (serviceCache.contains(type) == true) {
			return serviceCache.get(type);
		}
		
		HttpAdapterService service = null;
		
		switch (HttpAdapterServiceType.getValue(type)) {
			case STANDARD :
				service = new HttpAdapterServiceStandard();
				break;
			case CHNL :
				service = new HttpAdapterServiceChnl();
				break;
			case PASS :
				service = new HttpAdapterServicePass();
				break;
			case REST :
				service = new HttpAdapterServiceRest();
				break;
			// UNKNOWN leaves service null, so null is returned and nothing is stored.
			default :
				break;
		}
		
		if (service != null) {
			serviceCache.put(type, service);
			return service;
		}
		
		return null;
	}
}
