/*
 * Hands out one shared WLIAdapter per adapter type code, keyed by the codes in Keys. A single
 * factory instance owns a HashMap cache: getWLIAdapter reads it and, on a miss, calls
 * createAdapter, which builds the adapter for that code and stores it so later calls reuse the
 * same object. Codes that createAdapter does not handle yield no adapter, and the lookup then
 * fails with an unchecked exception.
 */
package com.vallano.eai.adapter;

import com.vallano.eai.adapter.http.HttpClientAdapter;
import com.vallano.eai.adapter.http.HttpExtOrgClientAdapter;
import com.vallano.eai.adapter.http.HttpQuicsClientAdapter;
import com.vallano.eai.adapter.ims.IMSAdapter;
import com.vallano.eai.adapter.wca.SNAAdapterClient;

import java.lang.reflect.Method;
import java.util.HashMap;

public class WLIAdapterFactory {
	
	/**
	 * Created eagerly at class load; newInstance returns this same object, so every caller shares
	 * one adapter cache.
	 */
	private final static WLIAdapterFactory factory = new WLIAdapterFactory();
	private HashMap adapterMap = new HashMap();
	
	private WLIAdapterFactory(){
		// The HTTP adapter is cached up front, so a TYPE_HTTP request is served from the map
		// without entering createAdapter.
		adapterMap.put(Keys.TYPE_HTTP, new HttpClientAdapter());
	}
	
	public static WLIAdapterFactory newInstance() {
		return factory;
	}
	
	public WLIAdapter getWLIAdapter(String adapterName) throws Exception {
		WLIAdapter adapter = (WLIAdapter)adapterMap.get(adapterName);
		
		if (adapter == null) {
			adapter = createAdapter(adapterName);
		}
		
		// Reached when createAdapter returns null, for a null name or a code it has no branch for,
		// for example TYPE_JMS or TYPE_MQ.
		if (adapter == null) {
			throw new RuntimeException("등록된 어댑터를 찾을 수 없습니다. - " + adapterName);
		} 

		return adapter;
	}
	
	private synchronized WLIAdapter createAdapter(String adapterName) throws Exception{
		if (adapterName == null) return null;
		
		WLIAdapter adapter = null;
		
		if(adapterName.equals(Keys.TYPE_HTTP)){
			adapter = new HttpClientAdapter();
			adapterMap.put(Keys.TYPE_HTTP,adapter);
		}else if(adapterName.equals(Keys.TYPE_SNA)){
			adapter = new SNAAdapterClient();
			adapterMap.put(Keys.TYPE_SNA,adapter);
		}else if(adapterName.equals(Keys.TYPE_NET)){
			// 소켓 어댑터는 리플렉션으로 싱글톤 인스턴스를 얻는다.
			Class cls = Class.forName("com.vallano.eai.adapter.socket.SocketAdapter");
			Class[] partypes = {};
			// getInstance is looked up with no parameter types and invoked with a null receiver,
			// so it must be a public static no-argument method whose result implements WLIAdapter,
			// or the cast below throws.
			Method meth = cls.getMethod("getInstance",null);
			
			adapter = (WLIAdapter)meth.invoke(null,null);
			adapterMap.put(Keys.TYPE_NET,adapter);
		}else if(adapterName.equals(Keys.TYPE_NET2)){
			Class cls = Class.forName("com.vallano.eai.adapter.socket2.SocketAdapterFacade");
			Class[] partypes = {};
			Method meth = cls.getMethod("getInstance",null);
			
			adapter = (WLIAdapter)meth.invoke(null,null);
			adapterMap.put(Keys.TYPE_NET2, adapter);
		}else if(adapterName.equals(Keys.TYPE_IMS)){
			adapter = IMSAdapter.getInstance();
			adapterMap.put(Keys.TYPE_IMS, adapter);
		}else if(adapterName.equals(Keys.TYPE_HQS)){
			adapter = new HttpQuicsClientAdapter();
			adapterMap.put(Keys.TYPE_HQS,adapter);
		}else if(adapterName.equals(Keys.TYPE_EXT)){
			adapter = new HttpExtOrgClientAdapter();
			adapterMap.put(Keys.TYPE_EXT,adapter);
		}
						
		return adapter;
	}
	
}
