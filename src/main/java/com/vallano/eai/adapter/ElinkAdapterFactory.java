package com.vallano.eai.adapter;

import com.vallano.eai.adapter.http.client.HttpClientAdapterMain;
import com.vallano.eai.adapter.socket2.SocketAdapterFacade;
import com.vallano.eai.adapter.wca.SNAAdapterClient;

import java.util.HashMap;

/**
 * EAI 시스템 단말에 따른 Adapter를 동적으로 생성한다. 
 */
public class ElinkAdapterFactory {
	/**
	 * Singleton that caches at most one ElinkAdapter per type code.
	 */
	private static final ElinkAdapterFactory factory = new ElinkAdapterFactory();
	private HashMap<String,ElinkAdapter> adapterMap = new HashMap<String,ElinkAdapter>();
	private ElinkAdapterFactory(){};
	
	/**
	 * <pre>
	 * : ElinkAdapterFactory의 인스턴스를 반환한다.
	 * @return ElinkAdapterFactory  
	 * </pre>
	 */
	public static ElinkAdapterFactory newInstance(){
		return factory;
	}
	
	/**
	 * <pre>
	 * : ElinkAdapter adapterName의 장치에 대응하는 Adapter를 생성한다. Adpater는 제품코드로 구분한다.
     * TYPE_HTTP = "HTT";
     * TYPE_NET2 = "NET";
     * TYPE_SNA = "SNA";
	 * @param String adapterName
	 * @return ElinkAdapter 
	 * @exception Exception
	 * </pre>
	 */
	public ElinkAdapter getElinkAdapter(String adapterName) throws Exception{
		// The lookup is unsynchronized while puts happen under the createAdapter lock. Two threads
		// can both miss and each create an instance, and the later put wins.
		ElinkAdapter adapter = adapterMap.get(adapterName);
		if(adapter==null){
			adapter  = createAdapter(adapterName);
		}		 
		if(adapter == null){
			// Unknown or null type codes end up here as a RuntimeException.
			throw new RuntimeException("등록된 어댑터를 찾을 수 없습니다. - "+adapterName);
		}else{
			return adapter;
		}
	}
	
	/**
	 * <pre>
	 * : ElinkAdapter adapterName 장치명에 대응하는 Elink Adapter 생성한다.  
     * TYPE_HTTP = "HTT";
     * TYPE_NET2 = "NET";
     * TYPE_SNA = "SNA";
	 * @param String adapterName : 장치명
	 * @return ElinkAdapter Elink어댑터 클래스
	 * @exception Exception
	 * </pre>
	 */
	private synchronized ElinkAdapter createAdapter(String adapterName) throws Exception{
		ElinkAdapter adapter = null;
		// Null yields no adapter, so the caller throws.
		if(adapterName == null) return null;
		if(adapterName.equals(Keys.TYPE_HTTP)){
			adapter = new HttpClientAdapterMain();
			// The literal cache keys must match the Keys constants, or the cache never hits and a
			// new adapter is built on every call.
			adapterMap.put("HTT", adapter);
		}else if(adapterName.equals(Keys.TYPE_SNA)){
			adapter = new SNAAdapterClient();
			adapterMap.put("SNA", adapter);
		}else if(adapterName.equals(Keys.TYPE_NET2)){
			// The NET type reuses the facade's own singleton instead of a new object.
			adapter = SocketAdapterFacade.getInstance();
			adapterMap.put("NET", adapter);
		}
		return adapter;
	}
}
